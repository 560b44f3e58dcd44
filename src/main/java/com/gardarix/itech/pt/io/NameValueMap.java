/*
 * Keeps NameValue entries under short keys, each stored under the full name base.key: base "page"
 * and key "title" give "page.title". The base name is checked once by the constructor, and each
 * put checks its key through toFullName before storing.
 */
package com.gardarix.itech.pt.io;

import java.util.HashMap;
import java.util.Set;

/**
 * Assigns each NameValue its full name with a base name and a dot '.'.
 */
public class NameValueMap {

    private String baseName;
    /**
     * Keys are the short names passed to put, and values are NameValue objects whose names carry
     * the base prefix.
     */
    private HashMap map = new HashMap();

	public NameValueMap(String basename) throws Exception {

	    if (!NameValue.isLegalName(basename))
	        throw new Exception("Invalid name");

        this.baseName = basename;
    }

	public boolean exists(String key) {
	    return map.containsKey(key);
    }

    public NameValue get(String key) {
        return (NameValue) map.get(key);
    }

    public Set nameSet() {
	    return map.keySet();
    }

	public void put(String key, String value, String comment) throws Exception {
	    map.put(key, new NameValue(this.toFullName(key), value, comment));
    }

	public void put(String key, NameValue nv) throws Exception {

        String fullName = this.toFullName(key);

	    // An entry that already carries the full name is stored as given; any other is rebuilt
	    // from its value and comment under the full name, so each stored name is baseName.key.
	    if (nv.getName().equals(fullName))
            map.put(key, nv);
        else
		    this.put(key, nv.getValue(), nv.getComment());
    }

	public int size() {
        return map.size();
    }

    private String toFullName(String name) throws Exception {

        // An illegal key throws before anything is stored, so a failed put leaves the map
        // unchanged.
        if (!isLegalName(name))
            throw new Exception("Invalid name");

	    return new StringBuffer().append(baseName).append(".").append(name).toString();
    }

    /**
     * [A-Za-z0-9_]+
     */
    public static boolean isLegalName(String name) {

        return name.matches("^[A-Za-z0-9_]+$");
    }
}
