package com.gardarix.itech.pt.io.job;

import com.gardarix.itech.pt.io.NameValue;
import com.gardarix.itech.pt.io.NameValueGroup;
import com.gardarix.itech.pt.io.NameValueObject;

/**
 * The Class UserSetting represents user setting object. Defines parameters of the user settings.
 */
public class UserSetting extends NameValueObject {

    /**
     * Empty constructor.
     */
    public UserSetting() {
        super();
    }

    /**
     * Constructor.
     * 
     * @param group
     *            the group
     */
    public UserSetting(NameValueGroup group) {
        super(group);
    }

    /**
     * Gets the name value.
     * 
     * @param key
     *            the key
     * @param defaultValue
     *            the default value
     * 
     * @return the name value
     */
    public NameValue getNameValue(String key, NameValue defaultValue) {
        // Looks up the entry stored under the key.
        NameValue result = get(key);

        // The default is used only when no entry exists. A null default leaves the result null.
        if (result == null && defaultValue != null) {
            result = defaultValue;
        }

        return result;
    }

    /**
     * Sets the name value.
     * 
     * @param nv
     *            the new name value
     */
    public void setNameValue(NameValue nv) {
        set(new NameValue(getGroup().toFullName(nv.getName()), nv.getValue(), nv.getComment()));
    }
}
