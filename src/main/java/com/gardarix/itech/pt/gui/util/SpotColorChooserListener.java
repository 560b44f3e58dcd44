package com.gardarix.itech.pt.gui.util;

/**
 * Interface used by objects that want to be notified each time the user changes colors in the spot color chooser.
 */
public interface SpotColorChooserListener
{
	/**
	 * This is fired when the user changes the spot color
	 * @param colorName - the newly selected spot color
	 */
	public void spotColorChanged(String colorName);
}
