package com.gardarix.itech.pt.rmi.server;

import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.logging.Logger;
import com.gardarix.itech.pt.props.RemoteServerSettings;
import com.gardarix.itech.pt.props.ServerProps;
import com.gardarix.itech.pt.props.SystemSettings;
import com.gardarix.itech.pt.server.ServerJNI;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;
import java.util.Properties;

/**
 * An RMI-exported object that runs file operations on the server's own file system. Streams from
 * openFile stay in StreamTable under their id until closeFile removes them.
 */
public class FileAccessImplementation extends UnicastRemoteObject implements FileAccess
{
    private static final Logger LOGGER = new Logger("FileUtilJ");

    private static final String EOL = System.getProperty("line.separator", "\n");

    /**
     * The only mode openFile accepts. Any other value logs an error and returns -1.
     */
    public static final int OPEN_WRITING = 0x1;

    /**
     * Created by the first openFile call. Hashtable methods are synchronized, so concurrent RMI
     * calls cannot corrupt the table itself.
     */
    private Hashtable StreamTable = null;

    /**
     * UnicastRemoteObject exports the object while it is constructed, which is why this
     * constructor can throw RemoteException.
     */
    public FileAccessImplementation() throws RemoteException
    {}

    /**
     * Close the specified open stream
     *
     * @param streamID
     * @throws IOException
     */
    @Override
    public void closeFile( int streamID ) throws IOException
    {
        Object s = this.StreamTable.get( new Integer( streamID ) );
        try
        {
            // The cast is chosen by class name. Closing a BufferedOutputStream flushes its buffer,
            // so data from writeFile reaches the file only at this point.
            if( s.getClass().getName().indexOf("OutputStream") > 0 )
            {
                ((BufferedOutputStream) s).close();
            }
            else
            {
                ((BufferedInputStream) s).close();
            }
        }
        catch( ClassCastException cce )
        {
            LOGGER.error( "Failed to cast stored stream object" );
        }
        // Removed even when the cast failed, so an id is unusable after any closeFile.
        this.StreamTable.remove( new Integer( streamID ) );
    }

    /**
     * Copy a file from the source to the destination both are final
     * file names within the local file system.
     *
     * @param from the source file
     * @param to the final destination
     * @throws IOException if the source can't be read
     * @return true if the destination file exists afterwards
     */
    @Override
    public boolean copyFile( String from, String to ) throws IOException
    {
        // Opening the output truncates it, so copying a path onto itself would empty the source.
        // File.equals compares abstract paths only.
        if( ! new File(from).equals(new File(to)) )
        {
            BufferedInputStream in = new BufferedInputStream( new FileInputStream( from ) );
            BufferedOutputStream out = new BufferedOutputStream( new FileOutputStream(to) );
            int c;

            // Copies one byte at a time, but both ends are buffered, so most calls touch only
            // memory.
            while( (c = in.read()) != -1 )
            {
                out.write( c );
            }
            in.close();
            out.close();
        }
        // Also true when the copy was skipped because both names denote the same path.
        return new File(to).exists();
    }

    /**
     * Deletes the file denoted by this abstract pathname
     *
     * @param filename the pathspec for the file to be deleted
     * @return true if deleted
     */
    @Override
    public boolean deleteFile( String filename )
    {
        File file = new File( filename );
        LOGGER.debug( new StringBuffer("Deleting file ").append(filename).toString() );
        // Returns false for a missing file or one that cannot be removed. A directory is deleted
        // only when empty.
        return file.delete();
    }

   /**
    * Tests whether the file denoted by this abstract pathname exists
    *
    * @param filename the pathspec for the file to be tested
    * @throws RemoteException if the call doesn't complete
    * @return true if the file exists
    */
   @Override
   public boolean exists( String filename ) throws RemoteException
   {
      return new File( filename ).exists();
   }

    /**
     * Get the open output stream registered under the given id
     *
     * @param streamID
     * @return the stored output stream
     * @throws IOException if no output stream is stored under the id
     */
    private BufferedOutputStream getBufferedOutputStream( int streamID ) throws IOException
    {
        Integer key = new Integer( streamID );
        BufferedOutputStream s = null;
        try
        {
            // A stored input stream fails this cast, logs, and then ends in the IOException below.
            s = (BufferedOutputStream) this.StreamTable.get( key );
        }
        catch( ClassCastException cce )
        {
            LOGGER.error( "Failed to cast stored stream object" );
        }
        if( s != null )
        {
            return s;
        }
        // Also thrown when nothing is stored under the id, for example after closeFile.
        throw new IOException( new StringBuffer("Invalid output stream descriptor: ").append(streamID).toString() );
    }

    /**
     * Gets the specified variable from the system environment.
     * A Java property of the form -Dlax.nl.env.varname=value
     * must be set at java invocation.
     * @param var
     * @return the string value of the given variable
     */
    @Override
    public String getEnvString( String var )
    {
        // For var "DCC_ENVIRONMENT" this reads the property "lax.nl.env.DCC_ENVIRONMENT". It
        // returns null when unset and never reads the process environment directly.
        String s = System.getProperty( new StringBuffer( "lax.nl.env." ).append(var).toString() );
        LOGGER.debug( new StringBuffer( "getEnvString returning: (" ).append(s).append(")").toString() );
        return s;
    }

    /**
     * Lists the File Objects under a specified directory.
     *
     * @param path the pathspec for the directory
     * @param filter the pattern matching string
     * @param bDirsOnly limit to directories, if true
     * @param bAllFiles include hidden files
     * @return an array of File objects of matching file system items
     */
    @Override
    public File[] getFileListing( String path, String filter, boolean bDirsOnly, boolean bAllFiles )
    {
        LocalFileFilter select = new LocalFileFilter(filter, bDirsOnly, bAllFiles);
        // listFiles returns null when path is not a directory or cannot be read.
        return new File(path).listFiles(select);
    }

    /**
     * Gets the system-dependent default name-separator character.
     * This string contains a single character, but is so that it can be appended to a
     * String and not a single character.
     *
     * @return the string implicitly cast from the platform separator character
     */
    @Override
    public String getFileSeparator()
    {
        // This is the server's separator, for example "/" or "\", which may differ from the
        // client's.
        return System.getProperty("file.separator");
    }

    /**
     * Lists the names of the items under a specified directory.
     *
     * @param path the pathspec for the directory
     * @param filter the pattern matching string
     * @return an array of Strings of matching file system items
     */
    @Override
    public String[] getListing( String path, String filter )
    {
        LocalFileFilter select = new LocalFileFilter(filter);
        // Null for the same cases as getFileListing.
        return new File(path).list(select);
    }

    /**
     * Loads the JobDispatchers settable properties.
     *
     * @throws IOException if the call doesn't complete
     * @return the RemoteServerSettings object
     */
    @Override
    public RemoteServerSettings getRemoteServerSettings() throws IOException
    {
        RemoteServerSettings settings = new RemoteServerSettings();
        // Filled from storage before it is returned.
        settings.read();
        return settings;
    }

    /**
     * Loads the system settable properties.
     *
     * @throws IOException if the call doesn't complete
     * @return the SystemSettings object
     */
    @Override
    public SystemSettings getSystemSettings() throws IOException
    {
        SystemSettings settings = new SystemSettings();
        return settings;
    }

    /**
     * Checks the file permissions on a file, resolved against the image pool path
     *
     * @param filename the file to check
     *
     * @return true if the file exists and is not write-able
     */
    @Override
    public boolean isReadOnly(String filename)
    {
      // Resolved against ImagePoolPath as set in this JVM.
      File file = new File(FileUtilities.getNormalizedPath(ServerProps.ImagePoolPath, filename));
      // A missing file also returns false, the same as a writable one.
      return (file.exists() && !file.canWrite());
    }


    /**
     * Loads all of the properties represented by the specified File object.
     * The properties are read from the file in a simple line-oriented format which is
     * assumed to be ISO-8859-1.
     *
     * @param filenamePath the absolute path of the property file.
     * @throws IOException if the call doesn't complete
     * @return the populated Properties object
     */
    @Override
    public Properties loadProperties( String filenamePath ) throws IOException
    {
        Properties props = new Properties();
        FileInputStream in = new FileInputStream( filenamePath );
        try
        {
            props.load( in );
        }
        finally
        {
            // Closed in finally, so the file handle is released even when load throws on malformed
            // input.
            in.close();
        }
        return props;
    }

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
    @Override
    public int openFile( String filename, int mode ) throws IOException
    {
        if( this.StreamTable == null )
        {
            this.StreamTable = new Hashtable();
        }
        int streamID = -1;
        if( mode == OPEN_WRITING )
        {
            File file = new File( filename );
            // Does nothing if the file exists. The stream opened next then truncates that file to
            // zero length.
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream( file );
            BufferedOutputStream bos = new BufferedOutputStream( fos );
            // This id is the key writeFile and closeFile use to find the stream.
            streamID = bos.hashCode();
            this.StreamTable.put( new Integer(streamID), bos );
        } else
        {
            LOGGER.error( new StringBuffer("Attempted to open file ").append(filename).append(" with invalid mode").toString() );
        }
        return streamID;
    }

    /**
     * Set file permissions to read-only on a file
     *
     * @param filename the file to check WITHOUT trailing dirChar
     *
     * @return true if the requested permissions were granted
     */
    @Override
    public boolean setReadOnly(String filename)
    {
        return ServerJNI.setReadOnly(filename);
    }

    /**
     * Set file permissions to read-write on a file
     *
     * @param filename the file to check WITHOUT trailing dirChar
     *
     * @return true if the requested permissions were granted
     */
    @Override
    public boolean setReadWrite(String filename)
    {
        return ServerJNI.setReadWrite(filename);
    }

     /**
     * Stores all of the JobDispatchers settable properties.
     *
     * @param settings the RemoteServerSettings object to be persisted
     *
     * @throws IOException if the call doesn't complete
     */
    @Override
    public void setRemoteServerSettings(RemoteServerSettings settings) throws IOException
    {
        settings.write();
    }

    /**
     * Stores all of the system setable properties.
     *
     * @param settings the SystemSettings object to be persisted
     *
     * @throws IOException if the call doesn't complete
     */
    @Override
    public void setSystemSettings(SystemSettings settings) throws IOException
    {
        settings.write();
    }

    /**
     * Stores the specified properties to the given file. The format is the same
     * as for the load method.  The properties are written in ISO-8859-1
     * encoding. Characters that cannot be directly represented in this encoding
     * will be written using Unicode escapes.
     *
     * @param properties - the properties to persist
     * @param filename - the name of the target properties file (must be exclusive to this thread!)
     * @param header - the string used for the attached header comment
     * @throws IOException
     */
    public void storeProperties( Properties properties, String filename, String header ) throws IOException
    {
        // Truncates any existing file before the store begins.
        FileOutputStream out = new FileOutputStream(filename);
        try
        {
            properties.store( out, header );
        }
        finally
        {
            out.close();
        }
    }

    /**
     * Write the specifed buffer to the given open stream.
     *
     * @param streamID
     * @param buffer
     * @param offset
     * @param byteCount
     * @throws IOException
     */
    @Override
    public void writeFile( int streamID, byte[] buffer, int offset, int byteCount ) throws IOException
    {
        // Data may stay in the buffer until closeFile flushes it.
        this.getBufferedOutputStream( streamID ).write( buffer, offset, byteCount );
    }
}
