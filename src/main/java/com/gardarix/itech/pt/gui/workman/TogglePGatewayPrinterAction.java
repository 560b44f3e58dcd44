/*
 * Enables saving and makes pGatewayPrinterText editable only while pGatewayPrinterCheck is ticked.
 */
package com.gardarix.itech.pt.gui.workman;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class TogglePGatewayPrinterAction extends AbstractAction {
    private final GatewayEditorPanel panel;

    TogglePGatewayPrinterAction(GatewayEditorPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.saveButton.setEnabled(true);
        panel.pGatewayPrinterText.setEnabled(panel.pGatewayPrinterCheck.isSelected());

        // Unticking also clears and disables the shared-printer controls, the reverse of
        // SharePGatewayPrinterAction, so these two actions never leave sharing on without this
        // box.
        if (!panel.pGatewayPrinterCheck.isSelected()) {
            // Also disable sharing
            panel.pSharedPrinterCheck.setSelected(false);
            panel.pSharedPrinterText.setEnabled(false);
        }
    }
}
