package com.gardarix.itech.pt.gui.widget;

import com.gardarix.itech.pt.gui.workman.UnitConverter;
import com.gardarix.itech.pt.logging.Logger;
import com.gardarix.itech.pt.text.UnitsFormatter;
import com.gardarix.itech.pt.util.PropertyManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * This class holds TOLERANCE parameters for the UnitConverterPanel object
 * @see UnitConverterPanel
 */

public class UnitConverterPanelParameters
{
        // Holds the maximum and minimum values allowed
    private double maxValue;
    /**
     * The bounds count only while their unit string is non-empty. unsetMin and unsetMax clear just
     * the unit string, so an old number can remain here.
     */
    private double minValue;
        // Holds the units the minimum and maximum values are represented in
    private String maxType   = "";
    /**
     * An empty string means "no bound". Every range check tests length() > 0 on these before
     * comparing values.
     */
    private String minType   = "";
        // Holds the  the default units the value is represented in
    private double defaultValue;
    private String defaultType;
        // holds all the unit types
    private Vector unitTypes;
        // holds the precision for each unit Type
    private Map unitPrecisions;
        // holds the increments for each unit Type
    private Map increments;

        /**
         * Creates the UnitConverterPanelParameters
         * @param defaultNumber the default value
         * @param defaultUnitType the default units
         * @param unitTypes the units to use
         */
    public UnitConverterPanelParameters(double defaultNumber, String defaultUnitType,
                                        Vector unitTypes) throws IllegalArgumentException
    {
        this.defaultValue = defaultNumber;
        this.defaultType = defaultUnitType;
        // defaultType is assigned first because verifyUnitTypes requires the vector to contain it.
        // It throws IllegalArgumentException if the default unit is absent or any unit is
        // unsupported.
        this.unitTypes = verifyUnitTypes(unitTypes);
        this.unitPrecisions = new HashMap();
        this.increments = new HashMap();
        for (int loop = 0; loop < this.unitTypes.size(); loop++)
        {
            // Each unit starts with precision 2 and increment 0.1. These match the fallbacks used
            // by getPrecision and getIncrement.
            this.unitPrecisions.put(this.unitTypes.get(loop), new Integer(2));
            this.increments.put(this.unitTypes.get(loop), new Double(.1));
        }
    }

        /**
         * Creates the UnitConverterPanelParameters
         * @param defaultNumber the default value
         * @param defaultUnitType the default units
         * @param unitTypes the units to use
         * @param unitPrecisions a map of unitTypes to Integer objects with the precision of those units
         */
    public UnitConverterPanelParameters(double defaultNumber, String defaultUnitType,
                                        Vector unitTypes, Map unitPrecisions) throws IllegalArgumentException
    {
        this.defaultValue = defaultNumber;
        this.defaultType = defaultUnitType;
        this.unitTypes = verifyUnitTypes(unitTypes);
        // The caller's map is kept as given. Units missing from it get precision 2 from
        // getPrecision.
        this.unitPrecisions = unitPrecisions;
        this.increments = new HashMap();
        for (int loop = 0; loop < this.unitTypes.size(); loop++)
        {
            this.increments.put(this.unitTypes.get(loop), new Double(.1));
        }
    }

        /**
         * Returns the unit type that the default value is represented in
         * @return the default type
         */
    public String getDefaultType()
    {
        return defaultType;
    }

        /**
         * Returns the default value
         * @return the default value
         */
    public double getDefaultValue()
    {
        return defaultValue;
    }

        /**
         * Returns the increment for the given unit type
         * @param unitName the name of the unit type
         * @return the increment for that unit type
         */
    public double getIncrement(String unitName)
    {
        // Falls back to 0.1 for units without an entry, for example after setIncrements is given a
        // map that covers only some units.
        Object re_obj = this.increments.get(unitName);
        if (re_obj!=null)
            return ((Double)re_obj).doubleValue();

        return .1;
    }
        /**
         * Returns the unit type that the maximum value is represented in
         * @return the maximum type
         */
    public String getMaxType()
    {
        return maxType;
    }

        /**
         * Returns the maximum allowable value
         * @return the maximum value
         */
    public double getMaxValue()
    {
        return maxValue;
    }

        /**
         * Returns the unit type that the minimum value is represented in
         * @return the minimum type
         */
    public String getMinType()
    {
        return minType;
    }

        /**
         * Returns the minimum allowable value
         * @return the minimum value
         */
    public double getMinValue()
    {
        return minValue;
    }

        /**
         * Returns the number of digits after the decimal point
         * @return the precision
         */
    public int getPrecision(String unitName)
    {
        // Falls back to 2 digits for units the precision map does not cover.
        Object re_obj = this.unitPrecisions.get(unitName);
        if (re_obj!=null)
            return ((Integer)re_obj).intValue();

        return 2;
    }

        /**
         * Returns all the units to use in the UnitConverterPanel
         * @return the unit types
         */
    public Vector getUnitTypes()
    {
        return unitTypes;
    }

        /**
         * Reads the default units from a property value in the format
         * <number><units>.
         * @param propman PropertyManager containing the values to process
         * @param propertyName the name of the property to process
         */
    public UnitConverterPanelParameters loadDefaultUnits(PropertyManager propman, String propertyName)
    {
        String propertyValue = propman.getProperty(propertyName,null);

        if (propertyValue!=null)
        {
            // The whole string must match: an optional minus sign, a number with a decimal point
            // and at least one digit after it, then word characters with no space between.
            // "-1.5mm" matches, but "2mm" and "1.5 mm" do not, so those leave the defaults
            // untouched.
            Pattern p2 = Pattern.compile("\\A(\\-?\\d*\\.\\d+)(\\w+)");
            Matcher m2 = p2.matcher(propertyValue);
            if (m2.matches())
            {
                try
                {
                    // Only the unit part is used here; the number in the property is ignored. A
                    // lookup failure is logged at debug level and leaves defaultType unchanged.
                    defaultType = UnitsFormatter.getFullWord(m2.group(2));
                }
                catch (Exception e)
                {
                    new Logger("UnitConverterPanelParameters").debug(e);
                }
            }
        }

        return this;
    }

        /**
         * Reads the default value and units from a property value in the
         * format <number><units>.
         * @param propman PropertyManager containing the values to process
         * @param propertyName the name of the property to process
         */
    public UnitConverterPanelParameters loadDefaults(PropertyManager propman, String propertyName)
    {
        String propertyValue = propman.getProperty(propertyName,null);

        if (propertyValue!=null)
        {
            Pattern p2 = Pattern.compile("\\A(\\-?\\d*\\.\\d+)(\\w+)");
            Matcher m2 = p2.matcher(propertyValue);
            if (m2.matches())
            {
                try
                {
                    // The value is stored before the unit is looked up. If getFullWord throws,
                    // defaultValue already holds the new number while defaultType keeps its old
                    // unit.
                    defaultValue = Double.parseDouble(m2.group(1));
                    defaultType = UnitsFormatter.getFullWord(m2.group(2));
                }
                catch (Exception e)
                {
                    new Logger("UnitConverterPanelParameters").debug(e);
                }
            }
        }

        return this;
    }

        /**
         * Sets the map of increments
         * @param increments the increments, a map of unit types to Double objects with the increment value
         */
    public UnitConverterPanelParameters setIncrements(Map increments)
    {
        this.increments = increments;
        return this;
    }

        /**
         * Sets the maximum value and units
         * @param maxValue the maximum acceptable value
         * @exception IllegalArgumentException Thrown if illegal argument(s) passed in
         */
    public UnitConverterPanelParameters setMax(double maxValue) throws IllegalArgumentException
    {
        // The new maximum is compared directly with minValue, without converting between minType
        // and defaultType.
        if(minType.length() > 0 && minValue > maxValue)
            throw new IllegalArgumentException("The maximum value of " + maxValue + " " + defaultType + " is less than the current minimum value of " + minValue + " " + minType);
        this.maxValue  = maxValue;
        // A numeric maximum is always taken to be in the current default unit.
        this.maxType   = defaultType;
        return this;
    }


        /**
         * Parses values in the format <number><space><units>. Case
         * insensitive; the value must not be less than the current minimum.
         * @param maxSpec String specifying maximum value, number followed by units
         * @exception IllegalArgumentException Thrown if illegal argument(s) passed in
         */
    public UnitConverterPanelParameters setMax(String maxSpec) throws IllegalArgumentException
    {
        // No sign is allowed. The decimal point is optional, spaces may separate the number and
        // the unit, and the unit is letters only. find() anchored with \A ignores trailing text,
        // so "10 in extra" reads as 10 in.
        Pattern p2 = Pattern.compile("\\A(\\d*\\.?\\d+)(\\s*)([a-zA-Z]*)");
        Matcher m2 = p2.matcher(maxSpec);

        if (m2.find())
        {
            for (int loop = 0; loop < unitTypes.size(); loop++)
            {
                // The unit is accepted as either the full unit name or its abbreviation, compared
                // without regard to case.
                if (m2.group(3).equalsIgnoreCase((String)unitTypes.get(loop))
                    || m2.group(3).equalsIgnoreCase(UnitsFormatter.getAbbreviation((String)unitTypes.get(loop))))
                {
                    double newMax = Double.parseDouble(m2.group(1));
                    String newMaxType = (String)unitTypes.get(loop);

                    // The maximum is converted into the minimum's unit so bounds in different
                    // units can be compared. For example, a max of 1 in becomes 25.4 mm, which
                    // passes against a min of 20 mm.
                    if(minType.length() > 0 && UnitConverter.convert(newMax,newMaxType,minType) < minValue)
                        throw new IllegalArgumentException("The maximum value of " + maxSpec + " is less than the current minimum value of " + minValue + " " + minType);
                    maxValue = newMax;
                    maxType  = newMaxType;
                    return this;
                }
            }
        }
        // Reached when the text does not parse, or when its unit is not one of unitTypes.
        throw new IllegalArgumentException("The maximum value " + maxSpec + " is not in the proper format");

    }

        /**
         * Sets the minimum value and units
         * @param minValue the minimum acceptable value
         * @exception IllegalArgumentException Thrown if illegal argument(s) passed in
         */
    public UnitConverterPanelParameters setMin(double minValue) throws IllegalArgumentException
    {
        // As with setMax(double), no unit conversion is applied before comparing.
        if(maxType.length() > 0 && minValue > maxValue)
            throw new IllegalArgumentException("The minimum value of " + minValue + defaultType + " is greater than the current maximum value of " + maxValue + " " + maxType);
        this.minValue = minValue;
        this.minType  = defaultType;
        return this;
    }

        /**
         * Parses values in the format <number><space><units>. Case
         * insensitive; the value must not be greater than the current maximum.
         * @param minSpec String specifying minimum value, number followed by units
         * @exception IllegalArgumentException Thrown if illegal argument(s) passed in
         */
    public UnitConverterPanelParameters setMin(String minSpec) throws IllegalArgumentException
    {
        Pattern p2 = Pattern.compile("\\A(\\d*\\.?\\d+)(\\s*)([a-zA-Z]*)");
        Matcher m2 = p2.matcher(minSpec);

        if (m2.find())
        {
            for (int loop = 0; loop < unitTypes.size(); loop++)
            {
                if (m2.group(3).equalsIgnoreCase((String)unitTypes.get(loop))
                    || m2.group(3).equalsIgnoreCase(UnitsFormatter.getAbbreviation((String)unitTypes.get(loop))))
                {
                    double newMin = Double.parseDouble(m2.group(1));
                    String newMinType = (String)unitTypes.get(loop);
                    // The minimum is converted into the maximum's unit before comparing, mirroring
                    // setMax(String).
                    if(maxType.length() > 0 && UnitConverter.convert(newMin,newMinType,maxType) > maxValue )
                        throw new IllegalArgumentException("The minimum value of " + minSpec + " is greater than the current maximum value of " + maxValue + " " + maxType);
                    minValue = newMin;
                    minType  = newMinType;
                    return this;
                }
            }
        }
        throw new IllegalArgumentException("The minimum value " + minSpec + " is not in the proper format");

    }


        /**
         * Sets the minimum and maximum values in the default units
         * @param minValue the minimum acceptable value
         * @param maxValue the maximum acceptable value
         * @exception IllegalArgumentException Thrown if illegal argument(s) passed in
         */
    public UnitConverterPanelParameters setMinMax(double minValue, double maxValue) throws IllegalArgumentException
    {
        // The comparison is strict, so equal minimum and maximum values are rejected. Both bounds
        // take the default unit.
        if(maxValue > minValue)
        {
            this.maxValue = maxValue;
            this.minValue = minValue;
            this.maxType  = defaultType;
            this.minType  = defaultType;

            return this;
        }
        else
            throw new IllegalArgumentException("The maximum value of " + maxValue + " " + defaultType + " must be greater than the minimum value of " + minValue + " " + defaultType);
    }

        /**
         * Parses values in the format <number><space><units>. Case
         * insensitive; the maximum must be greater than the minimum.
         * @param minSpec String specifying minimum value, number followed by units
         * @param maxSpec String specifying maximum value, number followed by units
         * @exception IllegalArgumentException Thrown if illegal argument(s) passed in
         */
    public UnitConverterPanelParameters setMinMax(String minSpec, String maxSpec) throws IllegalArgumentException
    {
        Pattern p2 = Pattern.compile("\\A(\\d*\\.?\\d+)(\\s*)([a-zA-Z]*)");
        Matcher m2 = p2.matcher(maxSpec);
        Matcher m3 = p2.matcher(minSpec);
        boolean maxError = true;
        boolean minError = true;


        // Both specs are parsed before either is validated. When both are malformed, the maximum's
        // format error is the one reported.
        if (m2.find())
        {
            for (int loop = 0; loop < unitTypes.size(); loop++)
            {
                if (m2.group(3).equalsIgnoreCase((String)unitTypes.get(loop))
                    || m2.group(3).equalsIgnoreCase(UnitsFormatter.getAbbreviation((String)unitTypes.get(loop))))
                {
                    maxValue = Double.parseDouble(m2.group(1));
                    maxType  = (String)unitTypes.get(loop);
                    maxError = false;
                }
            }
        }
        if (m3.find())
        {
            for (int loop = 0; loop < unitTypes.size(); loop++)
            {
                if (m3.group(3).equalsIgnoreCase((String)unitTypes.get(loop))
                    || m3.group(3).equalsIgnoreCase(UnitsFormatter.getAbbreviation((String)unitTypes.get(loop))))
                {
                    minValue = Double.parseDouble(m3.group(1));
                    minType  = (String)unitTypes.get(loop);
                    minError = false;
                }
            }
        }

        if(maxError)
            throw new IllegalArgumentException("The maximum value " + maxSpec + " is not in the proper format");
        if(minError)
            throw new IllegalArgumentException("The minimum value " + minSpec + " is not in the proper format");

        // else two valid strings were passed in

        double maxComp = UnitConverter.convert(maxValue,maxType,minType);

        // A maximum equal to the minimum after conversion is rejected, consistent with
        // setMinMax(double, double).
        if(maxComp > minValue)
        {
            return this;
        }
        else
            throw new IllegalArgumentException("The maximum value of " + maxSpec + " must be greater than the minimum value of " + minSpec );

    }

        /**
         * Disables the maximum value
         */
    public UnitConverterPanelParameters unsetMax()
    {
        // maxValue is kept; clearing the unit alone disables the bound.
        this.maxType   = "";
        return this;
    }

        /**
         * Disables the maximum and minimum value
         */
    public UnitConverterPanelParameters unsetMaxMin()
    {
        this.maxType   = "";
        this.minType   = "";
        return this;
    }

        /**
         * Disables the minimum value
         */
    public UnitConverterPanelParameters unsetMin()
    {
        this.minType   = "";
        return this;
    }

        /**
         * Checks that all the unit types are valid and contain the default type
         * @param vec a Vector of unit description Strings
         * @return the given Vector
         * @exception IllegalArgumentException Thrown if a unit is unsupported or the default type is missing
         */
    private Vector verifyUnitTypes(Vector vec) throws IllegalArgumentException
    {
        // Only length units are accepted in the unit list.
        if(UnitConverter.verifyLengthUnits(vec))
        {
            if(vec.contains(defaultType))
            {
                return vec;
            }
            else
                throw new IllegalArgumentException(defaultType + " is not one of the following units: " + vec);
        }
        else
            throw new IllegalArgumentException("Unsupported unit specified among " + vec);
    }
}
