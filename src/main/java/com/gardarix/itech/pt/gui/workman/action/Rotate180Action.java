/*
 * Toggles the current preview's frame between rotation method 0 (none) and 2 (180 degrees). The
 * frame size stays the same, while the image pixels are rotated and, for bounding method 2, the
 * image origin is mirrored inside the frame. Frames at any other rotation method are not rotated,
 * but still get their image location re-applied and the media notified. Nothing happens when the
 * media has no current preview.
 */
package com.gardarix.itech.pt.gui.workman.action;

import com.gardarix.itech.pt.gui.util.ImageOps;
import com.gardarix.itech.pt.gui.util.Location2D;
import com.gardarix.itech.pt.gui.util.Size2D;
import com.gardarix.itech.pt.gui.workman.Media;
import com.gardarix.itech.pt.gui.workman.Preview;
import com.gardarix.itech.pt.templates.Frame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

public class Rotate180Action extends AbstractAction {
    
    private Media media;

    public Rotate180Action(String text, ImageIcon icon, String desc, Integer mnemonic) {
        super(text, icon);
        
        putValue(SHORT_DESCRIPTION, desc);
        putValue(MNEMONIC_KEY, mnemonic);
    }

    public void actionPerformed(ActionEvent evt) {        
        Preview preview = media.getCurrentPreview();
        if (preview != null) {
            Frame frame = preview.getFrame();
            // rotation methods: 0 = none, 2 = 180 degrees
            if (frame.getRotationMethod() == 0) {
                frame.setRotationMethod(2);
                rotate(frame, preview);            
            } else if (frame.getRotationMethod() == 2) {
                frame.setRotationMethod(0);
                rotate(frame, preview);            
            }
    
            // re-apply the current image location
            preview.setImageLocation(preview.getImageLocation());
    
            // Tells the media the preview changed, whether or not a rotation took place.
            media.previewChanged(preview);
        }
    }

    private void rotate(Frame frame, Preview preview) { 
        // Mirror the image origin within the frame for bounding method 2.
        if (frame.getBoundingMethod() == 2) {
            Location2D location = frame.getImageOrigin();            
            // The image is mirrored across the frame's centre on both axes. Example: frame width
            // 10, image width 4, x=1 gives -1+10-4=5, so a 1-unit gap on the left becomes a 1-unit
            // gap on the right.
            location.setLocation(
                -location.getX() + frame.getWidth() - preview.getImageSize().getWidth(), 
                -location.getY() + frame.getHeight() - preview.getImageSize().getHeight());
        }

        // Pixels are rotated only when an image is loaded. The frame keeps its width and height
        // because a 180-degree turn does not swap them.
        if (preview.getImage() != null) {
            preview.setImage(ImageOps.rotateImage180(preview.getImage()));
        }

        // Update the image size parameters...
        Size2D size = preview.getImageSize();
        size.setSize(size.getWidth(), size.getHeight());
    }
    
    public void setMedia(Media media) {
        this.media = media;
    }
}
