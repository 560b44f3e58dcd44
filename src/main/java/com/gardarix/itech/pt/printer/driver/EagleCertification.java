/*
 * Keeps a bounded history of colour-certification results for each printer and colour set, stored
 * as "eagleCert" groups in a props file under the printer instances path. addEagleCertification
 * reads the existing history through getEagleCertifications, appends a record built from a job and
 * its Certification, drops the oldest records beyond the limit and rewrites the file. Each record
 * holds the job name and type, the print time in seconds, the average delta E, a pass flag and an
 * annotation. The no-argument getters pass a null default to the underlying lookups.
 */
package com.gardarix.itech.pt.printer.driver;

import com.gardarix.itech.pt.certify.Certification;
import com.gardarix.itech.pt.io.NameValueGroup;
import com.gardarix.itech.pt.io.NameValueStreamData;
import com.gardarix.itech.pt.io.NameValueUtil;
import com.gardarix.itech.pt.io.job.Job;
import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.props.ServerProps;
import com.gardarix.itech.pt.text.PtFormatter;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EagleCertification extends NameValueGroup {
	private static final String EAGLE_CERTIFICATION_PROPS = "EagleCertifications.props";
	/**
	 * Once the list grows past this cap, records are removed from the front, so the oldest go
	 * first. For example, with 50 stored and one added, index 0 is dropped and 50 remain.
	 */
	private static final int MAX_EAGLE_CERTIFICATIONS = 50;

	public EagleCertification(NameValueGroup pGroup) {
		super(pGroup);
	}

	private EagleCertification(Job pJob, Certification pCertification) {
		setJobName(pJob.getJobName());
		setJobType(pJob.getJobType());
		// The print time is stored as whole seconds since the epoch, cast to int. The dialog
		// multiplies it by 1000 to rebuild a Date.
		setPrintDate((int) (System.currentTimeMillis() / 1000));
		setAverageDeltaE(pCertification.getAverageDeltaE());
		setCertificationPassed(pCertification.passes());
		setAnnotation(pCertification.toAnnotationString());
	}

	public static void addEagleCertification(Job pJob, Certification pCertification) throws IOException {
		// The printer user name and the colour set form the directory path, so history is kept per
		// job's first printer only. This requires getPrinters() to be non-empty.
		com.gardarix.itech.pt.io.job.Printer printer = (com.gardarix.itech.pt.io.job.Printer) pJob.getPrinters().get(0);
		String printerID = printer.getUserName("");
		String colorSet = pJob.getPrintSpecification().getColorSet("");
		List certs = getEagleCertifications(printerID, colorSet);
		certs.add(new EagleCertification(pJob, pCertification));
		while (certs.size() > MAX_EAGLE_CERTIFICATIONS) {
			certs.remove(0);
		}
		String path = FileUtilities.getNormalizedPath(
			ServerProps.PrinterInstancesPath + "/" + printerID + "/" + colorSet, 
			EAGLE_CERTIFICATION_PROPS
		);
		NameValueGroup group = new NameValueGroup();
		group.setGroupList("eagleCert", certs);
		// The whole list is rewritten on every call rather than appended to, so the file holds the
		// trimmed history each time.
		NameValueUtil.write(new NameValueStreamData("", "", group.toList()), new FileWriter(path));
	}

	public String getAnnotation() {
		return getAnnotation(null);
	}

	public String getAnnotation(String pDefault) {
		return getStringValue("annotation", pDefault);
	}

	public double getAverageDeltaE() {
		return getAverageDeltaE(null);
	}

	public double getAverageDeltaE(Double pDefault) {
		return getDoubleValue("avgDeltaE", pDefault);
	}

	public boolean getCertificationPassed() {
		return getCertificationPassed(null);
	}

	public boolean getCertificationPassed(Boolean pDefault) {
		return getBoolValue("certPassed", pDefault);
	}

	public static List getEagleCertifications(String pPrinterID, String pColorSet) throws IOException {
		String path = FileUtilities.getNormalizedPath(
			ServerProps.PrinterInstancesPath + "/" + pPrinterID + "/" + pColorSet, 
			EAGLE_CERTIFICATION_PROPS
		);
		// A missing file yields an empty list, so the first certification for a printer and colour
		// set starts a new history.
		if (new File(path).exists()) {
			NameValueStreamData data = NameValueUtil.read(new FileReader(path));
			NameValueGroup allGroup = new NameValueGroup("", data.getNameValueList());
			List certGroups = allGroup.getGroupList("eagleCert");
			List certs = new ArrayList(certGroups.size());
			Iterator itr = certGroups.iterator();
			while (itr.hasNext()) {
				certs.add(new EagleCertification((NameValueGroup) itr.next()));
			}
			return certs;
		}
		return new ArrayList(1);
	}

	public String getJobName() {
		return getJobName(null);
	}

	public String getJobName(String pDefault) {
		return getStringValue("jobName", pDefault);
	}

	public String getJobType() {
		return getJobType(null);
	}

	public String getJobType(String pDefault) {
		return getStringValue("jobType", pDefault);
	}

	public int getPrintDate() {
		return getPrintDate(null);
	}

	public int getPrintDate(Integer pDefault) {
		return getIntValue("printDate", pDefault);
	}

	public void setAnnotation(String pValue) {
		setStringValue("annotation", pValue);
	}

	public void setAverageDeltaE(double pValue) {
		// The value is stored as text produced by PtFormatter and read back through
		// getDoubleValue. The precision kept is whatever formatDouble writes.
		setStringValue("avgDeltaE", PtFormatter.formatDouble(pValue));
	}

	public void setCertificationPassed(boolean pValue) {
		setBoolValue("certPassed", pValue);
	}

	public void setJobName(String pValue) {
		setStringValue("jobName", pValue);
	}

	public void setJobType(String pValue) {
		setStringValue("jobType", pValue);
	}

	public void setPrintDate(int pValue) {
		setIntValue("printDate", pValue);
	}
}
