package com.gardarix.itech.pt.gui.colorman.action;

import com.gardarix.itech.pt.color.ColorMatch;
import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.gui.colorman.ColorManager;
import com.gardarix.itech.pt.gui.colorman.wizard.CalibratePrinterWizard;
import com.gardarix.itech.pt.gui.db.DataSetTable;
import com.gardarix.itech.pt.gui.util.ManagedAction;
import com.gardarix.itech.pt.gui.widget.StatusBar;
import com.gardarix.itech.pt.props.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * Handles the calibrate printer button in the Color Manager GUI.
 */
public class CalibratePrinterAction
    extends ManagedAction {

    /**
     *
     * @param name The name of this command.
     * @param number Must be a numeric character.
     */
    public CalibratePrinterAction(String name, Integer number) {
        super(name, number);
    }

    /**
     * Override to do something in response to the action event
     *
     * @param event The given event.
     */
    @Override
    public void action(ActionEvent event) {
        // Get printer from ColorManager's printer table panel
        DataSetTable table = ColorManager.getPrinterPanel().getTable();
        int row = table.getSelectedRow();

        // Make sure the user selected a printer to calibrate.
        if (row < 0) {
            // The no-selection message is parented to the printer panel rather than the main
            // frame.
            JOptionPane.showMessageDialog(ColorManager.getPrinterPanel(),
                getResource("errNoSelection"),
                getResource("errNoSelectionTitle"),
                JOptionPane.INFORMATION_MESSAGE
            );

            return;
        }

        DataSet printer = table.getRow(row);

        long timer = StatusBar.setStatusMessage(getResource("status"), 0);

        // The database lookups sit inside the try, so a failed query is reported like a wizard
        // failure.
        try {
            // Get the linear match for the selected printer.
            String printerKey = (String) printer.getFirst("printer_inst_key");
            // Matches are looked up by the pair of printer instance key and color set instance key
            // taken from the selected printer row.
            String colorSetKey = (String) printer.getFirst("color_set_inst_key");
            DataSet matches = ColorManager.getDatabase().getMatches(printerKey, colorSetKey);
            // Only the linear match chosen from this printer's matches is handed to the wizard.
            DataSet linearMatch = ColorMatch.getLinearMatch(matches);

            // Show the calibrate printer wizard
            new CalibratePrinterWizard(ColorManager.getColorManager(), true, printer, linearMatch).setVisible(true);
        }
        catch (Exception e) {
            String errorMessage = getResource("errCalibrate");

            // Report the error to the user
            JOptionPane.showMessageDialog(ColorManager.getPrinterPanel(),
                errorMessage,
                getResource("errCalibrateTitle"),
                JOptionPane.ERROR_MESSAGE
            );

            // Write the exception to the log file.
            ColorManager.LOGGER.error(errorMessage, e);
        }

        // Cleared after the modal wizard closes or after the error dialog is dismissed.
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
