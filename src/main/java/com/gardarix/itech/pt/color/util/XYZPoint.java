package com.gardarix.itech.pt.color.util;

import java.io.Serializable;

/**
 * Class representing an XYZPoint in the CIE XYZ color space.
 */
public class XYZPoint implements Serializable {

   /**
    * The coordinates are stored as given, with no range check. No setter exists, so a point keeps
    * the values it was built with.
    */
   private double x;
   private double y;
   private double z;

	/**
	 * Constructor to create an instance of this object using the
    * specified values.
	 *
	 * @param x Initial X value.
	 * @param y Initial Y value.
	 * @param z Initial Z value.
	 */
	public XYZPoint(double x, double y, double z) {
      // Arguments are taken in X, Y, Z order.
      this.x = x;
      this.y = y;
      this.z = z;
   }

	/**
	 * Returns the X value of this XYZPoint.
	 *
	 * @return double The X value of this XYZPoint.
	 */
	public double getX() {
		return x;
	}

	/**
	 * Returns the Y value of this XYZPoint.
	 *
	 * @return double The Y value of this XYZPoint.
	 */
	public double getY() {
		return y;
	}

	/**
	 * Returns the Z value of this XYZPoint.
	 *
	 * @return double The Z value of this XYZPoint.
	 */
	public double getZ() {
		return z;
	}
}
