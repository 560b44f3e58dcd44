/*
 * Gives typed access to a crop record kept as named values: start and end coordinates, cut start
 * and end coordinates, tile coordinates and a tile name. In each getter pair the no-argument form
 * passes null as the default and the overload forwards the caller's default. Each setter writes
 * the same key its getter reads. Static helpers convert lists between raw groups and Crop
 * wrappers.
 */
package com.gardarix.itech.pt.io.job;

import java.util.ArrayList;
import java.util.List;

public class Crop extends com.gardarix.itech.pt.io.NameValueObject {

    public Crop() {
        super();
    }

    /**
     * Hands the given group to the superclass so this object's getters and setters operate on it;
     * toCropList builds its wrappers this way.
     */
    public Crop(com.gardarix.itech.pt.io.NameValueGroup proto) {
        super(proto);
    }

    /**
     * Key strings here must match the setters' keys exactly, e.g. setCutEndXMM writes "cutEndXMM"
     * and this reads "cutEndXMM"; a misspelling in either would make the two use different
     * entries.
     */
    public double getCutEndXMM() {
        return getDoubleValue("cutEndXMM", null);
    }

    public double getCutEndXMM(Double def) {
        return getDoubleValue("cutEndXMM", def);
    }

    public double getCutEndYMM() {
        return getDoubleValue("cutEndYMM", null);
    }

    public double getCutEndYMM(Double def) {
        return getDoubleValue("cutEndYMM", def);
    }

    public double getCutStartXMM() {
        return getDoubleValue("cutStartXMM", null);
    }

    public double getCutStartXMM(Double def) {
        return getDoubleValue("cutStartXMM", def);
    }

    public double getCutStartYMM() {
        return getDoubleValue("cutStartYMM", null);
    }

    public double getCutStartYMM(Double def) {
        return getDoubleValue("cutStartYMM", def);
    }

    public double getEndXMM() {
        return getDoubleValue("endXMM", null);
    }

    public double getEndXMM(Double def) {
        return getDoubleValue("endXMM", def);
    }

    public double getEndYMM() {
        return getDoubleValue("endYMM", null);
    }

    public double getEndYMM(Double def) {
        return getDoubleValue("endYMM", def);
    }

    public double getStartXMM() {
        return getDoubleValue("startXMM", null);
    }

    public double getStartXMM(Double def) {
        return getDoubleValue("startXMM", def);
    }

    public double getStartYMM() {
        return getDoubleValue("startYMM", null);
    }

    public double getStartYMM(Double def) {
        return getDoubleValue("startYMM", def);
    }

    /**
     * This is the only string-valued entry of a crop; every other entry is read and written as a
     * double.
     */
    public String getTileName() {
        return getStringValue("tileName", null);
    }

    public String getTileName(String def) {
        return getStringValue("tileName", def);
    }

    public double getTileXMM() {
        return getDoubleValue("tileXMM", null);
    }

    public double getTileXMM(Double def) {
        return getDoubleValue("tileXMM", def);
    }

    public double getTileYMM() {
        return getDoubleValue("tileYMM", null);
    }

    public double getTileYMM(Double def) {
        return getDoubleValue("tileYMM", def);
    }

    /**
     * Stores the number as given, with no unit conversion or range check in this class.
     */
    public void setCutEndXMM(double CutEndXMM) {
        setDoubleValue("cutEndXMM", CutEndXMM);
    }

    public void setCutEndYMM(double CutEndYMM) {
        setDoubleValue("cutEndYMM", CutEndYMM);
    }

    public void setCutStartXMM(double CutStartXMM) {
        setDoubleValue("cutStartXMM", CutStartXMM);
    }

    public void setCutStartYMM(double CutStartYMM) {
        setDoubleValue("cutStartYMM", CutStartYMM);
    }

    public void setEndXMM(double EndXMM) {
        setDoubleValue("endXMM", EndXMM);
    }

    public void setEndYMM(double EndYMM) {
        setDoubleValue("endYMM", EndYMM);
    }

    public void setStartXMM(double StartXMM) {
        setDoubleValue("startXMM", StartXMM);
    }

    public void setStartYMM(double StartYMM) {
        setDoubleValue("startYMM", StartYMM);
    }

    public void setTileName(String TileName) {
        setStringValue("tileName", TileName);
    }

    public void setTileXMM(double TileXMM) {
        setDoubleValue("tileXMM", TileXMM);
    }

    public void setTileYMM(double TileYMM) {
        setDoubleValue("tileYMM", TileYMM);
    }

    /**
     * Wraps each group in a new Crop in list order and presizes the result; an element that is not
     * a NameValueGroup throws ClassCastException.
     */
    public static List toCropList(List protoList) {
        List objList = new ArrayList(protoList.size());
        for (int i = 0; i < protoList.size(); i++) {
            objList.add(new Crop((com.gardarix.itech.pt.io.NameValueGroup) protoList.get(i)));
        }
        return objList;
    }

    /**
     * Reverses toCropList: given a list of two Crops, it returns their two groups in the same
     * order. An element that is not a Crop throws ClassCastException.
     */
    public static List toGroupList(List objList) {
        List protoList = new ArrayList(objList.size());
        for (int i = 0; i < objList.size(); i++) {
            protoList.add(((Crop) objList.get(i)).getGroup());
        }
        return protoList;
    }
}
