/*
 * Builds and shows a modal print preview dialog. The left column holds a job description and
 * per-image details, and the right column holds the print controls above the job display.
 * Subclasses supply the display panel, previews panel, job, preference category and print action.
 * The constructor calls setPrintAction first, then createDisplayPanel, then builds the details and
 * controls, so subclass state and the property manager must be set by those hooks. Checkbox states
 * are saved in the property manager under keys prefixed by the preference category. Changing the
 * printer choice or mirror setting rebuilds both details panels through updateDescriptionPanels.
 */
package com.gardarix.itech.pt.gui.workman.printpreview;

import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.util.DefaultSizes;
import com.gardarix.itech.pt.gui.util.JobMediaSize;
import com.gardarix.itech.pt.gui.widget.GatewaySelector;
import com.gardarix.itech.pt.gui.workman.GatewayEditorPanel;
import com.gardarix.itech.pt.gui.workman.LayoutEditor;
import com.gardarix.itech.pt.gui.workman.Media;
import com.gardarix.itech.pt.gui.workman.OutputSelector;
import com.gardarix.itech.pt.gui.workman.WorkflowManager;
import com.gardarix.itech.pt.gw.Gateway;
import com.gardarix.itech.pt.io.job.Job;
import com.gardarix.itech.pt.io.job.PrintSpecification;
import com.gardarix.itech.pt.io.job.Printer;
import com.gardarix.itech.pt.util.PropertyManager;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

public abstract class AbstractPrintPreviewDialog extends JDialog implements PrintPreviewPrefs {

    private JPanel jobDetailsPanel;
    private JPanel imageDetailsPanel;

    /**
     * Holds the component passed to the constructor and is returned by getjobDisplayComponent;
     * Cancel sets it to null before disposing.
     */
    private JComponent displayComponent;

    private JButton outputButton;

    private JButton printButton;

    private JButton cancelButton;

    private JCheckBox isDeferredCheckBox;

    private JCheckBox keepLayoutCheckBox;

    private JCheckBox isMirrorCheckBox;

    private GatewaySelector gatewaySelector;

    /**
     * Built by createCopiesSelectorPanel and read by getRequestedCopyCount.
     */
    private JSpinner copies;

    private Action printAction;

    /**
     * When false, no gateway selector is built, so gatewaySelector stays null and
     * getSelectedGateway returns null.
     */
    private boolean isSendToGatewayAllowed;

    public static final String UNKNOWN_TEXT = "?";

    public static final int panelWidth = 320;

    public static final int panelHeight = 340;

    /**
     * Null until setPropertyManager is called; the constructor reads it while building the
     * checkboxes, so the subclass must set it from setPrintAction, which runs first.
     */
    private PropertyManager MANAGER;

    public AbstractPrintPreviewDialog(final JComponent jobDisplayComponent, final Action printAction, final boolean isSendToGatewayAllowed) throws Exception {
        // The dialog is modal and owned by the workflow manager window, so setVisible(true) at the
        // end blocks; the constructor returns only after the dialog is closed.
        super(WorkflowManager.getWorkflowManager(), "Print Preview", true);

        this.displayComponent = jobDisplayComponent;
        this.isSendToGatewayAllowed = isSendToGatewayAllowed;
        // This runs before any layout so the subclass can store its action and install the
        // property manager that createCheckBox needs.
        this.printAction = setPrintAction(printAction);

        this.jobDetailsPanel = new JPanel();
        this.imageDetailsPanel = new JPanel();
        // createDisplayPanel is evaluated before createLayout starts, so any state it sets in the
        // subclass is ready when the details panels are built.
        this.createLayout(createDisplayPanel(jobDisplayComponent));

        this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        this.pack();
        this.setLocationRelativeTo(getOwner());
        this.setVisible(true);
    }

    private JPanel createButtons() throws Exception {
        final JPanel actionButtons = new JPanel();
        actionButtons.setLayout(new BoxLayout(actionButtons, BoxLayout.X_AXIS));

        this.outputButton = new JButton("Printers...");
        this.outputButton.setToolTipText("Select Printer/OutputType/Match.");
        setButtonSize(this.outputButton);

        // The owner is the WorkflowManager given to super, so the later cast to WorkflowManager in
        // the listener holds.
        final JFrame owner = (JFrame) this.getOwner();

        this.outputButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent ae) {
                final Media layoutMedia = new Media(new JobMediaSize());
                final LayoutEditor layoutEditor = new LayoutEditor(layoutMedia, true);
                layoutEditor.show();

                try {
                    // The description panels are rebuilt first so they show the job's new printer
                    // and output type; the editor's choices are then copied to the main window's
                    // output selector.
                    updateDescriptionPanels();
                    final OutputSelector outputSelector = ((WorkflowManager) owner).getOutputSelector();
                    outputSelector.setSelectedPrinterOption(layoutEditor.getSelectedPrinterOption());
                    outputSelector.setSelectedOutputTypeOption(layoutEditor.getSelectedOutputTypeOption());
                    outputSelector.setSelectedColorSpaceOption(layoutEditor.getSelectedColorSpaceOption());
                    outputSelector.setSelectedMatchOption(layoutEditor.getSelectedMatchOption());
                    outputSelector.revalidate();
                } catch (final Exception e) {
                    WorkflowManager.LOGGER.error("An error occured while changing the ouput type.", e);
                }
            }
        });

        // The button takes its text, enabled state and click handling from the action; the
        // deferred checkbox listener later overrides the text and tooltip.
        this.printButton = new JButton(this.printAction);
        setButtonSize(this.printButton);

        this.cancelButton = new JButton("Cancel");
        this.cancelButton.setToolTipText("Return to Layout");
        setButtonSize(this.cancelButton);

        this.cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent ae) {
                // Clearing the reference makes getjobDisplayComponent return null after a cancel.
                AbstractPrintPreviewDialog.this.displayComponent = null;
                AbstractPrintPreviewDialog.this.dispose();
            }
        });
        actionButtons.add(this.outputButton);
        actionButtons.add(Box.createHorizontalStrut(5));
        actionButtons.add(this.printButton);
        actionButtons.add(Box.createHorizontalStrut(5));
        actionButtons.add(this.cancelButton);

        return actionButtons;
    }

    private JPanel createCheckBox() {
        final JPanel checkBoxStyles = new JPanel();
        checkBoxStyles.setLayout(new BoxLayout(checkBoxStyles, BoxLayout.X_AXIS));

        // Keys are the preference category plus a suffix, for example "Layout.keepLayout"; a
        // missing key reads as "false".
        final boolean isKeepLayout = Boolean.valueOf(this.MANAGER.getProperty(this.getPrefCategory() + ".keepLayout", "false")).booleanValue();
        this.keepLayoutCheckBox = new JCheckBox("Keep Layout", isKeepLayout);
        this.keepLayoutCheckBox.setToolTipText("Retains the images placed on the canvas after printing.");
        this.keepLayoutCheckBox.addItemListener(new ItemListener() {
            public void itemStateChanged(final ItemEvent ie) {
                AbstractPrintPreviewDialog.this.MANAGER.setProperty(getPrefCategory() + ".keepLayout", String.valueOf(ie.getStateChange() == ItemEvent.SELECTED));
            }
        });
        // The box was already created with this value, so this call fires no item event.
        this.keepLayoutCheckBox.setSelected(isKeepLayout);

        final boolean isDeferred = Boolean.valueOf(this.MANAGER.getProperty(this.getPrefCategory() + ".isDeferredPrint", "false")).booleanValue();
        // This box is created unselected so that setSelected below fires the listener when the
        // saved value is true, renaming the print button to "Process"; printButton must exist by
        // then, which holds because createControlsPanel calls createButtons first.
        this.isDeferredCheckBox = new JCheckBox("Deferred Print");
        this.isDeferredCheckBox.setToolTipText("Processes job, and creates page file(s) but does not send it to printer.");
        this.isDeferredCheckBox.addItemListener(new ItemListener() {
            public void itemStateChanged(final ItemEvent ie) {
                final boolean isDeferred = ie.getStateChange() == ItemEvent.SELECTED;
                AbstractPrintPreviewDialog.this.printButton.setText(isDeferred ? "Process" : "Print");
                AbstractPrintPreviewDialog.this.printButton.setToolTipText(isDeferred ? "Process the job, but do not print." : "Process and print the job.");
                AbstractPrintPreviewDialog.this.MANAGER.setProperty(getPrefCategory() + ".isDeferredPrint", String.valueOf(isDeferred));
            }
        });
        this.isDeferredCheckBox.setSelected(isDeferred);

        final boolean isMirror = Boolean.valueOf(this.MANAGER.getProperty(this.getPrefCategory() + ".isMirrorPrint", "false")).booleanValue();
        this.isMirrorCheckBox = new JCheckBox("Mirror Print");
        this.isMirrorCheckBox.setToolTipText("Requests the page file(s) to be mirrored.");
        this.isMirrorCheckBox.addItemListener(new ItemListener() {
            public void itemStateChanged(final ItemEvent ie) {
                // The property is written before the rebuild because the job description reads
                // mirror status from the stored property, not from this checkbox.
                AbstractPrintPreviewDialog.this.MANAGER.setProperty(getPrefCategory() + ".isMirrorPrint", String.valueOf(ie.getStateChange() == ItemEvent.SELECTED));
                try {
                    updateDescriptionPanels();
                } catch (final Exception e) {
                    WorkflowManager.LOGGER.error("An error occured while updating description panels.", e);
                }
            }
        });
        // When true, this fires the listener, which rebuilds the description panels; createLayout
        // fills those panels before it builds the controls, so the rebuild has content to replace.
        this.isMirrorCheckBox.setSelected(isMirror);

        checkBoxStyles.add(this.isMirrorCheckBox);
        checkBoxStyles.add(Box.createHorizontalStrut(25));
        checkBoxStyles.add(this.isDeferredCheckBox);
        checkBoxStyles.add(Box.createHorizontalStrut(25));
        checkBoxStyles.add(this.keepLayoutCheckBox);

        return checkBoxStyles;
    }

    private JPanel createControlsPanel() throws Exception {
        final JPanel process = new JPanel();
        process.setLayout(new BoxLayout(process, BoxLayout.Y_AXIS));
        // Height is fixed at 75 and raised to 100 below when the gateway row is added; width stays
        // at panelWidth.
        setPanelSize(process, new Dimension(panelWidth, 75));
        process.add(BoxUtil.alignRight(createButtons(), 5));
        process.add(Box.createVerticalStrut(5));
        process.add(BoxUtil.alignRight(createCheckBox(), 5));
        process.add(Box.createVerticalStrut(5));

        if (this.isSendToGatewayAllowed) {
            setPanelSize(process, new Dimension(panelWidth, 100));
            // If loading the gateways fails, createGatewaySelectorPanel returns an empty panel.
            process.add(BoxUtil.alignRight(createGatewaySelectorPanel(), 5));
            process.add(Box.createVerticalStrut(5));
        }
        process.add(BoxUtil.alignRight(createCopiesSelectorPanel(), 5));

        return process;
    }

    private JPanel createCopiesSelectorPanel() {
        final JPanel copiesPanel = new JPanel();
        copiesPanel.setLayout(new BoxLayout(copiesPanel, BoxLayout.X_AXIS));
        final JComponent copyLabel = new JLabel("Copies:", SwingConstants.RIGHT);
        copyLabel.setToolTipText("Requests number of copies printed.");
        // The count starts at 1 with a minimum of 1 and a maximum of Integer.MAX_VALUE, so the
        // requested count is always at least 1.
        this.copies = new JSpinner(new SpinnerNumberModel(1, 1, Integer.MAX_VALUE, 1));
        DefaultSizes.setSpinnerSize(this.copies, 100);
        copiesPanel.add(copyLabel);
        copiesPanel.add(Box.createHorizontalStrut(5));
        copiesPanel.add(this.copies);
        return copiesPanel;
    }

    public abstract JPanel createDisplayPanel(JComponent jobDisplayComponent) throws Exception;

    private JPanel createGatewaySelectorPanel() {
        try {
            // If this throws, the field stays null, which getSelectedGateway and the return below
            // both check.
            this.gatewaySelector = new GatewaySelector(GatewayEditorPanel.getValidGatewaySelectorComboItems());
        } catch (final Exception e) {
            WorkflowManager.LOGGER.error("Failed to load the gateways while openning print preview dialog", e);
        }
        return this.gatewaySelector != null ? this.gatewaySelector : new JPanel();
    }

    private void createImageDetailsPanel() throws Exception {
        this.imageDetailsPanel.setLayout(new BoxLayout(this.imageDetailsPanel, BoxLayout.Y_AXIS));

        // The previews area has a fixed width and a preferred height of 200, but its maximum
        // height is unbounded, so it can grow vertically.
        final JComponent previewsPanel = createPreviewsPanel(getJobConfiguration());
        previewsPanel.setMinimumSize(new Dimension(panelWidth, 200));
        previewsPanel.setPreferredSize(new Dimension(panelWidth, 200));
        previewsPanel.setMaximumSize(new Dimension(panelWidth, Integer.MAX_VALUE));
        this.imageDetailsPanel.add(previewsPanel);
    }

    private JPanel createJobDescriptionPanel(final Job job) throws Exception {
        Printer printer = null;

        // Only the job's first printer is described; with no printers, a blank Printer is used so
        // the getters fall back to UNKNOWN_TEXT.
        if (job.getPrinters().size() > 0) {
            printer = (Printer) job.getPrinters().get(0);
        } else {
            printer = new Printer();
        }
        final PrintSpecification printSpecification = job.getPrintSpecification();

        final TitledBorderPanel jobDetailsPanel = new TitledBorderPanel("Job Description", false);
        final LabelGroup jobDetailsLabelGroup = new LabelGroup(7);
        jobDetailsLabelGroup.addLabel("Job Name:", job.getJobName(), "Current Job Name");

        String jobProperty;

        // Each getter receives "?" as its default, and a null result is also replaced by "?", so
        // no row shows a null value.
        jobDetailsLabelGroup.addLabel("Printer Name:", (jobProperty = printer.getUserName(UNKNOWN_TEXT)) == null ? UNKNOWN_TEXT : jobProperty, "Destination Printer Name");

        jobDetailsLabelGroup.addLabel("Interface:", (jobProperty = printer.getPhysicalInterface(UNKNOWN_TEXT)) == null ? UNKNOWN_TEXT : jobProperty, "Printer Interface");

        jobDetailsLabelGroup.addLabel("Interface Address:", (jobProperty = printer.getInterfaceAddress(UNKNOWN_TEXT)) == null ? UNKNOWN_TEXT : jobProperty, "Printer Interface Address");

        jobDetailsLabelGroup.addLabel("Output Type:", (jobProperty = printSpecification.getColorSet(UNKNOWN_TEXT)) == null ? UNKNOWN_TEXT : jobProperty, "Printer Output Type");

        // This reads the saved preference, so it matches the mirror checkbox only once its
        // listener has stored the new state.
        jobDetailsLabelGroup.addLabel("Mirror Print:", Boolean.valueOf(this.MANAGER.getProperty(this.getPrefCategory() + ".isMirrorPrint", "false")).booleanValue() ? "On" : "Off", "Mirror Print Status");

        jobDetailsLabelGroup.addLabel("Control Strip:", this.isControlStripEnabled() ? "On" : "Off", "Control Strip Status");

        // The label group gets 300x150 inside a 320x200 titled panel, which leaves room for the
        // border and title.
        setPanelSize(jobDetailsLabelGroup, new Dimension(300, 150));
        setPanelSize(jobDetailsPanel, new Dimension(panelWidth, 200));

        jobDetailsPanel.addLabelGroup(jobDetailsLabelGroup);

        return jobDetailsPanel;
    }

    private void createJobDetailsPanel() throws Exception {
        this.jobDetailsPanel.setLayout(new BoxLayout(this.jobDetailsPanel, BoxLayout.Y_AXIS));
        this.jobDetailsPanel.add(createJobDescriptionPanel(getJobConfiguration()));
    }

    private JPanel createJobDisplayArea(final JComponent jobDisplayComponent) {
        final JPanel displayPanel = new JPanel();
        displayPanel.setLayout(new BoxLayout(displayPanel, BoxLayout.Y_AXIS));
        displayPanel.add(BoxUtil.alignHorizontalCenter(jobDisplayComponent));
        setPanelSize(displayPanel, new Dimension(panelWidth, panelHeight));
        return displayPanel;
    }

    private void createLayout(final JComponent jobDisplayComponent) throws Exception {
        // Both details panels are filled before createControlsPanel runs, because setting the
        // mirror checkbox during that call can trigger updateDescriptionPanels.
        createJobDetailsPanel();
        createImageDetailsPanel();

        final JPanel combinedPanels = new JPanel();
        combinedPanels.setLayout(new BoxLayout(combinedPanels, BoxLayout.Y_AXIS));
        combinedPanels.add(Box.createVerticalStrut(7));
        combinedPanels.add(createControlsPanel());
        combinedPanels.add(Box.createVerticalStrut(5));
        combinedPanels.add(createJobDisplayArea(jobDisplayComponent));

        combinedPanels.add(Box.createVerticalGlue());
        final JPanel previewsAndDescriptions = new JPanel();
        previewsAndDescriptions.setLayout(new BoxLayout(previewsAndDescriptions, BoxLayout.Y_AXIS));
        previewsAndDescriptions.add(this.jobDetailsPanel);
        previewsAndDescriptions.add(Box.createVerticalStrut(5));
        previewsAndDescriptions.add(this.imageDetailsPanel);

        // The content pane is laid out horizontally: a 5 px strut, the descriptions column, a 10
        // px gap, the controls and display column, and a 5 px strut.
        final Container contentPane = this.getContentPane();
        contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.X_AXIS));
        contentPane.add(Box.createHorizontalStrut(5));
        contentPane.add(previewsAndDescriptions);
        contentPane.add(Box.createHorizontalStrut(10));
        contentPane.add(combinedPanels);
        contentPane.add(Box.createHorizontalStrut(5));
    }

    public abstract JPanel createPreviewsPanel(Job job) throws Exception;

    public abstract Job getJobConfiguration() throws Exception;

    public abstract String getPrefCategory();

    /**
     * The spinner model was built from int values, so its value is an Integer.
     */
    public int getRequestedCopyCount() {
        return ((Integer) this.copies.getValue()).intValue();
    }

    public Gateway getSelectedGateway() {
        // This is only usable when sending to a gateway was allowed and the selector loaded;
        // otherwise null is returned.
        return this.gatewaySelector == null ? null : this.gatewaySelector.getSelectedGateway();
    }

    public JComponent getjobDisplayComponent() {
        return this.displayComponent;
    }

    public abstract boolean isControlStripEnabled() throws Exception;

    private static void setButtonSize(final JButton button) {
        DefaultSizes.setButtonSize(button, 100);
    }

    public abstract JComponent setJobDisplayComponent(final JComponent jobDisplayComponent) throws Exception;

    /**
     * Setting the minimum, maximum and preferred sizes to the same dimension makes BoxLayout keep
     * the panel at exactly that size.
     */
    public static void setPanelSize(final JPanel jPanel, final Dimension dimension) {
        jPanel.setMinimumSize(dimension);
        jPanel.setMaximumSize(dimension);
        jPanel.setPreferredSize(dimension);
    }

    public abstract Action setPrintAction(Action printAction) throws Exception;

    public void setPropertyManager(final PropertyManager MANAGER) {
        this.MANAGER = MANAGER;
    }

    final void updateDescriptionPanels() throws Exception {
        // Both panels are emptied and refilled from the current job, then revalidated so the new
        // rows are laid out.
        this.jobDetailsPanel.removeAll();
        this.imageDetailsPanel.removeAll();

        createJobDetailsPanel();
        createImageDetailsPanel();
        this.jobDetailsPanel.revalidate();
        this.imageDetailsPanel.revalidate();
    }
}
