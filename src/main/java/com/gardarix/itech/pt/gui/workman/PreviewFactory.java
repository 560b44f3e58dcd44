package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.gui.util.ImageOps;
import com.gardarix.itech.pt.gui.util.Images;
import com.gardarix.itech.pt.gui.util.Rotation;
import com.gardarix.itech.pt.gui.util.Size2D;
import com.gardarix.itech.pt.rmi.client.PrinterModelClient;
import com.gardarix.itech.pt.rmi.server.PrinterModel;
import com.gardarix.itech.pt.templates.Frame;

import java.awt.Image;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;

/**
 * Creates the Previews placed on a Media.
 *
 * @see Preview
 */
public class PreviewFactory {

    /**
     * No instances; the class only offers static factory methods.
     */
    private PreviewFactory() {
    }

    /**
     * Creates a preview of the frame for the named image, without its picture; a null name gives
     * an empty frame. The preview starts at the frame's location.
     *
     * @param imageName The image name, or null for an empty frame.
     * @param media The media the preview is placed on.
     * @param frame The frame, which the preview keeps and changes.
     * @param imageSource The job the image comes from, or null for the image pool.
     */
    public static Preview getInstance(String imageName, Media media, Frame frame, String imageSource) {
        return new Preview(null, imageName, media, frame, imageSource);
    }

    /**
     * Creates a copy of a frame on another media, showing the given part of the image. The frame
     * is copied, and the image, its size and its plates are read from the server (the image pool,
     * or the job named by imageSource), turned by the frame's rotation.
     *
     * @param subImageRectangle The part of the image to show, or null for the whole frame.
     */
    public static Preview getCroppedPreviewInstance(String imageName, Media media, Frame frame,
            RectangularShape subImageRectangle, String imageSource) throws Exception {
        // The frame is copied, so moving or resizing this preview never changes the caller's
        // frame.
        Preview preview = new Preview(null, imageName, media, new Frame(frame), imageSource);

        // A preview with no image name has no picture, so the server is not asked for one.
        if (!preview.isPreviewEmpty()) {
            PrinterModel model = PrinterModelClient.getServerPrinterModel();
            Image image;
            Size2D size;
            if (imageSource == null) {
                image = model.getImagePoolPreview(imageName).getImage();
                size = Images.getSize(imageName);
                preview.setImagePlates(Images.getPlates(imageName));
            } else {
                image = model.getJobImagePreview(imageName, imageSource).getImage();
                size = Images.getSizeForJob(imageName, imageSource);
                preview.setImagePlates(Images.getPlatesFromJob(imageName, imageSource));
            }
            // The image and its size are turned by the same rotation method, so the picture and
            // the size stay in step.
            preview.setImage(ImageOps.rotateImage(image, frame.getRotationMethod()));
            preview.setImageSize(Rotation.getSize(frame.getRotationMethod(), size));
            preview.setMatches(JobConfiguration.getAvailableMatches(preview.getColorSpace()));
        }

        if (subImageRectangle != null) {
            // The crop is copied into a new rectangle, so later changes to the caller's shape do
            // not move it.
            preview.setSubImageRectangle(new Rectangle2D.Double(subImageRectangle.getX(), subImageRectangle.getY(),
                subImageRectangle.getWidth(), subImageRectangle.getHeight()));
        }
        return preview;
    }
}
