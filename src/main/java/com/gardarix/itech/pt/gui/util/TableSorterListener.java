package com.gardarix.itech.pt.gui.util;

/**
 * Listener told when a TableSorter has sorted its rows anew.
 */
public interface TableSorterListener
{
	/**
	 * Called after the sorter has sorted by a column.
	 * 
	 * @param sorter the sorter whose order changed
	 */
	public void sortingChanged(TableSorter sorter);
}
