package com.gardarix.itech.pt.gw.event;

/**
 *  The GatewayListener interface is the interface that should be used to react
 * on gatewayevents.
 *
 */
public interface GatewayListener {

	/**
	 *  Called when a gateway template was added.
	 *
	 *@param  e  a GatewayEvent that provides the actual data that was added.
	 */
	public void gatewayAdded(GatewayEvent e);

	/**
	 *  Called when a gateway template was deleted.
	 *
	 *@param  e  a GatewayEvent that provides the actual data that was deleted.
	 */
	public void gatewayDeleted(GatewayEvent e);

	/**
	 *  Called when a gateway template was found invalid.
	 *
	 *@param  e  a GatewayEvent that provides information about the cause of the
	 *      error.
	 */
	public void gatewayInvalid(GatewayEvent e);

	/**
	 *  Called when a gateway template was updated.
	 *
	 *@param  e  a GatewayEvent that provides the actual data that was updated.
	 */
	public void gatewayUpdated(GatewayEvent e);

}
