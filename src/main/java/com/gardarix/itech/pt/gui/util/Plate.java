package com.gardarix.itech.pt.gui.util;

import java.io.Serializable;

/**
 * Object representation of a plate
 */
public class Plate implements Serializable
{
	/** Whether the plate is ignored */
	private boolean ignorePlate;

	/** Index of plate */
	private int plateDataIndex;

	/** Color of plate */
	private String plateColor;

	/**
	 * Constructor with the plate data index and plate color
	 * 
	 * @param plateDataIndex the index
	 * @param plateColor the color
	 */
	public Plate(int plateDataIndex, String plateColor)
	{
		this.plateDataIndex = plateDataIndex;
		this.plateColor     = plateColor;
		this.ignorePlate    = false;
	}

	/**
	 * Create a clone of the given Plate
	 * 
	 * @param p the Plate to clone
	 */
	public Plate(Plate p)
	{
		// Copies the index, color and ignore flag. The color String is shared, not duplicated.
		this(p.plateDataIndex, p.getPlateColor());
		ignorePlate = p.isIgnorePlateEnabled();
	}

	/**
	 * Determine whether the given object is equal to this object
	 * 
	 * @param o the object
	 * @return <code>true</code> if equal, <code>false</code> otherwise
	 */
	public boolean equals(Object o)
	{
		if (!(o instanceof Plate))
			return false;

		Plate other = (Plate)o;

		// A null plateColor here throws NullPointerException, and the same applies in hashCode.
		return plateColor.equals(other.getPlateColor()) &&
				plateDataIndex == other.getPlateDataIndex() &&
				ignorePlate == other.isIgnorePlateEnabled();
	}

	/**
	 * Returns the plate color
	 * 
	 * @return the color
	 */
	public String getPlateColor(){
		return plateColor;
	}

	/**
	 * Returns the index
	 * 
	 * @return the index
	 */
	public int getPlateDataIndex(){
		return plateDataIndex;
	}

	/**
	 * Generate a hashcode for the given Plate
	 * 
	 * @return the hashcode
	 */
	public int hashCode()
	{
		// Uses the same three fields as equals, so equal plates always hash alike.
		int hashcode = 37 * 11 + (isIgnorePlateEnabled() ? 1 : 0);

		hashcode = 37 * hashcode + getPlateColor().hashCode();

		return 37 * hashcode + getPlateDataIndex();
	}

	/**
	 * Returns whether this plate should be ignored or not 
	 * 
	 * @return whether plate should be ignored or not 
	 */
	public boolean isIgnorePlateEnabled() {
		return ignorePlate;
	}

	/**
	 * Sets whether this plate should be ignored or not
	 * 
	 * @param ignorePlate whether plate should be ignored or not 
	 */
	public void setIgnorePlate(boolean ignorePlate){
		this.ignorePlate = ignorePlate;
	}

	/**
	 * Sets the color of the plate
	 * 
	 * @param plateColor the color of the plate
	 */
	public void setPlateColor(String plateColor){
		// Plates are kept in hash-based collections, for example by getEnabledPlates, and changing
		// the color there alters the hash of a plate already stored.
		this.plateColor = plateColor;
	}

	/**
	 * Return the String representation of the given Plate
	 * 
	 * @return the String representation
	 */
	public String toString()
	{
		StringBuffer buf = new StringBuffer("Plate[");

		buf.append("color=");
		buf.append(plateColor);
		buf.append(", ");

		buf.append("index=");
		buf.append(plateDataIndex);
		buf.append(", ");

		buf.append("ignore=");
		buf.append(ignorePlate);

		buf.append("]");

		return buf.toString();
	}
}
