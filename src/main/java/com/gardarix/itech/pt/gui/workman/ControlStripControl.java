/*
 * One static, app-wide check box turns the control strip on or off. Its state is saved under
 * PROPERTY_KEY and defaults to off. setMedia must be called before the box is toggled, because the
 * listener uses the static media field.
 */
package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.util.PropertyManager;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

public class ControlStripControl
{
	private static final JCheckBox checkBox;
	private static Media media;

	private static final String PROPERTY_KEY = "ControlStripControl.selected";
	private static final PropertyManager manager = PropertyManager.getInstance();
	
	static
	{
		checkBox = new JCheckBox("Control Strip");

		// The saved state is applied before the listener is attached, so loading it does not
		// change the media.
		checkBox.setSelected(Boolean.valueOf(manager.getProperty(PROPERTY_KEY, "false")));
		checkBox.setToolTipText("Turns the control strip on or off for this job.");

		checkBox.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				// Saves the new state, then removes the strip on deselect or rebuilds it on
				// select.
				manager.setProperty(PROPERTY_KEY, Boolean.toString(checkBox.isSelected()));
				
				if (e.getStateChange() == ItemEvent.DESELECTED)
					media.setControlStrip(null);
				else
					media.updateControlStrip();
			}
		});
	}
	
	public static JComponent getControlStripControl()
	{
		return checkBox;
	}
	
	public static boolean isControlStripControlEnabled()
	{
		return checkBox.isSelected();
	}
	
	public static void setMedia(Media media)
	{
		ControlStripControl.media = media;
	}
}
