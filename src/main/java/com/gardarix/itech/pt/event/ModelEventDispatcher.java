/*
 * Remote interface through which portals subscribe per event class and receive events;
 * dispatchModelEvent reaches portals registered for the event's class or any of its superclasses.
 * LOOKUPNAME is the registry name clients use to find it, and LOGGER is shared with the portal
 * code.
 */
package com.gardarix.itech.pt.event;

import com.gardarix.itech.pt.logging.Logger;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.EventObject;

public interface ModelEventDispatcher
   extends
      Remote
{
   public final static String LOOKUPNAME = "ModelEventDispatcher_RevisionA";
   public final static Logger LOGGER = new Logger("RmiUtil");

   public void addModelEventListenerPortal(Class eventClass,
                                           ModelEventListenerPortal eventListenerPortal)
      throws RemoteException;

   public void dispatchModelEvent(EventObject event)
      throws RemoteException;

   public void removeModelEventListenerPortal(Class eventClass,
                                              ModelEventListenerPortal eventListenerPortal)
      throws RemoteException;
}
