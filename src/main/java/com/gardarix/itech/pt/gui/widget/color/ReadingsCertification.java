/*
 * Decides whether a set of readings calculations passes certification.
 */
package com.gardarix.itech.pt.gui.widget.color;

public interface ReadingsCertification {
	
	public boolean isCertified(ReadingsCalculations calculations);

}
