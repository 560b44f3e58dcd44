package com.gardarix.itech.pt.color.util;

import java.io.Serializable;

/**
 * Class representing a LABPoint in the LAB color space.
 */
public class LabPoint implements Serializable {

	/**
	 * Shared mutable instances: calling a setter on BLACK or WHITE changes them for every user.
	 */
	public static final LabPoint BLACK = new LabPoint(0.0, 0.0, 0.0);
	public static final LabPoint WHITE = new LabPoint(100.0, 0.0, 0.0);

   private double L;
   private double a;
   private double b;
		
	/**
	 * Constructor to create an instance of this object using the
    * specified values.
	 *
	 * @param L Initial L value.
	 * @param a Initial a value.
	 * @param b Initial b value.
	 */
	public LabPoint(double L, double a, double b) {
      this.L = L;
      this.a = a;
      this.b = b;
   }
	
	/**
	 * Constructor to create an instance of this object by copying the values
	 * of the specified object.
	 *
	 * @param pt The LabPoint to be duplicated.
	 **/
   public LabPoint(LabPoint pt) {
      this(pt.L, pt.a, pt.b);
   }
	
	/**
    	 * Returns a boolean if the other object is of type LabPoint and 
	 * matches this object.
	 *
	 * @param other The specified object to be compared.
	 * @return boolean True if the specified object is equals this object, 
	 * 			 otherwise false.
	 */
	public boolean equals(Object other) {
		boolean equal = false;
      if (other instanceof LabPoint) {
         LabPoint pt = (LabPoint) other;
         // Exact double comparison; points that differ only by rounding are not equal.
         equal = (pt.L == L && pt.a == a && pt.b == b);
      }
		return equal;
   }
	
	/**
	 * Returns the a value of this LabPoint.
	 *
	 * @return double The a value of this LabPoint.
	 */
	public double getA() {
		return a;
	}
	
	/**
	 * Returns the b value of this LabPoint.
	 *
	 * @return double The b value of this LabPoint.
	 */
	public double getB() {
		return b;
	}
	
	/**
	 * Returns the L value of this LabPoint.
	 *
	 * @return double The L value of this LabPoint.
	 */
	public double getL() {
		return L;
	}
	
	/**
	 * Return the hash code of this LabPoint which is based on its
	 * L, a, and b values
	 *
	 * @return int The hash code of this LabPoint.
	 */
    	public int hashCode() {
        
		Double dL = new Double(L);
		Double da = new Double(a);
		Double db = new Double(b);
		// Double hashing makes 0.0 and -0.0 hash differently, matching Double.equals but not the
		// == used in equals.
		return (dL.hashCode() + da.hashCode() + db.hashCode());
	}
	
	/**
	 * Sets the a value of this LabPoint.
	 *
	 * @param a The a value of this LabPoint.
	 */
	 public void setA(double a) {
		this.a = a;
	}
	
	/**
	 * Sets the b value of this LabPoint.
	 *
	 * @param b The b value of this LabPoint.
	 */
	 public void setB(double b) {
		this.b = b;
	}
	
	/**
	 * Sets the L value of this LabPoint.
	 *
	 * @param L The L value of this LabPoint.
	 */
	 public void setL(double L) {
		this.L = L;
	}
	
   /**
	 * Return a String representation of this LabPoint.
	 *
	 * @return String The string form of this LabPoint.
	 */
	public String toString() {
		return  new StringBuffer("LabPoint (")
			.append(L)
			.append(", ")
			.append(a)
			.append(", ")
			.append(b)
			.append(")").toString();
	}
}
