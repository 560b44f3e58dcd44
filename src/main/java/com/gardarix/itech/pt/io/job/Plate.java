package com.gardarix.itech.pt.io.job;

import com.gardarix.itech.pt.io.NameValueGroup;
import com.gardarix.itech.pt.io.NameValueObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A class to hold information about the plate.
 */
public class Plate extends NameValueObject {

    ////////////////////////////////////////////////////////////////////
    // Object construction
    ////////////////////////////////////////////////////////////////////

    // Public

    /**
     * Instantiate a new 'Plate'.
     */
    public Plate() {
        super();
    }

    /**
     * Instantiate a new 'Plate'.
     */
    public Plate(NameValueGroup group) {
        super(group);
    }

    ////////////////////////////////////////////////////////////////////
    // Getters
    ////////////////////////////////////////////////////////////////////

    // Public

    /**
     * Get the color name.
     * 
     * @return  color name
     */
    public String getColorName() {
        return getStringValue(COLOR_NAME_LABEL, null);
    }

    /**
     * Get the color name or the default value
     * if none assigned.
     * 
     * @param defaultValue  default value to be used if none assigned
     * 
     * @return  color name
     */
    public String getColorName(String defaultValue) {
        return getStringValue(COLOR_NAME_LABEL, defaultValue);
    }

    /**
     * Get the status of the plate enable flag.
     *
     * @return  status
     */
    public boolean getEnabledStatus() {
        // 'null' is passed as the default, so an unset flag is resolved by 'getBoolValue'.
        return getBoolValue(ENABLED_STATUS_LABEL, null);
    }

    /**
     * Get the status of the plate enable flag or the default
     * if none was assigned.
     *
     * @param defaultValue   value to use if no value set
     *
     * @return  status
     */
    public boolean getEnabledStatus(Boolean defaultValue) {
        return getBoolValue(ENABLED_STATUS_LABEL, defaultValue);
    }

    /**
     * Get the plate source index.
     * 
     * @return  plate source index
     */
    public int getSourceIndex() {
        // The source index is stored as an int under "sourceIndex".
        return getIntValue(SOURCE_INDEX_LABEL, null);
    }

    /**
     * Get the plate source index or the default value
     * if none assigned.
     * 
     * @param defaultValue  default value to be used if none assigned
     * 
     * @return  plate source index
     */
    public int getSourceIndex(Integer defaultValue) {
        return getIntValue(SOURCE_INDEX_LABEL, defaultValue);
    }

    ////////////////////////////////////////////////////////////////////
    // Setters
    ////////////////////////////////////////////////////////////////////

    // Public

    /**
     * Set the color name.
     *
     * @param colorName  color name
     */
    public void setColorName(String colorName) {
        setStringValue(COLOR_NAME_LABEL, colorName);
    }

    /**
     * Set the status of the plate enable flag.
     *
     * @param status  status
     */
    public void setEnabledStatus(boolean status) {
        // 'Stager' sets this to 'false' for plates whose spot color is disabled.
        setBoolValue(ENABLED_STATUS_LABEL, status);
    }

    /**
     * Set the plate source index.
     *
     * @param sourceIndex  plate source index
     */
    public void setSourceIndex(int sourceIndex) {
        setIntValue(SOURCE_INDEX_LABEL, sourceIndex);
    }

    ////////////////////////////////////////////////////////////////////
    // Static methods
    ////////////////////////////////////////////////////////////////////

    // Public

    /**
     * Convert the specified list of 'Plate' to their group equivalent.
     *
     * @param plateList  list of 'Plate' to convert
     *
     * @return a new list consisting of groups
     */
    public static List toGroupList(
            List plateList) {
        // Keeps one group per plate, in list order.
        List groupList =
            new ArrayList(plateList.size());

        for (int i = 0; i < plateList.size(); i++) {
            // Every element must be a 'Plate' or the cast throws.
            Plate plate = (Plate) plateList.get(i);

            // Adds the plate's own group rather than a new one.
            groupList.add(plate.getGroup());
        }

        return groupList;
    }

    /**
     * Convert the specified list of groups to their 'Plate' equivalent.
     *
     * @param groupList  list of groups to convert
     *
     * @return a new list consisting of 'Plate' objects
     */
    public static List toPlateList(
            List groupList) {
        // An empty group list yields an empty plate list.
        List plateList =
            new ArrayList(groupList.size());

        for (int i = 0; i < groupList.size(); i++) {
            // Every element must be a 'NameValueGroup' or the cast throws.
            NameValueGroup group = (NameValueGroup) groupList.get(i);

            // Each group is wrapped by a new 'Plate'; converting back hands out the same group.
            plateList.add(new Plate(group));
        }

        return plateList;
    }

    ////////////////////////////////////////////////////////////////////
    // Constants
    ////////////////////////////////////////////////////////////////////

    // Private

    private static final String COLOR_NAME_LABEL = "colorName";
    private static final String ENABLED_STATUS_LABEL = "enabledStatus";
    private static final String SOURCE_INDEX_LABEL = "sourceIndex";
}
