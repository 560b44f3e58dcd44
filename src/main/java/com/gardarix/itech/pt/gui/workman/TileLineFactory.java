package com.gardarix.itech.pt.gui.workman;

/**
 * A factory for creating TileLines.
 */
public class TileLineFactory {

    /**
     * Creates a new vertical TileLine at the specified coordinates.
     * 
     * @param x1
     *            the x coordinate for the point
     * @param y1
     *            the y coordinate for the point
     * @return a new TileLine instance with axis = Y_AXIS.
     */
    public static TileLine createVerticalLine(final double x1, final double y1) {
        // Vertical lines use Y_AXIS because they span the y range; x2 and y2 start at 0.0.
        TileLine line = new TileLine(TileLine.Y_AXIS, x1, y1);
        return line;
    }

    /**
     * Creates a new horizontal TileLine at the specified coordinates.
     * 
     * @param x1
     *            the x coordinate for the point
     * @param y1
     *            the y coordinate for the point
     * @return a new TileLine instance with axis = X_AXIS.
     */
    public static TileLine createHorizontalLine(final double x1, final double y1) {
        // Horizontal lines use X_AXIS; x2 and y2 start at 0.0 until setLine is called.
        TileLine line = new TileLine(TileLine.X_AXIS, x1, y1);
        return line;
    }
}
