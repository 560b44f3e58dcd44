/*
 * Swing action that only enables the editor panel's save button; it reads no event data and
 * changes nothing else.
 */
package com.gardarix.itech.pt.gui.workman;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class EnableSaveAction4 extends AbstractAction {
    private final GatewayEditorPanel panel;

    EnableSaveAction4(GatewayEditorPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.saveButton.setEnabled(true);
    }
}
