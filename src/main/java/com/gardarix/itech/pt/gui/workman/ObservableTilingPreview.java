package com.gardarix.itech.pt.gui.workman;

import java.util.Observable;

class ObservableTilingPreview extends Observable {

	/**
	 * Notify observers that a new image object has been added to the workflow.
	 */
	public void notifyImageAdded() {
		// setChanged must precede notifyObservers, or observers are never called.
		setChanged();
		notifyObservers();
	}
}
