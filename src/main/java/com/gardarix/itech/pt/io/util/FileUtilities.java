package com.gardarix.itech.pt.io.util;

import com.gardarix.itech.pt.logging.Logger;
import com.gardarix.itech.pt.rmi.client.FileAccessClient;
import com.gardarix.itech.pt.rmi.server.FileAccess;
import com.gardarix.itech.pt.server.ServerJNI;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URI;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.ListIterator;

/**
 * Utility functions for files
 */
public class FileUtilities
{
    public static Logger LOGGER = new Logger("FileUtilJ");
    private FileUtilities()
    {
    }

    /**
     * Append the date and correct extension on to
     * <code>name</code>.
     *
     * Date appended in form YYYYMMDD_HHmmss
     *
     * appendDate("saved", "tph")
     *    => saved.19960101_134523.tph
     */
    public static String appendDate(String name, String ext)
    {
        Calendar c = Calendar.getInstance();

        StringBuffer sb = new StringBuffer(name + ".");

        sb.append(c.get(Calendar.YEAR));
        // Calendar.MONTH is zero-based, so January is 0 and becomes 01.
        int month = c.get(Calendar.MONTH) + 1;
        // always append the month, "zero" pad if < 10
        if (month < 10)
            sb.append('0');
        sb.append(month);
        int day = c.get(Calendar.DAY_OF_MONTH);
        if (day < 10)
            sb.append('0');
        sb.append(day);

        sb.append('_');

        // HOUR_OF_DAY gives 0 to 23, so 1 pm is written as 13.
        int hour = c.get(Calendar.HOUR_OF_DAY);
        if (hour < 10)
            sb.append('0');
        sb.append(hour);
        int minute = c.get(Calendar.MINUTE);
        if (minute < 10)
            sb.append('0');
        sb.append(minute);
        int second = c.get(Calendar.SECOND);
        if (second < 10)
            sb.append('0');
        sb.append(second);

        sb.append("." + ext);

        return sb.toString();
    }

    /**
     * filename without path, and any extension. 'foo.bar' -> 'foo', 'foo' -> 'foo'
     */
    public static String baseFileName(String fName)
    {
        File f = new File(fName);
        String name = f.getName();
        // Only the last dot counts: "a.b.c" gives "a.b", and ".profile" gives the empty string.
        if (name.indexOf(".") < 0) return name;
        return name.substring(0,name.lastIndexOf("."));
    }

    /**
     * Try to acquire an exclusive lock on a file
     * Shared locks are not OK.
     * @param file is the file to be checked
     * @return <code>true</code> if the file can be locked
     */
    public static boolean canLock(File file){ 
        FileChannel channel = null;
        FileLock lock = null;

        try {
            // make sure file is writable
            if(!ServerJNI.setReadWrite(file.getPath()))
                LOGGER.debug("Failed to make writable on " + file.getPath());

            // Opening with "rw" creates the file if it does not exist.
            channel =  new RandomAccessFile(file, "rw").getChannel();
            // tryLock returns null when another program holds the lock, so false is returned
            // without waiting.
            lock = channel.tryLock();
            if (lock != null) {
                lock.release();
                return true;
            }
        }
        catch(IOException e) {
            LOGGER.debug("Failed when checking for exclusive lock on " +
                         file.getPath());
        }
        finally {
            if (channel != null) {
                try {
                    // Closing the channel also releases any lock still held on it.
                    channel.close();
                }
                catch(IOException e) {
                    // ignore close failure
                }
            }
        }
        return false;
    }

    /**
     * Given a file path string, return a cleaned path for the server
     * using unix file separators. Backslashes are turned into slashes,
     * empty and '.' pieces are dropped and '..' removes the previous piece,
     * but never the first one. A path starting with '.' or '..' generates
     * an exception. A leading drive letter (like C:) is kept as the root,
     * any other path is made absolute with a leading '/'.
     * 
     * Removes double separators and trailing separators
     */
    private static String cleanServerPath(String path) throws Exception
    {
        // Runs of slashes and backslashes collapse to one "/", so "a\\\\b//c" splits into a, b and
        // c.
        String pieces[] = (path.replaceAll("[/\\\\]+","/")).split("/");
        ArrayList<String> clean = new ArrayList<String>();
        for (int i = 0; i < pieces.length; i++) {
            if (pieces[i].length() == 0) continue;
            if (pieces[i].equals(".")) {
                // skip current directory piece
                if (clean.size() == 0) throw new Exception();
                continue;
            }
            if (pieces[i].equals("..")) {
                // A ".." never removes the first piece: "/a/.." gives "/a", and "/a/b/.." gives
                // "/a".
                if (clean.size() == 0) throw new Exception();
                if (clean.size() > 1)
                    clean.remove(clean.size() - 1); // remove last piece
                    continue;
            }
            clean.add(pieces[i]);
        }
        ListIterator<String> it = clean.listIterator();
        if (!it.hasNext()) return "/";
        String cp = it.next();
        // A drive such as "C:" stays the root: "C:" becomes "C:/" and "C:\\x" becomes "C:/x".
        if (cp.matches("^[a-zA-Z]:$")) {
            // a bare drive root keeps its trailing /
            if (!it.hasNext()) 
                cp += "/";
        }
        else {
            // handle relative path
            cp = "/" + cp;
        }
        while (it.hasNext()) {
            cp += "/" + it.next();
        }
        return cp;
    }

    public static void copyDirectory(File source, File dest)
        throws IOException {

        if (source.isDirectory()) {
            if(!dest.exists()) {
                dest.mkdirs();
            }

            // list() returns null if the directory cannot be read, which throws a
            // NullPointerException here.
            String files[] = source.list();
            for (int i = 0; i < files.length; i++) {
                File srcFile = new File(source, files[i]);
                File destFile = new File(dest, files[i]);
                copyDirectory(srcFile,destFile);
            }
        }
        else {
            copyFile(source,dest);
        }
    }

    public static void copyDirectory(String srcPath, String dstPath)
        throws IOException {
        copyDirectory(new File(srcPath), new File(dstPath));
    }

    /**
     * Copies the source file to the destination file.
     */
    public static void copyFile(File source, File dest) 
        throws FileNotFoundException, IOException {
        FileChannel srcC = null, dstC = null;
        try {
            srcC = new FileInputStream(source).getChannel();
            dstC = new FileOutputStream(dest).getChannel();
            long srcSize = srcC.size();
            // Each transferTo asks for at most 4 MiB (2^22); it may move fewer bytes, hence the
            // loop. An empty source skips the loop and leaves an empty destination.
            long bufSize = (long) Math.min(srcSize, Math.pow(2,22)); //4M
            long curPos = 0;
            while (curPos < srcSize) {
                long bytes = srcC.transferTo(curPos, bufSize, dstC);
                curPos += bytes;
            }
        }
        finally {
            if (srcC != null) srcC.close();
            if (dstC != null) dstC.close();
        }
    }

    public static void copyFile(String srcPath, String dstPath)
        throws FileNotFoundException, IOException {
        copyFile(new File(srcPath), new File(dstPath));
    }

    /**
     * This method takes paths to local files and copies
     * the file from the local location to the server location.
     */
    public static void copyFileToServer(String localPath, String srvPath)
        throws Exception {
        FileAccess server = FileAccessClient.getServerFileAccess();

        // fail if file exists on server
        if (server.exists(srvPath)) {
            throw new RuntimeException("File already exists on the server");
        }

        // The server file is opened before the local file, so a missing local file still runs the
        // closeFile in the outer finally.
        int fId = server.openFile(srvPath, 1);

        try {
            byte bytes[] = new byte[(int) Math.pow(2,17)]; // 128kb buffer
            BufferedInputStream in = 
                new BufferedInputStream(new FileInputStream(localPath));

            try {
                boolean finished = false;
                while (!finished) {
                    // read in 128k, -1 on end of file
                    int count = in.read(bytes);
                    if (count == -1) {
                        finished = true;
                        continue;
                    }

                    // Only the bytes returned by read are sent; the last chunk is usually shorter
                    // than 128 KiB.
                    server.writeFile(fId, bytes, 0, count);
                }
            }
            finally {
                in.close();
            }
        }
        finally {
            server.closeFile(fId);
        }
    }

    public static boolean deleteDirectory(File d) {
        boolean ok;

        if (!d.exists()) {
            LOGGER.debug("deleteDirectory(" + d + "): does not exist");
            return true;
        }
        
        if (d.isDirectory()) {
            String children[] = d.list();
            for (int i = 0; i < children.length; i++) {
                // Children are deleted first because a directory must be empty before delete
                // succeeds. The first failure stops the walk, which can leave some children
                // deleted.
                ok = deleteDirectory(new File(d, children[i]));
                if (!ok) {
                    LOGGER.warn("deleteDirectory(" + d + "): delete failed");
                    return false;
                }
            }
        }
        
        ok = d.delete();
        if (!ok) {
            LOGGER.warn("deleteDirectory(" + d + "): delete failed");
            return false; 
        }
        
        LOGGER.debug("deleteDirectory(" + d + "): delete successful");
        return true;
    }   

    public static boolean deleteDirectory(String name) {
        return deleteDirectory(new File(name));
    }


    // delete files matching a filename filter, recursing into subdirectories;
    // nothing more is deleted once a deletion has failed
    public static boolean deleteFiles(File canonicalPath, FilenameFilter filenameFilter) {
        boolean rc = true;
        // listFiles returns null for a path that is not a readable directory, and asList then
        // throws.
        List<File> allFiles = Arrays.asList(canonicalPath.listFiles());
        // delete files according to parent path and filefilter
        for (File file : allFiles) {
            if (file.isDirectory()) {
                // With && short-circuiting, once rc is false neither later subdirectories nor
                // matching files are deleted.
                rc = rc && deleteFiles(file,filenameFilter);
            }
            else {
                if (filenameFilter.accept
                    (file.getParentFile(), file.getName())) {
                    rc = rc && file.delete();
                }
            }
        }
        return rc;
    }

    public static void exchangeAndSaveOrig (File cur, File save,
                                            File orig)
        throws IOException {
                                                  
        // If cur and orig were the same file, the last rename would overwrite the newly installed
        // file.
        if (cur.getCanonicalPath().equals(orig.getCanonicalPath()))
            throw new IOException("cur and orig paths are the same");

        File tmp;
        int saved = 0;

        // pick a temporary file name
        // and move cur => tmp
        // move save => cur
        // move tmp => orig
        // on failure, swap tmp and cur (current version)

        tmp = File.createTempFile(cur.getName(), ".tmp",
                                  cur.getParentFile());
        try {
            // createTempFile reserves a unique name by creating the file; it is deleted so that
            // cur can be renamed onto it.
            tmp.delete();

            if (!cur.renameTo(tmp))
                throw new IOException("rename(" + cur + " => "
                                      + tmp + ") failed");

            // From here on, cur's content is only in tmp, so a failure must rename tmp back.
            saved = 1;
                
            if (!save.renameTo(cur))
                throw new IOException("rename(" + save + " => "
                                      + cur + ") failed");

            // The new file is already in place here, so a failed rename only logs a warning and
            // tmp keeps the old content.
            if (!tmp.renameTo(orig))
                LOGGER.warn("rename(" + tmp + " => "
                                      + orig + ") failed");
        }
        catch (IOException e) {
            // The rollback ignores the result of renameTo; the original exception is rethrown
            // either way.
            if (saved == 1)
                tmp.renameTo(cur);

            throw e;
        }
    } 
             

    public static boolean fileExists(String path)
    {
        File temp = new File(path);
        return temp.exists();
    }

    /**
     * Silly function that gets the extension (characters to the right
     * of the last period) on a file.
     *@param sourcePath  the full path of the source file
     *@return the extension of the file without the '.' or "" if no '.' is found
     */
    public static String getFileExtension(String sourcePath)
    {
        // The whole path is searched, so "dir.v2/file" gives "v2/file".
        int index = sourcePath.lastIndexOf('.');
        if(index >= 0)
            return sourcePath.substring(index + 1);
        return "";
    }
    
    /**
     * Returns the normalized path of prefix joined with path,
     * with UNIX separators (slashes), without the slash before a drive letter
     * and without a trailing slash when the path has more than one level.
     * @param prefix the parent path
     * @param path  the path to be normalized, if null
     *        only a normalized prefix will be returned
     */
    public static String getNormalizedPath(String prefix, String path) {
        URI uri = null;
        if (path != null)
            uri = (new File(prefix, path)).toURI();
        else
            uri = (new File(prefix)).toURI();
        uri = uri.normalize();
        String full = uri.getPath();

        // remove the / before a drive letter
        if (full.matches("/[A-Za-z]:.*"))
            full = full.substring(1);
            
        // remove trailing slash
        if (full.matches(".*/.*/$"))
            full = full.substring(0, full.length() - 1);
        return full;
    }

    /**
     * given a path, get the parent of that path
     * normalizes the path as well
     */
    public static String getParent(String path) {
        if (path == null)
            path = ".";
        
        String newPath;
        File file = new File(path);
        newPath = file.getParent();
        if(newPath == null){ // there is no parent in the path
            // A relative single name such as "foo" has its parent as ".."; an absolute or drive
            // root is returned as its own parent.
            if (!file.isAbsolute()
                && !file.getPath().matches("^([a-zA-Z]:)?[\\\\/]"))
                newPath = "..";
            else
                newPath = path;
        }
        return getNormalizedPath(newPath, null);
    }

    /**
     * Gets a cleaned path for the server from a root directory
     * and an optional relative path below it.
     * @param adminRoot the root directory
     * @param relPath the relative path, may be null
     * @return the cleaned path
     */                                                                  
    public static String getServerNormalizedPath(String adminRoot, String relPath)
                                     throws IllegalArgumentException {
        
        // if relPath is null, just clean the path (remove double
        // slashes etc)
        if (adminRoot == null)
            throw new IllegalArgumentException("directory is null");
        
        String fullPath = adminRoot;
        if (relPath != null)
            fullPath += '/' + relPath;
        
        try {
            fullPath = cleanServerPath(fullPath);
        }
        catch (Exception e) {
            LOGGER.error("invalid path(" + fullPath + ")\n");
            // Paths that climb above the first piece or start with "." are turned into
            // IllegalArgumentException.
            throw new IllegalArgumentException("invalid server path");
        }
        return fullPath;
    }


    /**
     * Changes all gateway names to OK dir names
     * (any alphanumeric letter plus '.')
     */
    public static String legalizeGatewayName(String name) {
        // Each run of disallowed characters turns into a single underscore: "gw #1" becomes
        // "gw_1".
        return name.replaceAll("[^a-zA-Z0-9\\.]+", "_");
    }

    /**
     * This is a very generous filter - keep names pretty
     * standard
     */
    public static String legalizeShareName(String name) {
        // Each run of disallowed characters turns into a single space; spaces and parentheses are
        // kept.
        return name.replaceAll("[^a-zA-Z0-9\\ \\(\\)]+", " ");
    }
    
    /**
     * This method moves the source directory to the destination directory
     * @param source
     * @param dest
     * @return true if successful
     */
    public static boolean moveDirectory(File source, File dest){
        // This is a single rename with no copy fallback, so it returns false when renameTo cannot
        // move the directory.
        return moveFile(source, dest);
    }

    public static boolean moveDirectory(String srcPath, String dstPath){
        return moveDirectory(new File(srcPath),new File(dstPath));
    }


    /**
     * This method moves the source file to the destination file
     * @param source
     * @param dest
     * @return true if successful
     */
    public static boolean moveFile(File source, File dest){
        return source.renameTo(dest);
    }
    
    public static boolean moveFile(String srcPath, String dstPath){
        return moveFile(new File(srcPath),new File(dstPath));
    }

    /**
     * changes whitespace in the original file name
     * to underscores
     */
    public static File sanitizeFileName(File file) throws IOException {
        String revName = (file.getName().replaceAll("\\s+", "_"));
        File fixedFile;
        if (!(file.getName().equals(revName))) {
            // If the rename fails, an IOException is thrown and the original name is left
            // unchanged.
            fixedFile = new File(file.getParent(), revName);
            if (!file.renameTo(fixedFile)) {
                throw new IOException("Failed to rename the file: "
                                     + file.getPath());
            }
        }
        else
            fixedFile = file;
        return fixedFile;
    }
}
