package com.gardarix.itech.pt.db;

import com.gardarix.itech.pt.db.event.DatabaseEvent;
import com.gardarix.itech.pt.db.event.DatabaseListener;
import com.gardarix.itech.pt.db.event.DatabaseRequestEvent;
import com.gardarix.itech.pt.db.event.DatabaseRequestListener;
import com.gardarix.itech.pt.event.ModelEventListener;
import com.gardarix.itech.pt.event.ModelEventListenerPortalImpl;
import com.gardarix.itech.pt.rmi.client.DupontRemoteClient;
import com.gardarix.itech.pt.server.ServerManagerClient;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Provides common client methods for accessing Database methods.
 *
 * @see Database
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class DatabaseClient {

    // Maps each host to its listener list. The entry is created only after the remote listener for
    // that host registers successfully.
    private static Map dbEventListeners = new HashMap();
    // Loaded on first use, then reused for every later registration.
    static Class databaseEventClass;

    private DatabaseClient() {}

    /**
     * Adds a database listener.
     * @argument host The host for which the listener is listening.
     * @argument dbl The database listener to add.
     * @throws Exception if there's a general problem adding the listener.
     */
    public static void addDatabaseListener(final String host, DatabaseListener dbl)
        throws Exception {
        // Add ourself as a new listener if we're the first one to create a new
        // event listener for the specific databaseHost if it doesn't exist.

        if (!dbEventListeners.containsKey(host)) {
            // Only one of these is made per host; it fans each event out to all listeners for that
            // host.
            ModelEventListener mel = new ModelEventListener() {
                public void modelEventOccurred(EventObject evt) {
                    forwardDatabaseEvent(host, (DatabaseEvent)evt);
                }
            };

            // If this fails, no map entry is made and dbl is not added, so the next call retries
            // registration.
            try {
            	ModelEventListenerPortalImpl.addModelEventListener(host,
            			(databaseEventClass != null) ? databaseEventClass
                            : (databaseEventClass = classForName(
                                "com.gardarix.itech.pt.db.event.DatabaseEvent")), mel);
            } catch (Exception ex) {
                throw new Exception("Failed to add database event listener", ex);
            }

            // Add a new set of listeners for the database host.

            dbEventListeners.put(host, new ArrayList());
        }

        // Add the listener to the list of listeners to notify for events.

        ((List)dbEventListeners.get(host)).add(dbl);
    }

    static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

    // Only DatabaseRequestEvents reach listeners, and only listeners implementing
    // DatabaseRequestListener; every other event is dropped.
    private static void forwardDatabaseEvent(String host, DatabaseEvent de) {
        // Forward the database event to any associated database listeners for
        // the specific database host.

        for (DatabaseListener dl : (List<DatabaseListener>)dbEventListeners.get(host)) {
            if (de instanceof DatabaseRequestEvent) {
                // Only database request events are forwarded.

                if (dl instanceof DatabaseRequestListener) {
                    // This is a interested database request listener.  Notify the
                    // listeners appropriately.
                    forwardDatabaseRequestEvent((DatabaseRequestListener)dl,
                            (DatabaseRequestEvent)de);
                }
            }
        }
    }

    private static void forwardDatabaseRequestEvent(DatabaseRequestListener drl,
        DatabaseRequestEvent dre) {
        // Each listener gets exactly one callback per event, chosen by wasSuccessful.
        if (dre.wasSuccessful()) {
            drl.requestCompleted(dre);
        }
        else {
            drl.requestFailed(dre);
        }
    }

    /**
     * Gets an instance/connection to the Database Service on the specified
     * host.
     * @argument host The host on which the Service is running.
     * @throws Exception if there's a general problem getting the connection.
     */
    public static Database getInstance(String host) throws Exception {
        // A fresh lookup on every call; nothing is cached here.
        Database db = (Database)DupontRemoteClient.lookup("SqlDatabase_RevisionA", host);
        return db;
    }

    /**
     * Gets an instance/connection to the Database Service on the same host
     * that the Server Manager Service is on.
     * @throws Exception if there's a general problem getting the connection.
     * @see ServerManagerClient#getServerManagerClient
     */
    public static Database getServerInstance() throws Exception {
        // Asks the Server Manager for its host, then looks up the Database service on that host.
        return getInstance(ServerManagerClient.getServerManagerClient().getServerHost());
    }
}
