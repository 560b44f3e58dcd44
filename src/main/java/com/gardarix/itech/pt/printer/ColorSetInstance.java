/*
 * Wraps the name–value group of one color set instance, with a PrinterAttribute built over the
 * same group; the pchrFileName accessors and toList all read or write that group.
 */
package com.gardarix.itech.pt.printer;

import com.gardarix.itech.pt.io.NameValueGroup;

import java.io.Serializable;
import java.util.List;

public class ColorSetInstance implements Serializable {
    private NameValueGroup group;
    private PrinterAttribute attribute;

    public ColorSetInstance(NameValueGroup group) {
        this.group = group;
        this.attribute = new PrinterAttribute(group);
    }
    
    public String getPchrFileName()
    {
    	// Gives null when the group has no pchrFileName entry.
    	return group.getStringValue("pchrFileName", null);
    }
    
    public PrinterAttribute getPrinterAttribute()
	{
		return this.attribute;
	}
    
    public void setPchrFileName(String pchrFileName)
    {
    	group.setStringValue("pchrFileName", pchrFileName);
    }
    
    public List toList()
	{
		return group.toList();
    }
}
