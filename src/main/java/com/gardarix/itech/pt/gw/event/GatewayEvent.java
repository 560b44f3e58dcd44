package com.gardarix.itech.pt.gw.event;

import java.util.EventObject;

/**
 *  Event sent through the Gateway when a gateway template is added, deleted,
 * updated or found invalid.
 *
 */
public class GatewayEvent extends EventObject {
	
    /**
     * These IDs are the only values the constructor is documented to take; it does not check them.
     */
    public static final int GATEWAY_INVALID_EVENT = -1;
    public static final int GATEWAY_ADDED_EVENT = 0;
    public static final int GATEWAY_DELETED_EVENT = 1;
    public static final int GATEWAY_UPDATED_EVENT = 2;
    
    private int eventID;

	/**
	 *  Create the GatewayEventObject that will be send through the Gateway.
	 *
	 *@param  source   the gateway template name
	 *@param  eventID  one of the GATEWAY_*_EVENT identifiers
	 */
    public GatewayEvent(Object source, int eventID) {
		// EventObject rejects a null source with an IllegalArgumentException.
		super(source);
		this.eventID = eventID;
	}

	/**
	 *  Get the Id, which is associated with this event.
	 *
	 *@return    The EventId of this event.
	 */
	public int getEventID() {
		return eventID;
	}

	/**
	 *  Returns the gateway template name this event is about.
	 *
	 *@return    The GatewayTemplateName of this event.
	 */
	public String getGatewayTemplateName() {
		// The source must be a String; any other source type makes this cast throw a
		// ClassCastException.
		return (String) getSource();
	}

}
