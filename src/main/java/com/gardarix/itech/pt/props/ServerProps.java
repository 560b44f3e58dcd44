package com.gardarix.itech.pt.props;

import com.gardarix.itech.pt.rmi.client.FileAccessClient;
import com.gardarix.itech.pt.rmi.server.FileAccess;

import java.io.IOException;
import java.util.Properties;

/**
 * Holds server side properties. The path values are loaded from the environment file whose name
 * is given by the server environment variable "DCC_ENVIRONMENT". The client configurable values
 * are loaded from the server system settings. All values are initialized by the
 * initializeProperties() method.
 * 
 * Usage:
 * 
 * ServerProps.initializeProperties(serviceUrl);
 * 
 * String executePath= ServerProps. ExecutePath ;
 */
public class ServerProps {
    /**
	 * To execute applications
	 */
    public static String ExecutePath;

    /**
	 * To execute the database software
	 */
    public static String DatabaseExecutePath;

    /**
	 * To execute the Perl shell
	 */
    public static String PerlExecuteName;

    /**
	 * The directory to the printer classes
	 */
    public static String PrinterClassesPath;

    /**
	 * To store the different printer instances
	 */
    public static String PrinterInstancesPath;

    /**
	 * The directory where the target classes are located
	 */
    public static String TargetClassesPath;

    /**
	 * To store the different target instances
	 */
    public static String TargetInstancesPath;

    /**
	 * To store temporary images
	 */
    public static String TemporaryImagesPath;

    /**
	 * To store temporary files
	 */
    public static String TemporaryFilesPath;

    /**
	 * To store temporary client files
	 */
    public static String TemporaryClientFilesPath;

    /**
	 * To store all properties and color data
	 */
    public static String DataPath;

    /**
	 * To store local projects
	 */
    public static String LocalJobsPath;

    /**
	 * To store remote projects
	 */
    public static String RemoteJobsPath;

    /**
	 * To store color patch tables
	 */
    public static String ColorPatchTablePath;

    /**
	 * To store the color data
	 */
    public static String ColorDataPath;

    /**
	 * To store the tone curve files
	 */
    public static String ToneCurvePath;

    /**
	 * To store the color characterization files
	 */
    public static String CharacterizationPath;

    /**
	 * To store the color match files
	 */
    public static String MatchPath;

    /**
	 * To store the calibration target files
	 */
    public static String CalibrationFilesPath;

    /**
	 * To store the personal library
	 */
    public static String LibraryPath;

    /**
	 * To store the calibration measurement template files
	 */
    public static String MeasureTemplatePath;

    /**
	 * To store the calibration measurement data result files
	 */
    public static String MeasureResultPath;

    /**
	 * The server color cube file name
	 */
    public static String ColorCubeDefaultFile;

    /**
	 * To store output data from the Spectrophotometer CLB format
	 */
    public static String ReadingsClbPath;

    /**
	 * To store output data from the Spectrophotometer CHR format
	 */
    public static String ReadingsChrPath;

    /**
	 * To store output data from the Spectrophotometer ITER format
	 */
    public static String ReadingsIterPath;

    /**
	 * To store output data from the Spectrophotometer SPOT format
	 */
    public static String ReadingsSpotPath;

    /**
	 * To store image pool files
	 */
    public static String ImagePoolPath;

    /**
	 * To store image pool preview files
	 */
    public static String ImagePoolPreviewPath;

    /**
	 * To store Cromalin Strip Customization image pool files
	 */
    public static String ImageCustomStripPoolPath;

    /**
	 * To store Cromalin Strip Customization preview files
	 */
    public static String ImageCustomStripPoolPreviewPath;

    /**
	 * To store Standard Strip image files
	 */
    public static String ImageStandardPath;

    /**
	 * To store Standard Strip image preview files
	 */
    public static String ImageStandardPreviewPath;

    /**
	 * To store image template files
	 */
    public static String ImageTemplatesPath;

    /**
	 * To store tiling template files
	 */
    public static String TilingTemplatesPath;

    /**
	 * To store Remote Proof drafts
	 */
    public static String DraftsPath;

    /**
	 * To execute the CPSI software
	 */
    public static String CPSIExecutePath;

    /**
	 * To store the CPSI Configure files
	 */
    public static String CPSIConfigurePath;

    /**
	 * To store the CPSI Temporary results
	 */
    public static String CPSITemporaryPath;

    /**
	 * To store the CPSI PAP files
	 */
    public static String CPSIPapPath;

    /**
	 * To store the CPSI Halftone Table files
	 */
    public static String CPSIHalftonePath;

    /**
	 * The CPSI Configure file
	 */
    public static String CPSIConfigureFile;

    /**
	 * The log file name
	 */
    public static String LogFileName;

    /**
	 * The log files directory
	 */
    public static String LogFilesPath;

    /**
	 * The Printer log file path
	 */
    public static String LogsPrinterPath;

    /**
	 * The gateway base directory path
	 */
    public static String GatewayPath;

    /**
	 * The gateway import directories for special job add methods
	 */
    public static String GatewayImportPath;

    /**
	 * The gateway folder to import color table files from
	 */
    public static String GatewayImportColorTablePath;

    /**
	 * The gateway folder for remote proof input
	 */
    public static String GatewayRemoteProofInputPath;

    /**
	 * The folder where the templates files are copied into
	 */
    public static String GatewayTemplatePath;

    /**
	 * The folder where the remote proof results are placed
	 */
    public static String RemoteProofUploadPath;

    /**
	 * The folder to move remote proof result files in finalized form
	 */
    public static String RemoteProofSavePath;

    /**
	 * The Software Version, read from the build attributes.
	 */
    public static String SoftwareVersion;

    /**
	 * The product name
	 */
    public static String SoftwareProduct = "DuPont\u2122 Cromanet\u2122 CS";

    //
    // Client configurable (server accessable) fields, read from the system settings.
    //

    /**
	 * The configurable setting that controls Anti-Aliasing behavior
	 */
    public static String PostscriptAntiAliasLevel;

    /**
	 * The configurable setting that controls Auto Rotate behavior
	 */
    public static String AutoRotateAspectThresholdPercent;

    /**
	 * The configurable setting controlling early printer start
	 */
    public static String EarlyPrinterStartPercent;

    /**
	 * The configurable setting that controls time to keep Remote Proof Result files
	 */
    public static String RemoteSaveExpirationDays;

    /**
	 * The configurable setting that controls whether CPSI treats hex colors as spots
	 */
    public static String CPSIDoHexAsSpotsFlag;

    /**
	 * The configurable setting that controls whether the CPSI bounding box information is used
	 */
    public static String CPSIBoundingBoxFlag;

    /**
	 * The server file access used to load the environment, settings and build attributes.
	 */
    private static FileAccess serverFileAccess;

    private static Properties environmentProperties;

    private static SystemSettings settingsProperties;

    /**
     * Stays null until loadBuildAttributes succeeds, so callers of getBuildAttributesProperties
     * must handle null before initialization or after a failed load.
     */
    private static Properties buildAttributesProperties = null;

    /**
	 * The name of the environment file to load properties from on the server side, obtained from
	 * the server environment variable "DCC_ENVIRONMENT".
	 */
    private static String environmentFilename;

    /**
     * Not instantiable; all members are static.
     */
    private ServerProps() {
    }

    /**
     * Returns true for "TRUE", "T", "ON" or "YES" and false for "FALSE", "F", "OFF" or "NO", in
     * any case. Any other text is parsed as an integer, and only 1 counts as true. For example
     * "maybe" gives the default, "0" gives false and "2" gives false. A missing key yields "",
     * which falls through to the integer path and
     * returns bval. Needs settingsProperties loaded, because getString reads it directly.
     */
    public static boolean getBoolean(String key, boolean bval) {
        String settingsString = getString(key, "").toUpperCase();

        if (settingsString.equals("TRUE") || settingsString.equals("T") || settingsString.equals("ON")
                || settingsString.equals("YES")) {
            return true;
        } else if (settingsString.equals("FALSE") || settingsString.equals("F")
                || settingsString.equals("OFF") || settingsString.equals("NO")) {
            return false;
        } else {
            // A non-numeric string such as "maybe" makes getInteger return the default, so bval
            // decides the result.
            return getInteger(key, (bval ? 1 : 0)) == 1;
        }
    }

    /**
     * Return the internal attributes containing build specific data.
     * 
     * @return the internal properties attributes
     */
    public static Properties getBuildAttributesProperties() {
        return buildAttributesProperties;
    }

    /**
     * Return a setting as a double.
     * 
     * @param key
     *            the setting key
     * @param dval
     *            default value
     * @return the setting value, or the default if missing or not a number
     */
    public static double getDouble(String key, double dval) {

        // Only NumberFormatException is caught. If the settings are not loaded yet,
        // settingsProperties is null and the NullPointerException reaches the caller.
        try {
            String settingsString = settingsProperties.getProperty(key);
            if (settingsString != null) {
                // Double.valueOf accepts forms such as "1e3" and "NaN", so those come back as
                // numbers and not as the default.
                return Double.valueOf(settingsString);
            }
        } catch (NumberFormatException nfe) {
        }

        return dval;
    }

    /**
     * Return the internal properties containing server environment settings.
     * 
     * @return the internal properties attributes
     */
    public static Properties getEnvironmentProperties() {
        return environmentProperties;
    }

    /**
     * Return a setting as an int.
     * 
     * @param key
     *            the setting key
     * @param intval
     *            default value
     * @return the setting value, or the default if missing or not a number
     */
    public static int getInteger(String key, int intval) {

        // Only NumberFormatException is caught. Calling this before loadSettings throws
        // NullPointerException.
        try {
            String settingsString = settingsProperties.getProperty(key);
            if (settingsString != null) {
                // Integer.valueOf does not trim, so " 5" or "5.0" falls back to intval. A value
                // past the int range also returns intval, because the overflow throws
                // NumberFormatException.
                return Integer.valueOf(settingsString).intValue();
            }
        } catch (NumberFormatException nfe) {
        }

        return intval;
    }

    /**
     * Get the value of a property contained in Properties.
     * 
     * @param p
     *            the properties, may be null
     * @param propertyName
     *            the name of the property to retrieve
     * @return String - the property value, or an empty string if missing
     */
    private static String getProperty(Properties p, String propertyName) {
        // This null check lets the path fields come out as "" instead of failing when a properties
        // object is absent.
        if (p == null) {
            return "";
        }

        return p.getProperty(propertyName, "");
    }

    /**
     * Return the internal properties containing Client configurable settings.
     * 
     * @return the internal properties attributes
     */
    public static SystemSettings getSettingsProperties() {
        return (settingsProperties);
    }

    /**
     * Return a setting as a string.
     * 
     * @param key
     *            the setting key
     * @param strval
     *            default value
     * @return the setting value, or the default if missing
     */
    public static String getString(String key, String strval) {
        // Unlike getInteger and getDouble, an empty stored value is returned as "" and not
        // replaced by the default.
        String settingsString = settingsProperties.getProperty(key);
        return settingsString == null ? strval : settingsString;
    }

    /**
     * Load the environment paths, the system settings and the build attributes from the server.
     */
    public static void initializeProperties(String serviceUrl) throws Exception {
        // Order matters here. Every later step reads serverFileAccess, so it has to be set first.
        serverFileAccess = FileAccessClient.getFileAccess(serviceUrl);
        environmentFilename = serverFileAccess.getEnvString("DCC_ENVIRONMENT");
        // The environment file name comes from the server's variable, not from any client value.
        environmentProperties = serverFileAccess.loadProperties(environmentFilename);

        // A key missing from the environment file leaves its field as "" rather than null, so
        // later path concatenation produces relative paths instead of throwing.
        ExecutePath = getProperty(environmentProperties, "ExecutePath");
        DatabaseExecutePath = getProperty(environmentProperties, "DatabaseExecutePath");
        PerlExecuteName = getProperty(environmentProperties, "PerlExecuteName");
        PrinterClassesPath = getProperty(environmentProperties, "PrinterClassesPath");
        PrinterInstancesPath = getProperty(environmentProperties, "PrinterInstancesPath");
        TargetClassesPath = getProperty(environmentProperties, "TargetClassesPath");
        TargetInstancesPath = getProperty(environmentProperties, "TargetInstancesPath");
        TemporaryImagesPath = getProperty(environmentProperties, "TemporaryImagesPath");
        TemporaryFilesPath = getProperty(environmentProperties, "TemporaryFilesPath");
        TemporaryClientFilesPath = getProperty(environmentProperties, "TemporaryClientFilesPath");
        DataPath = getProperty(environmentProperties, "DataPath");
        LocalJobsPath = getProperty(environmentProperties, "LocalJobsPath");
        RemoteJobsPath = getProperty(environmentProperties, "RemoteJobsPath");
        ColorDataPath = getProperty(environmentProperties, "ColorDataPath");
        ToneCurvePath = getProperty(environmentProperties, "ToneCurvePath");
        CharacterizationPath = getProperty(environmentProperties, "CharacterizationPath");
        MatchPath = getProperty(environmentProperties, "MatchPath");
        CalibrationFilesPath = getProperty(environmentProperties, "CalibrationFilesPath");
        LibraryPath = getProperty(environmentProperties, "LibraryPath");
        MeasureTemplatePath = getProperty(environmentProperties, "MeasureTemplatePath");
        ColorPatchTablePath = getProperty(environmentProperties, "ColorPatchTablePath");
        MeasureResultPath = getProperty(environmentProperties, "MeasureResultPath");
        ColorCubeDefaultFile = getProperty(environmentProperties, "ColorCubeDefaultFile");
        ReadingsClbPath = getProperty(environmentProperties, "ReadingsClbPath");
        ReadingsChrPath = getProperty(environmentProperties, "ReadingsChrPath");
        ReadingsIterPath = getProperty(environmentProperties, "ReadingsIterPath");
        ReadingsSpotPath = getProperty(environmentProperties, "ReadingsSpotPath");
        ImagePoolPath = getProperty(environmentProperties, "ImagePoolPath");
        ImagePoolPreviewPath = getProperty(environmentProperties, "ImagePoolPreviewPath");
        ImageCustomStripPoolPath = getProperty(environmentProperties, "ImageCustomStripPoolPath");
        ImageCustomStripPoolPreviewPath = getProperty(environmentProperties, "ImageCustomStripPoolPreviewPath");
        ImageStandardPath = getProperty(environmentProperties, "ImageStandardPath");
        ImageStandardPreviewPath = getProperty(environmentProperties, "ImageStandardPreviewPath");
        ImageTemplatesPath = getProperty(environmentProperties, "ImageTemplatesPath");
        TilingTemplatesPath = getProperty(environmentProperties, "TilingTemplatesPath");
        DraftsPath = getProperty(environmentProperties, "DraftsPath");
        CPSIExecutePath = getProperty(environmentProperties, "CPSIExecutePath");
        CPSIConfigurePath = getProperty(environmentProperties, "CPSIConfigurePath");
        CPSITemporaryPath = getProperty(environmentProperties, "CPSITemporaryPath");
        CPSIPapPath = getProperty(environmentProperties, "CPSIPapPath");
        CPSIHalftonePath = getProperty(environmentProperties, "CPSIHalftonePath");
        CPSIConfigureFile = getProperty(environmentProperties, "CPSIConfigureFile");
        LogFileName = getProperty(environmentProperties, "LogFileName");
        LogFilesPath = getProperty(environmentProperties, "LogFilesPath");
        LogsPrinterPath = getProperty(environmentProperties, "LogsPrinterPath");
        GatewayPath = getProperty(environmentProperties, "GatewayPath");
        GatewayImportPath = getProperty(environmentProperties, "GatewayImportPath");
        GatewayImportColorTablePath = getProperty(environmentProperties, "GatewayImportColorTablePath");
        GatewayRemoteProofInputPath = getProperty(environmentProperties, "GatewayRemoteProofInputPath");
        GatewayTemplatePath = getProperty(environmentProperties, "GatewayTemplatePath");
        RemoteProofUploadPath = getProperty(environmentProperties, "RemoteProofUploadPath");
        RemoteProofSavePath = getProperty(environmentProperties, "RemoteProofSavePath");
        // Settings load after the path fields but before the build attributes. loadBuildAttributes
        // builds its file path from DataPath, so DataPath must already be assigned. Any exception
        // from the remote loads above propagates, and it leaves the fields assigned so far in
        // place.
        loadSettings();
        loadBuildAttributes();
    }

    //
    //
    // Utility Methods
    //
    //
    /**
     * Load the server side build attributes from the file buildattributes.txt in the server Data
     * directory. Sets SoftwareVersion, or "Unknown" if the file cannot be loaded.
     */
    public static void loadBuildAttributes() throws IOException {
        // Any failure, including a null serverFileAccess, is caught below, so this method never
        // propagates an exception despite its throws clause.
        try {
            // A file with this name is expected to be in the server Data directory
            String buildAttributesPath = new StringBuffer(String.valueOf(DataPath)).append(
                    serverFileAccess.getFileSeparator()).append("buildattributes.txt")
                    .toString();

            buildAttributesProperties = serverFileAccess.loadProperties(buildAttributesPath);

            // If the file loads but has no SoftwareVersion key, the version becomes "" and not
            // "Unknown".
            SoftwareVersion = getProperty(buildAttributesProperties, "SoftwareVersion");
        } catch (Exception ex) {
            // Returned marker that we don't know the server version
            SoftwareVersion = "Unknown";
        }
    }

    /**
     * Load the client configurable (system level) settings from the server.
     */
    public static void loadSettings() throws IOException {
        // This replaces the whole settings object, so values set locally and not yet stored are
        // discarded.
        settingsProperties = serverFileAccess.getSystemSettings();
        setConfigurableFieldsFromProperties();
    }

    //
    // Other methods
    //
    /**
     * Set Client Configurable (but server accessable) field values.
     */
    private static void setConfigurableFieldsFromProperties() {
        // These fields take null when a key is absent, unlike the environment paths, which default
        // to "".
        PostscriptAntiAliasLevel = settingsProperties.getProperty("PostscriptAntiAliasLevel");
        AutoRotateAspectThresholdPercent = settingsProperties
                .getProperty("AutoRotateAspectThresholdPercent");
        EarlyPrinterStartPercent = settingsProperties.getProperty("EarlyPrinterStartPercent");
        RemoteSaveExpirationDays = settingsProperties.getProperty("RemoteSaveExpirationDays");
        CPSIDoHexAsSpotsFlag = settingsProperties.getProperty("CPSIDoHexAsSpotsFlag");
        CPSIBoundingBoxFlag = settingsProperties.getProperty("CPSIBoundingBoxFlag");
    }

    /**
     * Saves server Client Configurable (but server accessable) property settings.
     */
    public static void storeSettings() throws IOException {
        // The public fields are refreshed from settingsProperties before the upload, so any direct
        // edits to those fields are overwritten and never sent to the server.
        setConfigurableFieldsFromProperties();
        serverFileAccess.setSystemSettings(settingsProperties);
    }
} //end class ServerProps
