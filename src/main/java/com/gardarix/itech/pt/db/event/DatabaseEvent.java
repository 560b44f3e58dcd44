package com.gardarix.itech.pt.db.event;

import java.util.EventObject;

/**
 * Base class for events related to {@link com.gardarix.itech.pt.db.Database Database} model
 * events.
 *
 */
public class DatabaseEvent extends EventObject {

    /**
     * The source passed to EventObject must not be null, or the constructor throws
     * IllegalArgumentException.
     */
    public DatabaseEvent(Object pSource) {
        super(pSource);
    }
}
