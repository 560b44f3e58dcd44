/*
 * Opens the printable dot tool for the spot color, or override, selected in the spot color panel.
 * A selection is the only precondition; no printer view is read. A status message covers the time
 * the tool is open and is cleared once setVisible returns. Any exception while building or showing
 * the tool is shown in an error dialog and logged.
 */
package com.gardarix.itech.pt.gui.colorman.action;

import com.gardarix.itech.pt.color.SpotColor;
import com.gardarix.itech.pt.gui.colorman.ColorManager;
import com.gardarix.itech.pt.gui.colorman.tools.SpotColorPrintableDotTool;
import com.gardarix.itech.pt.gui.util.ManagedAction;
import com.gardarix.itech.pt.gui.widget.StatusBar;
import com.gardarix.itech.pt.props.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * Invokes a tool for setting the printable dot for a spot color.
 */
public class SpotColorPrintableDotAction extends ManagedAction {

    public SpotColorPrintableDotAction(String name, Integer mnemonic) {
        super(name, mnemonic);
    }

    public void action(ActionEvent e) {
        SpotColor spotColor =
                ColorManager.getSpotColorPanel().getSelectedSpotColorOrOverride();
        // A null result means nothing is selected; the action reports it with an information
        // dialog and returns before touching the status bar.
        if (spotColor == null) {
            JOptionPane.showMessageDialog(
                    ColorManager.getColorManager(),
                    getResource("errNoSelection"),
                    getResource("errNoSelectionTitle"),
                    JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        long statusId = StatusBar.setStatusMessage(getResource("status"), 0);
        // The main window owns the tool, which gets the resource title and the selected spot
        // color; failures in both the constructor and setVisible are caught below.
        try {
            (new SpotColorPrintableDotTool(ColorManager.getColorManager(),
                        getResource("title"), true, spotColor)).setVisible(true);
        } catch (Exception ex) {
            // The same errEdit text is both shown to the user and used as the log message, so the
            // two always match.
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
