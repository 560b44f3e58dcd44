/*
 * Copies the media's current preview into a grid whose rows and columns come from
 * StepAndRepeatDialog, starting from that preview's position. Each copy is built on a new Frame
 * made from the original's and takes its thumbnail, size, plates, matches, strip settings and
 * custom strips. It is then added to the media at its cell and made the current preview. The
 * original fills cell (0, 0). Nothing happens without a current preview, and any exception is
 * logged and ends the remaining copies.
 */
package com.gardarix.itech.pt.gui.workman.action;

import com.gardarix.itech.pt.gui.util.Plates;
import com.gardarix.itech.pt.gui.util.Size2D;
import com.gardarix.itech.pt.gui.widget.StepAndRepeatDialog;
import com.gardarix.itech.pt.gui.workman.JobConfiguration;
import com.gardarix.itech.pt.gui.workman.Media;
import com.gardarix.itech.pt.gui.workman.Preview;
import com.gardarix.itech.pt.gui.workman.WorkflowManager;
import com.gardarix.itech.pt.templates.Frame;

import java.awt.event.ActionEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JFrame;

/**
 * Action to step and repeat the selected preview.
 */
public class StepAndRepeatAction extends AbstractAction {
    private Media media;

    /**
     * Creates a new StepAndRepeatAction object.
     *
     * @param text             the name to display on the menu item
     * @param icon             the image to associate with the menu item
     * @param shortDescription a short description of the action
     * @param MnemonicKey      the mnemonic keycode to use as the action's mnemonic key
     *                         (example: KeyEvent.VK_S)
     */
    public StepAndRepeatAction(String text, ImageIcon icon, String shortDescription,
                               Integer MnemonicKey)
    {
        super(text, icon);
        putValue(SHORT_DESCRIPTION, shortDescription);
        putValue(MNEMONIC_KEY, MnemonicKey);
    }

    /**
     * Perform step and repeat when this action is selected.
     *
     * @param e the event to process
     */
    public void actionPerformed(ActionEvent e) {
        // Kept in a local, so later setCurrentPreview calls do not change the preview that is
        // copied and measured from.
        Preview currentPreview = media.getCurrentPreview();

        if (currentPreview == null) {
            return;
        }

        try {
            // The JFrame only serves as the dialog's owner and carries the application icon; rows
            // and columns are read right after the dialog is constructed.
            JFrame frame = new JFrame();

            frame.setIconImage(WorkflowManager.getIcon());
            frame.setLocationRelativeTo(null);

            StepAndRepeatDialog dialog = new StepAndRepeatDialog(frame, currentPreview);

            int rows    = dialog.getRows();
            int columns = dialog.getColumns();

            double horizontalInterImage = media.getHorizontalInterImageSpacing();
            double verticalInterImage   = media.getVerticalInterImageSpacing();

            // A step is frame size plus inter-image spacing. x starts one step right because cell
            // (0, 0) is skipped; e.g. frame width 5, spacing 0.5 and x = 2 give stepX 5.5 and a
            // first copy at 7.5.
            double stepX = horizontalInterImage + currentPreview.getFrame().getWidth();
            double curX  = currentPreview.getImageLocation().getX() + stepX;

            double stepY = verticalInterImage + currentPreview.getFrame().getHeight();
            double curY  = currentPreview.getImageLocation().getY();

            for (int i = 0; i < rows; i++) {
                for (int j = 0; j < columns; j++) {
                    // the original preview occupies the first cell
                    if ((i == 0) && (j == 0)) {
                        continue;
                    }

                    BufferedImage thumb = null;

                    // With an empty image name no thumbnail is made, so the copy gets a null image
                    // and keeps its own size and plates.
                    if (!currentPreview.getImageName().equals("")) {
                        ImageIcon icon = new ImageIcon(currentPreview.getImage());

                        // Redrawing into a new RGB image gives each copy its own image buffer; the
                        // ImageIcon supplies the width and height.
                        thumb = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(),
                                                  BufferedImage.TYPE_INT_RGB);
                        thumb.getGraphics().drawImage(icon.getImage(), 0, 0, null);
                    }

                    Preview newPreview = new Preview(thumb, currentPreview.getImageName(), media,
                                                     new Frame(currentPreview.getFrame()),
                                                     currentPreview.getImageSource());

                    if (!currentPreview.getImageName().equals("")) {
                        newPreview.setImageSize(new Size2D(currentPreview.getImageSize()));
                        newPreview.setImagePlates(new Plates(currentPreview.getImagePlates()));
                    }

                    newPreview.setMatches(JobConfiguration.getAvailableMatches(currentPreview
                                                                               .getColorSpace()));
                    newPreview.getImageStrip().setImageStripEnabled(currentPreview.getImageStrip()
                                                                    .isImageStripEnabled());
                    newPreview.getImageLabel().setImageStripEnabled(currentPreview.getImageLabel()
                                                                    .isImageStripEnabled());

                    newPreview.updateCustomStrips(currentPreview.getCustomStrips());

                    media.addPreview(newPreview);
                    newPreview.setImageLocation(new Point2D.Double(curX, curY));
                    media.previewChanged(newPreview);
                    // Each copy becomes current in turn, so the last copy made ends up as the
                    // current preview.
                    media.setCurrentPreview(newPreview);

                    curX += stepX;
                }

                // After each row, x returns to the original's x, so later rows start in the
                // original's column; e.g. 2 x 3 with x = 2 and stepX 5.5 places row 0 copies at
                // 7.5 and 13, and row 1 copies at 2, 7.5 and 13.
                curY += stepY;
                curX  = currentPreview.getImageLocation().getX();
            }
        } catch (Exception ee) {
            // Copies added before the exception stay in the media.
            WorkflowManager.LOGGER.error("Problem during step and repeat.", ee);
        }
    }

    /**
     * Set the media.
     *
     * @param m the media
     */
    public void setMedia(Media m) {
        this.media = m;
    }
}
