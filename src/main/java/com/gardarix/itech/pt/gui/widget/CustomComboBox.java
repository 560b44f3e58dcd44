/*
 * Combo box filled from a list whose items must implement CanEnable. Its listener starts the box
 * with no selection and stops disabled items from staying selected.
 */
package com.gardarix.itech.pt.gui.widget;

import java.util.List;

import javax.swing.JComboBox;

public class CustomComboBox extends JComboBox {

	public CustomComboBox(List items) {
		super(items.toArray());
		addActionListener(new ComboListener(this));
	}
}
