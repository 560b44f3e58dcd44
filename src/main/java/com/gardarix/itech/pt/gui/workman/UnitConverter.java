package com.gardarix.itech.pt.gui.workman;

import java.util.Vector;

/**
 * The <code>UnitConverter</code> is a class that converts
 * units of measure among length (feet, meter, centimeters, etc) and percent.
 * Note: The percent isn't a length unit, but the class supports it as it can be
 * used internally.
 * 
 */
/** A static class for converting units of measurement. */
public class UnitConverter {

    //	 - Assuming [1 inch = 2.54 cm] then, [2.54 cm = 72 points]

    private static final double CENTIMETERS_PER_INCH = 2.54;
    /**
     * At 72 points per inch, 1 pt is 2.54 / 72, about 0.0353 cm.
     */
    private static final double POINTS_PER_INCH      = 72;
    private static final double LITRES_PER_GALLON = 3.785412;
    
    /** 
     * Converts length "value" in the string format [num][unit] into centimeters.
     */
    public static double convertToCentimeters(String value) throws NumberFormatException {
        // The input is lower-cased first, so "12 CM" and "12cm" both parse.
        value = value.trim().toLowerCase();
        // Order matters: "mm" must be tested before "m", or "5mm" would try to parse "5m" as a
        // number.
        if (value.endsWith("pt")) { 
        	// indexOf finds the first match, so for "2ptpt" the text parsed is "2", which still
        	// parses.
        	return convertFromPoints(Double.parseDouble(value.substring(0, value.indexOf("pt")))); 
        } 
        else if (value.endsWith("cm")) { 
        	return Double.parseDouble(value.substring(0, value.indexOf("cm"))); 
        } 
        else if (value.endsWith("in")) { 
        	return convertFromInches (Double.parseDouble(value.substring(0, value.indexOf("in")))); 
        } 
        else if (value.endsWith("ft")) { 
        	return convertFromFeet   (Double.parseDouble(value.substring(0, value.indexOf("ft"))));
        }
        else if (value.endsWith("mm")) { 
        	return convertFromMillimeters   (Double.parseDouble(value.substring(0, value.indexOf("mm"))));
        }
        else if (value.endsWith("m")) { 
        	return convertFromMeters   (Double.parseDouble(value.substring(0, value.indexOf("m"))));
        }
        else {
        	// With no suffix, the number is passed to ScaleAppearance for conversion, so its unit
        	// comes from there.
        	return ScaleAppearance.convertToCentimeters  (Double.parseDouble(value));
        }
    }



	/** Converts feet into centimeters. */
	public static double convertFromFeet(double feet) {
		// 1 ft = 12 in = 30.48 cm.
		return feet * 12 * CENTIMETERS_PER_INCH;
	}

	/** Converts inches into centimeters. */
	public static double convertFromInches(double inches) {
		return inches * CENTIMETERS_PER_INCH;
	}

	/** Converts points into centimeters. */
	public static double convertFromPoints(double points) {
		return points / POINTS_PER_INCH * CENTIMETERS_PER_INCH;
	}

	/** Converts meters into centimeters. */
	public static double convertFromMeters(double meters) {
		return meters * 100;
	}

	/** Converts millimeters into centimeters. */
	public static double convertFromMillimeters(double millimeters) {
		return millimeters / 10;
	}

	/** Converts percent into centimeters. */
	public static double convertFromPercent(double percent, double margin) {
		// The percent is taken of the margin; 50 percent of 20 cm gives 10 cm.
		return percent * (margin / 100);
	}

	/* Converts units into centimeters. */
	public static double convertToCentimeters(double value, String units, double margins) {
		// Full names and short forms are matched with case; "centimeters" is rejected here even
		// though the string parser accepts lower case.
		if (units.equals("Centimeters") || units.equals("cm"))
			return value;
		else if (units.equals("Inches") || units.equals("in"))
			return convertFromInches(value);
		else if (units.equals("Feet") || units.equals("ft"))
			return convertFromFeet(value);
		else if (units.equals("Points") || units.equals("pt"))
			return convertFromPoints(value);
		else if (units.equals("Meters") || units.equals("m"))
			return convertFromMeters(value);
		else if (units.equals("Millimeters") || units.equals("mm"))
			return convertFromMillimeters(value);
		else if (units.equals("Percent") || units.equals("%"))
			return convertFromPercent(value, margins);
		else
			throw new IllegalArgumentException("'" + units + "' is not a valid unit.");
	}

	/** Converts centimeters into feet. */
	public static double convertToFeet(double centimeters) {
		return convertToInches(centimeters) / 12;
	}

	/** Converts centimeters into inches. */
	public static double convertToInches(double centimeters) {
		return centimeters / CENTIMETERS_PER_INCH;
	}

	/** Converts centimeters into points. */
	public static double convertToPoints(double centimeters) {
		return convertToInches(centimeters) * POINTS_PER_INCH;
	}

	/** Converts centimeters into percent. */
	public static double convertToPercent(double centimeters, double margin) {
		// A margin of zero gives infinity, or NaN when the length is also zero, instead of
		// throwing.
		return (centimeters / margin) * 100;
	}

	/** Converts centimeters into millimeters. */
	public static double convertToMillimeters(double centimeters) {
		return centimeters * 10;
	}

	/** Converts centimeters into meters. */
	public static double convertToMeters(double centimeters) {
		return centimeters / 100;
	}
	
	/* Converts values prom centimeters into units. */
	public static double convertFromCentimeters(double value, String units, double margins) {
		if (units.equals("Centimeters") || units.equals("cm"))
			return value;
		else if (units.equals("Inches") || units.equals("in"))
			return convertToInches(value);
		else if (units.equals("Feet") || units.equals("ft"))
			return convertToFeet(value);
		else if (units.equals("Points") || units.equals("pt"))
			return convertToPoints(value);
		else if (units.equals("Meters") || units.equals("m"))
			return convertToMeters(value);
		else if (units.equals("Millimeters") || units.equals("mm"))
			return convertToMillimeters(value);
		else if (units.equals("Percent") || units.equals("%"))
			return convertToPercent(value, margins);
		else
			throw new IllegalArgumentException("'" + units + "' is not a valid unit.");
	}
	
	
	/**
	 * Converts from value to newUnit.
	 * Percent is not accepted as a unit.
	 * Examples: convert(2,"in","ft") answer 1/6 ft, convert(1,"cm","m") answer 0.01 meters
	 * 
	 * @param value the value to be converted
	 * @param oldUnit current unity of the value to be converted
	 * @param newUnit the converted value will be in this unit
	 * @return converted value
	 */
	public static double convert(double value, String oldUnit, String newUnit) {
		if (oldUnit.equals("%") || oldUnit.equals("Percent") || newUnit.equals("%") || newUnit.equals("Percent")){
			throw new IllegalArgumentException("'% or 'Percent' is not a valid unit for this conversion routine.");
		}
		// Everything passes through centimetres; 2 in is 5.08 cm, which is 5.08 / 30.48 = 1/6 ft.
		// A margin of 0 is safe because percent was rejected above.
		return convertFromCentimeters(convertToCentimeters(value, oldUnit, 0), newUnit, 0);
	}
	
	/** Converts litres into gallons*/
	public static double convertToGallons(double litres){
		// 10 L / 3.785412 is about 2.64 gal.
		return (litres / LITRES_PER_GALLON);
	}
	
	/** Converts gallons into litres*/
	public static double convertFromGallons(double gallons){
		return (gallons * LITRES_PER_GALLON);
	}
	
    /** 
     * Converts a volume in the given units into litres.
     */
    public static double convertToLitres(double value, String units) {
    		if (units.equals("Gallon") || units.equals("gal"))
    			return convertFromGallons(value);
    		else if (units.equals("Litre") || units.equals("L"))
    			return value;
    		else
    			throw new IllegalArgumentException("'" + units + "' is not a valid unit.");
    }
    
	/** Converts litres into the given units. */
	public static double convertFromLitres(double value, String units) {
		if (units.equals("Gallon") || units.equals("gal"))
			return convertToGallons(value);
		else if (units.equals("Litre") || units.equals("L"))
			return value;
		else
			throw new IllegalArgumentException("'" + units + "' is not a valid unit.");

	}
	
	/** Converts value from oldUnit to newUnit. */	
	public static double convertVolume(double value, String oldUnit, String newUnit){
		double valueInL = convertToLitres(value, oldUnit);
		double newValue= convertFromLitres(valueInL, newUnit);
		return newValue;
	}

	/**
	 * Returns true for an empty vector; any element that is not a String throws
	 * ClassCastException.
	 */
	public static boolean verifyLengthUnits(Vector units){
		for (int i = 0; i < units.size(); i++) {
			String buffer = (String) units.get(i);
			// Percent and volume units are rejected, so only plain length units pass.
			if ((buffer.equals("Feet") || buffer.equals("ft") || buffer.equals("Centimeters") || buffer.equals("cm")
                    || buffer.equals("Millimeters") || buffer.equals("mm") || buffer.equals("Inches") || buffer.equals("in")
                    || buffer.equals("Meters") || buffer.equals("m")) == false)
				return false;
		}
		return true;
	}
}
