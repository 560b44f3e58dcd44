package com.gardarix.itech.pt.server;

import java.util.EventListener;

/**
 * This is the listener interface that must be implemented in order to listen
 * for server events.
 */

public interface ServerManagerListener extends EventListener
{/**
 * Method is called whenever the server shuts down.
 *
 * @param serverEvent the event describing the shutdown. 
 */
    void serverShutDown(ServerManagerEvent serverEvent);
   
}
