/*
 * Lays out the set media's previews, plus its control strip if there is one, with SmartLayout,
 * then moves each preview to its computed place. Each preview becomes a SortableRectangle kept
 * both in a list, which is what gets laid out, and in a map keyed by the preview; the strip's
 * rectangle goes only into the map and is handed to the SmartLayout constructor. After layout
 * every map entry is read back: placed previews whose layout rotation differs from their frame's
 * rotation method have image, frame size and origin turned, and unplaced previews are parked at
 * the right edge and counted for a warning dialog.
 */
package com.gardarix.itech.pt.gui.workman.action;

import com.gardarix.itech.pt.gui.layout.SmartLayout;
import com.gardarix.itech.pt.gui.layout.SortableRectangle;
import com.gardarix.itech.pt.gui.util.ImageOps;
import com.gardarix.itech.pt.gui.util.Location2D;
import com.gardarix.itech.pt.gui.util.Size2D;
import com.gardarix.itech.pt.gui.workman.AutoLayoutAppearance;
import com.gardarix.itech.pt.gui.workman.ControlStrip;
import com.gardarix.itech.pt.gui.workman.Media;
import com.gardarix.itech.pt.gui.workman.Preview;
import com.gardarix.itech.pt.gui.workman.WorkflowManager;
import com.gardarix.itech.pt.templates.Frame;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * Action to sort (lay out) the previews.
 */
public class SortPreviewsAction extends AbstractAction {
    /**
     * Must be set through setMedia before the action runs; actionPerformed uses it without a null
     * check.
     */
    private Media media;

    /**
     * Create a new SortPreviewsAction object.
     *
     * @param text             the name to display on the menu item
     * @param icon             the image to associate with the menu item
     * @param shortDescription a short description of the action
     * @param MnemonicKey      the mnemonic keycode to use as the action's mnemonic key
     *                         (example: KeyEvent.VK_S)
     */
    public SortPreviewsAction(String text, ImageIcon icon, String shortDescription,
                              Integer MnemonicKey)
    {
        super(text, icon);
        putValue(SHORT_DESCRIPTION, shortDescription);
        putValue(MNEMONIC_KEY, MnemonicKey);
    }

    /**
     * Perform the sorting when this action is selected.
     *
     * @param e the event to process
     */
    public void actionPerformed(ActionEvent e) {
        // boundsMap lets the result of each object be looked up after layout; rects holds only the
        // preview rectangles, so the strip is never in the list passed to layout().
        HashMap            boundsMap = new HashMap();
        List               previews  = media.getPreviews();
        List               rects     = new ArrayList();
        SortableRectangle  rect      = null;
        Preview            preview   = null;
        ControlStrip       strip     = null;

        // convert previews to SortableRectangles
        for (int i = 0; i < previews.size(); i++) {
            preview = (Preview)previews.get(i);
            rect =
                new SortableRectangle(preview.getBoundingSize().getWidth(),
                                      preview.getBoundingSize().getHeight(),
                                      preview.getFrame().getRotationMethod(),
                                      preview.getStripsBoundingSize());
            rects.add(rect);
            boundsMap.put(preview, rect);
        }

        // The usable area is the smaller of media size and the paper's imageable area in each
        // dimension, e.g. media 30 x 40 with an imageable area of 28 x 42 gives 28 x 40.
        double mediaWidth  = media.getMediaSizeCM().getWidth();
        double mediaHeight = media.getMediaSizeCM().getHeight();

        if (media.getPaper() != null) {
            double paperWidth  = media.getPaper().getImageableArea().getWidth();
            double paperHeight = media.getPaper().getImageableArea().getHeight();

            mediaWidth  = Math.min(mediaWidth, paperWidth);
            mediaHeight = Math.min(mediaHeight, paperHeight);
        }

        strip = media.getControlStrip();

        if (strip != null) {
            // The strip spans the usable width minus the horizontal border spacing taken once,
            // e.g. 28 - 1 = 27.
            double stripWidth = mediaWidth - media.getHorizontalBorderSpacing();

            boundsMap.put(strip,
                          new SortableRectangle(stripWidth, strip.getBoundingSize().getHeight(),
                                                1, new Size2D()));
            WorkflowManager.LOGGER.debug("Added a control strip to the map.");
        }

        // use the auto-layout allow rotation setting
        boolean allowRotation   = AutoLayoutAppearance.isAutoLayoutAllowRotationEnabled();
        // With no control strip, boundsMap.get(null) finds no entry and returns null, so the
        // layout is built without a strip rectangle.
        SmartLayout layoutManager =
            new SmartLayout(mediaWidth, mediaHeight, media.getHorizontalInterImageSpacing(),
                            media.getVerticalInterImageSpacing(),
                            media.getHorizontalBorderSpacing(),
                            media.getVerticalBorderSpacing(), (SortableRectangle)boundsMap.get(strip),
                            allowRotation);

        // do the layout
        layoutManager.layout(rects);

        int unplacedImages = 0;

        // now move everything based on the layout results
        for (Object o : boundsMap.keySet()) {
            // The map's key order is not defined by HashMap, so the strip and the previews are
            // moved in no set order.
            if (o instanceof ControlStrip) {
                strip = (ControlStrip)o;
                rect  = (SortableRectangle)boundsMap.get(strip);
                // An unplaced strip is moved to the origin without the repaint that a placed strip
                // gets.
                if (!rect.isPlaced()) {
                    WorkflowManager.LOGGER.error("The control strip could not be placed; " +
                                                 "forcing it to (0, 0)");
                    strip.setStripLocation(new Point2D.Double(0, 0));
                } else {
                    strip.setStripLocation(new Point2D.Double(rect.getX_CM(), rect.getY_CM()));
                    strip.repaint();
                }
            } else {
                preview      = (Preview)o;
                rect         = (SortableRectangle)boundsMap.get(preview);
                // Starts as the layout's rotation and is what gets stored as the frame's rotation
                // method below, unless the counterclockwise branch resets it to 0.
                int orientation        = rect.getRotation();
                Frame frame          = preview.getFrame();
                int   rotationMethod = 0;

                // An unplaced preview is moved to x = usable width, just outside the usable area,
                // and its frame and image are left as they were.
                if (!rect.isPlaced()) {
                    // we don't need to look at the orientation, since it was not placed.
                    preview.setImageLocation(new Point2D.Double(mediaWidth, 0.0));
                    unplacedImages++;
                } else {
                    rotationMethod = frame.getRotationMethod();
                    // Counterclockwise case. For bounding method 2 the origin (x, y) becomes (y,
                    // frameWidth - x - imageWidth), read before the image size is swapped below;
                    // e.g. origin (1, 2), frame width 10 and image width 6 give (2, 3).
                    if ((rotationMethod == 1) && (rect.getRotation() == 2)) {
                        if (frame.getBoundingMethod() == 2) {
                            Location2D pt = frame.getImageOrigin();

                            pt.setLocation(pt.getY(),
                                           (-pt.getX()) + frame.getWidth() -
                                           preview.getImageSize().getWidth());
                        }

                        if (preview.getImage() != null) {
                            preview.setImage(ImageOps.rotateImageCounterClockwise(preview.getImage()));
                            Size2D size = preview.getImageSize();

                            size.setSize(size.getHeight(), size.getWidth());
                        }

                        // The frame's width and height are exchanged through a temporary so that
                        // the frame matches the turned image.
                        double w = frame.getWidth();

                        frame.setWidth(frame.getHeight());
                        frame.setHeight(w);

                        orientation = 0;
                    } else if (((rotationMethod == 0) &&
                                    (rect.getRotation() == 1)) ||
                                   ((rotationMethod == 2) &&
                                        (rect.getRotation() == 3)) ||
                                   ((rotationMethod == 3) &&
                                        (rect.getRotation() == 0)))
                    {
                        // Clockwise case for the pairs (0, 1), (2, 3) and (3, 0). For bounding
                        // method 2 the origin (x, y) becomes (frameHeight - y - imageHeight, x);
                        // e.g. origin (1, 2), frame height 8 and image height 5 give (1, 1).
                        if (frame.getBoundingMethod() == 2) {
                            Location2D pt = frame.getImageOrigin();

                            pt.setLocation((-pt.getY()) + frame.getHeight() -
                                           preview.getImageSize().getHeight(), pt.getX());
                        }

                        if (preview.getImage() != null) {
                            preview.setImage(ImageOps.rotateImageClockwise(preview.getImage()));
                            Size2D size = preview.getImageSize();

                            size.setSize(size.getHeight(), size.getWidth());
                        }

                        double w = frame.getWidth();

                        frame.setWidth(frame.getHeight());
                        frame.setHeight(w);
                    }

                    // Any other pair of rotation method and layout rotation leaves image and frame
                    // unturned and only stores the layout's rotation.
                    preview.getFrame().setRotationMethod(orientation);
                    preview.setImageLocation(new Point2D.Double(rect.getX_CM(), rect.getY_CM()));
                    preview.repaint();
                    media.previewMoved(preview);
                }
            }
        }

        // The warning is queued with invokeLater, so it appears after this handler returns; three
        // unplaced previews give "3 images did not fit within the printable area".
        if (unplacedImages > 0) {
            final String message =
                new StringBuffer(String.valueOf(unplacedImages)).append(" images did not fit within " +
                                                                        "the printable area").toString();

            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    JOptionPane.showMessageDialog(WorkflowManager.getWorkflowManager(), message,
                                                  "Unplaced Images", JOptionPane.WARNING_MESSAGE);
                }
            });
        }
    }

    /**
     * Set the media.
     *
     * @param m the media.
     */
    public void setMedia(Media m) {
        this.media = m;
    }
}
