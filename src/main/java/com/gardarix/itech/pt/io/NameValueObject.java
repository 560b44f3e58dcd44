/*
 * Implements NameValueGroupOps by forwarding each call to one held NameValueGroup, with no logic
 * of its own. Subclasses pick the backing store: the no-argument constructor starts an empty
 * group, while the other shares the caller's group. All reads and writes then go through that
 * single field.
 */
package com.gardarix.itech.pt.io;

import java.util.List;

public class NameValueObject implements com.gardarix.itech.pt.io.NameValueGroupOps {
    protected NameValueGroup group;

    protected NameValueObject() {
        group = new NameValueGroup();
    }

    /**
     * The group is kept by reference, so later changes made through this object show up in the
     * caller's group, and changes there show up here.
     */
    protected NameValueObject(NameValueGroup group) {
        this.group = group;
    }

    public NameValue get(String name) {
        return group.get(name);
    }

    /**
     * The boxed default is passed through unchanged; what happens when it is null or the name is
     * absent is decided by NameValueGroup.
     */
    public boolean getBoolValue(String name, Boolean defaultboolvalue) {
        return group.getBoolValue(name, defaultboolvalue);
    }

    public double getDoubleValue(String name, Double defaultdoublevalue) {
        return group.getDoubleValue(name, defaultdoublevalue);
    }

    public NameValueGroup getGroup() {
        // Returns a new NameValueGroup constructed from the held one, not the field itself, unlike
        // getGroup(prefix), which forwards straight to the group.
        return new NameValueGroup(group);
    }

    public NameValueGroup getGroup(String prefix) {
        return group.getGroup(prefix);
    }

    public List getGroupList(String prefix) {
        return group.getGroupList(prefix);
    }

    public long getInt64Value(String name, Long defaultlongvalue) {
        return group.getInt64Value(name, defaultlongvalue);
    }

    public int getIntValue(String name, Integer defaultintvalue) {
        return group.getIntValue(name, defaultintvalue);
    }

    public List getList(String prefix) {
        return group.getList(prefix);
    }

    public String getStringValue(String name, String defaultstringvalue) {
        return group.getStringValue(name, defaultstringvalue);
    }

    public void set(NameValue nv) {
        group.set(nv);
    }

    public void set(String name, String value) {
        group.set(name, value);
    }

    public void set(String name, String value, String comment) {
        group.set(name, value, comment);
    }

    public void setBoolValue(String name, boolean value) {
        group.setBoolValue(name, value);
    }

    public void setDoubleValue(String name, double value) {
        group.setDoubleValue(name, value);
    }

    public void setGroup(String prefix, NameValueGroup group) {
        // The parameter shadows the field, so this.group is needed here; without it the call would
        // go to the argument instead of the held group.
        this.group.setGroup(prefix, group);
    }

    public void setGroupList(String prefix, List grouplist) {
        group.setGroupList(prefix, grouplist);
    }

    public void setInt64Value(String name, long value) {
        group.setInt64Value(name, value);
    }

    public void setIntValue(String name, int value) {
        group.setIntValue(name, value);
    }

    public void setList(String prefix, List list) {
        group.setList(prefix, list);
    }

    public void setStringValue(String name, String value) {
        group.setStringValue(name, value);
    }
}
