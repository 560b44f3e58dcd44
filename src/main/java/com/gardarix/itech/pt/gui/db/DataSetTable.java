/*
 * Displays a DataSetTableModel through a TableSorter, so view rows and data set rows differ and
 * every row lookup is mapped through the sorter. User changes to selection and sort are cached:
 * the selection as full row data, the sort as column and direction, and the filter as the last one
 * set. These caches are frozen while the refreshing flag is set, and setRefreshing(false)
 * reapplies the filter, the sort and then the selection. The model receives a reference back to
 * this table.
 */
package com.gardarix.itech.pt.gui.db;

import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.db.DataSetFilter;
import com.gardarix.itech.pt.db.DataSetListener;
import com.gardarix.itech.pt.gui.util.TableSorter;
import com.gardarix.itech.pt.gui.util.TableSorterListener;

import java.util.Iterator;
import java.util.List;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

/**
 *  A datasource table.
 *
 */
public class DataSetTable
        extends JTable
{

    /**
     * Sits between the model and the view; getIndexedRow maps a view row to a data set row and
     * getSortedRow maps it back.
     */
    private TableSorter sorter;

    private DataSetTableModel model;

    /**
     * -1 means no sort has been recorded, so restoreSort does nothing.
     */
    private int sortColumn = -1;

    private boolean sortAscending;

    private DataSetFilter filter;

    /**
     * Saved as whole row data rather than indices so the same rows can be found after the data set
     * reloads and rows move.
     */
    private List[] selectedRows = new List[0];

    /**
     * While true, selection, sort and filter changes are not recorded, so events caused by a
     * reload do not overwrite the saved state.
     */
    private boolean refreshing = false;


    public DataSetTable(DataSet pDataSet, String[] pColumnHeaders)
    {
        this(pColumnHeaders);
        setDataSet(pDataSet);
    }


    protected DataSetTable(DataSetTableModel pModel)
    {
        model = pModel;
        sorter = new TableSorter(model);
        setModel(sorter);
        // Columns are added by setColumnHeaders from the model's headers rather than created
        // automatically.
        setColumnModel(new DefaultTableColumnModel());
        setColumnHeaders();
        sorter.addMouseListenerToHeaderInTable(this);
        getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent event)
            {
                cacheSelection();
            }
        });
        sorter.addTableSorterListener(new TableSorterListener()
        {
            public void sortingChanged(TableSorter sorter)
            {
                cacheSort();
            }
        });
        model.setTable(this);
    }


    public DataSetTable(String[] pColumnHeaders)
    {
        this(new DataSetTableModel(pColumnHeaders));
    }


    public void addDataSetListener(DataSetListener pListener)
    {
        model.addDataSetListener(pListener);
    }


    private void cacheSelection()
    {
        if (!refreshing)
        {
            DataSet dataSet = getDataSet();
            // getSelectedRows gives view indices; each is mapped to its data set row before that
            // row's data is copied.
            int[] indices = getSelectedRows();
            int size = indices.length;
            selectedRows = new List[size];
            for (int index = 0; index < size; index++)
            {
                selectedRows[ index ] =
                    dataSet.getRowData(sorter.getIndexedRow(indices[ index ]));
            }
        }
    }


    private void cacheSort()
    {
        if (!refreshing)
        {
            sortColumn = sorter.getSortingColumn();
            sortAscending = sorter.getAscending();
        }
    }


    public List getColumns()
    {
        return model.getColumns();
    }


    public DataSet getDataSet()
    {
        return model.getDataSet();
    }


    public DataSet getRow(int pRow)
    {
        pRow = sorter.getIndexedRow(pRow);
        return model.getDataSet().getRow(pRow);
    }


    public Object getValueAt(int pRow, String pColumnName)
    {
        return model.getValueAt(sorter.getIndexedRow(pRow), pColumnName);
    }


    public void removeDataSetListener(DataSetListener pListener)
    {
        model.removeDataSetListener(pListener);
    }


    private void restoreSelection()
    {
        if (getRowCount() > 0)
        {
            // A row matches when its whole row data equals a saved row, so every column must be
            // unchanged; duplicate matching rows are all selected.
            List matchingRows = getDataSet().findRows(new DataSetFilter()
            {
                public boolean accept(DataSet pDataSet, int pRow)
                {
                    List data = pDataSet.getRowData(pRow);
                    for (int index = 0; index < selectedRows.length; index++)
                    {
                        if (data.equals(selectedRows[ index ]))
                        {
                            return true;
                        }
                    }

                    return false;
                }
            });

            for (Iterator row = matchingRows.iterator(); row.hasNext(); )
            {
                int rowValue = ((Integer) row.next()).intValue();
                // findRows yields data set row numbers, and each one must be converted to a view
                // row before it can be selected.
                rowValue = sorter.getSortedRow(rowValue);
                if (rowValue >= 0)  // Was not filtered out
                {
                    getSelectionModel()
                        .addSelectionInterval(rowValue, rowValue);
                }
            }
        }
    }


    private void restoreSort()
    {
        if (sortColumn >= 0)
        {
            sorter.sortByColumn(sortColumn, sortAscending);
        }
    }


    public void setColumnHeader(int pColumnIndex, String pHeaderLabel)
    {
        getColumnModel().getColumn(pColumnIndex).setHeaderValue(pHeaderLabel);
    }


    private void setColumnHeaders()
    {
        for (int index = 0; index < model.getColumnCount(); index++)
        {
            TableColumn column = new TableColumn(index);
            column.setHeaderValue(model.getColumnHeader(index));
            getColumnModel().addColumn(column);
        }
    }


    public void setDataSet(DataSet pDataSet)
    {
        model.setDataSet(pDataSet);
    }


    public void setFilter(DataSetFilter pFilter)
    {
        // A filter set during a refresh is applied but not saved, so setRefreshing(false) brings
        // back the last filter set outside a refresh.
        if (!refreshing)
        {
            filter = pFilter;
        }

        model.setFilter(pFilter);
    }


    protected void setRefreshing(boolean pRefreshing)
    {
        // The order matters: the filter decides which rows exist, the sort then orders them, and
        // only then can saved rows be mapped to view rows.
        if (!pRefreshing)
        {
            model.setFilter(filter);
            restoreSort();
            restoreSelection();
        }

        // The flag changes only after the restore, so the selection and sort events it causes do
        // not overwrite the cached state.
        refreshing = pRefreshing;
    }
}
