/*
 * Keeps one shared "Image Label" check box, created when the class loads, whose state is loaded
 * from and saved back to a stored property; static methods expose the box and its state.
 */
package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.util.PropertyManager;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

public class TilingImageLabelControl {
	private static final JCheckBox checkBox;
	private static final String PROPERTY_KEY = "TilingImageLabelControl.selected";
	private static final PropertyManager manager = PropertyManager
			.getInstance();

	static {
		checkBox = new JCheckBox("Image Label");
		// A missing property counts as "false", and any text other than "true" in any letter case
		// reads as unselected.
		checkBox.setSelected(Boolean.valueOf(
				manager.getProperty(PROPERTY_KEY, "false")).booleanValue());
		checkBox.setToolTipText("Turns the image label on or off for the tiles.");

		checkBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				manager.setProperty(PROPERTY_KEY, Boolean.toString(checkBox
						.isSelected()));
			}
		});
	}

	public static JComponent getTilingImageLabelControl() {
		return checkBox;
	}

	public static boolean isTilingImageLabelControlEnabled() {
		return checkBox.isSelected();
	}
}
