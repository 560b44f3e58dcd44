package com.gardarix.itech.pt.gui.colorman.action;

import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.gui.colorman.ColorManager;
import com.gardarix.itech.pt.gui.colorman.wizard.CharacterizePrinterWizard;
import com.gardarix.itech.pt.gui.db.DataSetTable;
import com.gardarix.itech.pt.gui.util.ManagedAction;
import com.gardarix.itech.pt.gui.widget.StatusBar;
import com.gardarix.itech.pt.props.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * Handles the characterize printer button in the Color Manager GUI.
 */
public class CharacterizePrinterAction extends ManagedAction
{

    /**
     * Creates a new <code>CharacterizePrinterAction</code>.
     *
     * @param name The name of this command.
     * @param number Must be a numeric character.
     */
    public CharacterizePrinterAction(String name, Integer number)
    {
        // Name and mnemonic handling are left to the base action.
        super(name, number);
    }

    /**
     * Override to do something in response to the action event
     *
     * @param event The given event.
     */
    public void action(ActionEvent event)
    {
        // Get the selected printer from ColorManager's printer table panel
        DataSetTable table = ColorManager.getPrinterPanel().getTable();
        int row = table.getSelectedRow();

        // Make sure the user selected a printer to use.
        if (row < 0) {
            // Uses the printer panel as the parent and returns before any status message is shown.
            JOptionPane.showMessageDialog(ColorManager.getPrinterPanel(),
                getResource("errNoSelection"),
                getResource("errNoSelectionTitle"),
                JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        // The printer row is fixed here and handed to the modal wizard.
        DataSet printer = table.getRow(row);

        long timer;
        timer = StatusBar.setStatusMessage(getResource("status"), 0);

        // Show the characterize printer wizard
        try {
            // The wizard is created modal and blocks until it closes.
            new CharacterizePrinterWizard(ColorManager.getColorManager(), true, printer).setVisible(true);
        } catch (Exception e) {
            // Something went wrong, report it to the user.
            String errorMessage = getResource("errAdd");
            JOptionPane.showMessageDialog(ColorManager.getColorManager(),
                    errorMessage,
                    getResource("errAddTitle"),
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
    private String getResource(String key)
    {
        // Texts are resolved against this action's class.
        return ResourceManager.getColorManagerResources().getResource(this, key);
    }

}
