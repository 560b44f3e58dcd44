package com.gardarix.itech.pt.gui.colorman.action;

import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.gui.colorman.ColorManager;
import com.gardarix.itech.pt.gui.colorman.wizard.AddTargetWizard;
import com.gardarix.itech.pt.gui.db.DataSetTable;
import com.gardarix.itech.pt.gui.util.ManagedAction;
import com.gardarix.itech.pt.gui.widget.StatusBar;
import com.gardarix.itech.pt.props.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * Handles the add target button in the Color Manager GUI.
 */
public class AddTargetAction
    extends ManagedAction {

    /**
     *
     * @param name The name of this command.
     * @param number Must be a numeric character.
     */
    public AddTargetAction(String name, Integer number) {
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

        // Determine which printer is currently selected.
        DataSetTable table = ColorManager.getPrinterPanel().getTable();
        int index = table.getSelectedRow();

        // If there isn't a printer selected then default to using the first one.
        DataSet printer;
        // getSelectedRow returns -1 when nothing is selected.
        if (index >= 0) {
            printer = table.getRow(index);
        }
        else {
            // Falls back to row 0; with an empty printer table this call lies outside the try, so
            // the catch below does not cover it.
            printer = table.getRow(0);
        }

        // Show the add target wizard
        try {
            // The wizard is created modal and given the chosen printer.
            new AddTargetWizard(ColorManager.getColorManager(), true, printer).setVisible(true);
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
