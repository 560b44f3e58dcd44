/*
 * Stand-in for the printer's SDK (com.storkgroup.sdi), which cannot be had. It holds only the
 * members that the project's printer driver calls, written from those callers.
 */
package com.storkgroup.sdi.property;

/** Reads a property's value as one type. */
public class PropertyUtilities {
    private PropertyUtilities() {}

    /** Returns the value's text, or null if the property has no value. */
    public static String getValueAsString(IProperty pProperty) {
        Object value = pProperty.getValue();
        return (value == null) ? null : value.toString();
    }

    public static double getValueAsDouble(IProperty pProperty) {
        Object value = pProperty.getValue();
        return (value instanceof Number) ? ((Number)value).doubleValue()
                                         : Double.parseDouble(String.valueOf(value).trim());
    }

    public static int getValueAsInt(IProperty pProperty) {
        Object value = pProperty.getValue();
        return (value instanceof Number) ? ((Number)value).intValue()
                                         : Integer.parseInt(String.valueOf(value).trim());
    }

    public static boolean getValueAsBoolean(IProperty pProperty) {
        Object value = pProperty.getValue();
        return (value instanceof Boolean) ? ((Boolean)value).booleanValue()
                                          : Boolean.valueOf(String.valueOf(value).trim()).booleanValue();
    }

    /** Returns the value as an array of strings; a single value gives an array of one. */
    public static String[] getValueAsStringArray(IProperty pProperty) {
        Object value = pProperty.getValue();
        if (value == null)
            return new String[0];
        if (value instanceof Object[]) {
            Object[] values = (Object[])value;
            String[] strings = new String[values.length];
            for (int i = 0; i < values.length; i++)
                strings[i] = String.valueOf(values[i]);
            return strings;
        }
        return new String[] {value.toString()};
    }
}
