package com.gardarix.itech.pt.archive;

import com.gardarix.itech.pt.io.NameValueGroup;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * A simple implementation of ArchiveItem which only deals with files.
 * It just copies one file to the archive. No settings like "Active"
 * or "ID" are changed. It's just a straight file copy.
 */
public class ArchiveFileItem implements ArchiveItem, Comparable {
	/** Create a new archive item for copying.
	 *
	 * @param source file to copy
	 * @param archiveLoc destination file
	 * @param name name to give this item
	 */
	public ArchiveFileItem(File source, String archiveLoc, String name) {
		this.source = source;
		this.name = name;
		this.destination = archiveLoc;
	}

  /** Copy the item to the archive destination.
   *
   * @return <code>true</code> if all files were backed up successfully
   */
  public boolean backup() {
    // If writing fails, fis is left open, and the catch only logs the error and returns false.
    try {
      // get the output stream for the archive
      ZipOutputStream output = ArchiveState.getOutputStream(destination);
			
      byte[] buffer = new byte[4096];
      FileInputStream fis;
			
      // copy the file data to the zip file
      int bytes_read = -1;
      fis = new FileInputStream(source);
      // The entry is named only after the file's name, so two sources with the same name in one
      // destination would clash.
      ZipEntry zipEntry = new ZipEntry(source.getName());
      output.putNextEntry(zipEntry);
			
      while ((bytes_read = fis.read(buffer, 0, buffer.length)) != -1) {
        output.write(buffer, 0, bytes_read);
      }
			
      fis.close(); fis = null;
			
      output.closeEntry();
						
      return true;
    } // write file data to the zip file
    catch (Exception e) {
      ArchiveManager.LOGGER.error("Failed while trying to write to zip file " +
                                  destination, e);
      return false;
    }
  }

    /** Compares by name, adding the comparison of the sources
     *  when both items have one.
     */
    public int compareTo(Object obj)
    {
        /* sum of the name comparison and the source comparison */
        if (((ArchiveItem)obj).getSource() == null
            || source == null)
        {
            // no source to compare, use name only
            return name.compareTo(obj.toString());
        }

        // The two comparison results are added together, so signs can cancel out, for example -1
        // plus 1 gives 0 and two different items compare as equal.
        return name.compareTo(obj.toString()) +
            source.toString().compareTo(((ArchiveItem)obj)
                                        .getSource().toString());
    }

  public long dirSize(File dir) {
    long result = 0;

    // listFiles returns null for a folder that cannot be read, which makes Arrays.asList throw.
    List fileList = Arrays.asList(dir.listFiles());

    for (Iterator i = fileList.iterator(); i.hasNext(); ) {
      File file = (File)i.next();

      if (file.isFile()) {
        result += file.length();
      }
      else if (file.isDirectory()) {
        result += dirSize(file);
      }
    }

    return result;
  }
  
	/**
	 * Retrieve all files contained by this item, if it is a directory.
	 * (Implements ArchiveItem interface.)
	 *
	 * @return list of all files contained by this item
	 *
	 * @see ArchiveItem
	 */
	public List getChildren() {
        if (source != null)
        {
            return Arrays.asList(source.listFiles());
        }

        return new ArrayList(0);
	}

  /** Returns any info/comment for this archive item.
   *
   * @return info string
   */
  public String getInfo() {
    ZipFile zipFile = null;

    // read info line from zip file (if there is one)
    String result = "";
    try {
      // An info entry is found only by its exact name.
      zipFile = new ZipFile(source);
      Enumeration e = zipFile.entries();
      while (e.hasMoreElements()) {
        ZipEntry ze = (ZipEntry)e.nextElement();
        if (ze.getName().equals("AM_INFO_COMMENT_ENTRY")) {
          // The result starts with the source path and two spaces, and ActionPane parses the
          // version out of it after the last '-'.
          result = source + "  INFO: " + ze.getComment();
          break;
        }
      }
    } // try zip file extraction
    catch (Exception e) {
      // just log but no further action here
      ArchiveManager.LOGGER.debug("Source is not a valid zip file.", e);
    }
    finally {
      if (zipFile != null) {
        try {
          zipFile.close();
        }
        catch (Exception ce) {
          ArchiveManager.LOGGER.debug("Failed to close zip file.", ce);
        }
      }
    }

    return result;
  }

  // maps each setting's value of keyName to the setting
  private Map getSettingsMap(String keyName, NameValueGroup parent) {
    Map result = new TreeMap();
    for (Iterator i = parent.getGroupList(
            "settings").iterator(); i.hasNext(); )
    {
        NameValueGroup setting = (NameValueGroup)i.next();
        if (!setting.exists(keyName))
        {
            continue;
        }
        // If several settings share a key value, the last one wins.
        result.put(setting.getStringValue(keyName, null), setting);
    }
    return result;
  }

    /**
     * get the size of the ArchiveItem
     * - if the ArchiveItem does not exist, the result is zero
     * - if the ArchiveItem is a file, result is file.length()
     * - else result is the sum of all file sizes in the ArchiveItem..
     * @return the size
     */
    public long getSize() {
        if (source == null)
            { return 0; }
        if (source.isFile())
            { return source.length(); }
        if (source.isDirectory())
            { return dirSize(source); }
        return 0;
    }

	/**
	 * Retrieve the object represented by this item.
	 * (Implements ArchiveItem interface.)
	 *
	 * @return object represented by this item
	 *
	 * @see ArchiveItem
	 */
    public Object getSource()
	{
		return source;
	}
	
	/**
	* Determine whether this item is a directory (or has no source).
	* (Implements ArchiveItem interface.)
	*
	* @return <code>true</code> if item is a directory or has no source
	*
	* @see ArchiveItem
	*/
    public boolean isContainer()
	{
		if ( (source == null) || source.isDirectory()) {
			return true;
		}
		else {
			return false;
		}
	}

  private void mergeGroup(NameValueGroup source,
                          NameValueGroup target)
  {
      mergeGroup(source, target, null);
  }

  private void mergeGroup(NameValueGroup source,
                          NameValueGroup target,
                          Pattern namePattern)
  {
      // Only names that already exist in the target are updated, so a name found only in the
      // source is never added, except isUserDefined.
      for (Iterator i = target.toMap().keySet()
               .iterator(); i.hasNext(); )
      {
          String name = (String)i.next();
          if (!source.exists(name))
          {
              continue;
          }
          if (namePattern != null
              && !namePattern.matcher(name).matches())
          {
              // only merge values under the name pattern
              continue;
          }
          target.setStringValue(name, source.getStringValue(name, null));
      }
      // always carry over isUserDefined when the source has it
      if (source.exists("isUserDefined"))
      {
          target.setStringValue("isUserDefined",
                                source.getStringValue("isUserDefined", null));
      }
  }

  // copies the old property values into the new printer properties
  protected void mergePrp(NameValueGroup source,
                          NameValueGroup target)
  {
      // Each of these subgroups is merged from the old properties into the new ones, and the new
      // structure is kept.
      String[] subgroupNames = {"printerInstance", "colorSet", "colorSetInstance", "media", "mode"};
      for (int i = 0; i < subgroupNames.length; i++)
      {
          String name = subgroupNames[i];
          NameValueGroup oldChild = source.getGroup(name);
          NameValueGroup newChild = target.getGroup(name);
          mergeGroup(oldChild, newChild);
          target.setGroup(name, newChild);
      }
      final String settings = "settings";
      final String keyName =  "key";
      final Map settingsKeyMap = getSettingsMap(keyName, source);

      // This matches whole names only: pickSelection, pickDefault, rangeSelection, rangeDefault,
      // availableMin, availableMax and availableStep.
      final String keyValuePatternString =
          "^((pick" 
          + "|range"
          + ")(Selection|Default)"
          + "|available(Min|Max|Step))$";

      final Pattern keyValuePattern = Pattern.compile(keyValuePatternString);
      final List settingsList = target.getGroupList(settings);
      final List newSettingsList = new ArrayList(settingsList.size());
      for (Iterator i = settingsList.iterator(); i.hasNext(); )
      {
          NameValueGroup setting = (NameValueGroup)i.next();
          if (!setting.exists(keyName))
          {
              // Every target setting has to have a key, otherwise the whole merge is stopped.
              throw new RuntimeException("setting is missing required key field");
          }
          final String key = setting.getStringValue(keyName, null);
          NameValueGroup oldSetting = (NameValueGroup)settingsKeyMap.get(key);
          if (oldSetting != null)
          {
              // merge only the selection/range values of the matching old setting
              mergeGroup(oldSetting, setting, keyValuePattern);
          }
          // Target settings with no matching old key are kept as they are, and the order of the
          // target list is kept.
          newSettingsList.add(setting);
      }
      target.setGroupList(settings, newSettingsList);
  }

    /** Restoring is not performed by this implementation.
     *
     * @return always <code>false</code>
     */
    public boolean restore() {
        // Restore always reports a failure, so a restore through this item flags its category as
        // an error.
        return false;
    }

    public String toString() {
        return name;
    }

    /**
     * Returns true if the zip file names its directory entries with a trailing '/'.
     * Older backups did not, and stored directories and empty files alike.
     */
    protected static boolean marksDirectories(ZipFile file) {
        Enumeration entries = file.entries();
        while (entries.hasMoreElements()) {
            if (((ZipEntry)entries.nextElement()).isDirectory()) {
                return true;
            }
        }
        return false;
    }
  
    protected File source;
    protected String name;
    protected String destination;

}
