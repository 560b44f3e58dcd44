/*
 * Deletes the gateway selected in the editor panel's list, then moves the selection to the list's
 * last entry.
 */
package com.gardarix.itech.pt.gui.workman;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class DeleteGatewayAction extends AbstractAction {
    private final GatewayEditorPanel panel;

    DeleteGatewayAction(GatewayEditorPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        String name = (String) panel.gatewayList.getSelectedValue();

        if (name != null) {
            panel.deleteGateway(name);
        }

        // The size is read after the deletion and is used even when nothing was selected; with
        // three entries left, index 2 is selected.
        int lastIndex = panel.gatewayList.getModel().getSize();
        panel.gatewayList.setSelectedIndex(lastIndex - 1);
    }
}
