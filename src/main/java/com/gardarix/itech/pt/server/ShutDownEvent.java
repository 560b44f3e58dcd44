package com.gardarix.itech.pt.server;

import java.util.EventObject;

/**
 * This class is the event that will be communicated when a Shut down occurs.
 */

public class ShutDownEvent extends EventObject
{
    /**
	 * Constructor.
	 *
	 * @param obj the object doing the shutting down
	 */
    public ShutDownEvent(Object obj)
    {
        // The source must be non-null, as EventObject rejects null.
        super(obj);
    }
}
