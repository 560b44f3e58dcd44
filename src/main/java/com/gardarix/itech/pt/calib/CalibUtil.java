package com.gardarix.itech.pt.calib;

import com.gardarix.itech.pt.color.ColorMatch;
import com.gardarix.itech.pt.color.ColorProfile;
import com.gardarix.itech.pt.io.InvalidFileFormatException;
import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.props.ClientProperties;

import java.io.File;
import java.io.IOException;

/**
 * This class provides an entry-point into the native layer for the
 * calibration, characterization and match iteration of the color data.
 *
 */
public class CalibUtil {

    /**
     * Static block for loading the native library.
     */
    static {
        // The library is loaded only on Windows when the DLL sits in the execute path;
        // elsewhere every native method here fails with UnsatisfiedLinkError when called.
        final String OS_NAME = System.getProperty("os.name");
        // The DLL is looked up in the client's execute path rather than on java.library.path, so
        // it has to be installed next to the application for any native method here to bind.
        final String DLL_NAME = FileUtilities.getNormalizedPath(
            ClientProperties.getExecutePath(), "calib_util.dll");

        // The prefix check matches every Windows release name reported by the JVM, such as
        // "Windows 10" or "Windows Server 2019". Testing that the file exists first keeps
        // System.load from throwing inside the static block. Such a throw would leave CalibUtil
        // uninitialized for the life of the JVM, so even code that never calls a native method
        // could not use the class.
        if (OS_NAME.toUpperCase().startsWith("WINDOWS") &&
            new File(DLL_NAME).exists()) {

            // System.load needs an absolute path and binds the native methods lazily, on their
            // first call. It runs once per class loader. A second class loader loading this class
            // would fail here, because a JNI library can belong to only one loader.
            System.load(DLL_NAME);
        }
    }

    /**
     * Prevent construction.
     */
    private CalibUtil() {}

    /**
     * Calibrates the color profile from the readings of a .clb file.
     *
     * @param clbFile   the full path of the readings file.
     * @param profile   the profile to be calibrated.
     * @param smoothing whether the readings are smoothed.
     * @param numPoints the number of points in the readings.
     */
    public static native void calibrate(String clbFile, ColorProfile profile,
                                        boolean smoothing, int numPoints);

    /**
     * Characterizes a device from the readings of a .clb file and writes
     * the characterization to the given .chr file.
     *
     * @param clbFile   the full path of the readings file.
     * @param chrFile   the full path of the characterization file.
     * @param smoothing whether the readings are smoothed.
     */
    public static native void characterize(String clbFile, String chrFile,
                                           boolean smoothing);

    /**
     * Applies the correlation file to the readings file, rewriting the
     * readings file in place.
     *
     * @param correlationFile the full path of the correlation file.
     * @param clbFile         the full path of the readings file.
     * @throws InvalidFileFormatException
     * @throws IOException
     */
    public static native void correlateReadings(String correlationFile,
                                                String clbFile)
        throws InvalidFileFormatException, IOException;

    /**
     * Creates a tone curve file from the ink readings files.
     *
     * @param inkReadings the full paths of the ink readings files.
     * @param tcfFile     the full path of the tone curve file.
     */
    public static native void createToneCurveFile(String[] inkReadings,
                                                  String tcfFile);

    /**
     * Deletes the profile.
     *
     * @param profile the profile to be deleted.
     */
    public static native void deleteProfile(ColorProfile profile);

    /**
     * Fills the ink duty table from the ink corners of a tone curve file.
     *
     * @param rowNames    the row names of the table.
     * @param columnNames the column names of the table.
     * @param inkDuty     the table of ink duty values.
     * @param tcfFile     the full path of the tone curve file.
     */
    public static native void getInkCorners(String[] rowNames,
                                            String[] columnNames,
                                            double[][] inkDuty,
                                            String tcfFile);

    /**
     * Iterates the match with the readings of a .clb file.
     *
     * @param match    the match to be iterated.
     * @param clbFile  the full path of the readings file.
     * @param iterated set to whether the match was iterated.
     */
    public static native void iterateMatch(ColorMatch match, String clbFile,
                                           Boolean iterated);

    /**
     * Sets the ink corners of a tone curve file from the ink duty table.
     *
     * @param inkDuty the table of ink duty values.
     * @param tcfFile the full path of the tone curve file.
     */
    public static native void setInkCorners(double[][] inkDuty, String tcfFile);

    /**
     * Removes the calibration from the profile.
     *
     * @param profile the profile to be uncalibrated.
     */
    public static native void uncalibrate(ColorProfile profile);

    /**
     * Removes the iterations from the match.
     *
     * @param match the match to be uniterated.
     */
    public static native void uniterateMatch(ColorMatch match);

    /**
     * Updates the tone curve file from the gray readings files of a job.
     *
     * @param grayReadings the full paths of the gray readings files.
     * @param tcfFile      the full path of the tone curve file.
     * @param jobIndex     the index of the gray balance job that was read.
     * @return the index of the next gray balance job, or a negative value
     *         when no more are needed.
     */
    public static native int updateToneCurveFile(String[] grayReadings,
                                                 String tcfFile, int jobIndex);
}
