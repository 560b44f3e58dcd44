package com.gardarix.itech.pt.gw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.gardarix.itech.pt.io.job.GatewayInfo;
import com.gardarix.itech.pt.io.job.Image;
import com.gardarix.itech.pt.io.job.Job;
import com.gardarix.itech.pt.io.job.JobUtil;
import com.gardarix.itech.pt.io.job.PageInfo;
import com.gardarix.itech.pt.io.job.PrintSpecification;
import com.gardarix.itech.pt.io.job.Printer;
import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.props.ServerProps;
import com.gardarix.itech.pt.server.ServerStartTest;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GatewayTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void printTemplateMakesAPrintGatewayThatTakesImagesFromItsFolder() throws Exception {
		useTemporaryFolders();

		Gateway gw = printGateway();

		assertTrue(gw instanceof PrintGateway);
		assertEquals("Proofs", gw.getName());
		assertEquals(new File(ServerProps.GatewayPath, "Proofs").getPath(), gw.getDirectory());
		assertTrue(new File(gw.getDirectory()).isDirectory());
		File ready = new File(gw.getDirectory(), ".ready");
		assertTrue(ready.isDirectory());

		// An image dropped into the gateway's folder is moved to .ready on the next pass, as the
		// gateway manager runs it.
		File image = new File(gw.getDirectory(), "proof1.png");
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", image);
		gw.manage();

		assertFalse(image.exists());
		assertTrue(new File(ready, "proof1.png").isFile());
	}

	@Test
	public void anOldTemplateWithAnUpperCaseExtensionIsRenamedNotDeleted() throws Exception {
		useTemporaryFolders();
		File old = new File(ServerProps.GatewayTemplatePath, "Proofs.PJB");
		Job.writeFile(JobUtil.createDefaultPrintJob(), old.getPath());

		List names = GatewayManager.getGatewayTemplateFileNames();

		assertEquals(1, names.size());
		assertTrue(new File(ServerProps.GatewayTemplatePath, (String) names.get(0)).isFile());
	}

	@Test
	public void aGatewayWhoseFolderIsRemovedIsStillManaged() throws Exception {
		useTemporaryFolders();
		Gateway gw = printGateway();

		// The folder goes away while the gateway manager runs, as when someone deletes it.
		FileUtilities.deleteDirectory(gw.getDirectory());
		gw.manage();

		// Once the folder is there again, an image dropped into it is taken as before.
		File ready = new File(gw.getDirectory(), ".ready");
		ready.mkdirs();
		File image = new File(gw.getDirectory(), "proof1.png");
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", image);
		gw.manage();

		assertTrue(new File(ready, "proof1.png").isFile());
	}

	@Test
	public void anImageWhoseJobCouldNotBeDispatchedIsTakenAgain() throws Exception {
		ServerStartTest.startServer();
		// The server's environment, with no folder for the local jobs, so no job can be dispatched.
		Properties paths = new Properties();
		FileInputStream in = new FileInputStream(System.getProperty("lax.nl.env.DCC_ENVIRONMENT"));
		paths.load(in);
		in.close();
		paths.setProperty("GatewayPath", folder.newFolder("gateways").getPath());
		paths.setProperty("LocalJobsPath", new File(folder.getRoot(), "jobs/local").getPath());
		File env = folder.newFile("environment.props");
		FileOutputStream out = new FileOutputStream(env);
		paths.store(out, null);
		out.close();
		System.setProperty("lax.nl.env.DCC_ENVIRONMENT", env.getPath());
		ServerProps.initializeProperties(InetAddress.getLocalHost().getHostName());

		// A print template for the sample printer that makes a job of each image, as the gateway
		// editor saves it.
		Job template = JobUtil.createDefaultPrintJob();
		List pages = template.getPageInfos();
		((PageInfo) pages.get(0)).setIsFlipLR(false);
		template.setPageInfos(pages);
		List printers = new ArrayList();
		Printer printer = new Printer();
		printer.setUserName("Proofer1");
		printers.add(printer);
		template.setPrinters(printers);
		PrintSpecification specification = template.getPrintSpecification();
		specification.setPrinterType("DCC_7900");
		specification.setColorSet("GLOSS");
		template.setPrintSpecification(specification);
		Image templateImage = new Image();
		templateImage.setFileName("template.tif");
		templateImage.setIsRotateCW(false);
		templateImage.setIsRotateCCW(false);
		List images = new ArrayList();
		images.add(templateImage);
		template.setImages(images);
		GatewayInfo info = template.getGatewayInfo();
		info.setStableSeconds(0);
		info.setNumImages(1);
		template.setGatewayInfo(info);
		String templateFile = new File(folder.getRoot(), "Proofs.pgw").getPath();
		Job.writeFile(template, templateFile);
		PrintGateway gw = (PrintGateway) Gateway.getGateway(templateFile);
		// An image in .ready with the info of its preview, as the gateway leaves it.
		File ready = new File(gw.getDirectory(), ".ready");
		new File(ready, "previews").mkdirs();
		write(new File(ready, "previews/proof1.png.info"), "XHighResPix = 120\nYHighResPix = 120\n"
				+ "XHighResPixPerCM = 12.0\nYHighResPixPerCM = 12.0\nPlateCount = 1\nPlate0 = PROCESS_K\n");
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", new File(ready, "proof1.png"));

		gw.manage();

		assertTrue(new File(ready, "proof1.png").isFile());
		// A later pass makes a job of the image again.
		Job job = gw.getJob();
		assertNotNull(job);
		assertEquals("proof1.png", ((Image) job.getImages().get(0)).getFileName());
	}

	/** The gateway of a print template as the gateway editor starts it, with a printer and no import path. */
	private static Gateway printGateway() throws Exception {
		Job template = JobUtil.createDefaultPrintJob();
		List printers = new ArrayList();
		Printer printer = new Printer();
		printer.setUserName("Printer1");
		printers.add(printer);
		template.setPrinters(printers);
		// Files count as stable at once, so one pass of the gateway takes them.
		GatewayInfo info = template.getGatewayInfo();
		info.setStableSeconds(0);
		template.setGatewayInfo(info);
		String templateFile = new File(ServerProps.GatewayTemplatePath, "Proofs.pgw").getPath();
		Job.writeFile(template, templateFile);
		return Gateway.getGateway(templateFile);
	}

	private void useTemporaryFolders() throws Exception {
		File data = folder.newFolder("data");
		write(new File(data, "settings.props"), "#!NV1.0\n");
		File env = folder.newFile("environment.props");
		write(env, "DataPath=" + data.getPath() + "\nGatewayPath=" + folder.newFolder("gateways").getPath()
				+ "\nGatewayTemplatePath=" + folder.newFolder("templates").getPath() + "\n");
		System.setProperty("lax.nl.env.DCC_ENVIRONMENT", env.getPath());
		ServerProps.initializeProperties("localhost");
	}

	private static void write(File file, String text) throws IOException {
		FileWriter writer = new FileWriter(file);
		writer.write(text);
		writer.close();
	}
}
