/*
 * Server side of the dispatcher, holding a static map from event class to the list of remote
 * portals registered for it. Registration and removal edit that map under its lock. Dispatch walks
 * the event's class chain and, for each class with portals, calls each portal on a copy of its
 * list and drops portals whose call fails with RemoteException. It then publishes a NetworkEvent
 * with counts and timings. Because the map is static, every instance in the JVM shares one set of
 * registrations.
 */
package com.gardarix.itech.pt.event;

import com.gardarix.itech.pt.net.NetworkEvent;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ModelEventDispatcherImpl
   extends UnicastRemoteObject
   implements ModelEventDispatcher
{
   /**
    * Keys are Class objects and values are lists of ModelEventListenerPortal; a key is dropped
    * when removeModelEventListenerPortal empties its list.
    */
   private static Map listenerPortals = new HashMap();

   public ModelEventDispatcherImpl()
      throws RemoteException
   {
      super();
   }

   public void addModelEventListenerPortal(Class eventClass,
                                           ModelEventListenerPortal eventListenerPortal)
      throws RemoteException
   {
      // Holding the map lock across the check, create and add stops two concurrent first
      // registrations for one class from each installing a separate list. Duplicates are not
      // checked, so a portal registered twice receives each event twice.
      synchronized (listenerPortals)
      {
         if (!listenerPortals.containsKey(eventClass))
         {
            listenerPortals.put(eventClass, new ArrayList());
         }
         List portals = (List)listenerPortals.get(eventClass);
         synchronized (portals)
         {
            portals.add(eventListenerPortal);
         }
      }

      LOGGER.debug("Portal registered for event " + eventClass.getName());
   }

   public void dispatchModelEvent(EventObject event)
      throws RemoteException
   {
      Class eventClass = event.getClass();
      List listenerPortalsToDispatch;

      // Walks from the event's class up to Object, so a portal registered for EventObject receives
      // every event; for an event class E extending EventObject the lookups are E, EventObject,
      // Object, each with its own dispatch.
      while (eventClass != null)
      {
         listenerPortalsToDispatch = (List)listenerPortals.get(eventClass);
         if (listenerPortalsToDispatch != null)
         {
            this.dispatchModelEvent(event, listenerPortalsToDispatch);
         }
         else
         {
            LOGGER.debug("No portals registered for event " +
                         event.getClass().getName());
         }
         eventClass = eventClass.getSuperclass();
      }
   }

   private void dispatchModelEvent(EventObject event,
                                   List listenerPortals)
      throws RemoteException
   {

      List portalsToDeregister = new ArrayList();
      LOGGER.debug("Preparing to dispatch the " + event.getClass().getName() +
                   " event to " + listenerPortals.size() +
                   " interested portals.");

      long startTime = System.currentTimeMillis();

      // The portals are called on a copy, so a portal that adds or removes portals while it
      // handles the event does not wait on this lock.
      List portalsToDispatch;
      synchronized (listenerPortals)
      {
         portalsToDispatch = new ArrayList(listenerPortals);
      }

      for (Iterator iterator = portalsToDispatch.iterator();
           iterator.hasNext(); )
      {
         ModelEventListenerPortal portal =
            (ModelEventListenerPortal)iterator.next();
         try
         {
            portal.modelEventOccurred(event);
            LOGGER.debug("Event Dispatched (class): " + event.getClass().getName());
         }
         catch (RemoteException exception)
         {
            // Failures are only collected here and the loop goes on to the remaining portals;
            // removal waits until the loop ends.
            portalsToDeregister.add(portal);
         }
      }

      long endTime = System.currentTimeMillis();

      if (portalsToDeregister.size() > 0)
      {
         List portals = portalsToDeregister;
         for (Iterator iterator = portals.iterator();
              iterator.hasNext(); )
         {
            ModelEventListenerPortal portal =
               (ModelEventListenerPortal)
               iterator.next();
            synchronized (listenerPortals)
            {
               // Removes the portal from the per-class list passed in, not from the map.
               listenerPortals.remove(portal);
            }
            LOGGER.warn("Event Dispatch Failed (class): " + event.getClass().getName()
                        + ", Client Event Portal Deregistered");
         }
      }

      long cleanupTime = System.currentTimeMillis() - endTime;

      long totalTime = System.currentTimeMillis() - startTime;
      // Reporting is skipped for a NetworkEvent itself, which ends the recursion after one level.
      // Each non-network list dispatched yields one NetworkEvent carrying the list size after
      // removals, the failure count, the total elapsed time and the time spent deregistering.
      if (!(event instanceof NetworkEvent))
      {
         int successes = listenerPortals.size();
         int failures = portalsToDeregister.size();
         this.dispatchModelEvent(
            new NetworkEvent(event, successes, failures, totalTime, cleanupTime));
      }
   }

   public void removeModelEventListenerPortal(Class eventClass,
                                              ModelEventListenerPortal eventListenerPortal)
      throws RemoteException
   {
      synchronized (listenerPortals)
      {
         List portals = (List)this.listenerPortals.get(eventClass);
         if (portals != null)
         {
            synchronized (portals)
            {
               portals.remove(eventListenerPortal);
               if (portals.size() == 0)
               {
                  this.listenerPortals.remove(eventClass);
               }
            }
            LOGGER.debug("Portal deregistered for event " +
                         eventClass.getName());
         }
      }
   }
}
