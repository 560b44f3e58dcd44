package com.gardarix.itech.pt.gui.util;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * A table model that shows the rows of another model sorted by one column. A click on a column
 * header sorts by that column, ascending first and reversed by a second click on the same column.
 * Row indices of the table are view rows; getIndexedRow maps them to rows of the wrapped model.
 */
public class TableSorter extends AbstractTableModel implements TableModelListener
{
	/** The wrapped model */
	private final TableModel model;

	/** Model row of each view row */
	private int[] indexes = new int[0];

	/** Column sorted by, or -1 while the rows are in model order */
	private int sortingColumn = -1;

	/** Whether the rows are sorted ascending */
	private boolean ascending = true;

	/** Listeners told of each new sorting */
	private final List listeners = new ArrayList();

	/**
	 * Constructor with the model to sort
	 * 
	 * @param model the model whose rows are shown sorted
	 */
	public TableSorter(TableModel model)
	{
		this.model = model;
		model.addTableModelListener(this);
		// This builds indexes before any view row is read; with no sorting column they follow
		// model order.
		sort();
	}

	/**
	 * Sorts the table by the column whose header is clicked.
	 * 
	 * @param table the table showing this sorter
	 */
	public void addMouseListenerToHeaderInTable(final JTable table)
	{
		table.getTableHeader().addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				int viewColumn = table.getColumnModel().getColumnIndexAtX(e.getX());
				// The index is negative when the click falls outside every column.
				if (viewColumn < 0)
					return;
				// sortingColumn holds model columns, so a dragged column still sorts by its own
				// data.
				int column = table.convertColumnIndexToModel(viewColumn);
				// A new column sorts ascending; a click on the current column reverses it, so
				// ascending turns descending and back.
				sortByColumn(column, column != sortingColumn || !ascending);
			}
		});
	}

	public void addTableSorterListener(TableSorterListener listener)
	{
		listeners.add(listener);
	}

	/**
	 * @return whether the rows are sorted ascending
	 */
	public boolean getAscending()
	{
		return ascending;
	}

	/**
	 * Returns the model row shown at the given view row.
	 * 
	 * @param row the view row
	 * @return the row of the wrapped model
	 */
	public int getIndexedRow(int row)
	{
		// A row outside 0 to getRowCount() - 1 throws ArrayIndexOutOfBoundsException.
		return indexes[row];
	}

	/**
	 * Returns the view row that shows the given model row.
	 * 
	 * @param row the row of the wrapped model
	 * @return the view row, or -1 when the model has no such row
	 */
	public int getSortedRow(int row)
	{
		// This is a linear search, since indexes only map view rows to model rows.
		for (int i = 0; i < indexes.length; i++)
		{
			if (indexes[i] == row)
				return i;
		}
		return -1;
	}

	/**
	 * @return the column sorted by, or -1 when the rows are in model order
	 */
	public int getSortingColumn()
	{
		return sortingColumn;
	}

	/**
	 * Sorts the rows by the values of a column and tells the listeners.
	 * 
	 * @param column the model column
	 * @param ascending true for ascending order
	 */
	public void sortByColumn(int column, boolean ascending)
	{
		this.sortingColumn = column;
		this.ascending = ascending;
		sort();
		fireTableDataChanged();
		// This iterates over a copy, so a listener may add listeners while being told.
		for (Iterator i = new ArrayList(listeners).iterator(); i.hasNext();)
		{
			((TableSorterListener) i.next()).sortingChanged(this);
		}
	}

	/**
	 * Orders the view rows by the sorting column; equal values keep model order.
	 */
	private void sort()
	{
		int rowCount = model.getRowCount();
		List rows = new ArrayList(rowCount);
		for (int i = 0; i < rowCount; i++)
		{
			rows.add(new Integer(i));
		}
		// A column outside the model, such as after columns were removed, leaves model order while
		// sortingColumn keeps its value.
		if (sortingColumn >= 0 && sortingColumn < model.getColumnCount())
		{
			// Collections.sort is stable, so equal values keep model order in both directions, as
			// negating 0 still gives 0.
			Collections.sort(rows, new Comparator()
			{
				public int compare(Object o1, Object o2)
				{
					int result = compareValues(model.getValueAt(((Integer) o1).intValue(), sortingColumn),
					                           model.getValueAt(((Integer) o2).intValue(), sortingColumn));
					return ascending ? result : -result;
				}
			});
		}
		indexes = new int[rowCount];
		for (int i = 0; i < rowCount; i++)
		{
			indexes[i] = ((Integer) rows.get(i)).intValue();
		}
	}

	/**
	 * Compares two cell values: null first, numbers by value, comparable values of one class by
	 * their own order, and anything else by its text.
	 */
	private static int compareValues(Object o1, Object o2)
	{
		if (o1 == null || o2 == null)
			return (o1 == null ? 0 : 1) - (o2 == null ? 0 : 1);
		if (o1 instanceof Number && o2 instanceof Number)
			return Double.compare(((Number) o1).doubleValue(), ((Number) o2).doubleValue());
		if (o1 instanceof Comparable && o1.getClass() == o2.getClass())
			return ((Comparable) o1).compareTo(o2);
		// Mixed classes compare as text, so the String "10" sorts before the Integer 9.
		return o1.toString().compareTo(o2.toString());
	}

	/**
	 * A change of the wrapped model sorts its rows again by the same column. In model order the
	 * event is passed on as it is; sorted, any row may have moved, so all rows are reported changed.
	 */
	public void tableChanged(TableModelEvent e)
	{
		// Sorting happens before firing, so listeners already read the new row count and order.
		sort();
		// HEADER_ROW marks a structure change; passing it on lets the table rebuild its columns.
		if (sortingColumn < 0 || e.getFirstRow() == TableModelEvent.HEADER_ROW)
			fireTableChanged(new TableModelEvent(this, e.getFirstRow(), e.getLastRow(), e.getColumn(), e.getType()));
		else
			fireTableDataChanged();
	}

	public Class getColumnClass(int column)
	{
		return model.getColumnClass(column);
	}

	public int getColumnCount()
	{
		return model.getColumnCount();
	}

	public String getColumnName(int column)
	{
		return model.getColumnName(column);
	}

	public int getRowCount()
	{
		// This counts the mapped rows, not the model's, so the count matches indexes until the
		// next sort.
		return indexes.length;
	}

	public Object getValueAt(int row, int column)
	{
		return model.getValueAt(indexes[row], column);
	}

	public boolean isCellEditable(int row, int column)
	{
		return model.isCellEditable(indexes[row], column);
	}

	public void setValueAt(Object value, int row, int column)
	{
		model.setValueAt(value, indexes[row], column);
	}
}
