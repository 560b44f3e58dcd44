package com.gardarix.itech.pt.io;

import java.io.Serializable;
import java.util.List;

/**
 * This interface provides a simple memory representation of a List of name-value pairs
 * that may be converted to a HashMap and used to store and load name values
 *
 * This interface is intended to provide simple get and set functionality for the
 * major datatypes: Boolean, Double, Integer, String and a List of NameValue objects.
 *
 * It includes get default values that allow a null value name to be used and a default
 * value to be returned.  This interface is intended to determine if a value has been entered
 * or if it is a default value.
 */

public interface NameValueGroupOps extends Serializable {

	/**
	 * Get the named value object.
	 */
	 public NameValue get(String name);

	/**
	 * Get a boolean false or true represented by 0 or 1
	 */
	 public boolean getBoolValue(String name, Boolean defaultValue);

	/**
	 * Get a double file based on the double format "0.0".
	 */
	 public double getDoubleValue(String name, Double defaultValue);

	/**
	 * Get a named group.
	 */
	 public NameValueGroup getGroup(String baseName);

	/**
	 * Get a named group as a List.
	 */
	 public List getGroupList(String baseName);

	/**
	 * Get a long file based on the integer format "0".
	 */
	 public long getInt64Value(String name, Long defaultValue);

	/**
	 * Get a integer file based on the integer format "0".
	 */
	 public int getIntValue(String name, Integer defaultValue);

	/**
	 * Get a list of NameValues.
	 */
	 public List getList(String rootName);

	/**
	 * Get a string value for the named object.
	 */
	 public String getStringValue(String name, String defaultValue);

	/**
	 * Sets the specified NameValue in the NameValueGroup. If the NameValue already exists, then it is replaced
	 * with the new NameValue. If not, the NameValue is added to the end of the list with the specified name.
	 * @param nameValue
	 */
	 public void set(NameValue nameValue);

	/**
	 * Sets the Name Value for the specified name.
	 */
	 public void set(String name, String value);

	/**
	 * Sets the Name Value and comment for the specified name.
	 */
	 public void set(String name, String value, String comment);

	/**
	 * Sets a Name Value to be a boolean value.
	 */
	 public void setBoolValue(String name, boolean value);

	/**
	 * Sets a Name Value for a double formatted to "0.0" precision.
	 */
	 public void setDoubleValue(String name, double value);

	/**
	 * Set a named group.
	 */
	 public void setGroup(String baseName, NameValueGroup group);

	/**
	 * Set a named group from a List.
	 */
	 public void setGroupList(String name, List list);

	/**
	 * Sets a Name Value for a long value formatted as "0".
	 */
	 public void setInt64Value(String name, long value);

	/**
	 * Sets a Name Value for a integer formatted as "0".
	 */
	 public void setIntValue(String name, int value);

	/**
	 * Sets a list in an existing position in NameValueGroupOps, else put all list elements at end of list.
	 */
	 public void setList(String name, List list);

	/**
	 * Sets a Name Value for a String to be used "as is".
	 */
	 public void setStringValue(String name, String value);
	}
