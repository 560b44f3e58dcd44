package com.gardarix.itech.pt.io.job;

import com.gardarix.itech.pt.io.NameValueGroup;
import com.gardarix.itech.pt.io.NameValueObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class Strip represents a Strip. Defines all the properties associated with strip.
 */
public class Strip extends NameValueObject {

    /**
     * Empty constructor.
     */
    public Strip() {
        // Leaves the strip with no preset values; all properties come from later setter calls.
        super();
    }

    /**
     * Constructor.
     * 
     * @param group
     *            it represents all the parameters.
     */
    public Strip(NameValueGroup group) {
        // Reads and writes go through the given group, under the key names used in this class.
        super(group);
    }

    /**
     * Gets the annotation text.
     * 
     * @return the annotation text
     */
    public String getAnnotationText() {
        // Passes null as the default, so an unset value comes back as whatever getStringValue
        // returns for a null default. Use the overload below to supply a fallback.
        return getStringValue("annotationText", null);
    }

    /**
     * Gets the annotation text.
     * 
     * @param defaultValue
     *            the default value for, if annotation text is not set up
     * 
     * @return the annotation text
     */
    public String getAnnotationText(String defaultValue) {
        return getStringValue("annotationText", defaultValue);
    }

    /**
     * Gets the annotations.
     * 
     * @return the annotations
     */
    public List getAnnotations() {
        // Reads the same "annotations" key that setAnnotations writes, turning the stored groups
        // back into Annotation objects.
        return Annotation.toAnnotationList(getGroupList("annotations"));
    }

    /**
     * Gets the end file name.
     * 
     * @return the end file name
     */
    public String getEndFileName() {
        return getStringValue("endFileName", null);
    }

    /**
     * Gets the end file name.
     * 
     * @param defaultValue
     *            the default value for, if end file name is not set up
     * 
     * @return the end file name
     */
    public String getEndFileName(String defaultValue) {
        return getStringValue("endFileName", defaultValue);
    }

    /**
     * Gets the file name.
     * 
     * @return the file name
     */
    public String getFileName() {
        return getStringValue("fileName", null);
    }

    /**
     * Gets the file name.
     * 
     * @param defaultValue
     *            the default value for, if file name is not set up
     * 
     * @return the file name
     */
    public String getFileName(String defaultValue) {
        return getStringValue("fileName", defaultValue);
    }

    /**
     * Gets is annotation.
     * 
     * @return the is annotation
     */
    public boolean getIsAnnotation() {
        // Reads the same "isAnnotation" key that setIsAnnotation writes. A getter and its setter
        // must keep identical key strings, or values written are never read back.
        return getBoolValue("isAnnotation", null);
    }

    /**
     * Gets the checks if is annotation.
     * 
     * @param defaultValue
     *            the default value for, if is annotation is not set up
     * 
     * @return true, if is annotation
     */
    public boolean getIsAnnotation(Boolean defaultValue) {
        return getBoolValue("isAnnotation", defaultValue);
    }

    /**
     * Gets the checks if is annotation large.
     * 
     * @return true, if is annotation large
     */
    public boolean getIsAnnotationLarge() {
        return getBoolValue("isAnnotationLarge", null);
    }

    /**
     * Gets the checks if is annotation large.
     * 
     * @param defaultValue
     *            the default value for, if is annotation large is not set up
     * 
     * @return true, if is annotation large
     */
    public boolean getIsAnnotationLarge(Boolean defaultValue) {
        return getBoolValue("isAnnotationLarge", defaultValue);
    }

    /**
     * Gets the measure in.
     * 
     * @return the measure in
     */
    public String getMeasureIn() {
        return getStringValue("measureIn", null);
    }

    /**
     * Gets the measure in.
     * 
     * @param defaultValue
     *            the default value for, if measure in is not set up
     * 
     * @return the measure in
     */
    public String getMeasureIn(String defaultValue) {
        return getStringValue("measureIn", defaultValue);
    }

    /**
     * Gets the measure out.
     * 
     * @return the measure out
     */
    public String getMeasureOut() {
        return getStringValue("measureOut", null);
    }

    /**
     * Gets the measure out.
     * 
     * @param defaultValue
     *            the default value for, if measure out is not set up
     * 
     * @return the measure out
     */
    public String getMeasureOut(String defaultValue) {
        return getStringValue("measureOut", defaultValue);
    }

    /**
     * Gets the x coordMM.
     * 
     * @return the x coordMM
     */
    public double getXCoordMM() {
        // The no-argument form passes a null Double as the default. The overload below takes an
        // explicit fallback.
        return getDoubleValue("xCoordMM", null);
    }

    /**
     * Gets the x coordMM.
     * 
     * @param defaultValue
     *            the default value for, if x coordMM is not set up
     * 
     * @return the x coordMM
     */
    public double getXCoordMM(Double defaultValue) {
        return getDoubleValue("xCoordMM", defaultValue);
    }

    /**
     * Gets the y coordMM.
     * 
     * @return the y coordMM
     */
    public double getYCoordMM() {
        return getDoubleValue("yCoordMM", null);
    }

    /**
     * Gets the y coordMM.
     * 
     * @param defaultValue
     *            the default value for, if y coordMM is not set up
     * 
     * @return the y coordMM
     */
    public double getYCoordMM(Double defaultValue) {
        return getDoubleValue("yCoordMM", defaultValue);
    }

    /**
     * Sets the annotation text.
     * 
     * @param annotationText
     *            the new annotation text
     */
    public void setAnnotationText(String annotationText) {
        setStringValue("annotationText", annotationText);
    }

    /**
     * Sets the annotations.
     * 
     * @param annotations
     *            the new annotations
     */
    public void setAnnotations(List annotations) {
        // Replaces the whole stored list under "annotations". The list must hold Annotation
        // objects, since they are converted to groups before storing.
        setGroupList("annotations", Annotation.toGroupList(annotations));
    }

    /**
     * Sets the end file name.
     * 
     * @param endFileName
     *            the new end file name
     */
    public void setEndFileName(String endFileName) {
        setStringValue("endFileName", endFileName);
    }

    /**
     * Sets the file name.
     * 
     * @param fileName
     *            the new file name
     */
    public void setFileName(String fileName) {
        setStringValue("fileName", fileName);
    }

    /**
     * Sets the checks if is annotation.
     * 
     * @param isAnnotation
     *            the new checks if is annotation
     */
    public void setIsAnnotation(boolean isAnnotation) {
        setBoolValue("isAnnotation", isAnnotation);
    }

    /**
     * Sets the checks if is annotation large.
     * 
     * @param isAnnotationLarge
     *            the new checks if is annotation large
     */
    public void setIsAnnotationLarge(boolean isAnnotationLarge) {
        setBoolValue("isAnnotationLarge", isAnnotationLarge);
    }

    /**
     * Sets the measure in.
     * 
     * @param measureIn
     *            the new measure in
     */
    public void setMeasureIn(String measureIn) {
        setStringValue("measureIn", measureIn);
    }

    /**
     * Sets the measure out.
     * 
     * @param measureOut
     *            the new measure out
     */
    public void setMeasureOut(String measureOut) {
        setStringValue("measureOut", measureOut);
    }

    /**
     * Sets the x coordMM.
     * 
     * @param xCoordMM
     *            the new x coordMM
     */
    public void setXCoordMM(double xCoordMM) {
        setDoubleValue("xCoordMM", xCoordMM);
    }

    /**
     * Sets the y coordMM.
     * 
     * @param yCoordMM
     *            the new y coordMM
     */
    public void setYCoordMM(double yCoordMM) {
        setDoubleValue("yCoordMM", yCoordMM);
    }

    /**
     * To group list.
     * 
     * @param strips
     *            the strips
     * 
     * @return the list
     */
    public static List toGroupList(List strips) {
        // Keeps the input order, one group per strip. An empty list gives an empty list, a null
        // list throws NullPointerException, and any element that is not a Strip throws
        // ClassCastException.
        List l = new ArrayList(strips.size());

        for (int i = 0; i < strips.size(); i++) {
            l.add(((Strip) strips.get(i)).getGroup());
        }

        return l;
    }

    /**
     * To strip list.
     * 
     * @param groups
     *            the groups
     * 
     * @return the list
     */
    public static List toStripList(List groups) {
        List l = new ArrayList(groups.size());

        for (int i = 0; i < groups.size(); i++) {
            // Each stored group is wrapped in a new Strip. An element that is not a NameValueGroup
            // throws ClassCastException.
            l.add(new Strip((NameValueGroup) groups.get(i)));
        }

        return l;
    }
}
