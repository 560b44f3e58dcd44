/*
 * Handles a choice in the template picker dialog: it copies the chosen template into the panel's
 * tilingTemplate, shows its name, enables the save and view buttons, and closes the dialog in
 * every case.
 */
package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.gui.widget.ListSelectionDialog;
import com.gardarix.itech.pt.tiling.TilingTemplate;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;

final class SelectTilingTemplateAction extends AbstractAction {
    private final ListSelectionDialog dialog;
    private final List templates;
    private final GatewayEditorPanel panel;

    SelectTilingTemplateAction(ListSelectionDialog dialog, List templates,
        GatewayEditorPanel panel) {
        this.dialog = dialog;
        this.templates = templates;
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        int selIndex = dialog.getSelectedIndex();

        // A negative index means nothing was picked; the dialog is still disposed below.
        if (selIndex >= 0) {
            // The dialog's index must match the order of templates, or the wrong template is
            // copied.
            TilingTemplate template = (TilingTemplate) templates.get(selIndex);

            // Fields are copied into the panel's existing object instead of replacing it.
            panel.tilingTemplate.setName(template.getName());
            panel.tilingTemplate.setTilingInfo(template.getTilingInfo());
            panel.tilingTemplate.setCrops(template.getCrops());

            panel.templateNameLabel.setText(panel.tilingTemplate.getName());
            panel.saveButton.setEnabled(true);
            panel.viewTemplateButton.setEnabled(true);
        }

        dialog.dispose();
    }
}
