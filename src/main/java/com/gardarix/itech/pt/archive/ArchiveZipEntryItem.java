package com.gardarix.itech.pt.archive;

import com.gardarix.itech.pt.gui.widget.color.SmoothCurveGroup;
import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.props.CertificationSettings;
import com.gardarix.itech.pt.props.ServerProps;
import com.gardarix.itech.pt.props.SystemSettings;
import com.gardarix.itech.pt.rmi.client.FileAccessClient;
import com.gardarix.itech.pt.rmi.server.FileAccess;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Extension of <code>ArchiveItem</code> that contains references to the name
 * of a file relative to the root of the archive file, the archive file
 * containing it, and the destination where it is to be extracted.  This node
 * does not allow child elements.  Backup operations are not supported for
 * this implementation.
 *
 */
public class ArchiveZipEntryItem implements ArchiveItem, Comparable
{
    //The entry to be restored
    private ZipEntry source;
    //The archive file containing the source
    private ZipFile parent;
    //The name of the entry to display
    private String name;
    //The destination directory for the restore operation.
    private String destination;
    //A copy of the original destination file for the source.
    private File origCopy;

    /**
     * Initialized the node.
     *
     * @param source The zip entry that is the source of the file data.
     * @param parent The zip file archive containing the entry.
     * @param destination The destination directory for extraction operations.
     * @param name The name of the item.
     */
    public ArchiveZipEntryItem(ZipEntry source, ZipFile parent,
                               String destination, String name)
    {
        // origCopy is left unset here; extract assigns it, and merge reads it, so merge must run
        // after extract.
        this.source = source;
        this.parent = parent;
        this.name = name;
        this.destination = destination;
    }

    /**
     * Does nothing and always returns <code>false</code>.  The program
     * does not support backup operations on zip entry nodes.
     *
     * @return Always returns <code>false</code>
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
        // The argument is cast to ArchiveItem, so any other type throws ClassCastException. If
        // either source is null, only names are compared; otherwise the name and source
        // comparisons are added together.
        Object obj = ((ArchiveItem)o).getSource();
        //either one has a parent and the other doesn't?
        if (!(source == null || obj == null))
            return name.compareTo(o.toString()) +
                   ((source.toString()).compareTo(((ArchiveItem)o).getSource().toString()));
        else
            return name.compareTo(o.toString());
    }

    /**
     * Extracts the data in a file or directory contained within a zip
     * entry.  If the destination directory does not exist it is created.  If
     * the resource to be restored already exists in the destination, it is
     * copied to the same file name plus a date stamp and 'AMORIG' string
     * appended.
     */
    private void extract()
    {
        File destinationDir = new File(destination);
        if (!destinationDir.exists())
            if (!destinationDir.mkdirs())
            {
                ArchiveManager.LOGGER.warn("Unable to create restore directory for " +
                                FileUtilities.getNormalizedPath(destination, source.getName()));
                return;
            }
        File destFile = new File(FileUtilities.getNormalizedPath(destination, source.getName()));
        // This is assigned before the path checks, so merge can later test whether an older copy
        // was kept.
        origCopy = new File(FileUtilities.appendDate(destFile.getPath(), "AMORIG"));
        // Data goes to a "_NEW" sibling first, so an existing file is not touched until the whole
        // entry has been copied.
        File newFile = new File(FileUtilities.getNormalizedPath(destination, source.getName() + "_NEW"));
        try
        {
            // Both targets are compared as canonical paths. An entry whose name climbs out with
            // ".." or resolves elsewhere is logged and not written.
            if (!isWithinDirectory(destinationDir, destFile) || !isWithinDirectory(destinationDir, newFile))
            {
                ArchiveManager.LOGGER.warn("The entry " + source + " resolves outside of the restore directory " +
                                destination + " and was not extracted.");
                return;
            }
            InputStream in = parent.getInputStream(source);
            FileOutputStream out = new FileOutputStream(newFile);
            int len = -1;
            byte b[] = new byte[4096];
            while ((len = in.read(b, 0, b.length)) != -1)
            {
                out.write(b, 0, len);
            }
            in.close();
            out.close();

            // When the target already exists, the old file is kept at origCopy, and merge reads
            // that copy.
            if (destFile.exists())
                FileUtilities.exchangeAndSaveOrig(destFile, newFile, origCopy);
            else
                FileUtilities.moveFile(newFile, destFile);
        }
        catch (Exception e)
        {
            ArchiveManager.LOGGER.warn("Failed while trying to extract the file " + source + " to " + destination,
                            e);
        }
    }

    /**
     * Determines whether the given file lies inside the given directory.
     */
    private static boolean isWithinDirectory(File dir, File file) throws IOException
    {
        // Canonical paths resolve ".." and links before the prefix test.
        String base = dir.getCanonicalPath();
        // The trailing separator stops a sibling such as "/data/backup2" from matching the base
        // "/data/backup".
        if (!base.endsWith(File.separator))
            base = base + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Always returns an empty <code>List</code>.
     *
     * @return An empty <code>List</code>.
     */
    public List getChildren()
    {
        return new ArrayList(0);
    }

    /**
     * Parses the destination attribute to obtain the gateway name, which
     * follows the first colon.
     *
     * @return The gateway name.
     */
    private String getGatewayName()
    {
        // For "Gateway:Main" this gives "Main". With no colon, indexOf returns -1 and the whole
        // destination is returned.
        int index = destination.indexOf(":");
        return destination.substring(index + 1);
    }

    /**
     * Iterates through the entries of the parent zip file and returns the
     * value where the entry name == "AM_INFO_COMMENT_ENTRY".
     *
     * @return The value of the comment attribute in an entry named
     * AM_INFO_COMMENT_ENTRY, or null if it cannot be found.
     *
     * @see ArchiveItem
     */
    public String getInfo()
    {
        // The entries are scanned on every call, with no caching.
        Enumeration entries = parent.entries();
        while (entries.hasMoreElements())
        {
            ZipEntry ze = (ZipEntry) entries.nextElement();
            // An archive that was never finished by closeOutputStreams has no such entry, and then
            // null is returned.
            if (ze.getName().equals("AM_INFO_COMMENT_ENTRY"))
                return (new StringBuffer(parent.getName())).append("  INFO: ").append(ze.getComment()).toString();

        }
        return null;
    }

    /**
     * Always returns <code>0</code>.
     *
     * @return Always returns <code>0</code>.
     */
    public long getSize()
    {
        return 0;
    }

    /**
     * Returns the zip entry backing this <code>ArchiveZipEntryItem</code>.
     *
     * @return The source zip entry.
     */
    public Object getSource()
    {
        return source;
    }

    /**
     * Returns always <code>false</code>.
     *
     * @return Always returns <code>false</code>.
     */
    public boolean isContainer()
    {
        return false;
    }

    /**
     * Merges the restored file with existing data based on the type of the
     * source file.  Currently only <code>SmoothCurveGroup</code>,
     * <code>CertificationSettings</code>, and <code>SystemSettings</code>
     * classes are available.  Smooth curve edits are only merged if the
     * original copy of the file exists.
     */
    private void merge()
    {
        try
        {
            if (name.equals("settings.props"))
            {
                SystemSettings origSettings = new SystemSettings(FileUtilities.getNormalizedPath(destination, name));
                // The restored settings are merged into the factory settings object, which is
                // written without a path argument. The certification branch, by contrast, writes
                // to the restored file's path.
                SystemSettings newSettings = new SystemSettings(FileUtilities.getNormalizedPath(ServerProps.DataPath,
                                                                                      "settings-Factory.props"));
                String temp = SystemSettings.merge(origSettings, newSettings);
                newSettings.write();
                ArchiveManager.LOGGER.info(new StringBuffer("updated system settings:\n").
                                             append((temp.length() == 0? "no changes":temp)).toString());
            }
            else if (name.equals("Certifications.props") )
            {
                CertificationSettings origSettings = new CertificationSettings(FileUtilities.getNormalizedPath(destination, name));
                CertificationSettings newSettings = new CertificationSettings(FileUtilities.getNormalizedPath(ServerProps.DataPath,
                                                                                      "Certifications-Factory.props"));
                String temp;
                // A three-way merge is used when the pre-restore file was kept; otherwise it is a
                // two-way merge with the factory settings.
                if (origCopy.exists())
                {
                    CertificationSettings copySettings = new CertificationSettings(origCopy.getPath());
                    temp = CertificationSettings.merge(newSettings, copySettings, origSettings);
                }
                else
                {
                    temp = CertificationSettings.merge(newSettings, origSettings);
                }
                newSettings.write(FileUtilities.getNormalizedPath(destination, name));
                ArchiveManager.LOGGER.info((new StringBuffer("updated certification settings:\n")).
                                             append((temp.length() == 0? "no changes":temp)).toString());
            }
            else if (origCopy.exists())
            {
                File newFile = new File(FileUtilities.getNormalizedPath(destination, name));
                SmoothCurveGroup.merge(origCopy, newFile);
                ArchiveManager.LOGGER.info("updated match smooth curve edits.");
            }
        }
        catch (Exception e)
        {
            ArchiveManager.LOGGER.warn("Exception caught while trying to merge " + name + ".", e);
        }
    }

    /**
     * Restores this entry either to a gateway or by extracting it into the
     * destination directory, merging settings files afterwards.
     */
    public boolean restore()
    {

        //the archive info comment entry is never restored
        if (!source.getName().equals("AM_INFO_COMMENT_ENTRY"))
        {
            // Destinations starting with "Gateway" go to the server through FileAccess instead of
            // local disk, and merge is never run for them.
            if (destination.startsWith("Gateway"))
            {
                try
                {
                    this.sendToGateway(parent.getInputStream(source), source.getName(), getGatewayName());
                }
                catch (Exception e)
                {
                    ArchiveManager.LOGGER.error("Failed while trying to import the zip entry " + source +
                                    " in archive file " + parent.getName(), e);
                    // sendToGateway catches its own errors, so only a failure opening the entry
                    // stream reaches here. Local extract failures are logged and restore still
                    // returns true.
                    return false;
                }
            }
            else
            {
                extract();
                if (name.equals("settings.props") ||
                    name.equals("Certifications.props") ||
                    name.equals("SmoothCurveGroup.props"))
                    merge();
            }
        }
        return true;
    }

    /**
     * Writes the contents of the given <code>InputStream</code> to the named
     * file in the gateway's directory on the server.
     */
    private void sendToGateway(InputStream source, String fileName, String gatewayName)
    {
        try
        {
            // Splitting on both '/' and '\' rejects a ".." segment written with either separator.
            String[] parts = fileName.split("[/\\\\]");
            for (int i = 0; i < parts.length; i++)
                if (parts[i].equals(".."))
                {
                    ArchiveManager.LOGGER.warn("The entry " + fileName + " resolves outside of the gateway directory " +
                                    gatewayName + " and was not sent.");
                    return;
                }
            FileAccess access = FileAccessClient.getServerFileAccess();
            int mode = 1;

            int handle = access.openFile(FileUtilities.getServerNormalizedPath(ServerProps.GatewayPath,
                                   gatewayName + "/" + fileName), mode);
            // The buffer is 2^17 = 131072 bytes, so each writeFile call carries at most 128 KiB.
            byte b[] = new byte[(int)Math.pow(2, 17)];
            int len = -1;
            boolean done = false;
            BufferedInputStream in = new BufferedInputStream(source);
            while (!done)
            {
                len = in.read(b);
                if (len == -1)
                    done = true;
                else
                    access.writeFile(handle,b,0,len);
            }
            access.closeFile(handle);
        }
        catch (Exception e)
        {
            ArchiveManager.LOGGER.error("An error occurred while trying to send the file '" + fileName +
                            "' to the gateway " + gatewayName, e);
        }
    }

    /**
     * Returns the name of this <code>ArchiveZipEntryItem</code>.
     *
     * @return The string value of this instance.
     */
    public String toString()
    {
        return name;
    }
}
