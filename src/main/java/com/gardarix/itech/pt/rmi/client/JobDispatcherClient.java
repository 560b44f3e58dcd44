/*
 * Gets a JobDispatcher by RMI lookup in DupontRemoteClient, with no in-process shortcut even for
 * the local host; getServerJobDispatcher first asks ServerManagerClient for the server host.
 */
package com.gardarix.itech.pt.rmi.client;

import com.gardarix.itech.pt.rmi.server.JobDispatcher;
import com.gardarix.itech.pt.server.ServerManagerClient;

import java.net.InetAddress;

public class JobDispatcherClient {

	private JobDispatcherClient() {

	}


	public static JobDispatcher getJobDispatcher(final String host)
		throws DupontRemoteClientException 
	{
		// Lookup failures arrive as DupontRemoteClientException and pass through unchanged.
		return (JobDispatcher)DupontRemoteClient.lookup("JobDispatcher_RevisionA", host);
	}

	public static JobDispatcher getJobDispatcher(final InetAddress address)
		throws DupontRemoteClientException {

		return getJobDispatcher(address.getHostName());
	}
	
	
	public static JobDispatcher getServerJobDispatcher() throws Exception {

		return getJobDispatcher(ServerManagerClient.getServerManagerClient().getServerHost());
	}

	
}
