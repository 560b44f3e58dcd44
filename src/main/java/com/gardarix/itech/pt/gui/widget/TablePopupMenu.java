package com.gardarix.itech.pt.gui.widget;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * A popup menu shown when right-clicking on a table, selecting the row 
 * under the mouse.
 */
public class TablePopupMenu extends JPopupMenu {
	JTable owner;

	public TablePopupMenu(final JTable owner) {
		this.owner = owner;

		this.owner.addMouseListener(new MouseAdapter() {
			public void mouseClicked(final MouseEvent event) {
				if (SwingUtilities.isRightMouseButton(event)) {
					// The row under the pointer is selected first, so menu actions work on the
					// clicked row.
					final int row = TablePopupMenu.this.owner.rowAtPoint(
							new Point(event.getX(), event.getY()));
					// No row lies under the mouse when clicking below the rows.
					if (row != -1) {
						TablePopupMenu.this.owner.setRowSelectionInterval(row, row);
					}
					// The menu opens on every right click, even below the last row, where the
					// selection is left unchanged.
					TablePopupMenu.this.show(event.getComponent(), 
							event.getX(), event.getY());
				}
			}
		});
	}
}
