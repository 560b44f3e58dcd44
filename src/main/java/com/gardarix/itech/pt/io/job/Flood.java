/*
 * Gives typed access to a flood record: layer and type strings, an integer value, and a nested
 * spot color group exposed as a SpotColor.
 */
package com.gardarix.itech.pt.io.job;

public class Flood extends com.gardarix.itech.pt.io.NameValueObject {

    public Flood() {
        super();
    }

    public Flood(com.gardarix.itech.pt.io.NameValueGroup proto) {
        super(proto);
    }

    public String getLayer() {
        return getStringValue("layer", null);
    }

    public String getLayer(String def) {
        return getStringValue("layer", def);
    }

    /**
     * Builds a new SpotColor around the "spotColor" group on each call, so repeated calls return
     * distinct wrapper objects.
     */
    public SpotColor getSpotColor() {
        return new SpotColor(getGroup("spotColor"));
    }

    public String getType() {
        return getStringValue("type", null);
    }

    public String getType(String def) {
        return getStringValue("type", def);
    }

    public int getValue() {
        return getIntValue("value", null);
    }

    public int getValue(Integer def) {
        return getIntValue("value", def);
    }

    public void setLayer(String Layer) {
        setStringValue("layer", Layer);
    }

    /**
     * Stores the group of the given color, so a null argument throws NullPointerException.
     */
    public void setSpotColor(SpotColor spotColor) {
        setGroup("spotColor", spotColor.getGroup());
    }

    public void setType(String Type) {
        setStringValue("type", Type);
    }

    public void setValue(int Value) {
        setIntValue("value", Value);
    }
}
