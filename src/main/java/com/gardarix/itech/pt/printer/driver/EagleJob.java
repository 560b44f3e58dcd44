/*
 * Turns a print job into the parameter sets for an EaglePrinter and, when the printer's
 * spectrophotometer is enabled, into a measurement plan for the printed charts. setup() is the
 * entry point. It checks the page against the printable area and resolves the print mode, the
 * image and tone-curve paths, the load options and the environment text. It then walks each image
 * and image strip to collect measure points or measure strips. Each image that yields a
 * measurement adds an EagleMeasurement to the measurements list, and its readings Clb already
 * carries a target path chosen by job type. The getters read the resulting sets back after
 * setup().
 */
package com.gardarix.itech.pt.printer.driver;

import com.gardarix.itech.pt.color.ColorMatch;
import com.gardarix.itech.pt.color.ColorProfile;
import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.db.DataSetFilterFactory;
import com.gardarix.itech.pt.db.DatabaseClient;
import com.gardarix.itech.pt.device.Spectro;
import com.gardarix.itech.pt.io.Clb;
import com.gardarix.itech.pt.io.ImageInfo;
import com.gardarix.itech.pt.io.job.DefaultJobContext;
import com.gardarix.itech.pt.io.job.Image;
import com.gardarix.itech.pt.io.job.Job;
import com.gardarix.itech.pt.io.job.JobContext;
import com.gardarix.itech.pt.io.job.MeasurementJob;
import com.gardarix.itech.pt.io.job.PageInfo;
import com.gardarix.itech.pt.io.job.PrintSpecification;
import com.gardarix.itech.pt.io.job.Strip;
import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.logging.Logger;
import com.gardarix.itech.pt.printer.PrinterProperties;
import com.gardarix.itech.pt.props.ServerProps;
import com.gardarix.itech.pt.server.ServerJNI;
import com.gardarix.itech.pt.workflow.Entry;
import com.storkgroup.sdi.util.ParameterSet;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class EagleJob extends PrintJob
{
    private final static Logger LOGGER = Printer.LOGGER;
    
	/**
	 * Built by setup(); null until then.
	 */
	private ParameterSet printParams;
	/**
	 * Assigned by getMeasurementParameters only when at least one measurement is found; on a fresh
	 * job it stays null otherwise.
	 */
	private ParameterSet measParams;
    
    /**
     * Resolves image, strip and printer file paths for this job; each constructor creates it from
     * the wrapped job.
     */
    private DefaultJobContext jobContext;

    /**
     * Holds EagleMeasurement objects, one per image or image strip that produced points or strips.
     * It is cleared at the start of each measurement scan, so repeated setup() calls do not pile
     * up entries.
     */
    private List measurements = new ArrayList();

	public EagleJob(Entry pEntry) throws IOException
	{
		super(pEntry);
        jobContext = new DefaultJobContext(getJob());
	}
	
	public EagleJob(Job pJob)
	{
		super(pJob);
        jobContext = new DefaultJobContext(getJob());
	}
	
	public String getPrinterType()
	{
		return getJob().getPrintSpecification().getPrinterType();
	}
	
	public ParameterSet getPrintParameters()
	{
		return printParams;
	}
    
    public ParameterSet getMeasurementParameters()
    {
        return measParams;
    }
    
    public List getMeasurements()
    {
        return measurements;
    }

    public JobContext getJobContext()
    {
        return jobContext;
    }

	/**
	 * Must run before getPrintParameters() returns anything. It may show modal dialogs, and it
	 * throws RuntimeException when the page is out of area, the mode is unsupported or the user
	 * refuses a resolution mismatch.
	 */
	public void setup(EaglePrinter pPrinter) throws FileNotFoundException
	{
		printParams = setupPrintParameters(pPrinter);
	}
	
	/**
	 * Always the first printer in the job's list; List.get(0) throws when the list is empty.
	 */
	public com.gardarix.itech.pt.io.job.Printer getCurrentPrinter()
	{
	    return (com.gardarix.itech.pt.io.job.Printer)getJob().getPrinters().get(0);
    }
	
    /**
     * Reads the properties file named after the color set; for example, color set CMYK gives
     * CMYK.prp under the printer path.
     */
    public PrinterProperties getCurrentPrinterProperties() throws IOException
    {
		String colorSet = getJob().getPrintSpecification().getColorSet("");
		return PrinterProperties.readFile(jobContext.getPrinterPath(colorSet+".prp"));
    }
	
	/**
	 * Built afresh on each call from the print specification and the first printer's user name.
	 */
	public ColorProfile getCurrentPrinterProfile()
	{
	    PrintSpecification printSpec = getJob().getPrintSpecification();
	    String printerInst = getCurrentPrinter().getUserName("");
	    String printerType = printSpec.getPrinterType("");
	    String colorSet = printSpec.getColorSet("");
	    String pchrFile = printSpec.getPchrReferenceFileName("");
	    String pchr = printSpec.getPchrReferenceName("");
		return new ColorProfile(printerType, colorSet, printerInst, colorSet, pchr, pchrFile);
	}
	
	/**
	 * Returns null, after logging, if the page file path or its image info cannot be read.
	 */
	private ImageInfo getPageFileInfo()
	{
	    try
	    {
            String pageFilePath = jobContext.getImagePath(getPageInfo().getFileName());
	        return ImageInfo.getImageInfo(pageFilePath); 
	    }
	    catch(Exception e)
	    {
	        LOGGER.error("Failed to get page file info", e);
	    	return null;
	    }
	}
    
	/**
	 * The threshold is inclusive: 190.5 against 190.93 differs by 0.43, which passes a threshold
	 * of 1.0.
	 */
	private boolean valuesMatch(double pValue1, double pValue2, double pThreshold)
	{
		return Math.abs(pValue1 - pValue2) <= pThreshold;
	}
	
	/**
	 * Returns TRUE at once when the first printer's autoLoad setting is true or absent. Only
	 * otherwise does it block on the modal dialog, where OK yields FALSE.
	 */
	private Boolean getAutoLoad()
	{
		if(getCurrentPrinter().getUserSetting().getBoolValue("autoLoad", Boolean.TRUE))
			return Boolean.TRUE;

		//show dialog to wait for the paper to be loaded manually;
		//any answer other than OK selects auto load
		JOptionPane pane = new JOptionPane(
			"Press 'OK' when paper is loaded.  Press 'Cancel' to auto load.",
			JOptionPane.INFORMATION_MESSAGE,
			JOptionPane.OK_CANCEL_OPTION);

		JDialog dialog = pane.createDialog(null, "Auto load paper");
		ServerJNI.setWindowAlwaysOnTop(dialog);
		dialog.show();

		Object selection = pane.getValue();
		// A null value means the dialog was closed without pressing a button.
		return new Boolean(selection == null ||
			((Integer)selection).intValue() != JOptionPane.OK_OPTION);
	}
	
	private Boolean getAutoUnload()
	{
	    return new Boolean(getCurrentPrinter().getUserSetting().getBoolValue("autoUnload", Boolean.TRUE));
	}
	
	/**
	 * Returns false whenever the resolutions differ, even if the user chooses to continue, and
	 * setupPrintParameters then turns measurement off. Only a No answer throws.
	 */
	private boolean validPrintResolution()
	{
        // Used for whichever page or printer value is absent, so a missing value passes only if
        // the other side is within 1 of it.
        Double defaultRes = new Double("190.93");
		ImageInfo info = getPageFileInfo();
		double xPageRes = info.getXHighResPixPerCM(defaultRes);
		double yPageRes = info.getYHighResPixPerCM(defaultRes);
		double xPrinterRes = getCurrentPrinter().getUserSetting().getDoubleValue("xPrintResolutionCM", defaultRes);
		double yPrinterRes = getCurrentPrinter().getUserSetting().getDoubleValue("yPrintResolutionCM", defaultRes);

		// Both axes have to match within 1 pixel/cm. If either axis fails, the user is asked.
		// Closing the dialog or answering Yes carries on without measuring, and only No aborts the
		// job.
		boolean valid = (valuesMatch(xPageRes, xPrinterRes, 1.0) &&
			valuesMatch(yPageRes, yPrinterRes, 1.0));
			
		if(!valid)
		{
			JOptionPane pane = new JOptionPane(
				"Job resolution does not match printer resolution.  Measurements will not be performed.  Do you want to continue?",
				JOptionPane.ERROR_MESSAGE,
				JOptionPane.YES_NO_OPTION);

			JDialog dialog = pane.createDialog(null, "Invalid printer resolution");
			ServerJNI.setWindowAlwaysOnTop(dialog);
			dialog.show();

			Object selection = pane.getValue();
			if(selection != null && ((Integer)selection).intValue() == JOptionPane.NO_OPTION)
				throw new RuntimeException("Invalid printer resolution");
		}
		
		return valid;
	}
	
	/**
	 * Compares the page's X extent with the printer's Y limit and the page's Y extent with the X
	 * limit, the same swap used for XPosition and YPosition in setupPrintParameters.
	 */
	private void validatePageSize(EaglePrinter pPrinter)
	{
		Double defaultValue = new Double(0.0);
		ImageInfo info = getPageFileInfo();
		double xMaxPrintableAreaMM = pPrinter.getProperties().getXMaxPrintableAreaMM();
		double yMaxPrintableAreaMM = pPrinter.getProperties().getYMaxPrintableAreaMM();
		// Image size comes in centimetres, hence the factor of 10; a missing size counts as 0.
		double xPageSizeMM = info.getXImageSizeCM(defaultValue)*10;
		double yPageSizeMM = info.getYImageSizeCM(defaultValue)*10;
		//add the page offsets to the page size
		xPageSizeMM += getPageInfo().getXSkipMM(defaultValue);
		yPageSizeMM += getPageInfo().getYSkipMM(defaultValue);
		// The comparison is strict: a 200 mm image with a 10 mm skip gives 210 mm, which is
		// rejected when the limit is exactly 210 mm.
		boolean valid = (xPageSizeMM < yMaxPrintableAreaMM &&
			yPageSizeMM < xMaxPrintableAreaMM);
			
		if(!valid)
		{
			String message = "The page is out of the printable area for printer " + pPrinter.getProperties().getPrinterName();
			JOptionPane pane = new JOptionPane(message, JOptionPane.ERROR_MESSAGE);
			JDialog dialog = pane.createDialog(null, "Out of Printable Area");
			ServerJNI.setWindowAlwaysOnTop(dialog);
			dialog.show();
            
			// Thrown after the modal dialog is dismissed, so setup() ends without print
			// parameters.
			throw new RuntimeException(message);
		}
	}
	
	/**
	 * Upper-cases the job's mode name and compares it exactly against the printer's list, so list
	 * entries not in upper case never match.
	 */
	private String getPrintMode(EaglePrinter pPrinter)
	{
		String mode = getJob().getPrintSpecification().getModeName().toUpperCase();
		String[] modes = pPrinter.getProperties().getPrintModes();
		for(int i = 0; i<modes.length; i++)
			if(modes[i].equals(mode))
				return mode;
		
		throw new RuntimeException("Print mode not supported: " + mode);
	}
    
	/**
	 * The page-size check runs first, so an oversized page fails before any load or resolution
	 * dialog appears. The measurement decision comes last.
	 */
	private ParameterSet setupPrintParameters(EaglePrinter pPrinter) throws FileNotFoundException
	{
		validatePageSize(pPrinter);
		
		ParameterSet params = new ParameterSet();
		PageInfo pageInfo = getPageInfo();
        ImageInfo imageInfo = getPageFileInfo();
        int xPagePix = imageInfo.getXHighResPix(new Integer(0));
        int yPagePix = imageInfo.getYHighResPix(new Integer(0));
        double yMaxMM = pPrinter.getProperties().getYMaxPrintableAreaMM();

		//required parameters
		params.addParameter("PrintMode", getPrintMode(pPrinter));
		params.addParameter("ProfileName", jobContext.getPrinterPath(getJob().getPrintSpecification().getToneCurveFileName()));
		params.addParameter("ImageName", jobContext.getImagePath(pageInfo.getFileName()));
		params.addParameter("RawImage", Boolean.FALSE);

		// The printer's axes are swapped against the page's. The page Y skip becomes the printer X
		// position, and the page X skip is counted back from the printable Y limit: a 300 mm limit
		// and a 20 mm X skip give YPosition 280.
		params.addParameter("XPosition", new Double(pageInfo.getYSkipMM(new Double(0.0))));
        params.addParameter("YPosition", new Double(yMaxMM - pageInfo.getXSkipMM(new Double(0.0))));
        params.addParameter("PixelsPerLine", new Integer(xPagePix));
		params.addParameter("NumberLines", new Integer(yPagePix));
		
		// May block on a dialog when auto load is off.
		params.addParameter("AutoLoad", getAutoLoad());
		params.addParameter("AutoUnload", getAutoUnload());

		EagleProperties properties = pPrinter.getProperties();
		if(properties.environmentSensorsAvailable())
		{
			String envString = "Environment (" +
				properties.getHumidity() + "%RH, " +
				properties.getTemperature() + "\u00B0C)";
			params.addParameter("Text", envString);
			params.addParameter("TextSize", new Double(2.0));
		}
		
		// check for measurements	
		boolean measure = true;
		// A left-right flip or a 180-degree rotation switches measurement off before any reference
		// is looked up.
		if(pageInfo.getIsFlipLR(Boolean.FALSE) || pageInfo.getIsRotate180(Boolean.FALSE))
			measure = false;
		if(measure)
		{
			ParameterSet measParams = getMeasurementParameters(pPrinter);
			// The && short-circuits, so the resolution check and its dialog run only when some
			// measurement was found.
			measure = (measParams != null) && validPrintResolution();
			if(measure)
				params.addParameter("MeasureData", measParams);
		}
		// Measure is always added, and it is true only when MeasureData was added as well.
		params.addParameter("Measure", new Boolean(measure));
			
		return params;
	}
	
    /**
     * For example, job J1, image file chart, image 0 and strip 2 on a calibration job give
     * J1_chart_0_2.clb under ServerProps.ReadingsClbPath; with no strip index the name is
     * J1_chart_0.clb. Other job types keep the file beside the page image and drop the job-name
     * prefix.
     */
    private String getMeasurementsPath(String pFileName, int pImageIndex, int pStripIndex)
        throws FileNotFoundException
    {
        String jobPrefix = getJob().getJobName("") + "_";
        String clbFileName = pFileName + "_" + pImageIndex;

        if(pStripIndex == EagleMeasurement.STRIP_INDEX_NONE)
            clbFileName += ".clb";
        else
            clbFileName += "_" + pStripIndex + ".clb";
        
        String jobType = getJob().getJobType("");
        if(jobType.equals(MeasurementJob.JOB_TYPE_CALIBRATION))
        {
            return FileUtilities.getNormalizedPath(
                ServerProps.ReadingsClbPath,
                jobPrefix + clbFileName
            );
        }
        else if(jobType.equals(MeasurementJob.JOB_TYPE_CHARACTERIZATION))
        {
            return FileUtilities.getNormalizedPath(
                ServerProps.ReadingsChrPath,
                jobPrefix + clbFileName
            );
        }
        else if(jobType.equals(MeasurementJob.JOB_TYPE_ITERATION))
        {
            return FileUtilities.getNormalizedPath(
                ServerProps.ReadingsIterPath,
                jobPrefix + clbFileName
            );
        }
        else if(jobType.equals(MeasurementJob.JOB_TYPE_SPOT_ITERATION))
        {
            return FileUtilities.getNormalizedPath(
                ServerProps.ReadingsSpotPath,
                jobPrefix + clbFileName
            );
        }
        else
        {
            //put measurements in page file path by default
            return jobContext.getImagePath(clbFileName);
        }
    }
	
	/**
	 * Each condition falls back to the shown default when the first printer lacks that user
	 * setting.
	 */
	private ParameterSet getMeasureConditions()
	{
		ParameterSet measConditions = new ParameterSet();
        
	    //measurement conditions from the printer user settings, with defaults
		measConditions.addParameter("ColorMode",
			getCurrentPrinter().getUserSetting().getStringValue("measureColorMode", "Reflectance"));
		measConditions.addParameter("Illuminant",
			getCurrentPrinter().getUserSetting().getStringValue("measureIlluminant", "D50"));
		measConditions.addParameter("Observer",
			getCurrentPrinter().getUserSetting().getStringValue("measureObserver", "2"));
					
		return measConditions;
	}
	
	private Double getMeasureVelocity()
	{
	    //measure velocity from the printer user settings, with default
		return new Double(
			getCurrentPrinter().getUserSetting().getDoubleValue("measureVelocity", new Double(50.0)));
	}	
	
	/**
	 * Images turned a quarter turn either way yield no references, so they are never measured.
	 */
	private Clb getImageReferences(Image pImage)
	{
	    if(pImage.getIsRotateCW(Boolean.FALSE) || pImage.getIsRotateCCW(Boolean.FALSE))
	        return null;
	    else
            return getReferences(pImage.getFileName(""), pImage.getMatchUserName(""), false);
	}
    
    /**
     * Any failure, including a file that holds no measurement data, is logged at debug level and
     * answered with null. Callers read null as "not a measurement image".
     */
    private Clb getReferences(String pFileName, String pMatch, boolean pIsStrip)
    {
        try
        {
            String imagePath = pIsStrip ?
                jobContext.getStripPath(pFileName) : jobContext.getImagePath(pFileName);
            
            PrintSpecification printSpec = getJob().getPrintSpecification();
		
            // An empty match name, or one starting with Linear, skips the database and uses the
            // pchr reference file below.
            if(!pMatch.equals("") && !pMatch.startsWith("Linear"))
            {
            	String printer = getCurrentPrinter().getUserName("");
            	String colorSet = printSpec.getColorSet("");
            	String pchr = printSpec.getPchrReferenceName("");
            	DataSet matchData = DatabaseClient.getServerInstance().getMatches(printer, colorSet);
            	matchData.setFilter(
            		DataSetFilterFactory.getMatchFilter(pMatch, pchr));
            	// When the filter leaves no rows, control falls through to the pchr file.
            	if (matchData.getRowCount() > 0)
            	{
            		return Spectro.getMeasurementReference("Eye-One (online)", imagePath,
            			new ColorMatch(matchData));
            	}
	        }
	        
	        String pchrFile = printSpec.getPchrReferenceFileName("");
	        String pchrPath = jobContext.getPrinterPath(pchrFile);
	        return Spectro.getMeasurementReference("Eye-One (online)", imagePath, pchrPath);
        }
        catch(Exception e)
        {
            LOGGER.debug("Image " + pFileName + " is not a measurement image.");
        }
        
        return null;
    }
		
	/**
	 * Returns null when the spectrophotometer is disabled or when no image produced a measurement;
	 * setupPrintParameters then sets Measure to false.
	 */
	private ParameterSet getMeasurementParameters(EaglePrinter pPrinter)
	{
		if(!pPrinter.getProperties().spectroEnabled())
			return null;
        
        measurements.clear();
		List points = new ArrayList();
		List strips = new ArrayList();

		List images = getJob().getImages();
		
		// Each image is tried once as a whole, with STRIP_INDEX_NONE, and then once per strip, so
		// a single image can add several measurements.
		for(int imageIndex = 0; imageIndex < images.size(); imageIndex++)
		{
			Image image = (Image)images.get(imageIndex);
			getMeasurementPointsOrStrips(pPrinter,
				imageIndex, EagleMeasurement.STRIP_INDEX_NONE, points, strips);

			List imageStrips = image.getStrips();
            for(int stripIndex = 0; stripIndex < imageStrips.size(); stripIndex++)
			{
				getMeasurementPointsOrStrips(pPrinter,
					imageIndex, stripIndex, points, strips);
			}
		}
		
		// MeasurePoints and MeasureStrips are each added only when non-empty, so a job may carry
		// either one or both.
		if(measurements.size() > 0)
		{
			measParams = new ParameterSet();
		    measParams.addParameter("MeasureConditions", getMeasureConditions());
			measParams.addParameter("Velocity", getMeasureVelocity());
	
	   		if(points.size() > 0)
				measParams.addParameter("MeasurePoints", points.toArray(new ParameterSet[0]));
	
			if(strips.size() > 0)
				measParams.addParameter("MeasureStrips", strips.toArray(new ParameterSet[0]));
				
			return measParams;
		}
		else
			return null;
	}
	
	/**
	 * Appends to pPoints or pStrips together with measurements. An image whose references give
	 * neither points nor strips, or fall outside the measurable area, is logged and skipped
	 * without adding anything.
	 */
	private void getMeasurementPointsOrStrips(EaglePrinter pPrinter, 
		int pImageIndex, int pStripIndex, List pPoints, List pStrips)
	{
		Clb referencesClb = null;
		String fileName = null;
		double xCoordMM, yCoordMM;
		Image image = (Image)getJob().getImages().get(pImageIndex);
		Double dblDefault = new Double(0.0);
		
		if(pStripIndex != EagleMeasurement.STRIP_INDEX_NONE)
		{
			Strip strip = (Strip)image.getStrips().get(pStripIndex);
			fileName = strip.getFileName("");
			// Annotation strips and strips without a file are never measured.
			if(strip.getIsAnnotation(Boolean.FALSE) || fileName.equals(""))
				return;

			xCoordMM = strip.getXCoordMM(dblDefault);
			yCoordMM = strip.getYCoordMM(dblDefault);
            referencesClb = getReferences(fileName, image.getMatchUserName(""), true);
		}
		else
		{
			fileName = image.getFileName();
			xCoordMM = image.getXCoordMM(dblDefault);
			yCoordMM = image.getYCoordMM(dblDefault);
            referencesClb = getImageReferences(image);
		}
		
		if(referencesClb == null)
			return;
			
		// Builds the measurable window. x runs from the minimum measure position across the
		// measurable width. y starts at the printable limit minus the minimum y measure position
		// (for example 300 − 280 = 20 mm) and spans the measurable length from there.
		double xMinPosMM = pPrinter.getProperties().getXMinMeasurePositionMM();
		double xMaxPosMM = xMinPosMM + pPrinter.getProperties().getXMaxMeasurableAreaMM();
		double yMaxMM = pPrinter.getProperties().getYMaxPrintableAreaMM();
		double yMinPosMM = yMaxMM - pPrinter.getProperties().getYMinMeasurePositionMM();
		double yMaxPosMM = yMinPosMM + pPrinter.getProperties().getYMaxMeasurableAreaMM();
		
		try
		{
            // Readings start as a Clb built from the references and go to the path for this job
            // type. The image file name is used even for strips, which are told apart by the strip
            // index.
            Clb readingsClb = new Clb(referencesClb);
       	    readingsClb.setFileName(getMeasurementsPath(image.getFileName(), pImageIndex, pStripIndex));

			EagleMeasurement measurement = new EagleMeasurement(
                referencesClb, readingsClb,
				xMinPosMM, xMaxPosMM, yMinPosMM, yMaxPosMM);

			// Points take priority: strips are asked for only when the reference has no
			// measurement points.
			Object[] measPoints = measurement.getMeasurePoints(
				fileName, xCoordMM, yCoordMM, pImageIndex, pStripIndex);
			if(measPoints.length > 0)
			{
				pPoints.addAll(Arrays.asList(measPoints));
                measurements.add(measurement);
				return;
			}
			
			Object[] measStrips = measurement.getMeasureStrips(
				fileName, xCoordMM, yCoordMM, pImageIndex, pStripIndex);
			if(measStrips.length > 0)
			{
				pStrips.addAll(Arrays.asList(measStrips));
                measurements.add(measurement);
				return;
			}
			
			// Caught just below, so this only logs.
			throw new RuntimeException("Failed to get measurement points");
		}
		catch(Exception e)
		{
			LOGGER.error("Failed to get measurement parameters for image " + fileName, e);
		}
	}
					
}
