/*
 * Renders the JobCostReport template end to end. The test starts the server, loads the DCC_7900
 * cost settings through the RMI client, reads drop counts from a temporary name-value file, and
 * works out the ink and media costs with CostCalculator. It then builds the data map for the
 * report and checks the rendered HTML for the job fields, the elapsed time, the ink rows, the
 * media figures and the totals. It also checks that no template reference is left unresolved and
 * that the report paints to one page.
 */
package com.gardarix.itech.pt.gui.cost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gardarix.itech.pt.io.NameValueGroup;
import com.gardarix.itech.pt.io.job.Job;
import com.gardarix.itech.pt.io.job.JobUtil;
import com.gardarix.itech.pt.io.reports.Report;
import com.gardarix.itech.pt.io.reports.ReportTemplate;
import com.gardarix.itech.pt.rmi.client.PrinterModelClient;
import com.gardarix.itech.pt.server.ServerStartTest;
import com.gardarix.itech.pt.text.UnitsFormatter;

import java.awt.print.PageFormat;
import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JobCostReportTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void jobCostReportShowsTheCostDataThePreviewHandsIt() throws Exception {
		// The server must be running before getServerPrinterModel is asked for the cost settings.
		ServerStartTest.startServer();
		// The sample printer type's cost settings, as the cost dialog loads them, and the drop
		// counts the printer left for the job, read as the server reads them. Cyan: 4 mL at 200
		// per litre; Black: 8 mL at 180 per litre.
		InkCostLibrary inkCost = PrinterModelClient.getServerPrinterModel().getPrinterCostSettings("DCC_7900");
		// Magenta and Yellow have zero drops, so their rows must cost nothing.
		DropCountStatistics drops = DropCountStatistics.readFile(file("stats",
			"inkStatistics[0].type = Cyan\ninkStatistics[0].dropCount = 1000000000\n"
			+ "inkStatistics[1].type = Magenta\ninkStatistics[1].dropCount = 0\n"
			+ "inkStatistics[2].type = Yellow\ninkStatistics[2].dropCount = 0\n"
			+ "inkStatistics[3].type = Black\ninkStatistics[3].dropCount = 2000000000\n"));
		Job job = JobUtil.createDefaultPrintJob();
		job.setJobName("Banner <7>");
		job.setWorkID(42);

		// What CostStats holds: the ink costs, and the media figures of an 80 x 120 cm page on the
		// type's roll.
		Map cost = CostCalculator.doInkCalculation(inkCost, drops);
		NameValueGroup media = inkCost.getGroup("media");
		double price = media.getDoubleValue("unitPrice", null);
		double height = media.getDoubleValue("yHeight", null);
		double waste = media.getDoubleValue("yWasteWidth", null);
		// 120 is the page height in cm along the roll, the same height stored as PAGE_FILE_HEIGHT.
		double usedMediaCost = CostCalculator.doRollFedMediaCostCalculation(height, price, 120, waste);
		HashMap mediaData = new HashMap();
		mediaData.put(PrintCostPanel.CostStats.MEDIA_PRICE_KEY, new Double(price));
		mediaData.put(PrintCostPanel.CostStats.MEDIA_WIDTH_KEY, new Double(media.getDoubleValue("xWidth", null)));
		mediaData.put(PrintCostPanel.CostStats.MEDIA_HEIGHT_KEY, new Double(height));
		mediaData.put(PrintCostPanel.CostStats.MEDIA_WASTED_HEIGHT_KEY, new Double(waste));
		mediaData.put(PrintCostPanel.CostStats.PAGE_FILE_HEIGHT, new Double(120));
		mediaData.put(PrintCostPanel.CostStats.PAGE_FILE_WIDTH, new Double(80));
		mediaData.put(PrintCostPanel.CostStats.USED_MEDIA_COST, new Double(usedMediaCost));
		// The media cost plus the ink total: 6.89 + 2.24 = 9.13, as the last cost assertion
		// expects.
		mediaData.put(PrintCostPanel.CostStats.TOTAL_PRINT_COST,
			new Double(usedMediaCost + ((Double) cost.get("Total")).doubleValue()));
		// 120 x 80 = 9600, shown as 9600.00 cm² in the report.
		mediaData.put(PrintCostPanel.CostStats.COVERED_AREA, new Double(120 * 80));

		// What ReportPreviewDialog.setPrintCostData hands the reports.
		Map data = new HashMap();
		data.put("job", job.getGroup(""));
		data.put("cost", cost);
		data.put("inkData", inkCost.getInkList());
		data.put("mediaData", mediaData);
		HashMap units = new HashMap();
		units.put("inkUnit", UnitsFormatter.getAbbreviation(inkCost.getInkMeasureUnit()));
		units.put("mediaUnit", UnitsFormatter.getAbbreviation(inkCost.getMediaMeasureUnit()));
		units.put("currency", PriceFormat.getCurrencySymbol(inkCost.getCurrency()));
		// The span from 1000 to 4725 is 3725 seconds, which is 3600 + 120 + 5 and so appears as 1
		// hr 2 min 5 sec.
		units.put("elapsedPrintTime", CostCalculator.calculateElapsedPrintTime("1000", "4725"));
		data.put("units", units);

		List reports = ReportTemplate.getReports("JobCostReport", data);
		assertEquals(1, reports.size());
		Report report = (Report) reports.get(0);
		assertEquals("Job Cost Report", report.toString());
		assertTrue(report.isComplete());
		String text = report.getText();
		// The angle brackets in the job name must come out as HTML entities.
		assertTrue(text, text.contains("<td>Banner &lt;7&gt;</td>"));
		assertTrue(text, text.contains("<td>42</td>"));
		assertTrue(text, text.contains("1 hr 2 min 5 sec"));
		assertTrue(text, text.contains("Unit price ($/L)"));
		// Cyan costs 200 per litre x 0.004 L = 0.80 and Black costs 180 x 0.008 = 1.44, which add
		// up to the ink total of 2.24.
		assertTrue(text, text.contains("<td>Cyan</td><td>200.00</td><td>4.00</td><td>1.00</td><td>0.80</td>"));
		assertTrue(text, text.contains("<td>Yellow</td><td>200.00</td><td>4.00</td><td>1.00</td><td>0.00</td>"));
		assertTrue(text, text.contains("<td>Black</td><td>180.00</td><td>4.00</td><td>1.00</td><td>1.44</td>"));
		assertTrue(text, text.contains("<b>2.24</b>"));
		// The roll size comes from the media settings of the printer type, not from the page.
		assertTrue(text, text.contains("111.80 x 3048.00 cm"));
		assertTrue(text, text.contains("80.00 x 120.00 cm"));
		assertTrue(text, text.contains("9600.00 cm&sup2;"));
		assertTrue(text, text.contains("$ 6.89"));
		assertTrue(text, text.contains("Total print cost: $ 9.13"));
		// Every reference resolved: Velocity leaves an unresolved one as written.
		assertFalse(text, text.matches("(?s).*\\$[!{a-z].*"));
		// With a default PageFormat, the whole report fits on a single image.
		assertEquals(1, report.paintToImages(new PageFormat()).length);
	}

	/**
	 * The NV header line is written ahead of the given lines, and the path is returned so readFile
	 * can open the file.
	 */
	private String file(String name, String lines) throws Exception {
		File file = folder.newFile(name);
		FileWriter w = new FileWriter(file);
		w.write("#!NV1.0\n" + lines);
		w.close();
		return file.getPath();
	}
}
