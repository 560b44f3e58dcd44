/*
 * List cell renderer that keeps the default look of each gateway entry and adds a tooltip holding
 * that gateway's description, which it looks up on the editor panel by the entry's name each time
 * a cell is drawn.
 */
package com.gardarix.itech.pt.gui.workman;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JList;

final class GatewayTooltipRenderer extends DefaultListCellRenderer {
    private final GatewayEditorPanel panel;

    GatewayTooltipRenderer(GatewayEditorPanel panel) {
        this.panel = panel;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value,
        int index, boolean isSelected, boolean cellHasFocus) {
        Component c = super.getListCellRendererComponent(list, value, index,
                isSelected, cellHasFocus);

        if ((c instanceof JComponent) && (value instanceof String)) {
            String gatewayName = (String) value;

            String description = panel.getGateway(gatewayName)
                                           .getDescription();

            // An empty description becomes null, so Swing shows no tooltip instead of an empty
            // one.
            if (description.equals("")) {
                description = null;
            }

            ((JComponent) c).setToolTipText(description);
        }

        return c;
    }
}
