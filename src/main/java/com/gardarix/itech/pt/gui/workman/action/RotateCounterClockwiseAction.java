/*
 * Turns the current preview 90 degrees counter-clockwise. It only moves from rotation method 0
 * (none) to 3 (270 clockwise), or from 1 back to 0. Frames at method 2 or 3 are left unrotated,
 * but their image location is still re-applied and the media notified. A rotation swaps the
 * frame's width and height, rotates the pixels, and swaps the stored image size. It also moves the
 * image origin (for bounding method 2) and the sub-image rectangle to match. Nothing happens
 * without a current preview.
 */
package com.gardarix.itech.pt.gui.workman.action;

import com.gardarix.itech.pt.gui.util.ImageOps;
import com.gardarix.itech.pt.gui.util.Location2D;
import com.gardarix.itech.pt.gui.util.Size2D;
import com.gardarix.itech.pt.gui.workman.Media;
import com.gardarix.itech.pt.gui.workman.Preview;
import com.gardarix.itech.pt.templates.Frame;

import java.awt.event.ActionEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

public class RotateCounterClockwiseAction extends AbstractAction {
    
    private Media media;

    public RotateCounterClockwiseAction(String text, ImageIcon icon, String desc, Integer mnemonic) {
        super(text, icon);
        
        putValue(SHORT_DESCRIPTION, desc);
        putValue(MNEMONIC_KEY, mnemonic);
    }

    public void actionPerformed(ActionEvent evt) {
        Preview preview = media.getCurrentPreview();
        if (preview != null) {
            Frame frame = preview.getFrame();
            // rotation methods: 0 = none, 1 = 90 degrees clockwise, 3 = 270 degrees clockwise
            if (frame.getRotationMethod() == 0) {
                frame.setRotationMethod(3);
                rotate(frame, preview);
                rotateSubImage(preview);           
            } else if (frame.getRotationMethod() == 1) {
                frame.setRotationMethod(0);
                rotate(frame, preview);           
                // Runs after rotate, so the frame height read in rotateSubImage is the old width.
                rotateSubImage(preview);           
            }
    
            // re-apply the current image location
            preview.setImageLocation(preview.getImageLocation());
    
            // Notifies the media even when the rotation method was 2 or 3 and nothing rotated.
            media.previewChanged(preview);
        }
    }

    private void rotate(Frame frame, Preview preview) { 
        // Rotate the image origin within the frame for bounding method 2.
        if (frame.getBoundingMethod() == 2) {
            Location2D location = frame.getImageOrigin();            
            // Uses the old frame width and image width, because the swaps happen below. Example:
            // frame 10x6, image 4x2 at (1,1) gives (1, 10-1-4=5) in the new 6x10 frame.
            location.setLocation(
                location.getY(), 
                -location.getX() + frame.getWidth() - preview.getImageSize().getWidth());
        }
    
        // rotate the frame
        double temp = frame.getWidth();
        // Must come after the origin calculation, which needs the pre-rotation width.
        frame.setWidth(frame.getHeight());
        frame.setHeight(temp);

        if (preview.getImage() != null) {
            preview.setImage(ImageOps.rotateImageCounterClockwise(preview.getImage()));
        }
        
        // Update the image size parameters...
        Size2D size = preview.getImageSize();
        // Keeps the stored image size in step with the rotated pixels.
        size.setSize(size.getHeight(), size.getWidth());
    }

    // Rotate the subimage, if necessary...
    private void rotateSubImage(Preview preview) {
        Frame frame = preview.getFrame();
        Rectangle2D subimage = preview.getSubImageRectangle();
        if (subimage != null) {
            // All getters are evaluated before setRect runs, so each uses pre-rotation values,
            // while the frame height is already the old width. Example: height 10 and sub-image
            // (1,1,4,2) give (1, 10-1-4=5, 2, 4), which matches the origin example.
            subimage.setRect(subimage.getY(), 
                            frame.getHeight() - subimage.getX() - subimage.getWidth(), 
                            subimage.getHeight(), 
                            subimage.getWidth());
            // Repaints only when a sub-image exists; otherwise the repaint comes from the
            // previewChanged notification, if the media does one.
            preview.repaint();
        }
    }

    public void setMedia(Media media) {
        this.media = media;
    }

    
}
