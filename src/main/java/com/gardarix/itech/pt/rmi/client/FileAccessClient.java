/*
 * Gives a FileAccess for a host: the local host gets one in-process FileAccessImplementation,
 * created on first use and reused, while any other host goes through the cached RMI lookup in
 * DupontRemoteClient.
 */
package com.gardarix.itech.pt.rmi.client;

import com.gardarix.itech.pt.net.IP;
import com.gardarix.itech.pt.rmi.server.FileAccess;
import com.gardarix.itech.pt.rmi.server.FileAccessImplementation;
import com.gardarix.itech.pt.server.ServerManagerClient;

import java.net.InetAddress;

public class FileAccessClient {

	private static FileAccess localFileAccess = null;
	
	private FileAccessClient() {

	}


	public static FileAccess getFileAccess(final String host)
		throws Exception 
	{
	
		if (IP.isLocalHost(host))
		{
			if (localFileAccess == null)
				localFileAccess = new FileAccessImplementation();
			return localFileAccess;
		}
		return (FileAccess)DupontRemoteClient.lookup("FileAccess_RevisionA", host);
		
	}
	
	
	public static FileAccess getFileAccess(final InetAddress address)
		throws Exception {

		return getFileAccess(address.getHostName());
	}
	
	public static FileAccess getLocalFileAccess() throws Exception {

		// Whether the in-process object is used depends on IP.isLocalHost accepting the name
		// localhost.
		return getFileAccess("localhost");
	}
	
	
	public static FileAccess getServerFileAccess() throws Exception {

		return getFileAccess(ServerManagerClient.getServerManagerClient().getServerHost());
	}

}
