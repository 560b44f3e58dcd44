package com.gardarix.itech.pt.gui.widget.color;

import com.gardarix.itech.pt.color.util.CMYKPoint;
import com.gardarix.itech.pt.color.util.LabPoint;

import java.awt.Color;

/**
 * A reference (printed) patch from a color target.
 */
public class ColorPatchReference {

	/** The CMYK Point for the patch. */
	private CMYKPoint CMYK;

	/** The laborate value of the patch. */
	private LabPoint Lab;

	/** The RGB value of the patch. */
	private Color RGB;

	/**
	 * Creates a new ColorPatchReference.
	 * 
	 * @param CMYK
	 *            The CMYK Point for the patch.
	 * @param Lab
	 *            The laborate value of the patch.
	 * @param RGB
	 *            The RGB value of the patch.
	 */
	public ColorPatchReference(CMYKPoint CMYK, LabPoint Lab, Color RGB) {
		this.CMYK = CMYK;
		this.Lab = Lab;
		this.RGB = RGB;
	}

	/**
	 * Creates a new ColorPatchReference.
	 * 
	 * @param cmyk
	 *            The CMYK Point for the patch.
	 * @param RGB
	 *            The RGB value of the patch.
	 */
	public ColorPatchReference(CMYKPoint cmyk, Color RGB) {
		// Lab stays null with this constructor, so hasLab() is false and the patch draws no delta
		// E text.
		CMYK = cmyk;
		this.RGB = RGB;
	}

	/**
	 * Gets the CMYK point.
	 * 
	 * @return The CMYK point.
	 */
	public CMYKPoint getCMYK() {
		return CMYK;
	}

	/**
	 * Gets the Lab value for the patch.
	 * 
	 * @return The LabPoint for the patch.
	 */
	public LabPoint getLab() {
		return Lab;
	}

	/**
	 * Gets the RGB value for the patch.
	 * 
	 * @return The RGB value for the patch.
	 */
	public Color getRGB() {
		return RGB;
	}

	/**
	 * Whether the given patch has a laborate point.
	 * 
	 * @return True if the given patch has a laborate point.
	 */
	public boolean hasLab() {
		return Lab != null;
	}
}
