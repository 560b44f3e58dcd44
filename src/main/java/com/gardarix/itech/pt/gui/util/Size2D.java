package com.gardarix.itech.pt.gui.util;

import java.io.Serializable;

/**
 * A width and a height as doubles (centimetres or millimetres, as the caller uses them).
 */
public class Size2D implements Serializable
{
	/** Width */
	private double width;

	/** Height */
	private double height;

	/**
	 * Constructor for a size of 0 by 0
	 */
	public Size2D()
	{
		this(0.0, 0.0);
	}

	/**
	 * Constructor with the width and the height
	 * 
	 * @param width the width
	 * @param height the height
	 */
	public Size2D(double width, double height)
	{
		// Every constructor stores its values through setSize.
		setSize(width, height);
	}

	/**
	 * Create a copy of the given size
	 * 
	 * @param size the size to copy
	 */
	public Size2D(Size2D size)
	{
		// The two doubles are copied, so later changes to either object do not reach the other; a
		// null size throws NullPointerException.
		this(size.getWidth(), size.getHeight());
	}

	/**
	 * @return the width
	 */
	public double getWidth()
	{
		return width;
	}

	/**
	 * @return the height
	 */
	public double getHeight()
	{
		return height;
	}

	/**
	 * Sets the width and the height
	 * 
	 * @param width the width
	 * @param height the height
	 */
	public void setSize(double width, double height)
	{
		this.width = width;
		this.height = height;
	}

	public String toString()
	{
		return "Size2D[" + width + " x " + height + "]";
	}
}
