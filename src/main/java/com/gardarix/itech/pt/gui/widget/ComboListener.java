/*
 * Prevents a combo box from staying on a disabled entry by going back to the last enabled
 * selection it remembered.
 */
package com.gardarix.itech.pt.gui.widget;

import com.gardarix.itech.pt.gui.util.CanEnable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

class ComboListener implements ActionListener {

	private Object currentItem;
	private JComboBox combo;

	public ComboListener(JComboBox combo) {
		this.combo = combo;
		// Clearing the selection first means the remembered item starts as null.
		this.combo.setSelectedIndex(-1);
		currentItem = this.combo.getSelectedItem();
	}
	
	public void actionPerformed(ActionEvent e) {
		Object newItem = combo.getSelectedItem();
		if (newItem == null) {
			currentItem = null;
			combo.setSelectedIndex(-1);
		} else {
			// Every non-null item must implement CanEnable, or the cast throws. Restoring the
			// previous item changes the selection again, which fires this listener with that
			// earlier item or null.
			if (!((CanEnable)newItem).isEnabled())
				combo.setSelectedItem(currentItem);
			else
				currentItem = newItem;
		}
	}

}
