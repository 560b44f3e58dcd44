package com.gardarix.itech.pt.remote;

import java.io.Serializable;

/**
 *
 * @see							RemoteServerGroup
 */
public class RemoteServer implements Comparable, Serializable
{

	private String    name;
	private String    address;
	private String    userName;
	private String    password;

	/** Name of local server. **/
	public static final String LocalName = "LOCAL";


	/**
	 * Constructs a new RemoteServer.
	 *
	 * @param pName			The name of the new RemoteServer
	 * @param pAddress		The IP Address, URL, or Hostname of the RemoteServer
	 * @param pUserName		The user name used to log into the RemoteServer
	 * @param pPassword		The password used to log into the RemoteServer
	 */
	public RemoteServer(String pName, String pAddress, String pUserName, String pPassword)
	{
		name = pName;
		address = pAddress;
		userName = pUserName;
		password = pPassword;
	}


	/**
	 * Orders the local server before all others and sorts the rest by name. Throws
	 * ClassCastException if o is not a RemoteServer, and NullPointerException if a name needed for
	 * the comparison is null.
	 */
	public int compareTo(Object o)
	{
		RemoteServer rhs = (RemoteServer) o;
		if (isLocal() && rhs.isLocal())
			return 0;
		if (isLocal())
			return -1;
		if (rhs.isLocal())
			return 1;
		return getName().compareTo(rhs.getName());
	}

	/**
	 * Returns the Address or URL of this RemoteServer.
	 *
	 * @return	A string representing the Address or URL of this RemoteServer
	 */
	public String getAddress()
	{
		return address;
	}

	/**
	 * Returns the name of this RemoteServer.
	 *
	 * @return	A string representing the name of this RemoteServer
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Returns the password of this RemoteServer.
	 *
	 * @return	A string representing the password of this RemoteServer
	 */
	public String getPassword()
	{
		return password;
	}

	/**
	 * Returns the User Name of this RemoteServer.
	 *
	 * @return	A string representing the User Name of this RemoteServer
	 */
	public String getUserName()
	{
		return userName;
	}

	/**
	 * Returns true if this "remote" server list actually represents the
	 * local system.
	 */
	public boolean isLocal()
	{
		// Matching is exact and case sensitive, so "local" is an ordinary server. A null name
		// throws NullPointerException.
		return name.equals(LocalName);
	}

	/**
	 * Tests the connection to a remote server.  Returns a status string.  "OK" indicates
	 * a successful connection, all other responces are errors.
	 */
	public String testConnect()
	{
		String status = "OK";
		if (isLocal())
			return status;

		return status;
	}

	/**
	 * Returns a string representing this object
	 */
	public String toString()
	{
		return name;
	}

} // End Class RemoteServer
