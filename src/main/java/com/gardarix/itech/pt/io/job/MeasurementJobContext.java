/*
 * Maps file names to paths for a measurement job. Image and strip files and their previews resolve
 * under subdirectories of the job's directory. Printer files resolve under the printer instances
 * directory, keyed by the first printer's user name and the colour set. getPrinterPath falls back
 * to the printer classes directory, keyed by printer type, when no instance file exists.
 */
package com.gardarix.itech.pt.io.job;

import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.props.ServerProps;

import java.io.File;
import java.io.FileNotFoundException;

public class MeasurementJobContext implements JobContext {
    /**
     * The job is read on every call, so the paths follow its current directory, printers and
     * specification.
     */
    private Job job;

    public MeasurementJobContext(Job job) {
        this.job = job;
    }

    public String getImagePath(String fileName) throws FileNotFoundException {
        return(getPath(new StringBuffer(String.valueOf(job.getDirectory())).append("/").append("images").toString(), fileName));
    }

    public String getImagePreviewPath(String fileName) throws FileNotFoundException {
        return(getPath(new StringBuffer(String.valueOf(job.getDirectory())).append("/").append("images/previews").toString(), fileName));
    }

    private String getPath(String directory, String fileName) {
        // Every path is the directory joined with the file name and passed through normalisation.
        return(FileUtilities.getNormalizedPath(directory, fileName));
    }

    public String getPrinterInstancePath(String fileName) throws FileNotFoundException {
        PrintSpecification printSpecification = job.getPrintSpecification();
        // The job must have at least one printer; only the first one is used.
        Printer printer = (Printer) job.getPrinters().get(0);

        return(getPath(new StringBuffer(String.valueOf(ServerProps.PrinterInstancesPath)).append("/").append(printer.getUserName()).append("/").append(printSpecification.getColorSet()).toString(), fileName));
    }

    public String getPrinterPath(String fileName) throws FileNotFoundException {
        PrintSpecification printSpecification = job.getPrintSpecification();
        Printer printer = (Printer) job.getPrinters().get(0);
        String path = getPath(new StringBuffer(String.valueOf(ServerProps.PrinterInstancesPath)).append("/").append(printer.getUserName()).append("/").append(printSpecification.getColorSet()).toString(), fileName);

        // An instance-specific file takes priority. The printer class path is returned without
        // checking that the file exists there.
        if (new File(path).exists()) {
            return(path);
        } else {
            return(getPath(new StringBuffer(String.valueOf(ServerProps.PrinterClassesPath)).append("/").append(printSpecification.getPrinterType()).append("/").append(printSpecification.getColorSet()).toString(), fileName));
        }
    }

    public String getStripPath(String fileName) throws FileNotFoundException {
        return(getPath(new StringBuffer(String.valueOf(job.getDirectory())).append("/").append("strips").toString(), fileName));
    }

    public String getStripPreviewPath(String fileName) throws FileNotFoundException {
        return(getPath(new StringBuffer(String.valueOf(job.getDirectory())).append("/").append("strips/previews").toString(), fileName));
    }
}
