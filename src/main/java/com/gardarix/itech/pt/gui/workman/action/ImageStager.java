package com.gardarix.itech.pt.gui.workman.action;

import com.gardarix.itech.pt.color.SpotColorManager;
import com.gardarix.itech.pt.color.SpotColorNotFoundException;
import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.db.DataSetFilter;
import com.gardarix.itech.pt.db.DatabaseClient;
import com.gardarix.itech.pt.gui.util.Images;
import com.gardarix.itech.pt.gui.util.Location2D;
import com.gardarix.itech.pt.gui.util.Plates;
import com.gardarix.itech.pt.gui.util.Rotation;
import com.gardarix.itech.pt.gui.util.Size2D;
import com.gardarix.itech.pt.gui.widget.ImageLabelSettingsEditor;
import com.gardarix.itech.pt.gui.workman.Annotation;
import com.gardarix.itech.pt.gui.workman.ControlStrip;
import com.gardarix.itech.pt.gui.workman.EmbeddedProfileControl;
import com.gardarix.itech.pt.gui.workman.ImageLabelFields;
import com.gardarix.itech.pt.gui.workman.ImageStrip;
import com.gardarix.itech.pt.gui.workman.JobConfiguration;
import com.gardarix.itech.pt.gui.workman.Preview;
import com.gardarix.itech.pt.gui.workman.WorkflowManager;
import com.gardarix.itech.pt.io.job.Crop;
import com.gardarix.itech.pt.io.job.Flood;
import com.gardarix.itech.pt.io.job.Image;
import com.gardarix.itech.pt.io.job.Job;
import com.gardarix.itech.pt.io.job.Printer;
import com.gardarix.itech.pt.io.job.Stager;
import com.gardarix.itech.pt.io.job.Strip;
import com.gardarix.itech.pt.logging.Logger;
import com.gardarix.itech.pt.templates.Frame;
import com.gardarix.itech.pt.util.AnnotationChooser;

import java.awt.geom.RectangularShape;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Is responsible for "staging" an image for print. All parts of an
 * image are assembled into the format required by ImageUtil.
 * 
 */
public class ImageStager
{
	/**
	 * Tolerance for comparing sizes and offsets given in centimetres; differences below it count
	 * as equal.
	 */
	private static final double EPSILON = 0.00001;

	private static final Logger LOGGER = new Logger("ImageUtilJ");

	/**
	 * Sets the enlargement settings for the image at printing.
	 */
	private static void applyEnlargement(Preview preview, Image image)
	{
		// Bounding method 0 scales uniformly, 1 stretches each axis to the frame, and any other
		// value scales against the rotated source image size.
		if (preview.getFrame().getBoundingMethod() == 0)
		{
			double enlargement;

			// Apply a uniform enlargement that fits the image within the frame
			if (preview.getImageSize().getWidth() / preview.getImageSize().getHeight() > preview.getFrame().getWidth() / preview.getFrame().getHeight())
			{
				// The image is relatively wider than the frame, so width limits the scale.
				// Example: a 20x10 image in a 10x10 frame gives 0.5 on both axes.
				enlargement = preview.getFrame().getWidth() / preview.getImageSize().getWidth();

				image.setXEnlargement(enlargement);
				image.setYEnlargement(enlargement);
			}
			else
			{
				enlargement = preview.getFrame().getHeight() / preview.getImageSize().getHeight();

				image.setYEnlargement(enlargement);
				image.setXEnlargement(enlargement);
			}
		}
		else if (preview.getFrame().getBoundingMethod() == 1)
		{
			// Axes are scaled independently, so the aspect ratio may change. Example: a 20x10
			// image in a 10x10 frame gives X 0.5 and Y 1.0.
			image.setXEnlargement(preview.getFrame().getWidth() / preview.getImageSize().getWidth());
			image.setYEnlargement(preview.getFrame().getHeight() / preview.getImageSize().getHeight());
		}
		else
		{
			try
			{
				// The enlargment type may vary depending on with way the image
				// is rotated. The checks must be performed on the rotated image
				// dimensions, as opposed to the original image
				Size2D rotatedImageSize = Rotation.getSize(preview.getFrame().getRotationMethod(), Images.getSize(preview.getImageName()));
				Size2D enlarge = preview.getImageSize();

				// The preview size is divided by the rotated size, so a 90-degree rotation swaps
				// which source dimension is used for each axis.
				image.setXEnlargement(enlarge.getWidth() / rotatedImageSize.getWidth());
				image.setYEnlargement(enlarge.getHeight() / rotatedImageSize.getHeight());
			}
			catch (Exception e)
			{
				// Failure to retrieve an enlargement size is BAD.
				WorkflowManager.LOGGER.error("Failed to retrieve image size for '" + preview.getImageName() + "'. Enlargement cannot be applied.", e);

				// A factor of 1 on both axes leaves the image at its native size, so staging can
				// go on after the failure.
				image.setXEnlargement(1);
				image.setYEnlargement(1);
			}
		}
	}

	/**
	 * @return the UI-configurd text fields to include on annotation strips
	 */
	private static ArrayList getEnabledLabels()
	{
		// The list is copied into a new ArrayList so that adding a strip text later does not
		// change the list it was built from.
		return new ArrayList(ImageLabelSettingsEditor.getEnabledKeysList("ImageLabelFields",
																		 ImageLabelFields.getLayoutImageLabelFields()));
	}

	/**
	 * Looks up the database row of the given match.
	 * 
	 * @param match the match name
	 * @return the row for the match, or null if it is not found
	 */
	private static DataSet getMatchData(final String match) throws Exception
	{
		// The anonymous filter class below reads this local variable.
		final String temp = match;

		DataSet data = DatabaseClient.getServerInstance().getMatches();
		data.setFilter(new DataSetFilter()
		{
			public boolean accept(DataSet dataSet, int index)
			{
				// Only exact, case-sensitive matches on the "match" column are accepted.
				return (dataSet.getValueAt(index, "match").equals(temp));
			}
		});

		DataSet result = null;

		if (data.getRowCount() > 0)
		{
			// When several rows share the name, only the first row is used.
			result = data.getRow(0);
		}

		return result;
	}

	/**
	 * Determines if the image in a given preview requires cropping.
	 * 
	 * @param preview the preview to evaluate
	 * @return true if the image requires cropping, otherwise false
	 */
	private static boolean isCropNeeded(Preview preview)
	{
		// crops explicitly requested
		if (preview.getSubImageRectangle() != null)
		{
			return true;
		}
		else
		{
			// see if an implicit crop is necessary
			Frame frame = preview.getFrame();

			// Only bounding method 2 can crop implicitly; the other methods scale the image to
			// fill the frame.
			if (frame.getBoundingMethod() != 2)
			{
				return false;
			}

			Size2D imageSize = preview.getImageSize();

			Location2D imageOrigin = frame.getImageOrigin();
			// No implicit crop is needed only when the image sits at the frame origin and the
			// preview size equals the frame size, each within EPSILON.
			double leftDiff = Math.abs(imageOrigin.getX() - 0);
			double bottomDiff = Math.abs(imageOrigin.getY() - 0);
			double rightDiff = Math.abs(frame.getWidth() - imageSize.getWidth());
			double topDiff = Math.abs(frame.getHeight() - imageSize.getHeight());

			if (leftDiff < EPSILON && bottomDiff < EPSILON && rightDiff < EPSILON && topDiff < EPSILON)
			{
				return false;
			}
			else
			{
				return true;
			}
		}
	}

	/**
	 * Determines if the image in a given preview requires enlargement.
	 * 
	 * @param preview the preview to evaluate
	 * @return true if the image requires enlargement, otherwise false
	 */
	private static boolean isEnlargementNeeded(Preview preview)
	{
		// See if the two dimensions of the image and the two dimensions of the
		// printed area are the same.
		double widthDiff = Math.abs(preview.getImageSize().getWidth() - preview.getFrame().getWidth());
		// A difference on either axis alone is enough to need enlargement.
		double heightDiff = Math.abs(preview.getImageSize().getHeight() - preview.getFrame().getHeight());

		if (widthDiff > EPSILON || heightDiff > EPSILON)
		{
			// The image differs in size. Enlargement is required.
			return true;
		}
		else
		{
			// The image and the frame size are the same. No
			// enlargement is necessary.
			return false;
		}
	}

	/**
	 * Determines if the plates for a given preview differ from the default.
	 * 
	 * @param preview the preview to evaluate
	 * @return true if default and preview plates differ, otherwise false
	 */
	private static boolean isPlateSubstitutionNeeded(Preview preview)
	{
		try
		{
			String name = preview.getImageName();
			String source = preview.getImageSource();

			Plates defaultPlates;
			// A null source is the only test used to decide whether the plates come from the image
			// or from the job copy.
			if (source == null)
			{
				// The image has not been altered since it was added to
				// this job. Retrieve the default plates from the source.
				defaultPlates = Images.getPlates(name);
			}
			else
			{
				// TODO: Incorporate embedded profile logic
				// The image has been altered. Retrieve the default
				// plates from the job.
				defaultPlates = Images.getPlatesFromJob(name, source);
			}

			// Relies on Plates.equals comparing contents; any difference turns plate substitution
			// on.
			return (!preview.getImagePlates().equals(defaultPlates));
		}
		catch (Exception e)
		{
			// Failure to retrieve the default plates represents a BIG problem.
			WorkflowManager.LOGGER.error("Failed to determine if plate substitution is necessary!  Setting to false.", e);

			// On failure the result is false, so the image is staged with its default plates
			// instead of failing the job.
			return false;
		}
	}

	/**
	 * Stages an annotation strip for a staged image.
	 * 
	 * @param job the job being staged
	 * @param label the annotation to stage
	 * @param stripText the user-supplied text for the annotation strip to be
	 *            added to the job (if any)
	 * @param relativeToImage whether the strip is placed relative to the
	 *            given image instead of at the annotation's own location
	 * @param stagedImage the staged image the strip belongs to
	 * @return the annotation strip
	 */
	public static Strip stageAnnotation(Job job, Annotation label, String stripText, boolean relativeToImage, Image stagedImage)
	{
		ArrayList fields = getEnabledLabels();
		String customText = ImageLabelSettingsEditor.getCustomText("ImageLabelFields");
		// User-supplied strip text takes precedence over the configured custom text. At most one
		// text field is appended, and nothing is appended when both are empty.
		if (!stripText.equals("") || !customText.equals(""))
		{
			fields.add(stripText.equals("") ? customText : stripText);
		}

		boolean strip24edit = ImageLabelSettingsEditor.getIsLargeAnnotation("ImageLabelFields");
		Strip annoStrip = AnnotationChooser.createAnnotationStrip(fields, strip24edit);
		annoStrip.setFileName("");
		annoStrip.setEndFileName("");
		// Strip locations are in centimetres and staged coordinates are in millimetres, hence the
		// multiplication by 10 below.
		double xCoordCM = label.getStripLocation().getX();
		double yCoordCM = label.getStripLocation().getY();

		// We're being asked to print the annotation strip "relative", or "in"
		// the image.
		if (relativeToImage)
		{
			// Our X coordinate is the left edge of the image
			xCoordCM = 0;

			// Our Y coordinate is the image's origin plus its length
			yCoordCM = stagedImage.getYCoordMM() / 10 + stagedImage.getYFrameCM();
		}

		// Put the coordinates into the strip
		annoStrip.setXCoordMM(xCoordCM * 10);
		annoStrip.setYCoordMM(yCoordCM * 10);

		return annoStrip;
	}

	/**
	 * Stages a control strip for print.
	 * 
	 * @param job the job being staged
	 * @param controlStrip the control strip to stage
	 * @return the staged image representing the control strip
	 */
	private static Image stageControlStrip(Job job, ControlStrip controlStrip)
	{
		// The match is fixed to "Linear_" and rotation is always off, so control strips never use
		// the preview match or frame rotation.
		Image strip = new Image();
		String name = controlStrip.getName();

		strip.setFileName(name);
		strip.setEndFileName("");

		// Match
		strip.setMatchUserName("Linear_");

		// TODO: Stage ICHR/TCHR as well

		// Locate this puppy
		strip.setXCoordMM(controlStrip.getFrame().getX() * 10);
		// Example: a frame Y of 2.5 cm is staged as 25 mm.
		strip.setYCoordMM(controlStrip.getFrame().getY() * 10);
		strip.setFrameType(controlStrip.getFrame().getBoundingMethodAsString());
		strip.setXFrameCM(controlStrip.getFrame().getWidth());
		strip.setYFrameCM(controlStrip.getFrame().getHeight());

		// Plate names
		strip.setPlates(Stager.stagePlates(controlStrip.getPlates()));

		// No rotation. It is what it is.
		strip.setIsRotateCW(false);
		strip.setIsRotateCCW(false);
		strip.setIsRotate180(false);

		// Mark the image as a control strip
		strip.setIsControlStrip(true);

		return strip;
	}

	/**
	 * Stages crop information in preparation for print.
	 * 
	 * @param preview the preview selected for printing
	 * @return a list of staged crops for this preview
	 */
	private static List stageCrop(Preview preview)
	{
		List crops = new ArrayList();

		Crop staged = new Crop();

		if (preview.getSubImageRectangle() != null)
		{
			// Crops explicitly requested
			RectangularShape subImageRectangle = preview.getSubImageRectangle();

			// Converts the sub-image rectangle from centimetres to millimetres. Example: x 1,
			// width 3 gives a start of 10 mm and an end of 40 mm.
			staged.setStartXMM(subImageRectangle.getX() * 10);
			staged.setStartYMM(subImageRectangle.getY() * 10);
			staged.setEndXMM((subImageRectangle.getX() + subImageRectangle.getWidth()) * 10);
			staged.setEndYMM((subImageRectangle.getY() + subImageRectangle.getHeight()) * 10);
		}
		else
		{
			// Crops implicit due to image size being larger than frame size

			// Compute start coordinates relative to image origin (upper-left)
			staged.setStartXMM(-preview.getFrame().getImageOrigin().getX() * 10);
			staged.setStartYMM(-preview.getFrame().getImageOrigin().getY() * 10);

			// Compute end coordinates relative to image origin
			double endX = preview.getFrame().getWidth() - preview.getFrame().getImageOrigin().getX();
			double endY = preview.getFrame().getHeight() - preview.getFrame().getImageOrigin().getY();

			staged.setEndXMM(endX * 10);
			staged.setEndYMM(endY * 10);
		}

		// The list always holds exactly one crop.
		crops.add(staged);

		return crops;
	}

	/**
	 * Stages flood information in preparation for print.
	 * 
	 * @param printer name of the printer for the job
	 * @param colorSet color set name
	 * @param matchName name of the match used for this image
	 * @param pchrFileName name of the PCHR file for the printer
	 * @return staged flood for the specified preview, or null if flood
	 *         is disabled
	 * @throws StagingException on staging error for flood
	 */
	private static Flood stageFlood(String printer, String colorSet, String matchName, String pchrFileName) throws StagingException
	{
		try
		{
			// check to see if flood is enabled
			if (JobConfiguration.getFloodSetting().getType().equalsIgnoreCase("Off"))
			{
				// The comparison ignores case, so "off" and "OFF" also disable flood.
				return null;
			}

			Flood staged = new Flood();

			// stage type
			staged.setType(JobConfiguration.getFloodSetting().getTypeMachineName());

			// stage layer
			staged.setLayer(JobConfiguration.getFloodSetting().getLayerMachineName());

			// stage value (percent to byte)
			staged.setValue((int) ((JobConfiguration.getFloodSetting().getValue() / 100.0) * 255));

			// stage spot
			staged.setSpotColor(Stager.stageSpotColor(JobConfiguration.getFloodSetting().getColorName(),
													  printer,
													  colorSet,
													  matchName,
													  pchrFileName));

			return staged;
		}
		catch (Exception e)
		{
			StagingException se = new StagingException("Failed while staging the flood information.");
			// The original failure is kept as the cause so that logs still show the root error.
			se.initCause(e);
			throw se;
		}
	}

	/**
	 * Stages annotation and image strips for a given preview.
	 * 
	 * @param job job being staged
	 * @param preview preview being staged
	 * @param previousImageOnAnnoStrip whether strips are placed relative to
	 *            the staged image
	 * @param stagedImage the staged image for this preview
	 * @return list of staged strips for a given preview
	 */
	private static List stageImageStrips(Job job, Preview preview, boolean previousImageOnAnnoStrip, Image stagedImage)
	{
		List strips = new ArrayList();

		double xImageCoordCM = 0.0;
		double yImageCoordCM = 0.0;
		// The staged image's Y position in centimetres, used to offset strips placed relative to
		// the image.
		double heightCM = stagedImage.getYCoordMM() / 10;

		// stage annotation strip
		Annotation annotationStrip = preview.getImageLabel();
		if (annotationStrip != null && annotationStrip.isImageStripEnabled())
		{
			// get annotation strip from image label dialog
			strips.add(stageAnnotation(job, annotationStrip, preview.getAnnotationText(), previousImageOnAnnoStrip, stagedImage));

			// The returned value is not used.
			annotationStrip.getStripSize().getHeight();
		}

		// stage custom strips
		List customStrips = preview.getCustomStrips();
		for (int i = 0; i < customStrips.size(); i++)
		{
			ImageStrip customStrip = (ImageStrip) customStrips.get(i);

			if (customStrip.isImageStripEnabled())
			{
				Strip staged = new Strip();

				staged.setFileName(customStrip.getName());

				// TODO: Stage ICHR/TCHR as well

				staged.setEndFileName("");

				xImageCoordCM = customStrip.getStripLocation().getX();
				yImageCoordCM = customStrip.getStripLocation().getY();

				if (previousImageOnAnnoStrip)
				{
					// In relative mode a strip's location becomes an offset from the preview's
					// image location, with the image's Y added.
					xImageCoordCM = customStrip.getStripLocation().getX() - preview.getImageLocation().getX();
					yImageCoordCM = customStrip.getStripLocation().getY() - preview.getImageLocation().getY() + heightCM;

					// TODO: Add support for rotation
				}

				staged.setXCoordMM(xImageCoordCM * 10);
				staged.setYCoordMM(yImageCoordCM * 10);

				strips.add(staged);
			}
		}

		// stage image strip
		ImageStrip imageStrip = preview.getImageStrip();
		if (imageStrip != null && imageStrip.isImageStripEnabled())
		{
			Strip staged = new Strip();

			staged.setFileName(imageStrip.getName());

			// TODO: Stage ICHR/TCHR as well

			staged.setEndFileName("");

			xImageCoordCM = imageStrip.getStripLocation().getX();
			yImageCoordCM = imageStrip.getStripLocation().getY();

			if (previousImageOnAnnoStrip)
			{
				xImageCoordCM = imageStrip.getStripLocation().getX() - preview.getImageLocation().getX();
				yImageCoordCM = imageStrip.getStripLocation().getY() - preview.getImageLocation().getY() + heightCM;

				// TODO: Add support for fields and rotation
			}

			staged.setXCoordMM(xImageCoordCM * 10);
			staged.setYCoordMM(yImageCoordCM * 10);

			strips.add(staged);
		}

		return strips;
	}

	/**
	 * Stages the given list of images for print.
	 * 
	 * @param previews the list of previews selected for print
	 * @param job the job being staged
	 * @param strip the control strip being staged
	 * @param isControlStripTest have we been asked to make a control
	 *            strip test? Empty previews are staged as well and a
	 *            missing match is allowed.
	 * @param isPrintAlone images are placed at the origin, below the
	 *            control strip
	 * @return a list containing all staged images
	 * @throws SpotColorNotFoundException if a spot color necessary for image
	 *             staging could not be found
	 * @throws StagingException if other error occurs during staging
	 * @throws Exception if any other error occurs
	 */
	public static List stageImages(List previews, Job job, ControlStrip strip, boolean isControlStripTest, boolean isPrintAlone) throws SpotColorNotFoundException,
			StagingException, Exception
	{
		// initialize printer name, pchr file name, color set, and spot colors
		// note: only the first printer is used
		String printerName = job.getPrinters().size() > 0 ? ((Printer) job.getPrinters().get(0)).getUserName("") : //$NON-NLS-1$
		null;
		// Only the first printer's PCHR file is used; when there is no printer the value is null
		// and passed on as null.
		String pchrFileName = job.getPrinters().size() > 0 ? ((Printer) job.getPrinters().get(0)).getPchrFileName("") : //$NON-NLS-1$
		null;
		String colorSet = job.getPrintSpecification() != null ? job.getPrintSpecification().getColorSet("") : //$NON-NLS-1$
		null;
		SpotColorManager spotColorManager = Stager.getSpotColorManager();

		List stagedImages = new ArrayList();

		// The control strip is staged unless the last staged preview was empty
		boolean includeControlStrip = strip != null;

		// Output timing information only if enabled
		boolean debugTimeStatsEnabled = LOGGER.isEnabledFor(Logger.DEBUG);
		StringBuffer debugStats = null;
		SimpleDateFormat stagedTime = null;

		if (debugTimeStatsEnabled)
		{
			debugStats = new StringBuffer();
			stagedTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS z");
		}

		// stage images (and associated strips)
		for (Iterator i = previews.iterator(); i.hasNext();)
		{
			Preview preview = (Preview) i.next();
			if (isControlStripTest || !preview.isPreviewEmpty())
			{
				// Empty previews are only staged for a control strip test

				if (debugTimeStatsEnabled)
					debugStats.append("start image: ").append(stagedTime.format(new Date())).append("\n");

				Image staged = new Image();

				staged.setFileName(preview.getImageName());
				staged.setEndFileName("");

				// Top-left corner
				Location2D imageLocation = preview.getImageLocation();
				// Print-alone ignores the preview location and the sub-image offset, placing each
				// image at the origin.
				double dX = (isPrintAlone) ? 0 : imageLocation.getX();
				double dY = (isPrintAlone) ? 0 : imageLocation.getY();

				RectangularShape subImageRect;
				if (isPrintAlone || isControlStripTest)
					subImageRect = null;
				else
					subImageRect = preview.getSubImageRectangle();

				double rectX = (subImageRect != null) ? subImageRect.getX() : 0;
				double rectY = (subImageRect != null) ? subImageRect.getY() : 0;
				boolean imageNotEmpty = !preview.isPreviewEmpty();
				includeControlStrip = imageNotEmpty;

				// Moves the image below the control strip so that the two do not overlap.
				if (isPrintAlone && strip != null && imageNotEmpty)
					dY = dY + strip.getFrame().getHeight();

				staged.setXCoordMM((dX + rectX) * 10);
				staged.setYCoordMM((dY + rectY) * 10);

				// Match
				// get match name, default to default match name
				String matchName = preview.getSelectedMatch() != null ? preview.getSelectedMatch() : JobConfiguration.getDefaultMatch(preview.getColorSpace());

				// Order matters: a missing match is rejected before any match lookup or flood
				// staging.
				if (matchName == null)
				{
					if (isControlStripTest)
					{
						// A missing match is allowed for a control strip
						// test. Do NOT throw an exception.
					}
					else
					{
						// No match is available (not default and none
						// selected).
						// This is NOT OK.
						throw new StagingException("The image " + preview.getName() + " does not have a match assigned to it.");
					}
				}

				if (matchName != null)
				{
					// get match user name
					if (debugTimeStatsEnabled)
						debugStats.append("start match: ").append(stagedTime.format(new Date())).append("\n");

					staged.setMatchUserName(matchName);

					// get match data to lookup machine names of ichr/tchr
					// filenames
					DataSet matchData = getMatchData(matchName);

					// set ichr fields
					String ichr = matchData != null ? (String) matchData.getFirst("ichr") : null;
					if (ichr != null)
					{
						// Machine name
						staged.setMatchIchrName(ichr);

						// Machine file name
						staged.setMatchIchrFileName((String) matchData.getFirst("ichr_file"));
					}

					// set tchr fields
					String tchr = matchData != null ? (String) matchData.getFirst("tchr") : null;
					if (tchr != null)
					{
						// Machine name
						staged.setMatchTchrName(tchr);

						// Machine file name
						staged.setMatchTchrFileName((String) matchData.getFirst("tchr_file"));
					}

					if (debugTimeStatsEnabled)
						debugStats.append("finish match: ").append(stagedTime.format(new Date())).append("\n");
				}

				// Embedded profile control flag
				// TODO: Use preview when CDM supports the feature
				boolean isEmbedded = EmbeddedProfileControl.isEmbeddedProfileControlEnabled();
				staged.setIsEmbeddedProfileEnabled(isEmbedded);

				// Rotation
				staged.setIsRotateCW(preview.getFrame().getRotationMethod() == 1);
				staged.setIsRotateCCW(preview.getFrame().getRotationMethod() == 3);
				staged.setIsRotate180(preview.getFrame().getRotationMethod() == 2);

				// Frame-related attributes
				staged.setFrameType(preview.getFrame().getBoundingMethodAsString());
				staged.setXFrameCM(preview.getFrame().getWidth());
				staged.setYFrameCM(preview.getFrame().getHeight());

				// Empty previews skip the plate, enlargement, crop, spot color and strip steps
				// because they have no image data.
				staged.setIsPlateSubstitution(!preview.isPreviewEmpty() && isPlateSubstitutionNeeded(preview));

				// Handle enlargement
				if (!preview.isPreviewEmpty() && isEnlargementNeeded(preview))
				{
					applyEnlargement(preview, staged);
				}

				// stage crop
				if (!preview.isPreviewEmpty() && isCropNeeded(preview))
				{
					if (debugTimeStatsEnabled)
						debugStats.append("start crops: ").append(stagedTime.format(new Date())).append("\n");
					staged.setCrops(stageCrop(preview));
					if (debugTimeStatsEnabled)
						debugStats.append("finish crops: ").append(stagedTime.format(new Date())).append("\n");

				}

				// stage plates
				if (!preview.isPreviewEmpty())
				{
					if (debugTimeStatsEnabled)
						debugStats.append("start plates: ").append(stagedTime.format(new Date())).append("\n");
					staged.setPlates(Stager.stagePlates(spotColorManager, preview.getImagePlates()));
					if (debugTimeStatsEnabled)
						debugStats.append("finish plates: ").append(stagedTime.format(new Date())).append("\n");

					// stage included spot colors
					if (debugTimeStatsEnabled)
						debugStats.append("start spots: ").append(stagedTime.format(new Date())).append("\n");
					staged.setSpotColors(Stager.stageSpotColors(spotColorManager,
																preview.getImagePlates(),
																printerName,
																colorSet,
																staged.getMatchUserName(""),
																pchrFileName,
																true));
					if (debugTimeStatsEnabled)
						debugStats.append("finish spots: ").append(stagedTime.format(new Date())).append("\n");

				}

				// stage strips
				if (imageNotEmpty)
				{
					if (debugTimeStatsEnabled)
						debugStats.append("start strips: ").append(stagedTime.format(new Date())).append("\n");

					staged.setStrips(stageImageStrips(job, preview, isPrintAlone, staged));
					if (debugTimeStatsEnabled)
						debugStats.append("finish strips: ").append(stagedTime.format(new Date())).append("\n");
				}

				// stage flood
				if (debugTimeStatsEnabled)
					debugStats.append("start flood: ").append(stagedTime.format(new Date())).append("\n");

				// Flood is staged for empty previews too, and a staging failure here aborts the
				// whole call.
				Flood flood = stageFlood(printerName, colorSet, staged.getMatchUserName(""), pchrFileName);
				if (flood != null)
				{
					staged.setFlood(flood);
				}

				if (debugTimeStatsEnabled)
					debugStats.append("finish flood: ").append(stagedTime.format(new Date())).append("\n");

				if (debugTimeStatsEnabled)
					debugStats.append("finish image: ").append(stagedTime.format(new Date())).append("\n");

				stagedImages.add(staged);
			}
		}

		// build staged control strip
		if (debugTimeStatsEnabled)
			debugStats.append("start controlstrip: ").append(stagedTime.format(new Date())).append("\n");

		// The control strip is added last, after all images, and is left out when the last staged
		// preview was empty.
		if (strip != null && includeControlStrip)
		{
			stagedImages.add(stageControlStrip(job, strip));
		}

		if (debugTimeStatsEnabled)
			debugStats.append("finish controlstrip: ").append(stagedTime.format(new Date())).append("\n");

		if (debugTimeStatsEnabled)
			LOGGER.debug(debugStats);

		return stagedImages;
	}

}
