/*
 * Checked exception that carries the name of a spot color that could not be found, with an
 * optional message.
 */
package com.gardarix.itech.pt.color;

public class SpotColorNotFoundException
        extends Exception {

    private String color;
    
    public SpotColorNotFoundException(String aMissingColor) {
        // The message is null here, so getMessage returns null and only the color name is kept.
        this(null, aMissingColor);
    }

    public SpotColorNotFoundException(String aMessage, String aMissingColor) {
        super(aMessage);
        setColor(aMissingColor);
    }

    public String getColor() {
        return this.color;
    }
    
    private void setColor(String aMissingColor) {
        this.color = aMissingColor;
    }
}
