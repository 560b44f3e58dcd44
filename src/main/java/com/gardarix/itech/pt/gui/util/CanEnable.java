/*
 * Lets callers read and set an enabled state through one type.
 */
package com.gardarix.itech.pt.gui.util;

public interface CanEnable
{
	public boolean isEnabled();
	public void setEnabled(final boolean enabled);
}
