package com.gardarix.itech.pt.rmi;

import org.junit.Test;

/**
 * The checks of the manager decide by the security policy in force, as its parent's do.
 */
public class DupontRMISecurityManagerTest {

	/**
	 * The default policy grants no listening on the registry's port to the program's code.
	 */
	@Test(expected = SecurityException.class)
	public void listeningOnAPortThePolicyDoesNotGrantIsRefused() {
		new DupontRMISecurityManager().checkListen(6060);
	}
}
