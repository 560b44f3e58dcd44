/*
 * Creates an RMI registry in this JVM when none answers on the configured port, and binds the
 * server's remote services into it under fixed names. All methods are static and share the
 * services map, which holds every created service object so that stopAllServices can unbind them
 * and close the database. The event dispatcher has its own start and stop pair, and the bulk
 * methods skip it even when it is in the map. Both start methods call startRegistry first, so they
 * work in either order.
 */
package com.gardarix.itech.pt.server;

import com.gardarix.itech.pt.calib.RemoteCalibUtilImpl;
import com.gardarix.itech.pt.color.RemoteColorUtilImpl;
import com.gardarix.itech.pt.db.sql.SqlDatabase;
import com.gardarix.itech.pt.event.ModelEventDispatcherImpl;
import com.gardarix.itech.pt.gw.GatewayUtilitiesImpl;
import com.gardarix.itech.pt.rmi.server.FileAccessImplementation;
import com.gardarix.itech.pt.rmi.server.JobDispatcherImpl;
import com.gardarix.itech.pt.rmi.server.PrinterModelImplementation;
import com.gardarix.itech.pt.workflow.WorkflowPoller;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.Naming;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RegistryManager
{
	/**
	 * Keys are binding names and values are service objects; entries are never removed, so a
	 * second startAllServices replaces the objects under the same keys.
	 */
	private final static Map services = new HashMap();
	private static int port = 6060;

	private RegistryManager()
	{
	}

	public static int getPort()
	{
		return port;
	}

	/**
	 * list makes a remote call, so this is true only when a registry actually answers on the local
	 * host at the current port; any failure counts as not started.
	 */
	public static boolean isRegistryStarted()
	{
		try
		{
			LocateRegistry.getRegistry(port).list();
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * Changes the port only while no registry answers on the current one; otherwise the call is
	 * silently ignored.
	 */
	public static void setPort(int portNum)
	{
		//Can't change the port if the registry is already started
		if (!isRegistryStarted())
		{
			port = portNum;
		}
	}

	public static void startAllServices(boolean startDatabase)
		throws Exception
	{
		//Start the registry
		startRegistry();

		//Instantiate the services this server hosts
		if (startDatabase)
		{
			services.put("SqlDatabase_RevisionA",
				new SqlDatabase());
		}
		services.put("FileAccess_RevisionA",
			new FileAccessImplementation());
		services.put("PrinterModel_RevisionA",
			new PrinterModelImplementation());
		services.put("JobDispatcher_RevisionA",
			new JobDispatcherImpl());
		services.put(GatewayUtilitiesImpl.LOOKUPNAME,
			new GatewayUtilitiesImpl());
		services.put("WorkflowState_RevisionA",
			new WorkflowPoller());
		services.put("ColorUtil_RevisionA",
			new RemoteColorUtilImpl());
		services.put("CalibUtil_RevisionA",
			new RemoteCalibUtilImpl());

		//Iterate through the services Map and bind them
		Iterator iter = services.keySet().iterator();

		// HashMap iteration order is unspecified, so services are bound in no fixed order.
		while (iter.hasNext())
		{
			//The object we want to bind to
			String nextName = (String)iter.next();
			//These are bound on demand
			if (nextName.equals("ModelEventDispatcher_RevisionA"))
			{
				continue;
			}
			// The URL is built outside the try, so an UnknownHostException from the host lookup
			// propagates without the fatal log.
			String naming = getRegistryUrl(nextName);

			try
			{
				// rebind replaces any existing binding of the same name; the cast throws
				// ClassCastException for a service that is not a UnicastRemoteObject.
				Naming.rebind(getRegistryUrl(nextName),
					(UnicastRemoteObject)
					services.get(nextName));

				ServerManager.LOGGER.info("Bound the service "
					+ "named " + nextName + " using the URL "
					+ naming);
			}
			catch (Exception e)
			{
				ServerManager.LOGGER.fatal("Failed to bind "
					+ "the service named "
					+ nextName + " using the URL "
					+ naming, e);
				// Rethrowing ends the loop, and services bound before the failure stay bound.
				throw e;
			}
		}

		//Vacuum the database
		if (startDatabase)
		{
			// Vacuum runs only after every binding has succeeded, since a bind failure throws
			// before this point.
			SqlDatabase db = (SqlDatabase)services.get(
				"SqlDatabase_RevisionA");
			db.vacuum();
		}
	}

	public static void startEventDispatcher() throws Exception
	{
		startRegistry();

		//Bind the event dispatcher
		String nextName =
			"ModelEventDispatcher_RevisionA";
		String naming = getRegistryUrl(nextName);
		// The dispatcher is stored in the map before binding, so the bulk methods see its key but
		// skip it by name.
		services.put(nextName, new ModelEventDispatcherImpl());

		try
		{
			Naming.rebind(getRegistryUrl(nextName),
				(UnicastRemoteObject)services.get(nextName));

			ServerManager.LOGGER.info("Bound the service named "
				+ nextName + " using the URL " + naming);
		}
		catch (Exception e)
		{
			ServerManager.LOGGER.fatal("Failed to bind "
				+ "the service named " + nextName
				+ " using the URL " + naming, e);
			throw e;
		}
	}

	public static void startRegistry() throws Exception
	{
		if (!isRegistryStarted())
		{
			ServerManager.LOGGER.info("Starting a registry on port "
				+ port);
			ServerManager.LOGGER.info("SecurityPolicy: "
				+ System.getProperty("java.security.policy"));
			ServerManager.LOGGER.info("SecurityManager: "
				+ System.getProperty("java.security.manager"));
			// createRegistry exports the registry from this JVM on port.
			LocateRegistry.createRegistry(port);
		}
	}

	/**
	 * Unbind failures are logged and the loop goes on. The map is not cleared, so the database is
	 * closed whenever an earlier startAllServices put its key.
	 */
	public static void stopAllServices()
	{
		//Iterate through the services Map and unbind them
		Iterator iter = services.keySet().iterator();

		while (iter.hasNext())
		{
			String nextName = (String)iter.next();
			//These are unbound on demand
			if (nextName.equals("ModelEventDispatcher_RevisionA"))
			{
				continue;
			}

			try
			{
				Naming.unbind(getRegistryUrl(nextName));

				ServerManager.LOGGER.info("Successfully unbound"
					+ " the service " + nextName);
			}
			catch (Exception e)
			{
				ServerManager.LOGGER.error("An error occurred "
					+ "while trying to unbind the service "
					+ nextName, e);
			}
		}

		//Perform clean up on the database
		if (services.containsKey("SqlDatabase_RevisionA"))
		{
			//Close the db
			try
			{
				SqlDatabase db = (SqlDatabase)services.get(
					"SqlDatabase_RevisionA");
				db.close();
			}
			catch (Exception e)
			{
				ServerManager.LOGGER.error("Failed to close the "
					+ "database connection.", e);
			}
		}
	}

	public static void stopEventDispatcher()
	{
		//Unbind the event dispatcher
		try
		{
			Naming.unbind(getRegistryUrl(
					"ModelEventDispatcher_RevisionA"));
			ServerManager.LOGGER.info("Successfully unbound "
				+ "the service "
				+ "ModelEventDispatcher_RevisionA");
		}
		catch (Exception e)
		{
			ServerManager.LOGGER.error("An error occurred while "
				+ "trying to unbind the service "
				+ "ModelEventDispatcher_RevisionA", e);
		}
	}

	/**
	 * Builds an RMI naming URL from the local host name; for example, host "alpha", port 6060 and
	 * "FileAccess_RevisionA" give "//alpha:6060/FileAccess_RevisionA". The host name is resolved
	 * again on each call.
	 */
	private static String getRegistryUrl(String serviceName)
		throws UnknownHostException
	{
		String hostName = InetAddress.getLocalHost().getHostName();
		StringBuffer buffer = new StringBuffer();
		buffer.append("//");
		buffer.append(hostName);
		buffer.append(":");
		buffer.append(port);
		buffer.append("/");
		buffer.append(serviceName);

		return buffer.toString();
	}
}
