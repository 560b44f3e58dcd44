/*
 * Runs when a printer is chosen in the printer combo: it loads that printer's color sets through
 * the panel and enables saving, and it logs any failure instead of passing it on.
 */
package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.gw.Gateway;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class LoadColorSetsAction extends AbstractAction {
    private final GatewayEditorPanel panel;

    LoadColorSetsAction(GatewayEditorPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        try {
            // With no printer selected the load is skipped but saving is still enabled; if
            // loadColorSets throws, the save button is left as it was.
            if (panel.printerCombo.getSelectedItem() != null) {
                Gateway.LOGGER.debug(
                    "The printer '" + panel.printerCombo.getSelectedItem() + "' was selected. Loading the colorsets...");
                panel.loadColorSets();
            }

            panel.saveButton.setEnabled(true);
        } catch (Exception e1) {
            Gateway.LOGGER.error("An error occurred while trying to load the colorsets.", e1);
        }
    }
}
