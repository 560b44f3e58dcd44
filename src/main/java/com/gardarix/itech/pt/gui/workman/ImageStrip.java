package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.gui.util.Plates;
import com.gardarix.itech.pt.gui.util.Size2D;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Point2D;

import javax.swing.JComponent;

/**
 * <p>A image strip is a small segment of an image.  Each strip has its own
 * name and a list of plate substitutions that must be made in order to
 * use the strip correctly.</p>
 */

public class ImageStrip extends JComponent {

    /**
     * The image used to represent this image strip.
     */
    protected Image image;

    /**
     * The name of this image strip.
     */
    protected String name;

    /**
     * The real-world dimension (in cm) of the image strip.
     */
    protected Size2D stripSize;

    /**
     * The strip's location area.
     */
    protected Point2D.Double stripLocation;

    /**
     * Indication of whether this image strip is enabled or not.
     */
    protected boolean enabled;

    /**
     * The plate substitution for this image strip.
     */
    protected Plates plates;

    /**
     * The media on which this image strip exists.
     */
    protected Media media;

    /**
     * Creates an image strip on the provided media and sizes it.
     */
    public ImageStrip(Image image, String name, Size2D stripSize, Media media,
        boolean enabled) {
        this.image = image;
        this.name  = name;
        this.stripSize = stripSize;
        this.media = media;
        this.enabled = enabled;
        // The location starts at (0, 0) until setStripLocation is called.
        stripLocation = new Point2D.Double();

        // The size depends on media, so media must be non-null whenever the strip is enabled.
        setImageStripSize();
    }

    /**
     * Retrieves the name of this image strip.
     */
    public String getName() { return name; }

    /**
     * Retrieves the plates that this strip is defined with.
     */
    public Plates getPlates() { return plates; }

    /**
     * Retrieves the strip's location area.
     */
    public Point2D.Double getStripLocation() { return stripLocation; }

    /**
     * Retrieves the real-world strip size (in cm).
     */
    public Size2D getStripSize() { return stripSize; }

    /**
     * Indication of whether this image strip is enabled or not.
     */
    public boolean isImageStripEnabled() { return enabled; }

    /**
     * Paints this image strip using the provided graphics
     * object.
     *
     * @param g The graphics object used to paint this image.
     */
    protected void paintComponent(Graphics g) {
        // Painting uses a copy of the graphics context so the caller's context is left unchanged,
        // and the copy is disposed afterwards.
        Graphics2D g2d = (Graphics2D)g.create();

        // The pixel size is recomputed on each paint so it follows changes to the media's pixel
        // size.
        setImageStripSize();

        if (image != null) {
            g2d.drawImage(image, 0, 0, getBounds().width, getBounds().height,
                null);
        }

        g2d.dispose();
    }

    /**
     * This resets the image being used to represent this image strip.  Note
     * that this should not be null.
     *
     * @param image The non-null image for this image strip.
     */
    public void setImage(Image image) { this.image = image; }

    /**
     * Sets the enabled status of this image strip.
     */
    public void setImageStripEnabled(boolean enabled) {
        this.enabled = enabled;
        setImageStripSize();
    }

    /**
     * Sets the pixel size of this image strip.
     */
    private void setImageStripSize() {
        if (enabled) {
            // The cm size is scaled by the media's pixels per cm, so a 5 cm strip on 50 cm media
            // 1000 pixels wide is 100 pixels.
            int width =
                (int)(stripSize.getWidth() / media.getMediaSizeCM().getWidth() *
                media.getMediaSizePixels().getWidth());
            int height =
                (int)(stripSize.getHeight() / media.getMediaSizeCM().getHeight() *
                media.getMediaSizePixels().getHeight());

            // An enabled strip is never smaller than 1 x 1 pixel, even when the scaled size
            // truncates to 0.
            setSize(width > 0 ? width : 1, height > 0 ? height : 1);
        }
        else {
            // A disabled strip takes up no space.
            setSize(0,0);
        }
    }

    /**
     * Sets the plate substitutions that must occur when referencing
     * this image strip.  If this object has no plate substitutions, then
     * an empty plates object should be used.
     *
     * @param plates The non-null and possibly empty plates to use.
     */
    public void setPlates(Plates plates) { this.plates = plates; }

    /**
     * Sets the upper-left corner of this image strip.
     */
    public void setStripLocation(double x, double y) {
        stripLocation.setLocation(x, y);
    }

    /**
     * Generates a short textual description of this image strip.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("ImageStrip");
        buffer.append("[").append(name).append(", ");
        buffer.append("(").append(stripSize.getWidth()).append(", ");
        buffer.append(stripSize.getHeight()).append("), ");
        buffer.append("enabled: ").append(enabled).append("]");

        return buffer.toString();
    }
}
