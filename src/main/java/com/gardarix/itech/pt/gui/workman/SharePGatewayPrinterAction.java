/*
 * Enables saving and makes pSharedPrinterText editable exactly while pSharedPrinterCheck is
 * ticked.
 */
package com.gardarix.itech.pt.gui.workman;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SharePGatewayPrinterAction extends AbstractAction {
    private final GatewayEditorPanel panel;

    SharePGatewayPrinterAction(GatewayEditorPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.saveButton.setEnabled(true);
        panel.pSharedPrinterText.setEnabled(panel.pSharedPrinterCheck.isSelected());

        // Ticking sharing also ticks and enables the pGatewayPrinter controls, which
        // TogglePGatewayPrinterAction requires for sharing; unticking leaves them alone.
        if (panel.pSharedPrinterCheck.isSelected()) {
            // Also enable gateways
            panel.pGatewayPrinterCheck.setSelected(true);
            panel.pGatewayPrinterText.setEnabled(true);
        }
    }
}
