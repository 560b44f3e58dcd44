package com.gardarix.itech.pt.color;

import com.gardarix.itech.pt.color.util.CMYKPoint;
import com.gardarix.itech.pt.color.util.LabPoint;
import com.gardarix.itech.pt.gui.widget.color.SmoothCurve;
import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.logging.Logger;
import com.gardarix.itech.pt.props.ClientProperties;

import java.awt.Color;
import java.io.File;

/**
 * This class provides an entry-point into the native layer for all of the
 * color data.
 *
 */
public class ColorUtil {
    /**
     * the logger instance.
     */
    public static final Logger LOGGER = new Logger("ColorUtilJ");
    /**
     * the name of the native library loaded on Windows.
     */
    private final static String COLOR_UTIL_DLL = "color_util.dll";

    /**
     * Static block for loading the native library.
     */
    static {
        // if we're on windows and the dll is present, load it
        String sysName = System.getProperty("os.name");
        // The library is looked up in the client execute path. System.load takes a full file name
        // rather than a library name.
        String coloutPath = FileUtilities.
            getNormalizedPath(ClientProperties.getExecutePath(),
                              COLOR_UTIL_DLL);

        // On other systems, or when the file is missing, nothing is loaded, and any native method
        // called later fails with UnsatisfiedLinkError.
        if (sysName.toUpperCase().startsWith("WINDOWS") &&
            new File(coloutPath).exists()) {

            // This runs once, when the class is first initialised. A load error here propagates
            // out of class initialisation, and the class cannot be used afterwards.
            System.load(coloutPath);
        }
    }

    /**
     * Prevent construction.
     */
    private ColorUtil() {}

    /**
     * Estimates the RGB color of a cmyk point.
     * @param cmykPoint
     * @return the estimated RGB color.
     */
    public static native Color cmykToEstimateRgb(CMYKPoint cmykPoint);

    /**
     * Converts the input cmyk point to rgb using the given printer profile.
     *
     * @param printerProfile the printer profile to be used.
     * @param point          the input cmyk point.
     * @return               the approximate RGB color.
     */
    public static native Color cmykToRgb(ColorProfile printerProfile,
                                         CMYKPoint point);

    /**
     * Creates a paper sample image for the match.
     * @param m
     * @param fileName
     * @param width
     * @param height
     * @param chroma1
     * @param chroma2
     * @param pc
     */
    public static native void createPaperSampleImage(ColorMatch m,
        String fileName, double width, double height,
        CMYKPoint chroma1, CMYKPoint chroma2, CMYKPoint pc);

    /**
     * Deletes the match.
     * @param cm
     */
    public static native void deleteMatch(ColorMatch cm);

    /**
     * Get black substitution curves.
     * @param cm ColorMatch
     * @return SmoothCurve[]
     */
    public static native SmoothCurve[] getBlackSubstitutionCurves(
        ColorMatch cm);

    /**
     * Get color curves for CMYK process.
     * @param cm ColorMatch
     * @return SmoothCurve[]
     */
    public static native SmoothCurve[] getColorCurves(ColorMatch cm);

    /**
     * Get the default black substitution curves.
     * @param cm
     * @return SmoothCurve[]
     */
    public static native SmoothCurve[] getDefaultBlackSubstitutionCurves(
        ColorMatch cm);

    /**
     * Get the default color curves.
     * @param cm
     * @return SmoothCurve[]
     */
    public static native SmoothCurve[] getDefaultColorCurves(ColorMatch cm);

    /**
     * Get the default gamut compression.
     * @param cm
     * @return GamutCompression
     */
    public static native GamutCompression getDefaultGamutCompression(ColorMatch cm);

    /**
     * Get the default grain curves.
     * @param cm
     * @return SmoothCurve[]
     */
    public static native SmoothCurve[] getDefaultGrainCurves(ColorMatch cm);

    /**
     * Get the default printable dot curves.
     * @param cp
     * @return SmoothCurve[]
     */
    public static native SmoothCurve[] getDefaultPrintableDotCurves(ColorProfile cp);

    /**
     * Get the default tonal curves.
     * @param cm
     * @return SmoothCurve[]
     */
    public static native SmoothCurve[] getDefaultTonalCurves(ColorMatch cm);

    /**
     * Get the gamut compression.
     * @param cm
     * @return GamutCompression
     */
    public static native GamutCompression getGamutCompression(ColorMatch cm);

    /**
     * Get the grain curves.
     * @param cm
     * @return SmoothCurve[]
     */
    public static native SmoothCurve[] getGrainCurves(ColorMatch cm);

    /**
     * Get the gamut model of a match.
     * @param matchName
     * @return the gamut model.
     */
    public static native String getMatchGamutModel(String matchName);

    /**
     * Get the output model of a match.
     * @param matchName
     * @return the output model.
     */
    public static native String getMatchOutputModel(String matchName);

    /**
     * Get a snapshot of the match.
     * @param cm
     * @param snapshotName
     */
    public static native void getMatchSnapshot(ColorMatch cm, String snapshotName);

    /**
     * Get the target model of a match.
     * @param matchName
     * @return the target model.
     */
    public static native String getMatchTargetModel(String matchName);

    /**
     * Get the maximum black in neutral.
     * @param cm
     * @return int
     */
    public static native int getMaxBlackInNeutral(ColorMatch cm);

    /**
     * Get the no black value.
     * @param cm
     * @return int
     */
    public static native int getNoBlack(ColorMatch cm);

    /**
     * Get the paper point.
     * @param cm
     * @return PaperPoint
     */
    public static native PaperPoint getPaperPoint(ColorMatch cm);

    /**
     * Get the printable dot curves.
     * @param cp
     * @return SmoothCurve[]
     */
    public static native SmoothCurve[] getPrintableDotCurves(ColorProfile cp);

    /**
     * Given the full path and filename of a .chr file, returns the header
     * line as a string.
     *
     * @param chrFilePath the full path and file name of the .chr file.
     * @return the header line.
     */
    public static native String getProfileHeader(String chrFilePath);

    /**
     * Given the full path and filename of a .chr file, returns the profile type
     * as a ProfileType.
     *
     * @return the profile type, as a ProfileType.
     */
    public static native ProfileType getProfileType(String chrFilePath);

    /**
     * Get the trace of a spot color.
     * @param color
     * @param cp
     * @return SpotColorTracePoint[]
     */
    public static native SpotColorTracePoint[] getSpotColorTrace(
        SpotColor color, ColorProfile cp);

    /**
     * Get tonal curves.
     * @param cm ColorMatch
     * @return SmoothCurve[]
     */
    public static native SmoothCurve[] getTonalCurves(ColorMatch cm);

    /**
     * Is the match calculated?
     * @param cm
     * @return boolean
     */
    public static native boolean isMatchCalculated(ColorMatch cm);

    /**
     * Converts a lab point to cmyk using the match.
     * @param cm
     * @param lab
     * @return CMYKPoint
     */
    public static native CMYKPoint labToCmyk(ColorMatch cm, LabPoint lab);

    /**
     * Assuming that lab is in the D50 white space.
     *
     * @param lab   the LAB color in.
     * @return      the RGB color out.
     */
    public static native Color labToRgb(LabPoint lab);

    /**
     * Estimates the cmyk point of an RGB color.
     * @param color
     * @return CMYKPoint
     */
    public static native CMYKPoint rgbToEstimateCmyk(Color color);

    /**
     * Assuming that color is in the sRGB white space.
     *
     * @param color   the RGB color in.
     * @return        the LAB color out.
     */
    public static native LabPoint rgbToLab(Color color);

    /**
     * Saves the color profile as an ICC profile.
     *
     * @param colorProfile  the printer profile.
     * @param pathName      the full path and file name to save the icc profile.
     */
    public static native void saveAsICCProfile(ColorProfile colorProfile,
                                               String pathName);

    /**
     * Given the full path and file name of a .icc file, will save the ICC
     * file as a color profile, using the passed in proposedProfile
     * name as the profile name.
     *
     * @param iccFile the full path and file name to the .icc file.
     * @param proposedProfile the name (just name, not full path) of the
     * .chr file that will be saved.
     */
    public static native void saveICCFileAsProfile(String iccFile,
                                                   String proposedProfile);

    /**
     * Saves the match as a profile.
     * @param cm
     * @param pathName
     */
    public static native void saveMatchAsProfile(ColorMatch cm, String pathName);

    /**
     * Set the black substitution curves.
     * @param cm
     * @param curves
     */
    public static native void setBlackSubstitutionCurves(ColorMatch cm,
        SmoothCurve[] curves);

    /**
     * Set the color curves.
     * @param cm
     * @param curves
     */
    public static native void setColorCurves(ColorMatch cm, SmoothCurve[] curves);

    /**
     * Set the gamut compression.
     * @param cm
     * @param compression
     */
    public static native void setGamutCompression(ColorMatch cm,
        GamutCompression compression);

    /**
     * Set the grain curves.
     * @param cm
     * @param curves
     */
    public static native void setGrainCurves(ColorMatch cm, SmoothCurve[] curves);

    /**
     * Set the maximum black in neutral.
     * @param cm
     * @param percent
     */
    public static native void setMaxBlackInNeutral(ColorMatch cm, int percent);

    /**
     * Set the no black value.
     * @param cm
     * @param newNoBlack
     */
    public static native void setNoBlack(ColorMatch cm, int newNoBlack);

    /**
     * Set the paper point.
     * @param cm
     * @param pp
     */
    public static native void setPaperPoint(ColorMatch cm, PaperPoint pp);

    /**
     * Set the printable dot curves.
     * @param cp
     * @param curves
     */
    public static native void setPrintableDotCurves(ColorProfile cp,
        SmoothCurve[] curves);

    /**
     * Given the full path and filename of a .chr file and a new profile header,
     * will overwrite the old header in that .chr file.
     *
     * @param chrFilePath the full path and file name of the .chr file.
     * @param header the new profile header to overwrite the current one.
     */
    public static native void setProfileHeader(String chrFilePath, String header);

    /**
     * Set the tonal curves.
     * @param cm
     * @param curves
     */
    public static native void setTonalCurves(ColorMatch cm, SmoothCurve[] curves);

    /**
     * Given a spectral reflectance curve, converts it to LABPoint using the
     * default start (380) and width (10) values.
     *
     * @param spectrum 380nm-?nm spectral reflectance values
     * @return the lab point.
     */
    public static LabPoint spectralToLab(double[] spectrum) {
        // The defaults assume samples start at 380 nm and are 10 nm apart, so 31 values cover 380
        // to 680 nm.
        return spectralToLab(spectrum, 380,
                             10);
    }

    /**
     * Given a spectral reflectance curve, the start wavelength of the curve,
     * and the bandpass of the curve, converts it to LABPoint.
     * @param spectrum double[]
     * @param startInterval int
     * @param bandpass int
     * @return LabPoint
     */
    private static native LabPoint spectralToLab(double[] spectrum, int startInterval,
        int bandpass);
}
