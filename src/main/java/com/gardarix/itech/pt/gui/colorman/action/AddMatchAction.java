package com.gardarix.itech.pt.gui.colorman.action;

import com.gardarix.itech.pt.gui.colorman.ColorManager;
import com.gardarix.itech.pt.gui.colorman.MatchAddDialog;
import com.gardarix.itech.pt.gui.util.ManagedAction;
import com.gardarix.itech.pt.gui.widget.StatusBar;
import com.gardarix.itech.pt.props.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * Handles the add match button in the Color Manager GUI.
 */
public class AddMatchAction
    extends ManagedAction {

    /**
     *
     * @param name The name of this command.
     * @param number Must be a numeric character.
     */
    public AddMatchAction(String name, Integer number) {
        super(name, number);
    }

    /**
     * Override to do something in response to the action event
     *
     * @param event The given event.
     */
    @Override
    public void action(ActionEvent event) {
        // Make sure we have a printer selected first.
        if (ColorManager.getPrinterView() == null) {
            // Both guards return before a status message is set, so no timer is left to clear.
            JOptionPane.showMessageDialog(ColorManager.getColorManager(),
                getResource("errNoSelection"),
                getResource("errNoSelectionTitle"),
                JOptionPane.INFORMATION_MESSAGE
            );
            return;
        }

        // Obviously there should be a target profile to match to.
        if (ColorManager.getTargetPanel().getTable().getRowCount() == 0) {
            JOptionPane.showMessageDialog(ColorManager.getColorManager(),
                getResource("errNoProfiles"),
                getResource("errNoProfilesTitle"),
                JOptionPane.INFORMATION_MESSAGE
            );
            return;
        }

        // Display a status message to the user.
        long timer = ColorManager.setStatusMessage(getResource("status"), 0);

        // Show the add match dialog
        try {
            // A modal dialog blocks here until closed, so the status message stays up while it is
            // open.
            new MatchAddDialog(ColorManager.getColorManager()).setVisible(true);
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
        // Keys are looked up against this action, so each action class has its own set of texts.
        return ResourceManager.getColorManagerResources().getResource(this, key);
    }

}
