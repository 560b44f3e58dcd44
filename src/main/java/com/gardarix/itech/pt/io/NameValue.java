package com.gardarix.itech.pt.io;

import java.io.Serializable;

/**
 * This class provides a simple memory representation of a name-value pair with an
 * optional comment.
 */
public class NameValue implements Serializable{
	/**
	 * the optional comment.
	 */
 	private String comment = "";

	/**
	 * name string.
	 */
 	private String name = "";

	/**
	 * value string  (may be empty).
	 */
 	 private String value = "";

	/**
	 * Constructor.
	 */
	 public NameValue() {
		 this("", "", "");
	 }

	/**
	 * Copy Constructor.
	 */
	 public NameValue(NameValue nvObject) {
		 this(nvObject.getName(), nvObject.getValue(), nvObject.getComment());
	 }

	/**
	 * Constructor.
	 * @param nvName, the name of the nvObject to be created
	 */
	public NameValue(String nvName) {
		this(nvName, "", "");
	}

	/**
	 * Constructor.
	 * @param nvName, the name of the nvObject to be created
	 * @param nvValue, the value of the nvObject to be created
	 */
	public NameValue(String nvName, String nvValue) {
		this(nvName, nvValue, "");
	}

	/**
	 * Constructor.
	 * @param nvName, the name of the nvObject to be created
	 * @param nvValue, the value of the nvObject to be created
	 * @param nvComment, the comment of the nvObject to be created
	 */
	public NameValue(String nvName, String nvValue, String nvComment) {
		// A null name throws a NullPointerException from isLegalName.
		if(NameValue.isLegalName(nvName) == false) {
			throw new IllegalArgumentException("Invalid Name");
		}
		this.name = nvName;

		setValue(nvValue);
		setComment(nvComment);
	}

	/**
	 * Is equal
	 * @param obj
	 * @return true if obj has the same name, value and comment
	 */
	public boolean equals(Object obj){
		if(!(obj instanceof NameValue)) return false;
		// Any object that is not a NameValue is unequal.
		return (((NameValue)obj).name.equals(name)&&((NameValue)obj).value.equals(value)&&((NameValue)obj).comment.equals(comment));
	}

	/**
	 * Get the comment string.
	 * @return String representing the comment
	 */
	public String getComment() {
		return comment;
	}

	/**
	 * Get the name string.
	 * @return String representing the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Get the value string.
	 * @return String representing the value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * Overrides method
	 * @return hash code for this Name Value Object.
	 */
	public int hashCode(){
		// Combines the same three fields that equals compares, so equal objects hash alike.
		return 11*(11*(11*17 + name.hashCode()) + value.hashCode()) + comment.hashCode();
	}

	/**
	 * Returns a boolean indicating whether the specified name is a legal name
	 * @param   nvName  The name to test
	 * @return TRUE if the name is a valid name, false if it is not.
	 */
	public static boolean isLegalName(String nvName) {
		// The empty name is legal. Spaces and "=" are not, which keeps the "name = value" output
		// form parseable.
		return (nvName.matches("^[A-Za-z0-9_\\[\\]\\.\\:\\-\\/]*$"));
	}

	/**
	 * set the comment string, converted to comment form.
	 * @param nvComment, value of the Comment to be set
	 */
	public void setComment(String nvComment) {
		comment = nvComment;
		// The comment is stored in converted form. Both toString and equals see the converted
		// text.
		comment = NameValueUtil.toComment(comment);
	}

	/**
	 * set the value string.
	 * @param nvValue, value of the Value to be set
	 */
	public void setValue(String nvValue) {
		value = nvValue;
	}

	/**
	 * Converts the name value to a String the way a name value would be presented in a file.
	 * @return String representing the name value
	 */
	public String toString() {
		// A non-empty comment is printed directly before the name, with no separator added here.
		return new StringBuffer().append(comment).append(name).append(" = ").append(value).toString();
	}
}
