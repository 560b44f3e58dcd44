package com.gardarix.itech.pt.db;

import java.io.Serializable;

/**
 *
 * Decides whether a DataSet needs to be refreshed.
 */
public interface DataSetRefreshFilter extends Serializable
{
	/**
	 * Serializable so it can travel inside a DataSetRefreshEvent. Return true if the set must
	 * reload.
	 */
	public boolean needsRefreshed(DataSet set);
}
