package com.gardarix.itech.pt.color.util;

/**
 * An interface for calculating the color difference between two colors, 
 * expressed in the CIE L*a*b color space.
 */
public interface IDeltaE {
	
	/**
	 * Calculates the color difference between two colors, expressed in the CIE
	 * L*a*b color space.
	 *
	 * @param point1 The first LabPoint color to compare.
	 * @param point2 The second LabPoint color to compare.
	 * @return double The difference in the colors.
	 */
	public double calculateDeltaE(LabPoint point1, LabPoint point2);

	/**
	 * Returns the description of this delta E algorithm.
	 *
	 * @return String The description of this delta E algorithm.
	 */
	public String getDescription();

	/**
	 * Return the name of this IDeltaE implementation.
	 *
	 * @return String The name of this IDeltaE implementation.
	 */	
	public String getName();
	
}
