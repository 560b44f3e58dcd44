/*
 * Saves the editor's contents either to the existing gateway selected in the list or, when nothing
 * is selected or the selection equals newGatewayName, as a new gateway under the name and type
 * recorded by the new-gateway actions.
 */
package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.gw.Gateway;
import com.gardarix.itech.pt.gw.PrintGateway;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SaveGatewayAction extends AbstractAction {
    private final GatewayEditorPanel panel;

    SaveGatewayAction(GatewayEditorPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        String name = (String) panel.gatewayList.getSelectedValue();

        if ((name != null) && !name.equals(panel.newGatewayName)) {
            try {
                Gateway gateway = panel.getGateway(name);

                String type = "";

                // The type comes from the stored gateway's class: PrintGateway gives "Print", and
                // any other class gives "Import".
                if (gateway instanceof PrintGateway) {
                    type = "Print";
                    Gateway.LOGGER.debug(gateway.getName() +
                        " is a " + type);
                } else {
                    type = "Import";
                    Gateway.LOGGER.debug(gateway.getName() +
                        " is a " + type);
                }

                panel.saveGateway(name, type);
            } catch (Exception e1) {
                Gateway.LOGGER.error("Unable to get " + name +
                    " gateway.", e1);
            }
        } else {
            panel.saveGateway(panel.newGatewayName, panel.newGatewayType);
        }
    }
}
