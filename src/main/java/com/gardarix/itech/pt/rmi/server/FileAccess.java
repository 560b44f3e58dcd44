package com.gardarix.itech.pt.rmi.server;

import com.gardarix.itech.pt.props.RemoteServerSettings;
import com.gardarix.itech.pt.props.SystemSettings;

import java.io.File;
import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;

/**
 * <p>Title: FileAccess</p>
 * <p>Description: Provides a remote file access stream capability</p>
 */
public interface FileAccess extends Remote
{
    /**
     * Key under which this remote interface is bound and looked up. Both sides must use the
     * identical string, so renaming it only works if server and clients change together.
     */
    public static final String LOOKUPNAME = "FileAccess_RevisionA";

    /**
     * Single-bit mode flag for openFile, so it can be tested with a mask. The mode crosses the
     * wire as a plain int (writeInt on one side, readInt on the other), so OPEN_WRITING arrives as
     * 1 and no other value is checked on the way.
     */
    public static final int OPEN_WRITING = 0x1;

    /**
     * Close the specified open stream
     *
     * @param streamID
     * @throws IOException
     */
    public void closeFile(int streamID) throws IOException;

    /**
     * Copy a file from the source to the destination both are final
     * file names within the local file system.
     *
     * @param from the source file
     * @param to the final destination
     * @throws IOException if the source can't be read
     * @return true if the destination file exists afterwards
     */
    public boolean copyFile(String from, String to) throws IOException;

    /**
     * Deletes the file denoted by this abstract pathname
     *
     * @param filename the pathspec for the file to be deleted
     * @throws IOException if the call doesn't complete
     * @return true if deleted
     */
    public boolean deleteFile(String filename) throws IOException;

   /**
    * Tests whether the file denoted by this abstract pathname exists
    *
    * @param filename the pathspec for the file to be tested
    * @throws RemoteException if the call doesn't complete
    * @return true if the file exists
    */
   public boolean exists(String filename) throws RemoteException;

    /**
     * Gets the specified variable from the system environment.
     * A Java property of the form -Dlax.nl.env.varname=value
     * must be set at java invocation.
     * @param var
     * @throws IOException if the call doesn't complete
     * @return the string value of the given variable
     */
    public String getEnvString(String var) throws IOException;

    /**
     * Lists the File Objects under a specified directory.
     *
     * @param path the pathspec for the directory
     * @param filter the pattern matching string
     * @param bDirsOnly limit to directories, if true
     * @param bAllFiles include hidden files
     * @return an array of File objects of matching file system items
     * @throws IOException if the call doesn't complete
     */
    public File[] getFileListing(String path, String filter,
        boolean bDirsOnly, boolean bAllFiles)
    throws IOException;

    /**
     * Gets the system-dependent default name-separator character.
     * This string contains a single character, but is so that it can be appended to a
     * String and not a single character.
     *
     * @return the string implicitly cast from the platform separator character
     * @throws IOException if the call doesn't complete
     */
    public String getFileSeparator() throws IOException;

    /**
     * Lists the names of the items under a specified directory.
     *
     * @param path the pathspec for the directory
     * @param filter the pattern matching string
     * @return an array of Strings of matching file system items
     * @throws IOException if the call doesn't complete
     */
    public String[] getListing(String path, String filter) throws IOException;

    /**
     * Loads the JobDispatchers settable properties.
     *
     * @throws IOException if the call doesn't complete
     * @return the RemoteServerSettings object
     */
    public RemoteServerSettings getRemoteServerSettings() throws IOException;

    /**
     * Loads the system settable properties.
     *
     * @throws IOException if the call doesn't complete
     * @return the SystemSettings object
     */
    public SystemSettings getSystemSettings() throws IOException;

    /**
     * Checks the file permissions on a file
     *
     * @param filename the file to check
     *
     * @return true if the file exists and is not write-able
     */
    public boolean isReadOnly(String filename) throws IOException;

    /**
     * Loads all of the properties represented by the specified File object.
     * The properties are read from the file in a simple line-oriented format which is
     * assumed to be ISO-8859-1.
     *
     * @param filenamePath the absolute path of the property file.
     * @throws IOException if the call doesn't complete
     * @return the populated Properties object
     */
    public Properties loadProperties(String filenamePath) throws IOException;

   /**
    * Opens the specified file in the indicated mode
    *
    * @param filename the pathspec of the file to open
    * @param mode the mode to open the specified file
    *
    * @throws IOException if the call doesn't complete
    * @return the stream id or -1, if the open failed
    *
    */
   public int openFile( String filename, int mode ) throws IOException;

    /**
     * Set file permissions to read-only on a file
     *
     * @param filename the file to check WITHOUT trailing dirChar
     *
     * @return true if the requested permissions were granted
     */
    public boolean setReadOnly(String filename) throws IOException;

    /**
     * Set file permissions to read-write on a file
     *
     * @param filename the file to check WITHOUT trailing dirChar
     *
     * @return true if the requested permissions were granted
     */
    public boolean setReadWrite(String filename) throws IOException;

     /**
     * Stores all of the JobDispatchers settable properties.
     *
     * @param settings the RemoteServerSettings object to be persisted
     *
     * @throws IOException if the call doesn't complete
     */
    public void setRemoteServerSettings(RemoteServerSettings settings) throws IOException;

    /**
     * Stores all of the system setable properties.
     *
     * @param settings the SystemSettings object to be persisted
     *
     * @throws IOException if the call doesn't complete
     */
    public void setSystemSettings(SystemSettings settings) throws IOException;

    /**
     * Write the specifed buffer to the given open stream.
     *
     * @param streamID
     * @param buffer
     * @param offset
     * @param byteCount
     * @throws IOException
     */
    public void writeFile( int streamID, byte[] buffer, int offset, int byteCount )
    throws IOException;
}
