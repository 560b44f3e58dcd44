package com.gardarix.itech.pt.gui.widget.color;

import com.gardarix.itech.pt.color.util.IDeltaE;
import com.gardarix.itech.pt.color.util.TStandardDeltaE;
import com.gardarix.itech.pt.text.PtFormatter;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;

import javax.swing.JComponent;

/**
 * Renders a color patch showing a reference color and its readings.
 */
public class ColorPatch extends JComponent {

	/** The default size of a color patch. */
	protected static final int COLOR_PATCH_SIZE = 26;

	/** The data for the current component. */
	private ColorPatchModel model;

	/** Which delta E method we're using. */
	private IDeltaE deltaEMethod = new TStandardDeltaE();

	/** Whether the delta value is visible for this patch. */
	private boolean deltaVisible;

	/**
	 * Creates a new ColorPatch.
	 * 
	 * @param model
	 *            The data for the current component.
	 * @param deltaVisible
	 *            Whether or not we display delta E information.
	 */
	public ColorPatch(ColorPatchModel model, boolean deltaVisible) {
		this.model = model;
		this.deltaVisible = deltaVisible;
	}

	/**
	 * Gets the color corresponding to the given color. Used to create a color
	 * that is different from the given one for drawing shapes on top of it.
	 * 
	 * @param color
	 *            The given color to base new color on.
	 * @return The color to display for the given color.
	 */
	private Color getContrastColor(Color color) {
		// Only brightness is kept: dark colors (brightness below 0.5) get white, light ones get
		// black, both with hue and saturation zero.
		float[] hsb = Color.RGBtoHSB(color.getRed(), color.getGreen(), color
				.getBlue(), null);
		hsb[0] = 0.0f;
		hsb[1] = 0.0f;
		hsb[2] = hsb[2] < .5 ? 1f : 0f;
		return Color.getHSBColor(hsb[0], hsb[1], hsb[2]);
	}

	/**
	 * Gets the ColorPatchModel underlying this model.
	 * 
	 * @return The ColorPatchModel underlying this ColorPatch.
	 */
	public ColorPatchModel getModel() {
		return model;
	}

	/**
	 * Gets the shade color for the given patch. The shade is an 50/50 average
	 * between the given color and white.
	 * 
	 * @param color
	 *            The base color.
	 * @return The shaded version of the base color.
	 */
	private Color getShadeColor(Color color) {
		// Averaging with white lightens each channel halfway; 0 becomes 127 and 200 becomes 227.
		Color white = new Color(255, 255, 255);
		int r = (color.getRed() + white.getRed()) / 2;
		int g = (color.getGreen() + white.getGreen()) / 2;
		int b = (color.getBlue() + white.getBlue()) / 2;
		return new Color(r, g, b);
	}

	/**
	 * Gets the location for the text in the middle of the patch, whose top left
	 * corner is at (x, y) and which is width pixels wide and height pixels
	 * tall.
	 * <p>
	 * The text is centered vertically and horizontally.
	 * 
	 * @param graphics
	 *            The graphics device used for text manipulation.
	 * @param text
	 *            The text to display.
	 * @param x
	 *            The x coordinate of the component.
	 * @param y
	 *            The y coordinate of the component.
	 * @param width
	 *            The width of the component.
	 * @param height
	 *            The height of the component.
	 * @return The point representing the location to put the text at to display
	 *         it correctly.
	 */
	private Point getTextLocation(Graphics graphics, String text, int x, int y,
			int width, int height) {
		// Centers the text in the box but never lets it start left of x + 1 when the text is wider
		// than the box.
		int newx = Math.max(x + (width / 2)
				- (graphics.getFontMetrics().stringWidth(text) / 2), x + 1);
		// The y value is a baseline, so half the font height is added to drop the text toward the
		// middle; it is kept at least y + 1.
		int newy = Math.max(y + (height / 2)
				+ (graphics.getFontMetrics().getHeight() / 2), y + 1);
		return new Point(newx, newy);
	}

	/** {@inheritDoc} */
	@Override
	public void paintComponent(Graphics graphics) {
		// Cleared each paint so the tooltip only shows while a delta E value is drawn below.
		this.setToolTipText(null);
		ColorPatchReference reference = model.getReference();
		// Half the patch size, so the delta E text is centered in the upper-left quarter, inside
		// the reading triangle.
		int size = COLOR_PATCH_SIZE / 2;

		// A disabled patch is drawn lightened toward white; the table renderer enables only
		// selected patches.
		Color referenceColor = this.isEnabled() ? reference.getRGB()
				: getShadeColor(reference.getRGB());
		graphics.setColor(referenceColor);
		// Draw a rectangle for the reference color
		graphics.fillRect(0, 0, COLOR_PATCH_SIZE, COLOR_PATCH_SIZE);

		if (model.hasReadings()) {
			// Draw a contrasting color for the line to separate the two patches
			graphics
					.setColor(this.isEnabled() ? getContrastColor(referenceColor)
							: getShadeColor(getContrastColor(referenceColor)));
			// Diagonal from bottom-left to top-right splits the square into the reading triangle
			// (upper left) and reference triangle (lower right).
			graphics.drawLine(0, COLOR_PATCH_SIZE, COLOR_PATCH_SIZE, 0);

			// Draw the rest of the color patch
			ColorPatchReading reading = model.getReading();
			Color readingColor = this.isEnabled() ? reading.getRGB()
					: getShadeColor(reading.getRGB());
			graphics.setColor(readingColor);
			// The triangle (0,26), (0,0), (26,0) covers the upper-left half with the averaged
			// reading.
			graphics.fillPolygon(new int[] { 0, 0,
					COLOR_PATCH_SIZE }, new int[] { COLOR_PATCH_SIZE, 0, 0 },
					3);

			// Delta E needs a reference Lab value; references built without Lab skip the text.
			if (reference.getLab() != null && deltaVisible) {
				// Calculate contrasting color for text
				Color contrastColor = this.isEnabled() ? getContrastColor(readingColor)
						: getShadeColor(getContrastColor(readingColor));

				// Retrieve the delta E calculations for the patch
				ReadingsCalculations calculations = getCalculations();
				this.setToolTipText(PtFormatter.formatDouble(calculations
						.getAverageDeltaE()));

				// Delta E value to display in the patch
				String deltaString = PtFormatter.formatDouble(calculations
						.getAverageDeltaE(), 0);
				graphics.setFont(new Font("SansSerif", Font.PLAIN, 12));
				graphics.setColor(contrastColor);

				// Calculate location for the delta E value and draw it there
				Point textPoint = getTextLocation(graphics, deltaString, 0, 0,
						size, size);
				graphics.drawString(deltaString, textPoint.x, textPoint.y);
			}
		}
	}

	/**
	 * Sets the delta E method to use for calculations.
	 * 
	 * @param method
	 *            The desired delta E method.
	 */
	public void setDeltaEMethod(IDeltaE method) {
		this.deltaEMethod = method;
		repaint();
	}

	/**
	 * Gets a ReadingsCalculations object that represents the calculated data
	 * for this patch.
	 * 
	 * @return The data calculated from this patch.
	 */
	public ReadingsCalculations getCalculations() {
		// A new calculation object is built on each call, so it reflects the current readings and
		// delta E method.
		return new ReadingsCalculations(this, deltaEMethod);
	}
}
