/*
 * Removes the iteration of the color match selected in the match panel's table. The selected row
 * becomes a ColorMatch, which the server processes first. The database is then updated using the
 * match's name, printer instance and color set instance. No confirmation is asked, and any failure
 * is shown in a dialog and logged.
 */
package com.gardarix.itech.pt.gui.colorman.action;

import com.gardarix.itech.pt.calib.CalibUtilClient;
import com.gardarix.itech.pt.color.ColorMatch;
import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.db.DatabaseClient;
import com.gardarix.itech.pt.gui.colorman.ColorManager;
import com.gardarix.itech.pt.gui.db.DataSetTable;
import com.gardarix.itech.pt.gui.util.ManagedAction;
import com.gardarix.itech.pt.gui.widget.StatusBar;
import com.gardarix.itech.pt.props.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * Uniterates the selected color match.
 */
public class UniterateMatchAction extends ManagedAction {
    public UniterateMatchAction(String name, Integer mnemonic) {
        super(name, mnemonic);
    }

    public void action(ActionEvent e) {
        DataSetTable table = ColorManager.getMatchPanel().getTable();
        int row = table.getSelectedRow();
        // A negative index means no row is selected, so the action ends before setting a status
        // message.
        if (row < 0) {
            JOptionPane.showMessageDialog(
                    ColorManager.getColorManager(),
                    getResource("errNoSelection"),
                    getResource("errNoSelectionTitle"),
                    JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        long statusId = StatusBar.setStatusMessage(getResource("status"), 0);
        try {
            // Building the ColorMatch inside the try means a row that cannot be turned into a
            // match is reported like any other failure.
            DataSet dataSet = table.getRow(row);
            ColorMatch match = new ColorMatch(dataSet);
            // The server runs first; if it throws, the database call below is skipped.
            CalibUtilClient.getServerCalibUtil().uniterateMatch(match);
            // The database identifies the match by three values taken from the ColorMatch, not
            // from the table columns directly.
            DatabaseClient.getServerInstance().uniterateMatch(
                    match.getName(),
                    match.getPrinterInstance(),
                    match.getColorSetInstance());
        } catch (Exception ex) {
            // Every failure, from the server, the database or the match construction, ends up
            // here.
            String msg = getResource("errEdit");
            JOptionPane.showMessageDialog(
                    ColorManager.getColorManager(),
                    msg,
                    getResource("errEditTitle"),
                    JOptionPane.ERROR_MESSAGE);
            ColorManager.LOGGER.error(msg, ex);
        }
        StatusBar.clearStatusMessage(statusId);
    }

    /**
     * Returns the text for the key from the color manager resources, scoped to this action
     * instance.
     */
    private String getResource(String key) {
        return ResourceManager.getColorManagerResources().getResource(this, key);
    }
}
