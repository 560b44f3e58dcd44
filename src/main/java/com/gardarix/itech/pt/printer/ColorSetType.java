/*
 * Exposes the entries of one color set type, held in a name–value group, through typed getters and
 * setters. A PrinterAttribute is created over the same group when the object is built, and every
 * read and write goes straight to that group.
 */
package com.gardarix.itech.pt.printer;

import com.gardarix.itech.pt.io.NameValueGroup;

import java.io.Serializable;
import java.util.List;

public class ColorSetType implements Serializable {
    private NameValueGroup group;
    private PrinterAttribute attribute;

    public ColorSetType(NameValueGroup group) {
        this.group = group;
        this.attribute = new PrinterAttribute(group);
    }

    public String getCorrelationFileName() {
        // Each getter has its own fallback for a missing entry: the correlation and tone curve
        // file names give an empty string, description, key, name and the PCHR reference give
        // null, the user-defined flag gives false, and matchMode gives 0.
        return group.getStringValue("correlationFileName", "");
    }

    public String getDescription() {
        return group.getStringValue("description", null);
    }
    
    public boolean getIsUserDefined()
    {
    	return group.getBoolValue("isUserDefined", false);
    }

    /**
     * Key, name and description have getters only, and nothing in this class changes them.
     */
    public String getKey() {
        return group.getStringValue("key", null);
    }

    public int getMatchMode() {
        return group.getIntValue("matchMode", new Integer(0));
    }

    public String getName() {
        return group.getStringValue("name", null);
    }

    public String getPchrReferenceFileName() {
        return group.getStringValue("pchrReferenceFileName", null);
    }
    
    public PrinterAttribute getPrinterAttribute()
	{
		return this.attribute;
	}

    public String getToneCurveFileName()
    {
    	return group.getStringValue("toneCurveFileName", "");
    }
    
    public void setCorrelationFileName(String correlationFileName)
    {
    	group.setStringValue("correlationFileName", correlationFileName);
    }

    public void setIsUserDefined(boolean isUserDefined)
    {
    	group.setBoolValue("isUserDefined", isUserDefined);
    }
    
    public void setMatchMode(int matchMode)
    {
    	group.setIntValue("matchMode", matchMode);
    }

    public void setPchrReferenceFileName(String pchrReferenceFileName)
    {
    	group.setStringValue("pchrReferenceFileName", pchrReferenceFileName);
    }
    
    public void setToneCurveFileName(String toneCurveFileName)
    {
    	group.setStringValue("toneCurveFileName", toneCurveFileName);
    }
    
    public List toList()
	{
		return group.toList();
    }
}
