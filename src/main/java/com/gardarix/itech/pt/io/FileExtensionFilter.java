package com.gardarix.itech.pt.io;

import com.gardarix.itech.pt.io.util.FileUtilities;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * This class will filter files based upon their extension
 */
public class FileExtensionFilter extends FileFilter implements java.io.FileFilter {

    /**
     * Implements both the Swing and java.io filter interfaces, so one instance serves JFileChooser
     * and File.listFiles.
     */
    private String filterDescription = null;
    private String filterExtension = null;


    /**
     * Instantiates a FileExtensionFilter with a will display a "pretty" description of
     * the filter type and an accurate extension string.
     *
     * @param aDescription the pretty description of the filter type
     * @param anExtension the actual extension: ex. ".jpg" ".gif" ex. eclb
     */
    public FileExtensionFilter(String aDescription, String anExtension) {
        filterDescription = aDescription;

        // Only one leading dot is stripped, so ".jpg" and "jpg" give the same filter.
        if (anExtension.startsWith(".")) {
            filterExtension = anExtension.substring(1);
        } else {
            filterExtension = anExtension;
        }
    }    //end FileExtensionFilter


    /**
     * File filter implementaion method
     *
     * @param aFile
     * @return true if this is a directory or matches the extension
     */
    public boolean accept(File aFile) {
        // Directories are always accepted so a file chooser can navigate into them.
        if (aFile.isDirectory()) {
            return true;
        }

        String extension = FileUtilities.getFileExtension(aFile.getPath());

        // The comparison ignores case.
        return (extension.equalsIgnoreCase(filterExtension));
    }    //end accept()


    /**
     * File filter description method
     *
     * @return filterDescription
     */
    public String getDescription() {
        return filterDescription;
    }    //end getDescription()


    /**
     * File filter method
     *
     * @return filterExtension
     */
    public String getExtension() {
        return filterExtension;
    }    //end getExtension()
}
