/*
 * Gives typed access to a gateway's settings stored as named values: an accept type, counts,
 * timings in seconds, spacing and resolution figures, flags, a description, printer and share
 * names, and a nested import path. In each getter pair the no-argument form passes null as the
 * default and the overload forwards the caller's default. Each setter writes the same key with the
 * same spelling, so getters and setters meet in the shared underlying group. Unlike Crop and
 * Annotation, this class has no list conversion helpers.
 */
package com.gardarix.itech.pt.io.job;

public class GatewayInfo extends com.gardarix.itech.pt.io.NameValueObject {

    /**
     * Uses the superclass's no-argument constructor, as opposed to the next constructor, which
     * adopts an existing group.
     */
    public GatewayInfo() {
        super();
    }

    public GatewayInfo(com.gardarix.itech.pt.io.NameValueGroup proto) {
        super(proto);
    }

    /**
     * An integer code; this class attaches no meaning to its values and does no range check.
     */
    public int getAcceptType() {
        return getIntValue("acceptType", null);
    }

    public int getAcceptType(Integer def) {
        return getIntValue("acceptType", def);
    }

    /**
     * Boolean flags are read through getBoolValue with a Boolean default, so the overload accepts
     * null as well as true or false.
     */
    public boolean getAllowRotate() {
        return getBoolValue("allowRotate", null);
    }

    public boolean getAllowRotate(Boolean def) {
        return getBoolValue("allowRotate", def);
    }

    public int getCoveragePercent() {
        return getIntValue("coveragePercent", null);
    }

    public int getCoveragePercent(Integer def) {
        return getIntValue("coveragePercent", def);
    }

    public String getDescription() {
        return getStringValue("description", null);
    }

    public String getDescription(String def) {
        return getStringValue("description", def);
    }

    public boolean getImportOverwrite() {
        return getBoolValue("importOverwrite", null);
    }

    public boolean getImportOverwrite(Boolean def) {
        return getBoolValue("importOverwrite", def);
    }

    /**
     * The import path is a nested group; each call builds a new Path wrapper around the
     * "importPath" group rather than reading a scalar value.
     */
    public Path getImportPath() {
        return new Path(getGroup("importPath"));
    }

    public boolean getIsDeletable() {
        return getBoolValue("isDeletable", null);
    }

    public boolean getIsDeletable(Boolean def) {
        return getBoolValue("isDeletable", def);
    }

    public boolean getIsInternal() {
        return getBoolValue("isInternal", null);
    }

    public boolean getIsInternal(Boolean def) {
        return getBoolValue("isInternal", def);
    }

    public boolean getIsUserDefined() {
        return getBoolValue("isUserDefined", null);
    }

    public boolean getIsUserDefined(Boolean def) {
        return getBoolValue("isUserDefined", def);
    }

    public String getLocalPrinterName() {
        return getStringValue("localPrinterName", null);
    }

    public String getLocalPrinterName(String def) {
        return getStringValue("localPrinterName", def);
    }

    public int getNumImages() {
        return getIntValue("numImages", null);
    }

    public int getNumImages(Integer def) {
        return getIntValue("numImages", def);
    }

    public String getShareFolderName() {
        return getStringValue("shareFolderName", null);
    }

    public String getShareFolderName(String def) {
        return getStringValue("shareFolderName", def);
    }

    public String getSharePrinterName() {
        return getStringValue("sharePrinterName", null);
    }

    public String getSharePrinterName(String def) {
        return getStringValue("sharePrinterName", def);
    }

    /**
     * Stable and wait durations are plain integer seconds, and no conversion to other units
     * happens here.
     */
    public int getStableSeconds() {
        return getIntValue("stableSeconds", null);
    }

    public int getStableSeconds(Integer def) {
        return getIntValue("stableSeconds", def);
    }

    public int getWaitSeconds() {
        return getIntValue("waitSeconds", null);
    }

    public int getWaitSeconds(Integer def) {
        return getIntValue("waitSeconds", def);
    }

    /**
     * Spacing keys end in MM and resolution keys in CM. The values pass through unchanged, so
     * callers must keep to the units the key names carry.
     */
    public double getXBorderSpacingMM() {
        return getDoubleValue("xBorderSpacingMM", null);
    }

    public double getXBorderSpacingMM(Double def) {
        return getDoubleValue("xBorderSpacingMM", def);
    }

    public double getXImportResolutionCM() {
        return getDoubleValue("xImportResolutionCM", null);
    }

    public double getXImportResolutionCM(Double def) {
        return getDoubleValue("xImportResolutionCM", def);
    }

    public double getXInterImageSpacingMM() {
        return getDoubleValue("xInterImageSpacingMM", null);
    }

    public double getXInterImageSpacingMM(Double def) {
        return getDoubleValue("xInterImageSpacingMM", def);
    }

    public double getYBorderSpacingMM() {
        return getDoubleValue("yBorderSpacingMM", null);
    }

    public double getYBorderSpacingMM(Double def) {
        return getDoubleValue("yBorderSpacingMM", def);
    }

    public double getYImportResolutionCM() {
        return getDoubleValue("yImportResolutionCM", null);
    }

    public double getYImportResolutionCM(Double def) {
        return getDoubleValue("yImportResolutionCM", def);
    }

    public double getYInterImageSpacingMM() {
        return getDoubleValue("yInterImageSpacingMM", null);
    }

    public double getYInterImageSpacingMM(Double def) {
        return getDoubleValue("yInterImageSpacingMM", def);
    }

    /**
     * Setters write under lower-case keys that match the getters' keys exactly, e.g.
     * setAcceptType(3) stores 3 under "acceptType", the key getAcceptType reads.
     */
    public void setAcceptType(int AcceptType) {
        setIntValue("acceptType", AcceptType);
    }

    public void setAllowRotate(boolean AllowRotate) {
        setBoolValue("allowRotate", AllowRotate);
    }

    public void setCoveragePercent(int CoveragePercent) {
        setIntValue("coveragePercent", CoveragePercent);
    }

    public void setDescription(String Description) {
        setStringValue("description", Description);
    }

    public void setImportOverwrite(boolean ImportOverwrite) {
        setBoolValue("importOverwrite", ImportOverwrite);
    }

    /**
     * Stores only the group held by the given Path, so a null argument throws
     * NullPointerException.
     */
    public void setImportPath(Path importPath) {
        setGroup("importPath", importPath.getGroup());
    }

    public void setIsDeletable(boolean IsDeletable) {
        setBoolValue("isDeletable", IsDeletable);
    }

    public void setIsInternal(boolean IsInternal) {
        setBoolValue("isInternal", IsInternal);
    }

    public void setIsUserDefined(boolean IsUserDefined) {
        setBoolValue("isUserDefined", IsUserDefined);
    }

    public void setLocalPrinterName(String LocalPrinterName) {
        setStringValue("localPrinterName", LocalPrinterName);
    }

    /**
     * Takes any int, including zero or negative counts, with no check here.
     */
    public void setNumImages(int NumImages) {
        setIntValue("numImages", NumImages);
    }

    public void setShareFolderName(String ShareFolderName) {
        setStringValue("shareFolderName", ShareFolderName);
    }

    public void setSharePrinterName(String SharePrinterName) {
        setStringValue("sharePrinterName", SharePrinterName);
    }

    public void setStableSeconds(int StableSeconds) {
        setIntValue("stableSeconds", StableSeconds);
    }

    public void setWaitSeconds(int WaitSeconds) {
        setIntValue("waitSeconds", WaitSeconds);
    }

    public void setXBorderSpacingMM(double XBorderSpacingMM) {
        setDoubleValue("xBorderSpacingMM", XBorderSpacingMM);
    }

    public void setXImportResolutionCM(double XImportResolutionCM) {
        setDoubleValue("xImportResolutionCM", XImportResolutionCM);
    }

    /**
     * X and Y spacings and resolutions are separate keys, so setting the X value leaves the
     * matching Y value unchanged.
     */
    public void setXInterImageSpacingMM(double XInterImageSpacingMM) {
        setDoubleValue("xInterImageSpacingMM", XInterImageSpacingMM);
    }

    public void setYBorderSpacingMM(double YBorderSpacingMM) {
        setDoubleValue("yBorderSpacingMM", YBorderSpacingMM);
    }

    public void setYImportResolutionCM(double YImportResolutionCM) {
        setDoubleValue("yImportResolutionCM", YImportResolutionCM);
    }

    /**
     * To add a setting, add a getter pair and a setter here that use one identical key string.
     */
    public void setYInterImageSpacingMM(double YInterImageSpacingMM) {
        setDoubleValue("yInterImageSpacingMM", YInterImageSpacingMM);
    }
}
