package com.gardarix.itech.pt.io.reports;

import com.gardarix.itech.pt.io.NameValue;
import com.gardarix.itech.pt.io.NameValueGroup;
import com.gardarix.itech.pt.io.NameValueStreamData;
import com.gardarix.itech.pt.io.NameValueUtil;
import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.props.ServerProps;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Report built from a definition in reports.props plus caller data. The data is merged into an
 * HTML template and printed or saved as page images or text.
 */
public class ReportTemplate implements Report {
	public static final String TYPE_CERTIFICATION_REPORT =
		"CertificationReport";
	public static final String TYPE_JOB_COST_REPORT = "JobCostReport";

	/**
	 * Shared by all instances and loaded on first use.
	 */
	private static NameValueGroup reportsData;

	private ReportContext context = new ReportContext();
	private ReportRenderer renderer;

	// Constructors ///////////////////////////////////////////////////////////
	private ReportTemplate(NameValueGroup report) {
		context.setLocalValue("report", report);
		// The report group must already be stored, because getTemplate reads it back through
		// getReportData.
		context.setTemplatePath(getTemplate());

		renderer = new ReportRenderer();
	}

	// Public Methods /////////////////////////////////////////////////////////
	/**
	 * Gets the current value registered with the specified name.
	 *
	 * @param key
	 *			   the name to search for.
	 * @return the current value associated with the name provided, or
	 *		   <code>null</code> if no such value exists.
	 */
	public Object getData(String key) {
		return context.getLocalValue(key);
	}

	/**
	 * @see Report#getMedia()
	 */
	public String getMedia() {
		return getReportData().getStringValue("media", "");
	}

	/**
	 * @see Report#getName()
	 */
	public String getName() {
		return getReportData().getStringValue("name", "Untitled Report");
	}

	/**
	 * @see Report#getOrientation()
	 */
	public String getOrientation() {
		return getReportData().getStringValue("orientation", "");
	}

	/**
	 * Gets the number of pages this report requires to be completely rendered.
	 * The number of pages is determined by the current values set in this
	 * report.
	 *
	 * @param pf
	 *			   the page format to base paginating this report on.
	 * @return the number of pages this report requires.
	 */
	public int getPageCount(PageFormat pf) throws Exception {
		double width = pf.getImageableWidth();
		double height = pf.getImageableHeight();
		// Each call evaluates the template again. The renderer parses the HTML again only if the
		// text changed. Pagination uses the imageable area, not the paper size.
		renderer.prepare(getText(), width, height);
		return renderer.getPageCount();
	}

	/**
	 * Gets an instance of this report initialized with default values and the
	 * specified substitution values.
	 *
	 * @param data
	 *			   a list of name-value pairs to replace defaults with values
	 *			   applicable to requested report.
	 */
	public static Report getReport(String reportType, String reportName,
		Map data) {
		// Load report list if not yet loaded.
		if (reportsData == null) {
			loadReportsData();
		}

		// Get the first complete report of the specified type and name.
		List list = reportsData.getGroupList("reports");
		Iterator i = list.iterator();
		while (i.hasNext()) {
			NameValueGroup group = (NameValueGroup) i.next();
			String type = group.getStringValue("type", "");
			String name = group.getStringValue("name", "");
			// Several definitions may share a type and name. The first one whose required
			// variables are all supplied wins, so later entries act as fallbacks. The result is
			// null if none qualifies.
			if (type.equals(reportType) && name.equals(reportName)) {
				ReportTemplate report = new ReportTemplate(group);
				report.setData(data);
				if (report.isComplete()) {
					return report;
				}
			}
		}

		return null;
	}

	/**
	 * Gets the contents of the <b>report</b> named data object. This value is
	 * never <code>null</code> as this is value is automatically set in the
	 * constructor.
	 *
	 * @return the report data associated with this object.
	 */
	private NameValueGroup getReportData() {
		return (NameValueGroup) getData("report");
	}

	/**
	 * Gets a list of all report names with the specified report type.
	 *
	 * @param type
	 *			   the report type. Examples are Certification Report, Job Cost
	 *			   report, etc.
	 * @return a list of all report names with the specified report type.
	 */
	public static List getReportNames(String type) {
		// Load report list if not yet loaded.
		if (reportsData == null) {
			loadReportsData();
		}

		List list = reportsData.getGroupList("reports");
		List result = new ArrayList(list.size());
		Iterator i = list.iterator();
		while (i.hasNext()) {
			NameValueGroup group = (NameValueGroup) i.next();
			String temp = group.getStringValue("type", "");
			if (temp.equals(type)) {
				result.add(group.getStringValue("name", ""));
			}
		}
		return result;
	}

	/**
	 * Gets all of the reports with the specified type.
	 *
	 * @param type
	 *			   the report type.
	 * @return a list of all reports having the specified type.
	 */
	public static List getReports(String type, Map data) {
		// Load report list if not yet loaded.
		if (reportsData == null) {
			loadReportsData();
		}

		List list = reportsData.getGroupList("reports");
		List result = new ArrayList(list.size());
		Iterator i = list.iterator();
		while (i.hasNext()) {
			NameValueGroup group = (NameValueGroup) i.next();
			String temp = group.getStringValue("type", "");
			if (temp.equals(type)) {
				ReportTemplate report = new ReportTemplate(group);
				report.setData(data);
				result.add(report);
			}
		}

		return result;
	}

	/**
	 * @see Report#getRequiredVariables()
	 */
	public List getRequiredVariables() {
		// The required names are the values of the "vars" entries, not their names.
		List vars = getReportData().getList("vars");
		List result = new ArrayList(vars.size());
		Iterator i = vars.iterator();
		while (i.hasNext()) {
			NameValue var = (NameValue) i.next();
			result.add(var.getValue());
		}
		return result;
	}

	/**
	 * @see Report#getTemplate()
	 */
	public String getTemplate() {
		return getReportData().getStringValue("template", "");
	}

	/**
	 * Gets the text for the report.
	 *
	 * @return text for the report.
	 * @exception Exception
	 *				if a data object is inaccessible or improperly defined.
	 */
	public String getText() throws Exception {
		return context.evaluate();
	}

	/**
	 * @see Report#getType()
	 */
	public String getType() {
		return getReportData().getStringValue("type", "Report");
	}

	/**
	 * Determines whether enough data has been provided to allow use of this
	 * report.
	 *
	 * @return <code>true</code> if this report contains all of the data values
	 *		   it requires, else <code>false</code>.
	 */
	public boolean isComplete() {
		// The "report" key is always present locally, so it never counts as missing.
		return context.getLocalKeys().containsAll(getRequiredVariables());
	}

	/**
	 * Loads report definitions from disk.
	 */
	private static void loadReportsData() {
		try {
			String file = FileUtilities.getNormalizedPath(ServerProps.DataPath,
				"reports.props");
			NameValueStreamData data = NameValueUtil.read(new FileReader(file));
			reportsData = new NameValueGroup("", data.getNameValueList());
		}
		catch (Exception e) {
			FileUtilities.LOGGER.error("Failed to load report properties", e);
		}
	}

	/**
	 * Paints the requested page of this report to the specified graphics.
	 */
	public int paint(Graphics g, PageFormat pf, int pageIndex) {
		try {
			// The page count is evaluated again for every page that is painted.
			if (pageIndex >= getPageCount(pf)) {
				// User attempting to print page that doesn't exist
				return(Printable.NO_SUCH_PAGE);
			}
			else {
				// Fill background so previously painted pages are erased.
				Graphics2D g2d = (Graphics2D) g;
				g2d.setColor(Color.WHITE);
				g2d.fillRect(0, 0, (int) Math.round(pf.getWidth()),
					(int) Math.round(pf.getHeight()));

				// Adjust origin to correct offset for current page.
				double dx = pf.getImageableX();
				// Shifting up by whole pages brings the requested page into the imageable area.
				// Earlier pages end up above it, where the renderer paints them white.
				double dy = pf.getImageableY() - pageIndex *
					pf.getImageableHeight();
				g2d.translate(dx, dy);
				int imageableWidth = (int) Math.round(pf.getImageableWidth());
				// This works out to (pageIndex + 1) imageable heights, measured from the report
				// top. Example: imageable Y 72, height 648, page 1: dy is -576, giving a height of
				// 1296.
				int imageableHeight = (int) Math.round(pf.getImageableHeight() -
					dy + pf.getImageableY());

				// Paint html to image
				renderer.paint(g2d, new Rectangle(imageableWidth,
					imageableHeight));
			}
			return(Printable.PAGE_EXISTS);
		}
		catch (Exception e) {
			throw new RuntimeException("Failed to print the image", e);
		}
	}

	/**
	 * Paints the contents of this report to an image reflecting the specified
	 * page format and page index.
	 *
	 * @param pf
	 *			   defines the page size and margins for the generated image.
	 * @param pageIndex
	 *			   the page to render.
	 * @return the image containing the report contents for the given page
	 *		   format.
	 */
	public BufferedImage paintToImage(PageFormat pf, int pageIndex) {
		int width = (int) pf.getPaper().getWidth();
		int height = (int) pf.getPaper().getHeight();
		FileUtilities.LOGGER.debug(
			new StringBuffer("Image dimensions are (").append(width).
			append(", ").append(height).append(")").toString());

		// The image is opaque and sized to the whole paper. The page format matrix maps the
		// imageable coordinates onto it, including the orientation.
		BufferedImage bi = new BufferedImage(width, height,
			BufferedImage.TYPE_3BYTE_BGR);

		Graphics2D g2d = bi.createGraphics();
		g2d.setTransform(new AffineTransform(pf.getMatrix()));
		int result = paint(g2d, pf, pageIndex);
		g2d.dispose();
		// The image is null when pageIndex is past the last page.
		return result == Printable.PAGE_EXISTS ? bi : null;
	}

	/**
	 * Generates a separate image for each page defined by the specified page
	 * format.
	 *
	 * @param pf
	 *			   defines the page size and margins for the generated images.
	 * @return array of images presenting report content using the specified
	 *		   page format.
	 * @throws Exception
	 *				if the report fails to render properly
	 */
	public BufferedImage[] paintToImages(PageFormat pf) throws Exception {
		BufferedImage[] images = new BufferedImage[getPageCount(pf)];
		for (int i = 0; i < images.length; i++) {
			images[i] = paintToImage(pf, i);
		}
		return images;
	}

	/**
	 * @see Printable#print(Graphics, PageFormat, int)
	 */
	public int print(Graphics g, PageFormat pf, int pageIndex) {
		return paint(g, pf, pageIndex);
	}

	/**
	 * Saves the report to a file or series of files based on the specified page
	 * format and file path.
	 *
	 * @param fileName
	 *			   the file to save the report to. If the file type is anything
	 *			   other than png or jpg, then the output is simply the html
	 *			   text from the report.
	 * @param pf
	 *			   the page format to use when saving the report.
	 * @throws Exception
	 *				if an error occurs while saving the report.
	 */
	public void saveToFile(String fileName, PageFormat pf) throws Exception {
		// Blank names are rejected. The extension check ignores case, and the upper-cased type is
		// passed on to ImageIO as the format name.
		if (fileName.trim().length() == 0) {
			throw new RuntimeException("File name not specified");
		}
		String fileType = FileUtilities.getFileExtension(fileName).toUpperCase();
		if (fileType.equals("PNG") || fileType.equals("JPG") || fileType.equals("JPEG")) {
			saveToImageFile(fileName, fileType, pf);
		}
		else {
			saveToTextFile(fileName);
		}
	}

	/**
	 * Saves the report to an image file or series of image files representing
	 * the report given the specified page layout using an image format.
	 *
	 * @param fileName
	 *			   the file to save the report to.
	 * @param fileType
	 *			   the type of image to save the report to. Must be a type
	 *			   supported by ImageIO (e.g. png, jpg, etc).
	 * @param pf
	 *			   the page format to use when saving the report.
	 * @throws Exception
	 *				if an error occurs while saving the report.
	 */
	private void saveToImageFile(String fileName, String fileType, PageFormat pf)
		throws Exception {
		File file = new File(fileName);
		BufferedImage[] images = paintToImages(pf);
		// Example: "out.png" with three pages is written as out_0.png, out_1.png and out_2.png in
		// the same folder.
		if (images.length == 1) {
			// If only one image, save without the trailing counter.
			ImageIO.write(images[0], fileType, file);
		}
		else {
			String extension = FileUtilities.getFileExtension(fileName);
			String base = FileUtilities.baseFileName(fileName);
			String folder = file.getParent();
			for (int i = 0; i < images.length; i++) {
				// The extension keeps its original case. A name with no folder resolves against
				// the working directory.
				File f = new File(folder, new StringBuffer(String.valueOf(base)).
					append("_").append(i).append(".").append(extension).
					toString());
				ImageIO.write(images[i], fileType, f);
			}
		}
	}

	/**
	 * Saves the report to a text file.
	 *
	 * @param fileName
	 *			   the file to save the report in plain text.
	 * @throws Exception
	 *				if an error occurs while trying to save the file.
	 */
	private void saveToTextFile(String fileName) throws Exception {
		FileWriter fw = null;
		try {
			fw = new FileWriter(fileName);
			// The evaluated HTML is written as is.
			fw.write(getText());
			fw.flush();
		}
		catch (Exception e) {
			throw e;
		}
		finally {
			if (fw != null) {
				try {
					// Close failures are ignored, so an error from writing is the one that
					// propagates.
					fw.close();
				}
				catch (Exception e) {}
			}
		}
	}

	/**
	 * Sets the data value associated with the specified name. The value
	 * provided is not validated for accuracy, correctness, or existence. This
	 * value will replace either of the previous or default values have been set
	 * prior to calling this method. Names are case sensitive.
	 *
	 * @param key
	 *			   the name to use for referencing the data value.
	 * @param value
	 *			   the value to register with the specified name.
	 */
	public void setData(String key, Object value) {
		// "report" is reserved because getReportData casts it to the report definition group.
		if (key.equals("report")) {
			// Can't override the report data
			throw new RuntimeException("Can't overwrite report data.");
		}
		context.setLocalValue(key, value);
	}

	/**
	 * @param data
	 *			   a maps names to values.
	 */
	private void setData(Map data) {
		if (data != null) {
			// A null map leaves the values unchanged. Entries overwrite any existing values with
			// the same keys.
			context.setLocalValues(data);
		}
	}

	/**
	 * Gets the name of the report. This method is provided mostly for display
	 * purposes so the reports can be easily distinguished from one another.
	 *
	 * @return a string containing the name of this reports.
	 */
	public String toString() {
		return getName();
	}
}
