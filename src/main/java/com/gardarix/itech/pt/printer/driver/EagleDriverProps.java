/*
 * Holds the printer driver settings read from EagleDriver.props under the server data path as one
 * shared name/value instance, exposed through static getters and setters for auto calibration, its
 * lockout hours, auto verifications, correlation, the simulator and suspension. The static
 * initializer loads the file when the class is first used. loadEagleDriverProps can be called
 * again to replace the instance with the file's current contents, and saveEagleDriverProps writes
 * the instance's group back to the same file. Auto verifications pass through AutoVerification,
 * which converts between its objects and group lists in both directions.
 */
package com.gardarix.itech.pt.printer.driver;

import com.gardarix.itech.pt.io.NameValueGroup;
import com.gardarix.itech.pt.io.NameValueObject;
import com.gardarix.itech.pt.io.NameValueStreamData;
import com.gardarix.itech.pt.io.NameValueUtil;
import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.props.ServerProps;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

public class EagleDriverProps extends NameValueObject
{
    /**
     * Shared instance that every static accessor reads and writes; each load replaces it as a
     * whole.
     */
    private static EagleDriverProps props;

    static
    {
        try
        {
            // If reading fails, the exception is logged as fatal rather than rethrown, so class
            // loading still completes but props stays null until a later load succeeds.
            loadEagleDriverProps();
        }
        catch (IOException e)
        {
            Printer.LOGGER.fatal("Failed to load EagleDriver properties", e);
        }
    }

    private EagleDriverProps(NameValueGroup group)
    {
        super(group);
    }

    public static boolean getAutoCalibrationEnabled(Boolean defaultValue)
    {
        return props.getBoolValue("autoCalibrationEnabled", defaultValue);
    }

    public static int getAutoCalibrationLockoutHours(Integer defaultValue)
    {
        return props.getIntValue("autoCalibrationLockoutHours", defaultValue);
    }

    public static List getAutoVerifications()
    {
        return AutoVerification.toAutoVerificationList(props.getGroupList("autoVerifications"));
    }

    public static boolean getCorrelationEnabled(Boolean defaultValue)
    {
        return props.getBoolValue("correlationEnabled", defaultValue);
    }

    public static boolean getSimulatorEnabled(Boolean defaultValue)
    {
        return props.getBoolValue("simulatorEnabled", defaultValue);
    }

    public static boolean getSuspensionEnabled(Boolean defaultValue)
    {
        return props.getBoolValue("suspensionEnabled", defaultValue);
    }

    public static void loadEagleDriverProps() throws IOException
    {
        String normalizedPath = FileUtilities.getNormalizedPath(ServerProps.DataPath, "EagleDriver.props");
        NameValueStreamData data = NameValueUtil.read(new FileReader(normalizedPath));
        // The group gets an empty name and takes every name/value pair read from the file as its
        // top-level entries.
        NameValueGroup group = new NameValueGroup("", data.getNameValueList());
        props = new EagleDriverProps(group);
    }

    public static void saveEagleDriverProps() throws IOException
    {
        String normalizedPath = FileUtilities.getNormalizedPath(ServerProps.DataPath, "EagleDriver.props");
        NameValueUtil.write(new NameValueStreamData("", "", props.getGroup().toList()), new FileWriter(normalizedPath));
    }

    public static void setAutoCalibrationEnabled(boolean enabled)
    {
        props.setBoolValue("autoCalibrationEnabled", enabled);
    }

    public static void setAutoCalibrationLockoutHours(int hours)
    {
        props.setIntValue("autoCalibrationLockoutHours", hours);
    }

    public static void setAutoVerifications(List verifications)
    {
        props.setGroupList("autoVerifications", AutoVerification.toGroupList(verifications));
    }

    public static void setCorrelationEnabled(boolean enabled)
    {
        props.setBoolValue("correlationEnabled", enabled);
    }

    public static void setSimulatorEnabled(boolean enabled)
    {
        props.setBoolValue("simulatorEnabled", enabled);
    }

    public static void setSuspensionEnabled(boolean enabled)
    {
        props.setBoolValue("suspensionEnabled", enabled);
    }

}
