/*
 * Holds one plot axis: bounds, intercept, interval, step, label, color and visibility, read back
 * by getters. The four-argument constructor sets the interval to the whole span, so min 0 and max
 * 255 give interval 255; getRange computes the same span on each call.
 */
package com.gardarix.itech.pt.gui.widget.color;

import java.awt.Color;

public class SmoothCurveAxis {
	private double min, max, intercept, interval, step;
	private String text;
	private boolean isVisible = true;
	private Color color;
	
	public SmoothCurveAxis(double min, double max, double intercept, double step) {
		this(min, max, intercept, max - min, step);
	}
	
	public SmoothCurveAxis(double min, double max, double intercept, double interval, double step) {
		this.min = min;
		this.max = max;
		this.intercept = intercept;
		this.interval = interval;
		this.step = step;
	}
	
	public Color getColor() {
		return color;
	}
	
	public double getIntercept() {
		return intercept;
	}
	
	public double getInterval() {
		return interval;
	}
	
	public double getMax() {
		return max;
	}
	
	public double getMin() {
		return min;
	}
	
	public double getRange() {
		return max - min;
	}
	
	public double getStep() {
		return step;
	}
	
	public String getText() {
		return text;
	}
	
	public boolean isVisible() {
		return isVisible;
	}
	
	public void setColor(Color color) {
		this.color = color;
	}
	
	public void setText(String text) {
		this.text = text;
	}
}
