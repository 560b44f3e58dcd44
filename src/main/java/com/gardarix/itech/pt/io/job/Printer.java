package com.gardarix.itech.pt.io.job;

import com.gardarix.itech.pt.io.NameValueGroup;
import com.gardarix.itech.pt.io.NameValueObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A class to hold information about a printer.
 */
public class Printer extends NameValueObject {

    ////////////////////////////////////////////////////////////////////
    // Object construction
    ////////////////////////////////////////////////////////////////////

    // Public

    /**
     * Instantiate a new 'Printer'.
     */
    public Printer() {
        super();
    }

    /**
     * Instantiate a new 'Printer'.
     */
    public Printer(NameValueGroup group) {
        super(group);
    }

    ////////////////////////////////////////////////////////////////////
    // Getters
    ////////////////////////////////////////////////////////////////////

    // Public

    /**
     * Get the interface address.
     *
     * @return  interface address
     */
    public String getInterfaceAddress() {
        // The interface address is held as a string and is not parsed here.
        return getStringValue(INTERFACE_ADDRESS_LABEL, null);
    }

    /**
     * Get the interface address or default value if none assigned.
     *
     * @param defaultValue  default value to be used if none assigned
     *
     * @return  interface address
     */
    public String getInterfaceAddress(String defaultValue) {
        return getStringValue(INTERFACE_ADDRESS_LABEL, defaultValue);
    }

    /**
     * Get the pchr file name.
     * 
     * @return  pchr file name
     */
    public String getPchrFileName() {
        // Reads "pchrFileName", a separate key from those in 'PrintSpecification'.
        return getStringValue(PCHR_FILE_NAME_LABEL, null);
    }

    /**
     * Get the pchr file name or the default value
     * if none assigned.
     * 
     * @param defaultValue  default value to be used if none assigned
     * 
     * @return  name
     */
    public String getPchrFileName(String defaultValue) {
        return getStringValue(PCHR_FILE_NAME_LABEL, defaultValue);
    }

    /**
     * Get the physical interface.
     *
     * @return  physical interface
     */
    public String getPhysicalInterface() {
        return getStringValue(PHYSICAL_INTERFACE_LABEL, null);
    }

    /**
     * Get the physical interface or default value if none assigned.
     *
     * @param defaultValue  default value to be used if none assigned
     *
     * @return  physical interface
     */
    public String getPhysicalInterface(String defaultValue) {
        // A 'null' default with no assigned value leaves the result to 'getStringValue'.
        return getStringValue(
            PHYSICAL_INTERFACE_LABEL, defaultValue);
    }

    /**
     * Get the user name.
     * 
     * @return  user name
     */
    public String getUserName() {
        return getStringValue(USER_NAME_LABEL, null);
    }

    /**
     * Get the user name or the default value
     * if none assigned.
     * 
     * @param defaultValue  default value to be used if none assigned
     * 
     * @return  user name
     */
    public String getUserName(String defaultValue) {
        return getStringValue(USER_NAME_LABEL, defaultValue);
    }
    
    /**
     * Get the user settings.
     * 
     * @return  user settings
     */
    public UserSetting getUserSetting() {
        // Wraps the nested group stored under "userSetting" in a new 'UserSetting' on each call;
        // what happens when no such group exists is up to 'getGroup'.
        return new UserSetting(getGroup(USER_SETTING_LABEL));
    }

    ////////////////////////////////////////////////////////////////////
    // Setters
    ////////////////////////////////////////////////////////////////////

    // Public

    /**
     * Set the interface address.
     *
     * @param interfaceAddress   interface address
     */
    public void setInterfaceAddress(String interfaceAddress) {
        setStringValue(INTERFACE_ADDRESS_LABEL, interfaceAddress);
    }

    /**
     * Set the pchr file name.
     * 
     * @param pchrFileName   pchr file name
     */
    public void setPchrFileName(String pchrFileName) {
        setStringValue(PCHR_FILE_NAME_LABEL, pchrFileName);
    }

    /**
     * Set the physical interface.
     *
     * @param physicalInterface   physical interface
     */
    public void setPhysicalInterface(String physicalInterface) {
        setStringValue(PHYSICAL_INTERFACE_LABEL, physicalInterface);
    }

    /**
     * Set the user name.
     *
     * @param name   user name
     */
    public void setUserName(String name) {
        setStringValue(USER_NAME_LABEL, name);
    }

    /**
     * Set the user settings.
     * 
     * @param userSetting   user settings
     */
    public void setUserSetting(UserSetting userSetting) {
        // Stores the setting's own group as the nested value; a 'null' argument throws
        // 'NullPointerException'.
        setGroup(USER_SETTING_LABEL, userSetting.getGroup());
    }

    ////////////////////////////////////////////////////////////////////
    // Static methods
    ////////////////////////////////////////////////////////////////////

    // Public

    /**
     * Convert the specified list of 'Printer' to their group equivalent.
     *
     * @param printerList   list of 'Printer' to convert
     *
     * @return a new list consisting of groups
     */
    public static List toGroupList(
            List printerList) {
        // Keeps one group per printer, in list order.
        List groupList =
            new ArrayList(printerList.size());

        for (int i = 0; i < printerList.size(); i++) {
            // Every element must be a 'Printer' or the cast throws.
            Printer printer = (Printer) printerList.get(i);

            // Adds the printer's own group rather than a new one.
            groupList.add(printer.getGroup());
        }

        return groupList;
    }

    /**
     * Convert the specified list of groups to their 'Printer' equivalent.
     *
     * @param groupList  list of groups to convert
     *
     * @return a new list consisting of 'Printer' objects
     */
    public static List toPrinterList(
            List groupList) {
        // An empty input yields an empty list.
        List printerList =
            new ArrayList(groupList.size());

        for (int i = 0; i < groupList.size(); i++) {
            // Every element must be a 'NameValueGroup' or the cast throws.
            NameValueGroup group = (NameValueGroup) groupList.get(i);

            // Each group is wrapped by a new 'Printer'.
            printerList.add(new Printer(group));
        }

        return printerList;
    }
    
    ////////////////////////////////////////////////////////////////////
    // Constants
    ////////////////////////////////////////////////////////////////////

    // Private

    private static final String INTERFACE_ADDRESS_LABEL = "interfaceAddress";
    private static final String PCHR_FILE_NAME_LABEL = "pchrFileName";
    private static final String PHYSICAL_INTERFACE_LABEL = "physicalInterface";
    private static final String USER_NAME_LABEL = "userName";
    private static final String USER_SETTING_LABEL = "userSetting";
}
