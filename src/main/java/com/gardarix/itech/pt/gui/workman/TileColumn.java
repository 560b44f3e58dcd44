package com.gardarix.itech.pt.gui.workman;

import java.io.Serializable;

/**
 * The object that stores column line data.
 */
public class TileColumn implements Serializable {

    private int columnIndex;
    private TileLine end;
    private TileLine start;

    /**
     * Creates a new instance of TileColumn.
     * 
     * @param start
     *            a TileLine representing the vertical line starting this column.
     * @param end
     *            a TileLine representing the vertical line ending this column.
     * @param columnIndex
     *            the columns offset from the origin in the preview
     */
    public TileColumn(final TileLine start, final TileLine end, final int columnIndex) {
        this.start = start;
        this.end = end;
        this.columnIndex = columnIndex;
    }

    /**
     * @return a TileLine representing the vertical line ending this column.
     */
    public TileLine getEnd() {
        return end;
    }

    /**
     * Returns only the prefix "Column[n] -- Width = "; the caller appends the width value itself.
     */
    public String getHeaderString() {
        StringBuffer buffer = new StringBuffer("Column[");
        buffer.append(columnIndex);
        buffer.append("] -- Width = ");
        return buffer.toString();
    }

    public int getIndex() {
        return columnIndex;
    }

    /**
     * @return a TileLine representing the vertical line starting this column.
     */
    public TileLine getStart() {
        return start;
    }

    /**
     * Calculates this column's width.
     * 
     * @return 0.0 if the start or end lines are null, and the column width otherwise.
     */
    public double getWidth() {
        double crossWidth = 0.0d;
        if (start != null && end != null) {
            crossWidth = end.getX1() - start.getX1();
        }
        return crossWidth;
    }
}
