/*
 * Read-only view over a NameValueGroup that describes a physical printer interface. getName
 * returns the interface's name, isAddressRequired tells whether it needs an address, and toString
 * combines both.
 */
package com.gardarix.itech.pt.printer;

import com.gardarix.itech.pt.io.NameValueGroup;

import java.io.Serializable;

public class PhysicalInterface implements Serializable {
  private NameValueGroup nvg;

  /** ********************************************************************** */
  public PhysicalInterface(NameValueGroup group) {
    nvg = group;
  } // ---------------------------------------------------------------------------

  /** *********************************************************************** */
  public String getName() {
    String value = null;
    // Null when the group has no "name" entry.
    value = nvg.getStringValue("name", null);

    return value;
  } // ---------------------------------------------------------------------------

  /** *********************************************************************** */
  public boolean isAddressRequired() {
    // Missing "requiresAddress" entries count as false.
    return nvg.getBoolValue("requiresAddress", Boolean.FALSE);
  } // ---------------------------------------------------------------------------

  /** ********************************************************************** */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    // For example, a group named serial with no address flag yields PhysicalInterface[type=serial,
    // addressRequired=false].
    sb.append("PhysicalInterface").append("[").append("type=").append(getName()).append(", ")
          .append("addressRequired=").append(isAddressRequired()).append("]");
    return sb.toString();
  } // ---------------------------------------------------------------------------
} // EOF =========================================================================
