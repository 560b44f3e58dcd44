/*
 * Renders the calibration-date column: a Long is shown as an MM/dd/yyyy date, a zero or negative
 * Long as "Uncalibrated", and any other value is passed unchanged to the default renderer.
 */
package com.gardarix.itech.pt.gui.colorman;

import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Calibration date table cell renderer 
 * 
 */
final class TargetDateRenderer extends DefaultTableCellRenderer
{

	/* (non-Javadoc)
	 * @see javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) 
	{
		if (value instanceof Long)
		{
			long clbDate = ((Long)value).longValue();
			
			// Zero or negative means the target was never calibrated; for example 0L shows
			// "Uncalibrated" rather than the epoch date.
			if (clbDate <= 0)
			{
				return super.getTableCellRendererComponent(table, "Uncalibrated", isSelected, hasFocus, row, column);
			}
			else
			{
				// The Long is read as epoch milliseconds by new Date.
				SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
				return super.getTableCellRendererComponent(table, dateFormat.format(new Date(clbDate)), isSelected, hasFocus, row, column);
			}
		}
		
		return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	}
}
