package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.gui.util.Size2D;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

/** 
 * Paper is a JComponent representation of the printable portion of a print
 * medium.
 * 
 */

public class Paper extends JComponent {

	Size2D imageableArea;
	private Media media;

	/**
	 * Creates a new Paper object using the supplied Media as the metrics
	 * reference.
	 * 
	 * @param media
	 */
	public Paper(Media media) {
		this.media = media;
		this.imageableArea = new Size2D();
		setLayout(null);
	}

	/**
	 * @return This paper's imageable area.
	 */
	public Size2D getImageableArea() {
		return imageableArea;
	}

	/**
	 * Draws the imageable area scaled from centimetres to pixels, shading the overflow when
	 * enabled.
	 */
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		super.paintComponent(g2);
		g2.setColor(Color.BLACK);
		// Pixel width = pixel width of media * imageable cm / media cm; e.g. 400 px for 20 cm with
		// 10 cm imageable gives 200. Truncated toward zero by the int cast.
		int xp = (int) (media.getSize().width * imageableArea.getWidth() / media
				.getMediaSizeCM().getWidth());
		int yp = (int) (media.getSize().height * imageableArea.getHeight() / media
				.getMediaSizeCM().getHeight());
		// Keeps the component bounds in step with the media pixel size, which may change between
		// paints.
		setBounds(0, 0, media.getSize().width, media.getSize().height);
		g2.drawRect(0, 0, xp, yp);
		if (MediaAppearance.isPaintOverflowEnabled())
			paintOverflow(g2, xp, yp);
		g2.dispose();
	}

	/**
	 * Shades the strip below the imageable area across the full width, then the strip to its right
	 * above it, at 20% opacity.
	 */
	private void paintOverflow(Graphics2D g2, int xp, int yp) {
		g2.setColor(MediaAppearance.getMediaOverflowColor());
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
				(float) 0.2));
		g2.fillRect(0, yp, getBounds().width, getBounds().height);
		g2.fillRect(xp, 0, getBounds().width, yp);
	}

	/**
	 * Establishes the imageable area of this Paper with respect to its metrics
	 * reference.
	 * 
	 * @param width
	 * @param height
	 */
	public void setImageableArea(double width, double height) {
		imageableArea.setSize(width, height);
		// Resizes to the current media size before repainting so the new area is drawn at the
		// right scale.
		setBounds(0, 0, media.getSize().width, media.getSize().height);
		repaint();
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return new StringBuffer("Paper[imageable x=").append(
			imageableArea.getWidth()).append(", imageable y=").append(
			imageableArea.getHeight()).append("]").toString();
	}
}
