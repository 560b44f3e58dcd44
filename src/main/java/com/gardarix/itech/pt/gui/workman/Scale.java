package com.gardarix.itech.pt.gui.workman;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.text.NumberFormat;

import javax.swing.JComponent;
import javax.swing.SwingConstants;

/**
 * A ruler along the top or the left side of the Media, marked in the units of ScaleAppearance.
 * It follows the media's pixel size as the canvas is zoomed, and marks the mouse position while
 * the mouse is over the media.
 *
 * @see ScaleAppearance
 * @see Media#addResizeListener(JComponent)
 */
public class Scale extends JComponent
{
    /**
     * The width of a vertical ruler and the height of a horizontal one, in pixels.
     */
    public static final int THICKNESS = 25;

    /**
     * The least distance in pixels between two labelled marks.
     */
    private static final int MIN_LABEL_SPACING = 40;

    private final Media media;
    private final int orientation;

    /**
     * @param orientation SwingConstants.HORIZONTAL or SwingConstants.VERTICAL
     */
    public Scale(Media media, int orientation)
    {
        this.media = media;
        this.orientation = orientation;
        // The media repaints its resize listeners whenever it is painted or resized.
        media.addResizeListener(this);
        setFont(new Font("SansSerif", Font.PLAIN, 9));
    }

    /**
     * Picks the step between labelled marks, in units: the smallest of 1, 2 and 5 times a power of
     * ten that keeps the labels MIN_LABEL_SPACING pixels apart. For example, at 8 pixels per unit
     * the step is 5.
     */
    static double getLabelStep(double pixelsPerUnit)
    {
        // Assumes pixelsPerUnit is positive; paintComponent checks both lengths first. At 0.5
        // pixels per unit the power of ten is 10, and 10, 20 and 50 units give 5, 10 and 25
        // pixels, so the step is 100 units (50 pixels).
        double step = Math.pow(10, Math.floor(Math.log10(MIN_LABEL_SPACING / pixelsPerUnit)));
        if (step * pixelsPerUnit >= MIN_LABEL_SPACING)
            return step;
        if (2 * step * pixelsPerUnit >= MIN_LABEL_SPACING)
            return 2 * step;
        if (5 * step * pixelsPerUnit >= MIN_LABEL_SPACING)
            return 5 * step;
        return 10 * step;
    }

    protected void paintComponent(Graphics g)
    {
        // A copy, so the colour changes stay off the caller's Graphics; it is disposed at the end.
        Graphics2D g2 = (Graphics2D) g.create();
        boolean horizontal = (orientation == SwingConstants.HORIZONTAL);

        // The ruler is as long as the media is in pixels.
        int lengthPixels = horizontal ? media.getMediaSizePixels().width : media.getMediaSizePixels().height;
        double lengthCM = horizontal ? media.getMediaSizeCM().getWidth() : media.getMediaSizeCM().getHeight();
        // The size is set on every paint so the ruler stays as long as the media when it is
        // zoomed.
        if (horizontal)
            setSize(lengthPixels, THICKNESS);
        else
            setSize(THICKNESS, lengthPixels);

        g2.setColor(getBackground() != null ? getBackground() : Color.LIGHT_GRAY);
        g2.fillRect(0, 0, getWidth(), getHeight());

        double lengthUnits = ScaleAppearance.convert(lengthCM);
        if (lengthPixels > 0 && lengthUnits > 0)
        {
            double pixelsPerUnit = lengthPixels / lengthUnits;
            double step = getLabelStep(pixelsPerUnit);
            NumberFormat format = NumberFormat.getInstance();
            // Up to three decimals, so a step such as 0.005 prints without rounding noise; the
            // separators follow the default locale.
            format.setMaximumFractionDigits(3);
            g2.setColor(Color.BLACK);
            // Ten minor marks to each labelled one.
            for (int i = 0; i * step / 10 <= lengthUnits; i++)
            {
                // Worked out from i each time, so rounding does not add up along the ruler.
                int position = (int) (i * step / 10 * pixelsPerUnit);
                // With THICKNESS 25 the marks are 12, 8 and 5 pixels long: labelled, halfway and
                // the rest.
                int markLength = (i % 10 == 0) ? THICKNESS / 2 : (i % 5 == 0 ? THICKNESS / 3 : THICKNESS / 5);
                if (horizontal)
                    g2.drawLine(position, THICKNESS - markLength, position, THICKNESS);
                else
                    g2.drawLine(THICKNESS - markLength, position, THICKNESS, position);
                if (i % 10 == 0)
                {
                    String label = format.format(i * step / 10);
                    if (horizontal)
                        g2.drawString(label, position + 2, g2.getFontMetrics().getAscent());
                    else
                        g2.drawString(label, 1, position + g2.getFontMetrics().getAscent());
                }
            }
        }

        // Drawn last so the mouse marker lies over the marks.
        if (media.isMouseOverMedia())
        {
            Point mouse = media.getMouseLocation();
            g2.setColor(Color.RED);
            if (horizontal)
                g2.drawLine(mouse.x, 0, mouse.x, THICKNESS);
            else
                g2.drawLine(0, mouse.y, THICKNESS, mouse.y);
        }
        g2.dispose();
    }
}
