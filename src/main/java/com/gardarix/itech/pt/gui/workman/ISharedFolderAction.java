/*
 * Enables saving and makes iSharedFolderText editable exactly while iSharedFolderCheck is ticked,
 * so the text field follows each click of the box.
 */
package com.gardarix.itech.pt.gui.workman;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ISharedFolderAction extends AbstractAction {
    private final GatewayEditorPanel panel;

    ISharedFolderAction(GatewayEditorPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.saveButton.setEnabled(true);
        panel.iSharedFolderText.setEnabled(panel.iSharedFolderCheck.isSelected());
    }
}
