/*
 * Exposes native add, list and remove calls over DeviceInfo records, backed by device_util.dll in
 * the client execute path.
 */
package com.gardarix.itech.pt.device;

import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.logging.Logger;
import com.gardarix.itech.pt.props.ClientProperties;

import java.io.File;

/**
 * Native interface used to track what devices are known to the workstation.
 */
public class DeviceRegistry {

    public static final Logger LOGGER = new Logger("DeviceUtilJ");

    public static native void add(DeviceInfo pInfo) throws Exception;
    public static native DeviceInfo[] list() throws Exception;
    public static native void remove(DeviceInfo pInfo) throws Exception;

    static {
        // The library is loaded only on Windows when the file exists; otherwise the native methods
        // stay unlinked and calling them throws UnsatisfiedLinkError.
        final String OS_NAME = System.getProperty("os.name");
        final String DLL_NAME = FileUtilities.getNormalizedPath(ClientProperties.getExecutePath(),
                "device_util.dll");
        if (OS_NAME.toUpperCase().startsWith("WINDOWS") &&
                (new File(DLL_NAME).exists())) {

            System.load(DLL_NAME);
        }
    }
}
