package com.gardarix.itech.pt.gui.inkstatus;

/**
 * InkStatusConstants holds all of the configuration information
 *
 *
 */
public class InkStatusConstants {

	//turn on or off the debugging
	public static final boolean debug=false;

	//set default ISD Initial Parameters
	public static final String sISDInit		="3000";
	/**
	 * Parsed as an integer percentage; this overrides the field default of 10.
	 */
	public static final String sISDWarn		="15";
	public static final String sISDOver		="1000";

	//ISD NVM Storage Constants
	public static final String sISDPenalty	="yes";
	/**
	 * Declared here but never read in the shown code.
	 */
	public static final String sISDDefDisplay="4Color";

	//Sense Loop Repeat Delay values
	public static final int iISDRepeatDelay=500;
	/**
	 * Milliseconds between sense loop reads; the delay before the first run is above.
	 */
	public static final int iISDRepeatPeriod=1500;
}
