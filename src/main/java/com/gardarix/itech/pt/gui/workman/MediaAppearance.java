/*
 * Holds global colour and overflow-painting settings for media, kept in static fields and loaded
 * once from the shared PropertyManager when the class initialises. The keys all share the
 * "MediaAppearance." prefix, and defaults apply whenever a property is absent. Each setter updates
 * the cached value and writes its text form back to the manager. restoreFactorySettings resets
 * that key group and reloads the cache, and Media reads the fill, grid and border colours through
 * the getters when it paints.
 */
package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.gui.util.ColorParser;
import com.gardarix.itech.pt.util.PropertyManager;

import java.awt.Color;

/**
 * Defines the global appearance settings for
 * media used throughout the program via static methods.
 *
 * @see Media
 */

public class MediaAppearance {
    private static Color mediaColor;
    private static Color mediaGridColor;
    private static Color mediaBorderColor;
    private static Color mediaOverflowColor;
    private static boolean paintOverflowEnabled;

    private static final PropertyManager manager =
        PropertyManager.getInstance();
    /**
     * This prefix also names the group that restoreFactorySettings resets.
     */
    private static final String PROPS_GROUP = "MediaAppearance";
    private static final String MEDIA_COLOR =
        PROPS_GROUP + ".color";
    private static final String MEDIA_GRID_COLOR =
        PROPS_GROUP + ".gridColor";
    private static final String MEDIA_BORDER_COLOR =
        PROPS_GROUP + ".borderColor";
    private static final String MEDIA_OVERFLOW_COLOR =
        PROPS_GROUP + ".overflowColor";
    private static final String MEDIA_PAINT_OVERFLOW_ENABLED =
        PROPS_GROUP + ".paintOverflowEnabled";

    static { load(); }

    public static Color getMediaBorderColor() {
        return mediaBorderColor;
    }

    public static Color getMediaColor() {
        return mediaColor;
    }

    public static Color getMediaGridColor() {
        return mediaGridColor;
    }

    public static Color getMediaOverflowColor() {
        return mediaOverflowColor;
    }

    public static boolean isFactorySettingsAvailable() {
        return manager.isFactorySettingsAvailable();
    }

    public static boolean isPaintOverflowEnabled() {
        return paintOverflowEnabled;
    }

    /**
     * Reads each key with a default: light grey fill and grid given as colour strings, blue border
     * and red overflow formatted by ColorParser, and overflow painting on.
     */
    private static void load() {
        mediaColor = ColorParser.parseColor(
            manager.getProperty(MEDIA_COLOR, "220 220 220")
        );
        mediaGridColor = ColorParser.parseColor(
            manager.getProperty(MEDIA_GRID_COLOR, "230 230 230")
        );
        mediaBorderColor = ColorParser.parseColor(
            manager.getProperty(MEDIA_BORDER_COLOR,
                ColorParser.formatColor(Color.BLUE)
            )
        );
        mediaOverflowColor = ColorParser.parseColor(
            manager.getProperty(MEDIA_OVERFLOW_COLOR,
                ColorParser.formatColor(Color.RED)
            )
        );
        // Boolean parsing treats any value other than "true", in any case, as false.
        paintOverflowEnabled =
            new Boolean(manager.getProperty(MEDIA_PAINT_OVERFLOW_ENABLED, "true"))
                .booleanValue();
    }

    public static void restoreFactorySettings() {
        manager.restoreFactorySettings(PROPS_GROUP);
        // Reloading after the reset is needed because the getters return cached statics, which
        // would otherwise keep the old colours.
        load();
    }

    public static void setMediaBorderColor(Color mediaBorderColor) {
        MediaAppearance.mediaBorderColor = mediaBorderColor;
        manager.setProperty(MEDIA_BORDER_COLOR, ColorParser.formatColor(mediaBorderColor));
    }

    public static void setMediaColor(Color mediaColor) {
        MediaAppearance.mediaColor = mediaColor;
        manager.setProperty(MEDIA_COLOR, ColorParser.formatColor(mediaColor));
    }

    public static void setMediaGridColor(Color mediaGridColor) {
        MediaAppearance.mediaGridColor = mediaGridColor;
        manager.setProperty(MEDIA_GRID_COLOR, ColorParser.formatColor(mediaGridColor));
    }

    public static void setMediaOverflowColor(Color mediaOverflowColor) {
        MediaAppearance.mediaOverflowColor = mediaOverflowColor;
        manager.setProperty(MEDIA_OVERFLOW_COLOR, ColorParser.formatColor(mediaOverflowColor));
    }

    public static void setPaintOverflowEnabled(boolean paintOverflowEnabled) {
        MediaAppearance.paintOverflowEnabled = paintOverflowEnabled;
        manager.setProperty(MEDIA_PAINT_OVERFLOW_ENABLED, Boolean.toString(paintOverflowEnabled));
    }

    /**
     * An instance method that reports only the static fill and grid colours.
     */
    public String toString() {
        return "MediaAppearance[" +
               "color: " + ColorParser.formatColor(mediaColor) +
               ", grid color: " + ColorParser.formatColor(mediaGridColor) +
               "]";
    }

}
