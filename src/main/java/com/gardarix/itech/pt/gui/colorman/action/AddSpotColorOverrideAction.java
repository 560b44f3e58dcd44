package com.gardarix.itech.pt.gui.colorman.action;

import com.gardarix.itech.pt.color.SpotColor;
import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.gui.colorman.ColorManager;
import com.gardarix.itech.pt.gui.colorman.tools.AddSpotColorOverrideDialog;
import com.gardarix.itech.pt.gui.util.ManagedAction;
import com.gardarix.itech.pt.gui.widget.StatusBar;
import com.gardarix.itech.pt.props.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * Handles the add spot color override button in the Color Manager GUI.
 */
public class AddSpotColorOverrideAction
    extends ManagedAction {

    /**
     *
     * @param name The name of this command.
     * @param number Must be a numeric character.
     */
    public AddSpotColorOverrideAction(String name, Integer number) {
        super(name, number);
    }

    /**
     * Override to do something in response to the action event
     *
     * @param event The given event.
     */
    public void action(ActionEvent event) {
        // Make sure we have a spot color selected first.
        DataSet spotColor = ColorManager.getSpotColorPanel().getSelectedSpotColor();

        // An override needs a base spot color, so unlike adding a spot color this refuses to
        // continue without one.
        if (spotColor == null) {
            JOptionPane.showMessageDialog(ColorManager.getColorManager(),
                getResource("errNoSelection"),
                getResource("errNoSelectionTitle"),
                JOptionPane.ERROR_MESSAGE
            );
            return;
        }

        // Display a status message to the user.
        long timer = StatusBar.setStatusMessage(getResource("status"), 0);

        // Show the add spot color override dialog
        try {
            AddSpotColorOverrideDialog dialog = new AddSpotColorOverrideDialog(
                    ColorManager.getColorManager(), "Add Spot Color Override", true);

            // The spot color must be set before the modal setVisible call, which blocks until the
            // dialog closes.
            dialog.setSpotColor(new SpotColor(spotColor));
            dialog.setVisible(true);

        }
        catch(Exception e) {
            // Something went wrong, report it to the user.
            String errorMessage = getResource("errAdd");
            JOptionPane.showMessageDialog(ColorManager.getColorManager(),
                errorMessage,
                getResource("errAddTitle"),
                JOptionPane.ERROR_MESSAGE
            );

            // Write the exception to the log file.
            ColorManager.LOGGER.error(errorMessage,e);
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
        return ResourceManager.getColorManagerResources().getResource(this, key);
    }

}
