/*
 * Carries one status text as an event whose source is that same string, read back through
 * getStatus.
 */
package com.gardarix.itech.pt.gui.cromanet;

import java.util.EventObject;

public class CromaNetStatusEvent extends EventObject {
	private String status;
	
	public CromaNetStatusEvent(String status) {
		super(status);
		this.status = status;
	}
	
	public String getStatus() {
		return status;
	}
}
