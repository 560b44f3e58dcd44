package com.gardarix.itech.pt.gui.workman;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Enables the print-side shared folder field only while its box is ticked.
 */
final class PSharedFolderAction extends AbstractAction {
    private final GatewayEditorPanel panel;

    PSharedFolderAction(GatewayEditorPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.saveButton.setEnabled(true);
        panel.pSharedFolderText.setEnabled(panel.pSharedFolderCheck.isSelected());
    }
}
