package com.gardarix.itech.pt.protection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.junit.Test;

public class SHMProtectionLoaderTest {

	@Test
	public void typedKeyIsRefused() {
		// As the server start does: store the key the user typed, then check the licence again.
		SoftwareKeys.setSoftwareKey("1234-5678-9ABC-DEF0");
		assertFalse(SHMProtectionLoader.isSoftwareLicenseValid());
		assertEquals("1234-5678-9ABC-DEF0", SoftwareKeys.getSoftwareKey());
		try {
			SHMProtectionLoader.verifySoftwareLicense();
			fail("the licence passed");
		} catch (IllegalStateException expected) {
		}
	}
}
