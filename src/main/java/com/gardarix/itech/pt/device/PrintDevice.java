package com.gardarix.itech.pt.device;

import com.gardarix.itech.pt.io.reports.Report;

import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.attribute.HashDocAttributeSet;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PrinterResolution;

/** 
 * Wrapper of a print service installed on the host.
 */
public class PrintDevice
{
	/**
	 * Maps the orientation strings accepted by the public print methods to print attributes; its
	 * keys are the only valid orientation inputs, and print() rejects any other string.
	 */
	private static final HashMap orientationMap = new HashMap(4);

	private PrintService service;
	private Media[] medias;
	
	/**
	 * Class objects are looked up lazily by name on first use and cached; unsynchronized, so
	 * concurrent first use may look one up twice, which gives the same Class.
	 */
	static Class mediaClass;
	static Class printerResolutionClass;
	static Class orientationRequestedClass;
	static Class mediaPrintableAreaClass;

	static
	{
		orientationMap.put("Portrait",OrientationRequested.PORTRAIT);
		orientationMap.put("Landscape",OrientationRequested.LANDSCAPE);
		orientationMap.put("Reverse Landscape",OrientationRequested.REVERSE_LANDSCAPE);
	}

	/**
	 * Constructor.
	 * @param	service			the print service.
	 */
	private PrintDevice(PrintService service)
	{
		this.service = service;
		// Supported media are read once here, for the PRINTABLE flavor, and later lookups by name
		// and print(Report, String, int) only search this cached array.
		this.medias = (Media[])this.service.getSupportedAttributeValues((mediaClass != null) ? mediaClass : (mediaClass = classForName("javax.print.attribute.standard.Media")),DocFlavor.SERVICE_FORMATTED.PRINTABLE,null);
	}

	/**
	 * Helper method to load a class by name.
	 */
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException x)
		{
			// A missing JDK print class is rethrown as an Error, so callers see no checked
			// exception from the lookup.
			throw new NoClassDefFoundError(x.getMessage());
		}
	}

	/**
	 * Provide default letter/a4 PageFormat.
	 * @return	the default PageFormat.
	 */
	private PageFormat defaultPage()
	{
		PageFormat pf = new PageFormat();
		pf.setOrientation(PageFormat.PORTRAIT);
		Paper paper = new Paper();
		
		// A blank country code is not null, so it also falls into the A4 branch.
		String country = Locale.getDefault().getCountry();
		if (country != null && !country.equals(Locale.US.getCountry()) && !country.equals(Locale.CANADA.getCountry()))
		{
			// provide A4 defauls when the locale is outside the US and Canada
			// then round to the nearest drawing unit
			double width = 210, height = 297;
			double INCH = 72.0d;

			double MMPERIN = 25.4;
			// Millimetres to points, rounded: 210 * 72 / 25.4 = 595.3 rounds to 595, and 297 mm
			// gives 842.
			width  = Math.rint(width  * INCH / MMPERIN);
			height = Math.rint(height * INCH / MMPERIN);

			paper.setSize(width, height);
			// One-inch margins on every side, so the imageable area of A4 is 451 x 698 points.
			paper.setImageableArea(INCH, INCH,
					width  - 2 * INCH,
					height - 2 * INCH);
		}

		pf.setPaper(paper);
		return pf;
	}

	/**
	 * Returns the cross feed resolution of the print device in dots per inch.
	 * @return	the print device's cross feed resolution given in dots per inch (DPI).
	 */
	public double getCrossFeedResolutionDPI()
	{
		PrinterResolution[] prs = (PrinterResolution[])service.getSupportedAttributeValues((printerResolutionClass != null) ? printerResolutionClass : (printerResolutionClass = classForName("javax.print.attribute.standard.PrinterResolution")),DocFlavor.SERVICE_FORMATTED.PRINTABLE,null);
		// An empty array throws instead of returning a default, and only the first supported
		// resolution is reported.
		if (prs.length == 0)
		{
			throw new RuntimeException("Could not determine the printer resolution");
		}
		return prs[0].getCrossFeedResolution(PrinterResolution.DPI);
	}

	/**
	 * Returns the feed resolution of the print device in dots per inch.
	 * @return	the print device's feed resolution given in dots per inch (DPI).
	 */
	public double getFeedResolutionDPI()
	{
		PrinterResolution[] prs = (PrinterResolution[])service.getSupportedAttributeValues((printerResolutionClass != null) ? printerResolutionClass : (printerResolutionClass = classForName("javax.print.attribute.standard.PrinterResolution")),DocFlavor.SERVICE_FORMATTED.PRINTABLE,null);
		if (prs.length == 0)
		{
			throw new RuntimeException("Could not determine the printer resolution");
		}
		return prs[0].getFeedResolution(PrinterResolution.DPI);
	}

	/**
	 * Returns the media that matches the given name, or null.
	 * @param mediaName media name.
	 * @return the media or null if medianame not found.
	 */
	public Media getMedia(String mediaName)
	{
		for (int i = 0; i < medias.length; i++)
		{
			// Matching uses the Media toString() form, so names must be given exactly as the
			// service reports them, case included.
			if (medias[i].toString().equals(mediaName))
			{
				return medias[i];
			}
		}
		return null;
	}

	/**
	 * Returns the name of the print device.
	 * @return	name.
	 */
	public String getName()
	{
		return service.getName();
	}

	/**
	 * Returns a list of supported orientations.
	 * The orientation strings are used as inputs to print requests.
	 * @return List of the supported orientations.
	 */
	public static java.util.List getOrientations()
	{
		// The order of the names follows HashMap iteration and is not fixed.
		return new ArrayList(orientationMap.keySet());
	}

	/**
	 * Returns a default page format that corresponds to the paper configuration.
	 * @param	media				media.
	 * @param	orientation			one of the strings "Portrait","Landscape", or "Reverse Landscape".
	 * @return	PageFormat.
	 */
	public PageFormat getPageFormat(Report r, Media media, String orientation)
	{
		// The copy count is fixed at 1 because only the layout is needed, not a job.
		return getPageFormat(getPrintRequestAttributes(r,media,orientation,1));
	}

	/**
	 * Returns a PageFormat initialized from the attributes.
	 * @param	attr				print request attributes.
	 * @return	PageFormat.
	 */
	private PageFormat getPageFormat(PrintRequestAttributeSet attr)
	{
		PageFormat pdf = defaultPage();
		
		// orientation
		OrientationRequested orientation = (OrientationRequested)attr.get((orientationRequestedClass != null) ? orientationRequestedClass : (orientationRequestedClass = classForName("javax.print.attribute.standard.OrientationRequested")));
		pdf.setOrientation(getPageFormatOrientation(orientation));

		// size
		Media media = (Media)attr.get((mediaClass != null) ? mediaClass : (mediaClass = classForName("javax.print.attribute.standard.Media")));
		if (media == null)
		{
			// With no media requested, the service default is used; a tray or other non-size media
			// falls back to letter below.
			media = (Media)service.getDefaultAttributeValue((mediaClass != null) ? mediaClass : (mediaClass = classForName("javax.print.attribute.standard.Media")));
		}
		if (!(media instanceof MediaSizeName))
		{
			media = MediaSizeName.NA_LETTER;
		}
		MediaSize mediaSize = MediaSize.getMediaSizeForName((MediaSizeName)media);
		if (mediaSize == null)
		{
			// cannot find the named size
			// just use letter as default
			mediaSize = MediaSize.NA.LETTER;
		}

		// Points are passed as a MediaSize unit of 352 micrometers each, so getSize returns values
		// close to points (letter is about 612 x 792).
		final int DRAWING_UNITS = 352; // micrometers per point (1/72 inch), rounded
		Paper paper = new Paper();
		
		// width and height
		// round to the nearest
		float wh[] = mediaSize.getSize(DRAWING_UNITS);
		double width = Math.rint(wh[0]), height = Math.rint(wh[1]);
		paper.setSize(width,height);

		// imageable
		MediaPrintableArea mpa;
		double x, y, w, h;
		mpa = (MediaPrintableArea)attr.get((mediaPrintableAreaClass != null) ? mediaPrintableAreaClass : (mediaPrintableAreaClass = classForName("javax.print.attribute.standard.MediaPrintableArea")));
		if (mpa != null)
		{
			x = Math.rint(mpa.getX(DRAWING_UNITS));
			y = Math.rint(mpa.getY(DRAWING_UNITS));
			w = Math.rint(mpa.getWidth(DRAWING_UNITS));
			h = Math.rint(mpa.getHeight(DRAWING_UNITS));
		}
		else
		{
			final double INCH = 72.0d;
			// Pages at least six inches wide get one-inch margins; narrower ones get a left margin
			// of a sixth and a width of three quarters, leaving a twelfth on the right.
			if (width >= 6*INCH)
			{
				x = INCH;
				w = width - 2*INCH;
			}
			else
			{
				x = width/6;
				w = width*3/4;
			}

			// Same rule applied to the height: under six inches the top margin is a sixth and
			// three quarters of the height is imageable.
			if (height >= 6*INCH)
			{
			    y = INCH;
			    h = height - 2*INCH;
			}
			else
			{
			    y = height/6;
			    h = height*3/4;
			}
		}
		paper.setImageableArea(x,y,w,h);

		pdf.setPaper(paper);

		return pdf;
	}

	/**
	 * Helper method to convert a print orientation to a PageFormat orientation.
	 * @param	orientation		print orientation.
	 * @return	PageFormat.
	 */
	private int getPageFormatOrientation(OrientationRequested orientation)
	{
		if (orientation != null)
		{
			if (orientation.equals(OrientationRequested.LANDSCAPE))
			{
				return PageFormat.LANDSCAPE;
			}
			else if (orientation.equals(OrientationRequested.REVERSE_LANDSCAPE))
			{
				return PageFormat.REVERSE_LANDSCAPE;
			}
		}
		
		// Null or any unrecognised value gives portrait.
		return PageFormat.PORTRAIT;
	}

	/**
	 * Finds a print device.
	 * @param	name				print device name.
	 * @return	the print device found corresponding to the name, or null if the device was not found.
	 */
	public static PrintDevice getPrintDevice(String name)
	{
		Iterator devices = getPrintDevices().iterator();
		while (devices.hasNext())
		{
			PrintDevice candidate = (PrintDevice)devices.next();
			// Each call performs a new service lookup and returns the first device whose name
			// matches exactly; a null name matches nothing.
			if (candidate.getName().equals(name))
			{
				return candidate;
			}
		}
		return null;
	}

	/**
	 * Returns a list of names of print devices installed on the host.
	 * @return	the list.
	 */
	public static java.util.List getPrintDeviceNames()
	{
		PrintService[] services = PrintServiceLookup.lookupPrintServices(null,null);
		java.util.List names = new ArrayList(services.length);
		for (int i = 0; i < services.length; i++)
		{
			// Building a PrintDevice also queries supported media for each service, just to read
			// its name.
			names.add(new PrintDevice(services[i]).getName());
		}
		return names;
	}

	/**
	 * Returns a list of print devices installed on the host.
	 * Each list object is of PrintDevice type and wraps corresponding native PrintService object.
	 * @return	the list.
	 */
	public static java.util.List getPrintDevices()
	{
		PrintService[] d = PrintServiceLookup.lookupPrintServices(null,null);
		java.util.List devices = new ArrayList(d.length);
		for (int i = 0; i < d.length; i++)
		{
			devices.add(new PrintDevice(d[i]));
		}
		return devices;
	}

	/**
	 * Returns standard print request attributes.
	 * @param	r					report.
	 * @param	rMedia				expected media: you can get it from getMedia(String) method.
	 * @param	rOrientation		expected orientation: one of the strings "Portrait","Landscape", or "Reverse Landscape".
	 * @param	copies				number of copies.
	 */
	private PrintRequestAttributeSet getPrintRequestAttributes(Report r, Media rMedia, String rOrientation, int copies)
	{
		PrintRequestAttributeSet attr = new HashPrintRequestAttributeSet();
		// The report name becomes the job name shown in the print queue.
		attr.add(new JobName(r.getName(),Locale.getDefault()));

		// orientation
		attr.add(stringToOrientation(rOrientation));

		// copies
		attr.add(new Copies(copies));

		// media
		attr.add(rMedia);
		return attr;
	}

	/**
	 * Returns a list of supported medias.
	 */
	public java.util.List getSupportedMedias()
	{
		java.util.List mediaNames = new ArrayList(medias.length);
		for (int i = 0; i < medias.length; i++)
		{
			mediaNames.add(medias[i]);
		}
		return mediaNames;
	}

	/**
	 * Prints the given report using the report's expected orientation, expected media, and a single copy.
	 * @param	r					publisher report.
	 * @exception	PrintException	if an error occurred during printing.
	 */
	public void print(Report r) throws PrintException
	{
		String rmName = r.getMedia();
		Media rm = getMedia(rmName);
		if (rm == null)
		{
			throw new PrintException("Failed to locate media " + rmName);
		}
		print(r,rm,r.getOrientation(),1);
	}

	/**
	 * Prints the given report with the given orientation and given number of copies using the first media in the list of supported medias.
	 * @param	r					publisher report.
	 * @param	rOrientation		expected orientation: one of the strings "Portrait","Landscape", or "Reverse Landscape".
	 * @param	copies				number of copies.
	 * @exception	PrintException	if an error occurred during printing.
	 */
	public void print(Report r, String rOrientation, int copies) throws PrintException
	{
		// Uses whichever media the service lists first; a service with no supported media makes
		// this throw an array index error.
		print(r,medias[0],rOrientation,copies);
	}

	/**
	 * Prints the given report with the given orientation and given number of copies.
	 * @param	r					publisher report.
	 * @param	rMedia				expected media: you can get it from getMedia(String) method.
	 * @param	rOrientation		expected orientation: one of the strings "Portrait","Landscape", or "Reverse Landscape".
	 * @param	copies				number of copies.
	 * @exception	PrintException	if an error occurred during printing.
	 */
	public void print(Report r, Media rMedia, String rOrientation, int copies) throws PrintException
	{
		// Checked before any job is created, so a bad string never reaches the print service.
		if (!orientationMap.containsKey(rOrientation))
		{
			throw new PrintException("Invalid print orientation: " + rOrientation);
		}
		
		DeviceRegistry.LOGGER.info("Printing " + r.getName() + " on media " + rMedia + " with orientation " + rOrientation);

		// print the report
		SimpleDoc doc = new SimpleDoc(r,DocFlavor.SERVICE_FORMATTED.PRINTABLE,new HashDocAttributeSet());
		DocPrintJob job = service.createPrintJob();
		// The attributes are built again here, with the caller's copy count.
		job.print(doc,getPrintRequestAttributes(r,rMedia,rOrientation,copies));
	}

	/**
	 * Helper method.
	 * @param	rOrientation		orientation: one of the strings "Portrait","Landscape", or "Reverse Landscape".
	 * @return	the OrientationRequested value corresponding to the input
	 */
	private OrientationRequested stringToOrientation(String rOrientation)
	{
		return (OrientationRequested)orientationMap.get(rOrientation);
	}

	/**
	 * Returns the print device name.
	 */
	public String toString()
	{
		return getName();
	}

} // PrintDevice
