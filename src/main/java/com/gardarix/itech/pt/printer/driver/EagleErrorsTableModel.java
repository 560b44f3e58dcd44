package com.gardarix.itech.pt.printer.driver;

import com.storkgroup.sdi.printer.IErrorData;

import javax.swing.table.DefaultTableModel;

/**
 * Presents an IErrorData as a read-only table with one row per error. Each row index is turned
 * into the error's unique id, which then selects the name, unit name, level name or extra info for
 * columns 0 to 3.
 */
class EagleErrorsTableModel extends DefaultTableModel
{
    private IErrorData errorData;

    public EagleErrorsTableModel(IErrorData pErrorData)
    {
        errorData = pErrorData;
    }

    public int getRowCount()
    {
        // With no error data the table has zero rows.
        if (errorData != null)
            return errorData.getNumberErrors();
        return 0;
    }

    public int getColumnCount()
    {
        return 4;
    }

    public boolean isCellEditable(int pRow, int pColumn)
    {
        return false;
    }

    public void setErrorData(IErrorData pErrorData)
    {
        errorData = pErrorData;
        fireTableDataChanged();
    }

    public String getUniqueID(int pRow)
    {
        return errorData.getUniqueId(pRow);
    }

    public Object getValueAt(int pRow, int pColumn)
    {
        String uniqueID = getUniqueID(pRow);
        switch(pColumn)
        {
            case 0:
                return errorData.getName(uniqueID);

            case 1:
                return errorData.getUnitName(uniqueID);

            case 2:
                return errorData.getLevelName(uniqueID);

            case 3:
                return errorData.getExtraInfo(uniqueID);

        }
        // Any column outside 0 to 3 yields null.
        return null;
    }
}
