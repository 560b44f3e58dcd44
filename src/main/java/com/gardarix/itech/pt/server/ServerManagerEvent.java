package com.gardarix.itech.pt.server;

import java.util.EventObject;

/**
 * This class is the event that will be communicated when a Server shuts down.
 */

public class ServerManagerEvent extends EventObject
{
    /**
     * ServerManagerClient tests for this value, 0, to deliver serverShutDown; other IDs reach no
     * listener.
     */
    public static final int SERVER_SHUTDOWN_EVENT = 0;
	private int eventID;
	/**
	 * Constructor.
	 *
	 * @param obj the source of the event
	 * @param serverEvent the event ID
	 */
	public ServerManagerEvent(Object obj,int serverEvent)
	{
	    // EventObject throws IllegalArgumentException on a null source.
	    super(obj);
	    eventID = serverEvent;
	}
	
    /**
     * Returns the event ID of the type of server event.
     *
     * @return the event type
     */
	public int getEventID()
	{
	    return(eventID);
	}
}
