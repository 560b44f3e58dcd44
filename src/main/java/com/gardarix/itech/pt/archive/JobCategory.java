package com.gardarix.itech.pt.archive;

import com.gardarix.itech.pt.io.util.FileUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JButton;

/**
 * This class deals with archiving jobs.
 */
public class JobCategory extends ArchiveCategory {

    /** The name of the jobs zip file. */
    private final String ZIP_NAME = "jobs.zip";

    /** The root of the jobs. */
    private ArchiveItem root;

    /** The backup map. */
    private Map jobs = new TreeMap();

    /**
     * Creates a new JobCategory.
     * 
     * @param name
     *            The name of the category.
     * @param path
     *            The path to the jobs on the file system.
     */
    public JobCategory(String name, String path) {
        super(name, path);
    }

    /**
     * Reads the entries out of the zip file and creates the archive job items
     * for them.
     * 
     * @param zipFile
     *            The archive file to read.
     */
    private void addEntries(File zipFile) {
        ZipFile zip = null;
        try {
            Set names = new TreeSet();
            // The ZipFile is opened here and closed once its entries are read.
            zip = new ZipFile(zipFile);
            Enumeration enumeration = zip.entries();
            while (enumeration.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) enumeration.nextElement();
                // Each job is identified by its entry comment, and the set removes duplicates, so
                // one item is made per job rather than per entry; the info entry is skipped.
                if (!entry.getName().equals("AM_INFO_COMMENT_ENTRY")) {
                    names.add(entry.getComment());
                }
            }

            Iterator iter = names.iterator();
            while (iter.hasNext()) {
                ArchiveJobItem item = new ArchiveJobItem(zipFile, "", (String) iter.next());
                // Every job maps to the same root, so the dialog shows them as one flat level.
                jobs.put(item, root);
            }
        } catch (Exception e) {
            ArchiveManager.LOGGER
                    .warn(
                            new StringBuffer("Exception caught while trying to read the zip file ")
                                    .append(zipFile).append(". Unable to restore contents.").toString(), e);
            // A broken zip yields no items from that file, but entries already added from other
            // files remain.
            return;
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {
                    ArchiveManager.LOGGER.warn(new StringBuffer("Unable to close the zip file ").append(zipFile)
                            .toString(), e);
                }
            }
        }
    }

    /**
     * In backup mode, this gets all of the jobs from the file system and
     * creates archive items for them.
     */
    private void addJobs() {
        // listFiles returns null if the category path is missing or not a directory.
        Iterator iter = Arrays.asList(((File) root.getSource()).listFiles()).iterator();
        while (iter.hasNext()) {
            File job = (File) iter.next();
            if (job.isDirectory()) {
                // always store new jobs in the main directory, not in the top
                // level
                ArchiveJobItem item = new ArchiveJobItem(job, FileUtilities.getNormalizedPath(ArchiveState
                        .getLocation(), new StringBuffer(String.valueOf(getName())).append("/").append(
                        ZIP_NAME).toString()), job.getName());
                jobs.put(item, root);
            }
        }
    }

    /**
     * Converts old job files to new job files.
     * 
     * @param oldFiles
     *            The path to the old files.
     * @param newFiles
     *            The new path to contain the new files.
     */
    public void convertFiles(String oldFiles, String newFiles) {
        ArchiveJobItem item;

        List items = new ArrayList();
        // The old files' grandparent folder name is kept, e.g. old C:\b\20240305_0907\Jobs gives
        // <newFiles>/20240305_0907/<category>/jobs.zip.
        String parent = new File(oldFiles).getParentFile().getName();
        String newBackupFileName = FileUtilities.getNormalizedPath(newFiles, new StringBuffer(String
                .valueOf(parent)).append("/").append(getName()).append("/").append(ZIP_NAME).toString());

        Iterator iter = Arrays.asList((new File(oldFiles)).listFiles()).iterator();
        while (iter.hasNext()) {
            File job = (File) iter.next();
            if (job.isDirectory()) {
                item = new ArchiveJobItem(job, newBackupFileName, job.getName());
                items.add(item);
            }
        }

        // With no job folders nothing is created, so an empty source leaves no empty target
        // folders.
        if (items.size() > 0) {
            File actualNewLocation = new File(newBackupFileName);
            File parentDir = actualNewLocation.getParentFile();
            if (parentDir.exists() || parentDir.mkdirs()) {
                iter = items.iterator();
                while (iter.hasNext()) {
                    item = (ArchiveJobItem) iter.next();
                    item.backup();
                }
                // Closes the shared zip streams that the backups above wrote to; skipping this
                // could leave jobs.zip incomplete.
                ArchiveState.closeOutputStreams();
            } else {
                ArchiveManager.LOGGER
                        .error(new StringBuffer("The destination [").append(newBackupFileName).append(
                                "] could not be created.  Unable to convert job files.").toString());
            }
        }
    }

    /**
     * Finds any old jobs archives and adds the jobs found there.
     */
    private void findArchiveFiles() {
        String jobPath = FileUtilities.getNormalizedPath(ArchiveState.getLocation(), getName());
        File jobFiles = new File(jobPath, ZIP_NAME);
        if (jobFiles.exists()) {
            addEntries(jobFiles);
        }

        // Reads both the current jobs.zip and any HM_*.zip files made by single-job backups in
        // JobItem; listFiles returns null if the folder is missing.
        File[] backups = new File(jobPath).listFiles();
        for (int iii = 0; backups != null && iii < backups.length; iii++) {
            File file = backups[iii];
            String name = file.getName();
            if (name.startsWith("HM_") && name.endsWith(".zip")) {
                addEntries(file);
            }
        }
    }

    /**
     * Gets the button for launching the dialog that has the selection tree.
     * 
     * @return The selection button.
     */
    public JButton getSelectionButton() {
        JButton button = new JButton("Select");
        button.setToolTipText("Select Files To Archive");
        button.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                showSelectionTree();
            }
        });

        return button;
    }

    /**
     * This category does not require a restart.
     * 
     * @return False.
     */
    public boolean needsRestart() {
        return false;
    }

    /**
     * Shows the selection tree where users can make choices on the archive
     * files.
     */
    public void showSelectionTree() {
        List roots = new ArrayList();
        // Cleared each time because the map contents depend on the current mode and location.
        jobs.clear();

        if (ArchiveState.isArchive()) {
            root = new ArchiveFileItem(new File(getPath()), "", getName());
            addJobs();
            roots.add(jobs);
        } else {
            // In restore mode the root has no source; the children come from the zip files found.
            root = new ArchiveZipFileItem(null, getName());
            findArchiveFiles();
            roots.add(jobs);
        }

        SelectArchiveFilesDialog dialog = new SelectArchiveFilesDialog(getOwner(), getCheckBox(), this,
                root, roots);
        if (getArchiveItems() != null) {
            dialog.selectNodes(getArchiveItems());
        }
        dialog.display();
    }
}
