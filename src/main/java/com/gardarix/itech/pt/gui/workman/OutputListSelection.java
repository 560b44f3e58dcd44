/*
 * Declares a getter and setter for each of four selections (colour space, match, output type,
 * printer), all typed as plain Object, so implementers decide what each value holds.
 */
package com.gardarix.itech.pt.gui.workman;

public interface OutputListSelection {

	public Object getSelectedColorSpaceOption();

	public Object getSelectedMatchOption();

	public Object getSelectedOutputTypeOption();

	public Object getSelectedPrinterOption();

	public void setSelectedColorSpaceOption(Object value);

	public void setSelectedMatchOption(Object value);

	public void setSelectedOutputTypeOption(Object value);

	public void setSelectedPrinterOption(Object value);

}
