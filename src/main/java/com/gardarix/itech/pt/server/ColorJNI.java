package com.gardarix.itech.pt.server;

import com.gardarix.itech.pt.color.SpotColor;

/**
 * Native colour operations; loading the class loads the shared native library first.
 */
public final class ColorJNI
{
	static
	{
		ServerJNI.loadJNILibrary();
	}

	/**
	 * This is a utility class and cannot be instantiated.
	 */
	private ColorJNI()
	{
	}

	public static native void generateCompositePreview(
		String calibFileName, SpotColor[] spotColors);
}
