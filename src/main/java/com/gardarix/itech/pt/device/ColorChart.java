package com.gardarix.itech.pt.device;

import com.gardarix.itech.pt.color.ColorMatch;
import com.gardarix.itech.pt.color.util.CMYKPoint;
import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.logging.Logger;
import com.gardarix.itech.pt.props.ClientProperties;

import java.io.File;

public class ColorChart {

    /**
     * This logger name is shared with DeviceRegistry and InkStatusDevice.
     */
    public static final Logger LOGGER = new Logger("DeviceUtilJ");

    /**
     * Native implementation of the paper sample image generation.
     */
    private static native void createPaperSampleImage(ColorMatch pColorMatch, String pPath,
            double pDocWidth, double pDocHeight, CMYKPoint pPaperColor, CMYKPoint pInk1Color,
            CMYKPoint pInk2Color);

    /**
     * Public interface to generate a paper sample image.
     * @param pPath Path to write the file to.
     * @param pColorMatch Color match object representing the color rules to apply to the image.
     * @param pDocWidth Width of the doc.
     * @param pDocHeight Height of the doc.
     */
    public static void GeneratePaperSampleImage(ColorMatch pColorMatch, String pPath,
            double pDocWidth, double pDocHeight, CMYKPoint pPaperColor, CMYKPoint pInk1Color,
            CMYKPoint pInk2Color) {

        // This needs device_util.dll to be loaded; otherwise the native call throws
        // UnsatisfiedLinkError.
        createPaperSampleImage(pColorMatch, pPath, pDocWidth, pDocHeight, pPaperColor, pInk1Color,
                pInk2Color);
    }

    static {

        // The library is loaded only on Windows and only when the DLL exists in the execute path.
        // Otherwise loading is skipped silently, and failures surface later at the first native
        // call.
        final String OS_NAME = System.getProperty("os.name");
        final String DLL_NAME = FileUtilities.getNormalizedPath(ClientProperties.getExecutePath(),
                "device_util.dll");
        if (OS_NAME.toUpperCase().startsWith("WINDOWS") &&
                (new File(DLL_NAME).exists())) {

            System.load(DLL_NAME);
        }
    }
}
