/*
 * Splits the media's current preview into one new preview per plate that is not marked ignored,
 * then removes the original preview. For each such plate index, actionPerformed builds a fresh
 * Plates set from every source plate and leaves only that index active and current. It then asks
 * the server printer model to render that plate, rotates the image to match the frame and adds the
 * new preview to the media at a small offset. Failures for one plate are shown in a dialog, and
 * the remaining plates are still expanded.
 */
package com.gardarix.itech.pt.gui.workman.action;

import com.gardarix.itech.pt.gui.util.ImageOps;
import com.gardarix.itech.pt.gui.util.Plate;
import com.gardarix.itech.pt.gui.util.Plates;
import com.gardarix.itech.pt.gui.util.Size2D;
import com.gardarix.itech.pt.gui.widget.StatusBar;
import com.gardarix.itech.pt.gui.workman.Media;
import com.gardarix.itech.pt.gui.workman.Preview;
import com.gardarix.itech.pt.gui.workman.PreviewOffMediaException;
import com.gardarix.itech.pt.gui.workman.WorkflowManager;
import com.gardarix.itech.pt.rmi.client.PrinterModelClient;
import com.gardarix.itech.pt.rmi.server.PrinterModel;
import com.gardarix.itech.pt.templates.Frame;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.geom.Point2D;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * <p>Expands the plates of the media's current preview into separate previews.</p>
 *
 */
public class ExpandPlatesAction extends AbstractAction {
    /**
     * Shared by every expansion; set through setMedia. actionPerformed dereferences it first, so
     * setMedia must be called before the action fires.
     */
    private Media media;

    /**
     * Creates a new expand plates action.
     * @param text The text to display in the menu item.
     * @param icon The icon to display in the menu item.
     * @param desc The short description to display for the tool tip message.
     * @param mnemonic The mnemonic key of the menu item.
     */
    public ExpandPlatesAction(
            final String text, final ImageIcon icon, 
            final String desc, final Integer mnemonic) {
        super(text, icon);
        putValue(SHORT_DESCRIPTION, desc);
        putValue(MNEMONIC_KEY, mnemonic);
    }

    // Expand the image.
    public void actionPerformed(final ActionEvent e) {
        // With no current preview there is nothing to expand, and the cursor is left untouched.
        Preview preview = media.getCurrentPreview();
        if (preview == null) {
            return;
        }
        // The wait cursor goes on the original preview and is reset only after that preview has
        // been removed from the media.
        preview.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        // Get the location and plates of the image.
        Point2D location = preview.getImageLocation();        
        Plates mainPlates = preview.getImagePlates();
        // Create previews for each plate.
        for (int i = 0; i < mainPlates.getPlateCount(); i++) {
            // Ignored plates are not expanded.
            if (mainPlates.getPlate(i).isIgnorePlateEnabled()) {
                continue;
            }
            Preview pPreview = new Preview(
                null, preview.getImageName(), 
                preview.getMedia(), new Frame(preview.getFrame())
            );
            Plates pPlates = new Plates();
            // Every source plate is rebuilt into the new set at the same index, so the set mirrors
            // the original's order; only index i is left active.
            for (int j = 0; j < mainPlates.getPlateCount(); j++) {
                Plate pPlate = mainPlates.getPlate(j);
                Plate clonePlate = new Plate(pPlate);
                pPlates.addPlate(j, clonePlate);
                if (i == j) {
                    try {
                        long id = StatusBar.setStatusMessage(
                            "Expanding plate " + clonePlate.getPlateColor(), 
                            0
                        );
                        clonePlate.setIgnorePlate(false);
                        // Plate i becomes the current plate of the new preview and is the plate
                        // sent to the server for rendering.
                        pPlates.setCurrentPlate(clonePlate);
                        // Need to generate plate preview.
                        String imageName = pPreview.getImageName();
                        String jobID = preview.getImageSource();
                        PrinterModel pm = PrinterModelClient.getServerPrinterModel();
                        Image pImage;
                        // A null image source means a standalone image, fetched by its name.
                        // Otherwise the server call is scoped to that job ID, which the new
                        // preview also keeps.
                        if (jobID == null) {
                            pImage = pm.getImagePlatePreview(
                                imageName, clonePlate
                            ).getImage();
                        } else {
                            pImage = pm.getJobImagePlatePreview(
                                jobID, imageName, clonePlate
                            ).getImage();
                        }
                        pPreview.setImageSource(jobID);
                        // Rotation method 1 rotates clockwise, 3 counterclockwise and 2 by 180
                        // degrees; any other value keeps the image as the server returned it.
                        if (pPreview.getFrame().getRotationMethod() == 1) {
                            pPreview.setImage(ImageOps.rotateImageClockwise(pImage));
                        } else if (pPreview.getFrame().getRotationMethod() == 3) {
                            pPreview.setImage(ImageOps.rotateImageCounterClockwise(pImage));
                        } else if (pPreview.getFrame().getRotationMethod() == 2) {
                            pPreview.setImage(ImageOps.rotateImage180(pImage));
                        } else {
				            pPreview.setImage(pImage);
                        }
                        StatusBar.clearStatusMessage(id);
                    } catch (Exception ex) {
                        StringBuffer errMsg = new StringBuffer(
                            "Could not generate new preview for the "
                        );
                        errMsg.append(clonePlate.getPlateColor());
                        errMsg.append(" plate color.");
                        JOptionPane.showMessageDialog(
                            media, errMsg.toString(), "Plate Error",
                            JOptionPane.ERROR_MESSAGE
                        );
                    }
                } else {
                    clonePlate.setIgnorePlate(true);
                }
            }
            // Each preview is offset by its plate index plus one on both axes, so stacked previews
            // stay visible: with the original at (10, 20), plate 0 lands at (11, 21) and plate 2
            // at (13, 23).
            pPreview.setImageLocation(new Point2D.Double(
                location.getX() + (i + 1), location.getY() + (i + 1)
            ));
            pPreview.setImagePlates(pPlates);
            pPreview.setImageSize(new Size2D(preview.getImageSize()));

            try {
                media.addPreview(pPreview);
            } catch (PreviewOffMediaException exx) {
                WorkflowManager.LOGGER.error(
                    "The preview " + pPreview + " is off the media."
                );
                StringBuffer messageBuffer = new StringBuffer();
                messageBuffer.append("Failed to expand the ");
                messageBuffer.append(
                    mainPlates.getPlate(i).getPlateColor()
                );
                messageBuffer.append(" separation because it is ");
                messageBuffer.append("completely off the canvas.");
                JOptionPane.showMessageDialog(
                    this.media, messageBuffer.toString(),
                    "Template Load Failure", JOptionPane.ERROR_MESSAGE
                );
            }
        }
        // The original is removed once every plate has been handled, whether or not each expansion
        // succeeded.
        media.removePreview(preview);
        preview.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Sets the media whose current preview gets expanded.
     * @param m The media to expand.
     */
    public void setMedia(final Media m) {
        this.media = m;
    }
}
