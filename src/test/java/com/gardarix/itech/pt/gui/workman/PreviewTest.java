/*
 * Exercises previews placed on a media canvas. Frames are made through the preview factory,
 * positioned in centimeters and added to the media, and each preview's component mirrors that
 * place and size in pixels at the media's scale. The tests cover the order of added previews,
 * zooming, refusal of a frame lying wholly off the canvas, a clockwise turn run through the menu
 * action, and the image label that extends a preview downward. setUp gives the media an owner
 * panel, a size in centimeters and a pixel size before any preview is added.
 */
package com.gardarix.itech.pt.gui.workman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.gardarix.itech.pt.gui.util.JobMediaSize;
import com.gardarix.itech.pt.gui.util.Size2D;
import com.gardarix.itech.pt.gui.workman.action.RotateClockwiseAction;
import com.gardarix.itech.pt.templates.Frame;
import com.gardarix.itech.pt.util.PropertyManager;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

import javax.swing.JPanel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PreviewTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Rebuilt by setUp for each test, so previews from one test never reach another.
	 */
	private Media media;

	/**
	 * A 40 x 20 cm canvas shown 400 x 200 pixels, so 10 pixels to the centimeter.
	 */
	@Before
	public void setUp() {
		PropertyManager.setInstance("workman.props", folder.getRoot().getPath() + "/");
		media = new Media(new JobMediaSize());
		media.setOwnerPanel(new JPanel());
		media.setMediaSizeCM(new Size2D(40, 20));
		media.setSize(400, 200);
	}

	private Preview addFrame(double x, double y, double width, double height) throws Exception {
		// A null image name gives a preview holding only its frame. The location is set before
		// addPreview, which checks it against the canvas.
		Preview preview = PreviewFactory.getInstance(null, media, new Frame(width, height, Frame.FIT), null);
		preview.setImageLocation(new Point2D.Double(x, y));
		media.addPreview(preview);
		return preview;
	}

	@Test
	public void twoPreviewsAreLaidOnTheMediaWhereTheyWerePut() throws Exception {
		Preview first = addFrame(2, 3, 10, 5);
		Preview second = addFrame(20, 8, 6, 4);

		List previews = media.getPreviews();
		assertEquals(2, previews.size());
		assertSame(first, previews.get(0));
		assertSame(second, previews.get(1));
		// The location reads back in centimeters as set. The pixel checks follow from 10 pixels
		// per cm: 20 cm is 200 pixels, 8 cm is 80, and the 6 cm width is 60.
		assertEquals(20.0, ((Preview) previews.get(1)).getImageLocation().getX(), 1e-9);
		assertEquals(8.0, ((Preview) previews.get(1)).getImageLocation().getY(), 1e-9);
		// The component sits on the same spot in pixels.
		assertEquals(200, second.getX());
		assertEquals(80, second.getY());
		assertEquals(60, second.getWidth());

		// Zooming keeps the place in centimeters and moves the pixels with it.
		media.resize(2.0);
		// With factor 2 the scale becomes 20 pixels per cm, so 20 cm gives 400 pixels and the 6 cm
		// width gives 120.
		assertEquals(20.0, second.getImageLocation().getX(), 1e-9);
		assertEquals(400, second.getX());
		assertEquals(120, second.getWidth());
	}

	@Test
	public void aFrameEntirelyOffTheMediaIsRefused() throws Exception {
		// An x of 45 cm lies past the 40 cm canvas width, so the whole 5 cm frame is outside it.
		Preview preview = PreviewFactory.getInstance(null, media, new Frame(5, 5, Frame.FIT), null);
		preview.setImageLocation(new Point2D.Double(45, 2));
		try {
			media.addPreview(preview);
			fail("A frame off the media was added");
		} catch (PreviewOffMediaException expected) {
			// The refused preview is not left in the media's list.
			assertEquals(0, media.getPreviews().size());
		}
	}

	@Test
	public void turningAPreviewSwapsItsFrameAndImageSizesAndTurnsItsCrop() throws Exception {
		Preview preview = addFrame(1, 1, 10, 4);
		preview.setSubImageRectangle(new Rectangle2D.Double(1, 0.5, 3, 2));
		// The action works on the media's current preview, so that preview is set before the
		// action runs.
		media.setCurrentPreview(preview);

		RotateClockwiseAction rotate = new RotateClockwiseAction("Rotate", null, "Rotate", null);
		rotate.setMedia(media);
		rotate.actionPerformed(null);

		// After one clockwise turn the rotation method is 1 and the 10 x 4 frame is 4 wide. At 10
		// pixels per cm, the 4 cm width makes the component 40 pixels wide.
		assertEquals(1, preview.getFrame().getRotationMethod());
		assertEquals(4.0, preview.getFrame().getWidth(), 1e-9);
		assertEquals(10.0, preview.getImageSize().getHeight(), 1e-9);
		assertEquals(40, preview.getWidth());
		// The crop is turned with the frame and kept when the action puts the frame back.
		Rectangle2D crop = preview.getSubImageRectangle();
		// The 3 x 2 crop becomes 2 x 3.
		assertEquals(new Rectangle2D.Double(1.5, 1, 2, 3), crop);
	}

	@Test
	public void theImageLabelIsStackedBelowTheFrame() throws Exception {
		Preview preview = addFrame(1, 1, 10, 4);

		preview.updateImageLabelEnabledStatus(true);
		// With the label on, the strip area is 0.2 cm high. The label sits at y 5 cm, the frame's
		// top at 1 plus its 4 cm height. The component's height is the frame's 40 pixels plus the
		// label's.
		assertEquals(0.2, preview.getStripsBoundingSize().getHeight(), 1e-9);
		assertEquals(5.0, preview.getImageLabel().getStripLocation().getY(), 1e-9);
		assertEquals(40 + preview.getImageLabel().getHeight(), preview.getHeight());

		preview.updateImageLabelEnabledStatus(false);
		// Turning the label off removes the strip area and brings the height back to the frame's
		// 40 pixels.
		assertEquals(0.0, preview.getStripsBoundingSize().getHeight(), 1e-9);
		assertEquals(40, preview.getHeight());
	}
}
