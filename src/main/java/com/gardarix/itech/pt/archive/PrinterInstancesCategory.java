package com.gardarix.itech.pt.archive;

import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.props.ServerProps;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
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
 * Filecategory implementation displaying all of the printer instances on the
 * system in a selection tree.
 */
class PrinterInstancesCategory extends FileCategory
{
  /** Name of the zip file which stores all of the printer instance files */
  private final String ZIP_NAME = "printers.zip";

  /**
   * Map which maps the file to be added to its parent ArchiveItem
   */
  private Map printers = new TreeMap();

  /**
   * Map which maps the ColorSets to the printer instances that own them
   */
  private Map outputTypes = new TreeMap();

  /**
   * List all of the selcectable items in the first tree. This list is added to
   * the SelectArchiveFilesDialog so that only those items in the tree are
   * selectable.
   */
  private List selectableNodes = new ArrayList();

  /**
   * Standard constructor.
   * 
   * @param name -
   *          Name of the category
   * @param path -
   *          Path of the category
   */
  public PrinterInstancesCategory(String name, String path)
  {
    super(name, path);
  }

  /**
   * Add all of the nodes from the zip file to the tree.
   * 
   * @param root -
   *          root ArchiveItem that contains the names of all of the archived
   *          files.
   */
  private void addEntries(ArchiveItem root)
  {
    Set comments = new TreeSet();
    Map checkMap = new TreeMap();
    for (Iterator i = root.getChildren().iterator(); i.hasNext();)
    {
      ZipEntry entry = (ZipEntry) i.next();
      String comment = entry.getComment();
      // Only comments holding '/' count, so the split below always gives at least two tokens
      // unless the comment ends with '/'.
      if (comment.indexOf("/") >= 0)
      {
        comments.add(comment);
      }
    }
    for (Iterator i = comments.iterator(); i.hasNext();)
    {
      String comment = (String) i.next();
      String[] commentTokens = comment.split("/");
      String printerName = commentTokens[0];
      File file = new File(FileUtilities.getNormalizedPath(ArchiveState
          .getLocation(), getName() + "/" + ZIP_NAME));
      try
      {
        ArchivePrinterItem parentItem;
        if (checkMap.containsKey(printerName))
        {
          parentItem = (ArchivePrinterItem) checkMap.get(printerName);
        }
        else
        {
          /*
           * Create a file item to represent the Printer Instance. Since each
           * printer instance could have multiple color sets in the archive
           * file, we will want to link the printers up to one item.
           */
          parentItem = new ArchivePrinterItem(file, "", printerName, "");
          checkMap.put(printerName, parentItem);
          printers.put(parentItem, root);
        }
        ArchiveZipFileItem item = new ArchiveZipFileItem(new ZipFile(file),
            commentTokens[1]);
        outputTypes.put(item, parentItem);
        selectableNodes.add(parentItem);
      }
      catch (Exception e)
      {
        ArchiveManager.LOGGER.warn("Unable to create a ZipFile for the file "
            + file, e);
      }
    }
  }

  /**
   * Creates a tree item for every color set directory below the specified file
   * category. This method is only used when an archive file is being created.
   * 
   * @param parent -
   *          root ArchiveItem to add children to
   */
  private void addOutputTypes(ArchiveItem parent)
  {
    File location = (File) parent.getSource();
    for (Iterator i = Arrays.asList(location.listFiles()).iterator(); i
        .hasNext();)
    {
      File file = (File) i.next();
      if (file.isDirectory())
      {
        ArchiveItem item = new ArchiveFileItem(file, "", file.getName());
        outputTypes.put(item, parent);
      }
    }
  }

  /**
   * Adds the printer instance items that placed in the root of the tree.
   * 
   * @param root -
   *          ArchiveItem representing the root file category
   */
  private void addPrinters(ArchiveItem root)
  {
    File location = (File) root.getSource();
    List files = Arrays.asList(location.listFiles());
    for (Iterator i = files.iterator(); i.hasNext();)
    {
      File file = (File) i.next();
      // "clbs" is left out because it is not a printer instance directory.
      if ((!file.getName().equals("clbs")) && (file.isDirectory()))
      {
        ArchivePrinterItem item = new ArchivePrinterItem(file,
            FileUtilities.getNormalizedPath(ArchiveState.getLocation(),
                getName() + "/" + ZIP_NAME), file.getName(),
                ServerProps.ExecutePath);
        // Color sets are gathered before the printer goes into the map, and every printer is
        // selectable whether or not it has any.
        addOutputTypes(item);
        printers.put(item, root);
        selectableNodes.add(item);
      }
    }
  }

  /**
   * Converts the old, clb directory structure into the new, zip file directory
   * system. Instead of one folder per color set, we now have a zip file per
   * printer instance. It should be noted that this does not actually perform
   * any archival or deletion of the original data. It simply copies the data
   * to a new location to be archived at a later time.
   * 
   * @param sourceDir -
   *          String path to the location where the printer instance data is
   *          stored
   * @param destinationDir -
   *          String path to the location where new archive data should be
   *          stored
   */
  public void convertFiles(String sourceDir, String destinationDir)
  {
    /*
     * Loop through all of the printer instances in the printers directory.
     * The source directory should look like /opt/conf/(xx...)/printers
     * and the directories that we traverse to should be /opt/conf/(xx...)/Gx550
     * and not /opt/conf/(xx...)/Gx550/clbs.
     *
     * Each printer instance is serialized to the printers.zip file.
     */
    List archiveItems = new ArrayList();

    /*
     * Create an archive item to represent the old output type to the new
     * printers.zip file. Alter the destination path to reflect the new zip
     * entry. The name of the new zip file should be the following: <restore
     * name>/archive(s)/<archive name>/printers.zip.
     */
    File parentDir = new File(sourceDir).getParentFile();
    // The output is "<destination>/<parent of source>/<category>/printers.zip", one zip for all
    // printer instances.
    String newZipPath = FileUtilities.getNormalizedPath(destinationDir,
        parentDir.getName() + "/" + getName() + "/"
        + ZIP_NAME);

    /*
     * Loop through all of the directories in the printers folder and add them
     * to the list if the direcory is not a "clbs" folder.
     */
    List files = Arrays.asList((new File(sourceDir)).listFiles());
    for (Iterator iterator = files.iterator(); iterator.hasNext();)
    {
      File pitDir = (File) iterator.next();
      if (pitDir.isDirectory() && !pitDir.getName().equals("clbs"))
      {
        ArchivePrinterItem item = new ArchivePrinterItem(pitDir, newZipPath,
            pitDir.getName(), FileUtilities.getParent(sourceDir));
        archiveItems.add(item);
      }
    }

    /*
     * If some printer instances were found, then we want to create a directory
     * that will hold the printers.zip file.
     */
    if (archiveItems.size() > 0)
    {
      File destDirObj = (new File(newZipPath)).getParentFile();
      if (destDirObj.exists() || destDirObj.mkdirs())
      {
        for (Iterator i = archiveItems.iterator(); i.hasNext();)
        {
          /*
           * We need to backup the printer instance, which will eventually call
           * addEntry for every output type.
           */
          ArchiveItem item = (ArchiveItem) i.next();
          // Each backup writes into the shared stream for newZipPath that ArchiveState holds. All
          // of them must finish before the closeOutputStreams call below.
          item.backup();
        }
        ArchiveState.closeOutputStreams();
      }
      else
      {
        ArchiveManager.LOGGER.error("The destination [" + newZipPath
            + "] could not be created.  Unable to "
            + "convert printer instances.");
      }
    }
  }

  /**
   * Convenience method for getting the archive button. In this instance, the
   * archive button should be the "Select" button which invokes a dialog method
   * showing all of the possible archive items.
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
   * Method invoked when the user clicks "Select" and wishes to view/select the
   * printer instance files.
   */
  public void showSelectionTree()
  {
    /*
     * To perform filtering of the items, we need to supply the selction dialog
     * with a map of the child items for the items in the tree. We need to do
     * this for both the backup and restore cases.
     */
    List childMaps = new ArrayList();
    printers.clear();
    outputTypes.clear();
    ArchiveItem root = null;

    /*
     * Check to see if we are either backing up printer instances or restoring
     * them.
     */
    if (ArchiveState.isArchive())
    {
      root = new ArchiveFileItem(new File(getPath()), "", getName());
      addPrinters(root);
      childMaps.add(printers);
      childMaps.add(outputTypes);
      selectableNodes.add(root);
    }    
    else
    {
      try
      {
        root = new ArchiveZipFileItem(new ZipFile(FileUtilities
            .getNormalizedPath(ArchiveState.getLocation(), getName() + "/"
                + ZIP_NAME)), getName());
        addEntries(root);
        childMaps.add(printers);
        childMaps.add(outputTypes);
        selectableNodes.add(root);
      }
      catch (Exception e)
      {
        ArchiveManager.LOGGER.error(
            "Failed while trying to create file selection tree for restoring jobs.",
            e);
      }
    }
    if (root != null)
    {
      SelectArchiveFilesDialog dlg = new SelectArchiveFilesDialog(getOwner(),
          getCheckBox(), this, root, childMaps, selectableNodes);
      List items = getArchiveItems();
      if (items != null)
      {
        dlg.selectNodes(items);
      }
      dlg.display();
    }
  }
}
