package com.gardarix.itech.pt.device;

/**
 * Description of a device known to the workstation: the name the user gave it, its device type
 * and the address of the port it is attached to. DeviceRegistry lists and stores these, and the
 * native device layer opens a device from its type and address.
 */
public class DeviceInfo {

    /**
     * All three fields are set only in the constructor and have no setters, so an instance never
     * changes after creation.
     */
    private String name;
    private String type;
    private String address;

    /**
     * @param pName the name of the device, unique among the registered devices.
     * @param pType the device type, such as "ISD" or a spectro type.
     * @param pAddress the port address of the device, such as "USB0".
     */
    public DeviceInfo(String pName, String pType, String pAddress) {
        name = pName;
        type = pType;
        address = pAddress;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
