package com.gardarix.itech.pt.gui.cost;

import javax.swing.table.DefaultTableModel;

/**
 * A model for a table that displays ink costs.
 * 
 */
class InkUnitPriceTableModel
    extends DefaultTableModel
{

    /**
     * Creates an instance.
     * 
     * 
     * @param rows
     *            a number of rows
     */
    public InkUnitPriceTableModel(int rows)
    {
        super(COLUMN_NAMES, rows);

    }

    /**
     * Gets a column count.
     *
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    public int getColumnCount()
    {
        return COLUMN_NAMES.length;
    }

    /**
     * Gets a column name.
     *
     * @see javax.swing.table.TableModel#getColumnName(int)
     */
    public String getColumnName(int columnIndex)
    {
        return COLUMN_NAMES[columnIndex];
    }

    /**
     * Gets an <code>InkCostLibrary</code>.
     * 
     * @return an <code>InkCostLibrary</code>
     */
    public InkCostLibrary getInkCost()
    {
        return inkCost;
    }

    /**
     * Gets a row count.
     *
     * @see javax.swing.table.TableModel#getRowCount()
     */
    public int getRowCount()
    {
        // With no library set the table shows no rows.
        if (inkCost == null)
            return 0;
        else
            return inkCost.getInkList().size();
    }

    /**
     * Gets a value for a specified cell.
     *
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    public Object getValueAt(int rowIndex,
        int columnIndex)
    {
        // The list is built again on each call, but its entries wrap the stored groups, so edits
        // reach the library.
        InkCostEntry ice = (InkCostEntry) inkCost.getInkList().get(rowIndex);

        switch (columnIndex)
        {
        case INK_TYPE_COL:
            return ice.getInkType();
        case UNIT_PRICE_COL:
            return new Double(ice.getInkUnitPrice());
        case FUDGE_FACTOR_COL:
            return new Double(ice.getFudgeFactor());
        }
        return null;

    }

    /**
     * Answers a flag indicating whether a cell in a specified location of a table
     * is editable.
     *
     * @see javax.swing.table.TableModel#isCellEditable(int, int)
     */
    public boolean isCellEditable(int rowIndex,
        int columnIndex)
    {
        // The channel column is read-only, so the INK_TYPE_COL case in setValueAt is reached only
        // by direct calls.
        if (columnIndex == 0)
            return false;
        else
            return true;

    }

    /**
     * Sets an <code>InkCostLibrary</code>.
     * 
     * 
     * @param inkCost
     *            an <code>InkCostLibrary</code>
     */
    public void setInkCost(InkCostLibrary inkCost)
    {
        this.inkCost = inkCost;
        fireTableDataChanged();
    }

    /**
     * Set a value to an editable cell.
     *
     * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
     */
    public void setValueAt(Object aValue,
        int rowIndex,
        int columnIndex)
    {
        InkCostEntry ice = (InkCostEntry) inkCost.getInkList().get(rowIndex);

        switch (columnIndex)
        {
        case INK_TYPE_COL:
            ice.setInkType(aValue.toString());
            break;
        case UNIT_PRICE_COL:
            try
            {
                // Text that cannot be parsed becomes a price of zero.
                ice.setInkUnitPrice(Double.parseDouble(aValue.toString()));
            }
            catch (NumberFormatException nfe)
            {
                ice.setInkUnitPrice(0.0d);
            }
            break;
        case FUDGE_FACTOR_COL:
            try
            {
                // Zero and text that cannot be parsed become 1.0, since a zero factor would reduce
                // the ink cost to nothing.
                if (Double.parseDouble(aValue.toString()) == 0)
                {
                    ice.setFudgeFactor(1.0d);
                }
                else
                {
                    ice.setFudgeFactor(Double.parseDouble(aValue.toString()));
                }
            }
            catch (NumberFormatException nfe)
            {
                ice.setFudgeFactor(1.0d);
            }
            break;
        }

        // The event is fired even when the column index matches no case.
        fireTableCellUpdated(rowIndex, columnIndex);
    }

    private static final int FUDGE_FACTOR_COL = 2;

    private static final int INK_TYPE_COL = 0;

    /**
     * Order must match the column index constants.
     */
    private static final String[] COLUMN_NAMES = {"Channel", "Unit Price",
        "Correction Factor"};

    private static final int UNIT_PRICE_COL = 1;

    private InkCostLibrary inkCost;

}
