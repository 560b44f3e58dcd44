/*
 * Callbacks for a curve or one of its points gaining focus, and losing it.
 */
package com.gardarix.itech.pt.gui.widget.color;

public interface SmoothCurveFocusListener {
	public void focusGained(SmoothCurve curve);
	public void focusGained(SmoothCurve curve, SmoothCurvePoint p);
	public void focusLost();
}
