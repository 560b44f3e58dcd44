/*
 * Builds a wizard pane that shows statistics for a table of color patch readings and lets the user
 * save those readings to a CLB file. createLayout creates empty labels and a smoothing checkbox
 * that starts checked; setColorTable then stores the table and fills the labels from its
 * calculations, so it has to run after the layout exists. The Save button calls saveReadings,
 * which takes the readings from the stored table's model and writes them to the path the user
 * picks. The file chooser and its starting directory are static, so every pane shares one chooser
 * and the path set by setSaveReadingsPath.
 */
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
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * VerifyCalibrationPane provides a basic pane for inclusion in wizards for
 * calibrating Spectrophotometers. The pane will display statistics for the
 * color patch readings.
 */
public class VerifyCalibrationPane extends DefaultWizardPane
{

    /**
     * Created on the first save and reused afterwards, so the CLB filter is added only once for
     * all panes.
     */
    private static JFileChooser fileChooser;
    /**
     * Static, so a path set on any pane becomes the starting directory for saves from every pane.
     */
    private static String fileChooserPath;
    private JLabel tableNameLabel;
    private JLabel numPatchesLabel;
    private JCheckBox smoothCheckBox;
    private JLabel avgDeltaELabel;
    private JLabel maxDeltaELabel;
    private JLabel stdDevDeltaELabel;
    private ReadingsCalculations calculations;
    private ColorPatchTable table;

    /**
     * Constructs a verify pane.
     * @param wizard the wizard dialog that owns the pane
     * @param name the name of pane
     * @param description the pane description
     */
    public VerifyCalibrationPane(Wizard wizard, String name, String description)
    {
        super(wizard, name, description);
    }

    /**
     * Creates the pane layout.
     * @return a box containing the layout
     */
    protected Box createLayout()
    {
        Box subBox;
        Box propBox;
        Box smoothBox;
        Box buttonBox;

        // All value labels start empty and stay that way until setColorTable fills them.
        tableNameLabel = new JLabel("");
        numPatchesLabel = new JLabel("");
        avgDeltaELabel = new JLabel("");
        maxDeltaELabel = new JLabel("");
        stdDevDeltaELabel = new JLabel("");
        // Checked by default, so getUseSmoothing returns true unless the user clears it.
        smoothCheckBox = new JCheckBox("Apply Smoothing", true);

        smoothBox =
                BoxUtil.alignLeft(
                    new JComponent[] {smoothCheckBox},
                    0, 5);

        propBox = new Box(BoxLayout.Y_AXIS);

        propBox.add(
                BoxUtil.alignLeft(
                    new JComponent[]
                    {
                        new JLabel("Color Table: "), tableNameLabel
                    },
                    0, 5));
        propBox.add(Box.createVerticalStrut(5));
        propBox.add(
                BoxUtil.alignLeft(
                    new JComponent[]
                    {
                        new JLabel("Patch Count: "), numPatchesLabel
                    },
                    0, 5));
        propBox.add(Box.createVerticalStrut(5));
        propBox.add(
                BoxUtil.alignLeft(
                    new JComponent[]
                    {
                        new JLabel("Average Delta-E: "), avgDeltaELabel
                    },
                    0, 5));
        propBox.add(Box.createVerticalStrut(5));
        propBox.add(
                BoxUtil.alignLeft(
                    new JComponent[]
                    {
                        new JLabel("Max Delta-E: "), maxDeltaELabel
                    },
                    0, 5));
        propBox.add(Box.createVerticalStrut(5));
        propBox.add(
                BoxUtil.alignLeft(
                    new JComponent[]
                    {
                        new JLabel("Delta-E Std. Deviation: "), stdDevDeltaELabel
                    },
                    0, 5));

        JButton saveReadingsButton = new JButton("Save...");
        DefaultSizes.setButtonSize(saveReadingsButton);
        saveReadingsButton.addActionListener(new AbstractAction()
        {

            public void actionPerformed(ActionEvent e)
            {
                saveReadings();
            }
        });

        buttonBox = BoxUtil.alignLeft(saveReadingsButton);

        subBox = BoxUtil.alignTop(
                new JComponent[]
                {
                    propBox,
                    smoothBox,
                    buttonBox
                },
                0, 5);

        return (subBox);
    }

    /**
     * Determines whether to smooth the readings or not.
     * @return true if reading should be smoothed, false otherwise.
     */
    public boolean getUseSmoothing()
    {
        return (smoothCheckBox.isSelected());
    }

    /** Saves the current readings to a file. */
    final void saveReadings()
    {
        if (fileChooser == null)
        {
            fileChooser = new JFileChooser();
            fileChooser.setDialogTitle("Save Spectro Readings...");
            fileChooser.addChoosableFileFilter(new ClbFileFilter());
        }

        // The directory is reset on every save, so the chooser always opens at the shared path
        // rather than where the user last browsed.
        fileChooser.setCurrentDirectory(new File(fileChooserPath));
        if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
        {
            try
            {
                String path = fileChooser.getSelectedFile().getAbsolutePath();

                // The check ignores case, so "run.Clb" is kept as typed, while "readings" becomes
                // "readings.clb".
                if (!path.toUpperCase().endsWith("CLB"))
                {
                    path += ".clb";
                }

                // Convert the table model to a CLB object and save it.
                ColorPatchTableModel tableModel = (ColorPatchTableModel) table.getModel();
                // The readings come from the model of the table most recently passed to
                // setColorTable.
                Clb clb = tableModel.getAvailableReadings();

                // Stamps the file with the application name and software version before it is
                // written.
                clb.setOriginator("Color Manager (" + ServerProps.SoftwareVersion + ")");
                ClbWriter.writeClb(clb, path);
            }
            catch (Exception e)
            {
                // Any exception from reading the model or writing the file ends up here and is
                // shown as an error dialog. It is not rethrown, and the method returns normally.
                JOptionPane.showMessageDialog(this,
                        "Failed to save the readings to the file.",
                        "Save Failed", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Sets the color patch reading information.
     * @param tableName the color table name
     * @param table the color table to display
     */
    public void setColorTable(String tableName, ColorPatchTable table)
    {
        this.table = table;
        tableNameLabel.setText(tableName);

        // The calculations are kept in a field along with the table. The patch count is shown for
        // every table.
        calculations = table.getCalculations();
        numPatchesLabel.setText(Integer.toString(calculations.getNumPatches()));
        // Delta-E values need both references and readings. If either count is zero, the three
        // delta-E labels keep their earlier text: empty for the first table, or the values from a
        // previous table.
        if (calculations.getNumReferences() > 0 &&
                calculations.getNumReadings() > 0)
        {
            avgDeltaELabel.setText(
                    PtFormatter.formatDouble(calculations.getAverageDeltaE()));
            maxDeltaELabel.setText(
                    PtFormatter.formatDouble(calculations.getMaximumDeltaE()));
            stdDevDeltaELabel.setText(
                    PtFormatter.formatDouble(calculations.getStdDeviationDeltaE()));
        }
    }

    /** 
     * Sets the default path for loading/saving reading files.
     * @param path the path
     */
    public void setSaveReadingsPath(String path)
    {
        // Only stores the path. It takes effect at the next saveReadings call on any pane.
        fileChooserPath = path;
    }
}
// End of file VerifyCalibrationPane.java
