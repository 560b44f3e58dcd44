package com.gardarix.itech.pt.db;

import java.util.EventListener;

/**
 * Listener for DataSet refresh notifications.
 */
public interface DataSetListener extends EventListener
{
    /**
     * Called after the data set has reloaded.
     */
    void dataSetRefreshed();

    /**
     * Called when the data set is stale and should reload.
     */
    void dataSetNeedsRefreshed();
}
