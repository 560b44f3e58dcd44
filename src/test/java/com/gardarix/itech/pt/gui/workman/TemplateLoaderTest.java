/*
 * Builds a two-frame layout on one media and records its frames in a template. It then loads the
 * template onto a second media that already holds a preview. Loading leaves two previews, so the
 * preview already there is not kept beside them. The loaded previews have no image, keep the saved
 * positions and bounding method, and hold frame objects apart from the template's own.
 */
package com.gardarix.itech.pt.gui.workman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import com.gardarix.itech.pt.gui.util.JobMediaSize;
import com.gardarix.itech.pt.gui.util.Size2D;
import com.gardarix.itech.pt.templates.Frame;
import com.gardarix.itech.pt.templates.Template;
import com.gardarix.itech.pt.util.PropertyManager;

import java.awt.geom.Point2D;

import javax.swing.JPanel;

import org.junit.Test;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

public class TemplateLoaderTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Each media gets an owner panel, a 40 x 20 cm size and a 400 x 200 pixel size, which is 10
	 * pixels per cm.
	 */
	private Media createMedia() {
		Media media = new Media(new JobMediaSize());
		media.setOwnerPanel(new JPanel());
		media.setMediaSizeCM(new Size2D(40, 20));
		media.setSize(400, 200);
		return media;
	}

	@Test
	public void aSavedLayoutIsLoadedAsEmptyFramesInTheSamePlaces() throws Exception {
		PropertyManager.setInstance("workman.props", folder.getRoot().getPath() + "/");
		// A template holds the frames of a layout, as SaveTemplateAction saves them.
		Media designer = createMedia();
		Template template = new Template("two up");
		for (int i = 0; i < 2; i++) {
			Preview preview = PreviewFactory.getInstance("photo.tif", designer, new Frame(10, 8, Frame.CROP), null);
			// The frames go to x 2 and 17 cm (2 + 15 * i), both 3 cm down. The frame taken from
			// each preview after addPreview carries that location.
			preview.setImageLocation(new Point2D.Double(2 + 15 * i, 3));
			designer.addPreview(preview);
			template.addFrame(preview.getFrame());
		}

		Media media = createMedia();
		// A preview already on the target media. The count of two after loading shows it is not
		// kept alongside the template's frames.
		media.addPreview(PreviewFactory.getInstance(null, media, new Frame(5, 5, Frame.FIT), null));
		TemplateLoader.load(template, media);

		assertEquals(2, media.getPreviews().size());
		Preview second = (Preview) media.getPreviews().get(1);
		// The second frame keeps its saved x of 17 cm and its bounding method, but holds no image.
		assertEquals(17.0, second.getImageLocation().getX(), 1e-9);
		assertEquals(Frame.CROP, second.getFrame().getBoundingMethod());
		assertEquals(true, second.isPreviewEmpty());
		// The loaded frames are copies: moving one leaves the template as it was.
		assertNotSame(template.getFrame(1), second.getFrame());
		second.setImageLocation(new Point2D.Double(30, 3));
		assertEquals(17.0, template.getFrame(1).getX(), 1e-9);
	}
}
