package com.gardarix.itech.pt.gui.widget.color;

import java.util.Collection;
import java.util.TreeMap;

/**
 * Describes a section in the color patch table.
 * 
 */
public class ColorPatchTableSection
{
    /**
     * relative section index
     */
    private int index;

    /**
     * number of rows in section
     */
    private int numRows;

    /**
     * number of columns in section
     */
    private int numColumns;

    /**
     * lookup table to get component of a position
     */
    private TreeMap positionToPatchMap = new TreeMap();

    /**
     * Creates a color patch table section for a relative index.
     * 
     * @param index
     *            relative index
     */
    public ColorPatchTableSection(int index)
    {
        this.index = index;
    }

    /**
     * Adds a color patch for a given position to the section.
     * 
     * @param pos
     *            color patch position
     * @param patch
     *            color patch
     */
    public void addColorPatch(ColorPatchPosition pos, ColorPatch patch)
    {
        // Positions belong to exactly one section, and a patch for another section is refused
        // here.
        if (pos.getSection() != index)
            throw new RuntimeException("Patch does not belong to this section");
        positionToPatchMap.put(pos, patch);
        // Sizes grow from the highest index seen, not from the count, so gaps leave empty cells.
        // For example, patches at rows 0 and 4 give 5 rows.
        numRows = Math.max(numRows, pos.getRow() + 1);
        numColumns = Math.max(numColumns, pos.getColumn() + 1);
    }

    /**
     * Returns this section's index.
     * 
     * @return index
     */
    public int getIndex()
    {
        return index;
    }

    /**
     * Returns number of columns (max column index + 1).
     * 
     * @return number of columns
     */
    public int getNumColumns()
    {
        return numColumns;
    }

    /**
     * Returns number of patches in this section.
     * 
     * @return number of patches in section
     */
    public int getNumPatches()
    {
        return positionToPatchMap.size();
    }

    /**
     * Returns number of rows (max row index + 1).
     * 
     * @return number of rows
     */
    public int getNumRows()
    {
        return numRows;
    }

    /**
     * Returns the color patch at a give row and column.
     * 
     * @param row
     *            patch row
     * @param col
     *            patch column
     * @return color patch at row, col
     */
    public ColorPatch getPatchAt(int row, int col)
    {
        ColorPatchPosition pos = new ColorPatchPosition(row, col, index);
        // A lookup builds a new position with this section's index, so ColorPatchPosition must
        // compare by value for the key to be found.
        if (positionToPatchMap.containsKey(pos))
            return (ColorPatch) positionToPatchMap.get(pos);
        return null;
    }

    /**
     * Returns a collection of patch objects in this section.
     * 
     * @return list of patch objects in section
     */
    public Collection getPatches()
    {
        // The values come from the live map view in key order, not from a copy.
        return positionToPatchMap.values();
    }

    /**
     * Returns a collection of all of the section patch positions.
     * 
     * @return collection of all of the section patch positions. Guaranteed to
     *         be in row/column order.
     */
    public Collection getPositions()
    {
        return positionToPatchMap.keySet();
    }
}
