/*
 * Turns the color match selected in the match panel's table into a profile file on the server and
 * registers that profile in the database. Checks run in order: a row must be selected, the server
 * must report the match as calculated, the user must enter a non-empty name, and no file of that
 * name may already exist. Any failed check shows an error dialog and stops. Once all pass, the
 * server writes the file, the server reads back the file's profile type, and the database gets a
 * new characterization entry built from the name, the file name and that type.
 */
package com.gardarix.itech.pt.gui.colorman.action;

import com.gardarix.itech.pt.color.ColorMatch;
import com.gardarix.itech.pt.color.ColorUtilClient;
import com.gardarix.itech.pt.color.ProfileType;
import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.db.DatabaseClient;
import com.gardarix.itech.pt.gui.colorman.ColorManager;
import com.gardarix.itech.pt.gui.db.DataSetTable;
import com.gardarix.itech.pt.gui.util.ManagedAction;
import com.gardarix.itech.pt.gui.widget.StatusBar;
import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.props.ResourceManager;
import com.gardarix.itech.pt.props.ServerProps;
import com.gardarix.itech.pt.rmi.client.FileAccessClient;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * Saves the selected match as a profile.
 */
public class SaveMatchAsProfileAction extends ManagedAction {
    public SaveMatchAsProfileAction(String name, Integer mnemonic) {
        super(name, mnemonic);
    }

    public void action(ActionEvent e) {
        DataSetTable table = ColorManager.getMatchPanel().getTable();
        int row = table.getSelectedRow();
        // A negative index means no row is selected, so the action stops before any status message
        // is set.
        if (row < 0) {
            JOptionPane.showMessageDialog(
                    ColorManager.getColorManager(),
                    getResource("errNoSelection"),
                    getResource("errNoSelectionTitle"),
                    JOptionPane.ERROR_MESSAGE);
            return;
        }

        DataSet dataSet = table.getRow(row);
        long statusId = StatusBar.setStatusMessage(getResource("status"), 0);
        try {
            ColorMatch match = new ColorMatch(dataSet);
            // A profile can only be made from a match the server reports as already calculated;
            // the check runs on the server, not locally.
            if (!ColorUtilClient.getServerColorUtil().isMatchCalculated(match)) {
                JOptionPane.showMessageDialog(
                        ColorManager.getColorManager(),
                        getResource("errNotCalculated"),
                        getResource("errNotCalculatedTitle"),
                        JOptionPane.ERROR_MESSAGE);
                return;
            }

            String name = JOptionPane.showInputDialog(
                    ColorManager.getColorManager(),
                    getResource("promptName"));
            // Null means the input dialog was cancelled and an empty string means nothing was
            // typed. Both skip the save without an error and fall through to clearing the status
            // message.
            if (name != null && name.length() > 0) {
                // For example, the name Proof gives the file name Proof.tchr, which is resolved
                // under ServerProps.TargetClassesPath to form the absolute path the server calls
                // use.
                String fileName = name + ".tchr";
                String absolutePath = FileUtilities.getNormalizedPath(
                        ServerProps.TargetClassesPath, fileName);
                // An existing file is never overwritten; the user gets an error and must run the
                // action again with another name.
                if (FileAccessClient.getServerFileAccess().exists(absolutePath)) {
                    JOptionPane.showMessageDialog(
                            ColorManager.getColorManager(),
                            getResource("errExists"),
                            getResource("errExistsTitle"),
                            JOptionPane.ERROR_MESSAGE);
                    return;
                }
                ColorUtilClient.getServerColorUtil()
                        .saveMatchAsProfile(match, absolutePath);
                // The type is read from the file just written, so this call must come after
                // saveMatchAsProfile.
                ProfileType profileType = ColorUtilClient.getServerColorUtil()
                        .getProfileType(absolutePath);
                // The database entry stores the bare file name, not the absolute path, together
                // with the file type and color space taken from the profile type.
                DatabaseClient.getServerInstance().addChr(
                        name,
                        fileName,
                        profileType.getFileType(),
                        profileType.getColorSpace());
            }
        } catch (Exception ex) {
            // Any exception from the server or database calls ends up here, and the steps after
            // the failing one are skipped. If addChr fails, for example, the file written by
            // saveMatchAsProfile stays on the server with no database entry.
            String msg = getResource("errSave");
            JOptionPane.showMessageDialog(
                    ColorManager.getColorManager(),
                    msg,
                    getResource("errSaveTitle"),
                    JOptionPane.ERROR_MESSAGE);
            ColorManager.LOGGER.error(msg, ex);
        }
        StatusBar.clearStatusMessage(statusId);
    }

    /**
     * Looks up a text by key in the color manager resources, scoped to this action instance.
     */
    private String getResource(String key) {
        return ResourceManager.getColorManagerResources().getResource(this, key);
    }
}
