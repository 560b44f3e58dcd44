package com.gardarix.itech.pt.io.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.gardarix.itech.pt.certify.Certification;
import com.gardarix.itech.pt.certify.CertificationFactory;
import com.gardarix.itech.pt.io.Clb;
import com.gardarix.itech.pt.io.ClbReader;
import com.gardarix.itech.pt.io.job.Image;
import com.gardarix.itech.pt.io.job.Job;
import com.gardarix.itech.pt.io.job.JobUtil;
import com.gardarix.itech.pt.props.ServerProps;

import java.awt.print.PageFormat;
import java.io.File;
import java.io.FileWriter;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CertificationReportTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void certificationReportShowsTheJobImageAndResultItIsHanded() throws Exception {
		// The path is relative to the working folder. The "Standard" method is read from there.
		ServerProps.DataPath = "../data/Data";
		// The Standard method of the data files: max delta E <= 5, average <= 2. Patch 1 is off by
		// delta E 5, patch 2 matches, so the maximum passes and the average (2.5) fails.
		Certification cert = CertificationFactory.getCertification("Standard");
		// Patch 1: sqrt(3 * 3 + 4 * 4) = 5. Patch 2 is 0. Average (5 + 0) / 2 = 2.5 is over 2.0,
		// while max 5 meets <= 5.
		cert.passes(clb("references.clb", "1 50 0 0\n2 60 10 10\n"), clb("readings.clb", "1 50 3 4\n2 60 10 10\n"));
		Job job = JobUtil.createDefaultPrintJob();
		job.setJobName("Proof 12");
		Image image = new Image();
		// The angle brackets must come out escaped as &lt; and &gt; in the HTML.
		image.setFileName("poster<1>.tif");
		image.setMatchUserName("Gloss");
		// What VerifyCertificationPane and the driver's auto verification hand the report.
		Map data = new HashMap();
		data.put("job", job);
		data.put("image", image);
		data.put("certification", cert);

		// The name the auto verification table offers and the driver looks the report up by.
		assertEquals(Collections.singletonList("Certification Report"),
			ReportTemplate.getReportNames("CertificationReport"));
		Report report = ReportTemplate.getReport("CertificationReport", "Certification Report", data);
		String text = report.getText();
		assertTrue(text, text.contains("Proof 12"));
		assertTrue(text, text.contains("poster&lt;1&gt;.tif"));
		assertTrue(text, text.contains("Gloss"));
		assertTrue(text, text.contains("FAILED"));
		assertTrue(text, text.contains("<li>Max \u2206E (5) &lt;= 5.0</li>"));
		assertTrue(text, text.contains("<font color=\"red\">Average \u2206E (2.5) &lt;= 2.0</font>"));
		// Every reference resolved: Velocity leaves an unresolved one as written.
		assertFalse(text, text.contains("$"));
		// The report fits on one page.
		assertEquals(1, report.paintToImages(new PageFormat()).length);

		// Without a certification the report is not complete and is not handed out.
		data.remove("certification");
		assertNull(ReportTemplate.getReport("CertificationReport", "Certification Report", data));
	}

	private Clb clb(String name, String rows) throws Exception {
		// newFile fails if the name already exists, so each name can be used only once per test.
		File file = folder.newFile(name);
		FileWriter w = new FileWriter(file);
		// The readings are Lab columns, which the certification compares patch by patch.
		w.write("DUP_TAB\nORIGINATOR \"test\"\nBEGIN_DATA_FORMAT\nSAMPLE_ID LAB_L LAB_A LAB_B\n"
			+ "END_DATA_FORMAT\nBEGIN_DATA\n" + rows + "END_DATA\n");
		w.close();
		return ClbReader.readClb(file.getPath());
	}
}
