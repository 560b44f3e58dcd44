package com.gardarix.itech.pt.color.util;

/**
 * Class that calculates the color difference using CIE standard in both the
 * LAB and LCH color spaces.
 */
public class CIE1994DeltaE implements IDeltaE {
	
	public static final String METHOD_NAME = "CIE 1994";
	
	static final double KL = 1.0;
	static final double KC = 1.0;
	static final double KH = 1.0;
	static final double K1 = 0.045;
	static final double K2 = 0.015;

	/**
	 * Calculates the delta E between two color points using CIE94 logic.
	 *
	 * @param point1 The first point to compare.
	 * @param point2 The second point to compare.
	 * @return double The delta E value between the two points based on the
	 *		 CIE94 standard formula.
    */
	public double calculateDeltaE(LabPoint point1, LabPoint point2) {
		
		//chroma of each point
		double C1 = Math.sqrt((point1.getA() * point1.getA()) + (
			point1.getB() * point1.getB()));
		// C2 from the second point sets the weights, so swapping the arguments can change the
		// result.
		double C2 = Math.sqrt((point2.getA() * point2.getA()) + (
			point2.getB() * point2.getB()));

		//weighting factors
		double SL = 1.0;
		// SL stays 1 and KL/KC/KH are not applied, as all three weights equal 1.0.
		double SC = 1.0 + (K1 * C2);
		double SH = 1.0 + (K2 * C2);
		
		//variation in lightness
		double dL = point2.getL() - point1.getL();
		
		//variation in chroma
		double dC = C2 - C1;

		//variation in hue
		double dA = point2.getA() - point1.getA();
		double dB = point2.getB() - point1.getB();		
		// Clamped at 0 because rounding can make the squared hue difference slightly negative.
		double dH = Math.sqrt(Math.max((dA * dA) + (dB * dB) - (
			dC * dC), 0.0));

		//color difference
		double deltaE = Math.sqrt(((dL / SL) * (dL / SL)) + 
			((dC / SC) * (dC / SC)) + ((dH / SH) * (dH / SH)));

		return (deltaE);	
	}

	/**
	 * Returns the description of this delta E algorithm.
	 *
	 * @return String The description of this delta E algorithm.
	 */
	public String getDescription() {
		return ("CIE standard for delta-E based on lightness, chroma and hue "
			+ "weights");
	}

	/**
	 * Return the name of this IDeltaE implementation.
	 *
	 * @return String The name of this IDeltaE implementation.
	 */	
	public String getName() {
		return METHOD_NAME;
	}

	/**
	 * Return a string representation of this CIE1994DeltaE.
	 *
	 * @return String The name of this delta method.
	 */
	public String toString() {
		return getName();
	}
	
}
