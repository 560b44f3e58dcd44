/*
 * Removes the calibration of the target characterization selected in the target panel's table,
 * after the user confirms. The server uncalibrates the profile built from the selected row, and
 * then the database is updated by characterization name. Errors are shown in a dialog and logged,
 * and the status message set during the work is then cleared.
 */
package com.gardarix.itech.pt.gui.colorman.action;

import com.gardarix.itech.pt.calib.CalibUtilClient;
import com.gardarix.itech.pt.color.ColorProfile;
import com.gardarix.itech.pt.gui.colorman.ColorManager;
import com.gardarix.itech.pt.gui.db.DataSetTable;
import com.gardarix.itech.pt.gui.util.ManagedAction;
import com.gardarix.itech.pt.gui.widget.StatusBar;
import com.gardarix.itech.pt.props.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * Uncalibrates the selected target characterization.
 */
public class UncalibrateTargetAction extends ManagedAction {
    public UncalibrateTargetAction(String name, Integer mnemonic) {
        super(name, mnemonic);
    }

    public void action(ActionEvent e) {
        DataSetTable table = ColorManager.getTargetPanel().getTable();
        // The selected row is read once and reused below, so every step works on the same row.
        int row = table.getSelectedRow();
        if (row < 0) {
            JOptionPane.showMessageDialog(
                    ColorManager.getColorManager(),
                    getResource("errNoSelection"),
                    getResource("errNoSelectionTitle"),
                    JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        int answer = JOptionPane.showConfirmDialog(
                ColorManager.getColorManager(),
                getResource("msgConfirm"),
                getResource("msgConfirmTitle"),
                JOptionPane.YES_NO_OPTION);
        // Only an explicit yes goes on; any other answer returns with no status message set.
        if (answer == JOptionPane.YES_OPTION) {
            long statusId = StatusBar.setStatusMessage(getResource("status"), 0);
            try {
                // The name comes from the chr column and must be a String, or the cast throws and
                // the catch reports it.
                String chrName = (String) table.getValueAt(
                        row, "chr");
                // The server step runs before the database update, so a server failure leaves the
                // database unchanged.
                CalibUtilClient.getServerCalibUtil()
                        .uncalibrate(new ColorProfile(table.getRow(row)));
                // Here the database call needs only the characterization name, unlike the printer
                // variant, which also passes instance keys.
                ColorManager.getDatabase().uncalibrateChr(chrName);
            } catch (Exception ex) {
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
    }

    /**
     * Returns the text for the key from the color manager resources, scoped to this action
     * instance.
     */
    private String getResource(String key) {
        return ResourceManager.getColorManagerResources().getResource(this, key);
    }
}
