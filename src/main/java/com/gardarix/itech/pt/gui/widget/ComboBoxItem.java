/*
 * Wraps any object as a combo box entry that has an enabled flag and an optional tooltip, and
 * displays the wrapped object's text. ComboListener reads the flag to refuse a disabled entry.
 */
package com.gardarix.itech.pt.gui.widget;

import com.gardarix.itech.pt.gui.util.CanEnable;

public class ComboBoxItem implements CanEnable {
	private Object object;
	private String toolTipText = null;
	private boolean isEnabled;
	
	/** Create the Combo BoxItem instance which is valid by default */
	public ComboBoxItem(Object object) {
		this(object, true);
	}
	
	public ComboBoxItem(Object object, boolean isEnabled) {
		this.object = object;
		this.isEnabled = isEnabled;
	}
	
	public Object getObject() {
		return object;
	}
	
	public String getToolTipText() {
		return toolTipText;
	}
	
	public boolean isEnabled() {
		return isEnabled;
	}
	
	public void setEnabled(boolean isValid) {
		this.isEnabled = isValid;
	}
	
	public void setToolTipText(String toolTipText) {
		this.toolTipText = toolTipText;
	}
	
	public String toString() {
		// Throws a NullPointerException when the wrapped object is null.
		return object.toString();
	}
}
