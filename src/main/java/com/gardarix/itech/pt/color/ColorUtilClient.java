package com.gardarix.itech.pt.color;

import com.gardarix.itech.pt.net.IP;
import com.gardarix.itech.pt.rmi.client.DupontRemoteClient;
import com.gardarix.itech.pt.server.ServerManagerClient;

import java.net.InetAddress;
import java.rmi.RemoteException;

/**
 * Simple class to grab references to color util.
 */

public class ColorUtilClient {

    /**
     * The shared in-process instance for the local host, created on first use and reused
     * afterwards.
     */
    private static RemoteColorUtil m_localColorUtil = null;

    /**
     * Private method to prevent construction.
     */
    private ColorUtilClient() {
    }

    /**
     * Get an instance of color util.
     * @param host String
     * @throws Exception
     * @return RemoteColorUtil
     */
    public static RemoteColorUtil getColorUtil(String host) throws Exception {
        // The local host gets the in-process implementation. Any other host is looked up remotely
        // under "ColorUtil_RevisionA" on every call, with no caching.
        if (IP.isLocalHost(host)) {
            if (m_localColorUtil == null) {
                try {
                    m_localColorUtil = new RemoteColorUtilImpl();
                } catch (RemoteException re) {
                    throw new Exception("Failed while creating a local instance of a RemoteColorUtilImpl.");
                }
            }
            return m_localColorUtil;
        } else {
            return (RemoteColorUtil)DupontRemoteClient.lookup("ColorUtil_RevisionA",
                host);
        }
    }

    /**
     * This is provided so that a normal object can be passed in.
     * @param inetAddr InetAddress
     * @throws Exception
     * @return RemoteColorUtil
     */
    public static RemoteColorUtil getColorUtil(InetAddress inetAddr) throws Exception {
        // Passes the host name on, which for an address given numerically may need a reverse
        // lookup.
        return getColorUtil(inetAddr.getHostName());
    }

    /**
     * Returns an instance of the color utility using the host of the server being used.
     * @throws Exception
     * @return RemoteColorUtil
     */
    public static RemoteColorUtil getServerColorUtil() throws Exception {
        return getColorUtil(ServerManagerClient.getServerManagerClient().getServerHost());
    }
}
