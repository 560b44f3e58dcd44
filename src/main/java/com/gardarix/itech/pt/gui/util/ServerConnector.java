package com.gardarix.itech.pt.gui.util;

import com.gardarix.itech.pt.gui.widget.ServerSelector;
import com.gardarix.itech.pt.props.ServerProps;
import com.gardarix.itech.pt.rmi.client.DupontRemoteClientException;
import com.gardarix.itech.pt.server.ServerManagerClient;
import com.jgoodies.plaf.plastic.PlasticLookAndFeel;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.ConnectException;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * Utility class for connecting to the server
 */
public class ServerConnector 
{

	/**
	 * Connects the current client application to the server
	 * 
	 * @param args the argument to the main method
	 * @return the host name of the server (or an empty string if the local host name could not be determined)
	 */
	public static String connectToServer(String args[])
	{
		String hostName = "";

		// With no arguments the local host name is used, "-POLL" in any case lets the user pick a
		// server, and any other first argument is the host itself.
		if (args.length == 0)
		{
			try
			{
				//	connect to local server.
	            hostName = InetAddress.getLocalHost().getHostName();
			}
			catch (UnknownHostException e)
			{
				// After this failure hostName stays "" and the connection is still attempted with
				// it.
				GuiUtil.LOGGER.fatal("Could not discover the name of the local machine: " + e.getMessage());
				JOptionPane.showMessageDialog(null,"Failed to initialize server", "Server error", JOptionPane.ERROR_MESSAGE);
			}
		}
		else if (args[0].toUpperCase().equals("-POLL"))
			hostName = new ServerSelector().getServer();
		else
	        hostName = args[0];

		String errorMessage = null;

		try
		{
			// ServerSelector may return null. The process then exits with status 0.
			if (hostName == null)
			{
				GuiUtil.LOGGER.warn("Server host is not selected ");
				System.exit(0);
			}	

			ServerManagerClient.getServerManagerClient(hostName);
		}
		catch (DupontRemoteClientException e)
		{
			// unable to connect to the server host, the server is either offline or the network is down
			errorMessage = "Unable to connect to the server host. Please make sure that the server is online.";

			GuiUtil.LOGGER.fatal(errorMessage, e);
		}
		catch (ConnectException e)
		{
			// connection is refused to the server host and a server name can point to the wrong place or server's port is firewalled
		    errorMessage = "Connection is refused to the server host: " + hostName + ". Please check your server's network/firewall settings.";

			GuiUtil.LOGGER.fatal(errorMessage, e);
		}
		catch (Exception e)
		{
			// unexpected exception
			errorMessage = "Could not set the server host: " + e.getMessage();

			GuiUtil.LOGGER.fatal(errorMessage, e);
		}
		finally
		{
			// Any connection error shows a dialog and then exits with status 0, so the code past
			// this block runs only after a successful connection.
			if (errorMessage != null)
			{
				JOptionPane.showMessageDialog(null,errorMessage, "Connection Error", JOptionPane.ERROR_MESSAGE);
				System.exit(0);
			}		
		}
		
		// exit if the temporary client files path from the server is null
		if(ServerProps.TemporaryClientFilesPath == null)
		{
			GuiUtil.LOGGER.fatal("ServerProps.TemporaryClientFilesPath - Directory from server is null. No further processing possible.");
			JOptionPane.showMessageDialog(null,"ServerProps.TemporaryClientFilesPath - Directory from server is null. No further processing possible.", "Server error", JOptionPane.ERROR_MESSAGE);
	        System.exit(0);
		}
				
		try
		{
			// Failing to set the look and feel is logged only. The connection is still returned.
			UIManager.setLookAndFeel( new PlasticLookAndFeel() );
		}
		catch(Exception le)
		{
			GuiUtil.LOGGER.error("Failed to set look and feel", le);
		}

		return hostName;
	}
}
