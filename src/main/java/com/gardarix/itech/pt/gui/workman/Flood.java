/*
 * Holds one flood setting: a type and a layer chosen from fixed display names, a value from 0 to
 * 100, and a free-form color name. The static maps turn each display name into the lower-case
 * machine name returned by getTypeMachineName and getLayerMachineName; for example, a type of
 * Where no color gives no_color.
 */
package com.gardarix.itech.pt.gui.workman;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Helper bean to hold Flood data.
 */
public class Flood {
    private String type;

    private String layer;

    private int value;

    private String colorName;

    private final static Map typesMap = new HashMap();

    private final static Map layersMap = new HashMap();
    
    /**
     * Also the list of values that setType accepts; each name must match a key of typesMap.
     */
    private final static String[] types = { "Off", "All", "Where color",
            "Where no color", "As border" };

    private final static String[] layers = { "Bottom", "Top" };

    static {
        typesMap.put("Off", "off");
        typesMap.put("All", "all");
        typesMap.put("Where color", "color");
        typesMap.put("Where no color", "no_color");
        typesMap.put("As border", "border");
        
        layersMap.put("Bottom", "bottom");
        layersMap.put("Top", "top");
    }

    public String getColorName() {
        return colorName;
    }

    public String getLayer() {
        return layer;
    }
    
    public String getLayerMachineName() {
        // Returns null while no layer has been set.
        return (String) layersMap.get(getLayer());
    }
    
    public static String[] getLayers() {
        // Returns the array itself, not a copy, so a change made through it also changes what
        // setLayer accepts.
        return layers;
    }

    public String getType() {
        return type;
    }

    public String getTypeMachineName() {
        return (String) typesMap.get(getType());
    }

    public static String[] getTypes() {
        return types;
    }

    public int getValue() {
        return value;
    }

    public void setColorName(String colorName) {
        this.colorName = colorName;
    }

    public void setLayer(String layer) {
        if (!Arrays.asList(layers).contains(layer)) {
            throw new IllegalArgumentException("Illegal layer: " + layer);
        }
        this.layer = layer;
    }

    public void setType(String type) {
        if (!Arrays.asList(types).contains(type)) {
            throw new IllegalArgumentException("Illegal type: " + type);
        }
        this.type = type;
    }

    public void setValue(int value) {
        // Both ends are allowed: 0 and 100 pass, while -1 or 101 throws.
        if (value < 0 || value > 100) {
            throw new IllegalArgumentException("Illegal value: " + value
                    + ". Must be between 0 and 100.");
        }
        this.value = value;
    }
}
