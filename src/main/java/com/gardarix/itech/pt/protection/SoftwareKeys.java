package com.gardarix.itech.pt.protection;

/**
 * STAND-IN for the licence protection, which is not part of this source tree.
 * <p>
 * No key is ever valid here: a typed key is refused, it enables no option, and
 * SHMProtectionLoader never reports a valid licence. The typed key is kept in memory only, so
 * that callers can show back what was entered; it is never stored anywhere.
 */
public class SoftwareKeys {

    /**
     * The key last typed by the user, or null; held for display only, never checked or saved.
     */
    private static String typedKey;

    private SoftwareKeys() {
    }

    /**
     * Returns the key last typed, or null if none was typed.
     */
    public static String getSoftwareKey() {
        return typedKey;
    }

    /**
     * Returns the options the current key enables: none, since no key is valid.
     */
    public static String[] getSoftwareKeyOptions() {
        // A new empty array on every call, so callers can loop over it without a null check.
        return new String[0];
    }

    /**
     * Whether the current key enables the given option: never, since no key is valid.
     */
    public static boolean isKeyEnabled(String pOption) {
        return false;
    }

    /**
     * Keeps the typed key for display and refuses it.
     *
     * @return false: no key is accepted.
     */
    public static boolean setSoftwareKey(String pKey) {
        // Stored before the check, so getSoftwareKey returns the entered text even though this
        // call returns false.
        typedKey = pKey;
        return SHMProtectionLoader.isSoftwareLicenseValid();
    }
}
