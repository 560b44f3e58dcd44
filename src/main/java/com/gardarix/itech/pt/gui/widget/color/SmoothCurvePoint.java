package com.gardarix.itech.pt.gui.widget.color;

import java.awt.Color;
import java.io.Serializable;

/**
 * SmoothCurvePoint is a point used for creating a smooth curve.
 */
public class SmoothCurvePoint implements Serializable
{
    // Point position
    private double x;
    private double y;
    // Current slope
    private double slope;
    // Slope offset
    private double slopeOffset;
    // Boundaries for position and slope
    private double xMin = -Double.MAX_VALUE;
    private double xMax = Double.MAX_VALUE;
    private double yMin = -Double.MAX_VALUE;
    private double yMax = Double.MAX_VALUE;
    private double slopeMin = -Double.MAX_VALUE;
    private double slopeMax = Double.MAX_VALUE;
    private double slopeOffsetMin = -Double.MAX_VALUE;
    private double slopeOffsetMax = Double.MAX_VALUE;
    // Color of the point
    private Color color = null;

    /**
     * Constructs a smooth curve point.
     * @param x the initial x position
     * @param y the initial y position
     * @param slope the initial slope
     */
    public SmoothCurvePoint(double x, double y, double slope)
    {
        this.x = x;
        this.y = y;
        this.slope = slope;
    }

    /**
     * Both slope offset bounds stay unbounded, and the offset starts at 0.
     */
    public SmoothCurvePoint(double x, double xMin, double xMax,
            double y, double yMin, double yMax,
            double slope, double minSlope, double maxSlope)
    {
        this.x = x;
        this.xMin = xMin;
        this.xMax = xMax;
        this.y = y;
        this.yMin = yMin;
        this.yMax = yMax;
        this.slope = slope;
        this.slopeMin = minSlope;
        this.slopeMax = maxSlope;
    }

    /**
     * Constructs a copy of a smooth curve point.
     * @param p the point being copied
     */
    public SmoothCurvePoint(SmoothCurvePoint p)
    {
        // The color is not copied, so the copy's color is null.
        this(p.x, p.xMin, p.xMax, p.y, p.yMin, p.yMax,
                p.slope, p.slopeMin, p.slopeMax);
        this.slopeOffset = p.slopeOffset;
        this.slopeOffsetMin = p.slopeOffsetMin;
        this.slopeOffsetMax = p.slopeOffsetMax;
    }

    /**
     * Zeroes the offset and locks its range at zero, so later setSlopeOffset calls always clamp to
     * 0. The current slope itself is left unchanged.
     */
    public void disableSlope()
    {
        slopeOffset = 0.0;
        setSlopeOffsetRange(0.0, 0.0);
    }

    /**
     * Retrieve the color of the point
     * @return the color
     */
    public Color getColor()
    {
        return color;
    }

    /**
     * Retrieve the current slope at the point.
     * @return the slope
     */
    public double getSlope()
    {
        return slope;
    }

    /**
     * Retrieve the max slope the point can have.
     * @return the max slope
     */
    public double getSlopeMax()
    {
        return slopeMax;
    }

    /**
     * Retrieve the min slope the point can have.
     * @return the min slope
     */
    public double getSlopeMin()
    {
        return slopeMin;
    }

    /**
     * Retrieve the current slope offset at the point.
     * @return the slope offset
     */
    public double getSlopeOffset()
    {
        return slopeOffset;
    }

    /**
     * Retrieve the X position of the point.
     * @return the x position
     */
    public double getX()
    {
        return x;
    }

    /**
     * Retrieve the max X position the point can have.
     * @return the max x position
     */
    public double getXMax()
    {
        return xMax;
    }

    /**
     * Retrieve the min X position the point can have.
     * @return the min x position
     */
    public double getXMin()
    {
        return xMin;
    }

    /**
     * Retrieve the Y position of the point.
     * @return the y position
     */
    public double getY()
    {
        return y;
    }

    /**
     * Retrieve the max Y position the point can have.
     * @return the max y position
     */
    public double getYMax()
    {
        return yMax;
    }

    /**
     * Retrieve the min Y position the point can have.
     * @return the min y position
     */
    public double getYMin()
    {
        return yMin;
    }

    /**
     * Sets the color for the point.
     * @param color the color
     */
    public void setColor(Color color)
    {
        this.color = color;
    }

    public void setSlope(double newSlope)
    {
        // The stored slope includes the offset and is clamped to [slopeMin, slopeMax]. For
        // example, newSlope 2 with offset 0.5 and max 2 stores 2, not 2.5.
        slope = Math.max(Math.min(newSlope + slopeOffset, slopeMax), slopeMin);
    }

    public void setSlopeOffset(double newOffset)
    {
        // Removes the old offset before applying the new one, so the base slope is kept. Slope 3
        // with offset 1 and a new offset of 2 gives 2+2 = 4, which is then clamped.
        double actualSlope = slope - slopeOffset;
        slopeOffset = Math.max(Math.min(newOffset, slopeOffsetMax), slopeOffsetMin);
        setSlope(actualSlope);
    }

    /**
     * Only the bounds change. The current offset is not re-clamped until the next setSlopeOffset
     * call.
     */
    public void setSlopeOffsetRange(double min, double max)
    {
        slopeOffsetMin = min;
        slopeOffsetMax = max;
    }

    /**
     * Only the bounds change, so the current slope may fall outside them until the next setSlope
     * call.
     */
    public void setSlopeRange(double min, double max)
    {
        slopeMin = min;
        slopeMax = max;
    }

    public void setX(double newX)
    {
        // Clamps into [xMin, xMax]. With min greater than max the result is always min.
        x = Math.max(Math.min(newX, xMax), xMin);
    }

    public void setXRange(double min, double max)
    {
        xMin = min;
        xMax = max;
    }

    public void setY(double newY)
    {
        y = Math.max(Math.min(newY, yMax), yMin);
    }

    public void setYRange(double min, double max)
    {
        yMin = min;
        yMax = max;
    }
}
// End of file SmoothCurvePoint.java
