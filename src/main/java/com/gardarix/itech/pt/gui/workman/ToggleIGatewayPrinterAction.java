/*
 * Enables saving and makes iGatewayPrinterText editable only while iGatewayPrinterCheck is ticked.
 */
package com.gardarix.itech.pt.gui.workman;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ToggleIGatewayPrinterAction extends AbstractAction {
    private final GatewayEditorPanel panel;

    ToggleIGatewayPrinterAction(GatewayEditorPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.saveButton.setEnabled(true);
        panel.iGatewayPrinterText.setEnabled(panel.iGatewayPrinterCheck.isSelected());

        // Unticking also clears and disables the shared-printer controls, the reverse of
        // ShareIGatewayPrinterAction, so these two actions never leave sharing on without this
        // box.
        if (!panel.iGatewayPrinterCheck.isSelected()) {
            // Also disable sharing
            panel.iSharedPrinterCheck.setSelected(false);
            panel.iSharedPrinterText.setEnabled(false);
        }
    }
}
