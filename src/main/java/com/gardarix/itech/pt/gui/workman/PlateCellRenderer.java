package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.gui.util.Plate;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * List renderer for the separations of a preview: each Plate shows its colour name, and a plate
 * set to be ignored is greyed out and marked as such.
 */
class PlateCellRenderer extends DefaultListCellRenderer {

    @Override
    public Component getListCellRendererComponent(JList list, Object value,
        int index, boolean isSelected, boolean cellHasFocus) {
        // DefaultListCellRenderer returns itself, so setText and setForeground below change the
        // returned component.
        Component c = super.getListCellRendererComponent(list, value, index,
                isSelected, cellHasFocus);

        // Values other than plates keep the default rendering.
        if (value instanceof Plate) {
            Plate plate = (Plate) value;
            if (plate.isIgnorePlateEnabled()) {
                setText(plate.getPlateColor() + " (ignored)");
                // Only ignored plates are greyed; others keep the foreground the superclass set
                // for the selection state.
                setForeground(Color.GRAY);
            } else {
                setText(plate.getPlateColor());
            }
        }

        return c;
    }
}
