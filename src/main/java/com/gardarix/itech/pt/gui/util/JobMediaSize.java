package com.gardarix.itech.pt.gui.util;

import com.gardarix.itech.pt.util.PropertyManager;

/**
 * Utility that provides means to store sizes of Jobs.
 */
public class JobMediaSize extends MediaSize
{
	/**
	 * Default constructor which simply gets an instance of the PropertyManager
	 */
	public JobMediaSize()
	{
		// Repeats the superclass constructor, which has already set manager.
		this.manager = PropertyManager.getInstance();
	}
}
