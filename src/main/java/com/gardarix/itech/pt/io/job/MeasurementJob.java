/*
 * Builds print jobs that print colour measurement charts, either one chart per job or many charts
 * packed onto one sheet. Both builders read printer, colour set, mode and media data from
 * PrinterProperties. They merge the settings into one staged UserSetting and fill a single Printer
 * entry and a PrintSpecification. Then they attach Image entries whose size and plates come from
 * ImageInfo fetched from the server printer model. printerFileExists decides whether the optional
 * PCHR and tone curve names are written. substituteSpotPlate runs on a job that is already built
 * and rewrites a placeholder plate in one of its images.
 */
package com.gardarix.itech.pt.io.job;

import com.gardarix.itech.pt.color.SpotColorNotFoundException;
import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.device.Spectro;
import com.gardarix.itech.pt.gui.layout.SmartLayout;
import com.gardarix.itech.pt.gui.layout.SortableRectangle;
import com.gardarix.itech.pt.gui.util.Plates;
import com.gardarix.itech.pt.gui.util.Size2D;
import com.gardarix.itech.pt.io.Clb;
import com.gardarix.itech.pt.io.FileContext;
import com.gardarix.itech.pt.io.ImageInfo;
import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.printer.PrinterProperties;
import com.gardarix.itech.pt.props.ServerProps;
import com.gardarix.itech.pt.rmi.client.PrinterModelClient;
import com.gardarix.itech.pt.text.PtFormatter;
import com.gardarix.itech.pt.util.ControlStripChooser;
import com.gardarix.itech.pt.util.ProductFinder;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MeasurementJob extends Job {
    /**
     * Job type labels that callers pass as jobType; the builders store the label on the job
     * unchanged with setJobType.
     */
    public static String JOB_TYPE_CALIBRATION = "Calibration";
    public static String JOB_TYPE_ITERATION = "Iteration";
    public static String JOB_TYPE_SPOT_ITERATION = "SpotIteration";
    public static String JOB_TYPE_CHARACTERIZATION = "Characterization";
    public static String JOB_TYPE_AUTO_CALIBRATION = "AutoCalibration";
    public static String JOB_TYPE_PAPER_SAMPLING = "PaperSampling";

    /**
     * Every member is static, so the class is never instantiated.
     */
    private MeasurementJob() {}

	/**
	 * Create an annotation strip.
	 */
	private static Strip createAnnotationsStrip(String[] keywords, double yCoordMM) {
		// Makes one Annotation per keyword and keeps the array order. An empty array gives a strip
		// with no annotations.
		List annotations = new ArrayList(keywords.length);
		for (int i = 0; i < keywords.length; i++) {
			Annotation annotation = new Annotation();
			annotation.setKeyword(keywords[i]);
			annotations.add(annotation);
		}

		// The strip starts at the left edge. The caller supplies y; getMultiMeasJob passes the
		// table height in mm so the strip sits directly under its table.
		Strip strip = new Strip();
		strip.setXCoordMM(0.0);
		strip.setYCoordMM(yCoordMM);
		strip.setIsAnnotation(true);
		strip.setAnnotations(annotations);
		return strip;
	}

	//------------------------------------------------------------------------------------------------------------------

    private static Image createJobMeasureImage(String colorTableFileName, ImageInfo colorTableInfo, PrinterProperties printerProperties, double controlStripHeightMM) {
        // The table is shifted down by the control strip height so it prints below the strip,
        // which sits at y=0. With no control strip the height is 0 and the table starts at the
        // top.
        Image jobImage = new Image();
        jobImage.setFileName(colorTableFileName);
        jobImage.setXCoordMM(0.0);
        jobImage.setYCoordMM(controlStripHeightMM);

        // Rotation is decided only when both the image info and the printer properties are
        // present; otherwise the image keeps its orientation.
        if ((colorTableInfo != null) && (printerProperties != null)) {
            String printerKey = printerProperties.getPrinterType().getKey();

            //
            // If the page is "wider" than it is "tall" (i.e., landscape mode), then rotate the page "CCW".
            //
            if (!printerKey.startsWith("b2") && !printerKey.startsWith("b3")) {
                // Printer type keys beginning with "b2" or "b3" are never rotated. For other
                // types, a table 30 cm wide and 20 cm tall is rotated, while a square table is
                // not, because the test is a strict greater-than.
                double colorTableHeightCM = getImageHeightCM(colorTableInfo);
                double colorTableWidthCM = getImageWidthCM(colorTableInfo);
                if (colorTableWidthCM > colorTableHeightCM) {
                    jobImage.setIsRotateCCW(true);
                }
            }
        }

        return(jobImage);
    }

    //------------------------------------------------------------------------------------------------------------------

    private static ImageInfo getColorTableInfo(String colorTableFileName) throws Exception {
        // Callers pass a bare file name; it is resolved against the colour patch table directory
        // before the server is asked for its image info.
        colorTableFileName = FileUtilities.getNormalizedPath(ServerProps.ColorPatchTablePath, colorTableFileName);

        return(PrinterModelClient.getServerPrinterModel().getImageInfo(colorTableFileName));
    }

    //------------------------------------------------------------------------------------------------------------------

    private static double getImageHeightCM(ImageInfo imageInfo) {
        // Height is the plate 0 high-resolution pixel count divided by pixels per cm. For example,
        // 2953 px at 118.11 px/cm gives about 25 cm.
        Integer plateIndexInt = new Integer(0);
		return(imageInfo.getYHighResPix(plateIndexInt) / imageInfo.getYHighResPixPerCM(new Double(1.0)));
    }

    //------------------------------------------------------------------------------------------------------------------

    private static Plates getImagePlates(ImageInfo imageInfo) throws Exception {
        // Adds one Plate per plate index, named from the image info. An image with zero plates
        // gives an empty Plates.
        Plates plates = new Plates();

        int plateCount = imageInfo.getPlateCount(new Integer(0));
        for (int i = 0; i < plateCount; i++) {
            String plateName = imageInfo.getPlateName(i, "");
            plates.addPlate(i, new com.gardarix.itech.pt.gui.util.Plate(i, plateName));
        }

        return(plates);
    }

    //------------------------------------------------------------------------------------------------------------------

    private static double getImageWidthCM(ImageInfo imageInfo) {
        // Width is computed the same way as the height, from the X pixel count of plate 0.
        Integer plateIndexInt = new Integer(0);
        return(imageInfo.getXHighResPix(plateIndexInt) / imageInfo.getXHighResPixPerCM(new Double(1.0)));
    }

    //------------------------------------------------------------------------------------------------------------------

    public static Job getMeasurementJob(String jobType, String colorTableFileName, DataSet instancesDataSet, DataSet keyDataSet, Strip strip) throws Exception {
        // Takes the first printer and colour set instance keys from the key data set and loads the
        // matching properties from the server. It then builds the job without a control strip.
        String printerInstanceKey = (String) keyDataSet.getFirst("printer_inst_key");
        String colorSetInstanceKey = (String) keyDataSet.getFirst("color_set_inst_key");

        PrinterProperties printerProperties = PrinterModelClient.getServerPrinterModel().getPrinterProperties(printerInstanceKey, colorSetInstanceKey, true);
		return(getMeasurementJob(jobType, colorTableFileName, instancesDataSet, printerProperties, strip));
    }

	public static Job getMeasurementJob(String jobType, String colorTableFileName, DataSet instancesDataSet, PrinterProperties printerProperties, Strip strip) throws Exception {
	    // Same as the full builder, with no control strip added.
	    return(getMeasurementJob(jobType, colorTableFileName, instancesDataSet, printerProperties, strip, false));
    }

    public static Job getMeasurementJob(String jobType, String colorTableFileName, DataSet instancesDataSet, PrinterProperties printerProperties, Strip strip, boolean addControlStrip) throws Exception {
        // All four keys are read up front because they feed the job name parts, the printer entry,
        // spot colour staging and the file existence checks.
        String printerTypeKey = printerProperties.getPrinterType().getKey();
        String colorSetKey = printerProperties.getColorSetType().getKey();
        String printerInstanceKey = printerProperties.getPrinterInstance().getPrinterAttribute().getKey();
        String colorSetInstanceKey = printerProperties.getColorSetInstance().getPrinterAttribute().getKey();

        // The reference name joins the type and colour set keys with an underscore. For example,
        // type "p9" and set "std" give "p9_std"; a null type key becomes "null".
        String pchrReferenceName = new StringBuffer(String.valueOf(printerTypeKey)).append("_").append(colorSetKey).toString();
        String pchrReferenceFileName = printerProperties.getColorSetType().getPchrReferenceFileName();
        String toneCurveFileName = printerProperties.getColorSetType().getToneCurveFileName();

		// Starts from the default print job. Files are kept after printing only for printer types
		// that isEaglePrinter reports true for.
		Job job = JobUtil.createDefaultPrintJob();
		job.setDeleteWhenDone(!com.gardarix.itech.pt.printer.Printer.isEaglePrinter(printerTypeKey));

		Date date = new Date();
		String name = new StringBuffer("Measurement_").append(PtFormatter.formatDateAsTimestamp(date)).toString();
        job.setJobName(name);

		job.setJobType(jobType);

		// User settings.
		List userSettings = printerProperties.getUserSettings();
		// Settings are merged in the order user, mode, media before staging. The staged
		// UserSetting is shared by the printer entry and by the resolution and media lookups
		// below.
		userSettings.addAll(printerProperties.getModeSettings());
		userSettings.addAll(printerProperties.getMediaSettings());
		UserSetting userSetting = Stager.stageSettings(userSettings);

		// Printer list.
		Printer printer = new Printer();
		// The printer is named by its instance key; MeasurementJobContext later reads this name to
		// build instance directory paths.
		printer.setUserName(printerInstanceKey);

		// Only set the PCHR file name if the file exists.
		if (printerFileExists(printerProperties, pchrReferenceFileName)) {
    		// The printer gets the PCHR file name only when the file exists under the resolved
    		// printer path; otherwise the field is not set.
    		printer.setPchrFileName(pchrReferenceFileName);
		}

        printer.setInterfaceAddress(printerProperties.getPrinterInstance().getInterfaceAddress());
        printer.setPhysicalInterface(printerProperties.getPrinterInstance().getPhysicalInterface());
		printer.setUserSetting(userSetting);

		// The 0.0 fallback marks a missing resolution setting, so the check below can reject the
		// job before any image info is fetched.
		double xPrintResolutionCM = userSetting.getDoubleValue("xPrintResolutionCM", new Double(0.0));
		double yPrintResolutionCM = userSetting.getDoubleValue("yPrintResolutionCM", new Double(0.0));

		// If the user resolution settings are not right, throw an exception.
		if ((xPrintResolutionCM == 0.0) || (yPrintResolutionCM == 0.0)) {
		    // Both resolutions must be non-zero; a missing value ends the whole build with this
		    // exception.
		    throw new Exception("Could not determine the printer resolution");
		}
		job.setXResolutionCM(xPrintResolutionCM);
		job.setYResolutionCM(yPrintResolutionCM);

		// Printer list.
		List printers = new ArrayList();
		// The job always carries exactly one printer, and MeasurementJobContext reads it at index
		// 0.
		printers.add(printer);
		job.setPrinters(printers);

		// Print specification.
		PrintSpecification printSpecification = new PrintSpecification();
		// The print specification copies the printer type's driver and channel fields; its colour
		// set and printer type later select directories in MeasurementJobContext.
		printSpecification.setPrinterType(printerTypeKey);
		printSpecification.setUserPrinterType(printerProperties.getPrinterType().getName());
		printSpecification.setQueueName(printerProperties.getPrinterType().getQueueName());
		printSpecification.setDriverFileName(printerProperties.getPrinterType().getDriverFileName());
		printSpecification.setControllerClass(printerProperties.getPrinterType().getControllerClass());
		printSpecification.setCompressionType(printerProperties.getPrinterType().getCompressionType());
		printSpecification.setUseRed(printerProperties.getPrinterType().getUseRed());
		printSpecification.setUseGreen(printerProperties.getPrinterType().getUseGreen());
		printSpecification.setUseBlue(printerProperties.getPrinterType().getUseBlue());
		printSpecification.setUseBlack(printerProperties.getPrinterType().getUseBlack());
		printSpecification.setMatchMode(printerProperties.getColorSetType().getMatchMode());
		printSpecification.setColorSet(colorSetKey);
		printSpecification.setModeName(printerProperties.getModeAttribute().getKey());
		printSpecification.setUserMediaName(printerProperties.getMediaAttribute().getKey());

		// Only set the PCHR reference if the file exists.
		if (printerFileExists(printerProperties, pchrReferenceFileName)) {
    		// The reference name and file name are set together or not at all, gated by the same
    		// existence check as the printer's PCHR file.
    		printSpecification.setPchrReferenceName(pchrReferenceName);
		    printSpecification.setPchrReferenceFileName(pchrReferenceFileName);
		}

		// Only set the tone curve if the file exists.
		if (printerFileExists(printerProperties, toneCurveFileName)) {
    		// The tone curve name is written only when the file exists.
    		printSpecification.setToneCurveFileName(toneCurveFileName);
		}
		// Unlike the PCHR and tone curve names, the correlation file name is set without an
		// existence check.
		printSpecification.setCorrelationFileName(printerProperties.getColorSetType().getCorrelationFileName());
		job.setPrintSpecification(printSpecification);

        // These stay 0 and null when no control strip is requested, so the table keeps y=0 and
        // only one image is added.
        double controlStripHeightMM = 0.0;
        Image controlStripImage = null;

        //
        // If we need a control strip, then get the correct one and add it to the job.
        //
        if (addControlStrip == true) {
            // The strip is chosen from the enabled product and the printer type. Its path is
            // resolved under the standard image directory only to read its size; the image stores
            // the bare name.
            String controlStripFileName = ControlStripChooser.getControlStripName(ProductFinder.getEnabledProduct(), printerTypeKey);
            String controlStripPath = FileUtilities.getNormalizedPath(ServerProps.ImageStandardPath, controlStripFileName);

            ImageInfo controlStripImageInfo = PrinterModelClient.getServerPrinterModel().getImageInfo(controlStripPath);

            // Convert strip height to MM from CM so that we can apply the offset to the color table offset.
            Integer plateIndexInt = new Integer(0);
            // The height in cm is converted to mm. For example, 236 px at 118.11 px/cm is about 2
            // cm, or 20 mm, which becomes the table's y offset.
            controlStripHeightMM = (controlStripImageInfo.getYHighResPix(plateIndexInt) / controlStripImageInfo.getYHighResPixPerCM(new Double(0.0))) * 10.0;
            controlStripImage = new Image();
            controlStripImage.setFileName(controlStripFileName);
            controlStripImage.setXCoordMM(0.0);
            // The control strip sits at the page origin, above the colour table.
            controlStripImage.setYCoordMM(0.0);
            controlStripImage.setPlates(Stager.stagePlates(getImagePlates(controlStripImageInfo)));
        }

        // The image info is fetched before the image is created because the rotation decision
        // needs it.
        ImageInfo colorTableInfo = getColorTableInfo(colorTableFileName);
        Image colorTableImage = createJobMeasureImage(colorTableFileName, colorTableInfo, printerProperties, controlStripHeightMM);

        // The plates are kept in a local variable because spot colour staging below needs the
        // unstaged Plates.
        Plates plates = getImagePlates(colorTableInfo);
        colorTableImage.setPlates(Stager.stagePlates(plates));

        // Tiling is optional. The image gets crops only when the measurement reference header has
        // both tile tags. Any exception, such as a missing reference or a non-numeric tag, leaves
        // the image uncropped and the build continues.
        try {
            Clb clb = Spectro.getMeasurementReference("SpectroProofer", FileUtilities.getNormalizedPath(ServerProps.ColorPatchTablePath, colorTableFileName), "");
            if (clb.hasHeaderTag("TILE_COLUMNS") && clb.hasHeaderTag("TILE_ROWS")) {
                List crops = stageCrops(colorTableImage, colorTableInfo, Integer.valueOf(clb.getHeaderTag("TILE_COLUMNS")), Integer.valueOf(clb.getHeaderTag("TILE_ROWS")));
                colorTableImage.setCrops(crops);
            }
        } catch (Exception exc) {
            // Do nothing here, don't worry about tiling, keep going.
        }

        // Substitute in the non-printer appropriate spot colors.
		if (instancesDataSet != null) {
		    // match and pchr drive spot colour staging; match is also stored as the image's match
		    // user name.
		    String match = (String) instancesDataSet.getFirst("match");
		    String pchrName = (String) instancesDataSet.getFirst("pchr");

		    colorTableImage.setMatchUserName((String) instancesDataSet.getFirst("match"));

		    // Set up the ichr and tchr as well.
		    String ichrName = (String) instancesDataSet.getFirst("ichr");
		    // The ichr and tchr file names are copied only when the matching name is present.
		    if (ichrName != null) {
		        colorTableImage.setMatchIchrName(ichrName);
		        colorTableImage.setMatchIchrFileName((String) instancesDataSet.getFirst("ichr_file"));
		    }
		    String tchrName = (String) instancesDataSet.getFirst("tchr");
		    if (tchrName != null) {
		        colorTableImage.setMatchTchrName(tchrName);
		        colorTableImage.setMatchTchrFileName((String) instancesDataSet.getFirst("tchr_file"));
		    }

		    // Only a missing spot colour is tolerated, and it leaves the image without spot
		    // colours; any other exception from staging ends the build.
		    try {
                colorTableImage.setSpotColors(Stager.stageSpotColors(plates, printerInstanceKey, colorSetInstanceKey, match, pchrName, false));
		    } catch (SpotColorNotFoundException snfe) {
		        // A missing spot color is not an error here.
		    }
		}

		double colorTableHeightMM;

		// When the table is rotated, its X extent becomes its height on the page. For example,
		// 4724 px wide at 118.11 px/cm is 40 cm, so 400 mm is used.
		if (colorTableImage.getIsRotateCCW(Boolean.FALSE)) {
			colorTableHeightMM = (colorTableInfo.getXHighResPix(new Integer(0)) / colorTableInfo.getXHighResPixPerCM(new Double(0.0))) * 10.0;
		} else {
			colorTableHeightMM = (colorTableInfo.getYHighResPix(new Integer(0)) / colorTableInfo.getYHighResPixPerCM(new Double(0.0))) * 10.0;
		}

		double stripsYCoordMM = 0.0;

		// Put the annotation strip at the bottom of the image.
		List strips = new ArrayList(1);
		// The caller's strip object is changed in place and placed under the control strip and the
		// table. For example, 20 mm + 250 mm puts it at y=270 mm. strip must not be null.
		strip.setXCoordMM(0.0);
		strip.setYCoordMM(controlStripHeightMM + colorTableHeightMM);
		strip.setIsAnnotation(true);
		strips.add(strip);

		colorTableImage.setStrips(strips);

		// The colour table must be first, because stagePageInfos reads only image 0's crops.
		List images = new ArrayList();
		images.add(colorTableImage);
		if (controlStripImage != null) {
		    images.add(controlStripImage);
		}
		job.setImages(images);
		// Page infos are replaced only when the table produced at least one tile. Otherwise the
		// page infos the default job already carries are kept.
		if (!stagePageInfos(job).isEmpty()) {
		    job.setPageInfos(stagePageInfos(job));
		}

		return(job);
	}

	//------------------------------------------------------------------------------------------------------------------

	public static Job getMultiMeasJob(String jobType, List colorTableFileNames, DataSet instancesDataSet, PrinterProperties printerProperties, List keywords) throws Exception {
        // Lays several colour tables onto one sheet. It uses the same printer and specification
        // staging as the single builder, but different defaults.
        String printerTypeKey = printerProperties.getPrinterType().getKey();
        String colorSetKey = printerProperties.getColorSetType().getKey();
        String printerInstanceKey = printerProperties.getPrinterInstance().getPrinterAttribute().getKey();

        String pchrReferenceName = new StringBuffer(String.valueOf(printerTypeKey)).append("_").append(colorSetKey).toString();
        String pchrReferenceFileName = printerProperties.getColorSetType().getPchrReferenceFileName();
        String toneCurveFileName = printerProperties.getColorSetType().getToneCurveFileName();

        // A plain Job is built here rather than the default print job, so deferred print and page
        // info are set explicitly.
        Job job = new Job();

        job.setJobType(jobType);

        Date date = new Date();
        job.setJobName(new StringBuffer("Measurement_").append(PtFormatter.formatDateAsTimestamp(date)).toString());

        job.setIsDeferredPrint(false);
        job.setDeleteWhenDone(!com.gardarix.itech.pt.printer.Printer.isEaglePrinter(printerTypeKey));

        // Single page info.
        List pageInfos = new ArrayList();
        // Every table is printed onto this one page file, because all tables share a single sheet.
        PageInfo pageInfo = new PageInfo();
        pageInfo.setFileName("page_file_0.tif");
        pageInfo.setCopies(1);
        pageInfo.setPrintedCopies(0);
        pageInfo.setPrintEnabled(true);
        pageInfos.add(pageInfo);
        job.setPageInfos(pageInfos);

        // User settings.
        List userSettings = printerProperties.getUserSettings();
        userSettings.addAll(printerProperties.getModeSettings());
        userSettings.addAll(printerProperties.getMediaSettings());
        UserSetting userSetting = Stager.stageSettings(userSettings);

        // Printer list.
        Printer printer = new Printer();
        printer.setUserName(printerInstanceKey);

        // Only set the PCHR file name if the file exists.
        if (printerFileExists(printerProperties, pchrReferenceFileName)) {
            printer.setPchrFileName(pchrReferenceFileName);
        }
        printer.setInterfaceAddress(printerProperties.getPrinterInstance().getInterfaceAddress());
        printer.setPhysicalInterface(printerProperties.getPrinterInstance().getPhysicalInterface());
        printer.setUserSetting(userSetting);

        // Missing resolutions fall back to 300.0 here instead of stopping the build.
        double xPrintResolutionCM = userSetting.getDoubleValue("xPrintResolutionCM", new Double(300.0));
        double yPrintResolutionCM = userSetting.getDoubleValue("yPrintResolutionCM", new Double(300.0));

        job.setXResolutionCM(xPrintResolutionCM);
        job.setYResolutionCM(yPrintResolutionCM);

        // Printer list.
        List printers = new ArrayList();
        printers.add(printer);
        job.setPrinters(printers);

        // Print specification.
        PrintSpecification printSpecification = new PrintSpecification();
        printSpecification.setPrinterType(printerTypeKey);
        printSpecification.setUserPrinterType(printerProperties.getPrinterType().getName());
        printSpecification.setQueueName(printerProperties.getPrinterType().getQueueName());
        printSpecification.setDriverFileName(printerProperties.getPrinterType().getDriverFileName());
        printSpecification.setControllerClass(printerProperties.getPrinterType().getControllerClass());
        printSpecification.setCompressionType(printerProperties.getPrinterType().getCompressionType());
        printSpecification.setUseRed(printerProperties.getPrinterType().getUseRed());
        printSpecification.setUseGreen(printerProperties.getPrinterType().getUseGreen());
        printSpecification.setUseBlue(printerProperties.getPrinterType().getUseBlue());
        printSpecification.setUseBlack(printerProperties.getPrinterType().getUseBlack());
        printSpecification.setMatchMode(printerProperties.getColorSetType().getMatchMode());
        printSpecification.setColorSet(colorSetKey);
        printSpecification.setModeName(printerProperties.getModeAttribute().getKey());
        printSpecification.setUserMediaName(printerProperties.getMediaAttribute().getKey());

        // Only set the PCHR reference if the file exists.
        if (printerFileExists(printerProperties, pchrReferenceFileName)) {
            printSpecification.setPchrReferenceName(pchrReferenceName);
            printSpecification.setPchrReferenceFileName(pchrReferenceFileName);
        }

        // Only set the tone curve if the file exists.
        if (printerFileExists(printerProperties, toneCurveFileName)) {
            printSpecification.setToneCurveFileName(toneCurveFileName);
        }
        printSpecification.setCorrelationFileName(printerProperties.getColorSetType().getCorrelationFileName());

        job.setPrintSpecification(printSpecification);

        // Setup the media.
        double mediaWidthMM = userSetting.getDoubleValue("maxImageAreaXMM", new Double(350.0));
        double mediaHeightMM = userSetting.getDoubleValue("maxImageAreaYMM", new Double(350.0));

        job.setXMediaMM(mediaWidthMM);
        job.setYMediaMM(mediaHeightMM);

        // Create the settings for autosize.
        double horizontalGapCM = 1.0;
        // Placed tables are kept 1 cm apart in both directions.
        double verticalGapCM = 1.0;

        double mediaWidthCM = mediaWidthMM / 10.0;
        // SmartLayout works in cm, so the media size is divided by 10; for example, 350 mm becomes
        // 35 cm.
        double mediaHeightCM = mediaHeightMM / 10.0;

        SmartLayout layout = new SmartLayout(mediaWidthCM, mediaHeightCM, horizontalGapCM, verticalGapCM, 0.0, 0.0, null, true);

        //
        // Load up the images.
        //
        int imageCount = colorTableFileNames.size();

        List rectangles = new ArrayList(imageCount);
        Map imageRectanglesMap = new HashMap(imageCount);

        for (int i = 0; i < imageCount; i++) {
            Image image = new Image();
            image.setFileName((String) colorTableFileNames.get(i));

            // Match, ichr and tchr data are copied to every image, but no spot colours are staged
            // in this builder.
            if (instancesDataSet != null) {
                image.setMatchUserName((String) instancesDataSet.getFirst("match"));

                // Set up the ichr and tchr as well.
                String ichrName = (String) instancesDataSet.getFirst("ichr");
                if (ichrName != null) {
                    image.setMatchIchrName(ichrName);
                    image.setMatchIchrFileName((String) instancesDataSet.getFirst("ichr_file"));
                }

                String tchrName = (String) instancesDataSet.getFirst("tchr");
                if (tchrName != null) {
                    image.setMatchTchrName(tchrName);
                    image.setMatchTchrFileName((String) instancesDataSet.getFirst("tchr_file"));
                }
            }

            ImageInfo colorTableImageInfo = getColorTableInfo(image.getFileName());

            // Plates and size are read from each table's own image info, so tables of different
            // sizes and plate sets can be mixed.
            Plates plates = getImagePlates(colorTableImageInfo);
            image.setPlates(Stager.stagePlates(plates));

            double colorTableWidthCM = getImageWidthCM(colorTableImageInfo);
            double colorTableHeightCM = getImageHeightCM(colorTableImageInfo);

            // Keywords pair with tables by index. Tables past the end of the keyword list get no
            // annotation strip. Each strip holds that table's keyword plus the literal text "
            // Submit Time: %SubmitTime%", and starts at the table height in mm, so a 20 cm table
            // puts it at 200 mm.
            if (i < keywords.size()) {
                List strips = new ArrayList(1);
                String[] annotationKeywords = new String[2];
                annotationKeywords[0] = (String) keywords.get(i);
                annotationKeywords[1] = " Submit Time: %SubmitTime%";

                strips.add(createAnnotationsStrip(annotationKeywords, colorTableHeightCM * 10.0));
                image.setStrips(strips);
            }

            // The auto-size stuff below.
            SortableRectangle rectangle = new SortableRectangle(colorTableWidthCM, colorTableHeightCM, 0, new Size2D(0.0, 0.2));
            // The map links each image to its rectangle so the positions can be read back after
            // layout.
            imageRectanglesMap.put(image, rectangle);
            rectangles.add(rectangle);
        }

        //
        // Make one last pass through the images and position them on the page.
        //
        layout.layout(rectangles);

        // Grab all the images that were placed.
        List images = new ArrayList(imageRectanglesMap.keySet().size());
        // The images are collected from the HashMap key set, so their order in the job is
        // unspecified and need not match colorTableFileNames.
        Iterator iterator = imageRectanglesMap.keySet().iterator();
        while (iterator.hasNext()) {
            Image image = (Image) iterator.next();
            SortableRectangle rectangle = (SortableRectangle) imageRectanglesMap.get(image);

            // Tables the layout could not fit are left out of the job. Positions convert from cm
            // to mm; for example, x = 12.5 cm becomes 125 mm.
            if (rectangle.isPlaced()) {
                image.setXCoordMM(rectangle.getX_CM() * 10.0);
                image.setYCoordMM(rectangle.getY_CM() * 10.0);
                images.add(image);
            }
        }

        job.setImages(images);

        return(job);
	}

	//------------------------------------------------------------------------------------------------------------------

	private static boolean printerFileExists(PrinterProperties printerProperties, String fileName) {
        // The full path comes from FileContext using the type, colour set, and both instance keys.
        // Any exception during lookup counts as the file being absent, so the optional fields are
        // skipped instead of the build failing.
        String printerTypeKey = printerProperties.getPrinterType().getKey();
        String colorSetKey = printerProperties.getColorSetType().getKey();
        String printerInstanceKey = printerProperties.getPrinterInstance().getPrinterAttribute().getKey();
        String colorSetInstanceKey = printerProperties.getColorSetInstance().getPrinterAttribute().getKey();

        try {
            File file = new File(FileContext.findPrinterPath(printerTypeKey, colorSetKey, printerInstanceKey, colorSetInstanceKey, fileName));
            return(file.exists());
        } catch (Exception exc) {
            // Ignore exceptions here, return FALSE for the file not existing if we can't find the file.
            return(false);
        }
	}

	//------------------------------------------------------------------------------------------------------------------

	private static List stageCrops(Image image, ImageInfo colorTableInfo, int xTileCount, int yTileCount) {
        // Splits the table into an equal grid, row by row, from the image size in cm. For example,
        // a 600 × 400 mm table with 3 columns and 2 rows gives 200 × 200 mm tiles r1c1..r1c3, then
        // r2c1..r2c3. A count of zero gives no crops.
        List crops = new ArrayList();
        double startXMM = 0.0;
        double startYMM = 0.0;

        double colorTableWidthMM = colorTableInfo.getXImageSizeCM(new Double(100.0)) * 10.0;
        double colorTableHeightMM = colorTableInfo.getYImageSizeCM(new Double(100.0)) * 10.0;

        double xTileSizeMM = colorTableWidthMM / xTileCount;
        double yTileSizeMM = colorTableHeightMM / yTileCount;

        for (int y = 0; y < yTileCount; y++) {
            for (int x = 0; x < xTileCount; x++) {
                Crop crop = new Crop();

                // Tile names are 1-based row and column numbers; stagePageInfos turns them into
                // page file names.
                crop.setTileName(new StringBuffer("r").append(y + 1).append("c").append(x + 1).toString());
                crop.setStartXMM(startXMM);
                crop.setStartYMM(startYMM);
                crop.setEndXMM(startXMM + xTileSizeMM);
                crop.setEndYMM(startYMM + yTileSizeMM);

                // The cut bounds are the same as the crop bounds, so tiles neither overlap nor
                // leave gaps.
                crop.setCutStartXMM(startXMM);
                crop.setCutStartYMM(startYMM);
                crop.setCutEndXMM(crop.getCutStartXMM() + xTileSizeMM);
                crop.setCutEndYMM(crop.getCutStartYMM() + yTileSizeMM);

                crops.add(crop);
                startXMM += xTileSizeMM;
            }

            startYMM += yTileSizeMM;
            // x resets at each new row, while y advances by one tile height.
            startXMM = 0;
        }

        return(crops);
	}

    //------------------------------------------------------------------------------------------------------------------

    private static List stagePageInfos(Job job) {
        // Makes one page per crop of the first image only, named from the tile. For example, tile
        // r1c2 gives "page_file_r1c2.tif". Each page has one copy and is not mirrored.
        List pageInfoList = new ArrayList();
        int cropCount = ((Image) (job.getImages().get(0))).getCrops().size();

        for (int i = 0; i < cropCount; i++) {
            PageInfo pageInfo = new PageInfo();
            pageInfo.setFileName(new StringBuffer("page_file_").append(((Crop) ((Image) (job.getImages().get(0))).getCrops().get(i)).getTileName()).append(".tif").toString());
            pageInfo.setCopies(1);
            pageInfo.setPrintedCopies(0);
            pageInfo.setPrintEnabled(true);
            pageInfo.setIsFlipLR(false);
            pageInfoList.add(pageInfo);
        }

        return(pageInfoList);
    }


	//------------------------------------------------------------------------------------------------------------------

	public static void substituteSpotPlate(Job job, DataSet keyDataSet, com.gardarix.itech.pt.color.SpotColor spotColor, int imageIndex) throws Exception {
	    String printerInstKey;
	    // The instance key comes from the first printer's user name, or is null when the job has
	    // no printers.
	    if (job.getPrinters().size() > 0) {
            Printer printer = (Printer) job.getPrinters().get(0);
    		printerInstKey = printer.getUserName();
	    } else {
	        printerInstKey = null;
	    }

        String colorSetInstKey = (String) keyDataSet.getFirst("color_set_inst_key");
		String match = (String) keyDataSet.getFirst("match");
		String pcr = (String) keyDataSet.getFirst("pchr");
		List images = job.getImages();
		// imageIndex must be a valid index into the job's images, or get throws. The plates are
		// reread from the image file rather than taken from the staged image.
		Image image = (Image) images.get(imageIndex);
		ImageInfo imageInfo = getColorTableInfo(image.getFileName());
		Plates plates = getImagePlates(imageInfo);

		for (int i = 0; i < plates.getPlateCount(); i++) {
		    com.gardarix.itech.pt.gui.util.Plate plate = plates.getPlate(i);

		    // Only the first plate named "SpotName" is replaced with the spot colour. The plates
		    // and spot colours are restaged together and the image is flagged as substituted. If
		    // no plate matches, the image is left as it was.
		    if (plate.getPlateColor().equals("SpotName")) {
		        image.setIsPlateSubstitution(true);
		        plate.setPlateColor(spotColor.getName());
		        List platesList = Stager.stagePlates(plates);
		        // Here a SpotColorNotFoundException is not caught and reaches the caller.
		        List spotColors = Stager.stageSpotColors(plates, printerInstKey, colorSetInstKey, match, pcr, false);
		        image.setPlates(platesList);
		        image.setSpotColors(spotColors);
		        job.setImages(images);
		        break;
		    }
		}
	}
}
