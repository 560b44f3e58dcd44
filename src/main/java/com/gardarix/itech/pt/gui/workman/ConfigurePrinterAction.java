/*
 * Swing action that runs the editor panel's printer configuration step and then enables the
 * panel's save button.
 */
package com.gardarix.itech.pt.gui.workman;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ConfigurePrinterAction extends AbstractAction {
    private final GatewayEditorPanel panel;

    ConfigurePrinterAction(GatewayEditorPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.configPrinter();
        panel.saveButton.setEnabled(true);
    }
}
