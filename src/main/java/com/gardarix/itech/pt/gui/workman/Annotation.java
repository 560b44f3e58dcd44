package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.gui.util.Size2D;

import java.awt.Image;

/**
 * Annotation imposed on an image printing workflow.
 *
 *
 */
public class Annotation extends ImageStrip {

        /**
     * Show large text along with the file name.
     */
    private boolean largeAnnotation;

    /**
     * Creates an annotation bound to a name.
     *
     * @param image Annotation preview.
     * @param name Name for this annotation.
     * @param size Annotation size.
     * @param media Media for annotation.
     * @param enabled If annotation is enabled for printing.
     * @param ultAnnotation If large text is to be used.
     */
    public Annotation(Image image, String name, Size2D size, Media media,
                      boolean enabled, boolean ultAnnotation) {
        super(image, name, size, media, enabled);
        // The flag is set after the superclass constructor, so it is always false during that
        // constructor.
        setLargeAnnotation(ultAnnotation);
    }

    /**
     * Gets whether to use large text.
     *
     * @return If large text is to be used.
     */
    public boolean isLargeAnnotation() {
        return largeAnnotation;
    }

    /**
     * Sets whether to use large text.
     *
     * @param enabled If large text is to be used.
     */
    public void setLargeAnnotation(boolean enabled) {
        this.largeAnnotation = enabled;
    }

    /**{@inheritDoc}
     */
    public String toString() {
        // name, stripSize and enabled are inherited from ImageStrip, and stripSize must be
        // non-null when this is called.
        return "Annotation[" + name + ", (" + stripSize.getWidth() + ", " +
               stripSize.getHeight() + "), enabled: " + enabled +
               ", large annotation: " + largeAnnotation + "]";
    }
}
