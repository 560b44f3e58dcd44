/*
 * Wraps a printer-instance NameValueGroup, reading and writing its interface values, and exposes a
 * PrinterAttribute built over the very same group.
 */
package com.gardarix.itech.pt.printer;

import com.gardarix.itech.pt.io.NameValueGroup;

public class PrinterInstance implements java.io.Serializable {
	
	private NameValueGroup group;
	private PrinterAttribute attribute;
	
	public PrinterInstance(NameValueGroup group) {
		this.group = group;
		// The attribute shares this group rather than a copy, so key, name and description edits
		// made through it also appear in this instance's toList.
		this.attribute = new PrinterAttribute(group);
	}
	
	public String getInterfaceAddress() {
		return(group.getStringValue("interfaceAddress",null));
	}
	
	public String getPhysicalInterface() {
		return(group.getStringValue("physicalInterface",null));
	}
	
	public PrinterAttribute getPrinterAttribute() {
		return(attribute);
	}
	
	public void setInterfaceAddress(String interfaceAddress) {
		group.setStringValue("interfaceAddress", interfaceAddress);
	}
	
	public void setPhysicalInterface(String physicalInterface) {
		group.setStringValue("physicalInterface", physicalInterface);
	}
	
	public java.util.List toList() {
		return(group.toList());
	}

}
