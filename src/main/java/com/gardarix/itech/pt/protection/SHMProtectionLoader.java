package com.gardarix.itech.pt.protection;

import com.gardarix.itech.pt.logging.Logger;

/**
 * STAND-IN for the licence protection, which is not part of this source tree.
 * <p>
 * The licence check stays in force and always refuses: no key, setting or start makes
 * isSoftwareLicenseValid return true, and verifySoftwareLicense always fails.
 */
public class SHMProtectionLoader {

    private static final Logger LOGGER = new Logger("Protection");

    private SHMProtectionLoader() {
    }

    /**
     * Whether the software licence is valid: never, in this stand-in.
     */
    public static boolean isSoftwareLicenseValid() {
        // Constant false, so verifySoftwareLicense always logs and throws, and setSoftwareKey
        // always returns false.
        return false;
    }

    /**
     * Checks the licence again and fails when it is not valid, which in this stand-in is always.
     *
     * @throws IllegalStateException always: the licence is not valid.
     */
    public static void verifySoftwareLicense() {
        if (!isSoftwareLicenseValid()) {
            // Logged before the throw, so the failure is recorded even if a caller catches the
            // exception.
            LOGGER.error("The software license is invalid");
            throw new IllegalStateException("Invalid software license");
        }
    }
}
