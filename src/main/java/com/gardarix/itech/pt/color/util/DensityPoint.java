package com.gardarix.itech.pt.color.util;

import java.io.Serializable;

/**
 * Class representing a density reading through the red, green, blue and
 * visual filters.
 */
public class DensityPoint implements Serializable {

   /**
    * The four readings are stored exactly as given. The constructor checks no range or sign, so
    * negative values and NaN are kept. No setter exists, so a point never changes after it is
    * made.
    */
   private double red;
   private double green;
   private double blue;
   private double visible;

	/**
	 * Constructor to create an instance of this object using the
    * specified values.
	 *
	 * @param red Initial red filter density.
	 * @param green Initial green filter density.
	 * @param blue Initial blue filter density.
	 * @param visible Initial visual filter density.
	 */
	public DensityPoint(double red, double green, double blue, double visible) {
      // Each argument goes to the field of the same name. Swapping two arguments at a call site
      // compiles without error.
      this.red = red;
      this.green = green;
      this.blue = blue;
      this.visible = visible;
   }

	/**
	 * Returns the red filter density of this DensityPoint.
	 *
	 * @return double The red filter density.
	 */
	public double getRed() {
		return red;
	}

	/**
	 * Returns the green filter density of this DensityPoint.
	 *
	 * @return double The green filter density.
	 */
	public double getGreen() {
		return green;
	}

	/**
	 * Returns the blue filter density of this DensityPoint.
	 *
	 * @return double The blue filter density.
	 */
	public double getBlue() {
		return blue;
	}

	/**
	 * Returns the visual filter density of this DensityPoint.
	 *
	 * @return double The visual filter density.
	 */
	public double getVisible() {
		return visible;
	}
}
