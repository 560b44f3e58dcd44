package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.rmi.client.PrinterModelClient;
import com.gardarix.itech.pt.rmi.server.PrinterModel;

import java.awt.Cursor;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

/**
 * <p>This panel provides a more user friendly way to present the image
 * preview to the user without providing an overwhelming presentation to
 * the user.</p>
 */

class JobImagePreviewPanel extends JPanel {
    /**
     * This is the reference to the business end of the delegate that
     * calls the appropriate print services.
     */
    private PrinterModel printerModel;

    /**
     * The panel that binds the image and its border.
     */
    private final JPanel borderedPanel = new JPanel();

    /**
     * Displays the image thumbnail.
     */
    private JLabel imageLabel;

    /**
     * Creates an empty preview panel.
     */
    public JobImagePreviewPanel() {
        // Create the default left aligned layout.
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

        // The image label that shows the current thumbnail.
        Dimension dimension = new Dimension(previewSize, previewSize);
        // This result is never used.
        new Dimension(previewSize, previewSizeSmall);
        imageLabel = new JLabel("", JLabel.CENTER);
        imageLabel.setMinimumSize(dimension);
        imageLabel.setMaximumSize(dimension);
        imageLabel.setPreferredSize(dimension);

        // Attach the border.
        borderedPanel.setLayout(new BoxLayout(borderedPanel, BoxLayout.X_AXIS));
        borderedPanel.add(imageLabel);

        // Following pattern of putting the bordered panel in the
        // center of this panel.
        add(Box.createHorizontalGlue());
        add(borderedPanel);
        add(Box.createHorizontalGlue());

        // If the model cannot be fetched, it stays null, and updatePreview then fails and shows
        // the no-preview text.
        initializePrinterModel();
    }

    /**
     * Clears the display associated with this preview panel.
     */
    public void clearPreview() {
        imageLabel.setText("No Preview Available");
        imageLabel.setIcon(null);

        updatePreviewPanel(null);
    }

    /**
     * Retrieves the maximum size of the preview assuming the aspect
     * ratio is 1:1.
     */
    public static int getMaxPreviewSize() {
        return previewSize;
    }

    /**
     * Initializes the printer model.
     */
    private void initializePrinterModel() {
        try {
            printerModel = PrinterModelClient.getServerPrinterModel();
        }
        catch (Exception exception) {
            WorkflowManager.LOGGER.fatal("Failed to get a PrinterModel.", exception);
        }
    }

    /**
     * Updates the preview panel with a new icon.
     *
     * @param jobName The name of the job that contains the image.
     * @param imageName The name of the image that got clicked, the name
     *     of which should not be null.
     */
    public void updatePreview(String jobName, String imageName) {
        imageLabel.setText("");
        setCursor(new Cursor(Cursor.WAIT_CURSOR));

        try {
            // A null icon throws here and ends up in the no-preview branch.
            ImageIcon icon =
                printerModel.getJobImageThumbnail(jobName, imageName);
            imageLabel.setIcon(icon);

            updatePreviewPanel(new Dimension(icon.getIconWidth(),
                    icon.getIconHeight()));
        }
        catch (Exception exception) {
            imageLabel.setText("No Preview Available");
            imageLabel.setIcon(null);

            updatePreviewPanel(null);
        }
        finally {
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
    }

    /**
     * Updates the this panel so that only the preview image and its
     * border are shown.
     */
    private void updatePreviewPanel(Dimension size) {
        Dimension dimension = new Dimension(previewSize, previewSize);

        if (size == null) {
            // Remove any border, if any are present.
            borderedPanel.setBorder(null);
        }
        else {
            // Fit this panel's height to the preview image.
            borderedPanel.setSize(size);
            borderedPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
            // The width is always 200 pixels; only the height follows the icon.
            dimension = new Dimension(previewSize, size.height);
        }

        setMinimumSize(dimension);
        setMaximumSize(dimension);
        setPreferredSize(dimension);
    }

    /**
     * The smaller preview size.
     */
    private static final int previewSizeSmall = 100;

    /**
     * This is the side of the square preview area and the value returned by getMaxPreviewSize.
     */
    private static final int previewSize = 200;

}
