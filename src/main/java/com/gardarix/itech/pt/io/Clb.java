package com.gardarix.itech.pt.io;

import com.gardarix.itech.pt.color.ColorUtilClient;
import com.gardarix.itech.pt.color.MeasurementPoint;
import com.gardarix.itech.pt.color.MeasurementStrip;
import com.gardarix.itech.pt.color.util.CMYKPoint;
import com.gardarix.itech.pt.color.util.DensityPoint;
import com.gardarix.itech.pt.color.util.LabPoint;
import com.gardarix.itech.pt.color.util.Spectrum;
import com.gardarix.itech.pt.color.util.XYZPoint;
import com.gardarix.itech.pt.gui.widget.color.ColorPatchPosition;
import com.gardarix.itech.pt.text.PtFormatter;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * PtReading file class for Spectrophotometer data. Can also hold pure Lab,
 * CMYK, RGB, XYZ and Density data.<br>
 * The file consists of a header block of tag-value pairs, a data format block
 * listing the column names and a data block holding one row of values per
 * sample ID. Spectral columns are named<i> R_xxx</i> after their wavelength.
 */
public class Clb implements Serializable {
	// Header Tags
	public static final String TAG_ORIGINATOR = "ORIGINATOR";

	public static final String TAG_CREATED = "CREATED";

	public static final String TAG_SPECTRO = "SPECTRO";

	public static final String TAG_IMAGE = "IMAGE";

	public static final String TAG_REFERENCE_OVERRIDE_KEY = "REFERENCE_OVERRIDE_KEY";

	public static final String TAG_REFERENCE_OVERRIDE = "REFERENCE_OVERRIDE";

	
	public static final String TAG_FOGRA_STRIP = "FOGRA_STRIP";
	public static final String TAG_REFERENCE_CHR = "REFERENCE_CHR";

	public static final String TAG_REFERENCE_MATCH = "REFERENCE_MATCH";

	public static final String TAG_REFERENCE_MATCH_PCHR = "REFERENCE_MATCH_PCHR";
	public static final String TAG_REFERENCE_MATCH_ICHR = "REFERENCE_MATCH_ICHR";
    public static final String TAG_REFERENCE_MATCH_TCHR = "REFERENCE_MATCH_TCHR";

	public static final String TAG_NUM_SETS = "NUMBER_OF_SETS";

	public static final String TAG_NUM_POINTS = "NUMBER_OF_POINTS";

	public static final String TAG_NUM_FIELDS = "NUMBER_OF_FIELDS";

	public static final String TAG_PRINT_DEGREES_C = "PRINT_DEGREES_C";

	public static final String TAG_PRINT_PERCENT_RH = "PRINT_PERCENT_RH";

	public static final String TAG_UNIQUE_WORK_ID = "UNIQUE_WORK_ID";

	public static final String COLUMN_SAMPLE_ID = "SAMPLE_ID";

	public static final String COLUMN_SAMPLE_NAME = "SAMPLE_NAME";

	public static final String COLUMN_COLOR_NAME = "NAME";

	public static final String COLUMN_SECTION = "SECTION";

	public static final String COLUMN_ROW = "ROW";

	public static final String COLUMN_COL = "COL";

	public static final String COLUMN_LAB_L = "LAB_L";

	public static final String COLUMN_LAB_A = "LAB_A";

	public static final String COLUMN_LAB_B = "LAB_B";

	public static final String COLUMN_CMYK_C = "CMYK_C";

	public static final String COLUMN_CMYK_M = "CMYK_M";

	public static final String COLUMN_CMYK_Y = "CMYK_Y";

	public static final String COLUMN_CMYK_K = "CMYK_K";

	public static final String COLUMN_SRGB_R = "SRGB_R";

	public static final String COLUMN_SRGB_G = "SRGB_G";

	public static final String COLUMN_SRGB_B = "SRGB_B";

	public static final String COLUMN_XYZ_X = "XYZ_X";

	public static final String COLUMN_XYZ_Y = "XYZ_Y";

	public static final String COLUMN_XYZ_Z = "XYZ_Z";

	public static final String COLUMN_DENSITY_RED = "D_FILT_RED";

	public static final String COLUMN_DENSITY_GREEN = "D_FILT_GREEN";

	public static final String COLUMN_DENSITY_BLUE = "D_FILT_BLUE";

	public static final String COLUMN_DENSITY_VISIBLE = "D_FILT_VIS";

	// The default values ...
	private static final String[] DEFAULTS_3POINT = { "0", "0", "0" };

	private static final String[] DEFAULTS_4POINT = { "0", "0", "0", "0" };

	// Column sets
	private static final String[] LAB_COLUMNS = { COLUMN_LAB_L, COLUMN_LAB_A, COLUMN_LAB_B };

	private static final String[] CMYK_COLUMNS = { COLUMN_CMYK_C, COLUMN_CMYK_M, COLUMN_CMYK_Y, COLUMN_CMYK_K };

	private static final String[] RGB_COLUMNS = { COLUMN_SRGB_R, COLUMN_SRGB_G, COLUMN_SRGB_B };

	private static final String[] XYZ_COLUMNS = { COLUMN_XYZ_X, COLUMN_XYZ_Y, COLUMN_XYZ_Z };

	private static final String[] DENSITY_COLUMNS = { COLUMN_DENSITY_RED, COLUMN_DENSITY_GREEN, COLUMN_DENSITY_BLUE,
			COLUMN_DENSITY_VISIBLE };

	private String fileName;

	/**
	 * The Header Block.
	 */
	private ClbHeader header;

	/**
	 * The Data Format Block is a list of the column headers.
	 */
	private List dataFormat;

	/**
	 * Our Data Block, mapping each sample ID to its row of values.
	 */
	private Map data;

	/**
	 * copy constructor
	 * 
	 * @param clb
	 */
	public Clb(Clb clb) {
		this(clb.getFileName());
		this.header = new ClbHeader(clb.header);
		for (int i = 0; i < clb.dataFormat.size(); i++) {
			this.addDataFormatToken((String) clb.dataFormat.get(i));
		}

		Iterator iter = clb.data.keySet().iterator();
		Integer key;
		while (iter.hasNext()) {
			key = (Integer) iter.next();
			List dataRow = (List) clb.data.get(key);
			// Each row is copied into a new list, so changing a row of the copy does not change
			// the source row. The cell objects are shared.
			List newRow = new ArrayList();
			for (int i = 0; i < dataRow.size(); i++) {
				newRow.add(dataRow.get(i));
			}

			this.addData(key, newRow);
		}
	}

	/**
	 * instantiates a new clb ...
	 */
    public Clb(String fileName) {
        this.fileName = fileName;
        this.header = new ClbHeader();
        this.dataFormat = new ArrayList();
        // A TreeMap keeps the sample IDs in ascending order for every iteration over the data
        // block.
        this.data = new TreeMap();
    }

    /**
	 * This is a utility method that will assist in setting data values for color
	 * spaces. It adds the columns that don't exist yet, filling every row with the
	 * matching default.
	 * 
	 * @param columns An array of columns to add, if not present in the Clb.
	 * @param defaults An array of defaults, to be used in case the columns are
	 *            missing. They MUST be in the same order as the columns.
	 */
	private void addColumns(String[] columns, String[] defaults) {
		// be sure that the columns and defaults are the same size ...
		if (columns.length != defaults.length) {
			// The defaults are matched to the columns by position, so the arrays must have equal
			// length.
			throw new RuntimeException("Lists of columns and defaults vary in size");
		}

		// add the missing columns ...
		Iterator i = data.keySet().iterator();
		List r;
		while (i.hasNext()) {
			// The cells are appended to each row before the columns are appended to dataFormat.
			// Both steps test dataFormat.contains, so reversing them would skip the row cells. The
			// new cells end up in the same trailing order as the new format columns.
			r = (List) data.get(i.next());

			for (int j = 0; j < columns.length; j++) {
				// Columns that already exist are skipped, so a partly present column set only
				// gains the missing ones, each with its own default.
				if (!dataFormat.contains(columns[j])) {
					r.add(defaults[j]);
				}
			}
		}

		// finally, add them to the data format block.
		for (int j = 0; j < columns.length; j++) {
			if (!dataFormat.contains(columns[j])) {
				dataFormat.add(columns[j]);
			}
		}
	}

	/**
	 * Use this method to add comments to the header block.
	 * 
	 * @param comment
	 *            The comment field to be added to the header.
	 */
	protected void addCommentToHeader(String comment) {
		header.addComment(comment);
	}

	/**
	 * This methods adds the data row to the c<i> Clb</i>. If there is already a
	 * record for the sampleid, it will be overwritten.
	 * 
	 * @param id The unique identifyer for the row of data.
	 * @param row The row of data to associate with the id passed in.
	 */
	protected void addData(Integer id, List row) {
		data.put(id, row);
	}

	/**
	 * Keep the token we're given as a member in the clb. This is used to hold the
	 * column ordering.
	 * 
	 * @param datum
	 */
	protected void addDataFormatToken(String datum) {
		dataFormat.add(datum);
	}

	private void addPointToStrip(MeasurementPoint point, List strips) throws InvalidFileFormatException {
		Iterator i = strips.iterator(); // The measurement strip(s)
		MeasurementStrip strip; // An instance of a strip

		// Check to see if we have to add it to an existing strip or not
		while (i.hasNext()) {
			strip = (MeasurementStrip) i.next();

			// Points join the first strip with an equal strip ID, so strip order follows the
			// sorted sample ID order of the TreeMap.
			if (point.getStripID() == strip.getStripID()) {
				strip.addPoint(point);
				return;
			}
		}

		// If we got here, we need to create a new strip
		List row = (List) data.get(new Integer(point.getSampleID()));
		// A new strip takes its gap width from the row of the first point that creates it. Later
		// points of the same strip do not change it.
		strip = new MeasurementStrip(point.getStripID(), Double.parseDouble((String) row.get(indexOf("GAP_WIDTH_X"))));

		// Add it into the strip
		strip.addPoint(point);

		// Add it (the new strip) to our list
		strips.add(strip);
	}

	/**
	 * Adds a tag-value pair to the header block.
	 * 
	 * @param key The tag.
	 * @param value The value to associate with the tag.
	 */
	public void addToHeader(String key, String value) {
		header.add(key, value);
	}

	/**
	 * Replaces the spectral columns with the wavelengths of the given spectrum and
	 * sets all of their data to null.
	 * 
	 * @param spectrum
	 */
	private void configureSpectrum(Spectrum spectrum) {
		// Clean out the old spectrum data
		removeSpectrum();

		double[] spectra = spectrum.getSpectra();
		int val;

		for (int i = 0; i < spectra.length; i++) {
			// Wavelength names come from start + increment * i. For example, start 380 with
			// increment 10 over 3 values gives R_380, R_390 and R_400.
			val = spectrum.getStart() + (spectrum.getIncrement() * i);
			dataFormat.add("R_" + val);
		}

		Iterator i = data.keySet().iterator();
		List r;
		while (i.hasNext()) {
			r = (List) data.get(i.next());

			for (int j = 0; j < spectra.length; j++) {
				// Every row gets null spectral cells. A row never filled afterwards holds null,
				// and reading its spectrum then fails to parse.
				r.add(null);
			}
		}
	}

	/**
	 * Utility Method for Quick Double formating with 5 decimal places.
	 * 
	 * @param value
	 * @return
	 */
	private String formatDouble(double value) {
		// Every double written to the file carries 5 decimal places.
		return PtFormatter.formatDouble(value, 5);
	}

	/**
	 * Returns a digital value CMYK color.
	 * 
	 * @return digital CMYK values found in the clb.
	 * @exception InvalidFileFormatException
	 */
	public CMYKPoint getCMYK(int id) throws InvalidFileFormatException {
		int[] ints = getInts(id, CMYK_COLUMNS);
		return new CMYKPoint(ints[0], ints[1], ints[2], ints[3]);
	}

	/**
	 * getColorPoint returns a<i> ColorPatchPosition</i> object. The section is 0
	 * if the SECTION column is missing.
	 * 
	 * @param sampleID
	 * @return
	 * @exception InvalidFileFormatException
	 */
	public ColorPatchPosition getColorPointPosition(int sampleID) throws InvalidFileFormatException {
		List dataRow = (List) data.get(new Integer(sampleID));
		int row = Integer.parseInt((String) dataRow.get(indexOf(COLUMN_ROW)));
		int col = Integer.parseInt((String) dataRow.get(indexOf(COLUMN_COL)));
		int section = 0;
		if (hasColumn(COLUMN_SECTION)) {
			// SECTION is optional and defaults to 0. ROW and COL must exist or indexOf throws.
			section = Integer.parseInt((String) dataRow.get(indexOf(COLUMN_SECTION)));
		}

		return new ColorPatchPosition(row, col, section);
	}

	/**
	 * Returns the data found in the clb. The values returned will be a direct
	 * reflection of the raw text found in the file. More of an accessor than a
	 * conversion.<br>
	 * The calling class is expected to do any conversion required.
	 * 
	 * @param id The unique identification value for the row of data.
	 * @param column The name of the column to retrieve
	 */
	public String getDataAt(int id, String column) throws InvalidFileFormatException {
		return (String) ((List) data.get(new Integer(id))).get(indexOf(column));
	}

	/**
	 * This Method returns the raw Java object of the DataBlock.
	 * 
	 * @return This Method returns the raw Java Map object of the DataBlock.
	 *         <p>
	 *         The calling method needs to know how to best parse this raw data.
	 */
	public Map getDataBlock() {
		return this.data;
	}

	/**
	 * This Method returns the raw Java object of the Data Format Block.
	 * 
	 * @return This Method returns the raw Java List object of the format Data Block.
	 *         <p>
	 *         The calling method needs to know how to best parse this raw data.
	 */
	public List getDataFormatBlock() {
		return this.dataFormat;
	}

	/**
	 * Returns the number of columns, based on dataFormat.size().
	 */
	protected int getDataFormatSize() {
		return dataFormat.size();
	}

	/**
	 * Returns a new DensityPoint created from the data in the clb.
	 */
	public DensityPoint getDensity(int id) throws InvalidFileFormatException {
		double[] curves = getDoubles(id, DENSITY_COLUMNS);
		return new DensityPoint(curves[0], curves[1], curves[2], curves[3]);
	}

	/**
	 * Retrieves an array of doubles found within a data block. The return array of
	 * <i>double</i>s are created from the data row specified by the <i>sampleID</i>
	 * and uses the coulumns defined in the <i>columns arg</i>. There is no check
	 * on whether or not the requested columns actually exist or not. The calling
	 * methods must do a check using the <c> hasX</c> methods before calling this
	 * method.<br>
	 * 
	 * @param sampleID The unique identification value for the row of data.<br>
	 * @return The double list requested.
	 */
	private double[] getDoubles(int sampleID, String[] columns) throws InvalidFileFormatException {
		List row = (List) data.get(new Integer(sampleID));
		double[] retVals = new double[columns.length];

		// fill the array based on the columns passed in.
		for (int i = 0; i < columns.length; i++) {
			retVals[i] = Double.parseDouble((String) row.get(indexOf(columns[i])));
		}

		return retVals;
	}

	/**
	 * return this file's name ...
	 * 
	 * @return
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * Returns the HeaderLines currently associated with the Clb.
	 * 
	 * @return lines of text that are used in the header.
	 */
	public List getHeaderLines() {
		return header.getHeaderLines();
	}

	/**
	 * Access to the value of a header tag.
	 * 
	 * @param tag The tag to get the value for.
	 * @return The value of the tag requested or an empty string if not present in
	 *         the header.
	 */
	public String getHeaderTag(String tag) {
		return getHeaderTag(tag, "");
	}

	public String getHeaderTag(String tag, String defaultReturn) {
		String retVal = header.get(tag);

		if (retVal.length() > 0) {
			// Strips every double quote and then trims, so a tag stored as "abc" is returned as
			// abc. An empty value returns defaultReturn.
			retVal = retVal.replaceAll("\\\"", "").trim();
		}
		else {
			retVal = defaultReturn;
		}

		return retVal;
	}

	/**
	 * Retrieves an array of integers found within a data block. The return array of
	 * <i>int</i>s are created from the data row specified by the <i>sampleID</i>
	 * and uses the coulumns defined in the <i>columns arg</i>. There is no check
	 * on whether or not the requested columns actually exist or not. The calling
	 * methods must do a check using the <c> hasX</c> methods before calling this
	 * <c> getInts</c> method.<br>
	 * 
	 * @param sampleID The unique identification value for the row of data.<br>
	 * @return An array of integers with the first<i>int</i> corresponding to the
	 *         first column, to last at the end of the<i>columns</i> list.
	 */
	private int[] getInts(int sampleID, String[] columns) throws InvalidFileFormatException {
		List row = (List) data.get(new Integer(sampleID));
		int[] retVals = new int[columns.length];

		// fill the array based on the columns passed in.
		for (int i = 0; i < columns.length; i++) {
			// A cell that is null or not an integer throws NumberFormatException, which is not
			// wrapped here.
			retVals[i] = Integer.parseInt((String) row.get(indexOf(columns[i])));
		}

		return retVals;
	}

	/**
	 * Returns a new LabPoint created from the data found in the clb.
	 * 
	 * @return LabPoint created from the data found in the clb.
	 * @exception InvalidFileFormatException
	 */
	public LabPoint getLab(int id) throws InvalidFileFormatException {
		double[] values = getDoubles(id, LAB_COLUMNS);
		return new LabPoint(values[0], values[1], values[2]);
	}

	private MeasurementPoint getMeasurementPoint(Integer sampleID) throws InvalidFileFormatException {
		int stripID;
		int stripSequence;
		double patchWidth;
		Point2D.Double location;
		List row = (List) data.get(sampleID);

		try {
			// Parse the row data and create our measurement point
			stripID = Integer.parseInt((String) row.get(indexOf("dSTRIP_ID")));
			stripSequence = Integer.parseInt((String) row.get(indexOf("dSTRIP_SEQUENCE_NO")));
			patchWidth = Double.parseDouble((String) row.get(indexOf("PATCH_WIDTH_X")));

			double xPosition = Double.parseDouble((String) row.get(indexOf("fX_POSITION")));
			double yPosition = Double.parseDouble((String) row.get(indexOf("fY_POSITION")));
			location = new Point2D.Double(xPosition, yPosition);

			return new MeasurementPoint(sampleID, stripID, stripSequence, patchWidth, location);
		}
		catch (NumberFormatException nfe) {
			throw new InvalidFileFormatException(
					"Invalid value (" + nfe.getMessage() + ") found while trying to create a MeasurementPoint.");
		}
	}

	public List getMeasurementPoints() throws InvalidFileFormatException {
		// Our return value
		List points = new ArrayList();

		// Get a set of all of the sample IDs (as Integers)
		Set keys = data.keySet();

		// Loop through all of the sampleIDs
		Iterator i = keys.iterator();
		Integer sampleID; // Integer key value
		MeasurementPoint point; // Our point for the current sampleID

		while (i.hasNext()) {
			// Get the next sample ID
			sampleID = (Integer) i.next();

			// Get the point
			point = getMeasurementPoint(sampleID);

			// A strip ID of -1 means the point is not part of any strip
			if (point.getStripID() == -1) {
				// Add the point to the return value
				points.add(point);
			}
		}

		// Return the array
		return points;
	}

	/**
	 * Creates a list of Strips from all points that belong to a strip.
	 * 
	 * @return List A set of measurement strips
	 */
	public List getMeasurementStrips() throws InvalidFileFormatException {
		// Our return value
		ArrayList strips = new ArrayList();

		// Get a set of all of the sample IDs (as Integers)
		Set keys = data.keySet();

		// Loop through all of the sampleIDs
		Iterator i = keys.iterator();
		Integer sampleID; // Integer key value
		MeasurementPoint point; // Our point for the current sampleID

		while (i.hasNext()) {
			// Get the next sample ID
			sampleID = (Integer) i.next();

			// Get the point
			point = getMeasurementPoint(sampleID);

			// A strip ID of -1 means the point is not part of any strip
			if (point.getStripID() != -1) {
				// Add the point to the correct strip
				addPointToStrip(point, strips);
			}
		}

		// Return the array
		return strips;
	}

    public int getNumberOfDataColumns() {
        return dataFormat.size();
    }
    
	public int getNumberOfPoints() {
		return getSampleIDs().length;
	}

	/**
	 * Returns a new Color object based on values found in the clb.
	 * 
	 * @return the Color object based on values found in the clb.
	 * @exception InvalidFileFormatException
	 */
	public Color getRgb(int id) throws InvalidFileFormatException {
		int[] values = getInts(id, RGB_COLUMNS);
		// Color throws IllegalArgumentException if a stored value lies outside 0 to 255.
		return new Color(values[0], values[1], values[2]);
	}

	/**
	 * Returns a sorted array of sample IDs that can be used to sequentially access
	 * all of the data rows in this Clb.
	 */
	public int[] getSampleIDs() {
		int[] retVal = new int[data.size()];
		Iterator ids = data.keySet().iterator();

		int index = 0;
		while (ids.hasNext()) {
			retVal[index++] = ((Integer) ids.next()).intValue();
		}

		// The TreeMap keys are already ascending, and the sort keeps that order guaranteed for the
		// returned array.
		Arrays.sort(retVal);

		return retVal;
	}

	/**
	 * Returns a new Spectrum built from the data found in the clb.
	 * 
	 * @return Spectrum built from the data found in the clb.
	 */
	public Spectrum getSpectrum(int id) throws InvalidFileFormatException {
		int start = 0;

		List l = new ArrayList();
		Iterator i = dataFormat.iterator();
		String name;
		while (i.hasNext()) {
			name = (String) i.next();
			if (name.startsWith("R_")) {
				l.add(name);

				// The start wavelength is the number in the first R_ column found in format order.
				// A column named like R_380 gives 380.
				if (start == 0) {
					start = Integer.parseInt(name.substring(2));
				}
			}
		}

		String[] columns = new String[l.size()];
		for (int j = 0; j < columns.length; j++) {
			columns[j] = (String) l.get(j);
		}

		// Only the raw values and the start are passed on; the wavelength step between the columns
		// is not read here.
		return new Spectrum(getDoubles(id, columns), start);
	}

	/**
	 * Returns a new XYZ created from values found in the clb.
	 * 
	 * @exception InvalidFileFormatException
	 */
	public XYZPoint getXYZ(int id) throws InvalidFileFormatException {
		double[] points = getDoubles(id, XYZ_COLUMNS);
		return new XYZPoint(points[0], points[1], points[2]);
	}

	/**
	 * Returns true if the clb has data identifying C, M, Y, & K columns
	 */
	public boolean hasCMYK() {
		return hasColumns(CMYK_COLUMNS);
	}

	/**
	 * Checks to see whether or not the specified column exists in the data block.
	 * 
	 * @param name The column name to check for in the data block.
	 */
	public boolean hasColumn(String name) {
		return dataFormat.contains(name);
	}

	/**
	 * Checks for existing columns.
	 * 
	 * @param columns
	 * @return true if all of the columns specified exist, false if one or more of
	 *         them are missing.
	 */
	private boolean hasColumns(String[] columns) {
		for (int i = 0; i < columns.length; i++) {
			if (!hasColumn(columns[i])) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Returns true if the clb has data identifying the red, green, blue and visible
	 * density columns
	 */
	public boolean hasDensity() {
		return hasColumns(DENSITY_COLUMNS);
	}

	/**
	 * Returns a boolean correspoding to the existence of the tag passsed in. A tag
	 * with an empty value counts as missing.
	 * 
	 * @param tag The tag to check for.
	 * @return True if the tag exists, false otherwise.
	 */
	public boolean hasHeaderTag(String tag) {
		return !(header.get(tag).equals(""));
	}

	/**
	 * Returns true if the clb has data identifying L, A, and B columns
	 */
	public boolean hasLab() {
		return hasColumns(LAB_COLUMNS);
	}

	/**
	 * Returns true if the clb has data identifying R, G, and B columns
	 */
	public boolean hasRgb() {
		return hasColumns(RGB_COLUMNS);
	}

	/**
	 * Returns true if the clb has spectral data, i.e. at least one R_ column.
	 */
	public boolean hasSpectrum() {
		Iterator i = dataFormat.iterator();

		while (i.hasNext()) {
			if (((String) i.next()).startsWith("R_")) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns true if the clb has data identifying X, Y, and Z columns
	 */
	public boolean hasXYZ() {
		return hasColumns(XYZ_COLUMNS);
	}

	/**
	 * Finds the index in the data block that corresponds to the column name passed
	 * it. Indexes come from the data format block. Offset by 1 to account for the
	 * positioning of the SAMPLE_ID column. This shift is necessary because this
	 * method is used to look up values in the map, which skips over the SAMPLE_ID
	 * field.<br>
	 * E.G.: Let's use the dataFormat block where the SAMPLE_ID column is associate
	 * with the<i>sampleID</i> key in the data block and it is the first position in
	 * the data row collection ... if we want to get the first column after the
	 * SAPMLE_ID, than we need to offset by 1 so that we get the index correct, When
	 * the data map is accessed in the <c> getDataAt</c> method.<br>
	 * 
	 * @param name The Name of the Column to get the data format index for.
	 * @return The integer offset for the data in the rows of data.
	 */
	public int indexOf(String name) throws InvalidFileFormatException {
		// Rows leave out the SAMPLE_ID column, so a row index is the data format index minus one.
		// With the format [SAMPLE_ID, LAB_L, LAB_A], LAB_L is at row index 0. A missing column (-1
		// - 1 = -2) throws, and so does asking for the first format column itself (0 - 1 = -1).
		int retVal = dataFormat.indexOf(name) - 1;
		if (retVal < 0) {
			throw new InvalidFileFormatException(name + " not found in data format block");
		}

		return retVal;
	}

	/**
	 * Checks to see if the spectral data that is being written matches current
	 * structure and wavelengths.
	 */
	private boolean isValidSpectrum(Spectrum spectrum) {
		int val;
		double[] spectra = spectrum.getSpectra();

		for (int i = 0; i < spectra.length; i++) {
			val = spectrum.getStart() + (spectrum.getIncrement() * i);

			// not a valid spectrum if we've got the wrong wavelengths
			// in our dataformat block
			if (!hasColumn("R_" + val)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Remove the spectral data from the clb ...
	 */
	public void removeSpectrum() {

		List indicies = new ArrayList();
		String name; // temporarily for formatting access to the names
		// Walks backwards so that removing an entry never shifts the positions still to be
		// visited. The row indices are therefore collected in descending order.
		for (int i = dataFormat.size() - 1; i >= 0; i--) {
			name = (String) dataFormat.get(i);

			if (name.startsWith("R_")) {
				// Find it and kill it
				dataFormat.remove(i);
				// rows skip the SAMPLE_ID column, see indexOf
				if (i > 0) {
					indicies.add(new Integer(i - 1));
				}
			}
		}

		// Go through the data block and clean it up
		Iterator i = data.keySet().iterator();
		while (i.hasNext()) {
			List dataRow = (List) data.get(i.next());

			// Now remove the data from all of the rows
			Iterator j = indicies.iterator();
			while (j.hasNext()) {
				// The indices are in descending order, so each removal leaves the lower indices
				// still to be removed unchanged. Sorting this list ascending would remove the
				// wrong cells.
				dataRow.remove(((Integer) j.next()).intValue());
			}
		}
	}

	/**
	 * Sets the<i>cmyk</i> values passed into the data block.
	 * 
	 * @param sampleID The unique id for the row of data.
	 * @param values A c<i> CMYKPoint</i> that provides the C,M,Y & K values to add
	 *            to the clb file.
	 */
	public void setCmyk(int sampleID, CMYKPoint values) {
		String[] sa = new String[4];
		sa[0] = Integer.toString(values.getC());
		sa[1] = Integer.toString(values.getM());
		sa[2] = Integer.toString(values.getY());
		sa[3] = Integer.toString(values.getK());

		setValues(sampleID, CMYK_COLUMNS, DEFAULTS_4POINT, sa);
	}

    /**
     * This is a catch all for setting the data at specific points in the clb.<br>
     * If the column does not exist it is only added when<i> force</i> is true,
     * otherwise nothing is set.
     * 
     * @param id The identifier of the row (the sample ID).
     * @param column The Name of the Column to set the data for.
     * @param value The value to set.
     * @param force Whether a missing column should be added.
     */
    public void setDataAt(int id, String column, String value, boolean force) {
		try {
			if (!hasColumn(column)) {
                if (!(force)) {
					return;
                }
				
				// Add the column (force it to be a string)
                addColumns(new String[]{column}, new String[]{"\"\""});
			}

			List row = (List) data.get(new Integer(id));
			row.set(indexOf(column), value);
		}
		catch (Exception ifffe) {
			throw new RuntimeException("Failed to set the data for column " + column + " and row " + id);
		}

	}

	/**
	 * Sets the density values passed into the data block.
	 * 
	 * @param sampleID The unique id for the row of data to add the values to.
	 * @param values The c<i> DensityPoint</i> object to set into the clb.
	 */
	public void setDensity(int sampleID, DensityPoint values) {
		String[] sa = new String[4];
		sa[0] = formatDouble(values.getRed());
		sa[1] = formatDouble(values.getGreen());
		sa[2] = formatDouble(values.getBlue());
		sa[3] = formatDouble(values.getVisible());

		setValues(sampleID, DENSITY_COLUMNS, DEFAULTS_4POINT, sa);
	}

	/**
	 * Sets a file name for this object to be returned later with getFileName().
	 * 
	 * @param fn
	 */
	public void setFileName(String fn) {
		this.fileName = fn;
	}

	/**
	 * Sets the value of a header tag.
	 * 
	 * @param tag The tag to set the value for.
	 * @param value The value to associate with the tag.
	 */
	public void setHeaderTag(String tag, String value) {
		header.set(tag, value);
	}

	/**
	 * Sets the lab values passed into the data block.
	 * 
	 * @param sampleID The unique id for the row of data to add the values to.
	 * @param values The c<i> LabPoint</i> to set into the clb.
	 */
	public void setLab(int sampleID, LabPoint values) {
		String[] sa = new String[3];
		sa[0] = formatDouble(values.getL());
		sa[1] = formatDouble(values.getA());
		sa[2] = formatDouble(values.getB());

		setValues(sampleID, LAB_COLUMNS, DEFAULTS_3POINT, sa);
	}

	/**
	 * Set the originator tag.
	 * 
	 * @param originator
	 */
	public void setOriginator(String originator) {
		this.header.set("ORIGINATOR", originator);
	}

	/**
	 * Sets the<i>rgb</i> values passed into the data block.
	 * 
	 * @param sampleID The unique id for the row of data to add the values to.
	 * @param values The c<i> Color</i> to set into the clb.
	 */
	public void setRgb(int sampleID, Color values) {
		String[] sa = new String[3];
		sa[0] = Integer.toString(values.getRed());
		sa[1] = Integer.toString(values.getGreen());
		sa[2] = Integer.toString(values.getBlue());

		setValues(sampleID, RGB_COLUMNS, DEFAULTS_3POINT, sa);
	}

	/**
	 * Sets the spectral data passed in into the data block. As well, this sets the
	 * L, A, and B values from the given lab point.
	 * 
	 * @param id The unique id for the row of data to add the values to.
	 * @param lab The converted lab color of the spectrum.
	 * @param spectrum The c<i> Spectrum</i> to set into the clb.
	 */
	public void setSpectrumData(int id, LabPoint lab, Spectrum spectrum) throws IllegalArgumentException {
		// If any wavelength of the new spectrum is missing, the whole spectral block is rebuilt.
		// That resets the spectra of every other row to null.
		if (!isValidSpectrum(spectrum)) {
			configureSpectrum(spectrum);
		}

		// Set the values in the data block
		List row = (List) data.get(new Integer(id));

		String column;
		double[] spectra = spectrum.getSpectra();
		for (int i = 0; i < spectra.length; i++) {
			// current wavelength
			int val = spectrum.getStart() + (spectrum.getIncrement() * i);

			try {
				column = "R_" + val;

				// If the row for id is absent, row is null and this throws a NullPointerException,
				// not the IllegalArgumentException below.
				row.set(indexOf(column), String.valueOf(formatDouble(spectra[i])));
			}
			catch (InvalidFileFormatException ifffe) {
				IllegalArgumentException iae = new IllegalArgumentException(
						"R_" + val + " does not exist in the data format block.");
				throw iae;
			}
		}

		// set the values into the data block as well.
		setLab(id, lab);
	}

	/**
	 * Sets the spectral data passed in into the data block. As well, this sets the
	 * L, A, and B values converted from the spectrum.
	 * 
	 * @param id The unique id for the row of data to add the values to.
	 * @param spectrum The c<i> Spectrum</i> to set into the clb.
	 */
	public void setSpectrumData(int id, Spectrum spectrum) throws Exception {
        // The Lab value is computed through the server color utility before anything is written.
        // If that call fails, the row is left untouched.
        setSpectrumData(id, ColorUtilClient.getServerColorUtil().spectralToLab(spectrum.getSpectra()), spectrum);
	}

	/**
	 * This method is used to set the spectral data for all of the points in the
	 * strip whose first point is<i> id</i>. The spectra are assigned to the points
	 * of the strip in order.
	 */
	public void setSpectrumStripData(int id, Spectrum[] spectrum) throws Exception {
		List strips = null;

		try {
			strips = getMeasurementStrips();
		}
		catch (InvalidFileFormatException ifffe) {
			throw new IllegalArgumentException("Could not retrieve the strips from the file: " + ifffe.getMessage());
		}

		Iterator i = strips.iterator();
		Iterator j;
		MeasurementStrip strip = null;
		MeasurementPoint point;

		int index;
		int sampleID;
		while (i.hasNext()) {
			strip = (MeasurementStrip) i.next();
			// A strip is matched only by its first point's sample ID. An id that is not the first
			// point of any strip sets nothing.
			sampleID = ((MeasurementPoint) strip.getMeasurementPoints().iterator().next()).getSampleID();

			// see if this id belongs to this strip.
			if (sampleID == id) {
				index = 0;
				j = strip.getMeasurementPoints().iterator();
				while (j.hasNext()) {
					point = (MeasurementPoint) j.next();
					// spectrum needs at least as many entries as the strip has points, or the
					// array index overflows. Extra entries are ignored.
					setSpectrumData(point.getSampleID(), spectrum[index]);
					index++;
				}
			}
		}
	}

	/**
	 * Util method to clean code a bit ...
	 * 
	 * @param id
	 * @param columns
	 * @param defaults
	 * @param values
	 */
	private void setValues(int id, String[] columns, String[] defaults, String[] values) {
		// once again ...
		if (columns.length != values.length) {
			throw new RuntimeException("Lists of columns and values vary in size");
		}

		try {
			// check to see if the data of interest is present in the clb
			if (!hasColumns(columns)) {
				// if not, add them
				addColumns(columns, defaults);
			}

			List row = (List) data.get(new Integer(id));

			// Now that they exist, set them ...
			for (int i = 0; i < columns.length; i++) {
				row.set(indexOf(columns[i]), values[i]);
			}
		}
		catch (InvalidFileFormatException ifffe) {
			throw new RuntimeException("Failed to add the data columns");
		}
	}

	/**
	 * Sets the<i>xyz</i> values passed into the data block.
	 * 
	 * @param sampleID The unique id for the row of data to add the values to.
	 * @param values The c<i> XYZPoint</i> to set into the clb.
	 */
	public void setXYZ(int sampleID, XYZPoint values) {
		String[] sa = new String[3];
		sa[0] = formatDouble(values.getX());
		sa[1] = formatDouble(values.getY());
		sa[2] = formatDouble(values.getZ());

		setValues(sampleID, XYZ_COLUMNS, DEFAULTS_3POINT, sa);
	}
}
