package com.gardarix.itech.pt.color.util;

import java.io.Serializable;

/**
 * Class representing a CMYKPoint in the CMYK color space.
 */
public class CMYKPoint implements Serializable {

   private int c;
   private int m;
   private int y;
   private int k;
		
	/**
	 * Constructor to create an instance of this object using the
    * specified values.
	 *
	 * @param c Initial c value.
	 * @param m Initial m value.
	 * @param y Initial y value.
	 * @param k Initial k value.
	 */
	public CMYKPoint(int c, int m, int y, int k) {
      this.c = c;
      this.m = m;
      this.y = y;
      this.k = k;
   }
	
	/**
	 * Constructor to create an instance of this object by copying the values
	 * of the specified object.
	 *
	 * @param cmyk The CMYKPoint to be duplicated.
	 **/
   public CMYKPoint(CMYKPoint cmyk) {
      // A field-by-field copy; later setters on either point do not affect the other.
      this(cmyk.c, cmyk.m, cmyk.y, cmyk.k);
   }
	
	/**
    	 * Returns a boolean if the other object is of type CMYKPoint and 
	 * matches this object.
	 *
	 * @param other The specified object to be compared.
	 * @return boolean True if the specified object is equals this object, 
	 * 			 otherwise false.
	 */
	public boolean equals(Object other) {
		boolean equal = false;
      if (other instanceof CMYKPoint) {
         CMYKPoint pt = (CMYKPoint) other;
         // Must agree with hashCode; both use all four components.
         equal = (pt.c == c && pt.m == m && pt.y == y && pt.k == k);
      }
		return equal;
   }
	
	/**
	 * Returns the c value of this CMYKPoint.
	 *
	 * @return int The c value of this CMYKPoint.
	 */
	public int getC() {
		return c;
	}
	
	/**
	 * Returns the K value of this CMYKPoint.
	 *
	 * @return int The k value of this CMYKPoint.
	 */
	public int getK() {
		return k;
	}
	
	/**
	 * Returns the m value of this CMYKPoint.
	 *
	 * @return int The m value of this CMYKPoint.
	 */
	public int getM() {
		return m;
	}
	
	/**
	 * Returns the y value of this CMYKPoint.
	 *
	 * @return int The y value of this CMYKPoint.
	 */
	public int getY() {
		return y;
	}
	
	/**
	 * Return the hash code of this CMYKPoint which is based on its
	 * c, m, y, and k values
	 *
	 * @return int The hash code of this CMYKPoint.
	 */
    	public int hashCode() {
        
		Double dC = new Double(c);
		Double dm = new Double(m);
		Double dy = new Double(y);
		Double dk = new Double(k);
		// Summing the hashes means permuted values such as (1,0,0,0) and (0,1,0,0) collide;
		// equality is still decided by equals.
		return (dC.hashCode() + dm.hashCode() + dy.hashCode() + 
			 dk.hashCode());
	}

   /**
    * Return whether this point is the lowest possible value (0,0,0,0)
    *
    * @return boolean True if the value is 0,0,0,0, and false otherwise.
    */
   public boolean isPaperPoint() {
      // True only when all four values are exactly zero.
      return (c == 0 && m == 0 && y == 0 && k == 0);
   }
	
	/**
	 * Sets the c value of this CMYKPoint.
	 *
	 * @param c The c value of this CMYKPoint.
	 */
	 public void setC(int c) {
		this.c = c;
	}
	
	/**
	 * Sets the k value of this CMYKPoint.
	 *
	 * @param k The k value of this CMYKPoint.
	 */
	 public void setK(int k) {
		this.k = k;
	}
	
	/**
	 * Sets the m value of this CMYKPoint.
	 *
	 * @param m The m value of this CMYKPoint.
	 */
	 public void setM(int m) {
		this.m = m;
	}
	
	/**
	 * Sets the y value of this CMYKPoint.
	 *
	 * @param y The y value of this CMYKPoint.
	 */
	 public void setY(int y) {
		this.y = y;
	}
	
   /**
	 * Return a String representation of this CMYKPoint.
	 *
	 * @return String The string form of this CMYKPoint.
	 */
	public String toString() {
		return  new StringBuffer("CMYKPoint (")
			.append(c)
			.append(", ")
			.append(m)
			.append(", ")
			.append(y)
			.append(", ")
			.append(k)
			.append(")").toString();
	}
}
