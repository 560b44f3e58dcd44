/*
 * Shows one column of a DataSet as a JList backed by a DataSetListModel, and keeps the user's
 * selection across data changes. Every selection change caches the selected values. When the model
 * reports a contents change, those values are looked up in the new column data and selected again
 * at their new positions. The remaining methods delegate to the model, so the model must stay a
 * DataSetListModel.
 */
package com.gardarix.itech.pt.gui.db;

import com.gardarix.itech.pt.db.DataSet;

import java.util.Arrays;
import java.util.List;

import javax.swing.JList;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 *  A datasource list.
 *
 */
public class DataSetList
        extends JList
{

    /**
     * Selected values as of the last selection change; stored by value rather than index because
     * rows can move when the data set reloads.
     */
    private Object[] selectedItems;


    public DataSetList(String pColumn)
    {
        this(null, pColumn);
    }


    public DataSetList(DataSet pDataSet, String pColumn)
    {
        super(new DataSetListModel(pDataSet, pColumn));

        addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent lse)
            {
                // This also runs for the selection that restoreSelections applies, so the cache
                // then holds only the values that were found again.
                selectedItems = getSelectedValues();
            }
        });

        getModel().addListDataListener(new ListDataListener()
        {
            public void contentsChanged(ListDataEvent pLDE)
            {
                // Fired by DataSetListModel on every refresh and data set change, which is what
                // makes the selection follow its values.
                restoreSelections();
            }


            public void intervalAdded(ListDataEvent pLDE)
            {}


            public void intervalRemoved(ListDataEvent pLDE)
            {}
        });
    }


    /**
     * Maps each cached item back to an index in the new contents. Items that are no longer
     * present are skipped.
     */
    private void restoreSelections()
    {
        if (selectedItems == null)
        {
            return;
        }
        int size = selectedItems.length;
        List allItems = getAllElements();
        int[] indices = new int[size];
        int count = 0;
        for (int index = 0; index < size; index++)
        {
            Object item = selectedItems[index];
            // indexOf compares with equals against the current column values, so a duplicated
            // value maps to its first index; e.g. cached {A, C} against rows [A, B] gives indices
            // [0].
            int found = allItems.indexOf(item);
            if (found >= 0)
            {
                indices[count++] = found;
            }
        }
        // Only the first count slots were filled, so the array is trimmed before selecting; an
        // empty result leaves nothing selected.
        setSelectedIndices(Arrays.copyOf(indices, count));
    }


    public DataSet getDataSet()
    {
        return ((DataSetListModel) getModel()).getDataSet();
    }


    public void setDataSet(DataSet pDataSet)
    {
        ((DataSetListModel) getModel()).setDataSet(pDataSet);
    }


    public Object getElementAt(int pIndex)
    {
        return ((DataSetListModel) getModel()).getElementAt(pIndex);
    }


    /**
     * Reads another column of the same row, not just the column this list displays.
     */
    public Object getElementAt(int pIndex, String pColumn)
    {
        return ((DataSetListModel) getModel()).getElementAt(pIndex, pColumn);
    }


    public List getAllElements()
    {
        return ((DataSetListModel) getModel()).getAllElements();
    }


    public int getElementCount()
    {
        return ((DataSetListModel) getModel()).getSize();
    }
}
