package com.gardarix.itech.pt.io;

import com.gardarix.itech.pt.io.util.FileUtilities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This is the header portion of a ClbObject. Code has been written in such a
 * way to allow duplicate keys if that's what the user wants to do (that normally
 * WOULDN'T be the case, we just don't prevent it).
 */
public class ClbHeader implements Serializable {
    /**
     * The header lines (each header line is a String[] (i.e. key value tuple))
     */
    private List lines;

    /**
     * Instantiates a new ClbHeader.
     */
    public ClbHeader() {
        lines = new ArrayList();
    }

    /**
     * Clones a new ClbHeader (deep copy).
     *
     * @param clbHeader the clbHeader to clone.
     */
    public ClbHeader(ClbHeader clbHeader) {
        this();

        //do a deep copy because of string array
        List otherLines = clbHeader.lines;

        // Each pair is copied into a new array so that set() on the copy, which writes into the
        // array in place, cannot change this source header.
        for (int i = 0; i < otherLines.size(); i++) {
            String[] headers = (String[]) otherLines.get(i); //key, value tuple
            lines.add(new String[] {
                headers[0], headers[1],
            });
        }
    }

    /**
     * Adds a key -&#062; value "tuple" to the header.
     *
     * @param key
     * @param value
     */
    public void add(String key, String value) {
        FileUtilities.LOGGER.debug("adding pair to header: (" + key + ", " + value +
                                   ")");

        String[] keyValuePair = new String[] {
                                key,
                                value
        };

        // Pairs are appended in call order and existing keys are not checked, so a duplicate key
        // adds a second line and getHeaderLines() writes both.
        lines.add(keyValuePair);
    }

    /**
     * Adds a comment to this Clb set's header as a line with the "#" key.
     *
     * @param comment the actual text comment
     */
    public void addComment(String comment) {
        add("#", comment);
    }

    /**
     * Retrieves the value associated with the specified key.
     *
     * @param key
     *
     * @return String the value
     */
    public String get(String key) {
        for (int i = 0; i < lines.size(); i++) {
            String[] line = (String[]) lines.get(i);

            // Only the first entry with this key is returned; later duplicates are never seen
            // here.
            if (line[0].equals(key)) {
                return line[1];
            }
        }

        // A missing key gives "" rather than null, so callers cannot tell it apart from a key
        // stored with an empty value.
        return "";
    }

    /**
     * Returns a List of String (s).  Each line follows the format "key(space)value".
     * Mostly for writing to file.
     *
     * @return List of header lines
     */
    public List getHeaderLines() {
        List headerLines = new ArrayList();

        for (int i = 0; i < lines.size(); i++) {
            String[] line = (String[]) lines.get(i);
            // Key and value are joined by one space, e.g. ("NUMBER_OF_POINTS", "12") becomes
            // "NUMBER_OF_POINTS 12" and a comment becomes "# text".
            headerLines.add(line[0] + " " + line[1]);
        }

        return headerLines;
    }

    /**
     * Sets the value for the specific key.
     *
     * @param key the key to set (or create)
     * @param value the value to associate with the key
     */
    public void set(String key, String value) {
        for (int i = 0; i < lines.size(); i++) {
            String[] line = (String[]) lines.get(i);

            if (line[0].equals(key)) {
                // The array is updated in place, and only the first matching entry changes; later
                // duplicates keep their old values.
                line[1] = value;
                return;
            }
        }

        add(key, value);
    }
}
