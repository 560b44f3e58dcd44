/*
 * Gives a PrinterModel for a host: for the local host it builds one PrinterModelImplementation on
 * first use and keeps it in a static field, and for any other host it uses the cached RMI lookup
 * in DupontRemoteClient. getServerPrinterModel applies this to the host reported by
 * ServerManagerClient.
 */
package com.gardarix.itech.pt.rmi.client;

import com.gardarix.itech.pt.net.IP;
import com.gardarix.itech.pt.rmi.server.PrinterModel;
import com.gardarix.itech.pt.rmi.server.PrinterModelImplementation;
import com.gardarix.itech.pt.server.ServerManagerClient;

import java.net.InetAddress;
import java.rmi.RemoteException;

public class PrinterModelClient {

	private static PrinterModel localPrinterModel = null;
	
	private PrinterModelClient() {

	}


	public static PrinterModel getPrinterModel(final String host)
		throws DupontRemoteClientException 
	{
		
		if (IP.isLocalHost(host))
		{
			if (localPrinterModel==null)
			{
				try
				{
					localPrinterModel = new PrinterModelImplementation();
				}
				catch (RemoteException e)
				{
					// The one-argument constructor ends the message with Unknown, so none of the
					// exception's predicates report true for this failure.
					throw new DupontRemoteClientException("Failed while creating a local instance of a PrinterModelImplementation.");
				}
			}
			return localPrinterModel;
		}
		return (PrinterModel)DupontRemoteClient.lookup("PrinterModel_RevisionA", host);
		
		
	}
	

	public static PrinterModel getPrinterModel(final InetAddress address)
		throws DupontRemoteClientException {

		return getPrinterModel(address.getHostName());
	}


	public static PrinterModel getServerPrinterModel() throws Exception {

		return getPrinterModel(ServerManagerClient.getServerManagerClient().getServerHost());
	}

}
