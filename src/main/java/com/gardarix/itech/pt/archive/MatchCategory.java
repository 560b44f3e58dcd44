package com.gardarix.itech.pt.archive;

import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.props.ServerProps;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JButton;

/**
 * Filecategory implementation displaying all of the matches on the system in a
 * selection tree. This class is also responsible for converting old style
 * match archives to new style match archives.
 */
public class MatchCategory extends ArchiveCategory
{
  /**
   * This represents a unique identifier for a default match that we never want
   * to backup anyway.
   */
  private final String DEFAULT_CTM = "zz-preview-srgb.ctm";

  /**
   * Map which stores all of the output type selections. This map is placed in
   * the SelectArchiveFilesDialog to that filtering can be accomplished. User
   * will only be allowed to select an output type if a match of that type is
   * selected.
   */
  private Map outputTypes = new TreeMap();

  /** Map which stores all of the match selections */
  private Map matches = new HashMap();

  /**
   * Standard constructor.
   * 
   * @param name -
   *          Name of the category
   * @param path -
   *          Path of the category
   */
  public MatchCategory(String name, String path)
  {
    super(name, path);
  }

  /**
   * Adds all of the archive files on the system to the file tree so that the
   * user can restore matches from them.
   * 
   * @param root -
   *          root ArchiveItem to add children to
   */
  private void addArchives(ArchiveItem root)
  {
    File location = new File(FileUtilities.getNormalizedPath(ArchiveState
        .getLocation(), getName()));
    // listFiles returns null when the directory is missing or unreadable, and then no archives
    // are listed.
    File[] listed = location.listFiles();
    if (listed == null)
      return;
    List files = Arrays.asList(listed);
    for (Iterator i = files.iterator(); i.hasNext();)
    {
      File file = (File) i.next();
      String arcName = file.getName();
      String[] nameFlds = arcName.split("#");
      // Names look like "<printer>#<output type>#<match>.zip", the form getZipFileName writes. Any
      // other zip, or a name whose parts themselves contain '#', has a field count other than 3
      // and is skipped.
      if (arcName.endsWith(".zip") && nameFlds.length == 3)
      {
        String printerInstName = nameFlds[0];
        String outputTypeName = nameFlds[1];
        // The suffix is cut at the last dot, so "P#O#a.b.zip" gives the match name "a.b".
        String matchName = nameFlds[2].substring(0, nameFlds[2]
            .lastIndexOf("."));
        // The output type item has no source file, only a "printer - output type" label.
        ArchiveFileItem outputItem = new ArchiveFileItem(null, "",
            printerInstName + " - " + outputTypeName);
        // Every match adds another output type item. Whether repeated labels fold into one tree
        // node depends on how ArchiveFileItem orders itself in the TreeMap.
        outputTypes.put(outputItem, root);
        // This map is keyed by the match item and its value is the output type node it hangs
        // under. The dialog filters on this, so an output type stays selectable only while one of
        // its matches is selected.
        matches.put(new ArchiveMatchItem(file, "", matchName), outputItem);
      }
    }
  }

  /**
   * This method is used to add the matches to the tree when the user is going
   * to create an archive.
   * 
   * @param root -
   *          root ArchiveItem to add children to
   */
  private void addMatches(ArchiveItem root)
  {
    /*
     * Loop through all of the possible printer instances
     */
    File location = new File(getPath());
    // A missing category path makes listFiles return null, and this call then fails before any
    // printer instance is read.
    List pitList = Arrays.asList(location.listFiles());
    for (Iterator i = pitList.iterator(); i.hasNext();)
    {
      File pitDir = (File) i.next();

      /*
       * Ensure that we have found a printer instance and then loop through all
       * of its color sets.
       */
      if (pitDir != null && pitDir.isDirectory())
      {
        // Only the second level, the color set directories, gets searched for a "matches" folder.
        // Loose files at either level are skipped.
        List files = Arrays.asList(pitDir.listFiles());
        for (Iterator j = files.iterator(); j.hasNext();)
        {
          File clbDir = (File) j.next();
          if (clbDir.isDirectory())
          {
            findMatches(clbDir, root);
          }
        }
      }
    }
  }

  /**
   * Method to convert the matches that lived with a printer instance into a
   * zip file that can be archived out. This method peforms the
   * conversion at the end user's request. It does not actually perform any
   * archival or deletion, so the original data remains untouched by this
   * method.
   * 
   * @param source -
   *          path containing the old Matches.archive file and the matches
   * @param destination -
   *          path to create the compressed files
   */
  public void convertFiles(String source, String destination)
  {
    /*
     * The source directory contains the old Matches.archive file, which
     * contains references to the based locations for the ctm files. The name
     * of its parent is used for the destination directory.
     */
    File printersDir = new File(source).getParentFile();
    // The destination is "<destination>/<parent of source>/<category name>", which mirrors the
    // layout addArchives reads back.
    File destinationDir = new File(FileUtilities.getNormalizedPath(destination,
        printersDir.getName() + "/" + getName()));

    /*
     * Attempt to open the archive file to get references to the files that we
     * are actually going to convert.
     */
    File archFile = new File(source, "Matches.archive");
    try
    {
      // Any exception while reading the file or its rows ends the whole conversion. Matches
      // already written stay in their zips, and the catch below logs the failure.
      DataSet resultSet = DataSet.readFile(archFile.getPath());
      for (int i = 0; i < resultSet.getRowCount(); i++)
      {
        /*
         * Get the IDs for the printer instance and color set that owns the match.
         */
        String matchRef = (String) resultSet.getValueAt(i, "ichr");
        // Rows with no "ichr" value are skipped. Only matches that hold a reference get converted.
        if (matchRef != null)
        {
          String pitID = (String) resultSet.getValueAt(i, "printer_inst_key");
          String csID = (String) resultSet.getValueAt(i, "color_set_inst_key");
          // The match column keeps the bare name, so the ".ctm" extension is added here to locate
          // the file on disk.
          String matchName = (String) resultSet.getValueAt(i, "match") + ".ctm";
          File file = new File(FileUtilities.getNormalizedPath(source, pitID
              + "/" + csID + "/matches/" + matchName));
          if (file.exists()
              && (destinationDir.exists() || destinationDir.mkdirs()))
          {
            // Figure out what the outputType is
            File outputDir = file.getParentFile().getParentFile();
            String fullPath = FileUtilities.getNormalizedPath(destinationDir.getPath(), getZipFileName(outputDir, file.getName()));

            // Each match gets its own zip, and the stream comes from ArchiveState keyed by the
            // path. closeOutputStreams below closes them all, including after a failure.
            createEntry(pitID, csID, file, ArchiveState.getOutputStream(fullPath), fullPath);
          }
        }
      }
    }
    catch (Exception e)
    {
      ArchiveManager.LOGGER.info("Exception caught while reading " + archFile + ".  "
          + "Unable to convert matches.", e);
    }
    ArchiveState.closeOutputStreams();
  }

  /**
   * This method writes an entry into the specified zip file.
   * 
   * @param pitId -
   *          ID of the printer instance that owns the match
   * @param csId -
   *          ID of the color set that owns the match
   * @param toAdd -
   *          File to add to the zip file
   * @param out -
   *          Stream that writes to the zip file
   * @param path -
   *          path of the zip file, only used for logging
   */
  private void createEntry(String pitId, String csId, File toAdd,
      ZipOutputStream out, String path)
  {
    try
    {
      String matchName = toAdd.getName();
      /*
       * Set up the entry that is written to the zip file. Name should reference
       * the "original" location of the match.
       */
      ZipEntry entry = new ZipEntry(FileUtilities
          .getNormalizedPath(ServerProps.PrinterInstancesPath, pitId + "/"
              + csId + "/matches/" + matchName));
      // The empty comment tells these entries apart from the profile "Target:" entries.
      entry.setComment("");

      /* Write the ZipEntry out to final compressed file */
      out.putNextEntry(entry);
      FileInputStream fis = new FileInputStream(toAdd);
      byte[] buffer = new byte[4096];
      int bytesRead = -1;

      // The file is copied in 4096-byte chunks until read returns -1.
      while ((bytesRead = fis.read(buffer, 0, buffer.length)) != -1)
      {
        out.write(buffer, 0, bytesRead);
      }

      // If read or write throws, fis stays open and the entry stays unclosed. The error is only
      // logged and the caller carries on.
      fis.close();
      out.closeEntry();
    }
    catch (Exception e)
    {
      ArchiveManager.LOGGER.warn("Unable to add the file " + toAdd
          + " to the zip file " + path, e);

    }
  }

  /**
   * Finds all of the matches that are located within a specific color set.
   * This method assumes that it is being given a directory that should contain
   * a "matches" directory.
   * 
   * @param clbDir -
   *          File representing the color set that has the file reference
   * @param parent -
   *          ArchiveItem that should be upper FileCategory node
   */
  private void findMatches(File clbDir, ArchiveItem parent)
  {
    // A color set without a "matches" subdirectory adds nothing.
    File matchesDir = new File(FileUtilities.getNormalizedPath(clbDir.getPath(),
        "matches"));
    if (!matchesDir.exists())
      return;

    /*
     * Loop through all of the matches in the "matches" directory and add them
     * to the map. This map will be used to keep track of the matches that are
     * moved. The ArchiveMatchItem contains the source for the file being
     * archived and will also be responsible for actually moving the file during
     * archive.
     */
    List files = Arrays.asList(matchesDir.listFiles());
    for (Iterator i = files.iterator(); i.hasNext();)
    {
      File file = (File) i.next();

      /*
       * Get the name of the match and ensure that it is not the default match
       * supplied with the installation.
       */
      String fileName = file.getName();
      // Only ".ctm" files are listed, and the default match supplied with the installation is
      // always left out.
      if (!fileName.equals(DEFAULT_CTM) && fileName.endsWith(".ctm"))
      {
        ArchiveFileItem outputItem = new ArchiveFileItem(clbDir, "",
            getOutputTypeName(clbDir));
        outputTypes.put(outputItem, parent);
        // The backup target is "<archive location>/<category>/<printer>#<color set>#<match>.zip",
        // one zip per match.
        ArchiveMatchItem matchItem = new ArchiveMatchItem(file,
            FileUtilities.getNormalizedPath(ArchiveState.getLocation(),
                getName() + "/" + getZipFileName(clbDir, fileName)), fileName
                .substring(0, fileName.lastIndexOf('.')));
        matches.put(matchItem, outputItem);
      }
    }
  }

  /**
   * Returns the output type name for the specified color set directory.
   * 
   * @param clbDir -
   *          File representing a color set directory
   * @return String name of the output type that the color set belongs to
   */
  private String getOutputTypeName(File clbDir)
  {
    // This gives labels like "<printer dir> - <color set dir>", the same form addArchives builds
    // from zip names. Backup and restore trees therefore share labels.
    String pitName = clbDir.getParentFile().getName();
    String clbName = clbDir.getName();
    StringBuffer outputTypeBuf = new StringBuffer(pitName);
    outputTypeBuf.append(" - ");
    outputTypeBuf.append(clbName);

    return outputTypeBuf.toString();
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

  /**
   * Generates the name of the zip file that matches within the specified color
   * set will be added to.
   * 
   * @param clbDir -
   *          File representing the color set directory
   * @param fileName -
   *          String name of the file that is to be added
   * @return String name of the zip file
   */
  private String getZipFileName(File clbDir, String fileName)
  {
    String clbName = clbDir.getName();
    String pitName = clbDir.getParentFile().getName();
    // fileName needs a dot. Without one, lastIndexOf returns -1 and substring throws.
    String matchName = fileName.substring(0, fileName.lastIndexOf('.'));
    StringBuffer fileBuf = new StringBuffer(pitName);
    fileBuf.append("#");
    fileBuf.append(clbName);
    fileBuf.append("#");
    fileBuf.append(matchName);
    fileBuf.append(".zip");
    return fileBuf.toString();
  }

	@Override
	public boolean needsRestart() {
		return true;
	}

  /**
   * Adds all of the selectable nodes to the tree and then displays the dialog
   * allowing the user to select the files they wish to archive.
   */
  public void showSelectionTree()
  {
    /*
     * To perform filtering of the items, we need to supply the selction dialog
     * with a map of the child items for the items in the tree.  We need to do this
     * for both the backup and restore cases.
     */
    List childMaps = new ArrayList();
    // Both maps are cleared so that opening the dialog again does not pile up items from an
    // earlier run.
    outputTypes.clear();
    matches.clear();
    ArchiveItem root = null;
    // Backup lists live files under the category path. Restore lists zip files under the archive
    // location. Both use the same root item.
    if (ArchiveState.isArchive())
    {
      root = new ArchiveFileItem(new File(getPath()), "", getName());
      addMatches(root);
    }
    else
    {
      root = new ArchiveFileItem(new File(getPath()), "", getName());
      addArchives(root);
    }
    childMaps.add(outputTypes);
    childMaps.add(matches);

    if (root != null)
    {
      SelectArchiveFilesDialog dlg = new SelectArchiveFilesDialog(getOwner(),
          getCheckBox(), this, root, childMaps);
      // Items chosen before are selected again when the dialog reopens.
      List items = getArchiveItems();
      if (items != null)
      {
        dlg.selectNodes(items);
      }
      dlg.display();
    }
  }
}
