package com.gardarix.itech.pt.archive;

import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.logging.Logger;
import com.gardarix.itech.pt.props.ServerProps;
import com.gardarix.itech.pt.server.ServerManager;
import com.gardarix.itech.pt.server.Watchdog;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JButton;

/**
 * SystemCategory.
 *
 */
public class SystemCategory extends ArchiveCategory {

  /** The backupLocation. */
  private String backupLocation;

  /** The state. */
  private int    state;

  /** The BACKUP. */
  private final int   BACKUP       = 0;

  /** The RESTORE. */
  private final int   RESTORE      = 1;

  /** The COMBINED. */
  private final int   COMBINED     = 2;

  /** The JAR_PATH. */
  private final String JAR_PATH    = FileUtilities.getNormalizedPath(ServerProps.LibraryPath, "dccsnapshot.jar");

  /** The JRE_PATH. */
  private final String JRE_PATH    = FileUtilities.getNormalizedPath(FileUtilities.getParent(ServerProps.DataPath), "jre");

  /** The LOOKS_PATH. */
  private final String LOOKS_PATH  = FileUtilities.getNormalizedPath(ServerProps.LibraryPath, "looks.jar");

  /** The BAT_PATH. */
  private final String BAT_PATH    = FileUtilities.getNormalizedPath(ServerProps.ExecutePath, "bornfree.bat");

  /** The jar. */
  private final File jar            = new File(FileUtilities.getNormalizedPath(FileUtilities.getParent(getPath()), "backup/dccsnapshot.jar"));

  /** The jre. */
  private final File jre           = new File(FileUtilities.getNormalizedPath(FileUtilities.getParent(getPath()), "backup/jre"));

  /** The ARCHIVE_NAME. */
  public static final String ARCHIVE_NAME = "snapshot.zip";

  /**
   * Constructor.
   * @param name
   * @param path
   */
  public SystemCategory(String name, String path) {
    super(name, path);
  }


  /**
   * Backup.
   * @throws Exception
   */
  public void backup() throws Exception {
    state = BACKUP;
    execute();
  }


  /**
   * Copy files.
   * @throws IOException
   */
  private void copyFiles() throws IOException {
    File looks = new File(FileUtilities.getNormalizedPath(FileUtilities.getParent(getPath()), "backup/looks.jar"));
    File bat   = new File(FileUtilities.getNormalizedPath(FileUtilities.getParent(getPath()), "backup/dccsnapshot.bat"));

    // Clean up first.
    jar.delete();

    // The jar is removed before the copy, so a failed copy leaves no stale jar from an earlier
    // run; the copy runs only when the backup directory exists or could be made.
    if (jar.getParentFile().exists() || jar.getParentFile().mkdirs()) {
      FileUtilities.copyFile(JAR_PATH, jar.getPath());
    }

    // The whole JRE directory is deleted and copied again, so nothing left from an earlier copy
    // stays mixed in with the new one.
    FileUtilities.deleteDirectory(jre);

    if (jre.getParentFile().exists() || jre.getParentFile().mkdirs()) {
      FileUtilities.copyDirectory(JRE_PATH, jre.getPath());
    }

    // Clean up first.
    looks.delete();

    if (looks.getParentFile().exists() || looks.getParentFile().mkdirs()) {
      FileUtilities.copyFile(LOOKS_PATH, looks.getPath());
    }

    // Clean up first.
    bat.delete();

    if (bat.getParentFile().exists() || bat.getParentFile().mkdirs()) {
      FileUtilities.copyFile(BAT_PATH, bat.getPath());
    }
  }


  /**
   * Creates a temporary file to indicate the archive manager in being run.
   */
  private void createTempFile() throws IOException {
    File file = new File(FileUtilities.getNormalizedPath(ServerProps.ExecutePath, "isArchiveManagerRunning"));
    file.createNewFile();
    file.deleteOnExit();
  }


  /**
   * Execute.
   */
  private void execute() {
    String command     = "";
    // Paths are wrapped in single quotes so they can hold spaces; this whole string is later
    // nested inside double quotes by makeCmd.
    String dccroot     = new StringBuffer("-dccroot '").append(getPath()).append("'").toString();
    String serviceName = " -service PostgreSQL_V6.0 ";  //TODO Hardcoded values.
    String backupVer   = new StringBuffer(" -version '").append(ServerProps.SoftwareVersion).append("'").toString();
    switch (state) {
      case BACKUP:
        // A backup writes snapshot.zip under the archive location plus this category's name and
        // tags it with the running software version.
        command = new StringBuffer(dccroot).append(" -backup '").append(FileUtilities.getNormalizedPath(getArchiveLocation(), ARCHIVE_NAME)).append("'").append(backupVer).toString();
        break;

      case RESTORE:
        command = new StringBuffer(dccroot).append(" -restore '").append(FileUtilities.getNormalizedPath(getArchiveLocation(), ARCHIVE_NAME)).append("'").append(serviceName).toString();
        break;

      case COMBINED:
        // The combined mode first backs up to the backup location, then restores from the archive
        // location, so the current system is saved before it is overwritten.
        command = new StringBuffer(dccroot).append(" -backup '").append(FileUtilities.getNormalizedPath(getBackupLocation(), ARCHIVE_NAME)).append("'").append(" -restore '").append(FileUtilities.getNormalizedPath(getArchiveLocation(), ARCHIVE_NAME)).append("'").append(serviceName).append(backupVer).toString();
        break;
    }

    try {
      // Create the location if necessary.
      File location = new File(getArchiveLocation());
      // If the archive location can't be created, nothing is copied, CromaNet keeps running and no
      // process starts.
      if (!location.exists() && !location.mkdirs()) {
        ArchiveManager.LOGGER.error(new StringBuffer("Unable to create archive location [").append(ArchiveState.getLocation()).append("] for system snapshot.").toString());
        return; // We're done.
      }

      if (state == BACKUP) {
        // Only a plain backup records its location, which the browse dialog in the snapshot pane
        // later opens from.
        ArchiveManager.setBackupLocation(ArchiveState.getLocation());
      }

      // The tools are copied before launch because the command runs the jar and JRE from the
      // backup directory, not from the library path.
      copyFiles();

      // Create a temp file to indicate we are running archive processes.
      createTempFile();

      String[] cmd = makeCmd(jre, jar, command);

      // Print the cmd if LOGGER level is debug.
      if (ArchiveManager.LOGGER.isEnabledFor(Logger.DEBUG)) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < cmd.length; i++) {
          sb.append(new StringBuffer(String.valueOf(cmd[i])).append(" ").toString());
        }

        ArchiveManager.LOGGER.debug(sb);
      }

      // Reading the zip comment is only for the log; any failure to open the archive is logged and
      // the restore still goes ahead.
      if ((state == RESTORE) || (state == COMBINED)) {
        try {
          // Get the comment and print it.
          ZipFile zip = new ZipFile(FileUtilities.getNormalizedPath(getArchiveLocation(), ARCHIVE_NAME));
          ZipEntry infoComment = zip.getEntry("AM_INFO_COMMENT_ENTRY");
          if (infoComment != null) {
            ArchiveManager.LOGGER.info(new StringBuffer("Starting system restore.  ").append(infoComment.getComment()).toString());
          } else {
            ArchiveManager.LOGGER.info("Starting system restore. No info comment found.");
          }
        } catch (Exception e) {
          ArchiveManager.LOGGER.info("Unable to open restore file to get version info.");
        }
      }

      // Stop the CromaNet service
      if (Watchdog.isRunning()) {
        // CromaNet is stopped before the snapshot process starts; the process is launched without
        // waiting, so this method returns while the snapshot is still running.
        ServerManager.stopCromaNet();
      }

      // Run.
      Runtime.getRuntime().exec(cmd, null, new File(FileUtilities.getNormalizedPath(FileUtilities.getParent(getPath()), "backup")));
    } catch (Exception e) {
      // Errors are logged, not thrown, so backup() and restore() return normally even when the
      // snapshot fails.
      ArchiveManager.LOGGER.error("Error while trying to perform a system snapshot.", e);
    }
  }


  /**
   * Gets the archiveLocation.
   * @return archiveLocation.
   */
  private String getArchiveLocation() {
    // The category name is appended, so the location "D:\\arch" with name "System" gives
    // "D:\\arch\\System".
    return FileUtilities.getNormalizedPath(ArchiveState.getLocation(), getName());
  }


  /**
   * Gets the backup location path.
   * @return
   */
  private String getBackupLocation() {
    // When backupLocation is null this passes null on; restore() only picks the combined mode,
    // which calls this, when backupLocation is set.
    return FileUtilities.getNormalizedPath(backupLocation, getName());
  }


  /**
   * Gets the selectionButton.
   * @return selectionButton.
   */
  public JButton getSelectionButton() {
    return null; //We don't have a button on the front panel for system-wide snapshots.
  }


  /**
   * Returns an array of strings that represent a command to launch a jar
   * file with the full path to the specified jre.
   * @return
   */
  private String[] makeCmd(File jre, File jar, String command) {
    // The whole java command is one double-quoted argument for the batch file, with single-quoted
    // paths inside, so paths with spaces stay whole.
    String cmd = new StringBuffer("\"'").append(new File(jre.getPath(), "bin/javaw.exe")).append("' -jar '").append(jar.getPath()).append("' ").append(command).append("\"").toString();
    return new String[] { ServerProps.PerlExecuteName, "dccsnapshot.bat", cmd };
  }


  /**
   * Needs restart.
   * @return
   */
  public boolean needsRestart() {
    return true;
  }


  /**
   * Restore.
   * @throws Exception
   */
  public void restore() throws Exception {
    // A backup location set before restore turns the restore into a backup followed by a restore.
    if (backupLocation != null) {
      state = COMBINED;
    } else {
      state = RESTORE;
    }
    execute();
  }


  /**
   * Sets the backupLocation.
   * @param backupLocation The backupLocation to set.
   */
  public void setBackupLocation(String backupLocation) {
    this.backupLocation = backupLocation;
  }
}
