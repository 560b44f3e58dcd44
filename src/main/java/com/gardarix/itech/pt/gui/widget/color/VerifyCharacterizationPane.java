package com.gardarix.itech.pt.gui.widget.color;

import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.widget.DefaultWizardPane;
import com.gardarix.itech.pt.gui.widget.Wizard;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComponent;

/**
 * VerifyCharacterizationPane provides a basic pane for viewing the
 * characterization data.
 */
public class VerifyCharacterizationPane extends DefaultWizardPane
{

    private JCheckBox smoothCheckBox;

    /**
     * Constructs a verify pane.
     * @param wizard the wizard dialog that owns the pane
     * @param name the name of the pane
     * @param description the pane description
     */
    public VerifyCharacterizationPane(Wizard wizard, String name, String description)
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
        Box buttonBox;

        // Smoothing is on by default, the same as in the calibration pane.
        smoothCheckBox = new JCheckBox("Apply Smoothing", true);

        buttonBox =
                BoxUtil.alignLeft(
                    new JComponent[] {smoothCheckBox},
                    0, 5);

        subBox = BoxUtil.alignTop(
                new JComponent[]
                {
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
}
// End of file VerifyCharacterizationPane.java
