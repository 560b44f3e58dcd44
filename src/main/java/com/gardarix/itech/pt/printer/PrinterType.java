/*
 * Gives typed access to a printer type's description held in a NameValueGroup. Each getter reads
 * one named value and supplies a fallback when it is absent. Each setter writes straight back into
 * the same group, so toList reflects edits. The allowed physical interfaces come from child groups
 * and are wrapped as PhysicalInterface objects.
 */
package com.gardarix.itech.pt.printer;

import com.gardarix.itech.pt.io.NameValueGroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PrinterType implements Serializable {

  private NameValueGroup group;

  public PrinterType(NameValueGroup group) {
    this.group = group;
  }

  /**
   * Builds a new list on each call, with one new PhysicalInterface per "allowedPhysicalInterface"
   * child group in the group's order. An empty child list gives an empty list.
   */
  public List getAllowedPhysicalInterfaces() {
    List childList = group.getGroupList("allowedPhysicalInterface");
    List list = new ArrayList(childList.size());
    for (int a = 0; a < childList.size(); a++) {
      NameValueGroup next = (NameValueGroup) childList.get(a);
      PhysicalInterface pInterface = new PhysicalInterface(next);
      list.add(pInterface);
    }
    return list;
  }

  public int getCompressionType() {
    // Defaults to 0 when no compression type is stored.
    return group.getIntValue("compressionType", new Integer(0));
  }

  public String getControllerClass() {
    // The string getters fall back to "" when a value is absent.
    return group.getStringValue("controllerClass", "");
  }

  public String getDescription() {
    return group.getStringValue("description", "");
  }

  public String getDriverFileName() {
    return group.getStringValue("driverFileName", "");
  }

  public String getKey() {
    return group.getStringValue("key", "");
  }

  public String getName() {
    return group.getStringValue("name", "");
  }

  public String getQueueName() {
    return group.getStringValue("queueName", "");
  }

  public boolean getUseBlack() {
    // Black defaults to true; the blue, green and red getters default to false.
    return group.getBoolValue("useBlack", new Boolean(true));
  }

  public boolean getUseBlue() {
    return group.getBoolValue("useBlue", new Boolean(false));
  }

  public boolean getUseGreen() {
    return group.getBoolValue("useGreen", new Boolean(false));
  }

  public boolean getUseRed() {
    return group.getBoolValue("useRed", new Boolean(false));
  }

  public void setCompressionType(int ctype) {
    group.setIntValue("compressionType", ctype);
  }

  public void setControllerClass(String controllerClass) {
    group.setStringValue("controllerClass", controllerClass);
  }

  public void setDriverFileName(String driverFileName) {
    group.setStringValue("driverFileName", driverFileName);
  }

  public void setQueueName(String queueName) {
    group.setStringValue("queueName", queueName);
  }

  public void setUseBlack(boolean useBlack) {
    group.setBoolValue("useBlack", useBlack);
  }

  public void setUseBlue(boolean useBlue) {
    group.setBoolValue("useBlue", useBlue);
  }

  public void setUseGreen(boolean useGreen) {
    group.setBoolValue("useGreen", useGreen);
  }

  public void setUseRed(boolean useRed) {
    group.setBoolValue("useRed", useRed);
  }

  public List toList() {
    // Reflects any values changed through the setters, since they write into this same group.
    return group.toList();
  }

}
