package com.gardarix.itech.pt.io.job;

import static org.junit.Assert.assertEquals;

import com.gardarix.itech.pt.db.DatabaseClient;
import com.gardarix.itech.pt.io.ImageInfo;
import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.props.ServerProps;
import com.gardarix.itech.pt.rmi.client.PrinterModelClient;
import com.gardarix.itech.pt.server.ServerStartTest;

import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The colour table the server loaded from the data folder has the info the measurement job reads
 * and the files the dispatcher stages when Calibrate Output Type prints it.
 */
public class ColorTableStagingTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void startServer() throws Exception {
		// The server is started once, before the test of the class.
		ServerStartTest.startServer();
	}

	@Test
	public void theSampleColorTableHasItsInfoAndPreviewsWhenStaged() throws Exception {
		// The first row of the server's colour table list.
		String imageFile = (String) DatabaseClient.getServerInstance().getColorTables().getValueAt(0, "image_file");

		// Read as MeasurementJob.getColorTableInfo reads it: 10 cm high, with the process plates.
		ImageInfo info = PrinterModelClient.getServerPrinterModel().getImageInfo(
				FileUtilities.getNormalizedPath(ServerProps.ColorPatchTablePath, imageFile));
		// High-res pixels divided by pixels per cm gives the height in centimeters: 10, within
		// 0.001.
		assertEquals(10.0, info.getYHighResPix(null) / info.getYHighResPixPerCM(null), 0.001);
		assertEquals(4, info.getPlateCount(null));
		assertEquals("PROCESS_C", info.getPlateName(0, null));
		assertEquals("PROCESS_K", info.getPlateName(3, null));

		// Found where the dispatcher looks when it stages the table, its preview and plate previews.
		Job job = JobUtil.createDefaultPrintJob();
		job.setDirectory(folder.getRoot().getPath());
		PrintSpecification specification = new PrintSpecification();
		specification.setPrinterType("DCC_7900");
		specification.setColorSet("GLOSS");
		job.setPrintSpecification(specification);
		// The dispatcher context is given no second argument and an empty list.
		JobDispatcherContext context = new JobDispatcherContext(job, null, new ArrayList());
		// These lookups are not compared to anything. The test passes when none of them throws.
		context.getImagePath(imageFile);
		context.getImagePreviewPath(imageFile + ".jpg");
		for (int i = 0; i < 4; i++) {
			// Plate previews are named "<image>plate<i>.jpg", for i from 0 to 3.
			context.getImagePreviewPath(imageFile + "plate" + i + ".jpg");
		}
	}
}
