package com.gardarix.itech.pt.gui.widget;

import com.gardarix.itech.pt.gui.util.GuiUtil;
import com.gardarix.itech.pt.rmi.client.PrinterModelClient;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * Displays a preview of an image.
 */
public class ImagePreviewPanel extends JPanel {

	/**
	 * Shows a server image scaled down to fit the panel, either in colour or tinted with one
	 * colour.
	 */
	private String imagePath;
	private ImageIcon icon;
	private BufferedImage image;

	/**
	 * Creates a color model for the given Color
	 *
	 * @return A color model corresponding to the given color
	 */
    private static IndexColorModel getColorModel(Color color) {

        byte[] red = new byte[256];
        byte[] green = new byte[256];
        byte[] blue = new byte[256];
		byte[] alpha = new byte[256];

        // Index 0 maps to white and index 255 maps to the given colour, with a linear ramp
        // between. For example, for red (255,0,0) index 128 gives about (255,127,127).
        int redDelta = 255 - color.getRed();
        int greenDelta = 255 - color.getGreen();
        int blueDelta = 255 - color.getBlue();

        for (int i = 0; i < 256; i++) {
			double ratio = ((double)i / (double)255);
            red[i] = (byte)(255 - (redDelta * ratio));
            green[i] = (byte)(255 - (greenDelta * ratio));
            blue[i] = (byte)(255 - (blueDelta * ratio));
			// Every entry is fully opaque.
			alpha[i] = (byte)255;
        }

		return (new IndexColorModel(8, red.length, red, green, blue, alpha));
	}


	/**
	 * Gets the image dimension that should be displayed on the screen.
	 *
	 * @return Image dimension that can be displayed on the screen.
	 */
	private Dimension getImageDimension() {

		int panelWidth = getWidth();
		int panelHeight = getHeight();
		int imageWidth = image.getWidth();
		int imageHeight = image.getHeight();

		double x = 1.0, y = 1.0;
		// The image is only ever shrunk, never enlarged. The larger ratio keeps the aspect ratio,
		// so 800x400 in a 400x400 panel becomes 400x200.
		if (panelWidth < imageWidth) x = (double) imageWidth / panelWidth;
		if (panelHeight < imageHeight) y = (double) imageHeight / panelHeight;

		double scaleFactor = Math.max(x, y);
		return (new Dimension((int) (imageWidth / scaleFactor),
			(int) (imageHeight / scaleFactor)));
	}


	/**
	 * Gets the path for the image.
	 *
	 * @return Path for the image
	 */
	public String getImagePath() {

		return (imagePath);
	}


	/**
	 * Paints the image preview panel.
	 *
	 * @param gr Graphics object used for painting this component
	 */
	public void paintComponent(Graphics gr) {

		super.paintComponent(gr);

		// Both must be set. image keeps the last image it loaded even when imagePath is null.
		if ((imagePath != null) && (image != null)) {
			// Calculate how we should scale the image
			Dimension dimension = getImageDimension();
			gr.drawImage(image, 0, 0, dimension.width, dimension.height, this);
		}
	}


	/**
	 * Sets the image panel and displays the image.
	 *
	 * @param imagePath Path to the image that should be displayed
	 */
	public void setImagePath(String imagePath) {

		setImagePath(imagePath, null);
	}


	/**
	 * Sets the image panel and displays the image.
	 *
	 * @param imagePath Path to the image that should be displayed
	 * @param color Color to use for a monochrome (grayscale) image or null for
	 * an image in full color
	 */
	public void setImagePath(String imagePath, Color color) {

		// Save off the image path
		this.imagePath = imagePath;

		if (this.imagePath != null) {
			// Get the "image" from the server
			try {
				icon = PrinterModelClient.getServerPrinterModel().getImageIcon(
					this.imagePath);

				if (color == null) {
					image = new BufferedImage(icon.getIconWidth(),
						icon.getIconHeight(), BufferedImage.TYPE_INT_RGB);
				} else {
					// An indexed image with the ramp model maps the drawn pixels onto shades of
					// the given colour.
					image = new BufferedImage(icon.getIconWidth(),
						icon.getIconHeight(), BufferedImage.TYPE_BYTE_INDEXED,
						getColorModel(color));
				}
				image.getGraphics().drawImage(icon.getImage(), 0, 0, null);
			} catch (Exception exc) {
				GuiUtil.LOGGER.error(
					"Failed to get the image from the server: " + this.imagePath,
					exc);
			}
		}

		// Update the UI
		repaint();
	}
}
