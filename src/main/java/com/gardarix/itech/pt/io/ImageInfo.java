package com.gardarix.itech.pt.io;

import com.gardarix.itech.pt.io.util.FileUtilities;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * class Holds .info file for an image file.  Includes information about the file
 * names, plate names, and dimensions.
 */
public class ImageInfo extends NameValueObject
{
    /** extension for image info file. */
    public static final String IMAGE_INFO_FILE_EXTENSION = ".info";

    /** extension for image lock file. */
    public static final String IMAGE_LOCK_FILE_EXTENSION = ".lock";

    /** Path to the info file*/
    private String imageInfoPath;

    /**
     * The group is built with an empty base name, so every key is used exactly as it appears in
     * the file, with no prefix stripping.
     */
    private ImageInfo(NameValueStreamData data, String path){
        super(new NameValueGroup("", data.getNameValueList()));
        imageInfoPath = path;
    }

    /**
     * Constructor based on a file path
     * @param path
     * @throws IOException
     */
    public ImageInfo(String path) throws IOException{
        // The FileReader is handed to the reader utility and never closed here.
        this(NameValueUtil.read(new FileReader(path)), path);
    }

    /**
     * Returns defaultValue when FileCount is absent. If it is absent and defaultValue is null, a
     * NullPointerException is thrown.
     */
    public int getFileCount(Integer defaultValue){
        return getIntValue("FileCount", defaultValue);
    }

    /**
     * Keys are numbered from zero, so File0 holds the first file name.
     */
    public String getFileName(int i, String defaultValue){
        return getStringValue(new StringBuffer("File").append(i).toString(), defaultValue);
    }

    /**
     * Get ImageInfo object for the specified file name.
     * @param imageFileName
     * @return
     */
    public static ImageInfo getImageInfo(String imageFileName) throws IOException{
        return getImageInfo(imageFileName, IMAGE_INFO_FILE_EXTENSION);
    }

    /**
     * Get ImageInfo object for the specified file name and extension.
     * The info file is looked up in the "previews" folder next to the image file.
     * @param imageFileName
     * @param fileExt
     * @return
     */
    public static ImageInfo getImageInfo(String imageFileName, String fileExt) throws IOException{

        // getParent() is null for a bare file name, and String.valueOf turns that into the text
        // "null", giving "null/previews". For "/a/b.tif" the result is "/a/previews" plus
        // "b.tif.info".
        File dataFile = new File(imageFileName);
        String imageInfoPath = FileUtilities.getNormalizedPath(
                new StringBuffer(String.valueOf(dataFile.getParent())).append("/previews").toString(),
                new StringBuffer(dataFile.getName()).append(fileExt).toString());

        return new ImageInfo(imageInfoPath);
    }

    /**
     * return the ImageInfo file path for this ImageInfo
     * @return String
     */
    public String getImageInfoPath() {
        return imageInfoPath;
    }

    public int getPlateCount(Integer defaultValue){
        return getIntValue("PlateCount", defaultValue);
    }

    public String getPlateName(int i, String defaultValue){
        return getStringValue(new StringBuffer("Plate").append(i).toString(), defaultValue);
    }

    public int getXHighResPix(Integer defaultValue){
        return getIntValue("XHighResPix", defaultValue);
    }

    public double getXHighResPixPerCM(Double defaultValue){
        return getDoubleValue("XHighResPixPerCM", defaultValue);
    }

    public double getXImageSizeCM(Double defaultValue){
        return getDoubleValue("XImageSizeCM", defaultValue);
    }

    public int getYHighResPix(Integer defaultValue){
        return getIntValue("YHighResPix", defaultValue);
    }

    public double getYHighResPixPerCM(Double defaultValue){
        return getDoubleValue("YHighResPixPerCM", defaultValue);
    }

    public double getYImageSizeCM(Double defaultValue){
        return getDoubleValue("YImageSizeCM", defaultValue);
    }

    /**
     * Existing entries at or above the new count are blanked rather than removed. Shrinking from 5
     * names to 2 leaves File2 to File4 as empty strings. The count is written before the names, so
     * it always matches the array length. A null array throws a NullPointerException.
     */
    public void setFileNames(String[] fileNames){
        int count = fileNames.length;
        int oldCount = getFileCount(new Integer(0));
        for(int i = count; i < oldCount; i++){
            setStringValue(new StringBuffer("File").append(i).toString(), "");
        }
        setIntValue("FileCount", count);
        for(int i = 0; i < count; i++){
            setStringValue(new StringBuffer("File").append(i).toString(),
                    fileNames[i]);
        }
    }

    /**
     * This follows the same order and blanking rule as setFileNames. Blanked Plate keys stay in
     * the list with empty values.
     */
    public void setPlateNames(String[] plateNames){
        int count = plateNames.length;
        int oldCount = getPlateCount(new Integer(0));
        for(int i = count; i < oldCount; i++){
            setStringValue(new StringBuffer("Plate").append(i).toString(), "");
        }
        setIntValue("PlateCount", count);
        for(int i = 0; i < count; i++){
            setStringValue(new StringBuffer("Plate").append(i).toString(),
                    plateNames[i]);
        }
    }

    public void setXHighResPix(int pixValue){
        setIntValue("XHighResPix", pixValue);
    }

    public void setXHighResPixPerCM(double value){
        setDoubleValue("XHighResPixPerCM", value);
    }

    public void setXImageSizeCM(double value){
        setDoubleValue("XImageSizeCM", value);
    }

    public void setYHighResPix(int pixValue){
        setIntValue("YHighResPix", pixValue);
    }

    public void setYHighResPixPerCM(double value){
        setDoubleValue("YHighResPixPerCM", value);
    }

    public void setYImageSizeCM(double value){
        setDoubleValue("YImageSizeCM", value);
    }

    /**
     * Write this image info object to a file.
     * @param path
     * @throws IOException
     */
    public void writeFile(String path) throws IOException{
        // Header and trailer are written as empty strings. The FileWriter is passed on and not
        // closed here.
        NameValueUtil.write(new NameValueStreamData("","", getGroup().toList()), new FileWriter(path));
    }

}
