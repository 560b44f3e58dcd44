/*
 * Picks a control strip file name from the printer name. Printers listed by getCromalinPrinters
 * get one of two files, depending on isEaglePrinter. Any other printer, including null, gets a
 * third file.
 */
package com.gardarix.itech.pt.util;

import com.gardarix.itech.pt.printer.Printer;

public class ControlStripChooser {
	private ControlStripChooser(){}
	
	public static String getControlStripName(String pctName, String printer) {
		if ((printer != null) && Printer.getCromalinPrinters().contains(printer)) {
			if (Printer.isEaglePrinter(printer)) {
				return "CS_CD_EU_AUTO_B2.tif";
			} else {
				return "CS_CL.eps";
			}
		} else {
			return "CS_CP.eps";
		}
	}
}
