/*
 * Applies one-shot patches. The constructor takes the patch id from a name-value group and derives
 * three paths under the patches directory next to the data path: a .pup zip archive, an extraction
 * directory and a .poo sentry file. patch() checks validity, unpacks the archive, runs the
 * subclass's doPatch, writes the sentry and optionally deletes the extracted directory, in that
 * order. Writing the sentry is what makes needsUpdate return false afterwards. If doPatch throws,
 * both the sentry and the cleanup are skipped, so the patch still reports that it needs an update.
 */
package com.gardarix.itech.pt.updater;

import com.gardarix.itech.pt.io.NameValueGroup;
import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.logging.Logger;
import com.gardarix.itech.pt.props.ServerProps;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public abstract class AbstractPatcher implements Patcher
{
    private final NameValueGroup nvg;
    private final String patchId;
    private final String name;
    private final String className;
    protected final Logger LOGGER;
    /**
     * For patchId p42 these are patches/p42.pup, patches/p42 and patches/p42.poo; all three stay
     * null when the patch is invalid.
     */
    private final File patchPup;
    private final File patchDir;
    private final File sentryFile;
    /**
     * Read from the "cleanup" value with default true, and decides whether patch() deletes the
     * extracted directory at the end.
     */
    private final boolean cleanup;
    /**
     * Captured once at construction, so creating or removing the .pup file later does not change
     * it.
     */
    private final boolean isValid;
    AbstractPatcher(NameValueGroup nvg)
    {
        this.nvg = nvg;
        name = nvg.getStringValue("name","");
        patchId = nvg.getStringValue("patchId","");
        className = nvg.getStringValue("className","");
        cleanup = nvg.getBoolValue("cleanup",true);
        LOGGER = new Logger("Updater" + patchId);
        // The id must be one or more word characters (letters, digits, underscore), so it cannot
        // bring a separator or '..' into the paths built from it; an empty name also makes the
        // patch invalid.
        if (name.length() > 0 && patchId.matches("[\\w]+"))
        {
            // The patches directory is a sibling of the data directory.
            String patchesPath = FileUtilities.getNormalizedPath(ServerProps.DataPath,"../patches");
            String patchPupPath = FileUtilities.getNormalizedPath(patchesPath,patchId + ".pup");
            patchPup = new File(patchPupPath);
            String patchDirPath = FileUtilities.getNormalizedPath(patchesPath,patchId);
            patchDir = new File(patchDirPath);
            String sentryFilePath = FileUtilities.getNormalizedPath(patchesPath,patchId + ".poo");
            sentryFile = new File(sentryFilePath);
            isValid = patchPup.exists();
        }
        else
        {
            patchPup = null;
            patchDir = null;
            sentryFile = null;
            isValid = false;
        }
    }
    public String toString()
    {
        return "Patcher{name=" + name + ", patchId=" + patchId + "}";
    }
    public boolean isValid()
    {
        return isValid;
    }
    public boolean needsUpdate()
    {
        // Only a valid patch whose sentry is missing needs an update; the null sentry of an
        // invalid patch is never touched because the && stops at isValid().
        return isValid() && sentryFile.exists() == false;
    }
    public void patch()
            throws Exception
    {
        LOGGER.debug("updating: " + name);
        if (isValid() == false)
            throw new RuntimeException("patch is invalid");
        // Order matters: doPatch reads from the extracted directory, and the sentry is written
        // only after doPatch returns, so a throwing doPatch leaves the patch pending and the
        // extracted files in place.
        extractPup();
        doPatch();
        updateSentry();
        if (cleanup)
            cleanupPup();
        LOGGER.debug("updated: " + name);
    }
    protected abstract void doPatch()
            throws Exception;
    public NameValueGroup getNameValueGroup()
    {
        return nvg;
    }
    public String getPatchId()
    {
        return patchId;
    }
    public String getName()
    {
        return name;
    }
    public String getClassName()
    {
        return className;
    }
    public File getPatchDir()
    {
        return patchDir;
    }
    public File getSentryFile()
    {
        return sentryFile;
    }
    /**
     * For patchId p42 this gives ".p42.update", the name tail subclasses use for a freshly written
     * replacement file; getOrigSuffix gives ".p42.orig" for the saved original.
     */
    protected String getUpdateSuffix()
    {
        return "." + getPatchId() + ".update";
    }
    protected String getOrigSuffix()
    {
        return "." + getPatchId() + ".orig";
    }
    /**
     * Subclasses pass the current file, the update file they just wrote and the path for the saved
     * original, in that order.
     */
    protected void exchangeAndSaveOrig(File cur, File rep, File orig)
        throws Exception
    {
        FileUtilities.exchangeAndSaveOrig(cur,rep,orig);
    }
    /**
     * Writes toString() followed by an " updated on <date> at <time> <zone>" line, replacing any
     * earlier sentry content; needsUpdate only checks that the file exists.
     */
    private void updateSentry()
        throws IOException
    {
        SimpleDateFormat sdf = new SimpleDateFormat(" 'updated on' yyyy.MM.dd 'at' HH:mm:ss z\n");
        FileWriter fw = new FileWriter(sentryFile);
        fw.write(this + sdf.format(new Date()));
        fw.close();
    }
    private void extractPup()
        throws Exception
    {
        ZipFile z = null;
        try
        {
            // Checked again here because isValid was decided at construction and the archive may
            // have gone since.
            if (!patchPup.exists())
                throw new FileNotFoundException(patchPup.getName());
            z = new ZipFile(patchPup);
            // check for security reasons
            String patchPrefix = getPatchId() + "/";
            // Matches a '..' segment between two slashes, as in "p42/../x"; together with the
            // prefix test, every entry must sit under the patch id's folder.
            String parentDir = "/\\.\\./";
            Pattern parentDirPattern = Pattern.compile(parentDir);
            Enumeration<? extends ZipEntry> e = z.entries();
            // This first pass only validates, so one bad entry throws before anything is written
            // and a rejected archive leaves the disk untouched.
            while (e.hasMoreElements())
            {
                ZipEntry ze = e.nextElement();
                String zeName = ze.getName();
                if (zeName.startsWith(patchPrefix) == false || parentDirPattern.matcher(zeName).find())
                {
                    throw new IllegalArgumentException("invalid patch pup file(" + patchPup + ")[" + zeName + "]");
                }
            }
            // now, it's safe to write the files
            byte[] buf = new byte[4096];
            // The second pass walks the entries again from a fresh enumeration and writes them.
            Enumeration<? extends ZipEntry> e1 = z.entries();
            while (e1.hasMoreElements())
            {
                InputStream is = null;
                FileOutputStream os = null;
                try
                {
                    ZipEntry ze = e1.nextElement();
                    // Entry names start with "<patchId>/", so resolving them from patchDir's
                    // parent puts "p42/a/b.txt" at patches/p42/a/b.txt.
                    File dstFile = new File(patchDir,"../" + ze.getName());
                    if (ze.isDirectory())
                    {
                        LOGGER.debug("writing directory(" + ze.getName() + ")");
                        if (!dstFile.exists() && !dstFile.mkdirs())
                        {
                            throw new IOException("problem making patch directory(" + dstFile + ")");
                        }
                    }
                    else
                    {
                        LOGGER.debug("writing file(" + ze.getName() + ")");
                        is = z.getInputStream(ze);
                        // Parent directories are created here too, because an archive need not
                        // contain separate directory entries; existing files are overwritten.
                        File dstDir = dstFile.getParentFile();
                        if (!dstDir.exists() && !dstDir.mkdirs())
                        {
                            throw new IOException("problem making patch directory(" + dstDir + ")");
                        }
                        os = new FileOutputStream(dstFile);
                        int rdcnt = -1;
                        while (-1 != (rdcnt = is.read(buf,0,buf.length)))
                        {
                            os.write(buf,0,rdcnt);
                        }
                    }
                }
                finally
                {
                    // Streams are closed per entry, so each file is complete before the next one
                    // is opened; the ZipFile itself is closed in the outer finally.
                    if (is != null)
                        is.close();
                    if (os != null)
                        os.close();
                }
            }
        }
        finally
        {
            if (z != null)
                z.close();
        }
    }
    private void cleanupPup()
    {
        // Only the extracted directory is removed; the .pup archive and the .poo sentry sit beside
        // it and stay.
        if (patchDir != null)
            deleteDir(patchDir);
    }
    private boolean deleteDir(File dir)
    { // This method attempts to delete recursively all files and subdirectories from a directory.
        // Children are removed depth first, before the directory itself; the first failure stops
        // the walk and returns false, and cleanupPup ignores that result.
        if (dir.isDirectory())
        {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++)
            {
                boolean success = deleteDir(new File(dir,children[i]));
                if (!success)
                {
                    return false;
                }
            }
        }
        return dir.delete();
    }
}
