/*
 * Carries one stream's header line, trailer comment text and ordered NameValue list between
 * reading and writing. It can also expose the list as a NameValueGroup.
 */
package com.gardarix.itech.pt.io;

import java.util.List;

/**
 * This class holds the data after it is read by NameValueUtil.read() or to be
 * written by NameValueUtil.write()
 * 
 */
public class NameValueStreamData {

    private String header;
    private String trailer;
    private List nvList;

    public NameValueStreamData(String header, String trailer, List nvList) {
        this.header = header;
        this.trailer = trailer;
        // The list is held as passed, so later changes to it by the caller show through
        // getNameValueList.
        this.nvList = nvList;
    }

    public String getHeader() {
        return header;
    }

    public List getNameValueList() {
        return nvList;
    }

    public String getTrailer() {
        return trailer;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setNameValueList(List nvList) {
        this.nvList = nvList;
    }

    public void setTrailer(String trailer) {
        this.trailer = trailer;
    }

    public NameValueGroup toNameValueGroup() {
        // An empty prefix makes a group over the whole list.
        return new NameValueGroup("", getNameValueList());
    }

    public NameValueGroup toNameValueGroup(String root) {
        NameValueGroup nvg = new NameValueGroup();
        // The list becomes a subgroup set under root inside a new, otherwise empty group.
        nvg.setGroup(root, new NameValueGroup("", getNameValueList()));
        return nvg;
    }

}
