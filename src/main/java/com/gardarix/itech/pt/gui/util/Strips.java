package com.gardarix.itech.pt.gui.util;

import com.gardarix.itech.pt.io.ImageInfo;
import com.gardarix.itech.pt.rmi.client.PrinterModelClient;
import com.gardarix.itech.pt.rmi.server.PrinterModel;

/**
 * Size-related utility methods for strips
 */
public class Strips {

	/**
	 * Retrieve the size of the given strip
	 * @param strip the strip name
	 * @param custom <code>true</code> for a custom strip, <code>false</code> for a standard strip
	 * @return the size in cm
	 */
	public static Size2D getSize(String strip, boolean custom) throws Exception {

		// The server is asked on every call; any failure of the lookup reaches the caller as an
		// exception.
		PrinterModel printer = PrinterModelClient.getServerPrinterModel();
		// Custom and standard strips are looked up by separate server calls.
		ImageInfo info = custom ? printer.getCustomStripInfo(strip) : printer.getStripInfo(strip);

		// A missing size counts as 0 cm.
		return new Size2D(info.getXImageSizeCM(new Double(0.0)), info.getYImageSizeCM(new Double(0.0)));
	}
}
