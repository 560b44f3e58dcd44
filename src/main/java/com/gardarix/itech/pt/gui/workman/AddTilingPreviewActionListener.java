package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.gui.util.Images;
import com.gardarix.itech.pt.gui.widget.ImageListConsumer;
import com.gardarix.itech.pt.gui.widget.ImagePoolList;
import com.gardarix.itech.pt.rmi.client.PrinterModelClient;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

/**
 * Connects TilingPreviewComponent with a workflow step
 * adding a tiling image.
 *
 */
class AddTilingPreviewActionListener
        implements ActionListener, ImageListConsumer {

    /**
     * Tiling preview this listener may update.
     */
    private TilingPreview tilingPreview;

    /**
     * Creates an listener associating the step with a UI element.
     *
     * @param tilingPreview Tiling preview component that may get
     * updated when this listener is notified.
     */
    public AddTilingPreviewActionListener(TilingPreview tilingPreview) {
        this.tilingPreview = tilingPreview;
    }

    /**{@inheritDoc}
     */
    public void actionPerformed(ActionEvent e) {
        // ImagePoolList calls back getSelectedImages on this consumer when the user has chosen
        // images; nothing is done in this method after the call.
        new ImagePoolList(
                WorkflowManager.getWorkflowManager(), this);
    }

    /**{@inheritDoc}
     */
    public void getSelectedImages(ImagePoolList imagePool) {
        List list = imagePool.getSelectedImages();
        // An empty choice leaves the preview unchanged. When several images are selected, only the
        // first is used.
        if (list.size() == 0) return;

        try {
            String name = (String)list.get(0);
            // Any failure, whether remote, a cast, or sizing, is logged as fatal and leaves the
            // preview as it was.
            Image image = PrinterModelClient.getServerPrinterModel().
                getImagePoolPreview(
                        name).getImage();
            // The image is placed with 0 and 1.0, 1.0 for the remaining arguments, and its source
            // is cleared because the preview comes from the image pool.
            tilingPreview.setImage(image, name,
                    Images.getSize(name),
                    0, 1.0, 1.0);
            tilingPreview.setImageSource(null);
            tilingPreview.setImagePlates(Images.getPlates(name));
            tilingPreview.repaint();
        } catch (Exception ex) {
            WorkflowManager.LOGGER.fatal(
                    "Failed to retrieve preview for tiling", ex);
        }
    }
}
