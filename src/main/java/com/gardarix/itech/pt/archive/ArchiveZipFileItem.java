package com.gardarix.itech.pt.archive;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Extension of <code>ArchiveItem</code> that contains a reference to a zip
 * file and implements the interface.
 *
 */
public class ArchiveZipFileItem implements ArchiveItem, Comparable
{
    //The zip file object
    private ZipFile source;
    //The name of the file to display
    private String name;

    /**
     * Initializes the zip file item.
     *
     * @param source The zip file this object represents.
     * @param name The name to display to the user.
     */
    public ArchiveZipFileItem(ZipFile source, String name)
    {
        this.source = source;
        this.name = name;
    }

    /**
     * Does nothing and always returns <code>false</code>.  The program
     * does not support backup operations on zip file nodes.
     *
     * @return A <code>boolean</code> indicating whether the backup was
     * successful.
     */
    public boolean backup()
    {
        return false;
    }

    /**
     * Compares this object with the specified object for order.   Returns a
     * negative integer, zero, or a positive integer as this object is
     * less than, equal to, or greater than the specified object.
     *
     * @param o The object to be compared.
     *
     * @return A negative integer, zero, or a positive integer as this object is
     * less than, equal to, or greater than the specified object.
     */
    public int compareTo(Object o)
    {
        // A non-ArchiveItem argument fails this cast with a ClassCastException. When both sides
        // have a source, the name comparison and the comparison of the sources' string forms are
        // added together. Otherwise only the names are compared.
        Object obj = ((ArchiveItem)o).getSource();
        //either one has a source and the other doesn't?
        if (!(source == null || obj == null))
            return name.compareTo(o.toString()) +
                   ((source.toString()).compareTo(((ArchiveItem)o).getSource().toString()));
        else
            return name.compareTo(o.toString());
    }

    /**
     * Creates and returns a <code>List</code> of the zip entries in this node's
     * zip file source.
     *
     * @return The <code>List</code> of zip entries contained in this node's zip
     * file.
     */
    public List getChildren()
    {
        Enumeration entries = source.entries();
        // Sized from the zip's entry count, so the list never grows while it is filled.
        List kids = new ArrayList(source.size());
        while (entries.hasMoreElements())
        {
            // The children are ZipEntry objects, not File objects, and keep the zip's own entry
            // order.
            kids.add(entries.nextElement());
        }
        return kids;
    }

    /**
     * Iterates through the entries of this node's zip source and returns the
     * value where the entry name equals "AM_INFO_COMMENT_ENTRY".
     *
     * @return The value of the comment attribute in an entry named
     * AM_INFO_COMMENT_ENTRY, or null if it cannot be found.
     *
     * @see ArchiveItem
     */
    public String getInfo()
    {
        Enumeration entries = source.entries();
        while (entries.hasMoreElements())
        {
            ZipEntry ze = (ZipEntry) entries.nextElement();
            // Only the first entry with this exact name counts. For a zip at /b/x.zip whose entry
            // comment is "weekly", the result is "/b/x.zip  INFO: weekly". A missing comment is
            // appended by StringBuffer as the text "null".
            if (ze.getName().equals("AM_INFO_COMMENT_ENTRY"))
                return (new StringBuffer(source.getName())).append("  INFO: ").append(ze.getComment()).toString();

        }
        // Reached when no entry has that name, including when the zip is empty.
        return null;
    }

    /**
     * Always returns 0.
     *
     * @return 0
     */
    public long getSize()
    {
        return 0;
    }

    /**
     * Gives the zip file backing this node.
     *
     * @return This node's zip file source.
     */
    public Object getSource()
    {
        return source;
    }

    /**
     * Always returns <code>true</code>.
     *
     * @return <code>true</code> always.
     */
    public boolean isContainer()
    {
        return true;
    }

    /**
     * Does nothing and always returns false.  Zip file nodes don't support
     * extraction.
     *
     * @return <code>false</code> always.
     */
    public boolean restore()
    {
        return false;
    }

    /**
     * Returns the value of <code>name</code> for this
     * <code>ArchiveZipFileItem</code>.
     *
     * @return The string value of this instance.
     */
    public String toString()
    {
        return name;
    }
}
