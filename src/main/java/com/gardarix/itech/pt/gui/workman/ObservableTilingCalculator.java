package com.gardarix.itech.pt.gui.workman;

import java.util.Observable;

class ObservableTilingCalculator extends Observable {

	/**
	 * Notify observers that the tiling has been calculated.
	 */
	public void notifyTilingCalculatorObservers() {
		// Observable.notifyObservers does nothing unless setChanged was called first, so this
		// order is required.
		setChanged();
		notifyObservers();
	}
}
