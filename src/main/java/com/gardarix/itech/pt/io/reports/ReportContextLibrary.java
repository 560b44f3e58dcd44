/*
 * Static helpers that templates call through the singleton instance, which ReportContext registers
 * under "_". Most helpers build file URLs for report images and folders from ServerProps paths;
 * the rest format dates and numbers through PtFormatter, escape text, and read an image's property
 * file to work out a scaled display size.
 */
package com.gardarix.itech.pt.io.reports;

import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.props.ServerProps;
import com.gardarix.itech.pt.text.PtFormatter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;
import java.util.Properties;

/**
 * A library of convenience methods for use in report templates.
 */

public class ReportContextLibrary {

    /**
     * The one instance, handed out by getLibrary, through which templates reach these static
     * methods.
     */
    private static final ReportContextLibrary LIBRARY = new ReportContextLibrary();

    private ReportContextLibrary() {
    }

    public static String checkmark() {
        return fileURL(FileUtilities.getNormalizedPath(ServerProps.DataPath, "/reports/check1.gif"));
    }

    public static String company() {
        return "";
    }

    public static String currentDateTime() {
        return PtFormatter.formatCurrentDateTime();
    }

    public static String failArrow() {
        return fileURL(FileUtilities.getNormalizedPath(ServerProps.DataPath, "/reports/arrow.gif"));
    }

    public static String fileURL(String path) {
        String url;
        try {
            url = new File(path).toURL().toExternalForm();
        } catch (Exception ex) {
            FileUtilities.LOGGER.error("Failed to get job url", ex);
            // - Fall back to building the file URL by hand.
            StringBuffer sb = new StringBuffer();
            path = path.replace('\\', '/');
            sb.append("file:///").append(path);
            url = sb.toString();
        }

        return url.replaceFirst("[A-Z]:", "").replaceFirst("^file:/*", "file:///").replaceFirst("/$", "");
    }

    /**
     * The input is seconds since the epoch; the 1000L factor makes the multiplication long, so
     * 1000000000 seconds does not overflow int.
     */
    public static String formatDateTime(int time) {
        return PtFormatter.formatDateTime(new Date(time * 1000L));
    }

    public static String formatDateTime(String time) {
        // A non-numeric string throws NumberFormatException.
        return formatDateTime(Integer.parseInt(time));
    }

    public static String formatDouble(double value) {
        return PtFormatter.formatDouble(value, 2);
    }

    public static String formatDouble(double value, int precision) {
        return PtFormatter.formatDouble(value, precision);
    }

    public static String formatDouble(String value) {
        return formatDouble(value, 2);
    }

    public static String formatDouble(String value, int precision) {
        return PtFormatter.formatDouble(Double.parseDouble(value), precision);
    }

    /**
     * An index out of range throws ArrayIndexOutOfBoundsException.
     */
    public static int get(int[] array, int index) {
        return array[index];
    }

    public static ReportContextLibrary getLibrary() {
        return LIBRARY;
    }

    public static Properties imgProps(String path) throws IOException, FileNotFoundException {
        String localPath = path.replaceFirst("file:/*", "/");
        FileInputStream fis = new FileInputStream(localPath);
        Properties p = new Properties();
        p.load(fis);
        fis.close();
        return p;
    }

    public static int[] imgSize(String path, double maxWidth) throws IOException, FileNotFoundException {
        Properties p = imgProps(path);
        double widthPixels = Double.parseDouble(p.getProperty("XHighResPix"));
        double heightPixels = Double.parseDouble(p.getProperty("YHighResPix"));
        // The scale is capped at 1, so images only shrink. With XHighResPix 2000, YHighResPix 1000
        // and maxWidth 500, the scale is 0.25 and the result is [500, 250]; the casts truncate
        // fractions.
        double scale = Math.min(1.0, maxWidth / widthPixels);
        return new int[] {(int)(widthPixels * scale), (int)(heightPixels * scale)};
    }

    /**
     * The location is resolved relative to the local jobs folder before it is converted to a URL.
     */
    public static String jobURL(String location) {
        return fileURL(FileUtilities.getNormalizedPath(ServerProps.LocalJobsPath, location));
    }

    public static String logoURL() {
        return fileURL(FileUtilities.getNormalizedPath(ServerProps.DataPath, "/reports/logo_dupont.gif"));
    }

    /**
     * Replaces < and > with entities so that inserted text is not read as markup.
     */
    public static String normalizeString(String str) {
        return str.replaceAll("<", "&lt;").replaceAll(">", "&gt;");
    }

    public static String reportsURL() {
        return fileURL(FileUtilities.getNormalizedPath(ServerProps.DataPath, "/reports"));
    }

    public static String softwareProduct() {
        return ServerProps.SoftwareProduct;
    }

    public static String softwareVersion() {
        return ServerProps.SoftwareVersion;
    }

    public static String stopSign() {
        return fileURL(FileUtilities.getNormalizedPath(ServerProps.DataPath, "/reports/stopsign.gif"));
    }
}
