package com.gardarix.itech.pt.server;

/**
 * This is the listener interface that must be implemented in order to listen
 * for server or machine shut down.
 */

public interface ShutDownEventListener 
{/**
 * This method is called whenever a shut down occurs.
 *
 * @param shutDownEvent The shut down event.
 */
    public void shutDown(ShutDownEvent shutDownEvent);
   
}
