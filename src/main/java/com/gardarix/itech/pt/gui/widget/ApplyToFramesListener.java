package com.gardarix.itech.pt.gui.widget;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;

/**
 * Keeps the "Apply To All Frames" and "Apply to Empty Frames" check boxes exclusive: selecting
 * one clears the other. Both may be clear.
 */
public class ApplyToFramesListener implements ItemListener {
	private final JCheckBox allFramesCheckBox;
	private final JCheckBox emptyFramesCheckBox;

	public ApplyToFramesListener(JCheckBox allFramesCheckBox, JCheckBox emptyFramesCheckBox) {
		this.allFramesCheckBox = allFramesCheckBox;
		this.emptyFramesCheckBox = emptyFramesCheckBox;
	}

	public void itemStateChanged(ItemEvent e) {
		// Only selections act; the deselection caused by setSelected(false) below comes back here
		// and returns at once.
		if (e.getStateChange() != ItemEvent.SELECTED)
			return;
		// Events from any other component are ignored.
		if (e.getItemSelectable() == allFramesCheckBox)
			emptyFramesCheckBox.setSelected(false);
		else if (e.getItemSelectable() == emptyFramesCheckBox)
			allFramesCheckBox.setSelected(false);
	}
}
