package com.gardarix.itech.pt.gui.colorman.action;

import com.gardarix.itech.pt.color.SpotColor;
import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.gui.colorman.ColorManager;
import com.gardarix.itech.pt.gui.colorman.tools.AddSpotColorDialog;
import com.gardarix.itech.pt.gui.util.ManagedAction;
import com.gardarix.itech.pt.gui.widget.StatusBar;
import com.gardarix.itech.pt.props.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * Handles the add spot color button in the Color Manager GUI.
 */
public class AddSpotColorAction
    extends ManagedAction {

    /**
     *
     * @param name The name of this command.
     * @param number Must be a numeric character.
     */
    public AddSpotColorAction(String name, Integer number) {
        super(name, number);
    }

    /**
     * Override to do something in response to the action event
     *
     * @param event The given event.
     */
    public void action(ActionEvent event) {
        // Display a status message to the user.
        long timer = StatusBar.setStatusMessage(getResource("status"), 0);

        // Show the add spot color dialog
        try {
            AddSpotColorDialog dialog = new AddSpotColorDialog(
                ColorManager.getColorManager(), getResource("title"), true
            );

            // a null spotColor is okay
            DataSet spotColor = ColorManager.getSpotColorPanel().getSelectedSpotColor();
            if (spotColor != null) {
                dialog.loadSpotColor(new SpotColor(spotColor));
            }
            // Loading must come before setVisible, since a modal dialog blocks until it is closed.
            dialog.setVisible(true);
        }
        catch(Exception e) {
            // Something went wrong, report it to the user.
            String errorMessage = getResource("errAdd");
            // Any failure building, loading or showing the dialog is reported and logged, and the
            // status message is still cleared afterwards.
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
