package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.gui.util.ImageOps;
import com.gardarix.itech.pt.gui.util.Images;
import com.gardarix.itech.pt.gui.util.Plates;
import com.gardarix.itech.pt.gui.util.Size2D;
import com.gardarix.itech.pt.gui.widget.StatusBar;
import com.gardarix.itech.pt.io.job.Crop;
import com.gardarix.itech.pt.io.job.Plate;
import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.rmi.client.PrinterModelClient;
import com.gardarix.itech.pt.rmi.server.PrinterModel;
import com.gardarix.itech.pt.templates.Frame;

import java.awt.Image;
import java.util.List;

/**
 * <p>Reloads images into the GUI.</p>
 */

class ImageReloader {

    /**
     * Constructs a composite, preview image for the provided preview image
     * and plates.  This composite preview image will have a plate substitution
     * configuration that is different from that used by the Pool or the
     * Print Server.
     *
     * @param preview A preview image with plates.  The plate information
     *     must not be null.
     * @return The new composite preview image created from the image listing
     *     its components, rotated according to the preview's frame.
     */
    private static Image constructCompositeImage(Preview preview)
        throws Exception {
        // The pool or job source is chosen by whether the preview carries an image source, so a
        // preview must have its source set before this is called.
        Image compositeImage;
        String imageSource = preview.getImageSource();
        String imageName = preview.getImageName();
        Plates plates    = preview.getImagePlates();
        PrinterModel printerModel = PrinterModelClient.getServerPrinterModel();

        // Build the image preview using the plate information that is
        // defined with the image, taken from the image pool or from the
        // job's source.
        if (imageSource == null) {
            compositeImage =
                printerModel.getImageCompositePreview(imageName, plates).getImage();
        }
        else {
            compositeImage =
                printerModel.getJobImageCompositePreview(imageSource,
                    imageName, plates).getImage();
        }

        // The composite comes back unrotated; rotating here makes it match the frame, which is why
        // rotated images always take this path.
        return ImageOps.rotateImage(compositeImage,
            preview.getFrame().getRotationMethod());
    }

    /**
     * Constructs the internal frame that reflects the values found with
     * the provided <code>Image</code> instance.  Additionally, if a
     * job name is not null, the size of the image will be retrieved
     * from the job's subdirectory in the image pool; if it is null, a
     * default size of 1 x 1 is used.
     *
     * @param image The image with the frame information.
     * @param jobName A job name, which may be null.
     * @returns The frame.
     */
    private static Frame constructFrame(com.gardarix.itech.pt.io.job.Image image, String jobName)
        throws Exception {
        // The frame type defaults to the name of bounding method 0 when the image gives none.
        int boundingMethod =
            Frame.getBoundingMethod(image.getFrameType(Frame.getBoundingMethodAsString(0)));
        int rotationMethod = getImageRotation(image);
        // The stored coordinates are in millimetres and the frame works in centimetres, so 125 mm
        // becomes 12.5 cm.
        double x  = image.getXCoordMM() / 10.0;
        double y  = image.getYCoordMM() / 10.0;

        // With no job name the frame gets a 1 x 1 size, which the image's own frame size may still
        // override below.
        Size2D size = new Size2D(1.0, 1.0);

        if (jobName != null) {
            size = getImageSize(image.getFileName(), jobName,
                    image.getXEnlargement(new Double(1.0)),
                    image.getYEnlargement(new Double(1.0)),
                    boundingMethod, rotationMethod);
        }

        // The frame size in the image wins; the looked-up size is used only as the default when
        // the image gives none.
        double width  = image.getXFrameCM(new Double(size.getWidth()));
        double height = image.getYFrameCM(new Double(size.getHeight()));

        Frame frame = new Frame(width, height, boundingMethod);
        frame.setX(x);
        frame.setY(y);

        frame.setRotationMethod(rotationMethod);

        // A cropped image (bounding method 2) has crop information; its
        // upper-left (x and y) values give the image origin.
        if (boundingMethod == 2) {
            // Only the first crop is used, and a cropped image must have at least one or get(0)
            // throws.
            Crop crop = (Crop)image.getCrops().get(0);
            // The origin is negated so the image is shifted left and up by the crop start, again
            // converted from mm to cm.
            frame.getImageOrigin().setLocation(-crop.getStartXMM() / 10.0,
                    -crop.getStartYMM() / 10.0);
        }

        return frame;
    }

    /**
     * Constructs a list of plates based on the provided plates displayed in
     * the image.
     *
     * @param image The image representation with plate information.
     * @returns The plate substitution configuration for this image.
     */
    private static Plates constructPlates(com.gardarix.itech.pt.io.job.Image image) {
        Plates plates = new Plates();

        List jobPlates = image.getPlates();

        for (int i = 0; i < jobPlates.size(); i++) {
            Plate jobPlate = (Plate)jobPlates.get(i);
            com.gardarix.itech.pt.gui.util.Plate newPlate = new com.gardarix.itech.pt.gui.util.Plate(jobPlate.getSourceIndex(), jobPlate.getColorName());
            // A plate counts as enabled when the image does not say otherwise, and a disabled
            // plate is kept but marked as ignored.
            newPlate.setIgnorePlate(!jobPlate.getEnabledStatus(Boolean.TRUE));

            // Plates keep the order and index of the job's plate list.
            plates.addPlate(i, newPlate);
        }

        return plates;
    }

    /**
     * Determines the image rotation type necessary to represent the image
     * found in the job or media description.
     *
     * @param image The image with rotation characteristics which cannot
     *     be null.
     * @returns The rotation used for this frame.
     */
    private static int getImageRotation(com.gardarix.itech.pt.io.job.Image image) {
        // 1 is 90 degrees clockwise, 3 is 90 degrees counterclockwise,
        // 2 is 180 degrees, and 0 means no rotation.
        int rotationMethod = 0;

        // The checks run in a fixed order, so if more than one flag is set, clockwise wins over
        // counterclockwise, which wins over 180.
        if (image.getIsRotateCW(Boolean.FALSE)) {
            rotationMethod = 1;
        }
        else if (image.getIsRotateCCW(Boolean.FALSE)) {
            rotationMethod = 3;
        }
        else if (image.getIsRotate180(Boolean.FALSE)) {
            rotationMethod = 2;
        }

        return rotationMethod;
    }

    /**
     * Retrieves the size of the image, from the job's subdirectory if a job
     * name is given or from the image pool otherwise, applying the
     * enlargement for cropped images and swapping the dimensions for
     * 90 degree rotations.
     */
    private static Size2D getImageSize(String imageName, String jobName,
        double xEnlargement, double yEnlargement, int boundingMethod,
        int rotationMethod) throws Exception {
        Size2D imageSize;

        boolean isJobImage = (jobName != null);

        if (isJobImage) {
            imageSize = Images.getSizeForJob(imageName, jobName);
        }
        else {
            imageSize = Images.getSize(imageName);
        }

        // Enlargement is applied only to cropped images; the other bounding methods keep the
        // stored size.
        if (boundingMethod == 2) {
            imageSize.setSize(imageSize.getWidth() * xEnlargement,
                    imageSize.getHeight() * yEnlargement);
        }

        // Need to swap height and width if rotating by 90 or -90 in order
        // to properly report the dimensions.
        if (rotationMethod != 0 &&
            rotationMethod != 2) {
            // For a 90 degree turn either way, 400 x 300 is reported as 300 x 400.
            double height = imageSize.getHeight();
            double width  = imageSize.getWidth();

            imageSize.setSize(height, width);
        }

        return imageSize;
    }

    /**
     * Indicates if the provided image represents a LEGACY control strip.  A
     * legacy control strip is the last of several images, with its name
     * starting with CS_.  This method will evaluate if the provided strip
     * indicators match this case.
     *
     * @param imageName The name of the image, which should not be null.
     * @param imageIdx The index of the image or the strip in the list of
     *     images that constitute this job or media object.
     * @param numImages The number of images in the list of images for this job
     *     or media object.
     * @return Indication of whether this is a legacy control strip or not.
     */
    static boolean isLegacyControlStrip(String imageName, int imageIdx,
        int numImages) {
        boolean isLegacyStrip = false;

        // Only a list of more than one image can hold a legacy strip.
        if (numImages > 1) {
            // The strip is the last image in the list of images.
            boolean isLastImage = (imageIdx == (numImages - 1));

            // Both of these indicators must be true for this case to represent
            // a legacy control strip.
            if (isLastImage && (FileUtilities.baseFileName(imageName)).startsWith("CS_")) {
                isLegacyStrip = true;
            }
        }

        return isLegacyStrip;
    }

    /**
     * Reloads all the images attached to the provided media into the
     * system using the specified source of the job.  For example, use
     * the standard image pool if the image is defined by the media or
     * use the job's private subdirectory if the images are defined by a
     * workflow.
     *
     * @param images A list of <code>com.gardarix.itech.pt.io.job.Image</code>
     *      objects.
     * @param media The media to reload the images.
     * @param jobName The source of the image.  If this value is
     *      <code>null</code>, then the standard image pool is used.  If
     *      this value is not null, then the job's private image pool is
     *      used.
     */
    public static void reload(List images, Media media, String jobName)
        throws Exception {

        boolean isJobImage = (jobName != null);

        for (int i = 0; i < images.size(); i++) {
            com.gardarix.itech.pt.io.job.Image image = (com.gardarix.itech.pt.io.job.Image)images.get(i);
            String imageName = image.getFileName();

            // The control strip is provided to us as an image, but the GUI
            // does not show it; both current and legacy control strips are
            // skipped.
            if (!image.getIsControlStrip(Boolean.FALSE) &&
                    !isLegacyControlStrip(imageName, i, images.size())) {

                // The frame is built before the preview so the factory gets its bounding and
                // rotation methods.
                Frame frame = constructFrame(image, jobName);
                Preview preview =
                    PreviewFactory.getInstance(imageName, media, frame, jobName);

                // The job name should be used to determine where the image
                // originated.  We need this later on when requesting image
                // preview updates for this particular entity.
                preview.setImageSource(jobName);

                // Size and plates are set only for non-empty previews; a composite build later
                // needs the plates, which are null if they were never set.
                if (!preview.isPreviewEmpty()) {
                    preview.setImageSize(getImageSize(imageName, jobName,
                        image.getXEnlargement(new Double(1.0)),
                        image.getYEnlargement(new Double(1.0)),
                        frame.getBoundingMethod(),
                        frame.getRotationMethod()));

                    preview.setImagePlates(constructPlates(image));
                }

                // Need to make sure that the matches displayed in the
                // viewer are filtered according to the color space.
                preview.setMatches(JobConfiguration.getAvailableMatches(preview.getColorSpace()));
                preview.setSelectedMatch(image.getMatchUserName(""));

                // An image without plate substitution and without rotation
                // uses the stored preview; otherwise a composite preview is
                // constructed from the plate definitions.
                if (!image.getIsPlateSubstitution(Boolean.FALSE) &&
                    frame.getRotationMethod() == 0) {
                    long messageId = StatusBar.setStatusMessage(
                        new StringBuffer("Retrieving the preview for '").append(imageName).append("'...").toString(),
                        0);

                    Image newImage = null;

                    if (isJobImage) {
                        newImage =
                            PrinterModelClient.getServerPrinterModel().getJobImagePreview(imageName, jobName).getImage();
                    }
                    else {
                        newImage =
                            PrinterModelClient.getServerPrinterModel().getImagePoolPreview(imageName).getImage();
                    }

                    preview.setImage(newImage);

                    // The message is cleared only when the fetch succeeds; if it throws, the
                    // message stays in the status bar.
                    StatusBar.clearStatusMessage(messageId);
                }
                else {
                    long messageId = StatusBar.setStatusMessage(
                        new StringBuffer("'").append(imageName).append("' has undergone plate substitutions; reconstructing '").append(imageName).append("' from plate definitions...").toString(),
                        0);
                    Image newImage = constructCompositeImage(preview);
                    preview.setImage(newImage);
                    StatusBar.clearStatusMessage(messageId);
                }

                // Only images that are not control strips are added to the media; skipped strips
                // leave no preview behind.
                media.addPreview(preview);
            }
        }
    }
}
