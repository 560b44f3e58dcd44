package com.gardarix.itech.pt.calib;

import com.gardarix.itech.pt.net.IP;
import com.gardarix.itech.pt.rmi.client.DupontRemoteClient;
import com.gardarix.itech.pt.server.ServerManagerClient;

import java.rmi.RemoteException;

/**
 * Simple class to grab references to calib util.
 */

public class CalibUtilClient {

    /**
     * Created on the first local request and reused for every later one, so all local callers
     * share one exported object.
     */
    private static RemoteCalibUtil m_localCalibUtil = null;

    /**
     * Private method to prevent construction.
     */
    private CalibUtilClient() {
    }

    /**
     * Get an instance of calib util.
     * @param host String
     * @throws Exception
     * @return RemoteCalibUtil
     */
    public static RemoteCalibUtil getCalibUtil(String host) throws Exception {
        // A local host gets an in-process instance instead of a registry lookup.
        if (IP.isLocalHost(host)) {
            if (m_localCalibUtil == null) {
                try {
                    m_localCalibUtil = new RemoteCalibUtilImpl();
                } catch (RemoteException re) {
                    throw new Exception("Failed while creating a local instance of a RemoteCalibUtilImpl.");
                }
            }
            return m_localCalibUtil;
        } else {
            // Remote hosts are looked up by the fixed binding name on every call; nothing is
            // cached for them.
            return (RemoteCalibUtil)DupontRemoteClient.lookup("CalibUtil_RevisionA",
                host);
        }
    }

    /**
     * Returns an instance of the calib utility using the host of the server being used.
     * @throws Exception
     * @return RemoteCalibUtil
     */
    public static RemoteCalibUtil getServerCalibUtil() throws Exception {
        // When the server manager reports a local host, this returns the shared local instance.
        return getCalibUtil(ServerManagerClient.getServerManagerClient().getServerHost());
    }
}
