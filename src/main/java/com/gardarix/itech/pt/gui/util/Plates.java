package com.gardarix.itech.pt.gui.util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Object representation of a collection of plates
 */
public class Plates implements Serializable
{
	/** The current plate */
	private Plate currentPlate = null;

	/** The plates */
	private Map plates = new HashMap();

	/**
	 * Creates a new empty Plates object
	 */
	public Plates()
	{
		// left blank
	}

	/**
	 * Create a clone of the given Plates
	 * 
	 * @param other the Plates to clone
	 */
	public Plates(Plates other)
	{
		this();

		for (Iterator iterator = other.getLayers().iterator(); iterator.hasNext(); )
		{
			int layer = ((Integer)iterator.next()).intValue();

			// Each plate is deep-copied. The current plate, however, stays the other object's
			// instance, and it is set on every pass instead of once.
			addPlate(layer, new Plate(other.getPlate(layer)));

			setCurrentPlate(other.getCurrentPlate());
		}
	}

	/**
	 * Adds the plates
	 * 
	 * @param layer the layer
	 * @param plate the plate
	 */
	public void addPlate(int layer, Plate plate)
	{
		plates.put(new Integer(layer), plate);
	}

	/**
	 * Determine whether the given object is equal to this object
	 * 
	 * @param o the object
	 * @return <code>true</code> if equal, <code>false</code> otherwise
	 */
	public boolean equals(Object o)
	{
		if (!(o instanceof Plates))
			return false;

		Plates other = (Plates)o;

		// Equal counts plus matching plates per layer of this object imply the same layers.
		// currentPlate is ignored.
		if (getPlateCount() != other.getPlateCount())
			return false;

		for (Iterator iterator = getLayers().iterator(); iterator.hasNext(); )
		{
			int layer = ((Integer)iterator.next()).intValue();

			Plate plate = getPlate(layer);
			Plate otherPlate = other.getPlate(layer);

			// If other lacks this layer, otherPlate is null and equals returns false.
			if (!plate.equals(otherPlate))
				return false;
		}

		return true;
	}

	/**
	 * Returns the current plate
	 * 
	 * @return the plate
	 */
	public Plate getCurrentPlate(){
		return currentPlate;
	}

	/**
	 * Returns the enabled plates contained in this object
	 * 
	 * @return the enabled plates
	 */
	public Set getEnabledPlates()
	{
		Set enabled = new HashSet();

		for (Iterator iterator = getLayers().iterator(); iterator.hasNext(); )
		{
			int layer = ((Integer)iterator.next()).intValue();

			Plate plate = getPlate(layer);

			if (!plate.isIgnorePlateEnabled())
				enabled.add(plate);
		}

		return enabled;
	}

	/**
	 * Gets the layer for the given plate
	 * 
	 * @param p the plate
	 * @return the layer, or -1 if the plate is not contained
	 */
	public int getLayer(Plate p){

		// Matching uses Plate.equals, so an equal copy is found too. With duplicates, whichever
		// key the hash order gives first wins.
		Integer keys[] = (Integer[])plates.keySet().toArray(new Integer[0]);

		for (int i=0; i<keys.length; i++)
			if (((Plate)plates.get(keys[i])).equals(p))	
				return keys[i].intValue();

		return -1;
	}

	/**
	 * Returns the Set of layers - or keys - that contain plates
	 * 
	 * @return the layers
	 */
	public Set getLayers(){
		// Returns the live key set of the map, and removing from it removes plates.
		return plates.keySet();
	}

	/**
	 * Returns the plate for the given index
	 * 
	 * @param index the index of the plate
	 * @return the plate
	 */
	public Plate getPlate(int index){
		return (Plate)plates.get(new Integer(index));
	}

	/**
	 * Gets the number of plates 
	 * 
	 * @return the plate count
	 */
	public int getPlateCount()
	{
		return plates.size();
	}

	/**
	 * Generate a hashcode for the given Plates
	 * 
	 * @return the hashcode
	 */
	public int hashCode()
	{
		int hashcode = 11;

		for (Iterator iterator = getLayers().iterator(); iterator.hasNext(); )
		{
			int layer = ((Integer)iterator.next()).intValue();

			Plate plate = getPlate(layer);

			// Iteration follows HashMap order. Equal maps of Integer keys iterate alike, so equal
			// Plates hash alike.
			hashcode = 17 * hashcode + plate.hashCode();
		}

		return hashcode;
	}

	/**
	 * Sets the current plate
	 * 
	 * @param p the current plate
	 */
	public void setCurrentPlate(Plate p){
		currentPlate = p;
	}

	/**
	 * Sets the specified plate for the given index
	 * 
	 * @param index the index
	 * @param plate the plate
	 */
	public void setPlate(int index, Plate plate){
		plates.put(new Integer(index), plate);
	}

	/**
	 * Return the String representation of the given Plates
	 * 
	 * @return the String representation
	 */
	public String toString()
	{
		StringBuffer plateNames = new StringBuffer("");
		int index=1;
		int totalSize = getLayers().size();

		for (Iterator iterator = getLayers().iterator(); iterator.hasNext(); )
		{
			int layer = ((Integer)iterator.next()).intValue();

			// The comma is left off after the last entry.
			if (index < totalSize)
				plateNames.append("layer ").append(layer).append(" plate=").append(getPlate(layer)).append(", ");
			else
				plateNames.append("layer ").append(layer).append(" plate=").append(getPlate(layer));

			index++;
		}

		StringBuffer buf = new StringBuffer("Plates[");

		buf.append("current plate=");
		buf.append(currentPlate);
		buf.append(", ");
		buf.append("("+plateNames.toString()+")");
		buf.append("]");

		return buf.toString();
	}
}
