/*
 * Starts a new gateway of type "Print": it asks for a name, records the name and type on the
 * panel, clears the list selection and loads the default print options.
 */
package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.gw.Gateway;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class NewPrintGatewayAction extends AbstractAction {
    private final GatewayEditorPanel panel;

    NewPrintGatewayAction(GatewayEditorPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.newGatewayName = panel.promptGatewayName();

        if (panel.newGatewayName != null) {
            panel.newGatewayType = "Print";
            // With no selection, SaveGatewayAction takes its new-gateway branch and saves under
            // newGatewayName.
            panel.gatewayList.getSelectionModel().clearSelection();

            try {
                panel.setDefaultPrintOptions();
            } catch (Exception e1) {
                Gateway.LOGGER.error("An error occurred while trying to load default print gateway settings.", e1);
            }
        } else {
            // A cancelled prompt stores an empty name; the type and selection are left unchanged.
            panel.newGatewayName = "";
        }
    }
}
