/*
 * Gives typed access to one image entry of a job, stored as a name/value group held by the
 * inherited NameValueObject. Scalar getters and setters read and write fixed string keys through
 * the inherited string, boolean and double helpers; each no-argument getter passes null as its
 * default, while its overload passes the caller's. Nested collections are converted by the static
 * list helpers of Crop, Plate, SpotColor and Strip, and subgroups by wrapping them in Flood or
 * TilingInfo. The static toGroupList and toImageList convert whole image lists in each direction,
 * and Job uses them for its "images" list.
 */
package com.gardarix.itech.pt.io.job;

import com.gardarix.itech.pt.io.NameValueGroup;
import com.gardarix.itech.pt.io.NameValueObject;

import java.util.ArrayList;
import java.util.List;

public class Image extends NameValueObject {
    public Image() {
        super();
    }

	/**
	 * Wraps an existing group rather than starting empty, so the getters read from root and the
	 * setters write into it; toImageList uses this to turn each group of a job's "images" list
	 * into an Image.
	 */
	public Image(final NameValueGroup root) {
	    super(root);
    }

	/**
	 * Fetches the group list stored under "crops" and hands it to Crop.toCropList for wrapping;
	 * the raw List carries no element type, so callers depend on that helper for what the elements
	 * are, and setCrops expects the same kind of list back.
	 */
	public List getCrops() {
        return Crop.toCropList(getGroupList("crops"));
    }

	/**
	 * Each property has this pair of getters: the no-argument one passes null as the default, so
	 * what it returns for an absent key is left to getStringValue, while the overload hands the
	 * caller's default to the same helper.
	 */
	public String getEndFileName() {
		return getStringValue("endFileName", null);
    }

	public String getEndFileName(final String def) {
		return getStringValue("endFileName", def);
    }

	public String getFileName() {
		return getStringValue("fileName", null);
    }

	public String getFileName(final String def) {
		return getStringValue("fileName", def);
    }

	/**
	 * Builds a new Flood around the "flood" subgroup on every call, so two calls give two wrapper
	 * objects; setFlood stores a wrapper's group back under the same key.
	 */
	public Flood getFlood() {
	    return new Flood(getGroup("flood"));
    }

	public String getFrameType() {
		return getStringValue("frameType", null);
    }

	public String getFrameType(final String def) {
		return getStringValue("frameType", def);
    }

	/**
	 * Passes a null Boolean default while the method returns a primitive boolean, so the result
	 * for a missing key depends entirely on how getBoolValue treats a null default.
	 */
	public boolean getIsControlStrip() {
		return getBoolValue("isControlStrip", null);
    }

	public boolean getIsControlStrip(final Boolean def) {
		return getBoolValue("isControlStrip", def);
    }

	public boolean getIsEmbeddedProfileEnabled() {
		return getBoolValue("isEmbeddedProfileEnabled", null);
    }

	public boolean getIsEmbeddedProfileEnabled(final Boolean def) {
		return getBoolValue("isEmbeddedProfileEnabled", def);
    }

	public boolean getIsPlateSubstitution() {
		return getBoolValue("isPlateSubstitution", null);
    }

	public boolean getIsPlateSubstitution(final Boolean def) {
		return getBoolValue("isPlateSubstitution", def);
    }

	/**
	 * The flags isRotate180, isRotateCCW and isRotateCW are separate keys, and nothing in this
	 * class keeps them mutually exclusive, so more than one may be set at once.
	 */
	public boolean getIsRotate180() {
		return getBoolValue("isRotate180", null);
    }

	public boolean getIsRotate180(final Boolean def) {
		return getBoolValue("isRotate180", def);
    }

	public boolean getIsRotateCCW() {
		return getBoolValue("isRotateCCW", null);
    }

	public boolean getIsRotateCCW(final Boolean def) {
		return getBoolValue("isRotateCCW", def);
    }

	public boolean getIsRotateCW() {
		return getBoolValue("isRotateCW", null);
    }

	public boolean getIsRotateCW(final Boolean def) {
		return getBoolValue("isRotateCW", def);
    }

	public String getMatchIchrFileName() {
		return getStringValue("matchIchrFileName", null);
    }

	public String getMatchIchrFileName(final String def) {
		return getStringValue("matchIchrFileName", def);
    }

	public String getMatchIchrName() {
		return getStringValue("matchIchrName", null);
    }

	public String getMatchIchrName(final String def) {
		return getStringValue("matchIchrName", def);
    }

	public String getMatchSnapshotFileName() {
		return getStringValue("matchSnapshotFileName", null);
    }

	public String getMatchSnapshotFileName(final String def) {
		return getStringValue("matchSnapshotFileName", def);
    }

	public String getMatchTchrFileName() {
		return getStringValue("matchTchrFileName", null);
    }

	public String getMatchTchrFileName(final String def) {
		return getStringValue("matchTchrFileName", def);
    }

	public String getMatchTchrName() {
		return getStringValue("matchTchrName", null);
    }

	public String getMatchTchrName(final String def) {
		return getStringValue("matchTchrName", def);
    }

	public String getMatchUserName() {
		return getStringValue("matchUserName", null);
    }

	public String getMatchUserName(final String def) {
		return getStringValue("matchUserName", def);
    }

	public String getMeasureIn() {
		return getStringValue("measureIn", null);
    }

	public String getMeasureIn(final String def) {
		return getStringValue("measureIn", def);
    }

	public String getMeasureOut() {
		return getStringValue("measureOut", null);
    }

	public String getMeasureOut(final String def) {
		return getStringValue("measureOut", def);
    }

	/**
	 * Same pattern as getCrops: the "plates" group list is wrapped by Plate.toPlateList, and
	 * setPlates writes the reverse conversion under the same key.
	 */
	public List getPlates() {
	    return Plate.toPlateList(getGroupList("plates"));
    }

	public String getPostColorPlugin() {
		return getStringValue("postColorPlugin", null);
    }

	public String getPostColorPlugin(final String def) {
		return getStringValue("postColorPlugin", def);
    }

	public String getPreColorPlugin() {
		return getStringValue("preColorPlugin", null);
    }

	public String getPreColorPlugin(final String def) {
		return getStringValue("preColorPlugin", def);
    }

	public List getSpotColors() {
	    return SpotColor.toSpotColorList(getGroupList("spotColors"));
    }

	public List getStrips() {
	    return Strip.toStripList(getGroupList("strips"));
    }

	/**
	 * Like getFlood, wraps the "tilingInfo" subgroup in a new TilingInfo object on each call.
	 */
	public TilingInfo getTilingInfo() {
	    return new TilingInfo(getGroup("tilingInfo"));
    }

	/**
	 * The numeric keys end in MM or CM, and values are read and written as given, with no scaling
	 * between the two kinds done in this class.
	 */
	public double getXCoordMM() {
		return getDoubleValue("xCoordMM", null);
    }

	public double getXCoordMM(final Double def) {
		return getDoubleValue("xCoordMM", def);
    }

	public double getXDefaultResolutionCM() {
		return getDoubleValue("xDefaultResolutionCM", null);
    }

	public double getXDefaultResolutionCM(final Double def) {
		return getDoubleValue("xDefaultResolutionCM", def);
    }

	public double getXDefaultSizeMM() {
		return getDoubleValue("xDefaultSizeMM", null);
    }

	public double getXDefaultSizeMM(final Double def) {
		return getDoubleValue("xDefaultSizeMM", def);
    }

	public double getXEnlargement() {
		return getDoubleValue("xEnlargement", null);
    }

	public double getXEnlargement(final Double def) {
		return getDoubleValue("xEnlargement", def);
    }

	public double getXFrameCM() {
		return getDoubleValue("xFrameCM", null);
    }

	public double getXFrameCM(final Double def) {
		return getDoubleValue("xFrameCM", def);
    }

	public double getYCoordMM() {
		return getDoubleValue("yCoordMM", null);
    }

	public double getYCoordMM(final Double def) {
		return getDoubleValue("yCoordMM", def);
    }

	public double getYDefaultResolutionCM() {
		return getDoubleValue("yDefaultResolutionCM", null);
    }

	public double getYDefaultResolutionCM(final Double def) {
		return getDoubleValue("yDefaultResolutionCM", def);
    }

	public double getYDefaultSizeMM() {
		return getDoubleValue("yDefaultSizeMM", null);
    }

	public double getYDefaultSizeMM(final Double def) {
		return getDoubleValue("yDefaultSizeMM", def);
    }

	public double getYEnlargement() {
		return getDoubleValue("yEnlargement", null);
    }

	public double getYEnlargement(final Double def) {
		return getDoubleValue("yEnlargement", def);
    }

	public double getYFrameCM() {
		return getDoubleValue("yFrameCM", null);
    }

	public double getYFrameCM(final Double def) {
		return getDoubleValue("yFrameCM", def);
    }

	/**
	 * Stores under "crops" the groups that Crop.toGroupList builds from the given list, using the
	 * same key getCrops reads.
	 */
	public void setCrops(final List crops) {
	    setGroupList("crops", Crop.toGroupList(crops));
    }

	public void setEndFileName(final String endFileName) {
	    setStringValue("endFileName", endFileName);
    }

	public void setFileName(final String fileName) {
	    setStringValue("fileName", fileName);
    }

	/**
	 * Calls flood.getGroup() before storing, so a null Flood throws NullPointerException and the
	 * "flood" key is not written.
	 */
	public void setFlood(final Flood flood) {
	    setGroup("flood", flood.getGroup());
    }

	public void setFrameType(final String frameType) {
	    setStringValue("frameType", frameType);
    }

	/**
	 * Boolean setters take a primitive, so a null value can never be stored through them, unlike
	 * the Boolean default the matching getters accept.
	 */
	public void setIsControlStrip(final boolean value) {
	    setBoolValue("isControlStrip", value);
    }

	public void setIsEmbeddedProfileEnabled(final boolean value) {
	    setBoolValue("isEmbeddedProfileEnabled", value);
    }

	public void setIsPlateSubstitution(final boolean value) {
	    setBoolValue("isPlateSubstitution", value);
    }

	public void setIsRotate180(final boolean value) {
	    setBoolValue("isRotate180", value);
    }

	public void setIsRotateCCW(final boolean value) {
	    setBoolValue("isRotateCCW", value);
    }

	public void setIsRotateCW(final boolean value) {
	    setBoolValue("isRotateCW", value);
    }

	public void setMatchIchrFileName(final String matchIchrFileName) {
	    setStringValue("matchIchrFileName", matchIchrFileName);
    }

	public void setMatchIchrName(final String matchIchrName) {
	    setStringValue("matchIchrName", matchIchrName);
    }

	public void setMatchSnapshotFileName(final String matchSnapshotFileName) {
	    setStringValue("matchSnapshotFileName", matchSnapshotFileName);
    }

	public void setMatchTchrFileName(final String matchTchrFileName) {
	    setStringValue("matchTchrFileName", matchTchrFileName);
    }

	public void setMatchTchrName(final String matchTchrName) {
	    setStringValue("matchTchrName", matchTchrName);
    }

	public void setMatchUserName(final String matchUserName) {
	    setStringValue("matchUserName", matchUserName);
    }

	public void setMeasureIn(final String measureIn) {
	    setStringValue("measureIn", measureIn);
    }

	public void setMeasureOut(final String measureOut) {
	    setStringValue("measureOut", measureOut);
    }

	public void setPlates(final List plates) {
	    setGroupList("plates", Plate.toGroupList(plates));
    }

	public void setPostColorPlugin(final String postColorPlugin) {
	    setStringValue("postColorPlugin", postColorPlugin);
    }

	public void setPreColorPlugin(final String preColorPlugin) {
	    setStringValue("preColorPlugin", preColorPlugin);
    }

	public void setSpotColors(final List spotColors) {
	    setGroupList("spotColors", SpotColor.toGroupList(spotColors));
    }

	public void setStrips(final List strips) {
	    setGroupList("strips", Strip.toGroupList(strips));
    }

	public void setTilingInfo(final TilingInfo tilingInfo) {
	    setGroup("tilingInfo", tilingInfo.getGroup());
    }

	/**
	 * No range check is made; negative or non-finite doubles go to setDoubleValue as given.
	 */
	public void setXCoordMM(final double xCoordMM) {
	    setDoubleValue("xCoordMM", xCoordMM);
    }

	public void setXDefaultResolutionCM(final double xDefaultResolutionCM) {
	    setDoubleValue("xDefaultResolutionCM", xDefaultResolutionCM);
    }

	public void setXDefaultSizeMM(final double xDefaultSizeMM) {
	    setDoubleValue("xDefaultSizeMM", xDefaultSizeMM);
    }

	public void setXEnlargement(final double xEnlargement) {
	    setDoubleValue("xEnlargement", xEnlargement);
    }

	public void setXFrameCM(final double xFrameCM) {
	    setDoubleValue("xFrameCM", xFrameCM);
    }

	public void setYCoordMM(final double yCoordMM) {
	    setDoubleValue("yCoordMM", yCoordMM);
    }

	public void setYDefaultResolutionCM(final double yDefaultResolutionCM) {
	    setDoubleValue("yDefaultResolutionCM", yDefaultResolutionCM);
    }

	public void setYDefaultSizeMM(final double yDefaultSizeMM) {
	    setDoubleValue("yDefaultSizeMM", yDefaultSizeMM);
    }

	public void setYEnlargement(final double yEnlargement) {
	    setDoubleValue("yEnlargement", yEnlargement);
    }

	public void setYFrameCM(final double yFrameCM) {
	    setDoubleValue("yFrameCM", yFrameCM);
    }

	/**
	 * Turns a list of Image objects into the groups they wrap, in the same order: two images in
	 * give a two-element list of their getGroup() results. The ArrayList is sized to the input up
	 * front; a null list throws NullPointerException at images.size(), and an element that is not
	 * an Image throws ClassCastException at the cast.
	 */
	public static List toGroupList(final List images) {
        List ans = new ArrayList(images.size());
        for (int i = 0; i < images.size(); i++) {
            final Image image = (Image) images.get(i);
            ans.add(image.getGroup());
        }
        return ans;
    }

	/**
	 * Inverse of toGroupList: each element must be a NameValueGroup and is wrapped by the
	 * Image(NameValueGroup) constructor, so three groups in give three Images, in order. A
	 * non-group element throws ClassCastException; a null list throws NullPointerException.
	 */
	public static List toImageList(final List images) {
        List ans = new ArrayList(images.size());
        for (int i = 0; i < images.size(); i++) {
            final NameValueGroup image = (NameValueGroup) images.get(i);
            ans.add(new Image(image));
        }
        return ans;
    }
}
