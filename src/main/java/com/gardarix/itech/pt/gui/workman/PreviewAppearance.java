/*
 * Keeps preview appearance settings (background, selected border and centerline colours, plus
 * background painting and contain flags) in static fields loaded from the shared PropertyManager
 * when the class initialises. Each setter updates its field and then writes the value back under
 * its key, with colours stored as text through ColorParser. restoreFactorySettings resets the
 * whole group in the manager and reloads every field, so getters never read the manager directly.
 */
package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.gui.util.ColorParser;
import com.gardarix.itech.pt.util.PropertyManager;

import java.awt.Color;

/** 
 * PreviewAppearance is a convenience library that saves appearance information about a Preview component for later use by other Preview components.
 * 
 */
public class PreviewAppearance {

    /**
     * Cached copies read by the getters; load and the setters are the only writers.
     */
    private static Color previewBackgroundColor;
    private static Color previewSelectedBorderColor;
    private static Color previewCenterlineColor;
    private static boolean previewPaintBackgroundEnabled;
    private static boolean previewContainEnabled;

    /**
     * Declared above the static block so it is already set when load runs, since static
     * initialisers run in textual order.
     */
    private static final PropertyManager manager = PropertyManager.getInstance();

    /**
     * Group passed to restoreFactorySettings; every key below starts with this prefix.
     */
    private static final String PROPS_GROUP = "PreviewAppearance";

    private static final String PREVIEW_BACKGROUND_COLOR = "PreviewAppearance.backgroundColor";

    private static final String PREVIEW_SELECTED_BORDER_COLOR = "PreviewAppearance.selectedBorderColor";

    private static final String PREVIEW_CENTERLINE_COLOR= "PreviewAppearance.centerColor";
	
    private static final String PREVIEW_PAINT_BACKGROUND_ENABLED = "PreviewAppearance.backgroundEnabled";

    private static final String PREVIEW_CONTAIN_ENABLED = "PreviewAppearance.containEnabled";

    static {
        // Runs once when the class initialises, so the first use of any member finds the fields
        // filled.
        load();
    }

    public static Color getPreviewBackgroundColor() {
        return previewBackgroundColor;
    }

    public static Color getPreviewCenterlineColor() {
        return previewCenterlineColor;
    }

    public static Color getPreviewSelectedBorderColor() {
        return previewSelectedBorderColor;
    }

    /**
     * Whether factory settings exist is decided entirely by the manager.
     */
    public static boolean isFactorySettingsAvailable() {
        return manager.isFactorySettingsAvailable();
    }

    public static boolean isPreviewContainEnabled() {
		return previewContainEnabled;
	}

	public static boolean isPreviewPaintBackgroundEnabled() {
        return previewPaintBackgroundEnabled;
    }

    private static void load() {

        // Each colour is read with a default formatted from a built-in colour, so a missing key
        // gives a white background, green selected border and blue centerline.
        previewBackgroundColor = ColorParser.parseColor(
                manager.getProperty(
                        PREVIEW_BACKGROUND_COLOR,
                        ColorParser.formatColor(Color.white)));

        previewSelectedBorderColor = ColorParser.parseColor(
                manager.getProperty(
                        PREVIEW_SELECTED_BORDER_COLOR,
                        ColorParser.formatColor(Color.green)));
		
		previewCenterlineColor = ColorParser.parseColor(
                manager.getProperty(
						PREVIEW_CENTERLINE_COLOR,
                        ColorParser.formatColor(Color.blue)));

        // Boolean.valueOf yields true only for the text "true" in any case, so other stored text
        // reads as false; background painting defaults on and contain defaults off.
        previewPaintBackgroundEnabled =
            Boolean.valueOf(
                manager.getProperty(
                		PREVIEW_PAINT_BACKGROUND_ENABLED,
                        Boolean.TRUE.toString())).booleanValue();
       
        previewContainEnabled =
            Boolean.valueOf(
            	manager.getProperty(
            		PREVIEW_CONTAIN_ENABLED,
                    Boolean.FALSE.toString())).booleanValue();

    }

    /**
     * The manager is reset first and load then refreshes the cached fields; without load the
     * getters would keep returning the old values.
     */
    public static void restoreFactorySettings() {
        manager.restoreFactorySettings(PROPS_GROUP);
        load();
    }

    /**
     * Setters change the cached field first, then persist it, so later loads and new sessions see
     * the same value.
     */
    public static void setPreviewBackgroundColor(Color previewBackgroundColor) {
        PreviewAppearance.previewBackgroundColor = previewBackgroundColor;
        manager.setProperty(
            PREVIEW_BACKGROUND_COLOR,
            ColorParser.formatColor(previewBackgroundColor));
    }

    public static void setPreviewCenterlineColor(Color previewCenterlineColor) {
        PreviewAppearance.previewCenterlineColor = previewCenterlineColor;
        manager.setProperty(
            PREVIEW_CENTERLINE_COLOR,
            ColorParser.formatColor(previewCenterlineColor));
    }

    public static void setPreviewContainEnabled(boolean previewContainEnabled) {
		PreviewAppearance.previewContainEnabled = previewContainEnabled;
        manager.setProperty(
        	PREVIEW_CONTAIN_ENABLED,
            Boolean.toString(previewContainEnabled));		
	}

	public static void setPreviewPaintBackgroundEnabled(boolean previewPaintBackgroundEnabled) {
        PreviewAppearance.previewPaintBackgroundEnabled = previewPaintBackgroundEnabled;
        manager.setProperty(
        	PREVIEW_PAINT_BACKGROUND_ENABLED,
            Boolean.toString(previewPaintBackgroundEnabled));		
	}

	public static void setPreviewSelectedBorderColor(Color previewSelectedBorderColor) {
        PreviewAppearance.previewSelectedBorderColor = previewSelectedBorderColor;
        manager.setProperty(
        	PREVIEW_SELECTED_BORDER_COLOR,
            ColorParser.formatColor(previewSelectedBorderColor));
	}

	/**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Only the background and selected border colours are included; the centerline colour and
        // both flags are left out.
        return new StringBuffer("PreviewAppearance[background color: ")
                .append(ColorParser.formatColor(previewBackgroundColor))
                .append(", selected border color: ")
                .append(ColorParser.formatColor(previewSelectedBorderColor))
                .append("]")
                .toString();
    }
}
