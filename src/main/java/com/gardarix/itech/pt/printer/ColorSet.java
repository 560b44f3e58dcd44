/*
 * Holds one output type's name, mode and media. It is shown in lists by name and compared on all
 * three fields, and hashCode mixes the same three fields so equal objects hash alike.
 */
package com.gardarix.itech.pt.printer;

/**
 * ColorSet
 */
public class ColorSet
{
	private String name;
	private String mode;
	private String media;
    
	public ColorSet(String name, String mode, String media)
	{
		this.name = name;
        this.mode = mode;
        this.media = media;
	}
    
    
    public boolean equals(Object object)
    {
        if (!(object instanceof ColorSet))
        {
            return false;
        }
        
        ColorSet colorSet = (ColorSet) object;
        
        // The wizard's removeElement calls rely on this equality to find the entry being moved.
        if (name.equals(colorSet.name) && mode.equals(colorSet.mode) && media.equals(colorSet.media))
        {
            return true;
        }
        
        return false;
    }
	
    
	public String getDescription()
	{
		// For example, mode "Color" and media "Glossy" give "Color mode on Glossy media."
		return mode + " mode on " + media + " media.";
	}
	
    
	/**
	 * get Name
	 */
	public String getName()
	{
		return name;
	}
    
    
    public int hashCode()
    {
        // Folds the fields in order as ((11*17 + name)*17 + mode)*17 + media, with int overflow
        // wrapping.
        int multiplier = 17;
        int hashCode = 11;
        hashCode = multiplier * hashCode + name.hashCode();
        hashCode = multiplier * hashCode + mode.hashCode();
        hashCode = multiplier * hashCode + media.hashCode();
        
        return hashCode;
    }
    
    
	public String toString()
	{
		// JList renders entries through toString, so the lists show only the name.
		return name;
	}
}
