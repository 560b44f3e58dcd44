/*
 * Turns the current preview 90 degrees clockwise. It only moves from rotation method 0 (none) to
 * 1, or from 3 (270) back to 0. Frames at method 1 or 2 are left unrotated, but their image
 * location is still re-applied and the media notified. A rotation swaps the frame's width and
 * height, rotates the pixels, and swaps the stored image size. It also moves the image origin (for
 * bounding method 2) and the sub-image rectangle to match. Nothing happens without a current
 * preview.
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

public class RotateClockwiseAction extends AbstractAction {
    
    private Media media;

    public RotateClockwiseAction(String text, ImageIcon icon, String desc, Integer mnemonic) {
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
                frame.setRotationMethod(1);  
                rotate(frame, preview);
                // Called after rotate, so rotateSubImage reads the frame's new width, which is the
                // old height.
                rotateSubImage(preview);          
            } else if (frame.getRotationMethod() == 3) {
                frame.setRotationMethod(0);
                rotate(frame, preview);
                rotateSubImage(preview);          
            }
    
            // re-apply the current image location
            preview.setImageLocation(preview.getImageLocation());
    
            // Notifies the media even when the rotation method was 1 or 2 and nothing rotated.
            media.previewChanged(preview);
        }
    }

    private void rotate(Frame frame, Preview preview) { 
        // Rotate the image origin within the frame for bounding method 2.
        if (frame.getBoundingMethod() == 2) {
            // Uses the old frame height and image height, because the swaps happen below. Example:
            // frame 10x6, image 4x2 at (1,1) gives x=-1+6-2=3 and y=1 in the new 6x10 frame.
            Location2D location = frame.getImageOrigin();            
            location.setLocation(
                -location.getY() + frame.getHeight() - preview.getImageSize().getHeight(), 
                location.getX());
        }
    
        // rotate the frame
        double temp = frame.getWidth();
        frame.setWidth(frame.getHeight());
        frame.setHeight(temp);

        if (preview.getImage() != null) {
            preview.setImage(ImageOps.rotateImageClockwise(preview.getImage()));            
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
            // while the frame width is already swapped. Example: new width 6 and sub-image
            // (1,1,4,2) give (6-1-2=3, 1, 2, 4), which matches the origin example.
            subimage.setRect(frame.getWidth() - subimage.getY() - subimage.getHeight(), 
                            subimage.getX(), 
                            subimage.getHeight(), 
                            subimage.getWidth());
            preview.repaint();
        }
    }

    public void setMedia(Media media) {
        this.media = media;
    }
}
