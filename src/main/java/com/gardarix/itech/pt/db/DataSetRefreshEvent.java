package com.gardarix.itech.pt.db;

import java.util.EventObject;

/**
 *
 * Event for a DataSet that needs to be refreshed.
 */
public class DataSetRefreshEvent
	extends EventObject
{
	/**
	 * Kept separately because EventObject's source is transient and is lost on serialization; this
	 * field is not.
	 */
	private DataSetRefreshFilter filter;

	/**
	 * construct an event with a get method to the given dataset refresh filter.
	 * 
	 * @param	filter	a filter for seeing if a dataset needs to be refreshed
	 */
	public DataSetRefreshEvent(DataSetRefreshFilter filter)
	{
		// EventObject rejects a null source, so a null filter throws IllegalArgumentException.
		super(filter);
		this.filter = filter;
	}


	/**
	 * gets the filter associated with this event.
	 * @return a dataset refresh filter
	 */
	public DataSetRefreshFilter getRefreshFilter()
	{
		return filter;
	}
}
