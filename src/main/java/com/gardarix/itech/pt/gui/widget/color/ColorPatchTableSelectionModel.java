package com.gardarix.itech.pt.gui.widget.color;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import javax.swing.DefaultListSelectionModel;

/**
 *
 * Controls the selection in a color patch table.
 * 
 */
public class ColorPatchTableSelectionModel extends DefaultListSelectionModel
{
    /**
     * Selection mode for single patch selection ({@value}).
     */
    public static final int TABLE_PATCH_SELECTION = 0;

    /**
     * Selection mode for multiple row selection ({@value}).
     */
    public static final int TABLE_ROW_SELECTION = 1;

    /**
     * Selection mode for multiple section selection ({@value}).
     */
    public static final int TABLE_SECTION_SELECTION = 2;

    /**
     * current selection mode
     */
    private int selectionMode;

    /**
     * The current selected position.
     */
    private ColorPatchPosition selectedPosition;

    /**
     * The list of color patch positions
     */
    private List positions = new ArrayList();

    /**
     * Creates a default color patch table selection model. The default mode is
     * section selection.
     */
    public ColorPatchTableSelectionModel()
    {
        // Runs selectFirst while the position list is still empty, so no position is selected yet.
        setSelectionMode(TABLE_SECTION_SELECTION);
    }

    /**
     * Find first patch position starting from a given patch position in a
     * section. This gives us the position of a column in the section model
     * that includes the given patch position.
     * 
     * @param section
     * @return iterator with return position set as the next() item
     */
    private ListIterator findFirst(int section)
    {
        // Each finder returns an iterator whose next() is the match, or null if nothing matches,
        // in which case callers that call next() on it throw. The finders depend on positions
        // being sorted by section, row and column.
        for (ListIterator i = positions.listIterator(); i.hasNext();)
        {
            ColorPatchPosition pos = (ColorPatchPosition) i.next();
            if (pos.getSection() != section) continue;
            i.previous();
            return i;
        }
        return null;
    }

    /**
     * Find first patch position starting from a given patch position in a row.
     * This gives us the position of a column in the section model that includes
     * the given patch position.
     * 
     * @param section
     * @param row
     * @return iterator with return position set as the next() item
     */
    private ListIterator findFirst(int section, int row)
    {
        for (ListIterator i = positions.listIterator(); i.hasNext();)
        {
            ColorPatchPosition pos = (ColorPatchPosition) i.next();
            if (pos.getSection() != section || pos.getRow() != row) continue;
            i.previous();
            return i;
        }
        return null;
    }

    /**
     * Find first patch position starting from a given position. This gives us
     * the position of a column in the section model that includes the given
     * patch position.
     * 
     * @param section
     * @param row
     * @param col
     * @return iterator with return position set as the next() item
     */
    private ListIterator findFirst(int section, int row, int col)
    {
        for (ListIterator i = positions.listIterator(); i.hasNext();)
        {
            ColorPatchPosition pos = (ColorPatchPosition) i.next();
            if (pos.getSection() != section || pos.getRow() != row
                    || pos.getColumn() != col) continue;
            i.previous();
            return i;
        }
        return null;
    }

    /**
     * Find last patch position starting from a given patch position in a
     * section. This gives us the position of a column in the section model that
     * includes the given patch position.
     * 
     * @param section
     * @return iterator with return position set as the next() item
     */
    private ListIterator findLast(int section)
    {
        // This scans backwards, so the iterator stops just before the last match, which is then
        // its next() item.
        for (ListIterator i = positions.listIterator(positions.size()); i
                .hasPrevious();)
        {
            ColorPatchPosition pos = (ColorPatchPosition) i.previous();
            if (pos.getSection() != section) continue;
            return i;
        }
        return null;
    }

    /**
     * Find last patch position starting from a given patch position in a row.
     * This gives us the position of a column in the section model that includes
     * the given patch position.
     * 
     * @param section
     * @param row
     * @return iterator with return position set as the next() item
     */
    private ListIterator findLast(int section, int row)
    {
        for (ListIterator i = positions.listIterator(positions.size()); i
                .hasPrevious();)
        {
            ColorPatchPosition pos = (ColorPatchPosition) i.previous();
            if (pos.getSection() != section || pos.getRow() != row) continue;
            return i;
        }
        return null;
    }

    /**
     * Find last patch position starting from a given patch position. This gives
     * us the position of a column in the section model that includes the given
     * patch position.
     * 
     * @param section
     * @param row
     * @param col
     * @return iterator with return position set as the next() item
     */
    private ListIterator findLast(int section, int row, int col)
    {
        for (ListIterator i = positions.listIterator(positions.size()); i
                .hasPrevious();)
        {
            ColorPatchPosition pos = (ColorPatchPosition) i.previous();
            if (pos.getSection() != section || pos.getRow() != row
                    || pos.getColumn() != col) continue;
            i.next();
            return i;
        }
        return null;
    }

    /**
     * The first patch position in the table.
     * 
     * @return first patch position in the table
     */
    private ColorPatchPosition getFirstPosition()
    {
        return positions.size() > 0 ? (ColorPatchPosition) positions.get(0)
                : null;
    }

    /**
     * The first row in the table.
     * 
     * @return first row in the table
     */
    private ColorPatchPosition getFirstRow()
    {
        return getFirstPosition();
    }

    /**
     * The first section in the table.
     * 
     * @return first section in the table
     */
    private ColorPatchPosition getFirstSection()
    {
        return getFirstPosition();
    }

    /**
     * The last patch position in the table.
     * 
     * @return last patch position in the table
     */
    private ColorPatchPosition getLastPosition()
    {
        // Throws when the list is empty, unlike getFirstPosition, which returns null.
        return (ColorPatchPosition) positions.get(positions.size() - 1);
    }

    /**
     * The last row in the table.
     * 
     * @return last row in the table
     */
    private ColorPatchPosition getLastRow()
    {
        ColorPatchPosition pos = getLastPosition();
        // A row or section is represented by its first position, which keeps the selected position
        // comparable across the different modes.
        return (ColorPatchPosition) findFirst(pos.getSection(), pos.getRow())
                .next();
    }

    /**
     * The last section in the table.
     * 
     * @return last section in the table
     */
    private ColorPatchPosition getLastSection()
    {
        return (ColorPatchPosition) findFirst(getLastPosition().getSection())
                .next();
    }

    /**
     * The next column position in this row. If the next column position is not
     * found in this row, search from the start of the table for a patch at the
     * same column. If no patch can be found at the same column, no change
     * result.
     * 
     * @return next patch position
     */
    private ColorPatchPosition getNextColumnPosition()
    {
        // Searches the rest of the list for the same column, then wraps to the start of the list.
        // The decrementing index limits the wrap to the elements that come before the current one.
        int firstIndex = positions.indexOf(selectedPosition);

        // go forward to next column
        ListIterator i = positions.listIterator(firstIndex);
        if (i.hasNext()) i.next();
        while (i.hasNext())
        {
            ColorPatchPosition pos = (ColorPatchPosition) i.next();
            if (pos.getColumn() == selectedPosition.getColumn()) return pos;
        }

        // no more columns: search from the start for same column
        for (Iterator i2 = positions.iterator(); i2.hasNext()
                && --firstIndex > 0;)
        {
            ColorPatchPosition pos = (ColorPatchPosition) i2.next();
            if (pos.getColumn() == selectedPosition.getColumn()) return pos;
        }

        return selectedPosition;
    }

    /**
     * The next patch position in the table: top to bottom, left to right.
     * 
     * @return next patch position
     */
    private ColorPatchPosition getNextPosition()
    {
        ListIterator i = findFirst(selectedPosition.getSection(),
                selectedPosition.getRow(), selectedPosition.getColumn());
        i.next();
        // When the current position is the last one, selection wraps around to the first.
        return i.hasNext() ? (ColorPatchPosition) i.next() : getFirstPosition();
    }

    /**
     * The next row in the table.
     * 
     * @return next row in the table
     */
    private ColorPatchPosition getNextRow()
    {
        // Jumping from the last patch of the row lands on the first patch of the next row.
        ListIterator i = findLast(selectedPosition.getSection(),
                selectedPosition.getRow());
        i.next();
        return i.hasNext() ? (ColorPatchPosition) i.next() : getFirstRow();
    }

    /**
     * The next section in the table.
     * 
     * @return next section in the table
     */
    private ColorPatchPosition getNextSection()
    {
        ListIterator i = findLast(selectedPosition.getSection());
        i.next();
        return i.hasNext() ? (ColorPatchPosition) i.next() : getFirstSection();
    }

    /**
     * Returns a list of the color patch positions.
     * 
     * @return list of color patch positions. Guaranteed to be in
     *         section/row/column order.
     */
    public List getPositions()
    {
        return positions;
    }

    /**
     * The previous column position in this row. If the previous column position
     * is not found in this row, search backward from the end of the table for a
     * patch at the same column. If no patch can be found at the same column, no
     * change result.
     * 
     * @return previous patch position
     */
    private ColorPatchPosition getPreviousColumnPosition()
    {
        int firstIndex = positions.indexOf(selectedPosition);

        // go back to previous column
        ListIterator i = positions.listIterator(firstIndex + 1);
        if (i.hasPrevious())
        {
            i.previous();
        }
        while (i.hasPrevious())
        {
            ColorPatchPosition pos = (ColorPatchPosition) i.previous();
            if (pos.getColumn() == selectedPosition.getColumn()) return pos;
        }

        // no more columns: search from last row for same column
        int lastIndex = positions.size() - 1;
        for (ListIterator i2 = positions.listIterator(lastIndex); i2
                .hasPrevious()
                && ++firstIndex < lastIndex;)
        {
            ColorPatchPosition pos = (ColorPatchPosition) i2.previous();
            if (pos.getColumn() == selectedPosition.getColumn()) return pos;
        }

        return selectedPosition;
    }

    /**
     * The previous patch position in the table: bottom came first, right went
     * first (inverse of nextPosition).
     * 
     * @return previous patch position
     */
    private ColorPatchPosition getPreviousPosition()
    {
        ListIterator i = findFirst(selectedPosition.getSection(),
                selectedPosition.getRow(), selectedPosition.getColumn());
        // findFirst leaves the match as next(), so previous() is the element just before it. At
        // the start, selection wraps to the last position.
        return i.hasPrevious() ? (ColorPatchPosition) i.previous()
                : getLastPosition();
    }

    /**
     * The previous row in the table.
     * 
     * @return previous row in the table
     */
    private ColorPatchPosition getPreviousRow()
    {
        ListIterator i = findFirst(selectedPosition.getSection(),
                selectedPosition.getRow());
        if (i.hasPrevious())
        {
            ColorPatchPosition pos = (ColorPatchPosition) i.previous();
            // Steps back into the previous row, then goes to that row's first patch so the
            // representative stays consistent.
            return (ColorPatchPosition) findFirst(pos.getSection(),
                    pos.getRow()).next();
        }
        return getLastRow();
    }

    /**
     * The previous section in the table.
     * 
     * @return previous section in the table
     */
    private ColorPatchPosition getPreviousSection()
    {
        ListIterator i = findFirst(selectedPosition.getSection());
        return i.hasPrevious() ? (ColorPatchPosition) findFirst(
                ((ColorPatchPosition) i.previous()).getSection()).next()
                : getLastSection();
    }

    /**
     * Returns the color patch position object for the selected position. Note:
     * this may the first position in the table if no position is selected.
     * 
     * @return The color patch position.
     */
    public ColorPatchPosition getSelectedPosition()
    {
        return selectedPosition;
    }

    /**
     * Returns the current selection mode. Values are:
     * <ul>
     * <li>{@link #TABLE_PATCH_SELECTION}
     * <li>{@link #TABLE_ROW_SELECTION}
     * <li>{@link #TABLE_SECTION_SELECTION}
     * </ul>
     * 
     * @return selection mode
     */
    public int getSelectionMode()
    {
        return selectionMode;
    }

    /**
     * Checks to see if the given position is selected based on the selection
     * mode.
     * 
     * @param position
     *            The position to check.
     * @return true if the position is selected.
     */
    public boolean isPatchSelected(ColorPatchPosition position)
    {
        // Any other mode value never matches. All modes assume a position is already selected.
        switch (selectionMode)
        {
        case TABLE_PATCH_SELECTION:
            return position.getColumn() == selectedPosition.getColumn()
                    && position.getRow() == selectedPosition.getRow()
                    && position.getSection() == selectedPosition.getSection();
        case TABLE_ROW_SELECTION:
            return position.getRow() == selectedPosition.getRow()
                    && position.getSection() == selectedPosition.getSection();
        case TABLE_SECTION_SELECTION:
            return position.getSection() == selectedPosition.getSection();
        }
        return false;
    }

    /**
     * Selects the first position based on the selection mode.
     */
    public void selectFirst()
    {
        switch (selectionMode)
        {
        case TABLE_ROW_SELECTION:
            setSelectedPosition(getFirstRow());
            break;

        case TABLE_SECTION_SELECTION:
            setSelectedPosition(getFirstSection());
            break;

        default:
            setSelectedPosition(getFirstPosition());
            break;
        }
    }

    /**
     * Selects the last position based on the selection mode
     */
    public void selectLast()
    {
        switch (selectionMode)
        {
        case TABLE_ROW_SELECTION:
            setSelectedPosition(getLastRow());
            break;

        case TABLE_SECTION_SELECTION:
            setSelectedPosition(getLastSection());
            break;

        default:
            setSelectedPosition(getLastPosition());
            break;
        }
    }

    /**
     * Selects the next position based on the selection mode and the current
     * position.
     */
    public void selectNext()
    {
        switch (selectionMode)
        {
        case TABLE_ROW_SELECTION:
            setSelectedPosition(getNextRow());
            break;

        case TABLE_SECTION_SELECTION:
            setSelectedPosition(getNextSection());
            break;

        default:
            setSelectedPosition(getNextPosition());
            break;
        }
    }

    /**
     * Selects the next column position based on the currently position
     * selected.
     */
    public void selectNextColumn()
    {
        switch (selectionMode)
        {
        case TABLE_ROW_SELECTION:
        case TABLE_SECTION_SELECTION:
            selectNext();
            break;

        default:
            setSelectedPosition(getNextColumnPosition());
            break;
        }
    }

    /**
     * Selects the previous position based on the selection mode and the current
     * position.
     */
    public void selectPrevious()
    {
        switch (selectionMode)
        {
        case TABLE_ROW_SELECTION:
            setSelectedPosition(getPreviousRow());
            break;

        case TABLE_SECTION_SELECTION:
            setSelectedPosition(getPreviousSection());
            break;

        default:
            setSelectedPosition(getPreviousPosition());
            break;
        }
    }

    /**
     * Selects the previous column position based on the currently position
     * selected.
     */
    public void selectPreviousColumn()
    {
        switch (selectionMode)
        {
        case TABLE_ROW_SELECTION:
        case TABLE_SECTION_SELECTION:
            selectPrevious();
            break;

        default:
            setSelectedPosition(getPreviousColumnPosition());
            break;
        }
    }

    /**
     * Establishes the list of color patch positions.
     * 
     * @param positions
     *            list of color patch positions
     */
    public void setPositions(List positions)
    {
        this.positions = positions;
        // This sorts the caller's list in place and keeps it, so every finder sees section, row
        // and column order.
        Collections.sort(this.positions);

        // select the first position
        selectFirst();
    }

    /**
     * Establishes the currently selected patch position.
     * 
     * @param selectedPosition
     */
    public void setSelectedPosition(ColorPatchPosition selectedPosition)
    {
        // Positions that are unknown, including null, are ignored, so an empty table leaves the
        // selection unchanged. The value-change event covers every index.
        if (!positions.contains(selectedPosition)) return;
        this.selectedPosition = selectedPosition;
        this.fireValueChanged(0, Integer.MAX_VALUE);
    }

    /**
     * Sets the selection mode. Values are:
     * <ul>
     * <li>{@link #TABLE_PATCH_SELECTION}
     * <li>{@link #TABLE_ROW_SELECTION}
     * <li>{@link #TABLE_SECTION_SELECTION}
     * </ul>
     * 
     * @param selectionMode
     *            the selectionMode to set
     */
    public void setSelectionMode(int selectionMode)
    {
        this.selectionMode = selectionMode;
        // Changing the mode moves the selection back to the start.
        selectFirst();
    }
}
