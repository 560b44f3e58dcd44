package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.workflow.WorkOrder;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * <p>Renders the list of work orders to import for the install a product
 * wizard.  This renderer will show the work order in either good form or
 * bad form depending on whether the work order had any previous errors
 * during the product installation.</p>
 */

class ImportWorkOrderCellRenderer extends JLabel implements ListCellRenderer {
    /**
     * Renders an entry in a particular list of work order names that are to
     * be imported.
     *
     * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList,
     * java.lang.Object, int, boolean, boolean)
     */
    public Component
    getListCellRendererComponent(JList list, Object value,
                                 int index, boolean isSelected,
                                 boolean cellHasFocus) {
        WorkOrder workOrder = (WorkOrder)value;

        StringBuffer buffer = new StringBuffer();
        buffer.append(workOrder.getName()).append("     ").append(workOrder.getMessage());

        setText(buffer.toString());

        // Change the color and foreground depending on if it is
        // or is not selected.
        if (isSelected) {
            setBackground(list.getSelectionBackground());
            // Selected rows always use white text, even for failed work orders.
            setForeground(Color.WHITE);
        }
        else {
            // Error messages are in red...
            if (workOrder.isFailed()) {
                setForeground(Color.RED);
            }
            else {
                setForeground(Color.BLACK);
            }

            setBackground(list.getBackground());
        }

        setEnabled(list.isEnabled());
        setFont(list.getFont());
        // The label must be opaque, or the backgrounds set above are not painted.
        setOpaque(true);

        return this;
    }

}
