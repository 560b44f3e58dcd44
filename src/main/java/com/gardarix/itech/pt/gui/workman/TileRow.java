package com.gardarix.itech.pt.gui.workman;

import java.io.Serializable;

/**
 * The object that stores row data.
 */
public class TileRow implements Serializable {

    /**
     * Creates a new instance of TileRow.
     * 
     * @param start
     *            <code>TileLine</code> representing the start of the row.
     * @param end
     *            <code>TileLine</code> representing the end of the row.
     * @param rowIndex
     *            the rows offset from the origin in the preview
     */
    public TileRow(final TileLine start, final TileLine end, final int rowIndex) {
        this.start = start;
        this.end = end;
        this.rowIndex = rowIndex;
    }

    /**
     * @return A <code>TileLine</code> representing the end of this row.
     */
    public TileLine getEnd() {
        return end;
    }

    /**
     * Returns only the prefix "Row[n] -- Height = "; the caller appends the height value itself.
     */
    public String getHeaderString() {
        StringBuffer buffer = new StringBuffer("Row[");
        buffer.append(rowIndex);
        buffer.append("] -- Height = ");
        return buffer.toString();
    }

    /**
     * @return The height of the row.
     */
    public double getHeight() {
        // Yields 0.0 when either line is null.
        double crossHeight = 0.0d;

        if (start != null && end != null) {
            // Measured between the y1 coordinates of the two lines, so the result is negative when
            // end lies above start. For example, start at y1 = 20 and end at y1 = 80 give 60.0.
            crossHeight = end.getY1() - start.getY1();
        }

        return crossHeight;
    }

    public int getIndex() {
        return rowIndex;
    }

    /**
     * @return A <code>TileLine</code> representing the start of this row.
     */
    public TileLine getStart() {
        return start;
    }

    private int rowIndex;
    private TileLine end;
    private TileLine start;
}
