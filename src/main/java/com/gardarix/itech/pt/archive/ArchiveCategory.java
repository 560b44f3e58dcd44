package com.gardarix.itech.pt.archive;

import com.gardarix.itech.pt.gui.widget.Wizard;
import com.gardarix.itech.pt.io.util.FileUtilities;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;

/**
 * A category represents a class of items to be archived or restored.
 * Used by Archive Manager to display item categories to the user.
 * Typical implementations might be "Media File", "User Preferences",
 * "In-queue Job", etc.
 *
 * @see ArchiveItem
 */
public abstract class ArchiveCategory {
	/** Create a new archive category.
	 *
	 * @param name name to give category
	 * @param path initial path to search for items in this category
	 */
	public ArchiveCategory(String name, String path) {
		this.name = name;
		this.path = path;
		error = false;
	}

  /**
   * Checks if there are any archive items to back up.
   *
   * @return <code>true</code> if there is an archive available.
   */
  public boolean backupExists() {
    // This is true when the category's folder under the archive location exists.
    return (new File(getArchivePath())).exists();
  }
  
  /**
   * Converts data formats from an older system to the latest format.
   * Does nothing by default.
   */
  public void convertFiles(String sSourcePath, String sDestPath)
  {
  }
  
  /** Return all archive items in this category.
   *
   * @return list of ArchiveItem's
   *
   * @see ArchiveItem
   */
  public List getArchiveItems() {
  	return archiveItems;
  }
  
  /**
   * Returns a normalized path to the archive that's stored on disk.
   * 
   * @return archive path for this category.
   */
  public String getArchivePath() {
    return FileUtilities.getNormalizedPath(ArchiveState.getLocation(), getName());
  }
  
	/**
	 * Returns the path of the given file directly under the archive location
	 * if it exists there, otherwise its path under this category's folder.
	 */
	public String getArchivePath(String sFilename) {
		// A file that sits directly under the archive location wins over one in the category's own
		// folder.
		String sArchiveDir = FileUtilities.getNormalizedPath(ArchiveState.getLocation(), 
                                                         sFilename);
												 
  	if ((new File(sArchiveDir)).exists()) {
			return sArchiveDir;
		}
								
		return FileUtilities.getNormalizedPath(ArchiveState.getLocation(), getName() 
                                                        + "/" + sFilename);
	}

  /** Retrieve the checkbox associated with this category.
   *
   * @return checkbox used to enable/disable operations on this category
   */
  public JCheckBox getCheckBox() {
  	return checkbox;
  }
  
  /** Retrieve the name of this category.
   *
   * @return name of category
   */
  public String getName() {
    return name;
  }

	/** Retrieve the wizard associated with this category.
	 *
	 * @return Wizard that owns the category
	 */
	public Wizard getOwner() {
		return owner;
	}
	
	/** Returns the beginning path to use to locate the items in
	 * this category.
	 *
	 * @return top-level path to search
	 */
	public String getPath() {
		return path;
	}
	
  /** Returns a widget that launches the item selector dialog.
   *
   * @return button which launches item selector dialog.
   */
  public abstract JButton getSelectionButton();
  
  /** Returns the size of this archive category.
   *
   * @return size (in bytes) of all the files in the category.
   */
  public long getSize() {
    long total_size = 0;
  
    // This throws a NullPointerException if setArchiveItems was never called, because the list
    // starts out as null.
    for (Iterator i = archiveItems.iterator(); i.hasNext(); ) {
      ArchiveItem item = (ArchiveItem)i.next();
      
      total_size += item.getSize();
    }
    
    return total_size;
  }

	/** Returns <code>true</code> if and only if some sort of error occurred
	 * while trying to perform an archive or delete operation on this category.
	 *
	 * @return <code>true</code> if an error occurred
	 */
	public boolean isError() {
		return error;
	}

	/** Determines if the system needs to restart after restoring items from
	 * this category.
	 *
	 * @return <code>true</code> if the system needs to restart
	 */
	public abstract boolean needsRestart(); 
	
  /** Set the archive items that represent this category. This method
   * will be called anytime a change to the selected items is made
   * via the item selector dialog.
   *
   * @param items list of ArchiveItem's
   *
   * @see ArchiveItem
   */
  public void setArchiveItems(List items) {
  	archiveItems = items;
  }
  
  /** Set the checkbox component associated with this category.
   * It will be used by Archive Manager to enable/disable operations.
   *
   * @param cb checkbox component associated with category
   */
  public void setCheckBox(JCheckBox cb) {
  	checkbox = cb;
  }

	/** Indicates an error occurred while trying to perform
	 * an archive operation on this category.
	 */
	public void setError() {
		error = true;
	}

	/** Set the wizard associated with this category.
	 *
	 * @param wiz Wizard that owns the category
	 */
	public void setOwner(Wizard wiz) {
		owner = wiz;
	}
			
  private String name; // name of category
	private String path; // top-level path to search for archive items
  /**
   * This stays null until items are selected; callers look for null to mean that nothing was
   * selected.
   */
  private List archiveItems = null; // archive items for this category

	private Wizard owner; // wizard that owns the category

  private JCheckBox checkbox; // checkbox associated with category

	private boolean error; // true if any archive error occurred for this category
}
