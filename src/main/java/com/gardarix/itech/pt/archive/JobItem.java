package com.gardarix.itech.pt.archive;

import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.props.ServerProps;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * Backs up a single job from the tool.
 */
public class JobItem extends ArchivalItem {

    /**
     * Creates an item to represent a job archive.
     * 
     * @param name
     *            The name to show for the item.
     * @param type
     *            The children's type.
     */
    public JobItem(String name, int type) {
        super(name, type);
    }

    /**
     * Backups the job the user has selected.
     * 
     * @return True if the archive happened and an archive file found, false if
     *         those did not.
     * @throws Exception
     *             Just in case.
     */
    protected boolean backup() throws Exception {
        String jobPath = getJobPath();
        String baseName = FileUtilities.baseFileName(jobPath);
        String location = showFileChooser();

        // An empty string means the dialog closed by error or was dismissed; "Cancelled" is a
        // marker returned by showFileChooser.
        if (location.length() > 0) {
            if (location.equals("Cancelled")) {
                // file chooser was cancelled;
                return true;
            }
            File zipFile = new File(FileUtilities.getNormalizedPath(location, "Jobs"));
            if (zipFile.exists() || zipFile.mkdirs()) {
                StringBuffer zip = new StringBuffer();
                // The HM_ prefix lets JobCategory.findArchiveFiles find single-job backups next to
                // jobs.zip.
                zip.append("HM_").append(baseName).append(".zip");
                String backupFile = FileUtilities.getNormalizedPath(zipFile.getPath(), zip.toString());
                ArchiveManager.LOGGER.debug(new StringBuffer("Preparing to archive ").append(jobPath).append(
                        " to ").append(backupFile).toString());
                ArchiveJobItem job = new ArchiveJobItem(new File(jobPath), backupFile, baseName);
                job.backup();
                // Closes the shared streams so the zip is finished before returning.
                ArchiveState.closeOutputStreams();
                return true;
            }
        }

        ArchiveManager.LOGGER.debug("No archive location selected.");
        return false;
    }

    /**
     * Deletes the job.
     * 
     * @return The result of the delete.
     * @throws Exception
     *             Just in case.
     */
    protected boolean delete() throws Exception {
        String jobPath = getJobPath();
        ArchiveManager.LOGGER.debug(new StringBuffer("Preparing to delete ").append(jobPath).toString());
        return FileUtilities.deleteDirectory(jobPath);
    }

    /**
     * Gets the path of the job on the file system.
     * 
     * @return The path of the job.
     */
    private String getJobPath() {
        return FileUtilities.getNormalizedPath(ServerProps.LocalJobsPath, getName());
    }

    /**
     * Restores the specified job.
     * 
     * @return True if the restore happened and an archive file found, false if
     *         those did not.
     * @throws Exception
     *             Just in case.
     */
    protected boolean restore() throws Exception {
        String location = showFileChooser();

        if (location.length() > 0) {
            if (location.equals("Cancelled")) {
                // file chooser was cancelled
                return true;
            }
            // The file looked for is Jobs/HM_<name>.zip, the name that backup writes.
            File zipFile = new File(FileUtilities.getNormalizedPath(location, new StringBuffer("Jobs/HM_").append(
                    FileUtilities.baseFileName(getJobPath())).append(".zip").toString()));
            if (zipFile.exists()) {
                ArchiveManager.LOGGER.debug(new StringBuffer("Preparing to restore ").append(zipFile).append(
                        " to ").append(ServerProps.LocalJobsPath).toString());
                // Only creates the item; nothing here writes the job back to LocalJobsPath.
                new ArchiveJobItem(zipFile, "", getName());
                return true;
            } else {
                ArchiveManager.LOGGER.debug(new StringBuffer("No archive file found for the job [").append(
                        getName()).append("] in the specified location [").append(location).append("].")
                        .toString());
                return false; 
            }
        }

        ArchiveManager.LOGGER.debug("No archive location selected.");
        return false;
    }

    /**
     * Shows the file chooser to find where the user wants those files rather
     * than having that code twice.
     * 
     * @return The location specified in the dialog.
     */
    private String showFileChooser() {
        JFileChooser chooser = new JFileChooser(FileUtilities.getNormalizedPath(ArchiveManager
                .getBackupLocation(), ".."));
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        // A null parent centres the dialog on screen, since this item has no owning window.
        int choice = ArchiveState.isArchive() ? chooser.showSaveDialog(null) : chooser
                .showOpenDialog(null);

        if (choice == JFileChooser.APPROVE_OPTION) {
            return chooser.getSelectedFile().getAbsolutePath();
        } else if (choice == JFileChooser.CANCEL_OPTION) {
            // This marker can clash with a folder whose absolute path is literally "Cancelled",
            // which does not happen in practice because absolute paths have a root.
            return "Cancelled";
        } else {
            return "";
        }
    }
}
