package com.gardarix.itech.pt.color.util;

/**
 * Class that calculates the delta h between two colors in the
 * LAB space. 
 */
public class CIEDeltaH {
    
   public static final String METHOD_NAME = "CIE DeltaH";
	
	/**
	 * Calculates the delta H between two color points.
	 *
	 * @param point1 The first point to compare.
	 * @param point2	The second point to compare.
	 * @param deltaEnergy The delta E value between the two points.
	 * @return double The delta H value between the two points based on the
	 *		 CIE standard formula.
    */
	public static double calculateDeltaH(LabPoint point1, LabPoint point2, 
		 double deltaEnergy) {
		
		double C1 = Math.sqrt((point1.getA() * point1.getA()) + 
          (point1.getB() * point1.getB()));
		double C2 = Math.sqrt((point2.getA() * point2.getA()) + 
			 (point2.getB() * point2.getB()));
		
		double dL = point2.getL() - point1.getL();
		double dC = C2 - C1;

		// Works back from a given delta E; a delta E smaller than the lightness and chroma
		// differences gives 0 here, not NaN.
		double dH = Math.sqrt(Math.max((deltaEnergy * deltaEnergy) - 
			 (dL * dL) - (dC * dC), 0.0));
		
		return dH;
	}

	/**
	 * Returns the description of this CIE delta H  algorithm.
	 *
	 * @return String The description of this CIE delta H algorithm.
	 */
	public String getDescription() {
		return ("CIE standard for delta-H based on lightness, chroma and "
       + "Delta-E");
	}

	/**
	 * Return the name of this delta H implementation.
	 *
	 * @return String The name of this delta H implementation.
	 */	
	public String getName() {
		return METHOD_NAME;
	}

	/**
	 * Return a string representation of this delta H.
	 *
	 * @return String The name of this delta method.
	 */
	public String toString() {
		return getName();
	}
}
