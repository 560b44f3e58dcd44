/*
 * Removes the calibration of the printer characterization selected in the printer panel's table,
 * after the user confirms. It reads the characterization name and the printer instance and color
 * set instance keys from the selected row. It then asks the server to uncalibrate the row's
 * profile, updates the database with those three values, and deletes a leftover suspend.clb file
 * for that printer and color set if there is one. Any failure along the way is shown in an error
 * dialog and logged, and the steps after it are skipped.
 */
package com.gardarix.itech.pt.gui.colorman.action;

import com.gardarix.itech.pt.calib.CalibUtilClient;
import com.gardarix.itech.pt.color.ColorProfile;
import com.gardarix.itech.pt.gui.colorman.ColorManager;
import com.gardarix.itech.pt.gui.db.DataSetTable;
import com.gardarix.itech.pt.gui.util.ManagedAction;
import com.gardarix.itech.pt.gui.widget.StatusBar;
import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.props.ResourceManager;
import com.gardarix.itech.pt.props.ServerProps;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JOptionPane;

/**
 * Uncalibrates the selected printer characterization.
 */
public class UncalibratePrinterAction extends ManagedAction {
    public UncalibratePrinterAction(String name, Integer mnemonic) {
        super(name, mnemonic);
    }

    public void action(ActionEvent e) {
        DataSetTable table = ColorManager.getPrinterPanel().getTable();
        // A negative index means no row is selected; the message is parented to the printer panel.
        if (table.getSelectedRow() < 0) {
            JOptionPane.showMessageDialog(
                    ColorManager.getPrinterPanel(),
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
        // Any answer other than yes, including closing the dialog, leaves everything unchanged and
        // sets no status message.
        if (answer == JOptionPane.YES_OPTION) {
            long statusId = StatusBar.setStatusMessage(getResource("status"), 0);
            try {
                // Values are read by column name and cast to String, so a column holding another
                // type throws a ClassCastException, which the catch below reports.
                String chrName = (String) table.getValueAt(
                        table.getSelectedRow(),
                        "pchr");
                String printerInstKey = (String) table.getValueAt(
                        table.getSelectedRow(),
                        "printer_inst_key");
                String colorSetInstKey = (String) table.getValueAt(
                        table.getSelectedRow(),
                        "color_set_inst_key");

                // The server call comes first; if it throws, the database update and file removal
                // are skipped.
                CalibUtilClient.getServerCalibUtil()
                        .uncalibrate(new ColorProfile(table.getRow(table.getSelectedRow())));
                // The database entry is identified by all three values read from the row, not by
                // the name alone.
                ColorManager.getDatabase().uncalibrateChr(
                        chrName, printerInstKey, colorSetInstKey);

                // remove also the suspended calibration file if it still exists
                String filePath = FileUtilities.getNormalizedPath(
                        ServerProps.PrinterInstancesPath + "/" +
                        printerInstKey + "/" +  colorSetInstKey,
                        "suspend.clb");
                // For example, printer key P1 and color set key C1 give the file suspend.clb under
                // PrinterInstancesPath/P1/C1. The file is checked and deleted through java.io.File
                // on the filesystem of this process, not through a server call.
                File f = new File(filePath);
                if (f.exists()) {
                    f.delete();
                }
            } catch (Exception ex) {
                // Failures from the server, the database or the file step all end up here, and the
                // status message is cleared afterwards.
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
