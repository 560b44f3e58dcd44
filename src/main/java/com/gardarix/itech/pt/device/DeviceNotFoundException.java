package com.gardarix.itech.pt.device;

/**
 * Thrown when no device is found and expected.
 *
 */
public class DeviceNotFoundException extends Exception {

    public DeviceNotFoundException(String pMessage) {
        super(pMessage);
    }
}
