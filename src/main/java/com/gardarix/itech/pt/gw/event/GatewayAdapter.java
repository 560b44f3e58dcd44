package com.gardarix.itech.pt.gw.event;

/**
 *  The Gateway Adapter is a default adapter for the GateWayListener interface.
 * 
 */
public class GatewayAdapter implements GatewayListener {

	/**
	 *  The GatewayAdded event empty dummy method that you override when you
	 * implement the GatewayListener interface.
	 * 
	 *@param  e  a GatewayEvent that provides the actual data that was added.
	 */
    public void gatewayAdded(GatewayEvent e) { }

	/**
	 *  The GatewayDeleted event dummy method that you override when you implement
	 * the GatewayListener interface.
	 * 
	 *@param  e  a GatewayEvent that provides the actual data that was deleted.
	 */
    public void gatewayDeleted(GatewayEvent e) { }

	/**
	 *  The GatewayInvalid event dummy method that you override when you
	 * implement the GatewayListener interface.
	 * 
	 *@param  e  a GatewayEvent that provides information about the cause of the
	 *      error.
	 */
    public void gatewayInvalid(GatewayEvent e) { }

	/**
	 *  The GatewayUpdated event dummy method that you override when you
	 * implement the GatewayListener interface.
	 * 
	 *@param  e  a GatewayEvent that provides the actual data that was updated.
	 */
    public void gatewayUpdated(GatewayEvent e) { }

}
