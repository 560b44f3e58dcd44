package com.gardarix.itech.pt.printer;

import com.gardarix.itech.pt.io.NameValue;
import com.gardarix.itech.pt.io.NameValueGroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Settings represent options available for a given printer device.
 * They contain a name value/pair used for display and queries,
 * and an instance of FeatureSet used for setting the parameters  for the value.
 */
public class Setting implements Serializable {

  private NameValueGroup group;
  private FeatureSet fs;


  /**
   * Create a setting using a NameValueGroup of values.
   * It uses the "type" parameter to determine
   * which kind of FeatureSet to create.
   * @param group The group of NameValue data for this setting.
   */
  public Setting(NameValueGroup group) {
    this.group = group;

    // Any type other than "Range" (case ignored) produces a Pick; a null type makes this throw
    // NullPointerException.
    if (getType().equalsIgnoreCase("Range")) {
      fs = new Range(group);
    }
    else {
      fs = new Pick(group);
    }
  }


  /**
   * Create a duplicate copy of a setting.
   * This creates new NameValue objects for the copy.
   * @param setting The Setting to be copied.
   */
  public Setting(Setting setting) {
    // Copies each NameValue so edits to the copy's values do not change the original's entries.
    this(copySetting(setting));
  }


  private static NameValueGroup copySetting(Setting setting) {
    List list = new ArrayList();
    List l = setting.toList();
    for (int i = 0; i < l.size(); i++) {
      NameValue nv = (NameValue) l.get(i);
      list.add(new NameValue(nv.getName(), nv.getValue(), nv.getComment()));
    }

    return new NameValueGroup(setting.group.getBaseName(), list);
  }


  /**
   * @return The descriptive information displayed by client UI.
   */
  public String getDescription() {
    return group.getStringValue("description", null);
  }


  /**
   * @return The FeatureSet for this setting
   */
  public FeatureSet getFeatureSet() {
    return fs;
  }


  /**
   * @return The group to which this setting belongs.
   */
  public String getGroup() {
    return group.getStringValue("group", null);
  }


  /**
   * Get the key value, which is an identifier for the job owner
   * to use.  It may be tag value to be added for the setting
   * if enabled, or a parameter to be added to a process for the job.
   *
   * @return The key value
   */
  public String getKey() {

    return group.getStringValue("key", null);
  }


  /**
   * @return The name of this setting.
   */
  public String getName() {

    return group.getStringValue("name", null);
  }


  /**
   * @return The type of FeatureSet used for this setting
   */
  public String getType() {

    return group.getStringValue("type", null);
  }


  /**
   * @return True if this setting is disabled.
   */
  public boolean isDisabled() {

    // Missing "disabled" reads as false; readOnly and visible below pass null as the fallback, so
    // their result for a missing key depends on getBoolValue.
    return group.getBoolValue("disabled", Boolean.FALSE);
  }


  /**
   * @return True if this setting is read only.
   */
  public boolean isReadOnly() {

    return group.getBoolValue("readOnly", null);
  }


  /**
   * @return True if this setting can be seen by the user.
   */
  public boolean isVisible() {

    return group.getBoolValue("visible", null);
  }


  /**
   * @return The list of NameValues that represents this setting
   */
  public List toList() {
    return group.toList();
  }

}
