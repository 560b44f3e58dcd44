package com.gardarix.itech.pt.gw;

import com.gardarix.itech.pt.io.InvalidFileFormatException;
import com.gardarix.itech.pt.io.StableFileList;
import com.gardarix.itech.pt.io.job.Job;
import com.gardarix.itech.pt.io.util.FileUtilities;

import java.io.File;
import java.io.FileFilter;
import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

/**
 * A gateway that takes the files dropped into its directory and, once each has stopped changing
 * for the gateway's stable time, moves it into the gateway's import directory.
 */
public class ImportGateway extends Gateway implements Serializable {

    /**
     * The files waiting in the gateway directory. It is built where the gateway is made, on the
     * server, which is the only place manage runs.
     */
    private transient StableFileList dropFileList;

    /**
     * Creates the gateway directory if it does not exist yet.
     */
    public ImportGateway(String templateFileName, Job template)
        throws InvalidFileFormatException {
        super(templateFileName, template);
        File directory = new File(getDirectory());
        if (!directory.exists()) {
            directory.mkdirs();
        }
        // The list is built only once the directory exists, and it is given that directory with
        // the gateway's stable time.
        dropFileList = new StableFileList(directory, getStableSeconds());
    }

    /**
     * Moves every stable file of the gateway directory into the import directory. Subdirectories
     * and names on the gateway ignore list stay where they are. A file whose name is already taken
     * in the import directory replaces that file only when the gateway allows overwriting;
     * otherwise it is left in the gateway directory and no longer offered.
     */
    public void manage() {
        // Read once per call and final so the anonymous filter below can use it; a name on this
        // list is skipped wherever it would otherwise be moved.
        final List ignoredNames = GatewayManager.getGatewayIgnoreFileNames();

        // The list is refreshed before listing, so each call lists against the directory as it is
        // now.
        dropFileList.update();
        List files = dropFileList.listFiles(new FileFilter() {
                public boolean accept(File file) {
                    return !file.isDirectory() && !ignoredNames.contains(file.getName());
                }
            });

        for (Iterator i = files.iterator(); i.hasNext();) {
            File file = (File)i.next();
            File target = new File(getImportDirectory(), file.getName());

            if (target.exists()) {
                if (!getImportOverwrite()) {
                    LOGGER.warn("gateway(" + getName() + "): " + target.getPath() +
                                " exists; " + file.getName() + " not imported");
                    dropFileList.hideFile(file);
                    continue;
                }
                // The result of delete is not checked; whether the move then succeeds is what gets
                // logged below.
                target.delete();
            }

            if (FileUtilities.moveFile(file, target)) {
                LOGGER.info("gateway(" + getName() + "): imported " + target.getPath());
            } else {
                // Unlike the name-clash case, the file is not hidden here.
                LOGGER.error("gateway(" + getName() + "): failed to move " + file.getPath() +
                             " to " + target.getPath());
            }
        }
    }
}
