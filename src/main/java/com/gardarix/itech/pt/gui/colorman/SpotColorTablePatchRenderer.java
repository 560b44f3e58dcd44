package com.gardarix.itech.pt.gui.colorman;

import com.gardarix.itech.pt.color.SpotColor;

import java.awt.Color;
import java.awt.Component;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Spot Color table cell renderer
 * 
 */
public class SpotColorTablePatchRenderer extends DefaultTableCellRenderer
{

	/* (non-Javadoc)
	 * @see javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) 
	{
		// let super set defaults based on selected
		Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		// A null cell keeps the default rendering from super, text included, with no colour patch
		// applied.
		if (value == null)
		{
			return component;
		}
		
		// Any value that is neither a Color nor null is cast to String, so other types throw
		// ClassCastException here.
		Color color = (value instanceof Color) ? (Color)value : rgbStringToColor((String)value);
		component.setBackground(color);

		// Clearing the text leaves only the background colour visible as the patch.
		if (component instanceof JLabel)
		{
			((JLabel)component).setText("");
			
			if (isSelected)
			{
				((JLabel)component).setBorder(BorderFactory.createLineBorder(Color.BLUE));
			}
		}
		
		return component;
	}
	
	
	/**
	 * Convert and rgb string to a swing color
	 * 
	 * @param rgb
	 * @return
	 */
	private static Color rgbStringToColor(String rgb)
	{
		// Null or empty input and a parse yielding no entries both render as black.
		TreeMap spotColors = null;
	
		// check for null or enpty
		if (rgb == null || rgb.length() == 0)
		{
			return Color.BLACK;
		}
		
		// parse string into a spot color
		spotColors = SpotColor.parseRgb(rgb);
		if (spotColors.size() > 0)
		{
			// Only the colour under the first key in the map's sort order is shown; any further
			// parsed colours are ignored.
			return (Color)spotColors.get(spotColors.firstKey());
		}
		
		return Color.BLACK;
	}
}
