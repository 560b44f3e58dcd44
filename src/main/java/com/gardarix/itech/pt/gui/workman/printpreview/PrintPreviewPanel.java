package com.gardarix.itech.pt.gui.workman.printpreview;

import com.gardarix.itech.pt.gui.util.Plates;
import com.gardarix.itech.pt.gui.util.Size2D;
import com.gardarix.itech.pt.gui.workman.JobConfiguration;
import com.gardarix.itech.pt.gui.workman.Media;
import com.gardarix.itech.pt.gui.workman.Paper;
import com.gardarix.itech.pt.gui.workman.Preview;
import com.gardarix.itech.pt.gui.workman.PreviewFactory;
import com.gardarix.itech.pt.templates.Frame;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.awt.image.BufferedImage;
import java.util.Iterator;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;

/**
 * Layered pane holding the media owner panel on layer 0 and a glass pane on layer 1, so the glass
 * pane always paints and sits over the preview media.
 */
public class PrintPreviewPanel extends JLayeredPane {

    private Media jobMedia;
    private Media previewMedia;

    /**
     * Constructor for PrintPreviewPanel with two arguments. Panel the shows a preview of what the
     * final printed page will look like. This is used in the PrintPreviewDialog to show a preview
     * and moved images.
     *
     * @param jobMedia    The media containing objects which will be printed.
     * @param previewMedia    The dup media used to preview the job media.
     * @exception java.lang.Exception
     */

    public PrintPreviewPanel(Media jobMedia, Media previewMedia) throws Exception {

        super();
        this.jobMedia = jobMedia;
        this.previewMedia = previewMedia;

        JPanel mediaOwnerpanel = createOwnerPanel();

        // Adds a 20 pixel margin to each side of the owner panel's size; the owner panel is placed
        // at (15, 10), so this leaves room for that offset.
        Dimension size = new Dimension(mediaOwnerpanel.getWidth() + 20, mediaOwnerpanel.getHeight() + 20);

        setPreferredSize(size);
        setMaximumSize(size);
        setMinimumSize(size);

        // The glass pane takes the owner panel's exact bounds, so the overlay matches the area of
        // the media below it.
        Component glassPane = new GlassPane();
        glassPane.setBounds(mediaOwnerpanel.getBounds());

        // Layer 0 is below layer 1, so the glass pane added next is drawn over the media.
        add(mediaOwnerpanel, new Integer(0));
        add(glassPane, new Integer(1));
    }

    /**
     * Copies the specified preview to the previewMedia by creating a copy of it and adding it to
     * the previewMedia and displaying in the GUI. If a null preview parameter is passed,
     * then all previews in the jobMedia copied to the dupMedia.
     *
     * @param previewToBeCopied Preview object to be copied.
     * @exception java.lang.Exception
     */

    public void copyPreviews(Preview previewToBeCopied)
            throws Exception {
        if (previewToBeCopied == null) {
            // A null argument copies every usable preview from the job media instead of a single
            // one.
            Iterator it = jobMedia.getPreviews().iterator();
            while (it.hasNext()) {
                Preview selectedPreview = (Preview)it.next();
                //skip previews without an image name and off-media previews
                if (!selectedPreview.getImageName().equals("") && !jobMedia.isPreviewOffMedia(selectedPreview)) {

                    ImageIcon imageIcon = new ImageIcon(selectedPreview.getImage());

                    // Draws the source image into a new RGB buffer so that the clone does not
                    // share the job preview's image object; any transparency is dropped.
                    BufferedImage renderedImage = new BufferedImage(imageIcon.getIconWidth(), imageIcon.getIconHeight(), BufferedImage.TYPE_INT_RGB);
                    Graphics imageG = renderedImage.getGraphics();
                    imageG.drawImage(imageIcon.getImage(), 0, 0, null);
                    
                    Frame frameClone = new Frame(selectedPreview.getFrame());
                    Preview jobPreviewClone = new Preview(renderedImage, selectedPreview.getImageName(), previewMedia, frameClone);
                    jobPreviewClone.setImageSource(selectedPreview.getImageSource());
                    jobPreviewClone.setImageSize(new Size2D(selectedPreview.getImageSize()));
                    jobPreviewClone.setImagePlates(new Plates(selectedPreview.getImagePlates()));
                    jobPreviewClone.setMatches(JobConfiguration.getAvailableMatches(selectedPreview.getColorSpace()));
                    jobPreviewClone.setSelectedMatch(selectedPreview.getSelectedMatch());
                    jobPreviewClone.updateImageLabelEnabledStatus(true);
                    jobPreviewClone.updateImageStripEnabledStatus(true);
                    
                    // The clone's strip and label are only changed when the source has them, so a
                    // missing strip or label in the source leaves the clone's default state.
                    if (selectedPreview.getImageStrip() != null) {
                        jobPreviewClone.getImageStrip().setImageStripEnabled(selectedPreview.getImageStrip().isImageStripEnabled());
                    }
                    if (selectedPreview.getImageLabel() != null) {
                        jobPreviewClone.getImageLabel().setImageStripEnabled(selectedPreview.getImageLabel().isImageStripEnabled());
                    }
                    jobPreviewClone.updateCustomStrips(selectedPreview.getCustomStrips());
                    
                    RectangularShape srcRectangle = selectedPreview.getSubImageRectangle();
                    if (srcRectangle != null) {
                        Rectangle2D.Double targetRectangle = new Rectangle2D.Double(srcRectangle.getX(), srcRectangle.getY(), srcRectangle.getWidth(), srcRectangle.getHeight());
                        jobPreviewClone.setSubImageRectangle(targetRectangle);
                    }
                    
                    // The preview is added before its location is set and before previewChanged is
                    // called, so the location change and the notification both apply to a preview
                    // already held by the preview media.
                    previewMedia.addPreview(jobPreviewClone);
                    jobPreviewClone.setImageLocation(new Point2D.Double(selectedPreview.getImageLocation().getX(), selectedPreview.getImageLocation().getY()));
                    previewMedia.previewChanged(jobPreviewClone);
                    
                    // Only the local copy's buffer is flushed; the clone was constructed from this
                    // same image and may rebuild it when next drawn.
                    renderedImage.flush();
                    
                }
            }
        }
        else {
            Preview selectedPreview = previewToBeCopied;
            // A single preview is rebuilt through the factory as a cropped instance, not copied
            // field by field as in the null case.
            Preview jobPreview = PreviewFactory.getCroppedPreviewInstance(selectedPreview.getImageName(), previewMedia, selectedPreview.getFrame(), selectedPreview.getSubImageRectangle(), selectedPreview.getImageSource());
            previewMedia.addPreview(jobPreview);
            previewMedia.previewChanged(jobPreview);
            // A cropped preview, meaning one with a sub-image rectangle, clears the preview
            // media's control strip.
            if (selectedPreview.getSubImageRectangle() != null) {
                previewMedia.setControlStrip(null);
            }
        }
    }

    /**
     * Returns a <code>JPanel</code> that contains a representation of the <code>Paper</code> that
     * this job will be printed on.
     */
    private JPanel createOwnerPanel() {
        JPanel mediaOwnerPanel = new JPanel();
        mediaOwnerPanel.setLayout(new BoxLayout(mediaOwnerPanel, BoxLayout.Y_AXIS));
        // The longer side of the media is scaled to 300 pixels and the shorter side keeps the
        // aspect ratio. For example, 60 x 40 cm gives 300 x 200. A zero height and width would
        // divide by zero.
        int constraintValueCM = 300;

        int panelWidth = 0;
        int panelHeight = 0;
        if (jobMedia.getMediaSizeCM().getWidth() > jobMedia.getMediaSizeCM().getHeight()) {
            panelWidth = constraintValueCM;
            double heightConstraint = (double)jobMedia.getMediaSizeCM().getHeight() / jobMedia.getMediaSizeCM().getWidth();
            panelHeight = (int)(((double)panelWidth) * (heightConstraint));
        }
        else {
            panelHeight = constraintValueCM;
            double widthContstraint = (double)jobMedia.getMediaSizeCM().getWidth() / jobMedia.getMediaSizeCM().getHeight();
            panelWidth = (int)(((double)panelHeight) * (widthContstraint));
        }

        // The owner panel and the media size must be set on the preview media before
        // setMediaBounds reads that size back.
        previewMedia.setOwnerPanel(mediaOwnerPanel);
        previewMedia.setMediaSizeCM(jobMedia.getMediaSizeCM());        
        setMediaBounds(new Point(0, 0));

        Paper paper = new Paper(previewMedia);
        previewMedia.setPaper(paper);
        // The job's imageable area is copied only when the job media has a paper; otherwise the
        // new Paper keeps its own default area.
        if (jobMedia.getPaper() != null) {
            double w = jobMedia.getPaper().getImageableArea().getWidth();
            double h = jobMedia.getPaper().getImageableArea().getHeight();
            previewMedia.getPaper().setImageableArea(w, h);
        }
        previewMedia.updateControlStrip();

        mediaOwnerPanel.setBounds(15, 10, panelWidth, panelHeight);
        mediaOwnerPanel.add(previewMedia);

        return mediaOwnerPanel;
    }

    /**
     * Returns the jobMedia object used to initialize this PrintPreviewPanel.
     *
     * @return The jobMedia object.
     */

    public Media getJobMedia() {
        return jobMedia;
    }

    /**
     * Returns the dupMedia object  to which PrintPreviews are copied.
     * @return The dupMedia object.
     */

    public Media getPreviewMedia() {
        return previewMedia;
    }
    
    /**
     * Uses the same 300 pixel rule on the longer side as createOwnerPanel, so the media fills the
     * owner panel. If the rule changes in one place, it must change in both.
     */
    private void setMediaBounds(Point location) {
        double wCm = previewMedia.getMediaSizeCM().getWidth();
        double hCm = previewMedia.getMediaSizeCM().getHeight();
        int constraint = 300;
        if (wCm > hCm) {
            previewMedia.setBounds(location.x, location.y, constraint, (int)(((double)constraint) * (hCm/wCm)));
        }
        else {
           previewMedia.setBounds(location.x, location.y, (int)(((double)constraint) * (wCm/hCm)), constraint);
        }
    }
}
