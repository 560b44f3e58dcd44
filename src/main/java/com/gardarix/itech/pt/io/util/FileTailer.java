package com.gardarix.itech.pt.io.util;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

/**
 * Tails the end of a file. Can be used as a stand alone application / method
 *  to tail a file, or by classes to display the end of a file.
 */
public class FileTailer
{
    /**
     * Upper bound on bytes read for the initial tail and on each later poll; the direct buffer is
     * allocated once at this size and reused.
     */
    private static final int MAX_BUFFER_SIZE = 2048; // 2k

    /**
     * Read from fileName, writing data to output.
     * If continuous is true, block waiting for more data
     * to be appended to the file.
     * @param fileName name of file to tail
     * @param output OutputStream to write file data to
     * @param continuous whether to wait continuously for more data
     */
    public FileTailer(String fileName, OutputStream output, 
                      boolean continuous)
        throws FileNotFoundException,
               Exception
    {
        FileChannel fc = null;
        WritableByteChannel out = null;
        try {
            ByteBuffer buf = ByteBuffer.allocateDirect(MAX_BUFFER_SIZE);
            // Only the file channel is closed in the finally block; the output stream belongs to
            // the caller and stays open.
            fc = new FileInputStream(fileName).getChannel();
            out = Channels.newChannel(output);
            readLines(fc, out, buf);
            // With continuous set this call never returns normally, so the constructor only ends
            // by an exception.
            if (continuous)
                readContinuously(fc, out, buf);
        }
        finally
        {
            if (fc != null)
                fc.close();
        }
    }
    
    /*
     * Read the last MAX_BUFFER_SIZE bytes (at most) of the file and
     * write out the last N lines found in them.
     */

    private void readLines(FileChannel input, WritableByteChannel output, 
             ByteBuffer buf)
        throws Exception {

        long filesize = 0;
        // Files no larger than the buffer are read from the start; larger ones from 2048 bytes
        // before the end, e.g. 5000 bytes start at 2952.
        if ((filesize = input.size()) > MAX_BUFFER_SIZE) {
            // seek to MAX buffer size from bottom           
            long newPos = filesize - MAX_BUFFER_SIZE;
            input.position(newPos);	
        }
        // read MAX_BUFFER_SIZE bytes into buffer
        int bytesRead = input.read(buf); 
        // read returns -1 on an empty file
        buf.limit(Math.max(bytesRead, 0));

        //	now we have a full buffer (2K max) of data, lets
        //  adjust to output N lines
        
        byte newline = System.getProperty("line.separator").getBytes()[0];
        // Scans backward from the end of the data read. Once numLines exceeds N the position is
        // moved to that newline, the eleventh from the end, so the output begins at a line break;
        // with N lines or fewer the output starts at the first byte.
        int numLines = 0;
        // number of lines to output
        int N = 10;
        // buf.position() is the byte count just read, so the scan starts at the last byte; on an
        // empty file it is 0 and nothing is scanned.
        int end = buf.position();
        buf.position(0);
        for (int i = end - 1; i >= 0; i--) {
            byte b = buf.get(i);
            if (b == newline && ++numLines > N) {
                buf.position(i);
                break;
            }
        }
        // write bytes from buffer to output
        output.write(buf);
    }
    /*
     * Every 2 seconds, read any data appended to the file
     * and write it to output.
     */

    private void readContinuously(ReadableByteChannel input, 
             WritableByteChannel output, ByteBuffer buf)
        throws Exception {

        while (true) {
            Thread.sleep(2000); // 2s seconds
            int bytesRead = 0;
            // The channel position is left where the last read ended, so each poll picks up only
            // bytes appended since then.
            buf.rewind();
            buf.limit(buf.capacity());
            if ((bytesRead = input.read(buf)) > 0) {
                // Flipping after setting the limit makes position 0 and limit bytesRead, so
                // exactly the new bytes are written.
                buf.limit(bytesRead);
                buf.flip();
                output.write(buf);
            }
        } 
    }

    /**
     * Print command line use syntax.
     */
    private static void usage()
    {
        System.out.println(
                    "usage: java FileTailer [-f] <filename>");
        System.out.println("\tOptions: -f continuously watch <filename>");
    }

    /**
     * Implements the FileTailer as a stand alone application.
     * Supports the following usage:
     *     java FileTailer -f filename
     * The -f option watches the file continuously.
     */
    public static void main(String [] args)
    {
        String fileName = "";
        boolean continuous = false;
               

        // With two arguments that do not start with -f, the first is taken as the file name and
        // the second is ignored.
        if (args.length == 0)
        {
            usage();
            System.exit(-1);
        }
        else if ((args.length == 2) && (args[0].equals("-f")))
        {
            fileName = args[1];
            continuous = true;
        }
        else
        {
            fileName = args[0];
            continuous = false;
        }
        try
        {
            new FileTailer(fileName, System.out, continuous);
            System.out.println("finished");
        }
        catch (FileNotFoundException fnfe)
        {
            System.out.println("The file '" + fileName 
                               + "' could not be found.");
        }
        catch (Exception e)
        {
            System.out.println("An error occurred running FileTailer: "
                               + e.getMessage());
        }
    }

}
