/*
 * Tests the server's printer model against real files in a temporary folder: the image pool,
 * printer type and instance files, drafts, tiling templates, image templates and the key methods.
 * Before each test, the static path settings of ServerProps are pointed at fresh folders and a new
 * model is built, so no test sees another test's files. Each test writes its inputs straight to
 * disk, calls the model, and checks what the model returns or leaves on disk.
 */
package com.gardarix.itech.pt.rmi.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gardarix.itech.pt.io.ImageInfo;
import com.gardarix.itech.pt.io.job.Crop;
import com.gardarix.itech.pt.io.job.Job;
import com.gardarix.itech.pt.io.job.JobUtil;
import com.gardarix.itech.pt.printer.PrinterProperties;
import com.gardarix.itech.pt.props.ServerProps;
import com.gardarix.itech.pt.templates.Draft;
import com.gardarix.itech.pt.templates.Frame;
import com.gardarix.itech.pt.templates.Template;
import com.gardarix.itech.pt.tiling.TilingTemplate;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PrinterModelImplementationTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private PrinterModelImplementation model;

	@Before
	public void setUp() throws Exception {
		// These settings are static, so they are set anew for each test and before the model is
		// built; the previews folder lies inside the pool.
		ServerProps.ImagePoolPath = folder.newFolder("pool").getPath();
		ServerProps.ImagePoolPreviewPath = folder.newFolder("pool", "previews").getPath();
		ServerProps.DraftsPath = folder.newFolder("drafts").getPath();
		ServerProps.TilingTemplatesPath = folder.newFolder("tiling").getPath();
		model = new PrinterModelImplementation();
	}

	@Test
	public void imagePoolListsItsImagesWithInfoAndPreviews() throws Exception {
		File pool = new File(ServerProps.ImagePoolPath);
		write(new File(pool, "a.tif"), "raster");
		write(new File(pool, ".hidden"), "");
		// The previews folder holds files named after the image plus .info, with key = value
		// lines, and plus .jpg.
		write(new File(pool, "previews/a.tif.info"), "PlateCount = 4\nXHighResPix = 400\n");
		ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "jpg", new File(pool, "previews/a.tif.jpg"));

		// Only a.tif is listed: the .hidden file and the previews folder inside the pool are left
		// out.
		assertArrayEquals(new String[] {"a.tif"}, model.getImagePoolFileList());
		ImageInfo info = model.getImagePoolInfo("a.tif");
		assertEquals(4, info.getPlateCount(new Integer(0)));
		assertEquals(400, info.getXHighResPix(new Integer(0)));
		assertEquals(40, model.getImagePoolPreview("a.tif").getIconWidth());
		// The 40 by 20 preview scaled to width 10 keeps its shape: 10 × 20 / 40 gives a height of
		// 5.
		ImageIcon thumbnail = model.getImagePoolThumbnail("a.tif", 10);
		assertEquals(10, thumbnail.getIconWidth());
		assertEquals(5, thumbnail.getIconHeight());
		// The pool list clears its preview with a null name.
		assertEquals(10, model.getImagePoolThumbnail(null, 10).getIconWidth());
	}

	@Test
	public void printerPropertiesWithoutANameAreTheTypesOwn() throws Exception {
		// setUp does not set this path, so the test points it at its own folder; the properties
		// file sits in a folder named after the type and carries the type's name.
		ServerProps.PrinterClassesPath = folder.newFolder("Classes").getPath();
		File type = folder.newFolder("Classes", "DCC_7900");
		write(new File(type, "DCC_7900.prp"), "#!NV1.0\nfileVersion = 1\nfileFormat = 1\nprinterType.key = DCC_7900\n"
				+ "printerType.allowedPhysicalInterface[0].name = TCP/IP\n");

		// The printer wizard reads the type's properties this way to list its interfaces.
		PrinterProperties properties = model.getPrinterProperties("DCC_7900", null, false);

		assertEquals("DCC_7900", properties.getPrinterType().getKey());
		assertEquals(1, properties.getPrinterType().getAllowedPhysicalInterfaces().size());
	}

	@Test
	public void printerFileIsDeletedOnlyInsideThePrinterDirectories() throws Exception {
		ServerProps.PrinterClassesPath = folder.newFolder("Classes").getPath();
		ServerProps.PrinterInstancesPath = folder.newFolder("Instances").getPath();
		File inside = new File(folder.newFolder("Instances", "Proofer1"), "old.tcf");
		File outside = new File(ServerProps.DraftsPath, "Monday.pjb");
		write(inside, "");
		write(outside, "");

		// The path found for instance Proofer1 leads to the file made under Instances, and that
		// file is deleted. A file in the drafts folder is refused and kept, as the two existence
		// checks confirm.
		assertTrue(model.deletePrinterFile(model.findPrinterPath("DCC_7900", null, "Proofer1", null, "old.tcf")));
		assertFalse(model.deletePrinterFile(outside.getPath()));
		assertFalse(inside.exists());
		assertTrue(outside.exists());
	}

	@Test
	public void draftsAreAddedListedReadBackAndRemoved() throws Exception {
		Job job = JobUtil.createDefaultPrintJob();
		job.setJobName("Poster");
		// The draft holds a default print job under the name Monday, and getDraft later finds it
		// by that name.
		Draft draft = new Draft("Monday", job);

		model.addDraft(draft);

		assertEquals(1, model.getDrafts().size());
		assertEquals(draft, model.getDrafts().get(0));
		assertEquals("Poster", model.getDraft("Monday").getJob().getJobName());
		assertTrue(model.removeDraft(draft));
		assertEquals(0, model.getDrafts().size());
		// A second removal of the same draft gives false, since nothing is left to remove.
		assertFalse(model.removeDraft(draft));
	}

	@Test
	public void tilingTemplatesAreAddedListedReadBackAndRemoved() throws Exception {
		TilingTemplate template = new TilingTemplate("Banner");
		template.getTilingInfo().setXEndMM(1200);
		List crops = new ArrayList();
		for (int i = 0; i < 2; i++) {
			Crop crop = new Crop();
			crop.setTileName("tile" + i);
			crop.setStartXMM(i * 600);
			crops.add(crop);
		}
		template.setCrops(crops);

		model.addTilingTemplate(template);

		assertEquals(1, model.getTilingTemplates().size());
		assertEquals(template, model.getTilingTemplates().get(0));
		// The zero delta makes these double comparisons exact; the two crops, tile0 at 0 mm and
		// tile1 at 600 mm, come back in the order they were set.
		assertEquals(1200, model.getTilingInfo("Banner").getXEndMM(), 0);
		List read = model.getCrops("Banner", ".txt");
		assertEquals(2, read.size());
		assertEquals("tile1", ((Crop) read.get(1)).getTileName());
		assertEquals(600, ((Crop) read.get(1)).getStartXMM(), 0);
		assertTrue(model.removeTilingTemplate(template));
		assertEquals(0, model.getTilingTemplates().size());
	}

	@Test
	public void savedImageTemplatesAreReadBack() throws Exception {
		// A saved template names the DTD beside the image templates folder, as data/Images/data
		// holds it for data/Images/Templates.
		File images = folder.newFolder("Images");
		ServerProps.ImageTemplatesPath = folder.newFolder("Images", "Templates").getPath();
		new File(images, "data").mkdir();
		// The DTD is copied from ../data relative to the working directory, so the test must run
		// from a folder that sits beside data.
		Files.copy(new File("../data/Images/data/ImageTemplate.dtd").toPath(),
				new File(images, "data/ImageTemplate.dtd").toPath());
		Template template = new Template("two up");
		Frame frame = new Frame(10, 8, Frame.CROP);
		frame.setRotationMethod(1);
		template.addFrame(frame);
		template.addFrame(new Frame(5, 4, Frame.FIT));

		model.addImageTemplate(template);

		// A second model reads the templates, so the result comes from the saved files and not
		// from anything the first model holds.
		List read = new PrinterModelImplementation().getImageTemplates();
		assertEquals(1, read.size());
		assertEquals("two up", ((Template) read.get(0)).getName());
		assertEquals(2, ((Template) read.get(0)).getFrameCount());
		// The first frame's rotation method of 1 survives the save and the read.
		assertEquals(1, ((Template) read.get(0)).getFrame(0).getRotationMethod());
	}

	@Test
	public void keyMethodsRefuseEveryKey() throws Exception {
		// Every key text is refused, and no software key option is listed.
		assertFalse(model.setSoftwareKey("0123-4567-89AB"));
		assertFalse(model.isKeyEnabled("CROMAPRINT"));
		assertEquals(0, model.getSoftwareKeyOptions().length);
		assertFalse(model.setScitexKey("0123-4567-89AB"));
	}

	private static void write(File file, String text) throws IOException {
		// Without an append flag the writer replaces any content; the parent folder must already
		// exist, which setUp or newFolder sees to.
		FileWriter writer = new FileWriter(file);
		writer.write(text);
		writer.close();
	}
}
