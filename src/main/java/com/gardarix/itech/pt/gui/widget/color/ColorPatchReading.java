package com.gardarix.itech.pt.gui.widget.color;

import com.gardarix.itech.pt.color.ColorUtilClient;
import com.gardarix.itech.pt.color.util.DensityPoint;
import com.gardarix.itech.pt.color.util.LabPoint;
import com.gardarix.itech.pt.color.util.Spectrum;
import com.gardarix.itech.pt.color.util.XYZPoint;
import com.gardarix.itech.pt.io.Clb;

import java.awt.Color;

/**
 * Reading for a ColorPatch.
 */
public class ColorPatchReading {

	/** The laborate point reading. */
	private LabPoint Lab;

	/** The spectrum reading. */
	private Spectrum spectrum;

	/** The Color in RGB form of the reading. */
	private Color RGB;

	/** The XYZ reading for the patch */
	private XYZPoint xyz;

	/** The DensityPoint reading */
	private DensityPoint density;

	/**
	 * Create a new ColorPatchReading from the given CLB file. If the CLB file
	 * holds no RGB values, the RGB value is calculated from the Lab value.
	 * 
	 * @param clb The CLB file.
	 * @param index The index of the desired reading in the clb file.
	 * @throws Exception If an error occurs.
	 */
	public ColorPatchReading(int index, Clb clb) throws Exception {
		// The Lab value is always read; RGB comes from the file when present, otherwise it is
		// converted from Lab by the server color utility.
		this.Lab = clb.getLab(index);
		if(clb.hasRgb()){
			RGB = clb.getRgb(index);
		} else {
			RGB = ColorUtilClient.getServerColorUtil().labToRgb(Lab);
		}
		// Optional values are only set when the file has them and stay null otherwise, which the
		// has... methods report.
		if(clb.hasSpectrum()){
			this.spectrum = clb.getSpectrum(index);
		}
		if(clb.hasXYZ()){
			this.xyz = clb.getXYZ(index);
		}
		if(clb.hasDensity()){
			this.density = clb.getDensity(index);
		}
	}

	/**
	 * Create a new ColorPatchReading
	 * 
	 * @param lab
	 *            The laborate point reading.
	 * @param spectrum
	 *            The spectrum reading.
	 * @param RGB
	 *            The Color in RGB form of the reading.
	 */
	public ColorPatchReading(LabPoint lab, Spectrum spectrum, Color RGB) {
		// Neither constructor sets XYZ or density; they stay null until the setters are used.
		this.Lab = lab;
		this.spectrum = spectrum;
		this.RGB = RGB;
	}

	/**
	 * Creates a new ColorPatchReading.
	 * 
	 * @param lab
	 *            The laborate point reading.
	 * @param RGB
	 *            The RGB reading
	 */
	public ColorPatchReading(LabPoint lab, Color RGB) {
		// Spectrum stays null here.
		this.Lab = lab;
		this.RGB = RGB;
	}

	/**
	 * Gets the DensityPoint reading
	 * 
	 * @return The DensityPoint reading
	 */
	public DensityPoint getDensity() {
		return this.density;
	}

	/**
	 * Gets the laborate point for the reading.
	 * 
	 * @return The laborate point for the reading.
	 */
	public LabPoint getLab() {
		return Lab;
	}

	/**
	 * The Color in RGB form of the reading.
	 * 
	 * @return The Color in RGB form corresponding to the reading.
	 */
	public Color getRGB() {
		return RGB;
	}

	/**
	 * Gets the spectrum reading.
	 * 
	 * @return The spectrum reading.
	 */
	public Spectrum getSpectrum() {
		return spectrum;
	}

	/**
	 * Gets the XYZ reading for the patch
	 * 
	 * @return The XYZ reading for the patch
	 */
	public XYZPoint getXYZ() {
		return this.xyz;
	}

	/**
	 * Does it have density
	 * 
	 * @return True if it has any density
	 */
	public boolean hasDensity() {
		return this.density != null;
	}

	/**
	 * Does it have spectrum
	 * 
	 * @return True if it has any spectrum
	 */
	public boolean hasSpectrum() {
		return spectrum != null;
	}

	/**
	 * Does it have XYZ values.
	 * 
	 * @return True if it has any XYZ values.
	 */
	public boolean hasXYZ() {
		return this.xyz != null;
	}

	/**
	 * Sets the DensityPoint reading
	 * 
	 * @param density The DensityPoint reading for the patch
	 */
	public void setDensity(DensityPoint density) {
		this.density = density;
	}

	/**
	 * Sets the spectrum reading.
	 * 
	 * @param spectrum The spectrum reading.
	 */
	public void setSpectrum(Spectrum spectrum) {
		this.spectrum = spectrum;
	}

	/**
	 * Sets the XYZ reading for the patch
	 * 
	 * @param xyz The XYZPoint reading
	 */
	public void setXYZ(XYZPoint xyz) {
		this.xyz = xyz;
	}
}
