package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.util.PropertyManager;

/**
 * This class is reponsible for storage and accessibility to autolayout 
 * related preferences and options.
 *
 */
public class AutoLayoutAppearance
{
	/**
	 * Indicates whether or not image rotation is enabled during an automatic
	 * layout
	 */
	private static boolean allowRotationEnabled;

	/**
	 * Reference to singlton property manager
	 */
	private static final PropertyManager manager = PropertyManager.getInstance();

	/**
	 * Property key for whether or not image rotation is enabled during an
	 * automatic layout
	 */	
	private static final String AUTOLAYOUT_ALLOW_ROTATION_ENABLED = "AutoLayoutAppearance.allowRotation";
	
	/**
	 * Loads property setting from propoerty file
	 */	
	static
	{
		// Runs once when the class is first touched, so the stored preference is read before any
		// caller can query it.
		load();
	}
	
	/**
	 * Returns whether image rotation is allowed during automatic 
	 * layout process
	 * 
	 * @return whether image rotation is allowed
	 */
	public static boolean isAutoLayoutAllowRotationEnabled()
	{
		return allowRotationEnabled;
	}
	
	/**
	 * Retrieves saved property values
	 */	
	private static void load()
	{
		// A missing key falls back to "true", so rotation is allowed unless it was saved as false;
		// any stored text other than "true" (ignoring case) reads as false.
		allowRotationEnabled = Boolean.valueOf(
				manager.getProperty(AUTOLAYOUT_ALLOW_ROTATION_ENABLED, Boolean.TRUE.toString()));
	}
	
	/**
	 * Sets whether autolayout should allow image rotation
	 * 
	 * @param b whether autolayout should allow image rotation
	 */
	public static void setAutoLayoutAllowRotationEnabled(boolean b)
	{
		// The field and the stored property are written together so the cached value and the file
		// never disagree.
		allowRotationEnabled = b;
		manager.setProperty(AUTOLAYOUT_ALLOW_ROTATION_ENABLED, Boolean.toString(b));
	}
}
