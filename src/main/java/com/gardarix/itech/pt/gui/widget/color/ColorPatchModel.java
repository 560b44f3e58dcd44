package com.gardarix.itech.pt.gui.widget.color;

import com.gardarix.itech.pt.color.ColorUtil;
import com.gardarix.itech.pt.color.ColorUtilClient;
import com.gardarix.itech.pt.color.util.DensityPoint;
import com.gardarix.itech.pt.color.util.LabPoint;
import com.gardarix.itech.pt.color.util.Spectrum;
import com.gardarix.itech.pt.color.util.XYZPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * The model underlying a ColorPatch.
 */
public class ColorPatchModel {

	/** The reference data for the patch. */
	private ColorPatchReference reference;

	/** The readings for the patch */
	private List readings = new ArrayList();

	/** The average reading for the patch */
	private ColorPatchReading average = null;

	/** The position of the patch in the color "grid" */
	private ColorPatchPosition position;

	/** The sample ID associated with the patch. */
	private int sampleID;

	/**
	 * Creates a new ColorPatchModel.
	 * 
	 * @param reference
	 *            The reference data for the patch.
	 */
	public ColorPatchModel(ColorPatchReference reference) {
		this(reference, new ColorPatchPosition(0, 0));
	}

	/**
	 * Creates a new ColorPatchModel.
	 * 
	 * @param reference
	 *            The reference data for the patch.
	 * @param position
	 *            The position in the color "grid" for this patch.
	 */
	public ColorPatchModel(ColorPatchReference reference,
			ColorPatchPosition position) {
		this(reference, position, 0);
	}

	/**
	 * Creates a new ColorPatchModel.
	 * 
	 * @param reference
	 *            The reference data for the patch.
	 * @param position
	 *            The position in the color "grid" for this patch.
	 * @param sampleID
	 *            The ID of the sample this ColorPatchModel is associated with.
	 */
	public ColorPatchModel(ColorPatchReference reference,
			ColorPatchPosition position, int sampleID) {
		this.reference = reference;
		this.position = position;
		this.sampleID = sampleID;
	}

	/**
	 * Adds a reading to the patch.
	 * 
	 * @param reading
	 *            The reading to add.
	 */
	public void addReading(ColorPatchReading reading) {
		readings.add(reading);
		// Any change to the readings drops the cached average so getReading() recomputes it.
		average = null;
	}

	/**
	 * Calculates the average reading.
	 * 
	 * @return The average reading.
	 * @throws Exception
	 *             If an error occurs.
	 */
	private ColorPatchReading calculateAverageReading() throws Exception {

		// Lab is always averaged; XYZ, density and spectrum are dropped (set to null) as soon as
		// one reading lacks them.
		double[] labTotal = new double[3];
		double[] xyzTotal = new double[3];
		double[] densityTotal = new double[4];
		double[] spectraTotal = null;
		// Default spectrum start, replaced by the first reading's own start when it has a
		// spectrum.
		int start = 380;

		int numberOfReadings = readings.size();
		for(int i = 0; i < numberOfReadings; i++){
			ColorPatchReading reading = (ColorPatchReading)readings.get(i);
			labTotal[0] += reading.getLab().getL();
			labTotal[1] += reading.getLab().getA();
			labTotal[2] += reading.getLab().getB();
			if (!reading.hasXYZ()) {
				xyzTotal = null;
			}
			if (xyzTotal != null) {
				xyzTotal[0] += reading.getXYZ().getX();
				xyzTotal[1] += reading.getXYZ().getY();
				xyzTotal[2] += reading.getXYZ().getZ();
			}
			if (!reading.hasDensity()) {
				densityTotal = null;
			}
			if (densityTotal != null) {
				densityTotal[0] += reading.getDensity().getRed();
				densityTotal[1] += reading.getDensity().getGreen();
				densityTotal[2] += reading.getDensity().getBlue();
				densityTotal[3] += reading.getDensity().getVisible();
			}
			// The first reading fixes the spectrum length and start; later readings must match
			// both or the spectrum average is dropped.
			if (i == 0) {
				if (reading.hasSpectrum()) {
					spectraTotal = new double[reading.getSpectrum().getSize()];
					Arrays.fill(spectraTotal, 0.0);
					start = reading.getSpectrum().getStart();
				} else {
					spectraTotal = null;
				}
			}
			if (spectraTotal != null) {
				if (reading.hasSpectrum()
						&& start == reading.getSpectrum().getStart()
						&& spectraTotal.length == reading.getSpectrum()
								.getSize()) {
					double[] readingSpectra = reading.getSpectrum().getSpectra();
					for(int k = 0; k < spectraTotal.length; k++){
						spectraTotal[k] += readingSpectra[k];
					}
				} else {
					spectraTotal = null;
				}
			}
		}

		// With no readings this divides by zero and gives NaN components; callers check
		// hasReadings() first.
		LabPoint averageLab = new LabPoint(labTotal[0] / numberOfReadings,
				labTotal[1] / numberOfReadings, labTotal[2] / numberOfReadings);
		ColorPatchReading average = new ColorPatchReading(averageLab,
				ColorUtilClient.getServerColorUtil().labToRgb(averageLab));
		if (xyzTotal != null) {
			average.setXYZ(new XYZPoint(xyzTotal[0] / numberOfReadings, xyzTotal[1]
					/ numberOfReadings, xyzTotal[2] / numberOfReadings));
		}
		if (densityTotal != null) {
			average.setDensity(new DensityPoint(densityTotal[0] / numberOfReadings, densityTotal[1]
					/ numberOfReadings, densityTotal[2] / numberOfReadings,
					densityTotal[3] / numberOfReadings));
		}
		if (spectraTotal != null) {
			for(int i = 0; i < spectraTotal.length; i++){
				// Totals are divided in place, so the array becomes the averaged spectrum.
				spectraTotal[i] /= (double)numberOfReadings;
			}
			average.setSpectrum(new Spectrum(spectraTotal, start));
		}

		return average;
	}

	/**
	 * Removes reading at the given index.
	 * 
	 * @param index
	 *            The index of the reading to remove.
	 */
	public void clearReading(int index) {
		// Out-of-range indexes are ignored silently.
		if (index >= 0 && index < readings.size()) {
			readings.remove(index);
			average = null;
		}
	}

	/**
	 * Removes all readings for this model.
	 */
	public void clearReadings() {
		readings.clear();
		average = null;
	}

	/**
	 * Gets the number of readings in this model.
	 * 
	 * @return The number of readings in this model.
	 */
	public int getNumberOfReadings() {
		return readings.size();
	}

	/**
	 * Gets the position of the patch in the color "grid."
	 * 
	 * @return The position of the patch.
	 */
	public ColorPatchPosition getPosition() {
		return position;
	}

	/**
	 * Gets the average of the current recorded readings.
	 * 
	 * @return The average ColorPatchReading.
	 */
	public ColorPatchReading getReading() {
		// Computed lazily and cached until the readings change; on failure null is logged and
		// returned, and retried on the next call.
		if (average == null) {
			try {
				average = calculateAverageReading();
			} catch (Exception e) {
				ColorUtil.LOGGER
						.error("Failed to get an average reading", e);
			}
		}
		return average;
	}

	/**
	 * Gets the reading at the given index.
	 * 
	 * @param index
	 *            Index of the reading to retrieve.
	 * @return The PatchReading at the given index.
	 */
	public ColorPatchReading getReading(int index) {
		int numberOfReadings = getNumberOfReadings();
		// Negative indexes are not filtered and reach the list itself.
		if (numberOfReadings > 0 && index < numberOfReadings) {
			return (ColorPatchReading) readings.get(index);
		}
		return null;
	}

	/**
	 * Returns a Collection of all the reading recorded for this model.
	 * 
	 * @return Returns a List Object containing all of the ColorPatchReading's
	 *         for this model.
	 */
	public List getReadings() {
		// The live list is returned; adding through it bypasses resetting the cached average.
		return readings;
	}

	/**
	 * Gets data for the patch printed on the aim target.
	 * 
	 * @return The reference patch (printed).
	 */
	public ColorPatchReference getReference() {
		return reference;
	}

	/**
	 * Gets the sample ID for this patch, or 0 if no sample is associated with
	 * the patch.
	 * 
	 * @return Returns the sample ID for this model, or 0 if no sample is
	 *         associated with this model.
	 */
	public int getSampleID() {
		return sampleID;
	}

	/**
	 * Tells whether this model contains any readings.
	 * 
	 * @return Whether this model contains any readings.
	 */
	public boolean hasReadings() {
		return getNumberOfReadings() > 0;
	}

	/**
	 * Boolean value indicating that this Patch is CMYK all zeros, only paper
	 * knows what it should look like.
	 * 
	 * @return boolean is Paper Patch
	 */
	public boolean isPaperPatch() {
		// Needs a reference with a CMYK point; a reference built without one fails here.
		return getReference().getCMYK().isPaperPoint();
	}

	/**
	 * Returns an Iterator from the internal Collection of PatchReading's.
	 * 
	 * @return Iterator for enumerating thorough the Collection of
	 *         PatchReadings.
	 */
	public Iterator readingsIterator() {
		return readings.iterator();
	}
}
