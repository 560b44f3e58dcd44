package com.gardarix.itech.pt.color;

import com.gardarix.itech.pt.color.util.CMYKPoint;
import com.gardarix.itech.pt.color.util.LabPoint;

import java.awt.Color;
import java.io.Serializable;

/**
 * Object wrapper representing an individual point in a spot color trace.
 */
public class SpotColorTracePoint implements Serializable {
	
	/**
	 * Package-private fields; the cmyk field is null unless a CMYK constructor was used.
	 */
	Color rgb;
	LabPoint lab;
	CMYKPoint cmyk;

	/**
	 * Constructor to create an instance of SpotColorTracePoint using the
	 * specified values
	 *
	 * @param labPoint The lab value for the spot color.
	 * @param rgbColor The rgb value for the spot color.
	 */
	public SpotColorTracePoint(LabPoint labPoint, Color rgbColor) {
		// The references are stored without copying, so later changes to the arguments show
		// through.
		this.lab = labPoint;
		this.rgb = rgbColor;
	}

	/**
	 * Constructor to create an instance of SpotColorTracePoint using the
	 * specified values.
	 *
	 * @param labPoint The lab value for the spot color.
	 * @param rgbColor The rgb value for the spot color.
	 * @param cmykPoint The cmyk value for the spot color.
	 */
	public SpotColorTracePoint(LabPoint labPoint, Color rgbColor, CMYKPoint cmykPoint) {
		this.lab = labPoint;
		this.rgb = rgbColor;
		this.cmyk = cmykPoint;
	}

	/**
	 * Constructor to create an instance of SpotColorTracePoint using the
	 * specified values.
	 *
	 * @param LAB The lab value for the spot color.
	 * @param MRGB The rgb value for the spot color.
	 */
	public SpotColorTracePoint(double[] LAB, int[] MRGB) {
		// Only the first three elements of each array are read; shorter arrays throw
		// ArrayIndexOutOfBoundsException. Color requires values in 0..255.
		this(new LabPoint(LAB[0], LAB[1], LAB[2]), new Color(
			MRGB[0], MRGB[1], MRGB[2]));
	}

	/**
	 * Constructor to create an instance of SpotColorTracePoint using the
	 * specified values.
	 *
	 * @param LAB The lab value for the spot color.
	 * @param MRGB The rgb value for the spot color.
	 * @param CMYK The cmyk value for the spot color.
	 */
	public SpotColorTracePoint(double[] LAB, int[] MRGB, int[] CMYK) {
		// CMYK needs at least four elements; any extra elements are ignored.
		this(new LabPoint(LAB[0], LAB[1], LAB[2]), new Color(
			MRGB[0], MRGB[1], MRGB[2]), new CMYKPoint(
			CMYK[0], CMYK[1], CMYK[2], CMYK[3]));
	}

	/**
	 * Returns the CMYKPoint for this SpotColorTracePoint.
	 *
	 * @return CMYKPoint The CMYKPoint for this SpotColorTracePoint.
	 */
	public CMYKPoint getCmyk() {
		return cmyk;
	}

	/**
	 * Returns the LAB LabPoint for this SpotColorTracePoint.
	 *
	 * @return LabPoint The LabPoint for this SpotColorTracePoint.
	 */
	public LabPoint getLab() {
		return lab;
	}

	/**
	 * Returns the RGB Color for this SpotColorTracePoint.
	 *
	 * @return Color The RGB Color for this SpotColorTracePoint.
	 */
	public Color getRgb() {
		return rgb;
	}

	/**
	 * Return whether this SpotColorTracePoint has CMYK data or not.
	 *
	 * @return boolean True if this SpotColorTracePoint contains CMYK data.
	 */
	public boolean hasCmyk() {
		// False for points built with the two-argument constructors.
		return cmyk != null;
	}
}
