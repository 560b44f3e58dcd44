/*
 * Swing action that hands the event off entirely to the panel's setTilingTemplate method.
 */
package com.gardarix.itech.pt.gui.workman;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SetTilingTemplateAction extends AbstractAction {
    private final GatewayEditorPanel panel;

    SetTilingTemplateAction(GatewayEditorPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.setTilingTemplate();
    }
}
