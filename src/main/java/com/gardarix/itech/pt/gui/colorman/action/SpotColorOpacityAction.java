/*
 * Opens the opacity tool for the spot color, or override, selected in the spot color panel. Unlike
 * the CMYK action, this one needs no printer view, so the only precondition is a selection. While
 * the tool is open, a status message is shown; it is cleared after setVisible returns or after a
 * failure has been reported and logged.
 */
package com.gardarix.itech.pt.gui.colorman.action;

import com.gardarix.itech.pt.color.SpotColor;
import com.gardarix.itech.pt.gui.colorman.ColorManager;
import com.gardarix.itech.pt.gui.colorman.tools.SpotColorOpacityTool;
import com.gardarix.itech.pt.gui.util.ManagedAction;
import com.gardarix.itech.pt.gui.widget.StatusBar;
import com.gardarix.itech.pt.props.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * Invokes a tool for predicting the opacity of a spot color.
 */
public class SpotColorOpacityAction extends ManagedAction {

    public SpotColorOpacityAction(String name, Integer mnemonic) {
        super(name, mnemonic);
    }

    public void action(ActionEvent e) {
        SpotColor spotColor =
                ColorManager.getSpotColorPanel().getSelectedSpotColorOrOverride();
        // Without a selection there is nothing to pass to the tool, so the user is told and the
        // action ends before a status message is set.
        if (spotColor == null) {
            JOptionPane.showMessageDialog(
                    ColorManager.getColorManager(),
                    getResource("errNoSelection"),
                    getResource("errNoSelectionTitle"),
                    JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        long statusId = StatusBar.setStatusMessage(getResource("status"), 0);
        // The tool receives the main window as its owner, the resource title and the selected spot
        // color; construction and display both fall under the catch below.
        try {
            (new SpotColorOpacityTool(ColorManager.getColorManager(),
                        getResource("title"), true, spotColor)).setVisible(true);
        } catch (Exception ex) {
            // Any exception from the tool is shown to the user under the errEdit text and also
            // logged with its stack trace.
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
