/*
 * Fixes the names of a job's working subdirectories and declares lookups that map an image,
 * printer or strip name to a path. The nested names join a parent and child with "/", so
 * JOB_PREVIEW_IMAGES_DIR is "images/previews" and JOB_PSCACHE_STRIPS_DIR is "strips/pscache".
 * Every lookup may throw FileNotFoundException.
 */
package com.gardarix.itech.pt.io.job;

import java.io.FileNotFoundException;

public interface JobContext {
    public final static String JOB_IMAGES_DIR = "images";
    public final static String JOB_STRIPS_DIR = "strips";
    public final static String JOB_TEMP_DIR = "temp";
    public final static String JOB_PREVIEW_DIR = "previews";
    public final static String JOB_PSCACHE_DIR = "pscache";
    public final static String JOB_PREVIEW_IMAGES_DIR = JOB_IMAGES_DIR + "/" + JOB_PREVIEW_DIR;
    public final static String JOB_PSCACHE_IMAGES_DIR = JOB_IMAGES_DIR + "/" + JOB_PSCACHE_DIR;
    public final static String JOB_PREVIEW_STRIPS_DIR = JOB_STRIPS_DIR + "/" + JOB_PREVIEW_DIR;
    public final static String JOB_PSCACHE_STRIPS_DIR = JOB_STRIPS_DIR + "/" + JOB_PSCACHE_DIR;

    public String getImagePath(String imageName) throws FileNotFoundException;
    public String getImagePreviewPath(String imageName) throws FileNotFoundException;
    public String getPrinterPath(String printerName) throws FileNotFoundException;
    public String getStripPath(String stripName) throws FileNotFoundException;
    public String getStripPreviewPath(String stripName) throws FileNotFoundException;
}
