/*
 * Polls the native queue layer once a second for the work-order list, keeps the latest array for
 * RMI readers and a map of last-seen orders by id, and turns differences between polls into
 * WorkOrderEvent and WorkOrderDeletedEvent dispatches to the local model event dispatcher. The
 * constructor starts the timer, whose thread runs pollWorkOrders, while getWorkOrders shares the
 * same lock.
 */
package com.gardarix.itech.pt.workflow;

import com.gardarix.itech.pt.event.ModelEventDispatcherClient;
import com.gardarix.itech.pt.logging.Logger;
import com.gardarix.itech.pt.server.QueueJNI;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class WorkflowPoller extends UnicastRemoteObject implements WorkflowState {

    private final static Logger LOGGER = new Logger("WorkflowManager");

    /**
     * Last reported order per Integer id, used to spot new, changed and vanished orders between
     * polls.
     */
    private Map workOrderMap;
    private WorkOrder[] workOrders;

    public WorkflowPoller() throws RemoteException {
        try {
            workOrderMap = new HashMap();
            poll();
        } catch (Exception e) {
            LOGGER.fatal("Failed to get a ModelEventDispatcher", e);
        }
    }

    /**
     * Returns null until the first timer run stores an array, since polling starts asynchronously.
     */
    public synchronized WorkOrder[] getWorkOrders() throws RemoteException {
        return workOrders;
    }

    private void poll() {
        TimerTask pollTask = new TimerTask() {
            public void run() {
                pollWorkOrders();
            }
        };
        // Runs at once and then every 1000 ms on the Timer's own non-daemon thread.
        new Timer().schedule(pollTask, 0, 1000);
    }

    synchronized final void pollWorkOrders() {
        try {
            WorkOrder[] workOrders = QueueJNI.getWorkOrders();
            // Positional pass over the shorter of the old and new arrays: keeps the last index
            // whose ids differ and fires one event for the new order there, so old ids [1,2,3] and
            // new [1,3] fire for id 3 at index 1.
            int indexToFire = -1;
            if (workOrders != null && this.workOrders != null) {
                int length = this.workOrders.length <= workOrders.length ? this.workOrders.length : workOrders.length;
                for (int index = 0; index < length; index++) {
                    if (this.workOrders[index].getID() != workOrders[index].getID())
                        indexToFire = index;
                }                
                if (indexToFire > -1) {
                    LOGGER.debug(new StringBuffer("Requesting the dispatcher to dispatch a WorkOrderEvent for ").append(workOrders[indexToFire]).toString());
                    ModelEventDispatcherClient.getModelEventDispatcher("localhost").dispatchModelEvent(new WorkOrderEvent(workOrders[indexToFire]));
                }
            }

            // Fetches the list again and stores that result, not the one compared above.
            this.workOrders = QueueJNI.getWorkOrders();

            for (int index = 0; index < this.workOrders.length; index++) {
                Integer id = new Integer(this.workOrders[index].getID());
                // New ids and orders that differ under WorkOrder.equals get an event and replace
                // the map entry; this precedes the deletion pass so a changed order is not also
                // reported deleted.
                if (!workOrderMap.containsKey(id) || !workOrderMap.get(id).equals(this.workOrders[index])) {
                    LOGGER.debug(new StringBuffer("Requesting the dispatcher to dispatch a WorkOrderEvent for ").append(this.workOrders[index]).toString());
                    ModelEventDispatcherClient.getModelEventDispatcher("localhost").dispatchModelEvent(new WorkOrderEvent(this.workOrders[index]));
                    workOrderMap.put(id, this.workOrders[index]);
                }
            }

            List toDelete = new ArrayList();
            List workOrdersList = Arrays.asList(this.workOrders);
            // Vanished orders are collected first and removed afterwards, since removing from the
            // map while iterating its values would break the iterator.
            for (Iterator iterator = workOrderMap.values().iterator(); iterator.hasNext(); ) {
                WorkOrder current = (WorkOrder) iterator.next();
                if (!workOrdersList.contains(current))
                    toDelete.add(current);
            }

            for (int index = 0; index < toDelete.size(); index++) {
                WorkOrder current = (WorkOrder) toDelete.get(index);
                LOGGER.debug(new StringBuffer("Requesting the dispatcher to dispatch a WorkOrderDeletedEvent for ").append(current).toString());
                Integer id = new Integer(current.getID());
                ModelEventDispatcherClient.getModelEventDispatcher("localhost").dispatchModelEvent(new WorkOrderDeletedEvent(current));
                workOrderMap.remove(id);
            }
        } catch (Exception e) {
            // Any failure is logged and the next timer run tries again.
            LOGGER.fatal("Failed while trying to poll the WorkOrders.", e);
        }
    }

}
