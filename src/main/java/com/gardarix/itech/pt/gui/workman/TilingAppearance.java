/*
 * Holds the colors used to draw tiles, overlaps and underlaps as class-wide state backed by the
 * property store. The static initializer loads them once, and falls back to red, light gray and
 * yellow when nothing is stored. Each setter updates the cached color and writes its text form
 * back to the store. Restoring factory settings resets the whole property group and then reloads
 * all three colors.
 */
package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.gui.util.ColorParser;
import com.gardarix.itech.pt.util.PropertyManager;

import java.awt.Color;

/**
 * Abstracts the I/O of colors used in TilingPreview instances.
 */
public class TilingAppearance {

    private static Color tileColor;
    private static Color overlapColor;
    private static Color underlapColor;
    private static PropertyManager manager = PropertyManager.getInstance();

    /**
     * Group name passed to the property store when restoring factory settings; the three keys
     * below share it as their prefix.
     */
    private static final String PROPS_GROUP = "TilingAppearance";

    private static final String TILING_COLOR = "TilingAppearance.color";
    private static final String TILING_OVERLAP_COLOR = "TilingAppearance.overlapColor";
    private static final String TILING_UNDERLAP_COLOR = "TilingAppearance.underlapColor";

    static {
        // Read color properties from the property manager and initialize fields.
        load();
    }

    /**
     * The private constructor leaves the class usable only through its static members.
     */
    private TilingAppearance() {
        super();
    }

    public static Color getOverlapColor() {
        return overlapColor;
    }

    public static Color getTileColor() {
        return tileColor;
    }

    public static Color getUnderlapColor() {
        return underlapColor;
    }

    public static boolean isFactorySettingsAvailable() {
        return manager.isFactorySettingsAvailable();
    }

    /**
     * Each property is read as text, falling back to the formatted default color, and is then
     * parsed back into a Color.
     */
    private static void load() {
        tileColor = ColorParser.parseColor(manager.getProperty(TILING_COLOR, ColorParser.formatColor(Color.RED)));
        overlapColor = ColorParser.parseColor(manager.getProperty(TILING_OVERLAP_COLOR, ColorParser.formatColor(Color.LIGHT_GRAY)));
        underlapColor = ColorParser.parseColor(manager.getProperty(TILING_UNDERLAP_COLOR, ColorParser.formatColor(Color.YELLOW)));
    }

    public static void restoreFactorySettings() {
        manager.restoreFactorySettings(PROPS_GROUP);
        // The reload is needed because the fields cache the colors; without it the getters would
        // keep returning the colors from before the restore.
        load();
    }

    /**
     * The cached field and the stored property are set together, so later reads and the next load
     * agree.
     */
    public static void setOverlapColor(Color overlapColor) {
        TilingAppearance.overlapColor = overlapColor;
        manager.setProperty(TILING_OVERLAP_COLOR, ColorParser.formatColor(overlapColor));
    }

    public static void setTileColor(Color tileColor) {
        TilingAppearance.tileColor = tileColor;
        manager.setProperty(TILING_COLOR, ColorParser.formatColor(tileColor));
    }

    public static void setUnderlapColor(Color underlapColor) {
        TilingAppearance.underlapColor = underlapColor;
        manager.setProperty(TILING_UNDERLAP_COLOR, ColorParser.formatColor(underlapColor));
    }

    public String toString() {
        StringBuffer string = new StringBuffer("TilingAppearance[");
        string.append("tile color: ").append(ColorParser.formatColor(tileColor));
        string.append(", overlap color: ").append(ColorParser.formatColor(overlapColor));
        string.append(", underlap color: ").append(ColorParser.formatColor(underlapColor));
        string.append("]");
        return string.toString();
    }
}
