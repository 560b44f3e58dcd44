package com.gardarix.itech.pt.io.job;

import com.gardarix.itech.pt.io.NameValueGroup;
import com.gardarix.itech.pt.io.NameValueObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A class to hold information about a spot color.
 */
public class SpotColor extends NameValueObject {

    ////////////////////////////////////////////////////////////////////
    // Object construction
    ////////////////////////////////////////////////////////////////////

    // Public

    /**
     * Instantiate a new 'SpotColor'.
     */
    public SpotColor() {
        super();
    }

    /**
     * Instantiate a new 'SpotColor'.
     */
    public SpotColor(NameValueGroup group) {
        super(group);
    }

    ////////////////////////////////////////////////////////////////////
    // Getters
    ////////////////////////////////////////////////////////////////////

    // Public

    /**
     * Get the CMYK.
     * 
     * @return  CMYK
     */
    public String getCmyk() {
        // CMYK is held as one string; this class does not split it into components.
        return getStringValue(CMYK_LABEL, null);
    }

    /**
     * Get the CMYK or the default value
     * if none assigned.
     * 
     * @param defaultValue  default value to be used if none assigned
     * 
     * @return  CMYK
     */
    public String getCmyk(String defaultValue) {
        return getStringValue(CMYK_LABEL, defaultValue);
    }

    /**
     * Get the group name.
     * 
     * @return  group name
     */
    public String getGroupName() {
        // The group name is stored under its own key, apart from the object's underlying group.
        return getStringValue(GROUP_NAME_LABEL, null);
    }

    /**
     * Get the group name or the default value
     * if none assigned.
     * 
     * @param defaultValue  default value to be used if none assigned
     * 
     * @return  group name
     */
    public String getGroupName(String defaultValue) {
        return getStringValue(GROUP_NAME_LABEL, defaultValue);
    }

    /**
     * Get the LAB.
     * 
     * @return  LAB
     */
    public String getLab() {
        // LAB is held as one string, for example "0,0,0,0" for the unknown colors staged by
        // 'Stager'.
        return getStringValue(LAB_LABEL, null);
    }

    /**
     * Get the LAB or the default value
     * if none assigned.
     * 
     * @param defaultValue  default value to be used if none assigned
     * 
     * @return  LAB
     */
    public String getLab(String defaultValue) {
        return getStringValue(LAB_LABEL, defaultValue);
    }

    /**
     * Get the name.
     * 
     * @return  name
     */
    public String getName() {
        // The name is the key 'Stager' overwrites with the plate color name when it substitutes
        // another definition.
        return getStringValue(NAME_LABEL, null);
    }

    /**
     * Get the name or default value if none assigned.
     * 
     * @param defaultValue  default value to be used if none assigned
     * 
     * @return  name
     */
    public String getName(String defaultValue) {
        return getStringValue(NAME_LABEL, defaultValue);
    }

    /**
     * Get the opacity.
     * 
     * @return  opacity
     */
    public String getOpacity() {
        // Opacity is a string and is not parsed into a number here.
        return getStringValue(OPACITY_LABEL, null);
    }

    /**
     * Get the opacity or the default value
     * if none assigned.
     * 
     * @param defaultValue  default value to be used if none assigned
     * 
     * @return  opacity
     */
    public String getOpacity(String defaultValue) {
        return getStringValue(OPACITY_LABEL, defaultValue);
    }

    /**
     * Get the printable dot.
     * 
     * @return  printable dot
     */
    public String getPrintableDot() {
        // Printable dot is a string and is not parsed here.
        return getStringValue(PRINTABLE_DOT_LABEL, null);
    }

    /**
     * Get the printable dot or the default value
     * if none assigned.
     * 
     * @param defaultValue  default value to be used if none assigned
     * 
     * @return  printable dot
     */
    public String getPrintableDot(String defaultValue) {
        return getStringValue(PRINTABLE_DOT_LABEL, defaultValue);
    }

    /**
     * Get the R,G,B.
     * 
     * @return  R,G,B
     */
    public String getRgb() {
        // RGB is one string of components; its format is not checked here.
        return getStringValue(RGB_LABEL, null);
    }

    /**
     * Get the R,G,B or the default value
     * if none assigned.
     * 
     * @param defaultValue  default value to be used if none assigned
     * 
     * @return  R,G,B
     */
    public String getRgb(String defaultValue) {
        return getStringValue(RGB_LABEL, defaultValue);
    }

    /**
     * Get the tonal.
     * 
     * @return  tonal
     */
    public String getTonal() {
        // Tonal is a string and is not parsed here.
        return getStringValue(TONAL_LABEL, null);
    }

    /**
     * Get the tonal or the default value
     * if none assigned.
     * 
     * @param defaultValue  default value to be used if none assigned
     * 
     * @return  tonal
     */
    public String getTonal(String defaultValue) {
        return getStringValue(TONAL_LABEL, defaultValue);
    }

    ////////////////////////////////////////////////////////////////////
    // Setters
    ////////////////////////////////////////////////////////////////////

    // Public

    /**
     * Set the CMYK.
     *
     * @param cmyk  CMYK
     */
    public void setCmyk(String cmyk) {
        setStringValue(CMYK_LABEL, cmyk);
    }

    /**
     * Set the group name.
     *
     * @param groupName   group name
     */
    public void setGroupName(String groupName) {
        setStringValue(GROUP_NAME_LABEL, groupName);
    }

    /**
     * Set the LAB.
     *
     * @param lab  LAB
     */
    public void setLab(String lab) {
        setStringValue(LAB_LABEL, lab);
    }

    /**
     * Set the name.
     *
     * @param name   name
     */
    public void setName(String name) {
        // Replaces the stored name; 'Stager' uses this to relabel a substituted definition.
        setStringValue(NAME_LABEL, name);
    }

    /**
     * Set the opacity.
     *
     * @param opacity   opacity
     */
    public void setOpacity(String opacity) {
        setStringValue(OPACITY_LABEL, opacity);
    }

    /**
     * Set the printable dot.
     *
     * @param printableDot   printable dot
     */
    public void setPrintableDot(String printableDot) {
        setStringValue(PRINTABLE_DOT_LABEL, printableDot);
    }

    /**
     * Set the R,G,B.
     *
     * @param rgb  R,G,B
     */
    public void setRgb(String rgb) {
        setStringValue(RGB_LABEL, rgb);
    }

    /**
     * Set the tonal.
     *
     * @param tonal   tonal
     */
    public void setTonal(String tonal) {
        setStringValue(TONAL_LABEL, tonal);
    }

    ////////////////////////////////////////////////////////////////////
    // Static methods
    ////////////////////////////////////////////////////////////////////

    // Public

    /**
     * Convert the specified list of 'SpotColor' to their group equivalent.
     *
     * @param spotColorList  list of 'SpotColor' to convert
     *
     * @return a new list consisting of groups
     */
    public static List toGroupList(
            List spotColorList) {
        // Keeps one group per spot color, in list order.
        List groupList =
            new ArrayList(spotColorList.size());

        for (int i = 0; i < spotColorList.size(); i++) {
            // Every element must be this class's 'SpotColor', not the color package class of the
            // same name, or the cast throws.
            SpotColor spotColor = (SpotColor) spotColorList.get(i);

            // Adds the spot color's own group.
            groupList.add(spotColor.getGroup());
        }

        return groupList;
    }

    /**
     * Convert the specified list of groups to their 'SpotColor' equivalent.
     *
     * @param groupList  list of groups to convert
     *
     * @return a new list consisting of 'SpotColor' objects
     */
    public static List toSpotColorList(
            List groupList) {
        // An empty input yields an empty list.
        List spotColorList =
            new ArrayList(groupList.size());

        for (int i = 0; i < groupList.size(); i++) {
            // Every element must be a 'NameValueGroup' or the cast throws.
            NameValueGroup group = (NameValueGroup) groupList.get(i);

            // Each group is wrapped by a new 'SpotColor'.
            spotColorList.add(new SpotColor(group));
        }

        return spotColorList;
    }
    
    ////////////////////////////////////////////////////////////////////
    // Constants
    ////////////////////////////////////////////////////////////////////

    // Private

    private static final String CMYK_LABEL = "cmyk";
    private static final String GROUP_NAME_LABEL = "groupName";
    private static final String LAB_LABEL = "lab";
    private static final String NAME_LABEL = "name";
    private static final String OPACITY_LABEL = "opacity";
    private static final String PRINTABLE_DOT_LABEL = "printableDot";
    private static final String RGB_LABEL = "rgb";
    private static final String TONAL_LABEL = "tonal";
}
