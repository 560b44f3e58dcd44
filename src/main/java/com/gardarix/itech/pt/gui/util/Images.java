package com.gardarix.itech.pt.gui.util;

import com.gardarix.itech.pt.io.ImageInfo;
import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.logging.Logger;
import com.gardarix.itech.pt.props.ServerProps;
import com.gardarix.itech.pt.rmi.client.PrinterModelClient;
import com.gardarix.itech.pt.rmi.server.PrinterModel;

import java.util.Iterator;

/**
 * Size-related utility methods for images in the image pool
 */
public class Images {
	
	/** Logger */
	private final static Logger LOGGER = new Logger("ImageUtilJ");

	/**
	 * Retrieve the colorspace of the specified image based on the given plates
	 * @return 12 for an RGB image, 11 otherwise
	 */
	public static int getColorSpace(Plates plates){
		
		// assign color space
		int colorSpace = 11;
		// One plate whose color name starts with "RGB" is enough to give 12.
		if (isRGBImage(plates))
			colorSpace = 12;
		
		return colorSpace;
	}
	
	/**
	 * Retrieve the plates for the given server image
	 * @param image image name
	 * @return the plates
	 */
	public static Plates getPlates(String image) throws Exception {
		
		// Server images are read from ServerProps.ImagePoolPath.
		return getPlatesFrom(image, ServerProps.ImagePoolPath);
	}
	
	/**
	 * Retrieve the plates for the given image
	 * @param image   the image name
	 * @param dirPath the directory where the image exists
	 * @return the plates
	 */
	public static Plates getPlatesFrom(String image, String dirPath) throws Exception {
		
		return getPlatesInternal(image, dirPath);
	}
	
	/**
	 * Retrieve the plates for the given image associated with the specified job
	 * @param image image name
	 * @param jobName the name of the Job that contains the image
	 * @return the plates
	 */
	public static Plates getPlatesFromJob(String image, String jobName) throws Exception {
		
		// Job images sit under LocalJobsPath/<jobName>/images, joined with "/".
		return getPlatesFrom(image, ServerProps.LocalJobsPath + "/" + jobName + "/images");
	}
	
	/**
	 * Retrieve the plates for the given image (internal method)
	 * @param image   the image name
	 * @param dirPath the directory where the image exists
	 * @return the plates
	 */
	private static Plates getPlatesInternal(String image, String dirPath) throws Exception {
		
		LOGGER.debug("getPlates(" + image + "," + dirPath + ")");
			
		String plateDataPath = FileUtilities.getServerNormalizedPath(dirPath, image);
		// The plate data is fetched from the server printer model, so this call needs a live
		// server connection.
		ImageInfo imgInfo = PrinterModelClient.getServerPrinterModel().getImageInfo(plateDataPath);
		
		// create the plates
		Plates plates = new Plates();

		// A missing plate count defaults to 0, which yields an empty Plates object.
		int numPlates = imgInfo.getPlateCount(new Integer(0)); 

		// Plates are keyed by their data index, 0 to numPlates-1, and a missing plate name becomes
		// "".
		for (int index = 0; index < numPlates; index++){
			String plateColor = imgInfo.getPlateName(index, "");
			plates.addPlate(index, new Plate(index, plateColor));
		}
		
		return plates;
	}
	
	/**
	 * Retrieve the size for the given server image
	 * @param image name
	 * @return the size
	 */
	public static Size2D getSize(String image) throws Exception {
		
		return getSizeInternal(image, null);
	}
	
	/**
	 * Retrieve the size for the given image associated with the specified job
	 * @param image   name
	 * @param jobName the name of the Job that contains the image
	 * @return the size
	 */
	public static Size2D getSizeForJob(String image, String jobName) throws Exception {
		
		return getSizeInternal(image, jobName);
	}
	
	/**
	 * Retrieve the size for the given image (internal method)
	 * @param image   name
	 * @param jobName the name of the Job that contains the image, or <code>null</code>
	 * @return the size
	 */
	private static Size2D getSizeInternal(String image, String jobName) throws Exception {
		
		// get image info
		PrinterModel printer = PrinterModelClient.getServerPrinterModel();		
		// A null jobName selects the image pool. Otherwise the image is looked up inside that job.
		ImageInfo imgInfo    = jobName == null ? printer.getImagePoolInfo(image) : printer.getJobImageInfo(image, jobName);
				
		// calculate pixel width and height
		int    pixelWidth  = imgInfo.getXHighResPix(new Integer(0));
		int    pixelHeight = imgInfo.getYHighResPix(new Integer(0));
		// Missing resolutions default to 1 pixel per cm, so the result is then the raw pixel
		// count. With a resolution of 0, the double division gives Infinity or NaN instead of
		// throwing.
		double pixelWidthPerCM  = imgInfo.getXHighResPixPerCM(new Double(1));
		double pixelHeightPerCM = imgInfo.getYHighResPixPerCM(new Double(1));
		
		// Pixels divided by pixels per cm gives centimetres. For example, 2362 px at 118.11 px/cm
		// is 20.0 cm.
		return new Size2D(pixelWidth / (pixelWidthPerCM), pixelHeight / (pixelHeightPerCM));
	}
	
	/**
	 * Determine if the given Plates object is RGB.
	 * 
	 * @param	p	The given Plates object.
	 * @return	true if the given Plates object is RGB, false otherwise.
	 */
	public static boolean isRGBImage(Plates p){
		boolean rgbFlag = false;
		
		// A null Plates counts as not RGB.
		if (p == null)
			return rgbFlag;
		
		for (Iterator iterator = p.getLayers().iterator(); iterator.hasNext(); ){
			Integer currentLayer = (Integer)iterator.next();
			// Assumes every layer key maps to a plate with a non-null color, or a
			// NullPointerException follows.
			String plateColor = (p.getPlate(currentLayer.intValue())).getPlateColor();
		
			if (plateColor.startsWith("RGB")){
				rgbFlag = true;
				break;
			}
		}
		
		return rgbFlag;
	}
}
