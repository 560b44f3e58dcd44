package com.gardarix.itech.pt.archive;

import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.db.Database;
import com.gardarix.itech.pt.db.DatabaseClient;
import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.props.ServerProps;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.JButton;

/**
 * Filecategory implementation displaying all of the prifles on the system in a
 * selection tree.
 */
class ProfileCategory extends FileCategory
{
  /** Map which stores all of the profile selections */
  private Map profiles = new TreeMap();

  /** Archive item representing the root of this category */
  private ArchiveItem root = new ArchiveFileItem(new File(getPath()), "",
      getName());

  /**
   * Standard constructor.
   * 
   * @param name -
   *          Name of the category
   * @param path -
   *          Path of the category
   */
  public ProfileCategory(String name, String path)
  {
    super(name, path);
  }

  /**
   * Adds the profile items to the tree for the backup case. Unlike the restore
   * case, each profile item added accounts for a specific file location.
   */
  private void addBackupFiles()
  {
    /*
     * Get the profile files from the database and add an item for each of
     * them to the map.
     */
    try
    {
      Database dbc = DatabaseClient.getServerInstance();
      // Each chr_file value is a path relative to the category path, and all profiles go into one
      // profiles.zip.
      List chrList = dbc.getTchrs().getColumn("chr_file").getColumnData();
      for (Iterator i = chrList.iterator(); i.hasNext();)
      {
        String profile = (String) i.next();
        File chr = new File(FileUtilities.getNormalizedPath(getPath(), profile));
        ArchiveProfileItem item = new ArchiveProfileItem(chr, FileUtilities
            .getNormalizedPath(ArchiveState.getLocation(),
                getName() + "/profiles.zip"), profile);
        // The profiles map is never cleared, so reopening the dialog adds items again. How far
        // TreeMap keys fold them into one depends on how ArchiveProfileItem is ordered.
        profiles.put(item, root);
      }
    }
    catch (Exception e)
    {
      ArchiveManager.LOGGER.error("Exception caught while trying to "
          + "get profiles from the database.", e);
    }
  }

  /**
   * Adds the profile items to the tree for restore purposes. Unlike the backup
   * case, each profile item added does not have an associated backup location;
   * every item refers to the profile archive file.
   */
  private void addRestoreFiles()
  {
    File archiveFile = new File(FileUtilities.getNormalizedPath(
        ArchiveState.getLocation(), getName() + "/profiles.zip"));
    try
    {
      // This ZipFile is never closed here.
      ZipFile newFile = new ZipFile(archiveFile);
      for (Enumeration i = newFile.entries(); i.hasMoreElements();)
      {
        ZipEntry entry = (ZipEntry) i.nextElement();
        String comment = entry.getComment();
        // Only entries whose comment starts with "Target" are profiles, as written by createEntry.
        // The disabled form "Target:Disabled:" matches too.
        if (comment != null && comment.startsWith("Target"))
        {
          File file = new File(entry.getName());
          String profileName = file.getName();
          ArchiveProfileItem item = new ArchiveProfileItem(archiveFile, "",
              profileName);
          profiles.put(item, root);
        }
      }
    }
    catch (Exception e)
    {
      ArchiveManager.LOGGER.error("Exception caught while opening "
          + "profile archive [" + archiveFile + "].  Unable "
          + "to get archived files.", e);
    }
  }

  /**
   * Method to convert the profiles into a zip file to be archived out at a
   * later time. This method performs the converstion at the end user's request.
   * It does not actually peforms any archival or deletion, so the original data
   * remains untouched by this method.
   * 
   * @param sourceDir -
   *          path of the location to retrieve existing profiles
   * @param destinationDir -
   *          path of the location to create the compressed file
   */
  public void convertFiles(String sourceDir, String destinationDir)
  {
    /*
     * Loop through the files in the old profile directory and add them to the
     * source location list if they are not a zip file.
     */
    List srcFileList = new ArrayList();
    List disabledList = new ArrayList();
    File source = new File(sourceDir);
    File oldProfileDir = source.getParentFile();
    String destination = FileUtilities.getNormalizedPath(destinationDir,
        oldProfileDir.getName() + "/" + getName() + "/profiles.zip");
    List files = Arrays.asList((new File(sourceDir)).listFiles());
    for (Iterator i = files.iterator(); i.hasNext();)
    {
      File file = (File) i.next();
      String currFilename = file.getName();
      // The old archive index, existing zips and ".ctd" files are left out. Directories are still
      // added, and createEntry writes them as empty entries.
      if (currFilename.equals("Profiles.archive") == false
          && currFilename.endsWith(".zip") == false
          && currFilename.endsWith(".ctd") == false)
      {
        srcFileList.add(file);
      }

      /*
       * While we are looking though the files in this directory, see if we can
       * also find the archive file. If we can, then look in here to see if any
       * of the cthr files were disabled. This will need to be tagged in the new
       * archive file now.
       */
      if (currFilename.equals("Profiles.archive"))
      {
        // If Profiles.archive is listed after some profiles, its disabled list still applies,
        // because the entries are written only after this loop ends.
        disabledList = getDisabledProfiles(file);
      }
    }

    // When nothing is found, no destination directory or zip is created.
    if (srcFileList.size() > 0)
    {
      /*
       * Ensure that the new destination directory exists before we attempt to
       * archive files to it.
       */
      File destDir = new File(FileUtilities.getParent(destination));
      if (destDir.exists() || destDir.mkdirs())
      {
        /*
         * Initiate processing for each file that we have detected. We will add
         * a zip entry for each file that is in the source location set.
         */
        ZipOutputStream outputStream = ArchiveState.getOutputStream(destination);
        for (Iterator i = srcFileList.iterator(); i.hasNext();)
        {
          createEntry((File) i.next(), outputStream, destination, disabledList);
        }
        ArchiveState.closeOutputStreams();
      }
      else
      {
        ArchiveManager.LOGGER.error("Unable to create the "
            + "new directory [" + destDir + "].  Cannot "
            + "convert profiles.");
      }
    }
  }

  /**
   * Attempts to add the arbitrary location file to the zip entry file.
   * 
   * @param toAdd -
   *          File to add to the zip file
   * @param out -
   *          Stream that writes to the zip file
   * @param path -
   *          Path of the file that is being written. This value is only used
   *          for informational purposes when an exception occurs.
   * @param disabledList -
   *          names of the profiles that are disabled
   */
  private void createEntry(File toAdd, ZipOutputStream out, String path,
      List disabledList)
  {
    try
    {
      String filename = toAdd.getName();

      /*
       * Determine the location that the file needs to be restored to. Comment
       * the entry with an identifier to be read out later.
       */
      ZipEntry entry = new ZipEntry(FileUtilities.getNormalizedPath(
          ServerProps.TargetClassesPath, filename));
      // Matching is by bare file name, so chr_file values that hold a path would never match.
      if (disabledList.contains(filename))
      {
        entry.setComment("Target:Disabled:" + filename);
      }
      else
      {
        entry.setComment("Target:" + filename);
      }
      out.putNextEntry(entry);

      /*
       * Only perform this step if the location file is a valid file and not a
       * directory.
       */
      if (toAdd.isFile())
      {
        FileInputStream fis = new FileInputStream(toAdd);
        byte[] buffer = new byte[4096];
        int bytesRead = -1;
        while ((bytesRead = fis.read(buffer, 0, buffer.length)) != -1)
        {
          out.write(buffer, 0, bytesRead);
        }
        fis.close();
      }
      out.closeEntry();
    }
    catch (Exception e)
    {
      ArchiveManager.LOGGER.warn("Unable to add the "
          + "file " + toAdd + " to the zip file " + path,
          e);
    }
  }

  /**
   * Reads the Profiles.archive file to get a list of profiles that are
   * disabled.
   * 
   * @param archiveFile -
   *          The Profiles.archive file
   * @return List containing the file names of all the disabled profiles
   */
  private List getDisabledProfiles(File archiveFile)
  {
    List disabledProfiles = new ArrayList();
    try
    {
      DataSet resultSet = DataSet.readFile(archiveFile.getPath());
      for (int i = 0; i < resultSet.getRowCount(); i++)
      {
        // A null chr_enabled throws a NullPointerException here. The catch then discards every
        // disabled name found so far.
        Boolean enabled = (Boolean) resultSet.getValueAt(i, "chr_enabled");
        if (enabled.booleanValue() == false)
        {
          disabledProfiles.add(resultSet.getValueAt(i, "chr_file"));
        }
      }
    }
    catch (Exception e)
    {
      ArchiveManager.LOGGER.warn("Failed to read profile.archive file. Unable to get list of disabled profiles.");
    }
    return disabledProfiles;
  }

  /**
   * Convenience method for getting the archive button. In this instance, the
   * archive button should be the "Select" button.
   * 
   * @return JButton representing the archive (or "Select") button
   */
  public JButton getSelectionButton()
  {
    JButton rtnVal = new JButton("Select");
    rtnVal.setToolTipText("Select Files To Archive");
    rtnVal.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt)
      {
        showSelectionTree();
      }
    });
    return rtnVal;
  }

	@Override
	public boolean needsRestart() {
		return true;
	}

  /**
   * Invoked when the user hits the button. This method opens the tree selection
   * dialog allowing the user to select the profiles that need to be archived.
   */
  public void showSelectionTree()
  {
    List childMaps = new ArrayList(2);
    if (ArchiveState.isArchive())
    {
      addBackupFiles();
    }
    else
    // add items for restoring
    {
      addRestoreFiles();
    }
    childMaps.add(profiles);
    // The single map sends every profile straight under the root, unlike the two-level trees of
    // the other categories.
    SelectArchiveFilesDialog dlg = new SelectArchiveFilesDialog(getOwner(),
        getCheckBox(), this, root, childMaps);
    List items = getArchiveItems();
    if (items != null)
    {
      dlg.selectNodes(items);
    }
    dlg.display();
  }
}
