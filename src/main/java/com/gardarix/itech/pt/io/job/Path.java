package com.gardarix.itech.pt.io.job;

import com.gardarix.itech.pt.io.NameValueGroup;
import com.gardarix.itech.pt.io.NameValueObject;

/**
 * A class to hold information for one of the names in a path.
 */
public class Path extends NameValueObject {

    ////////////////////////////////////////////////////////////////////
    // Object construction
    ////////////////////////////////////////////////////////////////////

    // Public

    /**
     * Instantiate a new 'Path'.
     */
    public Path() {
        super();
    }

    /**
     * Instantiate a new 'Path'.
     */
    public Path(NameValueGroup group) {
        super(group);
    }

    ////////////////////////////////////////////////////////////////////
    // Getters
    ////////////////////////////////////////////////////////////////////

    // Public

    /**
     * Get the subtext.
     * 
     * @return  subtext
     */
    public String getSubtext() {
        // A 'null' default leaves the result for a missing subtext to 'getStringValue'.
        return getStringValue(SUBTEXT_LABEL, null);
    }

    /**
     * Get the subtext or default value if none assigned.
     * 
     * @param value  default value to be used if none assigned
     * 
     * @return  subtext
     */
    public String getSubtext(String value) {
        // Here the parameter is the default returned when no subtext is assigned, though it is
        // named 'value'.
        return getStringValue(SUBTEXT_LABEL, value);
    }

    ////////////////////////////////////////////////////////////////////
    // Setters
    ////////////////////////////////////////////////////////////////////


    // Public

    /**
     * Set the subtext.
     *
     * @param subtext   subtext
     */
    public void setSubtext(String subtext) {
        // Writes under the same key that 'getSubtext' reads.
        setStringValue(SUBTEXT_LABEL, subtext);
    }
    
    ////////////////////////////////////////////////////////////////////
    // Constants
    ////////////////////////////////////////////////////////////////////

    // Private

    private static final String SUBTEXT_LABEL = "subtext";
}
