package com.gardarix.itech.pt.gui.widget.color;

import com.gardarix.itech.pt.util.Icon;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;

/**
 * The color gradient used in the color chooser.
 * 
 */
public class ColorGradient extends ColorSelector {

	/** The image to use for the gradient */
	private static final BufferedImage GRADIENT_IMAGE;

	/** The height for the component */
	private static final int GRADIENT_HEIGHT = 200;

	/** The width for the component */
	private static final int GRADIENT_WIDTH = 200;

	/** The current hue for the gradient */
	private Color hue = Color.BLACK;

	static {
		Image icon = Icon.getImage("ColorGradient.png");
		// The gradient is kept as 8-bit gray so each pixel value can later serve directly as an
		// index into a 256-entry palette.
		GRADIENT_IMAGE = new BufferedImage(GRADIENT_WIDTH, GRADIENT_HEIGHT,
				BufferedImage.TYPE_BYTE_GRAY);
		// The icon is drawn at its own size; any part of the 200x200 area it does not cover stays
		// 0, the first palette entry.
		GRADIENT_IMAGE.getGraphics().drawImage(icon, 0, 0, null);
	
	}

	/**
	 * Creates a new ColorGradient.
	 */
	public ColorGradient() {
		Dimension size = new Dimension(GRADIENT_WIDTH, GRADIENT_HEIGHT);
		this.setSize(size);
		this.setMaximumSize(size);
		this.setMinimumSize(size);
		this.setPreferredSize(size);
	}

	/**
	 * Sets the hue for the current gradient.
	 * 
	 * @param pHue
	 *            The intended hue to set to.
	 */
	public void setHue(Color pHue) {
		this.hue = pHue;

		// force paintComponent to get called.
		this.repaint();
	}

	/** {@inheritDoc} */
	@Override
	protected void paintComponent(Graphics g) {
		// A fresh indexed image is built each paint so the palette follows the current hue; the
		// gray samples are reused unchanged.
		BufferedImage colorGradient = new BufferedImage(GRADIENT_WIDTH,
				GRADIENT_HEIGHT, BufferedImage.TYPE_BYTE_INDEXED,
				ColorGradient.getColorModel(this.hue));
		// Copying raster data works because both images are 200x200 with one byte per pixel;
		// changing either size or type breaks this.
		colorGradient.setData(GRADIENT_IMAGE.getData());
		g.drawImage(colorGradient, 0, 0, this);
	}

	/**
	 * Gets the color model for the current color.
	 * 
	 * @param color
	 *            Color to get color model for.
	 * @return The color model for the given color.
	 */
	private static IndexColorModel getColorModel(final Color color){
		byte[] red = new byte[256], green = new byte[256], blue = new byte[256], alpha = new byte[256];
		// Distance of each channel from white, scaled across the palette below.
		int redColor = 255 - color.getRed();
		int greenColor = 255 - color.getGreen();
		int blueColor = 255 - color.getBlue();
		for(int i = 0; i < red.length; i++){
			// Index 0 maps to white (255) and index 255 to the hue itself; for red 200, index 128
			// gives 255 - 55*128/255, about 227.
			red[i] = (byte)(255 - (double)redColor*(i/255.0));
			green[i] = (byte)(255 - (double)greenColor*(i/255.0));
			blue[i] = (byte)(255 - (double)blueColor*(i/255.0));
			// Every entry is fully opaque.
			alpha[i] = (byte)255;
		}
		IndexColorModel cm = new IndexColorModel(8, red.length,
				red,green, blue, alpha);
		return cm;	
	}
}
