package com.gardarix.itech.pt.remote;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Represents a group of RemoteServers.
 *
 * @see							RemoteServer
 */
public class RemoteServerGroup implements Serializable
{

	private String name_ = new String();
	/**
	 * Keyed by server name, so getServers returns servers in plain String order of their names,
	 * not compareTo order. Adding a server whose name is already present replaces the earlier one.
	 */
	private TreeMap servers_ = new TreeMap();

	/**
	 * Constructs a new RemoteServerGroup with the specified name.
	 *
	 * @param pName			The name of the new RemoteServerGroup
	 */
	public RemoteServerGroup(String pName)
	{
		// A null name throws NullPointerException here rather than IllegalArgumentException.
		if ( pName.length() == 0 )
		{
			throw new IllegalArgumentException("RemoteServerGroup: invalid group name");
		}
		name_ = pName;
	}

	/**
	 * Constructs a new RemoteServerGroup with the specified name and list os servers.
	 *
	 * @param pName			The name of the new RemoteServerGroup
	 * @param pServers		The list of servers to be added.
	 */
	public RemoteServerGroup(String pName, List pServers)
	{
		if ( pName.length() == 0 )
		{
			throw new IllegalArgumentException("RemoteServerGroup: invalid group name");
		}
		name_ = pName;
		// Every element must be a RemoteServer. Any other type throws ClassCastException partway
		// through, and the servers added before it stay in the group.
		addServers(pServers);
	}

	/**
	 * Adds the specified RemoteServer.
	 *
	 * @param pServer		The RemoteServer to be added
	 */
	public void addServer(RemoteServer pServer)
	{
		// A null server name throws NullPointerException, because the map orders its keys
		// naturally.
		servers_.put(pServer.getName(), pServer);
	}

	/**
	 * Adds the specified list of RemoteServers.
	 *
	 * @param pServers		The list of RemoteServers to be added
	 */
	public void addServers(List pServers)
	{
		for ( RemoteServer server : (List<RemoteServer>) pServers)
		{
			addServer(server);
		}
	}

	/**
	 * Returns the name of this RemoteServerGroup.
	 *
	 * @return	A string representing the name of this RemoteServerGroup
	 */
	public String getName()
	{
		return name_;
	}

	/**
	 * Returns the RemoteServer mapped to the specified name of this RemoteServerGroup.
	 *
	 * @param pName		The name to search for
	 * @return	The RemoteServer that maps to the specified name of this RemoteServerGroup
	 */
	public RemoteServer getServer(String pName)
	{
		return (RemoteServer) servers_.get(pName);
	}

	/**
	 * Returns a list of all servers in this RemoteServerGroup.
	 *
	 * @return	A list of all servers in this RemoteServerGroup
	 */
	public List getServers()
	{
		// Builds a new list on each call, so changing it does not alter the group.
		return new ArrayList(servers_.values());
	}

	/**
	 * Removes the specified RemoteServer from this RemoteServerGroup
	 *
	 * @param pServer	The RemoteServer to remove from this RemoteServerGroup
	 */
	public void removeServer(RemoteServer pServer)
	{
		// Removal goes by name only, so whichever server currently holds that name is removed,
		// even if it is a different object.
		servers_.remove(pServer.getName());
	}

	/**
	 * Removes the specified RemoteServer from this RemoteServerGroup
	 *
	 * @param pName	The name of the RemoteServer to remove from this RemoteServerGroup
	 */
	public void removeServer(String pName)
	{
		servers_.remove(pName);
	}

	/**
	 * Returns a string representing this object
	 *
	 * @return name the name of the group
	 */
	public String toString()
	{
		return name_;
	}

} // End Class RemoteServerGroup
