package com.gardarix.itech.pt.gui.colorman.action;

import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.gui.colorman.ColorManager;
import com.gardarix.itech.pt.gui.colorman.tools.BlackSubstitutionTool;
import com.gardarix.itech.pt.gui.db.DataSetTable;
import com.gardarix.itech.pt.gui.util.ManagedAction;
import com.gardarix.itech.pt.gui.widget.StatusBar;
import com.gardarix.itech.pt.props.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * Handles the black substitution button in the Color Manager GUI.
 */
public class BlackSubstitutionAction extends ManagedAction {

    /**
     *
     * @param name The name of this command.
     * @param number Must be a numeric character.
     */
    public BlackSubstitutionAction(String name, Integer number) {
        super(name, number);
    }

    /**
     * Override to do something in response to the action event
     *
     * @param event The given event.
     */
    @Override
    public void action(ActionEvent event) {
        // Get match that is currently selected
        DataSetTable table = ColorManager.getMatchPanel().getTable();
        int row = table.getSelectedRow();

        // Make sure the user selected a match.
        if (row < 0) {
            JOptionPane.showMessageDialog(ColorManager.getColorManager(),
                getResource("errNoSelection"),
                getResource("errNoSelectionTitle"),
                JOptionPane.ERROR_MESSAGE
            );

            return;
        }

        // The match is read before the tool opens, so the tool works on the row selected at click
        // time.
        DataSet match = table.getRow(row);

        long timer = StatusBar.setStatusMessage(getResource("status"), 0);

        // Instantiate the BlackSubstitutionTool and display it.
        try {
            // The tool is modal and receives the selected match.
            BlackSubstitutionTool tool = new BlackSubstitutionTool(ColorManager.getColorManager(), getResource("title"), true, match);
            tool.setVisible(true);
        }
        catch(Exception e) {
            // Failures are reported with the edit error texts rather than the add texts used by
            // the other actions.
            String errorMessage = getResource("errEdit");
            JOptionPane.showMessageDialog(ColorManager.getColorManager(),
                errorMessage,
                getResource("errEditTitle"),
                JOptionPane.ERROR_MESSAGE
            );

            // Write the exception to the log file.
            ColorManager.LOGGER.error(errorMessage, e);
        }

        // Runs after the modal tool closes or after an error is reported.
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
