/*
 * Wraps a name-value group as a record of five settings (certification, enabled, printer, report
 * and strip file), each read with a caller-supplied default and written under a fixed key. The two
 * static helpers convert between lists of raw groups and lists of these wrappers, so stored
 * settings can be loaded into this type and saved back.
 */
package com.gardarix.itech.pt.printer.driver;

import com.gardarix.itech.pt.io.NameValueGroup;
import com.gardarix.itech.pt.io.NameValueObject;

import java.util.ArrayList;
import java.util.List;

public class AutoVerification extends NameValueObject {
	public AutoVerification() {
	}

	public AutoVerification(NameValueGroup pGroup)  {
		super(pGroup);
	}

	public String getCertification(String pDefault) {
		return getStringValue("certification", pDefault);
	}

	public boolean getEnabled(Boolean pDefault) {
		return getBoolValue("enabled", pDefault);
	}

	public String getPrinter(String pDefault) {
		return getStringValue("printer", pDefault);
	}

	public String getReport(String pDefault) {
		return getStringValue("report", pDefault);
	}

	public String getStripFile(String pDefault) {
		return getStringValue("stripFile", pDefault);
	}

	public void setCertification(String pPrinter) {
		setStringValue("certification", pPrinter);
	}	

	public void setEnabled(boolean pEnabled) {
		setBoolValue("enabled", pEnabled);
	}

	public void setPrinter(String pPrinter) {
		setStringValue("printer", pPrinter);
	}

	public void setReport(String pPrinter) {
		setStringValue("report", pPrinter);
	}

	public void setStripFile(String pPrinter) {
		setStringValue("stripFile", pPrinter);
	}

	/**
	 * Each element must be a NameValueGroup or the cast throws ClassCastException. The result
	 * keeps the input order, and an empty input gives an empty list.
	 */
	public static List toAutoVerificationList(List pList) {
		List result = new ArrayList(pList.size());
		for (int i = 0; i < pList.size(); i++) {
			result.add(new AutoVerification((NameValueGroup) pList.get(i)));
		}
		return result;
	}

	/**
	 * Reverses toAutoVerificationList: each element must be an AutoVerification, and the result
	 * holds their groups in the same order.
	 */
	public static List toGroupList(List pList) {
		List result = new ArrayList(pList.size());
		for (int i = 0; i < pList.size(); i++) {
			AutoVerification autoVerification = (AutoVerification) pList.get(i);
			result.add(autoVerification.getGroup());
		}
		return result;
	}
}
