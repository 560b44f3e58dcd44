package com.gardarix.itech.pt.gui.colorman;

import com.gardarix.itech.pt.color.SpotColor;
import com.gardarix.itech.pt.props.ResourceManager;

import java.util.Iterator;

import javax.swing.table.AbstractTableModel;

/**
 *	A table model showing the Lab and RGB values of 
 *	a spot color for each percent. 
 */
class SpotColorTableModel extends AbstractTableModel {

	/**
	 * The spot color managed by the model.
	 */
	private SpotColor spotColor;

	/**
	 * The array of column names
	 */
	private String[] colNames = {
		getResource("table.col0"), 
		getResource("table.col1"), 
		getResource("table.col2"), 
		getResource("table.col3"), 
		getResource("table.col4")
	};
    
    /**
     * Lazily cached class handle for resource lookups, filled on the first getResource call.
     */
    static Class spotColorTableModelClass;

	/**
	 * The default constructor.
	 */
	public SpotColorTableModel() {
	}

	/**
	 * Get a class for a given name. Used for resources.
	 */
	static Class loadClass(String className) {

		try {
			return Class.forName(className);
		}
		catch(ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Get the number of columns in the table.
	 */
	public int getColumnCount() {
		return colNames.length;
	}

	/**
	 * Get the name of a column.
	 */
	public String getColumnName(int col) {
		return colNames[col];
	}

	/**
	 * Get the percent associated with row of the 
	 * spot colors.
	 */
	private Double getPercentForRow(int row) {

		// The value -1 is returned when the row is past the end of the map or no spot color is
		// set.
		Double percent = new Double(-1);
		if (spotColor != null) {

			// get the percent values and iterate over them
			Iterator iterator = spotColor.getLabMap().keySet().iterator();

			// spin through the rows
			int index = 0;
			// The row is found by walking the keys in iteration order, which is linear per cell.
			// Row order follows the map's key order; for example, row 2 is the third key.
			while(index < row && iterator.hasNext()) {
				iterator.next();
				index++;
			}
			
			// get the next one if it exists
			if (iterator.hasNext()) {
				percent = (Double) iterator.next();
			}			
		}
		return percent;
	}

	/**
	* Get the named specific resources of the panel.
	*/
	private static String getResource(String name) {

		return ResourceManager.getColorManagerResources().getResource(
			(spotColorTableModelClass != null) ? spotColorTableModelClass : 
                (spotColorTableModelClass = loadClass(
                    "com.gardarix.itech.pt.gui.colorman.SpotColorTableModel"
                )),
            name
        );
	}

	/**
	 * Get the number of rows in a model.
	 */
	public int getRowCount() {

		int rowCount = 0;
		if (spotColor != null) {
			// There is one row per percent key in the Lab map; a null color gives 0 rows.
			rowCount = spotColor.getLabMap().size();
		}
		return rowCount;
	}

	/**
	 * Get the spot color.
	 */
	public SpotColor getSpotColor() {
		return spotColor;
	}

	/**
	 * Set the spot color.
	 */
	public void setSpotColor(SpotColor spotColor) {
		this.spotColor = spotColor;
		// A full data change is fired because the row count can differ between colors.
		fireTableDataChanged();
	}
	
	/**
	 * Get the value of a cell in the table.
	 */
	public Object getValueAt(int row, int col) {

		Object value = null;
		if (spotColor != null) {
			Double percent = getPercentForRow(row);				
			// Percent is converted with intValue, so fractional keys are truncated when looking up
			// Lab or RGB, for example 12.5 becomes 12.
			switch (col) {

	            // get the percent value
				case 0: {					
					return percent;
				}

	            // get the color space values
				case 1: {
					return new Double(
						spotColor.getLab(percent.intValue()).getL()
					);
				}
				case 2: {
					return new Double(
						spotColor.getLab(percent.intValue()).getA()
					);
				}
				case 3: {
					return new Double(
						spotColor.getLab(percent.intValue()).getB()
					);
				}

	            // the rgb
				case 4: {
					// Column 4 returns the RGB value itself for the patch renderer, not a number.
					return spotColor.getRgb(percent.intValue());
				}
			}
		}
		// This is reached only for a null color or a column outside 0 to 4, and returns null.
		return value;
	}
}
