/*
 * Panel with a labelled combo box for choosing a gateway, whose first entry is a placeholder
 * meaning no gateway. Index 0 is reserved for that placeholder: getSelectedGateway maps it to
 * null, and setEnabled(false) and setSelectedGateway fall back to it. The list must hold
 * ComboBoxItems that wrap Gateway objects. updateComboBox replaces both the stored list and the
 * entries.
 */
package com.gardarix.itech.pt.gui.widget;

import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.util.DefaultSizes;
import com.gardarix.itech.pt.gui.workman.GatewayEditorPanel;
import com.gardarix.itech.pt.gw.Gateway;
import com.gardarix.itech.pt.gw.NullGateway;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class GatewaySelector extends JPanel {
	private CustomComboBox gatewayListCombo;
	private List gatewayComboItems; // List of ComboBoxItems

	public GatewaySelector(List gatewayComboItems) {
		this.gatewayComboItems = gatewayComboItems;
		createLayout();
	}
	
	public void addActionListenerForComboBox(ActionListener al) {
		gatewayListCombo.addActionListener(al);
	}

	private void createLayout() {
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		gatewayListCombo = new CustomComboBox(gatewayComboItems);
		gatewayListCombo.setRenderer(new GatewayListComboBoxItemRenderer());
		// Inserting the placeholder at index 0 shifts the list's items down by one, so list
		// position i becomes combo index i+1.
		gatewayListCombo.insertItemAt(new ComboBoxItem(new NullGateway("None selected"), true), 0);
		// This replaces the empty selection that ComboListener set when it was created.
		gatewayListCombo.setSelectedIndex(0);
		DefaultSizes.setComboSize(gatewayListCombo, 170);
		add(BoxUtil.alignHorizontalCenter(new Component[] { new JLabel("Send to gateway:"), gatewayListCombo }, 8));
	}

	public Gateway getSelectedGateway() {
		// The null check covers the empty selection that ComboListener can leave.
		if (gatewayListCombo.getSelectedItem() == null || gatewayListCombo.getSelectedIndex() == 0)
			return null;
		else
			return (Gateway) ((ComboBoxItem)gatewayListCombo.getSelectedItem()).getObject();
	}

	public void setEnabled(boolean isEnabled) {
		gatewayListCombo.setEnabled(isEnabled);
		if (!isEnabled)
			// Should be null gateway, which is at index 0.
			gatewayListCombo.setSelectedIndex(0);
	}

	public void setSelectedGateway(Gateway gateway) {
		if (gateway == null || !GatewayEditorPanel.isValidForGatewaySelector(gateway)) {
			gatewayListCombo.setSelectedIndex(0);
			return;
		}
		Iterator it = gatewayComboItems.iterator();
		while (it.hasNext()) {
			ComboBoxItem item = (ComboBoxItem) it.next();
			// Matching is by name rather than identity, so a Gateway object from elsewhere still
			// selects the local entry with the same name.
			if (((Gateway)item.getObject()).getName().equals(gateway.getName())) {
				gatewayListCombo.setSelectedItem(item);
				return;
			}
		}
		// If it happens that the selected gateway from article list is valid but is not
		// present in the local gatewaylist then set the index back to "None selected"
		gatewayListCombo.setSelectedIndex(0);
	}

	public void updateComboBox(List gatewayComboItems) {
		this.gatewayComboItems = gatewayComboItems;
		gatewayListCombo.removeAllItems();
		// removeAllItems also removes the placeholder, so it is put back before the new items are
		// added.
		gatewayListCombo.insertItemAt(new ComboBoxItem(new NullGateway("None selected"), true), 0);
		for (int i = 0; i < gatewayComboItems.size(); i++)
			gatewayListCombo.addItem(gatewayComboItems.get(i));
		revalidate();
	}
}
