/*
 * Swing action that hands the event off entirely to the panel's no-argument sendToGateway method.
 */
package com.gardarix.itech.pt.gui.workman;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SendToGatewayAction extends AbstractAction {
    private final GatewayEditorPanel panel;

    SendToGatewayAction(GatewayEditorPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.sendToGateway();
    }
}
