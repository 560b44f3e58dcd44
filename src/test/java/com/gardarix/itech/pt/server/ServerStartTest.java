package com.gardarix.itech.pt.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gardarix.itech.pt.certify.CertificationFactory;
import com.gardarix.itech.pt.color.SpotColorOverride;
import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.db.Database;
import com.gardarix.itech.pt.db.DatabaseLoader;
import com.gardarix.itech.pt.db.sql.SqlDatabase;
import com.gardarix.itech.pt.gui.admin.EagleDriverPropsEditor;
import com.gardarix.itech.pt.gui.util.Images;
import com.gardarix.itech.pt.gui.util.Plates;
import com.gardarix.itech.pt.gw.GatewayManager;
import com.gardarix.itech.pt.io.job.Stager;
import com.gardarix.itech.pt.net.DatagramClient;
import com.gardarix.itech.pt.net.DatagramServer;
import com.gardarix.itech.pt.printer.PrinterProperties;
import com.gardarix.itech.pt.props.ServerProps;
import com.gardarix.itech.pt.rmi.client.DupontRemoteClient;
import com.gardarix.itech.pt.rmi.server.PrinterModel;
import com.gardarix.itech.pt.rmi.server.PrinterModelImplementation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starts the server as ServerManager.startCromaNet goes on behind the licence check, with the
 * environment and data folder of the repository (data/environment.props, or the file named by
 * DCC_ENVIRONMENT) and the database of scripts/create-database.sh, then reads the result back as
 * a client of this host does.
 */
public class ServerStartTest {

	/**
	 * Null until the first start in a run.
	 */
	private static String host;

	/**
	 * Also started by the tests that need a server. It is started once in a run; a later call
	 * only reads its environment again, which a test in between may have replaced.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		if (host != null) {
			// The environment is read again from the rewritten file, because a test in between may
			// have changed the properties.
			System.setProperty("lax.nl.env.DCC_ENVIRONMENT", "../data/run/environment.props");
			ServerProps.initializeProperties(host);
			return;
		}
		String environment = System.getenv("DCC_ENVIRONMENT");
		if (environment == null) {
			environment = "../data/environment.props";
		}
		// The folders of the environment in the repository are made first, as scripts/start.sh
		// does; the gateway manager needs them. Its paths relative to the execute path are made
		// absolute in data/run/environment.props, as on an installed system.
		Properties paths = new Properties();
		FileInputStream in = new FileInputStream(environment);
		paths.load(in);
		in.close();
		// Values starting with "." are made canonical; for example "./logs" under the working
		// folder becomes that folder's absolute path. Those whose key ends in "Path" are also
		// created as folders.
		for (Iterator i = paths.stringPropertyNames().iterator(); i.hasNext();) {
			String key = (String) i.next();
			File path = new File(paths.getProperty(key));
			if (paths.getProperty(key).startsWith(".")) {
				if (key.endsWith("Path")) {
					path.mkdirs();
				}
				paths.setProperty(key, path.getCanonicalPath());
			}
		}
		// The server reads the rewritten copy, named through the system property below.
		environment = "../data/run/environment.props";
		FileOutputStream out = new FileOutputStream(environment);
		paths.store(out, null);
		out.close();
		System.setProperty("lax.nl.env.DCC_ENVIRONMENT", environment);
		// The datagram server answers on the address of this host's name.
		System.setProperty("lax.nl.env.DCC_POLL_ADDRESS", InetAddress.getLocalHost().getHostAddress());
		// The host name is used for every registry lookup and to recognise this server in a poll.
		host = InetAddress.getLocalHost().getHostName();
		ServerManagerClient.getServerManagerClient(host);

		RegistryManager.startEventDispatcher();
		// The database is filled with all models and closed before the services start.
		SqlDatabase database = new SqlDatabase(false);
		Set models = new TreeSet();
		models.add("all");
		DatabaseLoader.loadFromFileSystem(database, new PrinterModelImplementation(), models);
		database.close();
		RegistryManager.startAllServices(true);
		GatewayManager.start();
		DatagramServer.start();
	}

	@Test
	public void clientReadsBackTheLoadedData() throws Exception {
		Database database = (Database) DupontRemoteClient.lookup(SqlDatabase.LOOKUPNAME, host);
		PrinterModel model = (PrinterModel) DupontRemoteClient.lookup("PrinterModel_RevisionA", host);

		DataSet printer = database.getColorSetInstances("Proofer1");
		// Exactly one row, for the one sample printer.
		assertEquals(1, printer.getRowCount());
		assertEquals("DCC_7900", printer.getValueAt(0, "printer_type_key"));
		assertEquals("GLOSS", printer.getValueAt(0, "color_set_inst_key"));
		assertEquals("Proofer 1", printer.getValueAt(0, "printer_inst_name"));

		PrinterProperties properties = model.getPrinterProperties("Proofer1", "GLOSS", true);
		assertEquals("Proofer 1", properties.getPrinterInstance().getPrinterAttribute().getName());
		assertEquals("DCC_7900", properties.getPrinterType().getKey());

		// A print gateway takes its resolution from the printer's settings.
		assertEquals("120.0",
				Stager.stageSettings(properties.getSettings()).getStringValue("workflowResolution", null));

		// The loader asks the host for spectros (none here) and the type of each ICC profile.
		assertEquals(Arrays.asList(new Object[] { "Eye-One (online)", "SpectroProofer" }),
				database.getSpectros().getColumn("spectro").getColumnData());
		DataSet profiles = database.getAllTchrs();
		int sample = profiles.getColumn("chr").getColumnData().indexOf("SampleRGB");
		assertEquals("RGB", profiles.getValueAt(sample, "chr_color_space"));

		DataSet spotColors = database.getSpotColors("Custom");
		assertEquals(Arrays.asList(new Object[] { "Sample Blue", "Sample Red" }),
				spotColors.getColumn("spot_color").getColumnData());
	}

	@Test
	public void spotColorOverrideIsAddedForOneMatch() throws Exception {
		Database database = (Database) DupontRemoteClient.lookup(SqlDatabase.LOOKUPNAME, host);
		// The sample printer's match, on its output profile.
		SpotColorOverride override = new SpotColorOverride(database.getSpotColors("Custom"), "Proofer1", "GLOSS",
				"Linear_GLOSS", "DCC_7900_GLOSS");
		// The count of 1 below assumes no override existed before. The finally block deletes this
		// one again, so that later runs still see exactly one.
		database.addSpotColorOverride(override);
		try {
			DataSet overrides = database.getSpotColorOverrides();
			assertEquals(1, overrides.getRowCount());
			assertEquals("Linear_GLOSS", overrides.getValueAt(0, "match"));
		} finally {
			database.deleteSpotColorOverride(override);
		}
	}

	@Test
	public void imagePoolImagesAreReadAtThePathsTheServerHandsOut() throws Exception {
		// The info file goes into the preview path the server uses, and it is deleted before the
		// assertion so that a failure leaves none behind.
		File info = new File(ServerProps.ImagePoolPreviewPath, "start-test.tif.info");
		FileWriter writer = new FileWriter(info);
		writer.write("PlateCount = 2\nPlate0 = Cyan\nPlate1 = Black\n");
		writer.close();
		Plates plates = Images.getPlates("start-test.tif");
		info.delete();
		assertEquals(2, plates.getPlateCount());
	}

	@Test
	public void bBlueSettingsOpenWithTheVerificationMethods() throws Exception {
		// The editor reads the driver settings, the verification methods and the report list.
		new EagleDriverPropsEditor(null).dispose();
		assertEquals(Arrays.asList(new Object[] { "Standard" }), CertificationFactory.getCertificationNames());
	}

	@Test
	public void pollFindsThisServer() throws Exception {
		boolean found = false;
		for (Iterator i = new DatagramClient().poll().getHosts().iterator(); i.hasNext();) {
			// Each polled host is listed as its name followed by " (".
			found |= ((String) i.next()).startsWith(host + " (");
		}
		assertTrue(found);
	}
}
