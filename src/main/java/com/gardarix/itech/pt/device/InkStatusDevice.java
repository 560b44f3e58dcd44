package com.gardarix.itech.pt.device;

import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.logging.Logger;
import com.gardarix.itech.pt.props.ClientProperties;

import java.io.File;
import java.util.List;

/**
 * Interface representing a device which can provide status of the printer ink system in use.
 */
public class InkStatusDevice {

    /**
     * Shared native library logger name.
     */
    public static final Logger LOGGER = new Logger("DeviceUtilJ");

    private DeviceInfo deviceInfo_;
    /**
     * A handle of 0 means no device is held, and every native call is passed the current handle.
     */
    private long handle_ = 0;

    private static native long acquire(DeviceInfo pInfo) throws Exception;
    private static native void release(long pHandle);

    private static native void initOne(long pHandle, String pInkStatusString);

    private static native void updateInkVolume(long pHandle, String pInkStatusListString);
    private static native void updateController(long pHandle, String pInkController) throws Exception;
    /**
     * The neverCache flag asks the device layer to reread the status instead of returning a cached
     * copy.
     */
    private static native String getStatus(long pHandle, boolean neverCache) throws Exception;
    private static native String getController(long pHandle) throws Exception;

    /**
     * Acquire the device, releasing any previously held handle first.
     *
     * @return handle to the freshly acquired device.
     * @throws Exception on failure to acquire the device.
     */
    public long acquire() throws Exception {

        LOGGER.debug("InkStatusDevice: Entered acquire: ( di_name: " + deviceInfo_.getName() +
                ", di_addr: " + deviceInfo_.getAddress() + ", di_type: " + deviceInfo_.getType() +
                ", handle: " + handle_ + ")");
        // The old handle is released first so that reacquiring does not leak a native handle.
        if (handle_ != 0) release();
        handle_ = acquire(deviceInfo_);
        if (handle_ != 0) {
            LOGGER.debug("Acquired device: " + deviceInfo_.getName());
        } else {
            // A zero handle throws here, so a successful acquire never returns 0.
            throw new DeviceNotFoundException("InkStatusDevice not responding");
        }
        return handle_;
    }

    /**
     * Release the device in use.
     */
    public void release() {

        LOGGER.debug("Entered release");
        if (handle_ != 0) {
            release(handle_);
            // The handle is cleared so that repeated release calls, including one from finalize,
            // do not free it twice.
            handle_ = 0;
            LOGGER.debug("Released device: " + deviceInfo_.getName());
        }
    }

    /**
     * Initialize a single ink bottle with a new batch.
     */
    public void initOne(InkStatus pInkStatus) throws Exception {

        LOGGER.debug("Entered initOne with " + pInkStatus.toString());
        // The current handle is used as is. After a release it is 0, and the outcome depends on
        // the native layer.
        initOne(handle_, pInkStatus.toNameValueString());
    }

    /**
     * Update the amount of ink remaining in the ink system.
     *
     * @param pStatusList List of {@link InkStatus} objects representing the ink system.
     */
    public void updateInkVolume(List pStatusList) throws Exception {

        LOGGER.debug("Entered updateInkVolume with " + pStatusList.toString());
        updateInkVolume(handle_, InkStatus.inkStatusListToString(pStatusList));
    }

    /**
     * Update the ink controller in the gateway.
     * Just replace the whole ink controller blindly.
     */
    public void updateController(InkController pInkController) throws Exception {

        LOGGER.debug("Entered updateInkController with " + pInkController.toString());
        updateController(handle_, pInkController.toNameValueString());
    }

    /**
     * Retrieves InkController information from the gateway
     */
    public InkController getController() throws Exception {

        LOGGER.debug("Entered getController.");
        String sController = getController(handle_);
        // A null from the native layer becomes "", which then parses to null or a default
        // controller rather than causing a NullPointerException.
        if (sController == null) sController = "";
        LOGGER.debug("Return getController.");
        return InkController.frNameValueString(sController);
    }

    /**
     * Retrieve the current status of the ink system.
     *
     * @param pNeverCached whether the status should be reread from the device.
     * @return List of {@link InkStatus} objects describing the current state of the ink system
     * @throws Exception on failure to read the status.
     */
    public List getStatus(boolean pNeverCached) throws Exception {

        LOGGER.debug("Entered getStatus with reread " + pNeverCached + ".");
        // A parse failure yields an empty list, not an exception.
        String isStr = getStatus(handle_, pNeverCached);
        List isList = InkStatus.stringToInkStatusList(isStr);
        return isList;
    }

    /**
     * Constructor, build a device, and attempt to acquire it.
     *
     * @param pInfo DeviceInfo object describing the device to use.
     * @throws Exception if the device could not be acquired.
     */
    public InkStatusDevice(DeviceInfo pInfo) throws Exception {

        deviceInfo_ = pInfo;
        // Attempt to acquire the device.
        final long HANDLE = acquire();
        if (HANDLE == 0) {
            LOGGER.debug("Failed to connect to InkStatusDevice.");
        }
    }

    /**
     * Release the device when this object is collected.
     */
    protected void finalize() {

        // Frees the native handle if the object is collected without an explicit release.
        LOGGER.debug("Cleaning up InkStatusDevice object.");
        release();
    }

    static {
        // The library is loaded conditionally; without it, the constructor's first native call
        // fails.
        final String OS_NAME = System.getProperty("os.name");
        final String DLL_NAME = FileUtilities.getNormalizedPath(ClientProperties.getExecutePath(),
                "device_util.dll");
        if (OS_NAME.toUpperCase().startsWith("WINDOWS") &&
                (new File(DLL_NAME).exists())) {

            System.load(DLL_NAME);
        }
    }
}
