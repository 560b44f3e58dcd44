/*
 * Exposes one named column of a DataSet as a Swing list model, with the row count as the list size
 * and each row's value in that column as an element. The model registers itself as a listener on
 * its data set and turns refresh notifications and data set replacement into a single
 * contents-changed event, which DataSetList uses to restore its selection. With no data set the
 * list is empty.
 */
package com.gardarix.itech.pt.gui.db;

import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.db.DataSetListener;
import com.gardarix.itech.pt.db.Database;

import java.util.Collections;
import java.util.List;

import javax.swing.AbstractListModel;

/**
 *  A datasource list model.
 *
 */
public class DataSetListModel
        extends AbstractListModel
        implements DataSetListener
{

    private DataSet dataSet;

    private String column;


    public DataSetListModel(DataSet pDataSet, String pColumn)
    {
        dataSet = pDataSet;
        column = pColumn;
        // Because the field is assigned first, setDataSet removes this listener from that same
        // data set before adding it, and then fires the initial contents-changed event.
        setDataSet(dataSet);
    }


    public DataSetListModel(String pColumn)
    {
        this(null, pColumn);
    }


    public void dataSetNeedsRefreshed()
    {

    }


    public void dataSetRefreshed()
    {
        // Each refresh is reported as one contents-changed event over the whole list rather than
        // as separate add and remove intervals.
        fireContentsChanged(this, 0, getSize());
    }


    public void finalize()
    {
        setDataSet(null);
    }


    public List getAllElements()
    {
        // Returns an empty list if no data set is set, like getSize, which returns 0 in that case.
        if (dataSet == null)
        {
            return Collections.EMPTY_LIST;
        }

        // Returns the whole column's data at once; DataSetList searches it by value when restoring
        // selections.
        return dataSet.getColumn(column).getColumnData();
    }


    protected DataSet getDataSet()
    {
        return dataSet;
    }


    public Object getElementAt(int pIndex)
    {
        return getElementAt(pIndex, column);
    }


    /**
     * The row index is the data set's own row index, and any column can be read, not only the
     * displayed one.
     */
    protected Object getElementAt(int pIndex, String pColumn)
    {
        return dataSet.getValueAt(pIndex, pColumn);
    }


    public int getSize()
    {
        if (dataSet == null)
        {
            return 0;
        }

        return dataSet.getRowCount();
    }


    public void setDataSet(DataSet pDataSet)
    {
        try
        {
            if (dataSet != null)
            {
                dataSet.removeDataSetListener(this);
            }
            if (pDataSet != null)
            {
                pDataSet.addDataSetListener(this);
            }
            dataSet = pDataSet;
        }
        catch (Exception e)
        {
            Database.LOGGER.error("Failed to set data set", e);
        }
        // Fired even when listener registration failed, so views re-read whatever data set the
        // field still holds.
        fireContentsChanged(this, 0, getSize());
    }
}
