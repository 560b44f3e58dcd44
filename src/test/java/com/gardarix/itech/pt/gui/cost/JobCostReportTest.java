package com.gardarix.itech.pt.gui.cost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gardarix.itech.pt.io.job.Job;
import com.gardarix.itech.pt.io.job.JobUtil;
import com.gardarix.itech.pt.io.reports.Report;
import com.gardarix.itech.pt.io.reports.ReportTemplate;
import com.gardarix.itech.pt.props.ServerProps;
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
		ServerProps.DataPath = "../data/Data";
		// A printer type's cost settings and the drop counts the printer left for the job, read as
		// the server reads them. Cyan: 4 mL at 100 per litre; Black: 10 mL at 120 per litre, times 1.5.
		InkCostLibrary inkCost = InkCostLibrary.readFile(file("DCC_7900.cost",
			"currency = EUR\ninkMeasureUnit = Litre\nmediaMeasureUnit = Centimeters\n"
			+ "ink[0].type = Cyan\nink[0].unitPrice = 100\nink[0].dropSizePL = 4\nink[0].factor = 1\n"
			+ "ink[1].type = Black\nink[1].unitPrice = 120\nink[1].dropSizePL = 5\nink[1].factor = 1.5\n"));
		DropCountStatistics drops = DropCountStatistics.readFile(file("stats",
			"inkStatistics[0].type = Cyan\ninkStatistics[0].dropCount = 1000000000\n"
			+ "inkStatistics[1].type = Black\ninkStatistics[1].dropCount = 2000000000\n"));
		Job job = JobUtil.createDefaultPrintJob();
		job.setJobName("Banner <7>");
		job.setWorkID(42);

		// What CostStats holds: the ink costs, and the media figures of an 80 x 120 cm page on a
		// 5000 cm roll at 50 with a 10 cm wasted edge.
		Map cost = CostCalculator.doInkCalculation(inkCost, drops);
		double usedMediaCost = CostCalculator.doRollFedMediaCostCalculation(5000, 50, 120, 10);
		HashMap mediaData = new HashMap();
		mediaData.put(PrintCostPanel.CostStats.MEDIA_PRICE_KEY, new Double(50));
		mediaData.put(PrintCostPanel.CostStats.MEDIA_WIDTH_KEY, new Double(100));
		mediaData.put(PrintCostPanel.CostStats.MEDIA_HEIGHT_KEY, new Double(5000));
		mediaData.put(PrintCostPanel.CostStats.MEDIA_WASTED_HEIGHT_KEY, new Double(10));
		mediaData.put(PrintCostPanel.CostStats.PAGE_FILE_HEIGHT, new Double(120));
		mediaData.put(PrintCostPanel.CostStats.PAGE_FILE_WIDTH, new Double(80));
		mediaData.put(PrintCostPanel.CostStats.USED_MEDIA_COST, new Double(usedMediaCost));
		mediaData.put(PrintCostPanel.CostStats.TOTAL_PRINT_COST,
			new Double(usedMediaCost + ((Double) cost.get("Total")).doubleValue()));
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
		units.put("elapsedPrintTime", CostCalculator.calculateElapsedPrintTime("1000", "4725"));
		data.put("units", units);

		List reports = ReportTemplate.getReports("JobCostReport", data);
		assertEquals(1, reports.size());
		Report report = (Report) reports.get(0);
		assertEquals("Job Cost Report", report.toString());
		assertTrue(report.isComplete());
		String text = report.getText();
		assertTrue(text, text.contains("<td>Banner &lt;7&gt;</td>"));
		assertTrue(text, text.contains("<td>42</td>"));
		assertTrue(text, text.contains("1 hr 2 min 5 sec"));
		assertTrue(text, text.contains("Unit price (\u20ac/L)"));
		assertTrue(text, text.contains("<td>Cyan</td><td>100.00</td><td>4.00</td><td>1.00</td><td>0.40</td>"));
		assertTrue(text, text.contains("<td>Black</td><td>120.00</td><td>5.00</td><td>1.50</td><td>1.80</td>"));
		assertTrue(text, text.contains("<b>2.20</b>"));
		assertTrue(text, text.contains("100.00 x 5000.00 cm"));
		assertTrue(text, text.contains("80.00 x 120.00 cm"));
		assertTrue(text, text.contains("9600.00 cm&sup2;"));
		assertTrue(text, text.contains("\u20ac 1.40"));
		assertTrue(text, text.contains("Total print cost: \u20ac 3.60"));
		// Every reference resolved: Velocity leaves an unresolved one as written.
		assertFalse(text, text.contains("$"));
		assertEquals(1, report.paintToImages(new PageFormat()).length);
	}

	private String file(String name, String lines) throws Exception {
		File file = folder.newFile(name);
		FileWriter w = new FileWriter(file);
		w.write("#!NV1.0\n" + lines);
		w.close();
		return file.getPath();
	}
}
