package com.gardarix.itech.pt.gui.colorman.action;

import com.gardarix.itech.pt.gui.colorman.ColorManager;
import com.gardarix.itech.pt.gui.util.ManagedAction;
import com.gardarix.itech.pt.gui.widget.StatusBar;
import com.gardarix.itech.pt.printer.PrinterWizard;
import com.gardarix.itech.pt.props.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * Handles the add printer button in the Color Manager GUI.
 */
public class AddPrinterAction
    extends ManagedAction {

    /**
     *
     * @param name The name of this command.
     * @param number Must be a numeric character.
     */
    public AddPrinterAction(String name, Integer number) {
        super(name, number);
    }

    /**
     * Override to do something in response to the action event
     *
     * @param event The given event.
     */
    @Override
    public void action(ActionEvent event) {
        // Display a status message to the user.
        long timer = StatusBar.setStatusMessage(getResource("status"), 0);

        // Show the add printer wizard
        try {
            // The wizard is only constructed here; any exception from its constructor lands in the
            // catch below.
            new PrinterWizard(ColorManager.getColorManager());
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
