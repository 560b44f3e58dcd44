/*
 * Mutable holder for four values: border X and Y, and spacing X and Y. BinPacker subtracts each
 * border twice from the media size, once per side.
 */
package com.gardarix.itech.pt.gui.layout;

public class BordersAndSpacing {
    private double borderXCM;
    private double borderYCM;
    private double spacingXCM;
    private double spacingYCM;

    public BordersAndSpacing() {
	// All zero, so the start bin covers the whole media.
	this(0., 0., 0., 0.);
    }

    public BordersAndSpacing(
                             double borderX,
                             double borderY,
                             double spacingX,
                             double spacingY
                             ) {
        this.borderXCM = borderX;
        this.borderYCM = borderY;
        this.spacingXCM = spacingX;
        this.spacingYCM = spacingY;
    }

    public double getBorderXCM() {
        return borderXCM;
    }

    public double getBorderYCM() {
        return borderYCM;
    }

    public double getSpacingXCM() {
        return spacingXCM;
    }

    public double getSpacingYCM() {
        return spacingYCM;
    }

    /**
     * Replaces all four values at once.
     */
    public void setBordersAndSpacingCM(
                                       double borderX,
                                       double borderY,
                                       double spacingX,
                                       double spacingY
                                       ) {
        this.borderXCM = borderX;
        this.borderYCM = borderY;
        this.spacingXCM = spacingX;
        this.spacingYCM = spacingY;
    }
}
