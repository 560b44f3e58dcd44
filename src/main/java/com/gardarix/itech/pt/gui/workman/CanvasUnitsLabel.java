/*
 * Blue label showing the abbreviation of the current scale units, updated through the scale-units
 * listener whenever the units change.
 */
package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.gui.workman.pref.CanvasPreferences;
import com.gardarix.itech.pt.text.UnitsFormatter;

import java.awt.Color;

import javax.swing.JLabel;

public class CanvasUnitsLabel extends JLabel implements ScaleUnitsListener
{
	public CanvasUnitsLabel()
	{
		CanvasPreferences.addScaleUnitsListener(this);
		this.setForeground(Color.BLUE);
		this.setText(UnitsFormatter.getAbbreviation(ScaleAppearance.getUnits()));
	}

	public void scaleUnitsChanged()
	{
		this.setText(UnitsFormatter.getAbbreviation(ScaleAppearance.getUnits()));
	}
}
