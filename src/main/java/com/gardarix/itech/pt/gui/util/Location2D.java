package com.gardarix.itech.pt.gui.util;

import java.awt.geom.Point2D;

/**
 * A location (x, y) as doubles, such as the origin of an image in its frame.
 */
public class Location2D extends Point2D.Double
{
	/**
	 * Constructor for the location (0, 0)
	 */
	public Location2D()
	{
		super();
	}

	/**
	 * Constructor with the coordinates
	 * 
	 * @param x the x coordinate
	 * @param y the y coordinate
	 */
	public Location2D(double x, double y)
	{
		super(x, y);
	}

	/**
	 * Create a copy of the given location
	 * 
	 * @param location the location to copy
	 */
	public Location2D(Point2D location)
	{
		// A null location throws NullPointerException here; any Point2D subclass can be copied, as
		// only getX and getY are read.
		this(location.getX(), location.getY());
	}
}
