package com.gardarix.itech.pt.gui.widget.color;

import java.awt.Point;

/**
 * Representation of the position of a color patch.
 */
public class ColorPatchPosition implements Comparable {

	/** Column index */
	private int column;

	/** Row index */
	private int row;

	/** Section number */
	private int section;

	/**
	 * Create a new ColorPatchPosition in section 0.
	 * 
	 * @param row The row
	 * @param column The column
	 */
	public ColorPatchPosition(int row, int column) {
		this(row, column, 0);
	}

	/**
	 * Creates a new ColorPatchPosition at the given row, column and section.
	 * 
	 * @param row The row
	 * @param column The column
	 * @param section The section
	 */
	public ColorPatchPosition(int row, int column, int section) {
		this.row = row;
		this.column = column;
		this.section = section;
	}

	/**
	 * Create a new ColorPatchPosition in section 0.
	 * 
	 * @param position The Point that represents the row and column.
	 */
	public ColorPatchPosition(Point position) {
		// Point.x is taken as the row and Point.y as the column.
		this(position.x, position.y, 0);
	}

	/**
	 * Create a new ColorPatchPosition.
	 * 
	 * @param position The Point that represents the row and column.
	 * @param section The section
	 */
	public ColorPatchPosition(Point position, int section) {
		this(position.x, position.y, section);
	}

	/** {@inheritDoc} */
	public int compareTo(Object obj) {
		// Orders by section, then row, then column, using getSection(), so negative sections sort
		// as 0.
		ColorPatchPosition cp = (ColorPatchPosition) obj;
		if (getSection() == cp.getSection()) {
			if (getRow() == cp.getRow()) {
				// Plain subtraction; differences beyond int range would wrap and flip the order.
				return getColumn() - cp.getColumn();
			}
			return getRow() - cp.getRow();
		}
		return getSection() - cp.getSection();
	}

	/**
	 * Whether the given object is equal to this object.
	 * @param obj The object to compare it to
	 * @return True if the two are equal Sections, Rows, and Columns
	 */
	public boolean equals(Object obj) {
		if (obj instanceof ColorPatchPosition) {
			ColorPatchPosition cp = (ColorPatchPosition) obj;
			// Compares the raw section field, while compareTo clamps negatives to 0, so -1 and 0
			// compare equal in order but not in equals.
			return cp.section == section && cp.row == row
					&& cp.column == column;
		}
		return false;
	}

	/**
	 * Gets the column
	 * 
	 * @return The column
	 */
	public int getColumn() {
		return column;
	}

	/**
	 * Gets the row
	 * 
	 * @return The row
	 */
	public int getRow() {
		return row;
	}

	/**
	 * Gets the section, or 0 if the section is less than 0.
	 * 
	 * @return The section
	 */
	public int getSection() {
		return section < 0 ? 0 : section;
	}

	/**
	 * Generates a hash code for this object.
	 * 
	 * @return The hash code of this object
	 */
	public int hashCode() {
		// Sums the hashes of the three values as doubles, so equal positions always hash alike;
		// swapped values collide.
		return new Double(section).hashCode() + new Double(row).hashCode()
				+ new Double(column).hashCode();
	}

	/**
	 * Retrieves a string representation of this object.
	 * 
	 * @return A string representation of this object
	 */
	public String toString() {
		return new StringBuffer("(").append(section).append(", ").append(
				row).append(", ").append(column).append(")").toString();
	}
}
