/*
 * Pairs each unit's abbreviation with its full name. Interface fields are implicitly public static
 * final, and UnitsFormatter maps each abbreviation to the full word of the same unit in the other
 * group.
 */
package com.gardarix.itech.pt.text;

public interface Units
{
	// Abbreviations:
	String POINTS_ABBR   = "pt";
	String MM_ABBR       = "mm";
	String CM_ABBR       = "cm";
	String IN_ABBR       = "in";
	String FEET_ABBR     = "ft";
	String METERS_ABBR   = "m";
	String PERCENT_ABBR  = "%";
	String LITRE_ABBR    = "L";
	String GALLON_ABBR   = "gal";

	// Full words:
	final String POINTS    = "Points";
	final String MILLIMETERS = "Millimeters";
	final String CENTIMETERS = "Centimeters";
	final String INCHES    = "Inches";
	final String FEET      = "Feet";
	final String METERS    = "Meters";
	final String PERCENT   = "Percent";
	final String LITRE     = "Litre";
	final String GALLON    = "Gallon";
}
