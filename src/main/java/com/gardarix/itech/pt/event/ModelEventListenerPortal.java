/*
 * Remote callback the dispatcher calls for each delivered event; a RemoteException there makes the
 * dispatcher drop the portal.
 */
package com.gardarix.itech.pt.event;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.EventListener;
import java.util.EventObject;

public interface ModelEventListenerPortal
   extends
      Remote,
      EventListener
{
   public void modelEventOccurred(EventObject event)
      throws RemoteException;
}
