package com.gardarix.itech.pt.io;

import static org.junit.Assert.assertEquals;

import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.db.DatabaseClient;
import com.gardarix.itech.pt.rmi.client.PrinterModelClient;
import com.gardarix.itech.pt.server.ServerStartTest;

import java.io.File;

import org.junit.Test;

public class FileContextTest {

	@Test
	public void sampleOutputTypeCharacterizationIsFoundForItsPrinter() throws Exception {
		ServerStartTest.startServer();
		// The row of the colour manager's printer table, whose keys the calibrate output type and
		// add profile wizards hand the server to find the characterization of the output type.
		DataSet printer = DatabaseClient.getServerInstance().getColorSetInstances("Proofer1");

		// The row's keys are passed in this order: printer type, colour set, printer instance,
		// colour set instance, then the pchr file.
		String path = PrinterModelClient.getServerPrinterModel().findPrinterPath(
				(String) printer.getFirst("printer_type_key"), (String) printer.getFirst("color_set_key"),
				(String) printer.getFirst("printer_inst_key"), (String) printer.getFirst("color_set_inst_key"),
				(String) printer.getFirst("pchr_file"));

		// The printer type's own file, found for every printer of the type.
		assertEquals(new File("../data/Printers/Classes/DCC_7900/GLOSS/GLOSS.pchr").getCanonicalPath(),
				new File(path).getCanonicalPath());
	}
}
