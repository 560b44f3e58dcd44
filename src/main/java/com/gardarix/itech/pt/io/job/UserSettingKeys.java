package com.gardarix.itech.pt.io.job;

/**
 * The Class UserSettingKeys. Holds the keys of user settings.
 */
public final class UserSettingKeys {

    /** The Constant IS_ROLL_FED. It represents whether input location is roll fed or not */
    public static final String IS_ROLL_FED = "isRollFed";

    /**
     * Constructor.
     */

    private UserSettingKeys() {
        // - cannot instantiate
    }
}
