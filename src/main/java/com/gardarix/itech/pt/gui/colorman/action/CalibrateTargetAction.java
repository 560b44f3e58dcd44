package com.gardarix.itech.pt.gui.colorman.action;

import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.gui.colorman.ColorManager;
import com.gardarix.itech.pt.gui.colorman.wizard.CalibrateTargetWizard;
import com.gardarix.itech.pt.gui.db.DataSetTable;
import com.gardarix.itech.pt.gui.util.ManagedAction;
import com.gardarix.itech.pt.gui.widget.StatusBar;
import com.gardarix.itech.pt.props.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * Handles the calibrate target button in the Color Manager GUI.
 */
public class CalibrateTargetAction extends ManagedAction {

    /**
     *
     * @param name    The name of this command.
     * @param number  Must be a numeric character.
     */
    public CalibrateTargetAction(String name, Integer number) {
        super(name, number);
    }

    /**
     * Override to do something in response to the action event
     *
     * @param event The given event.
     */
    public void action(ActionEvent event) {
        // Get target from ColorManager's target table panel
        DataSetTable table = ColorManager.getTargetPanel().getTable();
        int row = table.getSelectedRow();

        // Make sure the user selected a target profile to calibrate.
        if (row < 0) {
            // Returning here happens before the status message is set, so there is nothing to
            // clear.
            JOptionPane.showMessageDialog(ColorManager.getColorManager(),
                    getResource("errNoSelection"),
                    getResource("errNoSelectionTitle"),
                    JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        // The row is read once, so the wizard keeps this target even if the table selection
        // changes later.
        DataSet target = table.getRow(row);

        // Display a status message to the user.
        long timer = StatusBar.setStatusMessage(getResource("status"), 0);

        // Only the wizard sits inside the try; the table lookups above are not covered by it.
        try {
            // Show the calibrate Target wizard
            new CalibrateTargetWizard(ColorManager.getColorManager(), true, target).setVisible(true);
        } catch (Exception e) {
            String errorMessage = getResource("errCalibrate");

            // Report the error to the user
            JOptionPane.showMessageDialog(ColorManager.getColorManager(),
                    errorMessage,
                    getResource("errCalibrateTitle"),
                    JOptionPane.ERROR_MESSAGE);

            // Write the exception to the log file.
            ColorManager.LOGGER.error(errorMessage, e);
        }

        // Clear the status message.
        StatusBar.clearStatusMessage(timer);
    }

    /**
     * Returns the text resource for the key passed in.
     *
     * @param key The key of the text resource to return.
     */
    private String getResource(String key) {
        // Texts are resolved against this action's class.
        return ResourceManager.getColorManagerResources().getResource(this, key);
    }
}
