package com.gardarix.itech.pt.archive;

import com.gardarix.itech.pt.io.NameValueGroup;
import com.gardarix.itech.pt.io.util.FileUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileReader;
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
 * Filecategory implementation displaying all of the output types on the system
 * in a selection tree.
 */
public class OutputTypeCategory extends ArchiveCategory
{
  /** Name of the zip file which stores all of the output type files */
  private final String ZIP_NAME = "outputTypes.zip";

  /**
   * Map which maps the printer instance items to their parent ArchiveItem. It
   * should be noted that this is a TreeMap. This is being done so that the
   * nodes in the tree are sorted properly.
   */
  private Map printers = new TreeMap();

  /**
   * List all of the selcectable items in the first tree. This list is added to
   * the SelectArchiveFilesDialog so that only those items in the tree are
   * selectable.
   */
  private List selectableNodes = new ArrayList();

  /**
   * Map which maps the ColorSets to the printer instances that own them
   */
  private Map outputTypes = new TreeMap();

  /**
   * Standard constructor.
   * 
   * @param name -
   *          Name of the category
   * @param path -
   *          Path of the category
   */
  public OutputTypeCategory(String name, String path)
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
    List children = root.getChildren();
    for (Iterator i = children.iterator(); i.hasNext();)
    {
      ZipEntry entry = (ZipEntry) i.next();
      /* Only add the entry if it is not a comment entry */
      if (!entry
          .getName()
          .equals("AM_INFO_COMMENT_ENTRY"))
      {
        comments.add(entry.getComment());
      }
    }
    for (Iterator i = comments.iterator(); i.hasNext();)
    {
      String comment = (String) i.next();
      // A comment with no '/' leaves commentTokens[1] missing. The exception that follows is
      // caught below and only that entry is skipped.
      String[] commentTokens = comment.split("/");
      String printerName = commentTokens[0];
      File file = new File(FileUtilities.getNormalizedPath(ArchiveState
          .getLocation(), getName() + "/" + ZIP_NAME));
      try
      {
        ArchiveOutputTypeItem parentItem;
        // checkMap gives one parent node per printer, even when several output types come from it.
        if (checkMap.containsKey(printerName))
        {
          parentItem = (ArchiveOutputTypeItem) checkMap.get(printerName);
        }
        else
        {
          /*
           * Create a file item to represent the Printer Instance. Since each
           * printer instance could have multiple color sets in the archive
           * file, we will want to link the printers up to one item.
           */
          parentItem = new ArchiveOutputTypeItem(file, "", printerName);
          checkMap.put(printerName, parentItem);
          printers.put(parentItem, root);
        }
        // Every child opens its own ZipFile on the shared outputTypes.zip.
        ArchiveZipFileItem item = new ArchiveZipFileItem(
            new ZipFile(file), commentTokens[1]);
        outputTypes.put(item, parentItem);
        // parentItem is added once for each of its output types, so the list can hold duplicates.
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
   * @param root -
   *          root ArchiveItem to add children to
   * @return boolean true if any color sets are added; false otherwise
   */
  private boolean addOutputTypes(ArchiveItem root)
  {
    File clbFile = (File) root.getSource();
    boolean clbAdded = false;
    if (clbFile != null && clbFile.isDirectory())
    {
      List files = Arrays.asList(clbFile.listFiles());
      for (Iterator i = files.iterator(); i.hasNext();)
      {
        File file = (File) i.next();

        /*
         * Do not add the color set to the tree if it is not a directory or if
         * it is not user-defined.
         */
        if (!file.isDirectory() || !isUserDefined(file))
          continue;

        ArchiveFileItem item = new ArchiveFileItem(file, "", file.getName());
        outputTypes.put(item, root);

        /*
         * If we are here, then we have found a color set. Set the
         * flag to indicate that we have a color set. If we do not
         * have a color set, then we need to remove this item from
         * the tree.
         */
        clbAdded = true;
      }
    }
    return clbAdded;
  }

  /**
   * Adds the printer instance items that placed in the root of the tree.
   * 
   * @param parent -
   *          root ArchiveItem to add children to
   */
  private void addPrinters(ArchiveItem parent)
  {
    File location = (File) parent.getSource();
    List files = Arrays.asList(location.listFiles());
    for (Iterator i = files.iterator(); i.hasNext();)
    {
      File file = (File) i.next();
      ArchiveOutputTypeItem pitItem = new ArchiveOutputTypeItem(file,
          FileUtilities.getNormalizedPath(ArchiveState.getLocation(),
              getName() + "/" + ZIP_NAME), file.getName());
      // A printer with no user-defined color set is left out of the tree and is never selectable.
      if (addOutputTypes(pitItem))
      {
        printers.put(pitItem, parent);
        selectableNodes.add(pitItem);
      }
    }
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
   * Tests the PRP file to determine if the color set is user defined or not.
   * 
   * @param clbFile -
   *          Directory location of the color set
   * @return true if the colorset is user defined; false otherwise
   */
  private boolean isUserDefined(File clbFile)
  {
    // The first ".prp" file that parses decides the result. When none parses, or none exists, the
    // color set counts as not user defined.
    List prpFiles = Arrays.asList(clbFile.listFiles());
    for (Iterator i = prpFiles.iterator(); i.hasNext();)
    {
      File file = (File) i.next();
      if (file.getName().endsWith(".prp"))
      {
        try
        {
          FileReader reader = new FileReader(file);
          NameValueGroup root = new NameValueGroup(reader);
          NameValueGroup csNode = root.getGroup("colorSet");
          // The false default covers a missing "isUserDefined" value. A missing "colorSet" group
          // throws, and the catch then moves on to the next ".prp" file.
          return csNode.getBoolValue("isUserDefined", new Boolean(false));
        }
        catch (Exception e)
        {
          ArchiveManager.LOGGER.warn("Unable to open PRP for the "
              + clbFile.getName() + " output type.", e);
        }
      }
    }
    return false;
  }

	@Override
	public boolean needsRestart() {
		return true;
	}

  /**
   * Method invoked when the user clicks "Select" and wishes to view/select the
   * output type files.
   */
  public void showSelectionTree()
  {
    /*
     * To perform filtering of the items, we need to supply the selection dialog
     * with a map of the child items for the items in the tree. We need to do
     * this for both the backup and restore cases.
     */
    List childMaps = new ArrayList();
    // selectableNodes is not cleared here, so nodes from an earlier opening stay in the list.
    printers.clear();
    outputTypes.clear();
    ArchiveItem root = null;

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
        // If the zip is missing or unreadable, root stays null and no dialog is shown.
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
