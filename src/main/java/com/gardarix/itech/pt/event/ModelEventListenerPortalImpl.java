/*
 * Client-side bridge between a remote dispatcher and local ModelEventListener objects. One portal
 * object per JVM is created lazily and registered with the dispatcher when an event class gets its
 * first local listener. Removing the last listener for a class deregisters the portal for that
 * class. Incoming events walk the class chain and reach each local listener list found. All state
 * is static and shared by every call.
 */
package com.gardarix.itech.pt.event;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ModelEventListenerPortalImpl
   extends UnicastRemoteObject
   implements ModelEventListenerPortal
{
   /**
    * Maps each event class to its local listeners; a key is added only after the remote
    * registration for that class succeeded.
    */
   private static HashMap listenersByEventClass = new HashMap();
   /**
    * The single exported portal, created on first registration and passed to the dispatcher for
    * every class.
    */
   private static ModelEventListenerPortal portal;

   public ModelEventListenerPortalImpl()
      throws RemoteException
   {
      super();
   }

   public static void addModelEventListener(String host, Class eventClass,
                                            ModelEventListener eventListener)
      throws RemoteException, UnknownHostException
   {
      host = getHostAddress(host);

      synchronized (listenersByEventClass)
      {
         if (!listenersByEventClass.containsKey(eventClass))
         {
            // Registering before the put means a failed remote call leaves no key, so the next add
            // for the class tries again. Only the first add for a class contacts a dispatcher, and
            // later adds for it name a host that is not used.
            registerWithModelEventDispatcher(host, eventClass);
            listenersByEventClass.put(eventClass, new ArrayList());
         }
      }

      List listeners = (List)listenersByEventClass.get(eventClass);
      if (!listeners.contains(eventListener))
      {
         listeners.add(eventListener);
         ModelEventDispatcher.LOGGER.debug("Added listener number " + listeners.size() + " to this portal for the " + eventClass.getName() + " event type.");
      }
   }

   private static void deregisterWithModelEventDispatcher(String host, Class eventClass)
      throws RemoteException
   {
      ModelEventDispatcher eventDispatcher =
         ModelEventDispatcherClient.getModelEventDispatcher(host);
      eventDispatcher.removeModelEventListenerPortal(eventClass, portal);

      ModelEventDispatcher.LOGGER.debug("Deregistered this portal for the " + eventClass.getName() + " event type.");
   }

   private static String getHostAddress(String host)
      throws UnknownHostException
   {
      InetAddress addr = InetAddress.getByName(host);
      host = addr.getHostAddress();
      if (host.equals("localhost") || host.equals("127.0.0.1"))
      {
         host = InetAddress.getLocalHost().getHostAddress();
      }
      return host;
   }

   public void modelEventOccurred(EventObject event)
      throws RemoteException
   {
      Class eventClass = event.getClass();

      ModelEventDispatcher.LOGGER.debug("Event Received of type: " + eventClass.getName());

      // As in the dispatcher, listeners for a superclass also get subclass events, and listeners
      // for EventObject receive every event.
      while (eventClass != null)
      {
         if (listenersByEventClass.containsKey(eventClass))
         {
            // Iterates a copy so a listener may add or remove listeners during its callback
            // without disturbing this loop.
            List eventListeners = new ArrayList((List)listenersByEventClass.get(eventClass));

            synchronized (eventListeners)
            {
               for (Iterator iterator = eventListeners.iterator();
                    iterator.hasNext(); )
               {
                  ModelEventListener eventListener =
                     (ModelEventListener)iterator.next();
                  ModelEventDispatcher.LOGGER.debug("Forwarding event of type: " + eventClass.getName());
                  // A runtime exception from a listener leaves this method, so the remaining
                  // listeners and superclasses are skipped.
                  eventListener.modelEventOccurred(event);
               }
            }
         }
         eventClass = eventClass.getSuperclass();
      }
   }

   private static void registerWithModelEventDispatcher(String host, Class eventClass)
      throws RemoteException
   {
      // Constructing the portal exports it through UnicastRemoteObject; later registrations reuse
      // the same object.
      if (portal == null)
      {
         portal = new ModelEventListenerPortalImpl();
      }

      ModelEventDispatcher eventDispatcher =
         ModelEventDispatcherClient.getModelEventDispatcher(host);
      eventDispatcher.addModelEventListenerPortal(eventClass, portal);
      ModelEventDispatcher.LOGGER.debug("Registered this portal for the " + eventClass.getName() + " event type.");
   }

   public static void removeModelEventListener(String host, Class eventClass,
                                               ModelEventListener eventListener)
      throws RemoteException, UnknownHostException
   {
      List eventListeners = (List)listenersByEventClass.get(eventClass);
      if (eventListeners != null && eventListeners.contains(eventListener))
      {
         ModelEventDispatcher.LOGGER.debug("Removed listener number " + eventListeners.size() + " from this portal for the " + eventClass.getName() + " event type.");
         eventListeners.remove(eventListener);
         // Deregistration happens only when the last local listener for the class is removed, and
         // the host is resolved only at that point.
         if (eventListeners.size() == 0)
         {
            host = getHostAddress(host);

            deregisterWithModelEventDispatcher(host, eventClass);
            listenersByEventClass.remove(eventClass);
         }
      }
   }
}
