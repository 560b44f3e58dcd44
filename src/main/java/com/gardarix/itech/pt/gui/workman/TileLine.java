package com.gardarix.itech.pt.gui.workman;

import java.awt.Point;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.io.Serializable;

/**
 * The object that stores line data of a crop's vertical and horizontal lines.
 */
public class TileLine extends Line2D.Double implements Serializable {

    private int axis;
    private boolean isMoveAllowed = true;

    public static final int X_AXIS = 0;
    public static final int Y_AXIS = 1;

    /**
     * Creates a new instance of TileLine.
     * 
     * @param axis
     *            the axis this TileLine represents, X_AXIS or Y_AXIS.
     * @param x1
     *            the x coordinate for the point
     * @param y1
     *            the y coordinate for the point
     */
    public TileLine(int axis, double x1, double y1) {
        // Only x1 and y1 are set here; x2 and y2 stay 0.0 until setLine or move assigns them.
        this.axis = axis;
        this.x1 = x1;
        this.y1 = y1;
    }

    /**
     * Finds the closest distance between the given point and this line. The line will return 1000 from this method if the given point is not
     * contained within the <b>range</b> of the line's coordinates along its axis.
     * 
     * @param p
     *            the point to measure to the line
     * @return the distance, in pixels, between this line and the point.
     */
    public double closestDistanceTo(final Point p) {
        // The range test compares against x1..x2 or y1..y2 in that order, so a line whose second
        // endpoint is below its first never contains any point and always yields 1000.
        boolean contains = false;

        // A Y_AXIS line is vertical, so the point must lie within its vertical extent; any axis
        // value other than Y_AXIS is treated as X_AXIS.
        if (axis == Y_AXIS) {
            if (p.y <= y2 && p.y >= y1) {
                contains = true;
            }
        } else {
            // must be X_AXIS
            if (p.x <= x2 && p.x >= x1) {
                contains = true;
            }
        }

        if (contains) {
            // Perpendicular distance from the point to the infinite line through both endpoints.
            // For example, the line (0,0)-(0,10) and the point (3,5) give |(-10*3 + 0*5 + 0)| / 10
            // = 3.0. A zero-length line divides by zero.
            double distance = Math.abs(((y1 - y2) * p.x + (x2 - x1) * p.y + (x1 * y2 - x2 * y1)) / (Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2))));
            return distance;
        } else {
            // Sentinel meaning "out of range". Callers comparing distances treat it as far away.
            return 1000.0;
        }
    }

    public int getAxis() {
        return axis;
    }

    public boolean isMoveAllowed() {
        return isMoveAllowed;
    }

    /**
     * Moves this line to the given point along its axis.
     * 
     * @param p
     *            the point to move this line to
     */
    public void move(Point2D p) {
        // A horizontal (X_AXIS) line can move only vertically, so only y changes; a vertical line
        // changes only x. The isMoveAllowed flag is not checked here.
        if (axis == X_AXIS) {
            this.y1 = p.getY();
            this.y2 = p.getY();
        } else {
            this.x1 = p.getX();
            this.x2 = p.getX();
        }
    }

    /**
     * Rotates this TileLine 90 degrees.
     * 
     * @param area
     *            the crop frame describing the crop area
     */
    public void rotate90(final TilingCropFrame area) {
        // A horizontal line becomes vertical: its new x mirrors the old y inside the crop, startY
        // + (endY - y1). With startY 0, endY 100 and y1 30 that gives x = 70. Its extent becomes
        // startX..endX. This reads the crop frame's current coordinates, so order relative to
        // TilingCropFrame.rotate matters.
        if (axis == X_AXIS) {
            x1 = area.getCropStartY() + (area.getCropEndY() - y1);
            x2 = area.getCropStartY() + (area.getCropEndY() - y1);
            y1 = area.getCropStartX();
            y2 = area.getCropEndX();
        } else {
            // A vertical line has x and y of each endpoint swapped, with no mirroring.
            double x1Coord = x1;
            x1 = y1;
            y1 = x1Coord;

            double x2Coord = x2;
            x2 = y2;
            y2 = x2Coord;
        }

        // Always flips the axis, so calling this twice returns the original axis.
        axis = (axis == X_AXIS) ? Y_AXIS : X_AXIS;
    }

    public void setAxis(int value) {
        axis = value;
    }

    public void setIsMoveAllowed(boolean value) {
        this.isMoveAllowed = value;
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer("Line starts at: (");
        buffer.append(x1);
        buffer.append(", ");
        buffer.append(y1);
        buffer.append("), ends at (");
        buffer.append(x2);
        buffer.append(", ");
        buffer.append(y2);
        buffer.append(").");
        return buffer.toString();
    }
}
