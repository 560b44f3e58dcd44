/*
 * Presents one column of a DataSet as combo box entries, reading the size and elements straight
 * from the data set rather than from the inherited element store. The model registers itself as a
 * listener on its data set, and each refresh notification re-establishes the selection and tells
 * the combo box that the contents changed. The selection is mirrored in a local field so it
 * survives refreshes, and getSelectedItem(String) maps the selected value back to another column
 * of the same row.
 */
package com.gardarix.itech.pt.gui.db;

import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.db.DataSetListener;
import com.gardarix.itech.pt.db.Database;

import javax.swing.DefaultComboBoxModel;

/**
 *  datasource Combobox.
 *
 */
public class DataSetComboBoxModel
        extends DefaultComboBoxModel
        implements DataSetListener
{

    private DataSet dataSet;

    private String column;

    /**
     * Kept alongside the superclass selection so fireContentsChanged can re-apply it after the
     * rows change; setSelectedItem keeps both in step.
     */
    private Object selectedItem;


    public DataSetComboBoxModel(DataSet pDataSet, String pColumn)
    {
        column = pColumn;
        setDataSet(pDataSet);
    }


    /**
     * Leaves the data set null, so getSize returns 0 and getElementAt returns null until
     * setDataSet is called.
     */
    public DataSetComboBoxModel(String pColumn)
    {
        column = pColumn;
    }


    public void dataSetNeedsRefreshed()
    {}


    public void dataSetRefreshed()
    {
        fireContentsChanged();
    }


    public void finalize()
    {
        setDataSet(null);
    }


    private void fireContentsChanged()
    {
        // With rows present, the previous selection is kept, or the first row's value is chosen
        // when nothing was selected; with no rows the selection is cleared. The previous value is
        // re-applied without checking that it still appears among the rows.
        int size = getSize();
        if (size > 0)
        {
            setSelectedItem(
                selectedItem == null ? getElementAt(0) : selectedItem
            );
        }
        else
        {
            setSelectedItem(null);
        }
        fireContentsChanged(this, 0, size - 1);
    }


    public DataSet getDataSet()
    {
        return dataSet;
    }


    public Object getElementAt(int pIndex)
    {
        if (dataSet == null)
        {
            return null;
        }

        return dataSet.getValueAt(pIndex, column);
    }


    /**
     * Scans rows in order and returns pResultColumn of the first row whose display column equals
     * the selection, or null when none matches; e.g. with display column NAME, selecting "B"
     * returns the ID of the first row whose NAME is "B".
     */
    public Object getSelectedItem(String pResultColumn)
    {
        Object selectedID = getSelectedItem();
        int rowCount = dataSet.getRowCount();
        for (int index = 0; index < rowCount; index++)
        {
            if (dataSet.getValueAt(index, column).equals(selectedID))
            {
                return dataSet.getValueAt(index, pResultColumn);
            }
        }

        return null;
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
            // The listener moves from the old data set to the new one so events from a replaced
            // data set stop reaching this model; the field is reassigned only after both listener
            // calls succeed.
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
            Database.LOGGER.error("Failed to add a data set listener", e);
        }
        // The selection is cleared first so the following refresh falls back to the first row of
        // the new data.
        setSelectedItem(null);
        fireContentsChanged();
    }


    public void setSelectedItem(Object pSelectedItem)
    {
        selectedItem = pSelectedItem;
        super.setSelectedItem(pSelectedItem);
    }
}
