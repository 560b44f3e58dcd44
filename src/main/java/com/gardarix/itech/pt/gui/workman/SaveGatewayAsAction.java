/*
 * Swing action that passes the save-as request straight to the panel's saveGatewayAs, with no
 * checks of its own.
 */
package com.gardarix.itech.pt.gui.workman;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SaveGatewayAsAction extends AbstractAction {
    private final GatewayEditorPanel panel;

    SaveGatewayAsAction(GatewayEditorPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.saveGatewayAs();
    }
}
