/*
 * Checks that a control strip made for a printer type is staged as a print image carrying its own
 * plates. The server is started once for the class. The test then sets up a media on a temporary
 * property folder, gets the strip from StripFactory, and stages it through ImageStager with an
 * empty image list and a default print job.
 */
package com.gardarix.itech.pt.gui.workman.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gardarix.itech.pt.gui.util.JobMediaSize;
import com.gardarix.itech.pt.gui.util.Size2D;
import com.gardarix.itech.pt.gui.workman.ControlStrip;
import com.gardarix.itech.pt.gui.workman.Media;
import com.gardarix.itech.pt.gui.workman.StripFactory;
import com.gardarix.itech.pt.io.job.Image;
import com.gardarix.itech.pt.io.job.JobUtil;
import com.gardarix.itech.pt.io.job.Plate;
import com.gardarix.itech.pt.printer.Printer;
import com.gardarix.itech.pt.server.ServerStartTest;
import com.gardarix.itech.pt.util.PropertyManager;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ControlStripStagingTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void startServer() throws Exception {
		ServerStartTest.startServer();
	}

	@Test
	public void theControlStripIsStagedWithThePlatesOfItsInfo() throws Exception {
		PropertyManager.setInstance("workman.props", folder.getRoot().getPath() + "/");
		// The same media setup as the other workman tests: 40 x 20 cm shown at 400 x 200 pixels,
		// with an owner panel.
		Media media = new Media(new JobMediaSize());
		media.setOwnerPanel(new JPanel());
		media.setMediaSizeCM(new Size2D(40, 20));
		media.setSize(400, 200);
		// The strip the media gets when the Control Strip box is on, for the sample printer type.
		ControlStrip strip = StripFactory.getControlStripInstance(Printer.DCC_7900, media);

		// Staged as the print action stages a layout; with no image in the list the control strip
		// is staged alone.
		List staged = ImageStager.stageImages(new ArrayList(), JobUtil.createDefaultPrintJob(), strip, false, false);

		// The strip comes back as the only image in the staged list.
		assertEquals(1, staged.size());
		Image image = (Image) staged.get(0);
		// The staged image names the strip's file and is flagged as a control strip.
		assertEquals("CS_CL.eps", image.getFileName());
		assertTrue(image.getIsControlStrip());
		List plates = image.getPlates();
		// Four plates, in the order of the strip's info, from PROCESS_C first to PROCESS_K last.
		assertEquals(4, plates.size());
		assertEquals("PROCESS_C", ((Plate) plates.get(0)).getColorName());
		assertEquals("PROCESS_K", ((Plate) plates.get(3)).getColorName());
	}
}
