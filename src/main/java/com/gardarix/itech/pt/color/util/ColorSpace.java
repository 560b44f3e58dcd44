/*
 * Integer codes naming color spaces, from NONE at 0 through RGB at 12, each value distinct so
 * callers can compare codes directly.
 */
package com.gardarix.itech.pt.color.util;

/**
 * Interface containing constants for common color space definitions.
 */
public interface ColorSpace {

   public static final int NONE = 0;
   public static final int SPECTRAL = 1;
   public static final int XYZ = 2;
   public static final int CIE_LAB = 3;
   public static final int XY_Y = 4;
   public static final int S_RGB = 5;
   public static final int CIE_LUV = 6;
   public static final int AN_LAB = 7;
   public static final int CMC_LAB = 8;
   public static final int CIE94_LAB = 9;
   public static final int R_LAB = 10;
    
   /**
    * CMYK and RGB continue the numbering after R_LAB; any new constant needs an unused value to
    * keep codes distinct.
    */
   public static final int CMYK = 11;
   public static final int RGB = 12;

}
