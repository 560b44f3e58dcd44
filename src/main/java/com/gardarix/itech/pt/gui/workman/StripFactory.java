package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.gui.util.Images;
import com.gardarix.itech.pt.gui.util.Size2D;
import com.gardarix.itech.pt.gui.util.Strips;
import com.gardarix.itech.pt.gui.widget.ImageLabelSettingsEditor;
import com.gardarix.itech.pt.io.job.PrintSpecification;
import com.gardarix.itech.pt.props.ServerProps;
import com.gardarix.itech.pt.rmi.client.PrinterModelClient;
import com.gardarix.itech.pt.templates.Frame;
import com.gardarix.itech.pt.util.ControlStripChooser;
import com.gardarix.itech.pt.util.ImageStripChooser;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Iterator;
import java.util.List;

/**
 * Creates the strips shown on the layout canvas: the control strip of the media, and the image
 * label, image strip and custom strips of a preview. Strip images and sizes are read from the
 * server; the image label is drawn from the enabled label fields.
 */
public class StripFactory
{
	/**
	 * The height (in cm) of a printed annotation line.
	 */
	private static final double ANNOTATION_HEIGHT_CM = 0.2;

	private static final String LABEL_FIELDS_PREFIX = "ImageLabelFields";

	/**
	 * Only static factories; no instances.
	 */
	private StripFactory()
	{
	}

	/**
	 * Builds the control strip for the printer type. A control strip already on the media keeps
	 * its place, so updating the strips does not move it back to the origin. Its plates are read
	 * from the strip's info in the standard strips' folder, as those of an image pool image.
	 */
	public static ControlStrip getControlStripInstance(String jobType, Media media) throws Exception
	{
		String name = ControlStripChooser.getControlStripName(null, jobType);
		Image image = PrinterModelClient.getServerPrinterModel().getStripPreview(name).getImage();
		Size2D size = Strips.getSize(name, false);
		Frame frame = new Frame(size.getWidth(), size.getHeight(), Frame.FIT);
		// Only the position is kept; the size always comes from the strip's own size.
		if (media.getControlStrip() != null)
		{
			frame.setX(media.getControlStrip().getFrame().getX());
			frame.setY(media.getControlStrip().getFrame().getY());
		}
		ControlStrip strip = new ControlStrip(image, name, frame, media);
		strip.setPlates(Images.getPlatesFrom(name, ServerProps.ImageStandardPath));
		return strip;
	}

	/**
	 * Builds a custom strip, enabled while the custom strip control is on.
	 */
	static ImageStrip getCustomStripInstance(String name, Media media) throws Exception
	{
		Image image = PrinterModelClient.getServerPrinterModel().getCustomStripPreview(name).getImage();
		return new ImageStrip(image, name, Strips.getSize(name, true), media, CustomStripControl.isCustomStripControlEnabled());
	}

	/**
	 * Builds the image label: one line of the enabled label fields, ANNOTATION_HEIGHT_CM high and
	 * as wide as the text at that height. It is enabled while the image label control is on.
	 */
	public static Annotation getImageLabelInstance(Media media)
	{
		List fields = ImageLabelSettingsEditor.getEnabledKeysList(LABEL_FIELDS_PREFIX, ImageLabelFields.getLayoutImageLabelFields());
		StringBuffer text = new StringBuffer();
		for (Iterator i = fields.iterator(); i.hasNext();)
		{
			text.append(i.next());
			if (i.hasNext())
				text.append(" | ");
		}
		String customText = ImageLabelSettingsEditor.getCustomText(LABEL_FIELDS_PREFIX);
		// The custom text comes after the fields with the same separator, e.g. "A | B | note";
		// with no fields it stands alone.
		if (!customText.equals(""))
			text.append(text.length() > 0 ? " | " : "").append(customText);
		// With no fields and no custom text the label still has a text to draw.
		if (text.length() == 0)
			text.append("Image Label");

		// The label is measured in pixels first; e.g. a 104 x 15 pixel render gives 0.2 * 104 /
		// 15, about 1.39 cm wide.
		BufferedImage image = renderLabel(text.toString());
		// The width keeps the rendered text's proportions at the label height.
		double widthCM = ANNOTATION_HEIGHT_CM * image.getWidth() / image.getHeight();
		return new Annotation(image, "Image Label", new Size2D(widthCM, ANNOTATION_HEIGHT_CM), media,
			ImageLabelControl.isImageLabelControlEnabled(),
			ImageLabelSettingsEditor.getIsLargeAnnotation(LABEL_FIELDS_PREFIX));
	}

	/**
	 * Builds the image strip chosen for the printer type of the current job, enabled while the
	 * image strip control is on.
	 */
	static ImageStrip getImageStripInstance(Media media) throws Exception
	{
		PrintSpecification ps = JobConfiguration.getJob().getPrintSpecification();
		// Without a print specification the printer type is empty.
		String printerType = (ps == null) ? "" : ps.getPrinterType("");
		String name = ImageStripChooser.getImageStripName(null, printerType, false, false, false);
		Image image = PrinterModelClient.getServerPrinterModel().getStripPreview(name).getImage();
		return new ImageStrip(image, name, Strips.getSize(name, false), media, ImageStripControl.isImageStripControlEnabled());
	}

	/**
	 * Draws the text in black on white, sized to the text.
	 */
	private static BufferedImage renderLabel(String text)
	{
		// A 1 x 1 scratch image only gives the font metrics, since the real image's size depends
		// on them.
		Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
		FontMetrics metrics = g.getFontMetrics();
		// Two pixels of padding on each side (the text starts at x = 2); at least 1 because a
		// BufferedImage needs a positive width.
		int width = Math.max(1, metrics.stringWidth(text) + 4);
		int height = metrics.getHeight();
		g.dispose();

		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, width, height);
		g.setColor(Color.BLACK);
		// The baseline sits at the ascent, so the top of the text is at the image's top row.
		g.drawString(text, 2, metrics.getAscent());
		g.dispose();
		return image;
	}
}
