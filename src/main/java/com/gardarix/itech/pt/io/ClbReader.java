package com.gardarix.itech.pt.io;

import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.util.FileEncrypter;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * This class will read a color list file, validate the content
 * and then return an instantiated Clb object.
 */
public class ClbReader {

    /**
     * Utility class so make private constructor.
     */
    private ClbReader() {
    }    //end ClbReader()

    /**
     * The line must hold at least one token; StringTokenizer throws NoSuchElementException on a
     * blank line.
     */
    private static String getKey(final String line) {
        StringTokenizer tok = new StringTokenizer(line);
        return tok.nextToken();
    }

    private static String getValue(final String line) {
        StringTokenizer tok = new StringTokenizer(line);
        String key = tok.nextToken(); //throw the first token away
        // The key length is cut from the start of the line, so the line must already be trimmed;
        // e.g. "TITLE  My  file" gives "My  file", with inner spacing kept.
        return line.substring(key.length()).trim(); //this includes spaces
    }

    private static void parseClbFile(BufferedReader reader, Clb clb, boolean encrypted) throws InvalidFileFormatException, IOException {
        try {
            if (encrypted) {
                // The decrypted reader replaces the original, and any failure here is reported as
                // a format error.
                reader = FileEncrypter.decrypt(reader);
            }
        } catch (Exception e) {
            throw new InvalidFileFormatException(
                    "Encrypted file could not be decrypted: "
                            + e.getMessage());
        }

        // All three blocks read from the same reader, each stopping at its end marker, so this
        // order must match the file layout.
        parseHeader(reader, clb);
        parseDataFormatBlock(reader, clb);
        parseDataBlock(reader, clb);

        reader.close();
    }


    private static void parseDataBlock(BufferedReader reader, Clb clb)
            throws InvalidFileFormatException, IOException {
        // Lines between END_DATA_FORMAT and BEGIN_DATA are logged and ignored.
        String line = reader.readLine().trim();

        //read until BEGIN_DATA block is reached
        while (!line.equals("BEGIN_DATA")) {
            FileUtilities.LOGGER.debug(
                    "skipping line: '" + line + "' in " + clb.getFileName());
            line = reader.readLine().trim();
        }

        FileUtilities.LOGGER.debug("parsing data block");

        line = reader.readLine().trim();

        //parse data block until END_DATA is found
        while (!line.equals("END_DATA")) {
            if (line.length() == 0) {
                line = reader.readLine().trim();
                continue;
            }

            Integer sampleId = null;

            try {
                // The first token of each data line is the sample id and must parse as an int.
                sampleId = new Integer(getKey(line));
            } catch (NumberFormatException e) {
                FileUtilities.LOGGER.error(
                        "Found invalid sample id while parsing data block in the file "
                                + clb.getFileName());
                throw new InvalidFileFormatException(
                        "Invalid sample id in data block: " + getKey(line));
            }

            String data = getValue(line);
            List dataList = new ArrayList();

            // The format line counts the sample id column too, so a format of 4 tokens requires
            // exactly 3 values after the id.
            StringTokenizer tok = new StringTokenizer(data);

            while (tok.hasMoreTokens()) {
                dataList.add(tok.nextToken());
            }

            //make sure the size of the data block equals the number of items defined in the DATA_FORMAT
            //block.
            if (dataList.size() + 1 != clb.getDataFormatSize()) {
                FileUtilities.LOGGER.error("Data line doesn't match data format line for sample id " + sampleId +
                        " in the file " + clb.getFileName());
                throw new InvalidFileFormatException("data line does not match data format for sample id: " +
                        sampleId);
            }

            clb.addData(sampleId, dataList);

            line = reader.readLine().trim();
        }
    }

    /**
     * Parse the data format block and tokenize each item and add it to the Clb.
     * @param reader
     * @param clb
     * @throws IOException
     */
    private static void parseDataFormatBlock(BufferedReader reader, Clb clb)
            throws IOException {

        String line = reader.readLine().trim();
        boolean dataRead = false;

        //read until END_DATA_FORMAT block is reached
        while (!line.equals("END_DATA_FORMAT")) {
            // Blank and "#" lines are ignored, and only the first real line is tokenized; any
            // further lines before END_DATA_FORMAT are skipped.
            if ((line.length() != 0) && !line.startsWith("#")) {
                //make sure that we only read one data line
                if (!dataRead) {
                    StringTokenizer tok = new StringTokenizer(line);

                    while (tok.hasMoreTokens()) {
                        String token = tok.nextToken();
                        clb.addDataFormatToken(token);
                    }

                    dataRead = true;
                }

            }

            line = reader.readLine().trim();
        }
    }    //end parseDataFormatBlock()

    /**
     * Parses the header block line by line.
     * @param reader
     * @param clb
     * @throws InvalidFileFormatException
     * @throws IOException
     */
    private static void parseHeader(BufferedReader reader, Clb clb)
            throws InvalidFileFormatException, IOException {
        //first line of header indicates file type(DUP_TAB); it is not checked
        String line = reader.readLine().trim();

        //read the header lines

        line = reader.readLine().trim(); //this line = the line AFTER DUP_TAB

        // The first line is skipped unchecked. Blank lines are dropped, and "#" lines are stored
        // as comments with the "#" removed.
        while (!line.equals("BEGIN_DATA_FORMAT")) {
            if (line.length() > 0) {
                if (line.startsWith("#")) {
                    //trim off the "#" and add the comment to the header object
                    clb.addCommentToHeader(line.substring(1));
                } else {
                    //add the key, value tuple to the header
                    String key = getKey(line);
                    String value = getValue(line);

                    //test to see if this line is a multiple line entry
                    String QUOTE = "\"";

                    // A value that opens with a quote but does not close it continues onto
                    // following lines, joined with the platform line separator, until a line ends
                    // with a quote. For example, DESC "a followed by b" gives "a<sep>b", with the
                    // quotes kept.
                    if (value.startsWith(QUOTE) && (value.length() < 2) ||
                            value.startsWith(QUOTE) &&
                            !value.endsWith(QUOTE)) {
                        //loop forward until the "quoted" block is complete
                        String nextLine = null;
                        do {
                            nextLine = reader.readLine().trim();
                            value = value +
                                    System.getProperty("line.separator") +
                                    nextLine;
                        } while (!nextLine.endsWith(QUOTE));
                    }

                    clb.addToHeader(key, value);
                }
            }

            line = reader.readLine().trim();
        }
    }    //end parseHeader()

    /**
     * Reads a Clb from the passed in reader, decrypting it if its first
     * line starts with "ENCRYPTED".
     * @param reader the source of the clb data
     * @return a new Clb object
     * @throws InvalidFileFormatException
     * @throws IOException
     */
    public static Clb readClb(Reader reader) throws InvalidFileFormatException, IOException {
        // The file name is empty and only appears in log messages.
        Clb clb = new Clb("");

        BufferedReader buffReader = new BufferedReader(reader);

        // Under the mark contract, reset() may fail if the first line is longer than 100
        // characters.
        buffReader.mark(100);
        
        boolean encrypted = buffReader.readLine().startsWith("ENCRYPTED");

        // The reader is rewound so that decryption or parseHeader sees the first line again.
        buffReader.reset();

        ClbReader.parseClbFile(buffReader, clb, encrypted);

        return clb;
    }

    /**
     * Reads a Clb from the named file; files ending in ".eclb" are decrypted.
     * @param fileName
     * @return a new Clb object;
     * @throws FileNotFoundException
     * @throws InvalidFileFormatException
     * @throws IOException
     */
    public static Clb readClb(final String fileName)
            throws FileNotFoundException, InvalidFileFormatException, IOException {
        Clb clb = new Clb(fileName);

        // Here encryption is decided by the file extension alone, not by the first line as in the
        // Reader variant.
        ClbReader.parseClbFile(new BufferedReader(new FileReader(fileName)), clb, fileName.endsWith(".eclb"));

        return clb;
    }
}
