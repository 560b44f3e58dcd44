/*
 * Gives typed access to the key, name and description values of one NameValueGroup. Each getter
 * reads its value with a null default, and each setter writes straight into the group. No copy is
 * kept, so setters change what toList returns and therefore what PrinterProperties later writes to
 * file.
 */
package com.gardarix.itech.pt.printer;

import com.gardarix.itech.pt.io.NameValueGroup;

/**
 * Represents the Mode and Media attributes of a printer properties
 */
public class PrinterAttribute implements java.io.Serializable {
	
	private NameValueGroup group;
	
	public PrinterAttribute(NameValueGroup group) {
		this.group = group;
	}
	
	public String getDescription() {
		return(group.getStringValue("description",null));
	}
	
	public String getKey() {
		return(group.getStringValue("key",null));
	}
	
	public String getName() {
		return(group.getStringValue("name",null));
	}
	
	public void setDescription(String description) {
		group.setStringValue("description",description);
	}
	
	public void setKey(String key) {
		group.setStringValue("key",key);
	}
	
	public void setName(String name) {
		group.setStringValue("name",name);
	}
	
	public java.util.List toList() {
		return(group.toList());
	}
	
	/**
	 * A missing value prints as the text null, because StringBuffer appends a null String that
	 * way.
	 */
	public String toString() {
		String key = group.getStringValue("key",null);
		String name = group.getStringValue("name",null);
		String description = group.getStringValue("description",null);
		StringBuffer buf = new StringBuffer();
		buf.append("PrinterAttribute[key=").append(key).
			append(", name=").append(name).
			append(", description=").append(description).
			append("]");
		return(buf.toString());
	}

}
