package com.gardarix.itech.pt.gui.util;

import com.gardarix.itech.pt.util.PropertyManager;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Utility that provides means to store sizes of objects.
 */
public abstract class MediaSize
{
	/** Manager of the application properties */
	protected PropertyManager manager;

	/** Property to store size */
	protected String SIZE_PROPERTY = "MediaSize.size";

	/** Property to store width */
	protected String WIDTH_PROPERTY = "MediaSize.width";

	/** Property to store height */
	protected String HEIGHT_PROPERTY = "MediaSize.height";

	/** Predefined sizes by name */
	private static final Map SIZE_MAP = new TreeMap();
	/**
	 * These are ISO A and B sizes in centimetres, width by height in portrait orientation. keySet
	 * is sorted because the map is a TreeMap.
	 */
	static
	{
		SIZE_MAP.put("A0", new Size2D(84.1, 118.9));
		SIZE_MAP.put("A1", new Size2D(59.4, 84.1));
		SIZE_MAP.put("A2", new Size2D(42.0, 59.4));
		SIZE_MAP.put("A3", new Size2D(29.7, 42.0));
		SIZE_MAP.put("A4", new Size2D(21.0, 29.7));
		SIZE_MAP.put("A5", new Size2D(14.8, 21.0));
		SIZE_MAP.put("A6", new Size2D(10.5, 14.8));
		SIZE_MAP.put("A7", new Size2D(7.4, 10.5));
		SIZE_MAP.put("B0", new Size2D(100.0, 141.4));
		SIZE_MAP.put("B1", new Size2D(70.7, 100.0));
		SIZE_MAP.put("B2", new Size2D(50.0, 70.7));
		SIZE_MAP.put("B3", new Size2D(35.3, 50.0));
		SIZE_MAP.put("B4", new Size2D(25.0, 35.3));
		SIZE_MAP.put("B5", new Size2D(17.6, 25.0));
		SIZE_MAP.put("B6", new Size2D(12.5, 17.6));
		SIZE_MAP.put("B7", new Size2D(8.8, 12.5));
		SIZE_MAP.put("B8", new Size2D(6.2, 8.8));
		SIZE_MAP.put("B9", new Size2D(4.4, 6.2));
	}

	/**
	 * Default constructor which simply gets an instance of the PropertyManager
	 */
	public MediaSize()
	{
		this.manager = PropertyManager.getInstance();
	}

	/**
	 * Gets the stored size (for the <code>Custom</code> size name, the stored width and height are used; otherwise
	 * the predefined size of that name)
	 * 
	 * @return the size
	 */
	public Size2D getStoredSize()
	{
		final String sizeName = getStoredSizeName();

		// Only "Custom" reads the stored width and height, which default to 81 by 112.
		if (sizeName.equals("Custom"))
		{
			// we have a custom size
			final double width = Double.parseDouble(manager.getProperty(WIDTH_PROPERTY, "81"));
			final double height = Double.parseDouble(manager.getProperty(HEIGHT_PROPERTY, "112"));

			return new Size2D(width, height);
		}

		// An unknown name returns null.
		return (Size2D)SIZE_MAP.get(sizeName);
	}

	/**
	 * Gets the name of the stored size
	 * 
	 * @return the name of the stored size (<code>A4</code>, <code>A3</code>, <code>Custom</code>, ...)
	 */
	public String getStoredSizeName()
	{
		// With no stored setting, "A7" is used.
		return manager.getProperty(SIZE_PROPERTY, "A7");
	}

	/**
	 * Returns the keys of the predefined media/print sizes.
	 * 
	 * @return a set of keys
	 */
	public static Set keySet()
	{
		return SIZE_MAP.keySet();
	}

	/**
	 * Sets the stored size
	 * 
	 * @param size the size to store
	 */
	public void setStoredSize(final Size2D size)
	{
		// Only stores width and height. The size name must be set to "Custom" separately for
		// getStoredSize to use them.
		manager.setProperty(WIDTH_PROPERTY, String.valueOf(size.getWidth()));
		manager.setProperty(HEIGHT_PROPERTY, String.valueOf(size.getHeight()));
	}

	/**
	 * Sets the name of the stored size
	 * 
	 * @param sizeName the name of the size
	 */
	public void setStoredSizeName(final String sizeName)
	{
		manager.setProperty(SIZE_PROPERTY, sizeName);
	}
}
