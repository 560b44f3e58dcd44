package com.gardarix.itech.pt.server;

import com.gardarix.itech.pt.event.ModelEventListener;
import com.gardarix.itech.pt.event.ModelEventListenerPortalImpl;
import com.gardarix.itech.pt.net.IP;
import com.gardarix.itech.pt.props.ServerProps;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;

/**
 * This class is used by an application to listen for server shutdown events.
 *
 * This portal can also allow a client to control the network address of the server
 * to talk to.
 */
public class ServerManagerClient  {

	/**
	 * The server that this client is for
	 */
	private String serverHost;
			
	/**
	 * The listeners that the server will notify on an event
	 */
	private ArrayList serverListeners = new ArrayList();
	
	/**
	 * The event portal used to notify all the application's event listeners that
	 * an event has occurred.
	 */
	private ModelEventListener serverEventPortal;
	
	/**
	 * Flag used to indicate that the event portal has been registered with the server.
	 */
	private boolean portalConnected = false;
	
	/**
	 * The instance of the ServerManagerClient use by the application
	 */
	private static ServerManagerClient globalClient;
    
	/**
	 * Constructor.
	 * 
	 * @param serverName The name of the server to communicate with around the
	 * events listened for.
	 * @throws Exception When the environment fails  to initialize properly or
	 * an error occurs while registering the model event listener
	 */
	private ServerManagerClient(String serverName)throws Exception
	{
		// Runs before serverEventPortal is assigned; portalConnected is still false here, so the
		// portal is not moved and only the host and server properties are set.
		changeServer(serverName);
		
		// Each event is cast to ServerManagerEvent without a check, so the portal must only ever
		// be registered for ServerManagerEvent; any other event type would throw
		// ClassCastException inside the loop.
		serverEventPortal = new ModelEventListener()
        {
            public void modelEventOccurred(EventObject event)
            {
                // Iterates the live listener list, so adding or removing a listener from inside
                // serverShutDown would throw ConcurrentModificationException.
                Iterator iter = serverListeners.iterator();
                while (iter.hasNext())
                {
                	ServerManagerListener listener = (ServerManagerListener)iter.next();

                	// EventID = 0 means the server is shutting down
					if(((ServerManagerEvent)event).getEventID() == 0)
					{
						listener.serverShutDown(
							(ServerManagerEvent) event);
					}
                }
            }
        };
	}
	/**
	 * Cached class object of ServerManagerEvent.
	 */
	static Class serverManagerEventClass;
	
	/**
	 * Adds a listener that is notified when the server shuts down. The event
	 * portal is registered with the server when it is not connected yet.
	 *
	 * @param listener The listener being added.
	 * @throws Exception When an error occurs while registering a model event
	 * listener.
	 */
	public void addServerListener(ServerManagerListener listener) throws Exception
	{
		
		serverListeners.add(listener);
		// portalConnected is set once the portal is registered, so later calls do not register
		// it again and changeServer and removeServerListener act on the registered portal.
		if (!portalConnected && serverListeners.size()> 0)
		{
			
			// The event class is loaded once and cached in serverManagerEventClass; later calls
			// reuse the cached Class object.
			ModelEventListenerPortalImpl.addModelEventListener(serverHost,
			((serverManagerEventClass != null) ? serverManagerEventClass : 
			(serverManagerEventClass = 
			loadClass("com.gardarix.itech.pt.server.ServerManagerEvent"))),
			serverEventPortal);
			portalConnected = true;
		}
	}
    /**
     * Change the server hostname.
     *
     * @param serverHost The new hostname
     * @throws Exception When the event portal cannot be moved to the new server
     * or the server properties cannot be initialized.
     */
	public void changeServer(String serverHost)throws Exception
	{
		// Moving the portal uses the old host in this.serverHost for removal, so the field must
		// still hold the old value until after both calls.
		if (portalConnected)
		{
			ModelEventListenerPortalImpl.removeModelEventListener(this.serverHost,
			((serverManagerEventClass != null) ? serverManagerEventClass : 
			(serverManagerEventClass = 
			loadClass("com.gardarix.itech.pt.server.ServerManagerEvent"))),
			serverEventPortal);
			
			ModelEventListenerPortalImpl.addModelEventListener(serverHost,
			((serverManagerEventClass != null) ? serverManagerEventClass : 
			(serverManagerEventClass = 
			loadClass("com.gardarix.itech.pt.server.ServerManagerEvent"))),
			serverEventPortal);
		}
		// Properties are initialized before serverHost is updated; if this throws, the old host
		// remains recorded.
		ServerProps.initializeProperties(serverHost);
		this.serverHost = serverHost;
	
	}
	
	/**
	 * Load a class for use by this class.
	 *
	 * @param name name of class
	 * @return the object class loaded
	 */
	static Class loadClass(String name)
	{
		try {
			// A missing class is rethrown as NoClassDefFoundError, an Error, so callers catching
			// Exception will not see it.
			return(Class.forName(name));
		} catch (ClassNotFoundException ee)
		{
			throw new NoClassDefFoundError(ee.getMessage());
		}
	}
	/**
	 * Returns the server hostname.
	 *
	 * @return the server host name.
	 */
	public String getServerHost()
	{
		return (serverHost);
	}
	
	/**
	 * Returns the instance of an already instantiated server manager client.
	 * This method will throw an exception if the server has not been
	 * initialized.
	 */
    public static ServerManagerClient getServerManagerClient()throws Exception
    {
        // Only the host-taking overload creates the instance; this one never does.
        if (globalClient == null)
            throw new Exception("Server not initialized");
        return (globalClient);
    }
    
	/**
	 * Returns the instance of a server manager client for a specific host
	 * 
	 * @param host The host name/ip address of the server to connect with.
	 */
    public static ServerManagerClient getServerManagerClient(String host)throws Exception
    {
        // Not synchronized, so two threads calling this first at once can each build a client and
        // one instance is lost.
        if (globalClient == null)
            globalClient = new ServerManagerClient(host);
		// Throws NullPointerException when host is null.
		if (!globalClient.getServerHost().equals(host))
		{
			// Switches the single shared client, so every holder of it now talks to the new host.
			globalClient.changeServer(host);
		}
       
        return (globalClient);
    }

    /**
     * Check to see whether this is a local or remote connection.
     *
     * @return a true if this is a local connection, return a false otherwise.
     */
	public boolean isServerLocalHost()
	{
		return (IP.isLocalHost(serverHost));
	}
	/**
	 * Removes a listener with a given reference if one exists.
	 *
	 * @param listener The listener being removed.
	 * @throws Exception When an error occurs while unregistering a model event
	 * listener.
	 */
    public void removeServerListener(ServerManagerListener listener)throws Exception
    {
        serverListeners.remove(listener);
        // Unregisters only once the last listener is gone; removing an unknown listener leaves the
        // list unchanged.
        if (portalConnected && serverListeners.size() == 0)
        {
            ModelEventListenerPortalImpl.removeModelEventListener(serverHost,
                (serverManagerEventClass != null) ? serverManagerEventClass : 
                (serverManagerEventClass = loadClass("com.gardarix.itech.pt.server.ServerManagerEvent"))
                ,serverEventPortal);
            portalConnected = false;
            
            
        }
    }
}
