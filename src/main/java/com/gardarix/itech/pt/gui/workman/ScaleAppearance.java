package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.text.Units;
import com.gardarix.itech.pt.util.PropertyManager;

/**
 * ScaleAppearance is a convenience library that saves the units in which the canvas scales and
 * the layout panels show lengths. Lengths are kept in centimeters everywhere else; convert and
 * convertToCentimeters translate between centimeters and the current units.
 */
public class ScaleAppearance {

    /**
     * Shared by every canvas: one unit setting for the whole application.
     */
    private static String units;

    private static final PropertyManager manager = PropertyManager.getInstance();

    private static final String SCALE_UNITS = "ScaleAppearance.units";

    static {
        // Centimeters when the property is absent.
        units = manager.getProperty(SCALE_UNITS, Units.CENTIMETERS);
    }

    /**
     * Converts a length in centimeters into the current units, e.g. 2.54 cm gives 1 in inches.
     */
    public static double convert(double centimeters) {
        return UnitConverter.convertFromCentimeters(centimeters, units, 0);
    }

    /**
     * Converts a length in the current units into centimeters.
     */
    public static double convertToCentimeters(double value) {
        return UnitConverter.convertToCentimeters(value, units, 0);
    }

    public static String getUnits() {
        return units;
    }

    /**
     * Updates the cached units and persists them under the key that the class reads at load time.
     */
    public static void setUnits(String units) {
        // Nothing is told here; a Scale shows the new units at its next paint, as it converts
        // while painting.
        ScaleAppearance.units = units;
        manager.setProperty(SCALE_UNITS, units);
    }
}
