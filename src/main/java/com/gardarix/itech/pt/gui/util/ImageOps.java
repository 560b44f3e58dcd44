package com.gardarix.itech.pt.gui.util;

import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * Utility that provides means to rotate images.
 */
public class ImageOps {
	/**
	 * Rotate the given image to its un-rotated state based on the given rotationMethod which represents how to unrotate the image
	 * The rotationMethod should be either Rotation.CW, Rotation.CCW, Rotation.ONE80 or Rotation.NONE
	 * @param image the image to rotate
	 * @param rotationMethod - the rotation method
	 * @return the new image
	 * @throws IllegalArgumentException if an incorrect rotationMethod is specified
	 */
	public static Image getUnRotatedImage(Image image, int rotationMethod) {
		// Any code outside the four Rotation constants is rejected before dispatch, so the final
		// else branch only ever sees Rotation.NONE.
		if ((rotationMethod != Rotation.CW) && (rotationMethod != Rotation.CCW) && (rotationMethod != Rotation.ONE80) 
				&& (rotationMethod != Rotation.NONE))
			throw new IllegalArgumentException("rotationMethod must be either Rotation.CW, Rotation.CCW, Rotation.ONE80 or Rotation.NONE");
		
		// Undoing a rotation applies the opposite turn: an image stored rotated CW is turned CCW,
		// and CCW is turned CW. ONE80 is its own inverse.
		if (rotationMethod == Rotation.CW)
			return rotateImageCounterClockwise(image);
		else if (rotationMethod == Rotation.CCW)
			return rotateImageClockwise(image);
		else if (rotationMethod == Rotation.ONE80)
			return rotateImage180(image);
		else
			return image;
	}
	
	/**
	 * Rotate the given image based on the given rotationMethod which represents how to rotate the image
	 * The rotationMethod should be either Rotation.CW, Rotation.CCW, Rotation.ONE80 or Rotation.NONE
	 * @param image the image to rotate
	 * @param rotationMethod - the rotation method
	 * @return the new image
	 * @throws IllegalArgumentException if an incorrect rotationMethod is specified
	 */
	public static Image rotateImage(Image image, int rotationMethod){
		// Same check as getUnRotatedImage, but here each code applies its own direction instead of
		// the opposite one.
		if (rotationMethod != Rotation.CW && rotationMethod != Rotation.CCW && rotationMethod != Rotation.ONE80 && rotationMethod != Rotation.NONE)
			throw new IllegalArgumentException("Illegal rotation: " + rotationMethod + ".");
		
		// Rotation.NONE returns the very same Image instance, not a copy, so callers must not
		// assume they own a new image.
		if (rotationMethod == Rotation.CW)
			return rotateImageClockwise(image);
		else if (rotationMethod == Rotation.CCW)
			return rotateImageCounterClockwise(image);
		else if (rotationMethod == Rotation.ONE80)
			return rotateImage180(image);
		else
			return image;
	}
	
	/**
	 * Rotate the given image by 180 degrees
	 * @param image the image to rotate
	 * @return the new image
	 */
	public static Image rotateImage180(Image image){
		// The source is first drawn into a TYPE_INT_ARGB buffer so that any Image, not only a
		// BufferedImage, can be read pixel by pixel with getRGB. getWidth(null) returns -1 while
		// the size is still unknown, which the BufferedImage constructor rejects.
		BufferedImage bImage = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
		bImage.getGraphics().drawImage(image, 0, 0, null);
		// A half turn keeps the dimensions, so the target has the same width and height as the
		// source.
		BufferedImage newBImage = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
		
		// Source (x,y) maps to (w-1-x, h-1-y). For a 4x3 image, (0,0) goes to (3,2).
		for (int y=0; y<bImage.getHeight(); y++)
			for (int x=0; x<bImage.getWidth(); x++)
				newBImage.setRGB(newBImage.getWidth()-x-1, newBImage.getHeight()-y-1, bImage.getRGB(x,y));
		
		return newBImage;
	}
	
	/**
	 * Rotate the given image by 90 degrees clockwise
	 * @param image the image to rotate
	 * @return the new image
	 */
	public static Image rotateImageClockwise(Image image){
		BufferedImage bImage = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
		bImage.getGraphics().drawImage(image, 0, 0, null);
		// A quarter turn swaps dimensions, so a 4x3 source gives a 3x4 target.
		BufferedImage newBImage = new BufferedImage(image.getHeight(null), image.getWidth(null), BufferedImage.TYPE_INT_ARGB);
		
		// Clockwise: source (x,y) maps to (newWidth-1-y, x). For a 4x3 source, (0,0) goes to
		// (2,0), the top right corner.
		for (int y=0; y<bImage.getHeight(); y++)
			for (int x=0; x<bImage.getWidth(); x++)
				newBImage.setRGB(newBImage.getWidth()-y-1, x, bImage.getRGB(x,y));
		
		return newBImage;
	}
	
	/**
	 * Rotate the given image by 90 degrees counter-clockwise
	 * @param image the image to rotate
	 * @return the new image
	 */
	public static Image rotateImageCounterClockwise(Image image){
		BufferedImage bImage = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
		bImage.getGraphics().drawImage(image, 0, 0, null);
		// Width and height swap, as for the clockwise turn.
		BufferedImage newBImage = new BufferedImage(image.getHeight(null), image.getWidth(null), BufferedImage.TYPE_INT_ARGB);
		
		// Counter-clockwise: source (x,y) maps to (y, newHeight-1-x). For a 4x3 source, (0,0) goes
		// to (0,3), the bottom left corner.
		for (int y=0; y<bImage.getHeight(); y++)
			for (int x=0; x<bImage.getWidth(); x++)
				newBImage.setRGB(y, newBImage.getHeight()-x-1, bImage.getRGB(x,y));
		
		return newBImage;
	}
}
