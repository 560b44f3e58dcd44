/*
 * Stand-in for the printer's SDK (com.storkgroup.sdi), which cannot be had. It holds only the
 * members that the project's printer driver calls, written from those callers.
 */
package com.storkgroup.sdi.util;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A set of named parameters for a printer command. Keys come back in the order they were added;
 * adding a key again replaces its value.
 */
public class ParameterSet {
    private final Map parameters = new LinkedHashMap();

    public void addParameter(String pKey, Object pValue) {
        parameters.put(pKey, pValue);
    }

    /** Returns the value added under the key, or null if there is none. */
    public Object getParameter(String pKey) {
        return parameters.get(pKey);
    }

    public Iterator getKeyIterator() {
        return parameters.keySet().iterator();
    }
}
