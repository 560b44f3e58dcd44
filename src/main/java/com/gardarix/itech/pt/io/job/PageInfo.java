package com.gardarix.itech.pt.io.job;

import com.gardarix.itech.pt.io.NameValueGroup;
import com.gardarix.itech.pt.io.NameValueObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A class to hold information about the pages.
 */
public class PageInfo extends NameValueObject {

    ////////////////////////////////////////////////////////////////////
    // Object construction
    ////////////////////////////////////////////////////////////////////

    // Public

    /**
     * Instantiate a new 'PageInfo'.
     */
    public PageInfo() {
        super();
    }

    /**
     * Instantiate a new 'PageInfo'.
     */
    public PageInfo(NameValueGroup group) {
        super(group);
    }

    ////////////////////////////////////////////////////////////////////
    // Getters
    ////////////////////////////////////////////////////////////////////

    // Public

    /**
     * Get the number of copies specified to print.
     * 
     * @return  number of copies to print
     */
    public int getCopies() {
        // Passes 'null' as the default, so when no copies value is assigned the outcome is left to
        // 'getIntValue' rather than to this class.
        return getIntValue(COPIES_LABEL, null);
    }

    /**
     * Get the number of copies specified to print or the
     * default if none assigned.
     * 
     * @param defaultValue  default value to be used if none assigned
     * 
     * @return  number of copies to print
     */
    public int getCopies(Integer defaultValue) {
        return getIntValue(COPIES_LABEL, defaultValue);
    }

    /**
     * Get the file name.
     * 
     * @return  file name
     */
    public String getFileName() {
        return getStringValue(FILE_NAME_LABEL, null);
    }

    /**
     * Get the file name or the default value
     * if none assigned.
     * 
     * @param defaultValue  default value to be used if none assigned
     * 
     * @return  file name
     */
    public String getFileName(String defaultValue) {
        return getStringValue(FILE_NAME_LABEL, defaultValue);
    }

    /**
     * Get the 'flip left to right'.
     * 
     * @return  'flip left to right'
     */
    public boolean getIsFlipLR() {
        // Passes 'null' as the default, so an unassigned flag is handled by 'getBoolValue' itself.
        return getBoolValue(IS_FLIP_LR_LABEL, null);
    }

    /**
     * Get the 'flip left to right' or default value if none assigned.
     * 
     * @param defaultValue  default value to be used if none assigned
     * 
     * @return  'flip left to right'
     */
    public boolean getIsFlipLR(Boolean defaultValue) {
        return getBoolValue(IS_FLIP_LR_LABEL, defaultValue);
    }

    /**
     * Get the 'rotate 180'.
     * 
     * @return  'rotate 180'
     */
    public boolean getIsRotate180() {
        return getBoolValue(IS_ROTATE_180_LABEL, null);
    }

    /**
     * Get the 'rotate 180' or default value if none assigned.
     * 
     * @param defaultValue  default value to be used if none assigned
     * 
     * @return  'rotate 180'
     */
    public boolean getIsRotate180(Boolean defaultValue) {
        return getBoolValue(IS_ROTATE_180_LABEL, defaultValue);
    }

    /**
     * Get the 'print enabled'.
     * 
     * @return  'print enabled'
     */
    public boolean getPrintEnabled() {
        return getBoolValue(PRINT_ENABLED_LABEL, null);
    }

    /**
     * Get the 'print enabled' or default value if none assigned.
     * 
     * @param defaultValue  default value to be used if none assigned
     * 
     * @return  'print enabled'
     */
    public boolean getPrintEnabled(Boolean defaultValue) {
        return getBoolValue(PRINT_ENABLED_LABEL, defaultValue);
    }

    /**
     * Get the 'print start date'.
     * 
     * @return  'print start date'
     */
    public int getPrintStartDate() {
        // The start date is held as an int, so it must be set and read through the int accessors
        // of this class.
        return getIntValue(PRINT_START_DATE, null);
    }

    /**
     * Get the 'print start date' or default value if none assigned.
     * 
     * @param defaultValue  default value to be used if none assigned
     * 
     * @return  'print start date'
     */
    public int getPrintStartDate(Integer defaultValue) {
        return getIntValue(PRINT_START_DATE, defaultValue);
    }

    /**
     * Get the printed copies.
     * 
     * @return  printed copies
     */
    public int getPrintedCopies() {
        return getIntValue(PRINTED_COPIES_LABEL, null);
    }

    /**
     * Get the printed copies or default value if none assigned.
     * 
     * @param defaultValue  default value to be used if none assigned
     * 
     * @return  printed copies
     */
    public int getPrintedCopies(Integer defaultValue) {
        return getIntValue(PRINTED_COPIES_LABEL, defaultValue);
    }

    /**
     * Get the printed date.
     * 
     * @return  printed date
     */
    public int getPrintedDate() {
        // The printed date is also held as an int under its own label.
        return getIntValue(PRINTED_DATE_LABEL, null);
    }

    /**
     * Get the printed date or default value if none assigned.
     * 
     * @param defaultValue  default value to be used if none assigned
     * 
     * @return  printed date
     */
    public int getPrintedDate(Integer defaultValue) {
        return getIntValue(PRINTED_DATE_LABEL, defaultValue);
    }

    /**
     * Get the 'X skip millimeters'.
     * 
     * @return  'X skip millimeters'
     */
    public double getXSkipMM() {
        // The X skip is held as a double in millimetres; the name carries the unit, not the stored
        // value.
        return getDoubleValue(X_SKIP_MM_LABEL, null);
    }

    /**
     * Get the 'X skip millimeters' or default value if none assigned.
     * 
     * @param defaultValue  default value to be used if none assigned
     * 
     * @return  'X skip millimeters'
     */
    public double getXSkipMM(Double defaultValue) {
        return getDoubleValue(X_SKIP_MM_LABEL, defaultValue);
    }

    /**
     * Get the 'Y skip millimeters'.
     * 
     * @return  'Y skip millimeters'
     */
    public double getYSkipMM() {
        return getDoubleValue(Y_SKIP_MM_LABEL, null);
    }

    /**
     * Get the 'Y skip millimeters' or default value if none assigned.
     * 
     * @param defaultValue  default value to be used if none assigned
     * 
     * @return  'Y skip millimeters'
     */
    public double getYSkipMM(Double defaultValue) {
        return getDoubleValue(Y_SKIP_MM_LABEL, defaultValue);
    }

    ////////////////////////////////////////////////////////////////////
    // Setters
    ////////////////////////////////////////////////////////////////////

    // Public

    /**
     * Set the number of copies specified to print.
     *
     * @param copies  number of copies to print
     */
    public void setCopies(int copies) {
        // Writes under the same label that 'getCopies' reads, so the pair round-trips.
        setIntValue(COPIES_LABEL, copies);
    }

    /**
     * Set the file name.
     *
     * @param fileName  file name
     */
    public void setFileName(String fileName) {
        setStringValue(FILE_NAME_LABEL, fileName);
    }

    /**
     * Set the 'flip left to right'.
     *
     * @param isFlipLR  'flip left to right'
     */
    public void setIsFlipLR(boolean isFlipLR) {
        setBoolValue(IS_FLIP_LR_LABEL, isFlipLR);
    }

    /**
     * Set the 'rotate 180'.
     *
     * @param isRotate180  'rotate 180'
     */
    public void setIsRotate180(boolean isRotate180) {
        setBoolValue(IS_ROTATE_180_LABEL, isRotate180);
    }

    /**
     * Set the 'print enabled'.
     *
     * @param printEnabled   'print enabled'
     */
    public void setPrintEnabled(boolean printEnabled) {
        setBoolValue(PRINT_ENABLED_LABEL, printEnabled);
    }

    /**
     * Set the 'print start date'.
     *
     * @param printStartDate   'print start date'
     */
    public void setPrintStartDate(int printStartDate) {
        // Uses the 'PRINT_START_DATE' constant, which alone among the labels has no '_LABEL'
        // suffix; it still names the "printStartDate" entry.
        setIntValue(PRINT_START_DATE, printStartDate);
    }

    /**
     * Set the printed copies.
     *
     * @param printedCopies   printed copies
     */
    public void setPrintedCopies(int printedCopies) {
        setIntValue(PRINTED_COPIES_LABEL, printedCopies);
    }

    /**
     * Set the printed date.
     *
     * @param printedDate   printed date
     */
    public void setPrintedDate(int printedDate) {
        setIntValue(PRINTED_DATE_LABEL, printedDate);
    }

    /**
     * Set the 'X skip millimeters'.
     *
     * @param xSkipMM   'X skip millimeters'
     */
    public void setXSkipMM(double xSkipMM) {
        setDoubleValue(X_SKIP_MM_LABEL, xSkipMM);
    }

    /** 
     * Set the 'Y skip millimeters'.
     *
     * @param ySkipMM   'Y skip millimeters'
     */
    public void setYSkipMM(double ySkipMM) {
        setDoubleValue(Y_SKIP_MM_LABEL, ySkipMM);
    }
    
    ////////////////////////////////////////////////////////////////////
    // Static methods
    ////////////////////////////////////////////////////////////////////

    // Public

    /**
     * Convert the specified list of 'PageInfo' to their group equivalent.
     *
     * @param pageInfoList   list of 'PageInfo' to convert
     *
     * @return a new list consisting of groups
     */
    public static List toGroupList(
            List pageInfoList) {
        // Sized to the input so the result keeps one group per entry, in the same order.
        List groupList =
            new ArrayList(pageInfoList.size());

        for (int i = 0; i < pageInfoList.size(); i++) {
            // Every element must be a 'PageInfo'; any other type throws 'ClassCastException' part
            // way through.
            PageInfo pageInfo = (PageInfo) pageInfoList.get(i);

            // Adds the group held by the object, not a new group built from its values.
            groupList.add(pageInfo.getGroup());
        }

        return groupList;
    }

    /**
     * Convert the specified list of groups to their 'PageInfo' equivalent.
     *
     * @param groupList  list of groups to convert
     *
     * @return a new list consisting of 'PageInfo' objects
     */
    public static List toPageInfoList(
            List groupList) {
        // An empty input yields an empty list.
        List pageInfoList =
            new ArrayList(groupList.size());

        for (int i = 0; i < groupList.size(); i++) {
            // Every element must be a 'NameValueGroup', or the cast throws.
            NameValueGroup group = (NameValueGroup) groupList.get(i);

            // Each group is wrapped by a new 'PageInfo'; converting back with 'toGroupList' hands
            // out the group given here.
            pageInfoList.add(new PageInfo(group));
        }

        return pageInfoList;
    }
    
    ////////////////////////////////////////////////////////////////////
    // Constants
    ////////////////////////////////////////////////////////////////////

    // Private

    private static final String COPIES_LABEL = "copies";
    private static final String FILE_NAME_LABEL = "fileName";
    private static final String IS_FLIP_LR_LABEL = "isFlipLR";
    private static final String IS_ROTATE_180_LABEL = "isRotate180";
    private static final String PRINT_ENABLED_LABEL = "printEnabled";
    private static final String PRINTED_COPIES_LABEL = "printedCopies";
    private static final String PRINTED_DATE_LABEL = "printedDate";
    /**
     * Constant named without the '_LABEL' suffix, but used as a key like the others.
     */
    private static final String PRINT_START_DATE = "printStartDate";
    private static final String X_SKIP_MM_LABEL = "xSkipMM";
    private static final String Y_SKIP_MM_LABEL = "ySkipMM";
}
