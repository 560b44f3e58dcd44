/*
 * Resizes one preview's frame, either to its image size or to fill the canvas. The canvas is the
 * media size, limited per axis by the paper's imageable area when paper is present. In canvas mode
 * the aspect ratio can be kept, and the frame is moved to the origin. The media is told about the
 * change afterwards. Media and preview must be set before firing, and the mode defaults to
 * RESIZE_TO_IMAGE.
 */
package com.gardarix.itech.pt.gui.workman.action;

import com.gardarix.itech.pt.gui.workman.Media;
import com.gardarix.itech.pt.gui.workman.Preview;
import com.gardarix.itech.pt.gui.workman.PreviewAspectRatioSelector;
import com.gardarix.itech.pt.templates.Frame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

public class ResizeAction extends AbstractAction {
    
    private Media   media;
    private Preview preview;
    /**
     * Holds only RESIZE_TO_IMAGE or RESIZE_TO_CANVAS; the setter rejects anything else.
     */
    private int     resizeMethod;

    public static final int RESIZE_TO_IMAGE = 0;
    public static final int RESIZE_TO_CANVAS = 1;

    public ResizeAction(String text, ImageIcon icon, String desc, Integer mnemonic) {
        super(text, icon);

        putValue(SHORT_DESCRIPTION, desc);
        putValue(MNEMONIC_KEY, mnemonic);
        resizeMethod = RESIZE_TO_IMAGE;
    }

    public void actionPerformed(ActionEvent e) {
        Frame frame = preview.getFrame();

        // Image mode changes only width and height. The frame keeps its position, so previewMoved
        // is not called.
        if (resizeMethod == RESIZE_TO_IMAGE) {
            frame.setWidth(preview.getImageSize().getWidth());
            frame.setHeight(preview.getImageSize().getHeight());
        } else {
            double xCanvas = 0.0;
            double yCanvas = 0.0;
            
            // Without paper the canvas is the media size. Otherwise each axis is the smaller of
            // the media size and the imageable area.
            if (media.getPaper() == null) {
                xCanvas = media.getMediaSizeCM().getWidth();
                yCanvas = media.getMediaSizeCM().getHeight();
            } else {
                xCanvas =
                    Math.min(
                        media.getMediaSizeCM().getWidth(),
                        media.getPaper().getImageableArea().getWidth());

                yCanvas =
                    Math.min(
                        media.getMediaSizeCM().getHeight(),
                        media.getPaper().getImageableArea().getHeight());
            }

            // The axis with the larger frame-to-canvas ratio is set to fill the canvas, and the
            // other axis is scaled to keep the ratio, so the frame fits inside the canvas.
            // Example: canvas 20x30 and frame 10x5 give ratios 0.5 and 0.167, so the width becomes
            // 20 and the height 20*(5/10)=10.
            if (PreviewAspectRatioSelector.isMaintainAspectRatioEnabled()) {
                double widthScaleFactor = frame.getWidth() / xCanvas;
                double heightScaleFactor = frame.getHeight() / yCanvas;
                double newWidth = 0.0;
                double newHeight = 0.0;
                if (widthScaleFactor > heightScaleFactor) {
                    newWidth = xCanvas;
                    newHeight = xCanvas * (frame.getHeight() / frame.getWidth());
                } else {
                    newHeight = yCanvas;
                    newWidth = yCanvas * (frame.getWidth() / frame.getHeight());
                }

                frame.setWidth(newWidth);
                frame.setHeight(newHeight);
            } else {
                frame.setWidth(xCanvas);
                frame.setHeight(yCanvas);
            }
            
            // The frame is placed at the top-left corner. previewMoved reports the new position
            // before previewChanged reports the new size.
            frame.setX(0.0);
            frame.setY(0.0);
            
            media.previewMoved(preview);
            
        }

        media.previewChanged(preview);

    }

    public void setMedia(Media media) {
        this.media = media;
    }
    
    public void setPreview(Preview preview) {
        this.preview = preview;
    }
 
    public void setResizeMethod(int resizeMethod) {
        // Any other value throws IllegalArgumentException and leaves the current mode unchanged.
        if (!(resizeMethod == RESIZE_TO_IMAGE || resizeMethod == RESIZE_TO_CANVAS)) {
            throw new IllegalArgumentException("Centering method must be one of: RESIZE_TO_IMAGE, or RESIZE_TO_CANVAS");
        }
        this.resizeMethod = resizeMethod;
    }

}
