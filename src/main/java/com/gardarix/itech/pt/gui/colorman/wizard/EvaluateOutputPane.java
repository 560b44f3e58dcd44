package com.gardarix.itech.pt.gui.colorman.wizard;

import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.util.DefaultSizes;
import com.gardarix.itech.pt.gui.widget.DefaultWizardPane;
import com.gardarix.itech.pt.gui.widget.ImagePreviewPanel;
import com.gardarix.itech.pt.gui.widget.Wizard;
import com.gardarix.itech.pt.util.Icon;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * EvaluateOutputPane provides a standard property panel.
 */
public class EvaluateOutputPane extends DefaultWizardPane {

    private JButton cutbackButton;
    private JButton newTargetButton;
    private JButton calibrateButton;
    private JButton printButton;
    private ImagePreviewPanel targetPreview;

    /**
     * EvaluateOutputPane creates a new pane.
     */
    public EvaluateOutputPane(Wizard owner, String title,
                               String description) {
        super(owner, title, description);
        // Next stays disabled on this pane; the Calibrate button is what moves the wizard forward,
        // so the user must choose among the three outcomes rather than skip past them.
        enableNextButton(false);
    }

    /**
     * addPrintAction assigns the given action as a listener of the print button.
     */
    public void addPrintAction(AbstractAction action) {
        // The button is created in createLayout, so this must only be called once the layout
        // exists; each call adds another listener, so the same action passed twice fires twice.
        printButton.addActionListener(action);
    }

    /**
     * Create an icon button.
     */
    private static JButton createIconButton(String unpressed,
                                             String pressed,
                                             String toolTip) {
        // The pressed icon, borderless and unfilled look make the button appear as a bare image
        // that only changes when clicked.
        JButton button = new JButton(Icon.getIcon(unpressed));
        button.setPressedIcon(Icon.getIcon(pressed));
        button.setBorderPainted(false);
        button.setFocusPainted(false);
        button.setContentAreaFilled(false);
        button.setToolTipText(toolTip);
        return button;
    }

    /**
     * createLayout creates and returns the layout for the pane.
     */
    protected Box createLayout() {

        // Cutback button
        cutbackButton = new JButton("Make further cutbacks");
        // Width is given explicitly because the label text is longer than the default button size
        // allows; the new target button uses 200 for the same reason.
        DefaultSizes.setButtonSize(this.cutbackButton, 150);
        JLabel cutbackLabel = new JLabel(
                "If the 100% patches are wet, click the print button and then click");
        Box leftcut = BoxUtil.alignLeft(new JComponent[] {cutbackLabel,
                this.cutbackButton}, 0, 5);

        // New Target button
        this.newTargetButton = new JButton("Choose less ink in midtones");
        DefaultSizes.setButtonSize(this.newTargetButton, 200);
        JLabel newTargetLabel = new JLabel(
                "If the 100% is dry enough but the 3/4 tones are not, click");
        Box leftNewTarget = BoxUtil.alignLeft(new JComponent[] {newTargetLabel,
                this.newTargetButton}, 0, 5);

        // Calibrate button
        this.calibrateButton = new JButton("Calibrate");
        DefaultSizes.setButtonSize(this.calibrateButton);
        this.calibrateButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // Advancing goes through the owning wizard so its normal pane unload and load
                // steps still run.
                getOwner().nextPane();
            }
        });
        JLabel calibrateLabel = new JLabel("If the patches are good, click");
        Box leftCalibrate = BoxUtil.alignLeft(new JComponent[] {calibrateLabel,
                this.calibrateButton}, 0, 5);

        // Print button
        this.printButton = EvaluateOutputPane.createIconButton("26/btn_print.png",
                "26/pressed/btn_print.png",
                "Print the Ink Duty Target...");

        // Preview panel
        this.targetPreview = new ImagePreviewPanel();
        // Minimum and preferred are both set so the box layout keeps the preview at 250 by 250
        // instead of shrinking it to nothing when it has no image.
        this.targetPreview.setMinimumSize(new Dimension(250, 250));
        this.targetPreview.setPreferredSize(new Dimension(250, 250));

        // Align everything on the right side
        Box right = BoxUtil.alignRight(new JComponent[] {this.printButton,
                        this.targetPreview}, 0, 5);

        // Combine all the boxes
        return BoxUtil.alignTop(new JComponent[] {leftcut, leftNewTarget,
                                                  leftCalibrate, right}, 0, 10);
    } // createLayout

    /**
     * disableNewTargetButton disables the new target button.
     */
    public void disableNewTargetButton() {
        // Once disabled, nothing in this class enables the button again.
        this.newTargetButton.setEnabled(false);
    }

    /**
     * setCutbackAction assigns the given action as a listener of the cutback button.
     */
    public void setCutbackAction(ActionListener action) {
        // Like the print action, this adds rather than replaces, so repeated calls stack
        // listeners.
        this.cutbackButton.addActionListener(action);
    }

    /**
     * setImagePath sets the path to the image that is displayed in the
     * preview panel.
     */
    public void setImagePath(String imagePath) {
        this.targetPreview.setImagePath(imagePath);
    }

    /**
     * setNewTargetAction assigns the given action as a listener of the new target button.
     */
    public void setNewTargetAction(ActionListener action) {
        this.newTargetButton.addActionListener(action);
    }

} // class
