/*
 * Translates mode names and pchr names to their replacement names through two static lookup
 * tables, and passes any name not in a table back unchanged. Each table is built lazily by the
 * first check call that needs it, so callers need no set-up step. Calling an init method again
 * rebuilds its table with the same entries.
 */
package com.gardarix.itech.pt.printer;

import java.util.Hashtable;

public class PrinterNameChange {
	private static Hashtable modeNameChanges;
	private static Hashtable pchrNameChanges;

	/**
	 * The private constructor leaves only the static methods to call.
	 */
	private PrinterNameChange() {
	}
	
	public static void initModeTable () {

		modeNameChanges = new Hashtable();
		
		modeNameChanges.put("AQ4-HF-Enh", "AQ4");
		modeNameChanges.put("AQ4-HF-Enh-GE", "AQ4_GE");
 
		modeNameChanges.put("AQ2-HF-Enh", "AQ2");
		modeNameChanges.put("AQ2-HF-Enh-GE", "AQ2_GE");

		modeNameChanges.put("AQS4-SF-Std-GE", "iG4_300");
		modeNameChanges.put("AQ4-HFS-Enh-GE", "iG4_600");

		modeNameChanges.put("AQS2-SF-Std-GE", "iG2_300");
		modeNameChanges.put("AQ2-HFS-Enh-GE", "iG2_600");
	}
	
	/**
	 * Pchr keys use underscores and end in DP10G, DP10M or DP10SM, and each replacement keeps that
	 * ending.
	 */
	public static void initPchrTable () {
		pchrNameChanges = new Hashtable();
		
		pchrNameChanges.put("AQ4_HF_Enh_DP10G", "AQ4_DP10G");
		pchrNameChanges.put("AQ4_HF_Enh_DP10M", "AQ4_DP10M");
		pchrNameChanges.put("AQ4_HF_Enh_DP10SM", "AQ4_DP10SM");
 
		pchrNameChanges.put("AQ4_HF_Enh_GE_DP10G", "AQ4_GE_DP10G");
		pchrNameChanges.put("AQ4_HF_Enh_GE_DP10M", "AQ4_GE_DP10M");
		pchrNameChanges.put("AQ4_HF_Enh_GE_DP10SM", "AQ4_GE_DP10SM");

		pchrNameChanges.put("AQ2_HF_Enh_DP10G", "AQ2_DP10G");
		pchrNameChanges.put("AQ2_HF_Enh_DP10M", "AQ2_DP10M");
		pchrNameChanges.put("AQ2_HF_Enh_DP10SM", "AQ2_DP10SM");

		pchrNameChanges.put("AQ2_HF_Enh_GE_DP10G", "AQ2_GE_DP10G");
		pchrNameChanges.put("AQ2_HF_Enh_GE_DP10M", "AQ2_GE_DP10M");
		pchrNameChanges.put("AQ2_HF_Enh_GE_DP10SM", "AQ2_GE_DP10SM");
	
		pchrNameChanges.put("AQS4_SF_Std_GE_DP10G", "iG4_300_DP10G");
		pchrNameChanges.put("AQS4_SF_Std_GE_DP10M", "iG4_300_DP10M");
		pchrNameChanges.put("AQS4_SF_Std_GE_DP10SM", "iG4_300_DP10SM");
	
		pchrNameChanges.put("AQ4_HFS_Enh_GE_DP10G", "iG4_600_DP10G");
		pchrNameChanges.put("AQ4_HFS_Enh_GE_DP10M", "iG4_600_DP10M");
		pchrNameChanges.put("AQ4_HFS_Enh_GE_DP10SM", "iG4_600_DP10SM");
	
		pchrNameChanges.put("AQS2_SF_Std_GE_DP10G", "iG2_300_DP10G");
		pchrNameChanges.put("AQS2_SF_Std_GE_DP10M", "iG2_300_DP10M");
		pchrNameChanges.put("AQS2_SF_Std_GE_DP10SM", "iG2_300_DP10SM");
	
		pchrNameChanges.put("AQ2_HFS_Enh_GE_DP10G", "iG2_600_DP10G");
		pchrNameChanges.put("AQ2_HFS_Enh_GE_DP10M", "iG2_600_DP10M");
		pchrNameChanges.put("AQ2_HFS_Enh_GE_DP10SM", "iG2_600_DP10SM");
	}
	
	/**
	 * Example: "AQS4-SF-Std-GE" becomes "iG4_300", while "AQ4" is not a key and comes back as is.
	 * A null name throws NullPointerException from Hashtable.containsKey.
	 */
	public static String checkForModeNameChange(String currentMode) {
		if (modeNameChanges == null) {
			initModeTable();
		}
		
		if (modeNameChanges.containsKey(currentMode)) {
			return (String)modeNameChanges.get(currentMode);
		}
		
		return currentMode;
	}
	
	/**
	 * Follows the same pattern as the mode check; for example, "AQ2_HF_Enh_DP10M" becomes
	 * "AQ2_DP10M".
	 */
	public static String checkForPchrNameChange(String currentPchrName) {
		if (pchrNameChanges == null) {
			initPchrTable();
		}
		
		if (pchrNameChanges.containsKey(currentPchrName)) {
			return (String)pchrNameChanges.get(currentPchrName);
		}
		
		return currentPchrName;
	}
}
