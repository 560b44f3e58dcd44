/*
 * Checks that asking CalibUtilClient for this host's calibration service returns the local
 * RemoteCalibUtilImpl, and that a second request returns the same object.
 */
package com.gardarix.itech.pt.calib;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.gardarix.itech.pt.net.IP;

import java.rmi.server.UnicastRemoteObject;

import org.junit.Test;

public class CalibUtilClientTest {

	@Test
	public void thisHostGetsTheLocalService() throws Exception {
		RemoteCalibUtil calibUtil = CalibUtilClient.getCalibUtil(IP.getLocalHostName());
		try {
			assertTrue(calibUtil instanceof RemoteCalibUtilImpl);
			assertSame(calibUtil, CalibUtilClient.getCalibUtil(IP.getLocalHostName()));
		}
		finally {
			// A forced unexport releases the RMI export even if calls are pending, so no exported
			// object outlives the test.
			UnicastRemoteObject.unexportObject(calibUtil, true);
		}
	}
}
