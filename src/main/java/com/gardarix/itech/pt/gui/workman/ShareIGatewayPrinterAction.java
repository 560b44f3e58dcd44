/*
 * Enables saving and makes iSharedPrinterText editable exactly while iSharedPrinterCheck is
 * ticked.
 */
package com.gardarix.itech.pt.gui.workman;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ShareIGatewayPrinterAction extends AbstractAction {
    private final GatewayEditorPanel panel;

    ShareIGatewayPrinterAction(GatewayEditorPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.saveButton.setEnabled(true);
        panel.iSharedPrinterText.setEnabled(panel.iSharedPrinterCheck.isSelected());

        // Ticking sharing also ticks and enables the iGatewayPrinter controls, which
        // ToggleIGatewayPrinterAction requires for sharing; unticking leaves them alone.
        if (panel.iSharedPrinterCheck.isSelected()) {
            // Also enable gateways
            panel.iGatewayPrinterCheck.setSelected(true);
            panel.iGatewayPrinterText.setEnabled(true);
        }
    }
}
