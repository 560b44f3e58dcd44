package com.gardarix.itech.pt.io;

import com.gardarix.itech.pt.io.util.FileUtilities;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * This class provides a Hashmap interface for a collection of name-value pairs, which may be comments.
 * It should be obvious that if two NV Objects have the same name, that only the last NV Object will be stored
 * in the map.
 *
 * When read from a stream, the header and trailer are stored as NameValue objects
 * named _HEADER and _TRAILER.
 *
 * It also allows a group of NameValue objects to be retrieved as a List based on a shared
 * name sub-string.
 */
public class NameValueGroup implements NameValueGroupOps{
	/**
	 * base name for the collection of name-value pairs.
	 */
 	private String baseName = "";

	/**
	 * List of name-value pairs.
	 */
 	private List nvList = new ArrayList();

	/**
	 * HashMap to access a named name-value pair.
	 */
 	private HashMap nvMap = new HashMap();

	/**
	 * Class constructor.
	 */
	public NameValueGroup() {
		;
	}

	/**
	 * Class Copy constructor.
	 */
	public NameValueGroup(NameValueGroup original) {
		// The elements are deep-copied, but they are filtered again by the original base name.
		// That works only because the stored full names still carry it.
		this(original.getBaseName(), copyList(original.toList()));
	}

	/**
	 * Class constructor.
	 * @param reader, reader for name-values.
	 * @throws IOException.
	 */
	public NameValueGroup(Reader reader) throws IOException {
		this(null, reader);
	}

	/**
	 * Class constructor.
	 * @param newBaseName, the name used to identify each nv added to internal list.
	 */
	public NameValueGroup(String newBaseName) {
		baseName = newBaseName;
	}

	/**
	 * Class constructor.
	 * @param newBaseName, the name used to identify each nv added to internal list.
	 * @param reader, creates nvs from reader and appends to internal list.
	 * @throws IOException.
	 */
	public NameValueGroup(String newBaseName, Reader reader) throws IOException {
		baseName = newBaseName;
		if(baseName == null) {
			baseName = "";
		}
		NameValueStreamData nvsData = read(reader);
		// _HEADER and _TRAILER enter both the list and the map, so they count in size() and show
		// up in toList().
		nvList.add(new NameValue(toFullName(baseName, "_HEADER"), nvsData.getHeader()));
		nvList.addAll(nvsData.getNameValueList());
		nvList.add(new NameValue(toFullName(baseName, "_TRAILER"), nvsData.getTrailer()));
		updateMap(nvList);
	}

	/**
	 * Class constructor.
	 * @param newBaseName = name representing the group. This name is not added to the list, but is used to access the elements.
	 * @param list = List containing NameValue objects
	 */
	public NameValueGroup(String newBaseName, List list) {
		baseName = newBaseName;
		nvList = new ArrayList(list.size());
		nvMap = new HashMap(list.size());

		// With a base name, only entries that match "baseName" plus the group suffix are kept, and
		// map keys have the prefix stripped. With an empty base name, every entry is kept under
		// its full name.
		if(baseName.length() > 0) {
			Iterator iterator = list.iterator();
			while(iterator.hasNext()) {
				NameValue nv = (NameValue)iterator.next();
				if(NameValueUtil.isNameValueMatch(baseName, NameValueUtil.IS_GROUP_SUFFIX, nv)) {
					nvList.add(nv);
					nvMap.put(toKeyName(baseName, nv.getName()), nv);
				}
			}
		}//end if
		else {
			nvList.addAll(list);
			updateMap(nvList);
		}//end else
	}

	/**
	 * Copy Method.
	 */
	private static List copyList(List nvList) {
		List list = new ArrayList(nvList.size());
		for(int i = 0; i < nvList.size(); i++) {
			list.add(new NameValue((NameValue)nvList.get(i)));
		}
		return list;
	}

	/**
	 * Method tests if NameValue exists.
	 * @param name
	 */
	public boolean exists(String name) {
		return nvMap.containsKey(name);
	}

	/**
	 * Method Get named nv.
	 * @param name
	 */
	public NameValue get(String name) {
		return (NameValue)nvMap.get(name);
	}

	/**
	 * Return base name for the collection of NameValue's.
	 */
	public String getBaseName() {
		return baseName;
	}

	/**
	 * Method returns non-aliased named value.
	 * @param name = name of nv to be retrieved
	 * @return boolean if value is true or false otherwise throws exception
	 */
	public boolean getBoolValue(String name, Boolean defaultBoolValue) {
		// "0", "1", and "true"/"false" in any letter case are accepted. A missing key with a null
		// default throws a NullPointerException. A value that cannot be parsed throws a
		// TypeConversionException.
		boolean ret = false;
		NameValue nvValue = get(name);
		if(nvValue != null) {
			String tempString = nvValue.getValue();
			if(tempString.equals("0")){ret = false;}
			else if(tempString.equals("1")) {ret = true;}
			else if(tempString.toUpperCase().equals("TRUE")){ret = true;}
			else if(tempString.toUpperCase().equals("FALSE")) {ret = false;}
			else if(defaultBoolValue == null) {
				FileUtilities.LOGGER.error(getBaseName() + "(" + name + "): value(" + nvValue.getValue() + ") conversion to boolean failed");
				throw new TypeConversionException();
			}
			else {
				FileUtilities.LOGGER.warn(getBaseName() + "(" + name + "): value(" + nvValue.getValue() + ") conversion to boolean failed, using default(" + defaultBoolValue + ")");
				ret = defaultBoolValue.booleanValue();
			}
		}
		else if(defaultBoolValue == null) {
			FileUtilities.LOGGER.error(getBaseName() + "(" + name + "): key does not exist");
			throw new NullPointerException();
		}
		else {
			ret = defaultBoolValue.booleanValue();
		}
		return ret;
	}

	/**
	 * Get default fileversion.
	 * @return default fileversion
	 */
	private static String getDefaultVersion() {
		return "NV1.0";
	}

	/**
	 * Method gets double non-aliased named value.
	 * @param name - name of nv to be retrieved
	 * @param defaultDoubleValue - nv default value
	 * @return double value of nv
	 */
	public double getDoubleValue(String name, Double defaultDoubleValue) {
		double ret = 0.0;
		NameValue nvValue = get(name);

		try {
			if(nvValue != null) {
				// Double.valueOf also accepts forms such as "NaN" and "1e3", and surrounding
				// whitespace.
				ret = Double.valueOf(nvValue.getValue()).doubleValue();
			}
			else if(defaultDoubleValue == null) {
				FileUtilities.LOGGER.error(getBaseName() + "(" + name + "): key does not exist");
				throw new NullPointerException();
			}
			else {
				ret = defaultDoubleValue.doubleValue();
			}
		}

		//Catch NumberFormatException
        catch(NumberFormatException nfe) {
			//Throw TypeConversionException
        	if(defaultDoubleValue == null) {
				// nvValue is non-null here because only the parse can throw NumberFormatException.
				FileUtilities.LOGGER.error(getBaseName() + "(" + name + "): value(" + nvValue.getValue() + ") conversion to double failed");
        		throw new TypeConversionException();
        	}//end if

        	//Use default value
        	else {
				FileUtilities.LOGGER.warn(getBaseName() + "(" + name + "): value(" + nvValue.getValue() + ") conversion to double failed, using default(" + defaultDoubleValue + ")");
				ret = defaultDoubleValue.doubleValue();
        	}//end else
        }//end catch

		return ret;
	}

	/**
	 * @param groupName - name of group
	 * @return NameValueGroup - found group of nvs
	 */
	public NameValueGroup getGroup(String groupName) {
		return NameValueUtil.getGroup(toFullName(baseName, groupName), toList());
	}

	/**
	 * @param groupName - name of group
	 * @return List - list of found group of nvs
	 */
	public List getGroupList(String groupName) {
		return NameValueUtil.getGroupList(toFullName(baseName, groupName), toList());
	}

	/**
	 * Method gets int64 non-aliased named value.
	 * @param name - name of nv to be retrieved
	 * @param defaultInt64Value - nv default value
	 * @return long value of nv
	 */
	public long getInt64Value(String name, Long defaultInt64Value) {
		long ret = 0;
		NameValue nvValue = get(name);

		try {
			if(nvValue != null) {
				// An out-of-range value such as "9223372036854775808" throws NumberFormatException
				// and is handled like any other bad text.
				ret = Long.valueOf(nvValue.getValue()).longValue();
			}
			else if(defaultInt64Value == null) {
				FileUtilities.LOGGER.error(getBaseName() + "(" + name + "): key does not exist");
				throw new NullPointerException();
			}
			else {
				ret = defaultInt64Value.longValue();
			}
		}

		//Catch NumberFormatException
        catch(NumberFormatException nfe) {
			//Throw TypeConversionException
        	if(defaultInt64Value == null) {
				FileUtilities.LOGGER.error(getBaseName() + "(" + name + "): value(" + nvValue.getValue() + ") conversion to int64 failed");
        		throw new TypeConversionException();
        	}//end if

        	//Use default value
        	else {
				FileUtilities.LOGGER.warn(getBaseName() + "(" + name + "): value(" + nvValue.getValue() + ") conversion to int64 failed, using default(" + defaultInt64Value + ")");
				ret = defaultInt64Value.longValue();
        	}//end else
        }//end catch

		return ret;
	}

	/**
	 * Method gets int non-aliased named value.
	 * @param name - name of nv to be retrieved
	 * @param defaultIntValue - nv default value
	 * @return integer value of nv
	 */
	public int getIntValue(String name, Integer defaultIntValue) {
		int ret = 0;
		NameValue nvValue = get(name);

		try {
			if(nvValue != null) {
				// Values with surrounding spaces are rejected by Integer.valueOf, so the default
				// is used or an exception is thrown.
				ret = Integer.valueOf(nvValue.getValue()).intValue();
			}
			else if(defaultIntValue == null) {
				FileUtilities.LOGGER.error(getBaseName() + "(" + name + "): key does not exist");
				throw new NullPointerException();
			}
			else {
				ret = defaultIntValue.intValue();
			}
		}

		//Catch NumberFormatException
        catch(NumberFormatException nfe) {
			//Throw TypeConversionException
        	if(defaultIntValue == null) {
				FileUtilities.LOGGER.error(getBaseName() + "(" + name + "): value(" + nvValue.getValue() + ") conversion to integer failed");
        		throw new TypeConversionException();
        	}//end if

        	//Use default value
        	else {
				FileUtilities.LOGGER.warn(getBaseName() + "(" + name + "): value(" + nvValue.getValue() + ") conversion to integer failed, using default(" + defaultIntValue + ")");
				ret = defaultIntValue.intValue();
        	}//end else
        }//end catch

		return ret;
	}

	/**
	 * Get all BaseName entries in the NVLIST as a List of NameValues
	 */
	public List getList(String baseName) {
		return NameValueUtil.getList(toFullName(this.baseName, baseName), toList());
	}

	/**
	 * Method gets String non-aliased named value.
	 * @param name
	 * @param defaultStringValue - input value
	 * @return String value of nv
	 */
	public String getStringValue(String name, String defaultStringValue) {
		String ret = null;
		NameValue nvValue = get(name);
		if(nvValue != null) {
			ret = nvValue.getValue();
		}
		else if(defaultStringValue == null) {
			FileUtilities.LOGGER.error(getBaseName() + "(" + name + "): key does not exist");
			throw new NullPointerException();
		}
		else {
			ret = defaultStringValue;
		}
		return ret;
	}

	/**
	 * Method reader for NameValues.
	 * @param Reader (Reader).
	 * @throws IOException.
	 */
	public NameValueStreamData read(Reader reader) throws IOException {
		return NameValueUtil.read(reader);
	}

	/**
	 * re-setter for <name, value> pair. If the <name, value> pair exists the value will
	 * be reset to the new value, if the <name, value> pair does NOT exist,
	 * the <name, value> pair will be added to the group.
	 * @param newName = name of nv to set or reset
	 * @param newValue = value to set or reset
	 */
	private void reset(String newName, String newValue) {
		// Updating an existing entry in place keeps its list position and comment. Only a new name
		// is appended, prefixed with the base name.
		if(exists(newName)) {
			get(newName).setValue(newValue);
		}
		else {
			set(newName, newValue);
		}
	}

	/**
	 * setter for NameValue object.
	 * @param newNameValue
	 */
	public void set(NameValue newNameValue) {
		// The map key drops the base name while the list keeps the full name. A name outside the
		// base throws an IllegalArgumentException before either is changed.
		nvMap.put(toKeyName(baseName, newNameValue.getName()), newNameValue);
		NameValueUtil.set(newNameValue, nvList);
	}

	/**
	 * Method sets the value associated with the name.
	 * @param newName = name of nv to update
	 * @param newValue = value to set
	 */
	public void set(String newName, String newValue) {
		set(new NameValue(toFullName(baseName, newName), newValue));

	}

	/**
	 * Method sets the value associated with the name.
	 * @param newName = name of nv to update
	 * @param newValue = value to set
	 * @param newComment = optional comment
	 */
	public void set(String newName, String newValue, String newComment) {
		set(new NameValue(toFullName(baseName, newName), newValue, newComment));
	}

	/**
	 * Method sets the value associated with the name.
	 * @param newName = name of nv to update
	 * @param newValue = value to set
	 */
	public void setBoolValue(String newName, boolean newValue) {
		reset(newName, String.valueOf(newValue));
	}

	/**
	 * Method sets double non-aliased named value.
	 * @param newName = name of nv to be retrieved
	 * @param newValue = double value of nv
	 */
	public void setDoubleValue(String newName, double newValue) {
		reset(newName, String.valueOf(newValue));
	}

	/**
	 * Method sets group of named value.
	 * @param baseName = name of nv to be retrieved
	 * @param group = group of nvs
	 */
	public void setGroup(String baseName, NameValueGroup group) {
		// The map is rebuilt from the whole list because the utility changes the list directly.
		NameValueUtil.setGroup(toFullName(this.baseName, baseName), group, nvList);
		updateMap(nvList);
	}

	/**
	 * @param baseName = name of nv to be retrieved
	 * @param list = list of nvs
	 */
	public void setGroupList(String baseName, List list) {
		NameValueUtil.setGroupList(toFullName(this.baseName, baseName), list, nvList);
		updateMap(nvList);
	}

	/**
	 * Method sets int64 non-aliased named value.
	 * @param newName = name of nv to be retrieved
	 * @param newValue = long value of nv
	 */
	public void setInt64Value(String newName, long newValue) {
		reset(newName, String.valueOf(newValue));
	}

	/**
	 * Method sets int non-aliased named value.
	 * @param newName = name of nv to be retrieved
	 * @param newValue, nv default value
	 */
	public void setIntValue(String newName, int newValue) {
		reset(newName, String.valueOf(newValue));
	}

	/**
	 * Method sets a List of nvs into master list of nv's.
	 * @param baseName
	 * @param list = List of nvs
	 */
	public void setList(String baseName, List list) {
		NameValueUtil.setList(toFullName(this.baseName, baseName), list, nvList);
		updateMap(nvList);
	}

	/**
	 * Method sets String non-aliased named value.
	 * @param newName
	 */
	public void setStringValue(String newName, String newValue) {
		reset(newName, newValue);
	}

	/**
	 * Method returns Hashmap size
	 * @return
	 */
	public int size() {
		// Counts distinct keys. A duplicate name in the list makes this smaller than the list
		// length.
		return nvMap.size();
	}

	/**
	 * Map key names to full names
	 */
	public String toFullName(String keyName) {
		return toFullName(baseName, keyName);
	}

	/**
	 * Static method for mapping key names to full names.
	 * @param baseName
	 * @param keyName
	 * @return String
	 */
	private static String toFullName(String baseName, String keyName) {
		String fullName = "";

		if(baseName.length() == 0) {
			fullName = keyName;
		}
		else {
			fullName = new StringBuffer()
					.append(baseName)
					.append(".")
					.append(keyName)
					.toString();
		}
		return fullName;
	}

	/**
	 * Map full names to key names.
	 * @param baseName
	 * @param fullName
	 * @return keyName
	 */
	private static String toKeyName(String baseName, String fullName) {
		String keyName = "";
		String baseNameDot = "";
		if(baseName.length() > 0) {
			baseNameDot = new StringBuffer().append(baseName).append(".").toString();
		}

		// A name shorter than "base." throws StringIndexOutOfBoundsException. A name with the
		// wrong prefix fails the check below. With base "a", "a.x" becomes "x", and "b.x" is
		// rejected.
		keyName = fullName.substring(baseNameDot.length());
		String testName = new StringBuffer()
				.append(baseNameDot)
				.append(keyName)
				.toString();

		if(testName.equals(fullName) == false) {
			throw new IllegalArgumentException("Invalid full name " + fullName + " for base name " + baseName);
		}

		return keyName;
	}

	/**
	 * Method returns the internal list.
	 * @return List
	 */
	public List toList() {
		// Returns the live list. Changes made through it bypass the map until a method that
		// rebuilds the map runs.
		return nvList;
	}

	/**
	 * Method returns the internal HashMap.
	 * @return HashMap
	 */
	public HashMap toMap() {
		return nvMap;
	}

	/**
	 * Method to_NameValueStreamData
	 * @return NameValueStreamData containing List of name-value pairs.
	 */
	public NameValueStreamData toNameValueStreamData() {
		return new NameValueStreamData("", "", nvList);
	}

	/**
	 * Method with header and trailer parms.
	 * @param header
	 * @param trailer
	 * @return NameValueStreamData
	 */
	public NameValueStreamData toNameValueStreamData(String header, String trailer) {
		return new NameValueStreamData(header, trailer, nvList);
	}

	/**
	 * Update master HashMap.
	 * Puts a single NameValue object into the map under its key name.
	 */
	private void updateMap(NameValue nv){
		nvMap.put(toKeyName(baseName, nv.getName()), nv);
	}

	/**
	 * Update the name value map.
	 * @param list
	 */
	private void updateMap(List list) {
		// Clearing first drops stale keys. When names repeat, the last one in the list wins.
		nvMap.clear();
		Iterator iterator = list.iterator();

		while(iterator.hasNext()) {
			NameValue nv = (NameValue)iterator.next();
			updateMap(nv);
		}
	}

	/**
	 * Method writes to streams.
	 * @param nvsData objects to write out
	 * @param writer
	 * @throws IOException.
	 */
	public void write(NameValueStreamData nvsData, Writer writer) throws IOException {
		NameValueUtil.write(nvsData, writer);
	}

	/**
	 * Writes the name values, using _HEADER and _TRAILER as header and trailer.
	 * @param writer
	 * @throws IOException.
	 */
	public void write(Writer writer) throws IOException {
		// Header and trailer are removed from a copy, so the group itself keeps them. remove()
		// uses equals, so it drops the first element equal to them.
		List nvs = new ArrayList(nvList);

		String header = "";
		NameValue nvHeader = get("_HEADER");
		if(nvHeader != null) {
			nvs.remove(nvHeader);
			header = nvHeader.getValue();
		}

		String trailer = "";
		NameValue nvTrailer = get("_TRAILER");
		if(nvTrailer != null) {
			nvs.remove(nvTrailer);
			trailer = nvTrailer.getValue();
		}

		NameValueUtil.write(new NameValueStreamData(header, trailer, nvs), writer);
	}
}
