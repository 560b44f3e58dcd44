package com.gardarix.itech.pt.io.job;

import com.gardarix.itech.pt.io.NameValueGroup;
import com.gardarix.itech.pt.io.NameValueObject;

/**
 * A class to hold information needs to generate a print job.
 */
public class PrintSpecification extends NameValueObject {

    ////////////////////////////////////////////////////////////////////
    // Object construction
    ////////////////////////////////////////////////////////////////////

    // Public

    /**
     * Instantiate a new 'PrintSpecification'.
     */
    public PrintSpecification() {
        super();
    }

    /**
     * Instantiate a new 'PrintSpecification'.
     */
    public PrintSpecification(NameValueGroup group) {
        super(group);
    }

    ////////////////////////////////////////////////////////////////////
    // Getters
    ////////////////////////////////////////////////////////////////////

    // Public

    /**
     * Get the color set.
     * 
     * @return  color set
     */
    public String getColorSet() {
        return getStringValue(COLOR_SET_LABEL, null);
    }

    /**
     * Get the color set or the default value
     * if none assigned.
     * 
     * @param defaultValue  default value to be used if none assigned
     * 
     * @return  color set
     */
    public String getColorSet(String defaultValue) {
        return getStringValue(COLOR_SET_LABEL, defaultValue);
    }

    /**
     * Get the compression type.
     * 
     * @return  compression type
     */
    public int getCompressionType() {
        // Compression type is an int; 'null' leaves the missing-value outcome to 'getIntValue'.
        return getIntValue(COMPRESSION_TYPE_LABEL, null);
    }

    /**
     * Get the compression type or the default value
     * if none assigned.
     * 
     * @param defaultValue  default value to be used if none assigned
     * 
     * @return  compression type
     */
    public int getCompressionType(Integer defaultValue) {
        return getIntValue(COMPRESSION_TYPE_LABEL, defaultValue);
    }

    /**
     * Get the controller class.
     * 
     * @return  controller class
     */
    public String getControllerClass() {
        // The controller class is held as a plain string; this class never loads or checks it.
        return getStringValue(CONTROLLER_CLASS_LABEL, null);
    }

    /**
     * Get the controller class or the default value
     * if none assigned.
     * 
     * @param defaultValue  default value to be used if none assigned
     * 
     * @return  controller class
     */
    public String getControllerClass(String defaultValue) {
        return getStringValue(CONTROLLER_CLASS_LABEL, defaultValue);
    }

    /**
     * Get the correlation file name.
     * 
     * @return  correlation file name
     */
    public String getCorrelationFileName() {
        return getStringValue(CORRELATION_FILE_NAME_LABEL, null);
    }

    /**
     * Get the correlation  file name or the default value
     * if none assigned.
     * 
     * @param defaultValue  default value to be used if none assigned
     * 
     * @return  correlation file name
     */
    public String getCorrelationFileName(String defaultValue) {
        return getStringValue(CORRELATION_FILE_NAME_LABEL, defaultValue);
    }

    /**
     * Get the driver file name.
     * 
     * @return  driver file name
     */
    public String getDriverFileName() {
        return getStringValue(DRIVER_FILE_NAME_LABEL, null);
    }

    /**
     * Get the driver  file name or the default value
     * if none assigned.
     * 
     * @param defaultValue  default value to be used if none assigned
     * 
     * @return  driver file name
     */
    public String getDriverFileName(String defaultValue) {
        return getStringValue(DRIVER_FILE_NAME_LABEL, defaultValue);
    }

    /**
     * Get the match mode.
     * 
     * @return  match mode
     */
    public int getMatchMode() {
        // Match mode is an int code; this class does not restrict its range.
        return getIntValue(MATCH_MODE_LABEL, null);
    }

    /**
     * Get the match mode or the default value
     * if none assigned.
     * 
     * @param defaultValue  default value to be used if none assigned
     * 
     * @return  match mode
     */
    public int getMatchMode(Integer defaultValue) {
        return getIntValue(MATCH_MODE_LABEL, defaultValue);
    }

    /**
     * Get the mode name.
     * 
     * @return  mode name
     */
    public String getModeName() {
        return getStringValue(MODE_NAME_LABEL, null);
    }

    /**
     * Get the mode name or the default value
     * if none assigned.
     * 
     * @param defaultValue  default value to be used if none assigned
     * 
     * @return  mode name
     */
    public String getModeName(String defaultValue) {
        return getStringValue(MODE_NAME_LABEL, defaultValue);
    }

    /**
     * Get the pchr reference file name.
     * 
     * @return  pchr reference file name
     */
    public String getPchrReferenceFileName() {
        // Reads the "pchrReferenceFileName" entry, which is separate from "pchrReferenceName".
        return getStringValue(PCHR_REFERENCE_FILE_NAME_LABEL, null);
    }

    /**
     * Get the pchr reference  file name or the default value
     * if none assigned.
     * 
     * @param defaultValue  default value to be used if none assigned
     * 
     * @return  pchr reference file name
     */
    public String getPchrReferenceFileName(String defaultValue) {
        return getStringValue(PCHR_REFERENCE_FILE_NAME_LABEL, defaultValue);
    }

    /**
     * Get the pchr reference name.
     * 
     * @return  pchr reference name
     */
    public String getPchrReferenceName() {
        // Reads the "pchrReferenceName" entry, which is separate from the file name entry.
        return getStringValue(PCHR_REFERENCE_NAME_LABEL, null);
    }

    /**
     * Get the pchr reference name or the default value
     * if none assigned.
     * 
     * @param defaultValue  default value to be used if none assigned
     * 
     * @return  pchr reference name
     */
    public String getPchrReferenceName(String defaultValue) {
        return getStringValue(PCHR_REFERENCE_NAME_LABEL, defaultValue);
    }

    /**
     * Get the printer type.
     * 
     * @return  printer type
     */
    public String getPrinterType() {
        // The printer type and the user printer type are stored under separate keys.
        return getStringValue(PRINTER_TYPE_LABEL, null);
    }

    /**
     * Get the printer type or the default value
     * if none assigned.
     * 
     * @param defaultValue  default value to be used if none assigned
     * 
     * @return  printer type
     */
    public String getPrinterType(String defaultValue) {
        return getStringValue(PRINTER_TYPE_LABEL, defaultValue);
    }

    /**
     * Get the queue name.
     * 
     * @return  queue name
     */
    public String getQueueName() {
        return getStringValue(QUEUE_NAME_LABEL, null);
    }

    /**
     * Get  queue name or the default value
     * if none assigned.
     * 
     * @param defaultValue  default value to be used if none assigned
     * 
     * @return  queue name
     */
    public String getQueueName(String defaultValue) {
        return getStringValue(QUEUE_NAME_LABEL, defaultValue);
    }

    /**
     * Get the tone curve file name.
     * 
     * @return  tone curve file name
     */
    public String getToneCurveFileName() {
        return getStringValue(TONE_CURVE_FILE_NAME_LABEL, null);
    }

    /**
     * Get the tone curve  file name or the default value
     * if none assigned.
     * 
     * @param defaultValue  default value to be used if none assigned
     * 
     * @return  tone curve file name
     */
    public String getToneCurveFileName(String defaultValue) {
        return getStringValue(TONE_CURVE_FILE_NAME_LABEL, defaultValue);
    }

    /**
     * Get the 'use black'.
     * 
     * @return  'use black'
     */
    public boolean getUseBlack() {
        // Each of the four 'use' flags has its own key; the getters pass 'null' so an unset flag
        // is resolved by 'getBoolValue'.
        return getBoolValue(USE_BLACK_LABEL, null);
    }

    /**
     * Get the 'use black' or default value if none assigned.
     * 
     * @param defaultValue  default value to be used if none assigned
     * 
     * @return  'use black'
     */
    public boolean getUseBlack(Boolean defaultValue) {
        return getBoolValue(USE_BLACK_LABEL, defaultValue);
    }
    
    /**
     * Get the 'use blue'.
     * 
     * @return  'use blue'
     */
    public boolean getUseBlue() {
        return getBoolValue(USE_BLUE_LABEL, null);
    }

    /**
     * Get the 'use blue' or default value if none assigned.
     * 
     * @param defaultValue  default value to be used if none assigned
     * 
     * @return  'use blue'
     */
    public boolean getUseBlue(Boolean defaultValue) {
        return getBoolValue(USE_BLUE_LABEL, defaultValue);
    }

    /**
     * Get the 'use green'.
     * 
     * @return  'use green'
     */
    public boolean getUseGreen() {
        return getBoolValue(USE_GREEN_LABEL, null);
    }

    /**
     * Get the 'use green' or default value if none assigned.
     * 
     * @param defaultValue  default value to be used if none assigned
     * 
     * @return  'use green'
     */
    public boolean getUseGreen(Boolean defaultValue) {
        return getBoolValue(USE_GREEN_LABEL, defaultValue);
    }

    /**
     * Get the 'use red'.
     * 
     * @return  'use red'
     */
    public boolean getUseRed() {
        return getBoolValue(USE_RED_LABEL, null);
    }

    /**
     * Get the 'use red' or default value if none assigned.
     * 
     * @param defaultValue  default value to be used if none assigned
     * 
     * @return  'use red'
     */
    public boolean getUseRed(Boolean defaultValue) {
        return getBoolValue(USE_RED_LABEL, defaultValue);
    }

    /**
     * Get the user media name.
     * 
     * @return  user media name
     */
    public String getUserMediaName() {
        // The user media name is held only as a string.
        return getStringValue(USER_MEDIA_NAME_LABEL, null);
    }

    /**
     * Get the user media name or the default value
     * if none assigned.
     * 
     * @param defaultValue  default value to be used if none assigned
     * 
     * @return  user media name
     */
    public String getUserMediaName(String defaultValue) {
        return getStringValue(USER_MEDIA_NAME_LABEL, defaultValue);
    }

    /**
     * Get the user printer type.
     * 
     * @return  user printer type
     */
    public String getUserPrinterType() {
        // Reads "userPrinterType", not "printerType".
        return getStringValue(USER_PRINTER_TYPE_LABEL, null);
    }

    /**
     * Get  user printer type or the default value
     * if none assigned.
     * 
     * @param defaultValue  default value to be used if none assigned
     * 
     * @return  user printer type
     */
    public String getUserPrinterType(String defaultValue) {
        return getStringValue(USER_PRINTER_TYPE_LABEL, defaultValue);
    }

    ////////////////////////////////////////////////////////////////////
    // Setters
    ////////////////////////////////////////////////////////////////////

    // Public

    /**
     * Set the color set.
     *
     * @param colorSet  color set
     */
    public void setColorSet(String colorSet) {
        setStringValue(COLOR_SET_LABEL, colorSet);
    }

    /**
     * Set the compression type.
     *
     * @param compressionType  compression type
     */
    public void setCompressionType(int compressionType) {
        // Writes the int read back by 'getCompressionType'.
        setIntValue(COMPRESSION_TYPE_LABEL, compressionType);
    }

    /**
     * Set the controller class.
     *
     * @param controllerClass  controller class
     */
    public void setControllerClass(String controllerClass) {
        setStringValue(CONTROLLER_CLASS_LABEL, controllerClass);
    }

    /**
     * Set the correlation file name.
     *
     * @param correlationFileName  correlation file name
     */
    public void setCorrelationFileName(String correlationFileName) {
        setStringValue(CORRELATION_FILE_NAME_LABEL, correlationFileName);
    }

    /**
     * Set the driver file name.
     *
     * @param driverFileName  driver file name
     */
    public void setDriverFileName(String driverFileName) {
        setStringValue(DRIVER_FILE_NAME_LABEL, driverFileName);
    }

    /**
     * Set the match mode.
     *
     * @param matchMode  match mode
     */
    public void setMatchMode(int matchMode) {
        // Writes the int read back by 'getMatchMode'.
        setIntValue(MATCH_MODE_LABEL, matchMode);
    }

    /**
     * Set the mode name.
     *
     * @param modeName  mode name
     */
    public void setModeName(String modeName) {
        setStringValue(MODE_NAME_LABEL, modeName);
    }

    /**
     * Set the pchr reference file name.
     *
     * @param pchrReferenceFileName  pchr reference file name
     */
    public void setPchrReferenceFileName(String pchrReferenceFileName) {
        // Writes the file name key, not the reference name key.
        setStringValue(PCHR_REFERENCE_FILE_NAME_LABEL, pchrReferenceFileName);
    }

    /**
     * Set the pchr reference name.
     *
     * @param pchrReferenceName  pchr reference name
     */
    public void setPchrReferenceName(String pchrReferenceName) {
        setStringValue(PCHR_REFERENCE_NAME_LABEL, pchrReferenceName);
    }

    /**
     * Set the printer type.
     *
     * @param printerType  printer type
     */
    public void setPrinterType(String printerType) {
        // Writes "printerType"; 'setUserPrinterType' writes a separate key.
        setStringValue(PRINTER_TYPE_LABEL, printerType);
    }

    /**
     * Set the queue name.
     *
     * @param queueName  queue name
     */
    public void setQueueName(String queueName) {
        setStringValue(QUEUE_NAME_LABEL, queueName);
    }

    /**
     * Set the tone curve file name.
     *
     * @param toneCurveFileName  tone curve file name
     */
    public void setToneCurveFileName(String toneCurveFileName) {
        setStringValue(TONE_CURVE_FILE_NAME_LABEL, toneCurveFileName);
    }

    /**
     * Set the 'use black'.
     *
     * @param useBlack   'use black'
     */
    public void setUseBlack(boolean useBlack) {
        // Writes under the same key that 'getUseBlack' reads.
        setBoolValue(USE_BLACK_LABEL, useBlack);
    }
    
    /**
     * Set the 'use blue'.
     *
     * @param useBlue   'use blue'
     */
    public void setUseBlue(boolean useBlue) {
        setBoolValue(USE_BLUE_LABEL, useBlue);
    }

    /**
     * Set the 'use green'.
     *
     * @param useGreen   'use green'
     */
    public void setUseGreen(boolean useGreen) {
        setBoolValue(USE_GREEN_LABEL, useGreen);
    }

    /**
     * Set the 'use red'.
     *
     * @param useRed   'use red'
     */
    public void setUseRed(boolean useRed) {
        setBoolValue(USE_RED_LABEL, useRed);
    }

    /**
     * Set the user media name.
     *
     * @param userMediaName   user media name
     */
    public void setUserMediaName(String userMediaName) {
        setStringValue(USER_MEDIA_NAME_LABEL, userMediaName);
    }

    /**
     * Set the user printer type.
     *
     * @param userPrinterType   user printer type
     */
    public void setUserPrinterType(String userPrinterType) {
        setStringValue(USER_PRINTER_TYPE_LABEL, userPrinterType);
    }

    ////////////////////////////////////////////////////////////////////
    // Constants
    ////////////////////////////////////////////////////////////////////

    // Private

    private static final String COLOR_SET_LABEL = "colorSet";
    private static final String COMPRESSION_TYPE_LABEL = "compressionType";
    private static final String CONTROLLER_CLASS_LABEL = "controllerClass";
    /**
     * The key is split over two lines but is one string, "correlationFileName".
     */
    private static final String CORRELATION_FILE_NAME_LABEL =
        "correlationFileName";
    private static final String DRIVER_FILE_NAME_LABEL = "driverFileName";
    private static final String MATCH_MODE_LABEL = "matchMode";
    private static final String MODE_NAME_LABEL = "modeName";
    private static final String PCHR_REFERENCE_FILE_NAME_LABEL =
        "pchrReferenceFileName";
    private static final String PCHR_REFERENCE_NAME_LABEL =
        "pchrReferenceName";
    private static final String PRINTER_TYPE_LABEL = "printerType";
    private static final String QUEUE_NAME_LABEL = "queueName";
    private static final String TONE_CURVE_FILE_NAME_LABEL =
        "toneCurveFileName";
    private static final String USE_BLACK_LABEL = "useBlack";
    private static final String USE_BLUE_LABEL = "useBlue";
    private static final String USE_GREEN_LABEL = "useGreen";
    private static final String USE_RED_LABEL = "useRed";
    private static final String USER_MEDIA_NAME_LABEL = "userMediaName";
    private static final String USER_PRINTER_TYPE_LABEL = "userPrinterType";
}
