package com.gardarix.itech.pt.gui.util;

/**
 * Interface with definitions of various GUI-related size preferences. 
 */
public interface PreviewSize
{	
	/** Definition for Large image sizes */
	public final static int LARGE = 300;

	/** Definition for Medium image sizes */
	public final static int MEDIUM = 200;

	/** Definition for Small image sizes */
	public final static int SMALL = 100;
}
