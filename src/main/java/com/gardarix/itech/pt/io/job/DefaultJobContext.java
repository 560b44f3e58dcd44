/*
 * Resolves file paths for one job: image, preview and strip paths under the job directory, and
 * printer files under a per-printer instance folder, falling back to a printer-type class folder.
 * Every path goes through a single helper that normalizes it and then turns forward slashes into
 * backslashes.
 */
package com.gardarix.itech.pt.io.job;

import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.props.ServerProps;

import java.io.File;
import java.io.FileNotFoundException;

public class DefaultJobContext implements JobContext {

    /**
     * Read afresh on each call, so later changes to the job's directory or printers show up in
     * later paths.
     */
    private Job job;

    //
    // Construction/initialization
    //

    public DefaultJobContext(Job job) {
        this.job = job;
    }

    //
    // JobContext functions
    //

    @Override
    public String getImagePath(String relativePath) throws FileNotFoundException {
        return getPath(job.getDirectory() + "/" + "images", relativePath);
    }

    @Override
    public String getImagePreviewPath(String relativePath) throws FileNotFoundException {
        return getPath(job.getDirectory() + "/" + "images/previews", relativePath);
    }

    /**
     * Slashes are swapped after normalization, so a normalized C:/jobs/7/images/a.tif becomes
     * C:\jobs\7\images\a.tif.
     */
    private String getPath(String basePath, String relativePath) {
        String path = FileUtilities.getNormalizedPath(basePath, relativePath);
        path = path.replace('/', '\\');
        return path;
    }

    @Override
    public String getPrinterPath(String relativePath) throws FileNotFoundException {
        PrintSpecification printSpecification = job.getPrintSpecification();
        // Only the first printer in the job's list is used to pick the instance folder.
        Printer printer = (Printer) job.getPrinters().get(0);
        // Prefer the printer instance's own file, otherwise fall back to the printer class
        String path = getPath(ServerProps.PrinterInstancesPath + "/" + printer.getUserName() + "/" + printSpecification.getColorSet(), relativePath);
        File file = new File(path);
        if (file.exists()) {
            return path;
        } else {
            // The class-folder path is returned without an existence check.
            return getPath(ServerProps.PrinterClassesPath + "/" + printSpecification.getPrinterType() + "/" + printSpecification.getColorSet(), relativePath);
        }
    }

    @Override
    public String getStripPath(String relativePath) throws FileNotFoundException {
        return getPath(job.getDirectory() + "/" + "strips", relativePath);
    }

    @Override
    public String getStripPreviewPath(String relativePath) throws FileNotFoundException {
        return getPath(job.getDirectory() + "/" + "strips/previews", relativePath);
    }
}
