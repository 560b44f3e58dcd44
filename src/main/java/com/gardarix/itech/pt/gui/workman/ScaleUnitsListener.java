package com.gardarix.itech.pt.gui.workman;

/**
 * Told when the units of the canvas scale change.
 *
 * @see ScaleAppearance
 * @see com.gardarix.itech.pt.gui.workman.pref.CanvasPreferences#addScaleUnitsListener
 */
public interface ScaleUnitsListener {

	/**
	 * Carries no value; the current units are read from ScaleAppearance.getUnits.
	 */
	public void scaleUnitsChanged();
}
