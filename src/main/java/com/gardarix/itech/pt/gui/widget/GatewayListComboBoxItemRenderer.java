package com.gardarix.itech.pt.gui.widget;

import com.gardarix.itech.pt.gw.Gateway;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renders the gateway ComboBoxItems of the gateway selector by gateway name. Disabled items are
 * shown greyed out with their tooltip, which tells why they cannot be chosen.
 */
public class GatewayListComboBoxItemRenderer extends DefaultListCellRenderer {

	public Component getListCellRendererComponent(JList list, Object value,
		int index, boolean isSelected, boolean cellHasFocus) {
		// Any other value, such as null while nothing is chosen, is rendered by the default
		// renderer.
		if (!(value instanceof ComboBoxItem)) {
			return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		}
		ComboBoxItem item = (ComboBoxItem) value;
		String name = ((Gateway) item.getObject()).getName();
		// A disabled item is never shown as selected, since the combo refuses it.
		super.getListCellRendererComponent(list, name, index, isSelected && item.isEnabled(), cellHasFocus);
		// This must follow the super call, which sets the enabled state from the list.
		setEnabled(item.isEnabled());
		setToolTipText(item.getToolTipText());
		return this;
	}
}
