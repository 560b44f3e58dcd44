package com.gardarix.itech.pt.gui.widget;

import com.gardarix.itech.pt.gui.util.Colors;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * A simple JPanel that paints a 2 color gradient background.
 */
class GradientPanel extends JPanel
{
	private Color startColor = Colors.DUPONT_RED;
	private Color endColor = Color.WHITE;

	protected void paintComponent(Graphics graphics)
	{
		// Paints on a copy so the paint change does not leak into the caller's Graphics; the copy
		// is disposed below.
		Graphics2D g2 = (Graphics2D) graphics.create();

		// create a gradient that goes from the top of this component to the
		// bottom
		g2.setPaint(new GradientPaint(getWidth() / 2, 0, startColor, getWidth() / 2, getHeight(), endColor));
		g2.fillRect(0, 0, getWidth(), getHeight());
		g2.dispose();
	}

	/**
	 * Sets the ending color for
	 * <code>this</code>.
	 * 
	 * @param c
	 *            - The ending color of the gradient.
	 */
	void setEndColor(Color c)
	{
		endColor = c;
		// Repaint the panel.
		paintImmediately(this.getBounds());
	}

	/**
	 * Sets the starting color for
	 * <code>this</code>.
	 * 
	 * @param c
	 *            - The starting color of the gradient.
	 */
	void setStartColor(Color c)
	{
		startColor = c;
		// Repaint the panel.
		paintImmediately(this.getBounds());
	}
}
