/*
 * Identifies a page by name and date stamp. It orders pages by date first and then by name, and
 * uses both fields for equality and hashing, so equal descriptors compare as 0.
 */
package com.gardarix.itech.pt.io;

import java.io.Serializable;
import java.util.Date;

/**
 * Describes a file with a name and modification date
 */
public class PageFileDescriptor implements Serializable, Comparable {
	
    private String name;    // Name of page
    private Date date;		// Date stamp of page

    public PageFileDescriptor(String name, Date date) {
		this.name = name;
		this.date = date;
	}

	public int compareTo(Object arg1) {

		PageFileDescriptor pfd = (PageFileDescriptor) arg1;

		// Both fields are dereferenced below, so name and date must be non-null here and in equals
		// and hashCode.
		if (equals(pfd)) 
			return 0;

		// Same dates fall back to name order: same stamp with names "a" and "b" gives a negative
		// result.
		if (date.compareTo(pfd.getDate()) == 0)
			return name.compareTo(pfd.getName());
		else
			return date.compareTo(pfd.getDate());
	}

	public boolean equals(Object obj) {

        if (!(obj instanceof PageFileDescriptor))
            return false;

        PageFileDescriptor pfd = (PageFileDescriptor) obj;

        if (name.equals(pfd.getName()) && date.equals(pfd.getDate()))
            return true;
        else
            return false;
    }

	/**
	 * @return date
	 */
	public Date getDate() {
		return date;
	}

	/**
	 * @return name
	 */
	public String getName() {
		return name;
	}

	public int hashCode() {

        int result = 11;
        // Mixes both fields with multiplier 23 from seed 11, matching the fields used by equals.
        result = 23 * result + name.hashCode();
        result = 23 * result + date.hashCode();
        return result;
	}

	public String toString() {

        return "PageFileDescriptor[" + name + ", " + date + "]";
	}

}
