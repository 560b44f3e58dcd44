package com.gardarix.itech.pt.gui.widget.color;

import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.util.DefaultSizes;
import com.gardarix.itech.pt.gui.widget.DefaultWizardPane;
import com.gardarix.itech.pt.gui.widget.Wizard;
import com.gardarix.itech.pt.io.Clb;
import com.gardarix.itech.pt.io.ClbFileFilter;
import com.gardarix.itech.pt.io.ClbWriter;
import com.gardarix.itech.pt.props.ServerProps;
import com.gardarix.itech.pt.text.PtFormatter;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * A wizard pane for showing statistics on a set of color table readings.
 */
public class VerifyReadingsPane extends DefaultWizardPane {

    /** The common File chooser. */
    private static JFileChooser fileChooser = null;
    
    /** The file chooser path. */
    private static String fileChooserPath;
    
    /** The table name label. */
    private JLabel tableNameLabel;
    
    /** The num patches label. */
    private JLabel numPatchesLabel;
    
    /** The avg delta e label. */
    private JLabel avgDeltaELabel;
    
    /** The max delta e label. */
    private JLabel maxDeltaELabel;
    
    /** The std dev delta e label. */
    private JLabel stdDevDeltaELabel;
    
    /** The calculations */
    private ReadingsCalculations calculations;
    
    /** The color table with which this is associated. */
    ColorPatchTable table;

    /**
     * Creates a new instance of VerifyReadingsPane
     *
     * @param wizard The parent wizard.
     * @param title The title for this page.
     * @param description The description for this page.
     */
    public VerifyReadingsPane(final Wizard wizard,
            final String title, final String description) {
        super(wizard, title, description);
    }

    /**
     * {@inheritDoc}
     */
    protected Box createLayout() {

        // The labels start out empty and are filled by setColorTable, which must therefore run
        // after this layout has been built.
        tableNameLabel = new JLabel("");
        numPatchesLabel = new JLabel("");
        avgDeltaELabel = new JLabel("");
        maxDeltaELabel = new JLabel("");
        stdDevDeltaELabel = new JLabel("");

        final Box statsBox = new Box(BoxLayout.Y_AXIS);

        statsBox.add(BoxUtil.alignLeft(new JComponent[]{new JLabel("Color Table: "), tableNameLabel}, 0, 5));
        statsBox.add(Box.createVerticalStrut(5));

        statsBox.add(BoxUtil.alignLeft(new JComponent[]{new JLabel("Patch Count: "), numPatchesLabel}, 0, 5));
        statsBox.add(Box.createVerticalStrut(5));

        statsBox.add(BoxUtil.alignLeft(new JComponent[]{new JLabel("Average Delta-E: "), avgDeltaELabel}, 0, 5));
        statsBox.add(Box.createVerticalStrut(5));

        statsBox.add(BoxUtil.alignLeft(new JComponent[]{new JLabel("Max Delta-E: "), maxDeltaELabel}, 0, 5));
        statsBox.add(Box.createVerticalStrut(5));

        statsBox.add(BoxUtil.alignLeft(new JComponent[]{new JLabel("Delta-E Std. Deviation: "), stdDevDeltaELabel}, 0, 5));

        // Create a button which will bring up a window for displaying
        // the details of the readings in the color table.
        final JButton detailsButton = new JButton("Details");
        DefaultSizes.setButtonSize(detailsButton);
        detailsButton.setToolTipText("Display data for each patch.");
        detailsButton.addActionListener(new AbstractAction() {

            public void actionPerformed(final ActionEvent event) {
                // This uses the table last passed to setColorTable, so the button must not be
                // pressed before a table has been set.
                new ReadColorTableDetailsDialog(getOwner(),
                        "All Readings", table.getCalculations(),
                        true, true, table).setVisible(true);
            }
        });

        // Create a button for saving the readings.
        final AbstractButton saveReadingsButton = new JButton("Save...");
        DefaultSizes.setButtonSize(saveReadingsButton);
        saveReadingsButton.addActionListener(new AbstractAction() {

            public void actionPerformed(final ActionEvent event) {
                saveReadings();
            }
        });

        final Box box = new Box(BoxLayout.Y_AXIS);
        // The statistics block is indented by 30 so it sits inside the buttons row, which starts
        // at the left edge.
        box.add(BoxUtil.alignLeft(statsBox, 30));
        box.add(Box.createVerticalStrut(5));
        box.add(BoxUtil.alignLeft(new JComponent[]{detailsButton,
                    saveReadingsButton}, 0, 5));
        // Glue takes up the extra height so the content stays at the top of the page.
        box.add(Box.createVerticalGlue());

        return box;
    }

    /**
     * Save the spectro readings by letting the user browse for a file.
     */
    final void saveReadings() {

        // Lazy create the file chooser.
        if (fileChooser == null) {
            // The chooser is static, so it is built once and shared by every pane. Its title and
            // .clb filter are set only on this first creation.
            fileChooser = new JFileChooser();
            fileChooser.setDialogTitle("Save Spectro Readings...");
            fileChooser.addChoosableFileFilter(new ClbFileFilter());
        }
        // The path is static and shared by every pane, so the last setSaveReadingsPath call from
        // any instance decides where the chooser opens; it is reapplied on each save.
        fileChooser.setCurrentDirectory(new File(fileChooserPath));

        if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            try {
                String outputFileName = fileChooser.getSelectedFile().getAbsolutePath();
                // The check ignores case, so "x.clb" and "x.CLB" are kept as typed, but any other
                // name gets ".clb" appended, e.g. "run1" becomes "run1.clb" and "run1.txt" becomes
                // "run1.txt.clb".
                if (!outputFileName.toUpperCase().endsWith("CLB")) {
                    outputFileName = new StringBuffer(outputFileName).append(".clb").toString();
                }

                // The table model is cast to ColorPatchTableModel; any other model throws here and
                // ends up in the failure dialog below.
                final Clb clb = ((ColorPatchTableModel) table.getModel()).getAvailableReadings();
                // The originator is set on the Clb object returned by the model before it is
                // written, recording the software version in the saved file.
                clb.setOriginator(new StringBuffer("Color Manager (").append(ServerProps.SoftwareVersion).append(")").toString());
                ClbWriter.writeClb(clb, outputFileName);
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(this, "Failed to save the readings to the file.", "Save Failed", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Pass in the colorTable whose readings are to be verified.
     *
     * @param tableName The name to give the displayed table.
     * @param colorTable The color table with which this is associated.
     */
    public void setColorTable(final String tableName, final ColorPatchTable colorTable) {

        this.table = colorTable;

        // Set table name
        tableNameLabel.setText(tableName);

        // Set the patch count.
        calculations = colorTable.getCalculations();
        // The patch count is shown whether or not any readings or references exist.
        numPatchesLabel.setText(Integer.toString(calculations.getNumPatches()));

        // Display the statistics if they're available.
        if (calculations.getNumReferences() > 0 && calculations.getNumReadings() > 0) {
            avgDeltaELabel.setText(PtFormatter.formatDouble(
                    calculations.getAverageDeltaE()));
            maxDeltaELabel.setText(PtFormatter.formatDouble(
                    calculations.getMaximumDeltaE()));
            stdDevDeltaELabel.setText(PtFormatter.formatDouble(
                    calculations.getStdDeviationDeltaE()));
        }
    }

    /**
     * Sets the starting directory of the file chooser used to save the readings.
     *
     * @param outputDirectory The directory to save the verify results off to.
     */
    public void setSaveReadingsPath(final String outputDirectory) {
        fileChooserPath = outputDirectory;
    }
}
