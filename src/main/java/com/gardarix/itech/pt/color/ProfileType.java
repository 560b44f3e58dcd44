package com.gardarix.itech.pt.color;

import com.gardarix.itech.pt.io.InvalidFileFormatException;

import java.io.Serializable;

/**
 * This class describes the profile type of ICC profiles and color match profiles.
 */
public class ProfileType implements Serializable {

	private static final int FILE_TYPE_CHARACTERIZATION = 0;
	private static final int FILE_TYPE_ICC_PROFILE		= 1;

	private static final int COLOR_SPACE_CMYK = 0;
	private static final int COLOR_SPACE_RGB  = 1;
	private static final int COLOR_SPACE_LAB  = 2;

	private int fileType;
	private int colorSpace;
	private int numColors;

	/**
	 * Codes are not checked here; an unknown fileType or colorSpace fails only when its getter is
	 * called.
	 */
	public ProfileType(int fileType, int colorSpace, int numColors) {
		this.fileType = fileType;
		this.colorSpace = colorSpace;
		this.numColors = numColors;
	}

	/** Return the type of the color space. */
	public String getColorSpace() throws InvalidFileFormatException {
		// Both getters throw the same message, so the text alone does not tell which code was
		// unknown.
		switch (colorSpace) {
			case COLOR_SPACE_CMYK:	return "CMYK";
			case COLOR_SPACE_RGB:	return "RGB";
			case COLOR_SPACE_LAB:	return "Lab";
			default:
				throw new InvalidFileFormatException("Unsupported Cromanet\u2122 profile.");
		}
	}

	/** Return the file type. */
	public String getFileType() throws InvalidFileFormatException {
		switch (fileType) {
			case FILE_TYPE_CHARACTERIZATION:	return "Characterization";
			case FILE_TYPE_ICC_PROFILE:		return "ICC Profile";
			default:
				throw new InvalidFileFormatException("Unsupported Cromanet\u2122 profile.");
		}
	}

	/** Return the number of colors. */
	public int getNumberofColors() {
		// Returned as given; never checked against the color space.
		return numColors;
	}

}
