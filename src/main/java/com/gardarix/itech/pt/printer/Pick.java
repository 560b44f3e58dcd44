/*
 * A feature offering one choice from a set of named values stored in a NameValueGroup. Each entry
 * in the "values" group list holds a name, an available flag and a "job" group. The stored
 * "pickSelection" is an index into the available names only, not the full list. For that reason
 * getPickSelection, setPickSelection and getJobData all resolve it through getAvailableValues.
 */
package com.gardarix.itech.pt.printer;

import com.gardarix.itech.pt.io.NameValueGroup;

import java.util.ArrayList;
import java.util.List;

public class Pick implements FeatureSet {
  private NameValueGroup nvg;

  /** ********************************************************************** */
  public Pick(NameValueGroup nvgroup) {
    nvg = nvgroup;
  } // ---------------------------------------------------------------------------

  /** *********************************************************************** */
  public List getAvailableValues() {
    List availableValues = new ArrayList();
    List values = nvg.getGroupList("values");

    for (int i = 0; i < values.size(); i++) {
      NameValueGroup group = (NameValueGroup) values.get(i);
      String name = group.getStringValue("name", null);

      // An entry counts only if it is flagged available and has a name; a missing flag counts as
      // unavailable.
      if (group.getBoolValue("available", Boolean.FALSE) && (name != null)) {
        availableValues.add(name);
      } // if
    } // for

    return availableValues;
  } // ---------------------------------------------------------------------------

  /** *********************************************************************** */
  public List getJobData() {
    // Stays null when no entry's name matches the current selection.
    List data = null;
    List values = nvg.getGroupList("values");

    for (int i = 0; i < values.size(); i++) {
      NameValueGroup group = (NameValueGroup) values.get(i);

      // Checks every entry, including unavailable ones, and the first name match wins.
      if (group.get("name").getValue().equals(getPickSelection())) {
        NameValueGroup dataGroup = group.getGroup("job");
        data = dataGroup.toList();

        break;
      } // if
    } // for

    return data;
  } // ---------------------------------------------------------------------------

  /** *********************************************************************** */
  public String getPickSelection() {
    Integer defaultValue = new Integer(0);
    // The index defaults to 0, meaning the first available name. For example, with A unavailable
    // and B and C available, index 1 selects C.
    int defaultIndex = nvg.getIntValue("pickSelection", defaultValue);
    String selection = (String) getAvailableValues().get(defaultIndex);

    return selection;
  } // ---------------------------------------------------------------------------

  /** *********************************************************************** */
  public void setAvailableValues(List newAvailableValues) {
    List values = nvg.getGroupList("values");

    for (int i = 0; i < values.size(); i++) {
      NameValueGroup group = (NameValueGroup) values.get(i);
      String name = group.getStringValue("name", null);

      // Every name missing from the new list, and every entry without a name, is marked
      // unavailable.
      if ((name != null) && newAvailableValues.contains(name)) {
        group.setBoolValue("available", true);
      } else {
        group.setBoolValue("available", false);
      } // if
    } // for
  } // ---------------------------------------------------------------------------

  /** *********************************************************************** */
  public void setPickSelection(String newDefault) {
    List values = getAvailableValues();
    // The index is taken from the current available list, so later availability changes shift what
    // it points to. For example, if C is at index 1 of [B, C] and A becomes available, the list is
    // [A, B, C] and index 1 now means B.
    int index = values.indexOf(newDefault);
    nvg.setIntValue("pickSelection", index);
  } // ---------------------------------------------------------------------------
} // EOF =========================================================================
