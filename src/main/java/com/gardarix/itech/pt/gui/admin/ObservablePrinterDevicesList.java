package com.gardarix.itech.pt.gui.admin;

import com.gardarix.itech.pt.printer.Printer;

import java.util.Observable;

/**
 * Observable whose only job is to announce the selected printer to observers.
 */
class ObservablePrinterDevicesList extends Observable {

	/**
	 * Cause the notifyObservers message to be triggered.
	 * 
	 * @param	printerDevice	The printer device to notify the 
	 * 		observers with.
	 */
	public void notify(Printer printerDevice) {
		// Without setChanged, notifyObservers would not reach any observer.
		setChanged();
		notifyObservers(printerDevice);
	}
}
