/*
 * A static catalogue of the field names an image label can show. One list serves both layout and
 * gateway labels, and a longer list serves tiling. A helper builds a property key from a prefix
 * and a field name. Both lists are filled once, in display order, by the static initializer.
 */
package com.gardarix.itech.pt.gui.workman;

import java.util.ArrayList;
import java.util.List;

public class ImageLabelFields
{

    /**
     * Only static members are used, so no instances can be created.
     */
    private ImageLabelFields()
    {
    }

    /**
     * Removes every space from fieldName, then joins the prefix, a dot and the result; for
     * example, "ImageLabelFields" and "Printer Calibration State" give
     * "ImageLabelFields.PrinterCalibrationState". Only the ' ' character is removed; tabs and
     * other whitespace remain.
     */
    public static String createPropertyKey(String prefix, String fieldName)
    {
        int space;
        // Each pass searches again from the start, because removing a space shifts the later
        // characters left.
        for(space = fieldName.indexOf(' '); space != -1; space = fieldName.indexOf(' '))
            fieldName = (new StringBuffer()).append(fieldName.substring(0, space)).append(fieldName.substring(space + 1)).toString();

        String key = new String((new StringBuffer()).append(prefix).append(".").toString());
        key = key.concat(fieldName);
        return key;
    }

    /**
     * Returns the same list object as getLayoutImageLabelFields, so a change made through one
     * getter is seen through the other.
     */
    public static List getGatewayImageLabelFields()
    {
        return imageLabelFields;
    }

    public static List getLayoutImageLabelFields()
    {
        return imageLabelFields;
    }

    public static List getTilingImageLabelFields()
    {
        return tilingImageLabelFields;
    }

    /**
     * Shared by the layout and gateway getters; callers get the mutable list itself.
     */
    private static final List imageLabelFields = new ArrayList();
    /**
     * The same fields as the layout list, plus "Tile Name" placed right after "Image Name".
     */
    private static final List tilingImageLabelFields = new ArrayList();
    public static final String PRINTER_NAME_KEY = "Printer Name";
    public static final String PRINTER_CALIB_STATE_KEY = "Printer Calibration State";
    public static final String OUTPUT_TYPE_KEY = "Output Type";
    public static final String IMAGE_NAME_KEY = "Image Name";
    public static final String TILE_NAME_KEY = "Tile Name";
    public static final String RESIZE_RATIO_KEY = "Resize Ratio";
    public static final String MATCH_NAME_KEY = "Match Name";
    public static final String JOB_NAME_KEY = "Job Name";
    public static final String USER_NAME_KEY = "User Name";
    public static final String SUBMIT_TIME_KEY = "Submit Time";
    public static final String SOFTWARE_VERSION_KEY = "Software Version";
    public static final String CUSTOM_KEY = "Custom";
    public static final String LAYOUT_PREFIX = "ImageLabelFields";
    public static final String TILING_PREFIX = "TilingImageLabelFields";
    public static final String GATEWAY_PREFIX = "GatewayImageLabelFields";



    /**
     * The literals match the KEY constants; the order in which they are added is the order the
     * lists return.
     */
    static 
    {
        imageLabelFields.add("Printer Name");
        imageLabelFields.add("Printer Calibration State");
        imageLabelFields.add("Output Type");
        imageLabelFields.add("Image Name");
        imageLabelFields.add("Resize Ratio");
        imageLabelFields.add("Match Name");
        imageLabelFields.add("Job Name");
        imageLabelFields.add("User Name");
        imageLabelFields.add("Submit Time");
        imageLabelFields.add("Software Version");
        tilingImageLabelFields.add("Printer Name");
        tilingImageLabelFields.add("Printer Calibration State");
        tilingImageLabelFields.add("Output Type");
        tilingImageLabelFields.add("Image Name");
        tilingImageLabelFields.add("Tile Name");
        tilingImageLabelFields.add("Resize Ratio");
        tilingImageLabelFields.add("Match Name");
        tilingImageLabelFields.add("Job Name");
        tilingImageLabelFields.add("User Name");
        tilingImageLabelFields.add("Submit Time");
        tilingImageLabelFields.add("Software Version");
    }
}
