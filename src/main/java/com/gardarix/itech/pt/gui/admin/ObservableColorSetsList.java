package com.gardarix.itech.pt.gui.admin;

import java.util.Observable;

/**
 * Observable whose only job is to announce a color set name to observers.
 */
class ObservableColorSetsList extends Observable {

	/**
	 * Cause the notifyObservers message to be triggered.
	 * 
	 * @param	colorSetName	The color set name to notify the 
	 * 		observers with.
	 */
	public void notify(String colorSetName) {
		// Observable ignores notifyObservers unless setChanged was called first.
		setChanged();
		notifyObservers(colorSetName);
	}
}
