package com.gardarix.itech.pt.gui.util;

import java.io.Serializable;

/**
 * A rectangle with its location and size as doubles, each of which can be set on its own.
 */
public class RectangleDouble implements Serializable
{
	/** Location of the rectangle */
	private double x;
	private double y;

	/** Size of the rectangle */
	private double width;
	private double height;

	/**
	 * Constructor with the location and the size
	 * 
	 * @param x the x coordinate
	 * @param y the y coordinate
	 * @param width the width
	 * @param height the height
	 */
	public RectangleDouble(double x, double y, double width, double height)
	{
		// Values are stored as given, with no check; a negative or NaN width or height is kept.
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public double getX()
	{
		return x;
	}

	public double getY()
	{
		return y;
	}

	public double getWidth()
	{
		return width;
	}

	public double getHeight()
	{
		return height;
	}

	/**
	 * Each setter changes one field alone, so moving the rectangle never changes its size.
	 */
	public void setX(double x)
	{
		this.x = x;
	}

	public void setY(double y)
	{
		this.y = y;
	}

	public void setWidth(double width)
	{
		this.width = width;
	}

	public void setHeight(double height)
	{
		this.height = height;
	}
}
