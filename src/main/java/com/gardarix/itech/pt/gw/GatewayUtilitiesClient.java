package com.gardarix.itech.pt.gw;

import com.gardarix.itech.pt.event.ModelEventListener;
import com.gardarix.itech.pt.event.ModelEventListenerPortalImpl;
import com.gardarix.itech.pt.gw.event.GatewayEvent;
import com.gardarix.itech.pt.gw.event.GatewayListener;
import com.gardarix.itech.pt.rmi.client.DupontRemoteClient;
import com.gardarix.itech.pt.server.ServerManagerClient;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Static utility methods for reaching the GatewayUtilities
 * of a server and listening for its gateway events.
 *
 */
public class GatewayUtilitiesClient {

    // The keys are host Strings and the values are Lists of GatewayListeners.
    private static Map gwEventListeners = new HashMap();


    /**
     * Not instantiable; all methods are static.
     */
    private GatewayUtilitiesClient() {
    }

    /**
     * addGatewayListener:
     * Registers a listener for gateway events of the given host.
     * The first listener for a host also registers a model event
     * listener that forwards the host's GatewayEvents.
     *
     * @param host String
     * @param listener GatewayListener
     * @throws Exception
     */
    public static void addGatewayListener(String host, GatewayListener listener) throws Exception {

        // Only the first listener for a host registers a model event listener. Later listeners
        // join the existing list, so each host has a single forwarder.
        if (!gwEventListeners.containsKey(host)) {
            ModelEventListener modelListener = new ModelEventListener() {
                public void modelEventOccurred(EventObject object) {
                    forwardGatewayEvent(host, (GatewayEvent) object);
                }
            };
            try {
                ModelEventListenerPortalImpl.addModelEventListener(host,
                    GatewayEvent.class,
                    modelListener);
            } catch (Exception e) {
                // If registration fails, the host is not recorded, so a later call tries to
                // register again.
                throw new Exception("Failed to add gateway event listener", e);
            }
            // The entry is added only after registration succeeds.
            gwEventListeners.put(host, new ArrayList());
        }
        ((List) gwEventListeners.get(host)).add(listener);
    }

    /**
     * forwardGatewayEvent:
     * Passes the event to every listener registered for the host.
     *
     * @param host String
     * @param event GatewayEvent
     */
    private static void forwardGatewayEvent(String host, GatewayEvent event) {

        // Listeners are called in the order they were registered.
        Iterator ivIterator = ((List) gwEventListeners.get(host)).iterator();

        while (ivIterator.hasNext()) {
            GatewayListener listener = (GatewayListener) ivIterator.next();

            // Dispatch on the event ID to the matching listener method
            switch (event.getEventID()) {
                // Event IDs are 0 for added, 1 for deleted, -1 for invalid and 2 for updated. Any
                // other ID reaches no listener method.
                case 0:
                    listener.gatewayAdded(event);
                    break;
                case 1:
                    listener.gatewayDeleted(event);
                    break;
                case -1:
                    listener.gatewayInvalid(event);
                    break;
                case 2:
                    listener.gatewayUpdated(event);
                    break;
            }
        }
    }


    /**
     * getInstance:
     * Gets the Remote Instance on the Server
     *
     * @param host String
     * @throws Exception
     * @return GatewayUtilities
     */
    public static GatewayUtilities getInstance(String host) throws Exception {
        // This must be the same name that GatewayUtilitiesImpl is bound under on that host.
        return (GatewayUtilities) DupontRemoteClient.lookup(GatewayUtilitiesImpl.LOOKUPNAME, host);
    }

    /**
     * getServerInstance:
     * Gets the Remote Instance on the current server host
     *
     * @throws Exception
     * @return GatewayUtilities
     */
    public static GatewayUtilities getServerInstance() throws Exception {
        return getInstance(ServerManagerClient.getServerManagerClient().getServerHost());
    }
}
