package com.gardarix.itech.pt.archive;

import java.util.List;

/**
 *  Interface class for backup and restore operations.  This interface represents an item to be backuped and restored individually or first zipped up to a zip file.
 */
public interface ArchiveItem {

   /**  Backs-up the file item and returns true.  False is returned if an error occurred.
    */
   public boolean backup();
   
   /**  Gets the List of children ArchiveItems to this item.  If this item is not a container then null is returned.
    */
   public List getChildren();
   
   /**  Gets any extra information about this item
    */
   public String getInfo();
   
   /**  Gets the size of this item.
    */
   public long getSize();

   /**  Gets the source file, directory, or zip file of this item.
    */
   public Object getSource();

   /**  Determiines if this item is a container or is just a regular item. 
    */
   public boolean isContainer();
   
   /**  Restores the item and returns true.  False is returned if an error occurred.
    */
   public boolean restore();

   /**  Gets the name of this item. 
    */
   public String toString();

}
