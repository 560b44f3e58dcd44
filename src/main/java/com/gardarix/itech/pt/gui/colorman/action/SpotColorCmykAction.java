/*
 * Opens the CMYK tool for the spot color chosen in the spot color panel, together with the current
 * printer view. The action stops with an information dialog if nothing is selected or no printer
 * view is set. Otherwise it shows a status message, builds and shows the tool, and clears the
 * status message once setVisible returns. A failure while building or showing the tool is reported
 * in an error dialog and logged.
 */
package com.gardarix.itech.pt.gui.colorman.action;

import com.gardarix.itech.pt.color.SpotColor;
import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.gui.colorman.ColorManager;
import com.gardarix.itech.pt.gui.colorman.tools.SpotColorCmykTool;
import com.gardarix.itech.pt.gui.util.ManagedAction;
import com.gardarix.itech.pt.gui.widget.StatusBar;
import com.gardarix.itech.pt.props.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * Invokes the CMYK tool for a spot color.
 */
public class SpotColorCmykAction extends ManagedAction {

    public SpotColorCmykAction(String name, Integer mnemonic) {
        super(name, mnemonic);
    }

    public void action(ActionEvent e) {
        SpotColor spotColor =
                ColorManager.getSpotColorPanel().getSelectedSpotColorOrOverride();
        // Null means neither a spot color nor an override is selected, and nothing else is done.
        if (spotColor == null) {
            JOptionPane.showMessageDialog(
                    ColorManager.getColorManager(),
                    getResource("errNoSelection"),
                    getResource("errNoSelectionTitle"),
                    JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        DataSet printerView = ColorManager.getPrinterView();
        // The tool also needs a printer view. This check runs second, so a missing selection is
        // reported first; its dialog is parented to the printer panel rather than the main window.
        if (printerView == null) {
            JOptionPane.showMessageDialog(
                    ColorManager.getPrinterPanel(),
                    getResource("errNoOutputType"),
                    getResource("errNoOutputTypeTitle"),
                    JOptionPane.INFORMATION_MESSAGE);
            return;
        }


        long statusId = StatusBar.setStatusMessage(getResource("status"), 0);
        // Errors thrown while constructing or showing the tool are caught below, so the status
        // message set above is cleared in both cases.
        try {
            (new SpotColorCmykTool(ColorManager.getColorManager(),
                        getResource("title"), true, spotColor, printerView)).setVisible(true);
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

    /**
     * Returns the text for the key from the color manager resources, scoped to this action
     * instance.
     */
    private String getResource(String key) {
        return ResourceManager.getColorManagerResources().getResource(this, key);
    }
}
