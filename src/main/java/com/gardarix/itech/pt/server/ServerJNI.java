/*
 * Loads the native library once per JVM and exposes native host, disk, file-permission and window
 * functions, plus two Java helpers built on them. The static blocks of other classes in this
 * package also call loadJNILibrary.
 */
package com.gardarix.itech.pt.server;

import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.logging.Logger;
import com.gardarix.itech.pt.props.ClientProperties;

import java.awt.Frame;
import java.awt.Window;
import java.io.File;

public final class ServerJNI
{
	private static final Logger LOGGER = new Logger("JniUtil");
	private static boolean jniLoaded = false;

	static
	{
		loadJNILibrary();
	}

	/**
	 * This is a utility class and cannot be instantiated.
	 */
	private ServerJNI()
	{
	}

	public static native int getFreeMegabytes(String startingPath);

	public static native int getHostID();

	public static String getHostIDString()
	{
		int i;

		// Pads the hex form to 8 digits; for example, 0x1A2B gives "1a2b", and four zeros are
		// prepended to make "00001a2b". A negative ID already has 8 digits.
		String host = Integer.toHexString(ServerJNI.getHostID());
		int len = host.length();
		for (i = 8; i > len; i--)
		{
			host = "0".concat(host);
		}
		return host;
	}

	public static native int getTotalMegabytes(String startingPath);

	public static native int getWindowHandle(Window w);

	/**
	 * Loads only when os.name starts with "WINDOWS", ignoring case, and the library file exists
	 * under the execute path. Otherwise jniLoaded stays false, each later call tries again, and
	 * the native methods stay unlinked.
	 */
	protected static void loadJNILibrary()
	{
		if (!jniLoaded)
		{
			new Frame();

			String os = System.getProperty("os.name");

			String pathStr = FileUtilities.getNormalizedPath(
				ClientProperties.getExecutePath(), "ServerJNI.dll");

			if (os.toUpperCase().startsWith("WINDOWS"))
			{
				if (new File(pathStr).exists())
				{
					System.load(pathStr);
					// Report the library search paths
					LOGGER.debug("JAVA PATH: " + System.getProperty("java.library.path"));
					LOGGER.debug("JNI PATH:  " + System.getProperty("lax.nl.env.PATH"));
					jniLoaded = true;
				}
			}
		}
	}

	public static native boolean setReadOnly(String file);

	public static native boolean setReadWrite(String file);

	public static native boolean setSHMProtectionString(String protStr);

	public static native void setWindowAlwaysOnTop(int winID);

	/**
	 * Converts the window to a native handle and passes it to the int overload.
	 */
	public static void setWindowAlwaysOnTop(Window w)
	{
		setWindowAlwaysOnTop(getWindowHandle(w));
	}
}
