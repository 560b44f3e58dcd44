package com.gardarix.itech.pt.io;

import com.gardarix.itech.pt.io.util.FileUtilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Writes the specified Clb out to a file.
 */
public class ClbWriter {

    private static final SimpleDateFormat DATE_FORMAT =
            new SimpleDateFormat("MMMMM d, yyyy HH:mm:ss a (z)");

    /**
     * Utility class so make private constructor.
     */
    private ClbWriter() {
    }

    /**
     * Writes out the ClbObject to the specified file.  The header's
     * creation date will be updated.
     * @param clb the clb information to write to file
     * @param file the file to write the clb data to.
     * @throws IOException thrown within very unusual circumstances
     */
    public static void writeClb(final Clb clb, final File file)
            throws IOException {
        // An existing file is truncated.
        PrintWriter out = new PrintWriter(new FileOutputStream(file));

        // The caller's Clb is modified: CREATED is stamped with the current time before the header
        // is written.
        clb.setHeaderTag("CREATED", ClbWriter.DATE_FORMAT.format(new Date()));

        ClbWriter.writeHeader(clb, out);
        ClbWriter.writeDataFormatBlock(clb, out);
        ClbWriter.writeDataBlock(clb, out);

        try {
           // PrintWriter never throws on write failures; checkError() flushes and reports any
           // earlier failure, so this is the only place a write error surfaces.
           if (out.checkError()) {
              throw new IOException("An error occurred while trying to write Clb information to " + file);
           }
        }
        finally {
           out.close();
        }

    }

    /**
     * Convience method for writing out a Clb file to a File.
     * @param clb
     * @param fileName
     * @throws IOException
     */
    public static void writeClb(final Clb clb, final String fileName)
            throws IOException {
        ClbWriter.writeClb(clb, new File(fileName));
    }    //end writeClb()

    /**
     * Writes out the data block set of lines.
     * @param clb
     * @param out
     */
    private static void writeDataBlock(final Clb clb, PrintWriter out) {
        out.println("BEGIN_DATA");

        Map dataBlockMap = clb.getDataBlock();
        Set keySet = dataBlockMap.keySet();

        // Lines are written in the key-set order of the map the Clb returns.
        for (Iterator i = keySet.iterator(); i.hasNext(); ) {
            Integer sampleId = (Integer) i.next();
            //buffer to hold data to print out
            StringBuffer buffer = new StringBuffer(sampleId.toString());

            List dataItems = (List) dataBlockMap.get(sampleId);

            for (Iterator dataIt = dataItems.iterator(); dataIt.hasNext(); ) {
                // Values are tab-separated, but ClbReader splits on any whitespace, so a value
                // containing spaces would read back as extra columns and fail the column check.
                buffer.append("\t" + dataIt.next());
            }

            FileUtilities.LOGGER.debug("writing line \"" + buffer.toString() + "\"");

            out.println(buffer.toString());
        }

        out.println("END_DATA");
    }    //end writeDataBlock()

    /**
     * Writes out the data format block.
     * @param clb
     * @param out the printstream to write the data to
     */
    private static void writeDataFormatBlock(final Clb clb,
            PrintWriter out) {
        out.println("BEGIN_DATA_FORMAT");

        Iterator i = clb.getDataFormatBlock().iterator();

        while (i.hasNext()) {
            // Every token is followed by a tab, including the last; the reader trims lines, so the
            // trailing tab is ignored.
            out.print(i.next() + "\t");
        }

        out.println();
        out.println("END_DATA_FORMAT");
    }    //end writeDataFormatBlock()

    /**
     * Writes out the header of the ClbObject.
     * @param clb
     * @param out
     */
    private static void writeHeader(final Clb clb, PrintWriter out) {
        // ClbReader skips exactly one line before the header keys, so this line must stay first.
        out.println("DUP_TAB"); //file signature

        //set up the # of points and fields in the header

        clb.setHeaderTag("NUMBER_OF_POINTS",
                Integer.toString(clb.getNumberOfPoints()));
        // Both counts are refreshed in the Clb's header from the current data before the header
        // lines are fetched, so the written values match the blocks that follow.
        clb.setHeaderTag("NUMBER_OF_FIELDS",
                Integer.toString(clb.getNumberOfDataColumns()));

        Iterator i = clb.getHeaderLines().iterator();

        while (i.hasNext()) {
            out.println(i.next());
        }
    }    //end writeHeader()
}
