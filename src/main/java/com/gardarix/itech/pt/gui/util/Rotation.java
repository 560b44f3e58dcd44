package com.gardarix.itech.pt.gui.util;

/**
 * Utility that provides rotation - related constants and methods
 */
public class Rotation {
	
	/** Constant for no rotation */
	public static final int NONE = 0;
	
	/** Constant for clockwise rotation */
	public static final int CW = 1;
	
	/** Constant for 180 rotation */
	public static final int ONE80 = 2;
	
	/** Constant for counter-clockwise rotation */
	public static final int CCW = 3;
	
	/**
	 * Returns the appropriate rotation code based on the CW, ONE80, and CCW booleans.
	 * @param rotatedCW - is the image rotated CW?
	 * @param rotatedONE80 - is the image rotated ONE80?
	 * @param rotatedCCW - is the image rotated CCW?
	 * @return the appropriate rotation code
	 * @throws IllegalArgumentException if an invalid rotation combination is specified
	 */
	public static int getRotationCode (boolean rotatedCW, boolean rotatedONE80, boolean rotatedCCW){
		
		// Exactly one flag may be set, or none. Any two or more together throw.
		if (rotatedCW == false && rotatedONE80 == false && rotatedCCW == false)
			return NONE;
		
		if (rotatedCW == true && rotatedONE80 == false && rotatedCCW == false)
			return CW;
		
		if (rotatedCW == false && rotatedONE80 == true && rotatedCCW == false)
			return ONE80;
		
		if (rotatedCW == false && rotatedONE80 == false && rotatedCCW == true)
			return CCW;
		
		throw new IllegalArgumentException("Illegal combination of rotations from Job file");
	}
	
	/**
	 * Return a new Size2D object that flips the original size object in the case of a rotation 
	 * @param rotationCode - the rotation code
	 * @param origSize - the original size object
	 * @return - a new size2D object instance
	 */
	public static Size2D getSize(int rotationCode, Size2D origSize){
		
		Size2D newSize = new Size2D();
		
		// A quarter turn swaps width and height, while NONE, ONE80 and unknown codes keep them. A
		// new object is always returned.
		if (rotationCode == Rotation.CCW || rotationCode == Rotation.CW)
			// flip dimensions
			newSize.setSize(origSize.getHeight(), origSize.getWidth());
		else
			newSize.setSize(origSize.getWidth(), origSize.getHeight());
		
		return newSize;
	}
}
