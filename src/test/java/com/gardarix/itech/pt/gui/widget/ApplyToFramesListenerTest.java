package com.gardarix.itech.pt.gui.widget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JCheckBox;

import org.junit.Test;

public class ApplyToFramesListenerTest {

	@Test
	public void choosingOneFramesOptionClearsTheOther() {
		JCheckBox all = new JCheckBox("Apply To All Frames");
		JCheckBox empty = new JCheckBox("Apply to Empty Frames");
		ApplyToFramesListener listener = new ApplyToFramesListener(all, empty);
		all.addItemListener(listener);
		empty.addItemListener(listener);

		empty.setSelected(true);
		all.setSelected(true);
		assertTrue(all.isSelected());
		assertFalse(empty.isSelected());

		empty.setSelected(true);
		assertFalse(all.isSelected());

		empty.setSelected(false);
		assertFalse(all.isSelected());
	}
}
