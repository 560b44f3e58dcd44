package com.gardarix.itech.pt.io.job;

import com.gardarix.itech.pt.io.NameValueGroup;
import com.gardarix.itech.pt.io.NameValueObject;

/**
 * Defines the specific tiling parameters.
 */
public class TilingInfo extends NameValueObject {

    /**
     * Empty constructor.
     */
    public TilingInfo() {
        // Leaves all tiling values unset; each getter then falls back to its default argument.
        super();
    }

    /**
     * Constructor.
     * 
     * @param group
     *            it represents all the parameters.
     */
    public TilingInfo(NameValueGroup group) {
        // Every getter and setter below reads or writes the given group under a fixed key name.
        super(group);
    }

    /**
     * Gets the crop mark width mm.
     * 
     * @return the crop mark width mm
     */
    public double getCropMarkWidthMM() {
        // Passes null as the default. Use the overload to supply a fallback when "cropMarkWidthMM"
        // is not set.
        return getDoubleValue("cropMarkWidthMM", null);
    }

    /**
     * Gets the crop mark width mm.
     * 
     * @param defaultValue
     *            the default value for, if crop mark width mm is not set up
     * 
     * @return the crop mark width mm
     */
    public double getCropMarkWidthMM(Double defaultValue) {
        return getDoubleValue("cropMarkWidthMM", defaultValue);
    }

    /**
     * Gets the checks if is generate template.
     * 
     * @return the checks if is generate template
     */
    public boolean getIsGenerateTemplate() {
        // Reads the same "isGenerateTemplate" key that setIsGenerateTemplate writes. Renaming the
        // key in only one place would make the stored flag unreachable.
        return getBoolValue("isGenerateTemplate", null);
    }

    /**
     * Gets the checks if is generate template.
     * 
     * @param defaultValue
     *            the default value for, if is generate template is not set up
     * 
     * @return the checks if is generate template
     */
    public boolean getIsGenerateTemplate(Boolean defaultValue) {
        return getBoolValue("isGenerateTemplate", defaultValue);
    }

    /**
     * Gets the checks if is image mark.
     * 
     * @return the checks if is image mark
     */
    public boolean getIsImageMark() {
        return getBoolValue("isImageMark", null);
    }

    /**
     * Gets the checks if is image mark.
     * 
     * @param defaultValue
     *            the default value for, if is image mark is not set up
     * 
     * @return the checks if is image mark
     */
    public boolean getIsImageMark(Boolean defaultValue) {
        return getBoolValue("isImageMark", defaultValue);
    }

    /**
     * Gets the checks if is rotate template.
     * 
     * @return the checks if is rotate template
     */
    public boolean getIsRotateTemplate() {
        return getBoolValue("isRotateTemplate", null);
    }

    /**
     * Gets the checks if is rotate template.
     * 
     * @param defaultValue
     *            the default value for, if is rotate template is not set up
     * 
     * @return the checks if is rotate template
     */
    public boolean getIsRotateTemplate(Boolean defaultValue) {
        return getBoolValue("isRotateTemplate", defaultValue);
    }

    /**
     * Gets the checks if is scale image.
     * 
     * @return the checks if is scale image
     */
    public boolean getIsScaleImage() {
        return getBoolValue("isScaleImage", null);
    }

    /**
     * Gets the checks if is scale image.
     * 
     * @param defaultValue
     *            the default value for, if is scale image is not set up
     * 
     * @return the checks if is scale image
     */
    public boolean getIsScaleImage(Boolean defaultValue) {
        return getBoolValue("isScaleImage", defaultValue);
    }

    /**
     * Gets the checks if is tile mark.
     * 
     * @return the checks if is tile mark
     */
    public boolean getIsTileMark() {
        return getBoolValue("isTileMark", null);
    }

    /**
     * Gets the checks if is tile mark.
     * 
     * @param defaultValue
     *            the default value for, if is tile mark is not set up
     * 
     * @return the checks if is tile mark
     */
    public boolean getIsTileMark(Boolean defaultValue) {
        return getBoolValue("isTileMark", defaultValue);
    }

    /**
     * Gets the template name.
     * 
     * @return the template name
     */
    public String getTemplateName() {
        return getStringValue("templateName", null);
    }

    /**
     * Gets the template name.
     * 
     * @param defaultValue
     *            the default value for, if template name is not set up
     * 
     * @return the template name
     */
    public String getTemplateName(String defaultValue) {
        return getStringValue("templateName", defaultValue);
    }

    /**
     * Gets the x end mm.
     * 
     * @return the x end mm
     */
    public double getXEndMM() {
        // Stored and read independently of xStartMM; this class does not compare the two values.
        return getDoubleValue("xEndMM", null);
    }

    /**
     * Gets the x end mm.
     * 
     * @param defaultValue
     *            the default value for, if x end mm is not set up
     * 
     * @return the x end mm
     */
    public double getXEndMM(Double defaultValue) {
        return getDoubleValue("xEndMM", defaultValue);
    }

    /**
     * Gets the x start mm.
     * 
     * @return the x start mm
     */
    public double getXStartMM() {
        // Reads "xStartMM", the key written by setXStartMM. The no-argument form passes a null
        // Double as the default.
        return getDoubleValue("xStartMM", null);
    }

    /**
     * Gets the x start mm.
     * 
     * @param defaultValue
     *            the default value for, if x start mm is not set up
     * 
     * @return the x start mm
     */
    public double getXStartMM(Double defaultValue) {
        return getDoubleValue("xStartMM", defaultValue);
    }

    /**
     * Gets the x template image mm.
     * 
     * @return the x template image mm
     */
    public double getXTemplateImageMM() {
        return getDoubleValue("xTemplateImageMM", null);
    }

    /**
     * Gets the x template image mm.
     * 
     * @param defaultValue
     *            the default value for, if x template image mm is not set up
     * 
     * @return the x template image mm
     */
    public double getXTemplateImageMM(Double defaultValue) {
        return getDoubleValue("xTemplateImageMM", defaultValue);
    }

    /**
     * Gets the x tile margin mm.
     * 
     * @return the x tile margin mm
     */
    public double getXTileMarginMM() {
        return getDoubleValue("xTileMarginMM", null);
    }

    /**
     * Gets the x tile margin mm.
     * 
     * @param defaultValue
     *            the default value for, if x tile margin mm is not set up
     * 
     * @return the x tile margin mm
     */
    public double getXTileMarginMM(Double defaultValue) {
        return getDoubleValue("xTileMarginMM", defaultValue);
    }

    /**
     * Gets the x tile overlap mm.
     * 
     * @return the x tile overlap mm
     */
    public double getXTileOverlapMM() {
        // Reads "xTileOverlapMM". Nothing here relates overlap to tile size or margin; each is
        // stored as given.
        return getDoubleValue("xTileOverlapMM", null);
    }

    /**
     * Gets the x tile overlap mm.
     * 
     * @param defaultValue
     *            the default value for, if x tile overlap mm is not set up
     * 
     * @return the x tile overlap mm
     */
    public double getXTileOverlapMM(Double defaultValue) {
        return getDoubleValue("xTileOverlapMM", defaultValue);
    }

    /**
     * Gets the x tile size mm.
     * 
     * @return the x tile size mm
     */
    public double getXTileSizeMM() {
        // Reads "xTileSizeMM", the key written by setXTileSizeMM, with a null default.
        return getDoubleValue("xTileSizeMM", null);
    }

    /**
     * Gets the x tile size mm.
     * 
     * @param defaultValue
     *            the default value for, if x tile size mm is not set up
     * 
     * @return the x tile size mm
     */
    public double getXTileSizeMM(Double defaultValue) {
        return getDoubleValue("xTileSizeMM", defaultValue);
    }

    /**
     * Gets the y end mm.
     * 
     * @return y end
     */
    public double getYEndMM() {
        // Stored and read independently of yStartMM; this class does not compare the two values.
        return getDoubleValue("yEndMM", null);
    }

    /**
     * Gets the y end mm.
     * 
     * @param defaultValue
     *            the default value for, if y end is not set up
     * 
     * @return y end
     */
    public double getYEndMM(Double defaultValue) {
        return getDoubleValue("yEndMM", defaultValue);
    }

    /**
     * Gets the y start mm.
     * 
     * @return y start
     */
    public double getYStartMM() {
        return getDoubleValue("yStartMM", null);
    }

    /**
     * Gets the y start mm.
     * 
     * @param defaultValue
     *            the default value for, if y start is not set up
     * 
     * @return y start
     */
    public double getYStartMM(Double defaultValue) {
        return getDoubleValue("yStartMM", defaultValue);
    }

    /**
     * Gets the y template image mm.
     * 
     * @return y of template image
     */
    public double getYTemplateImageMM() {
        return getDoubleValue("yTemplateImageMM", null);
    }

    /**
     * Gets the y template image mm.
     * 
     * @param defaultValue
     *            the default value for, if y of template image is not set up
     * 
     * @return y of template image
     */
    public double getYTemplateImageMM(Double defaultValue) {
        return getDoubleValue("yTemplateImageMM", defaultValue);
    }

    /**
     * Gets the y tile margin mm.
     * 
     * @return y of tile margin
     */
    public double getYTileMarginMM() {
        return getDoubleValue("yTileMarginMM", null);
    }

    /**
     * Gets the y tile margin mm.
     * 
     * @param defaultValue
     *            the default value for, if y of tile margin is not set up
     * 
     * @return y of tile margin
     */
    public double getYTileMarginMM(Double defaultValue) {
        return getDoubleValue("yTileMarginMM", defaultValue);
    }

    /**
     * Gets the y tile overlap mm.
     * 
     * @return y of tile overlap
     */
    public double getYTileOverlapMM() {
        // Reads "yTileOverlapMM". Nothing here relates overlap to tile size or margin; each is
        // stored as given.
        return getDoubleValue("yTileOverlapMM", null);
    }

    /**
     * Gets the y tile overlap mm.
     * 
     * @param defaultValue
     *            the default value for, if y of tile overlap is not set up
     * 
     * @return y of tile overlap
     */
    public double getYTileOverlapMM(Double defaultValue) {
        return getDoubleValue("yTileOverlapMM", defaultValue);
    }

    /**
     * Gets the y tile size mm.
     * 
     * @return y of tile size
     */
    public double getYTileSizeMM() {
        return getDoubleValue("yTileSizeMM", null);
    }

    /**
     * Gets the y tile size mm.
     * 
     * @param defaultValue
     *            the default value for, if y of tile size is not set up
     * 
     * @return y of tile size
     */
    public double getYTileSizeMM(Double defaultValue) {
        return getDoubleValue("yTileSizeMM", defaultValue);
    }

    /**
     * Sets the crop mark width mm.
     * 
     * @param cropMarkWidthMM
     *            the new crop mark width mm
     */
    public void setCropMarkWidthMM(double cropMarkWidthMM) {
        // Writes "cropMarkWidthMM", the key that both getCropMarkWidthMM overloads read.
        setDoubleValue("cropMarkWidthMM", cropMarkWidthMM);
    }

    /**
     * Sets the checks if is generate template.
     * 
     * @param isGenerateTemplate
     *            the new checks if is generate template
     */
    public void setIsGenerateTemplate(boolean isGenerateTemplate) {
        setBoolValue("isGenerateTemplate", isGenerateTemplate);
    }

    /**
     * Sets the checks if is image mark.
     * 
     * @param isImageMark
     *            the new checks if is image mark
     */
    public void setIsImageMark(boolean isImageMark) {
        setBoolValue("isImageMark", isImageMark);
    }

    /**
     * Sets the checks if is rotate template.
     * 
     * @param isRotateTemplate
     *            the new checks if is rotate template
     */
    public void setIsRotateTemplate(boolean isRotateTemplate) {
        setBoolValue("isRotateTemplate", isRotateTemplate);
    }

    /**
     * Sets the checks if is scale image.
     * 
     * @param isScaleImage
     *            the new checks if is scale image
     */
    public void setIsScaleImage(boolean isScaleImage) {
        setBoolValue("isScaleImage", isScaleImage);
    }

    /**
     * Sets the checks if is tile mark.
     * 
     * @param isTileMark
     *            the new checks if is tile mark
     */
    public void setIsTileMark(boolean isTileMark) {
        setBoolValue("isTileMark", isTileMark);
    }

    /**
     * Sets the template name.
     * 
     * @param templateName
     *            the new template name
     */
    public void setTemplateName(String templateName) {
        setStringValue("templateName", templateName);
    }

    /**
     * Sets the x end mm.
     * 
     * @param xEndMM
     *            the new x end mm
     */
    public void setXEndMM(double xEndMM) {
        // Writes "xEndMM" as given, with no check against the start value.
        setDoubleValue("xEndMM", xEndMM);
    }

    /**
     * Sets the x start mm.
     * 
     * @param xStartMM
     *            the new x start mm
     */
    public void setXStartMM(double xStartMM) {
        setDoubleValue("xStartMM", xStartMM);
    }

    /**
     * Sets the x template image mm.
     * 
     * @param xTemplateImageMM
     *            the new x template image mm
     */
    public void setXTemplateImageMM(double xTemplateImageMM) {
        setDoubleValue("xTemplateImageMM", xTemplateImageMM);
    }

    /**
     * Sets the x tile margin mm.
     * 
     * @param xTileMarginMM
     *            the new x tile margin mm
     */
    public void setXTileMarginMM(double xTileMarginMM) {
        setDoubleValue("xTileMarginMM", xTileMarginMM);
    }

    /**
     * Sets the x tile overlap mm.
     * 
     * @param xTileOverlapMM
     *            the new x tile overlap mm
     */
    public void setXTileOverlapMM(double xTileOverlapMM) {
        setDoubleValue("xTileOverlapMM", xTileOverlapMM);
    }

    /**
     * Sets the x tile size mm.
     * 
     * @param xTileSizeMM
     *            the new x tile size mm
     */
    public void setXTileSizeMM(double xTileSizeMM) {
        setDoubleValue("xTileSizeMM", xTileSizeMM);
    }

    /**
     * Sets the y end mm.
     * 
     * @param yEndMM
     *            sets y end value
     */
    public void setYEndMM(double yEndMM) {
        // Writes "yEndMM" as given, with no check against the start value.
        setDoubleValue("yEndMM", yEndMM);
    }

    /**
     * Sets the y start mm.
     * 
     * @param yStartMM
     *            sets y start value
     */
    public void setYStartMM(double yStartMM) {
        setDoubleValue("yStartMM", yStartMM);
    }

    /**
     * Sets the y template image mm.
     * 
     * @param yTemplateImageMM
     *            y mm position of the template image
     */
    public void setYTemplateImageMM(double yTemplateImageMM) {
        setDoubleValue("yTemplateImageMM", yTemplateImageMM);
    }

    /**
     * Sets the y tile margin mm.
     * 
     * @param yTileMarginMM
     *            value in mm of the y tile margin
     */
    public void setYTileMarginMM(double yTileMarginMM) {
        setDoubleValue("yTileMarginMM", yTileMarginMM);
    }

    /**
     * Sets the y tile overlap mm.
     * 
     * @param yTileOverlapMM
     *            y length of overlap
     */
    public void setYTileOverlapMM(double yTileOverlapMM) {
        setDoubleValue("yTileOverlapMM", yTileOverlapMM);
    }

    /**
     * Sets the y tile size mm.
     * 
     * @param yTileSizeMM
     *            value in mm of y tile size
     */
    public void setYTileSizeMM(double yTileSizeMM) {
        setDoubleValue("yTileSizeMM", yTileSizeMM);
    }
}
