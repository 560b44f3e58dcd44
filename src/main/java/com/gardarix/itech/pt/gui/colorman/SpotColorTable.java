package com.gardarix.itech.pt.gui.colorman;

import com.gardarix.itech.pt.color.SpotColor;

import javax.swing.JTable;

/**
 * A table showing the definition of a spot color.
 */
public class SpotColorTable extends JTable {

	/**
	 * The table model
	 */
	private SpotColorTableModel model = new SpotColorTableModel();

	/**
	 * Construct a spot color table.
	 */
	public SpotColorTable() {

		// The model is set after super() so that the column model is rebuilt with the five columns
		// of SpotColorTableModel.
		super();

		// set the model
		setModel(model);

		// set the renderer for the patch column
		getColumnModel().getColumn(4).setCellRenderer(
				new SpotColorTablePatchRenderer());

	}

	/**
	 * Get the spot color associated with the table.
	 */
	public SpotColor getSpotColor() {
		return model.getSpotColor();
	}

	/**
	 * Set the spot color associated with the table.
	 */
	public void setSpotColor(SpotColor spotColor) {
		// Delegates to the model, which fires a full data change. Passing null empties the table.
		model.setSpotColor(spotColor);
	}
}
