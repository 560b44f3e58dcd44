/*
 * Converts between unit full words and abbreviations from Units using two mirror-image chains of
 * exact, case-sensitive string comparisons; implementing Units lets the constants be used
 * unqualified.
 */
package com.gardarix.itech.pt.text;

public class UnitsFormatter implements com.gardarix.itech.pt.text.Units
{
	/**
	 * Calls equals on the argument, so a null fullword throws NullPointerException; "Inches"
	 * returns "in", while "inches" matches nothing and ends in the IllegalArgumentException.
	 */
	public static String getAbbreviation(final String fullword)
	{
		if (fullword.equals(POINTS))
		{
			return POINTS_ABBR;
		}
		else if (fullword.equals(MILLIMETERS))
		{
			return MM_ABBR;
		}
		else if (fullword.equals(CENTIMETERS))
		{
			return CM_ABBR;
		}
		else if (fullword.equals(INCHES))
		{
			return IN_ABBR;
		}
		else if (fullword.equals(FEET))
		{
			return FEET_ABBR;
		}
		else if (fullword.equals(METERS))
		{
			return METERS_ABBR;
		}
		else if (fullword.equals(PERCENT))
		{
			return PERCENT_ABBR;
		}
		else if (fullword.equals(LITRE))
		{
			return LITRE_ABBR;
		}
		else if (fullword.equals(GALLON))
		{
			return GALLON_ABBR;
		}
		else
		{
			throw new IllegalArgumentException(
				"The units '" + fullword + "' is illegal.");
		}
	}

	/**
	 * Inverse of getAbbreviation, so "gal" returns "Gallon"; a null abbr throws
	 * NullPointerException and any unknown string throws IllegalArgumentException.
	 */
	public static String getFullWord(final String abbr)
	{
		if (abbr.equals(POINTS_ABBR))
		{
			return POINTS;
		}
		else if (abbr.equals(MM_ABBR))
		{
			return MILLIMETERS;
		}
		else if (abbr.equals(CM_ABBR))
		{
			return CENTIMETERS;
		}
		else if (abbr.equals(IN_ABBR))
		{
			return INCHES;
		}
		else if (abbr.equals(FEET_ABBR))
		{
			return FEET;
		}
		else if (abbr.equals(METERS_ABBR))
		{
			return METERS;
		}
		else if (abbr.equals(PERCENT_ABBR))
		{
			return PERCENT;
		}
		else if (abbr.equals(LITRE_ABBR))
		{
			return LITRE;
		}
		else if (abbr.equals(GALLON_ABBR))
		{
			return GALLON;
		}
		else
		{
			throw new IllegalArgumentException(
				"The abbreviation '" + abbr + "' is illegal.");
		}
	}
}
