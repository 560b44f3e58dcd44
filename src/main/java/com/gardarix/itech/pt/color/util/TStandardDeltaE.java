package com.gardarix.itech.pt.color.util;

/**
 * Class that calculates the color difference between two vectors
 * in the LAB space using euclidean distance
 */
public class TStandardDeltaE implements IDeltaE {
    
   public static final String METHOD_NAME = "CIE 1976";

   /**
    * Calculates the euclidean distance between two color points.
    *
    * @param point1 The first point to compare.
    * @param point2 The second point to compare.
    * @return double The euclidean distance between the two points.
    */
   public double calculateDeltaE(LabPoint point1, LabPoint point2) {

      double dL = point1.getL() - point2.getL();
      double da = point1.getA() - point2.getA();
      double db = point1.getB() - point2.getB();
		// Plain Euclidean distance; it is symmetric, unlike the CMC and CIE94 measures.
		double result = Math.sqrt(dL * dL + da * da + db * db);
      return (result);
   }

   /**
    * Returns the description of this CIE Delta E algorithm.
    *
    * @return String The description of this CIE Delta E algorithm.
    */
   public String getDescription() {
      return ("CIE standard for the delta-E distance in a 3D color space");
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
	 * Return a string representation of this TStandardDeltaE.
	 *
	 * @return String The name of this delta method.
	 */
	public String toString() {
		return getName();
	}
	
}
