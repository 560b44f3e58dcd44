package com.gardarix.itech.pt.db;

/**
 * Empty implementation of DataSetListener so subclasses can ignore events
 * they do not care about.
 */
public class DataSetAdapter implements DataSetListener {

    /**
     * No implementation.
     */
    public void dataSetNeedsRefreshed() {
        // No implementation.
    }

    /**
     * No implementation.
     */
    public void dataSetRefreshed() {
        // No implementation.
    }
}
