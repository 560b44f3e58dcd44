/*
 * Shows a sheet of media as a layered Swing pane: it fills the sheet, draws a grid and a border,
 * and holds Preview components, one in each layer counted up from 1. An optional control strip and
 * a paper component sit in layers above the previews. The size in centimetres starts from the
 * MediaSize, and the pixel size comes from the owner panel's aspect ratio; mouse drags rescale it
 * through resize. The pane registers itself with its own two observable helpers, so any preview
 * being added, removed, selected or moved leads to a repaint. setOwnerPanel must be called before
 * painting or setMediaSizeCM, because both read the owner's width and height.
 */
package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.gui.util.MediaSize;
import com.gardarix.itech.pt.gui.util.Size2D;
import com.gardarix.itech.pt.io.job.PrintSpecification;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;

/**
 * A representation of a sheet of paper, roll of paper, LFD
 * medium, etc.  The media provides the default layout for
 * the User interface, including the raw dimensions, spacing
 * between Previews, border size, and margin size.  A Preview
 * may be placed partly outside the media, but not entirely
 * off it.
 * <p>
 * Individual colors are abstracted out into "appearance" classes.
 *
 * @see MediaAppearance
 * @see PreviewAppearance
 * @see MediaSize
 * @see Size2D
 * @see Paper
 * @see ControlStrip
 */
public class Media extends JLayeredPane implements Observer {
    private MediaSize   mediaSize;
    private Size2D      mediaSizeCM;
    private Paper       paper;
    /**
     * Holds JComponents; notifyResizeListeners repaints each of them after every paint and size
     * change.
     */
    private List        resizeListeners;
    private JPanel      owner;
    /**
     * Keeps previews in the order they were added. getPreviews reports layer order instead, and
     * removePreview keeps that order in step by shifting layers.
     */
    private List        previews;
    /**
     * May be null. Centrelines are painted only while a preview is selected.
     */
    private Preview     currentPreview;
    private ControlStrip controlStrip;
    private double      horizontalInterImageSpacing;
    private double      verticalInterImageSpacing;
    private double      horizontalBorderSpacing;
    private double      verticalBorderSpacing;
    private MediaMouseListener listener;

    /**
     * This is a convenience class for observing Preview changes.  It
     * allows an outside party to be notified whenever a preview is
     * added, removed, or selected.  Location changes are handled
     * separately by MoveablePreview.
     *
     * @see MoveablePreview
     */
    private final ObservableMedia obs = new ObservableMedia();

    /**
     * This is a convenience class for observing Preview location
     * changes.  Other preview changes are handled separately by
     * ObservableMedia.
     *
     * @see ObservableMedia
     */
    private final MoveablePreview observablePreviewLocation =
        new MoveablePreview();

    public Media(MediaSize ms) {
        this.mediaSize = ms;
        previews = new ArrayList();
        listener = new MediaMouseListener(this);
        addMouseListener(listener);
        addMouseMotionListener(listener);
        this.resizeListeners = new ArrayList();
        // Builds a new Size2D from the stored size, so setMediaSizeCM can later replace it without
        // touching the MediaSize.
        this.mediaSizeCM = new Size2D(
                                      ms.getStoredSize().getWidth(), 
                                      ms.getStoredSize().getHeight());
        // A null layout leaves each child at the bounds it is given, so the layout manager does
        // not move previews and strips.
        setLayout(null);
        
        // Registering itself with both observables routes every preview change and every move to
        // update(), which repaints.
        addPreviewChangeObserver(this);
        addPreviewLocationObserver(this);
    }
    
    public void addPreview(Preview p) throws PreviewOffMediaException {
        // A preview must overlap the media by some positive area. Otherwise nothing is added and
        // the exception carries its location and the media size.
        if (isPreviewOffMedia(p)) {
            throw new PreviewOffMediaException(
                        "Cannot add Preview with location " 
                        + p.getImageLocation()
                        + " to a canvas with size "
                        + getMediaSizeCM());
        }
        this.previews.add(p);
        // Paper is taken out first and put back by setPaper below, so it lands in a layer above
        // the new preview count.
        if (paper != null) {
            remove(paper);
        }
        // The layer equals the new list size, so the nth preview goes into layer n.
        add(p,new Integer(this.previews.size()));
        previewChanged(p);
        // Rebuilds the control strip before the paper is re-added, so setPaper sees whether a
        // strip exists when it picks the paper's layer.
        updateStrips();
        setPaper(paper);
    }

    public void addPreviewChangeObserver(Observer o) {
        this.obs.addObserver(o);
    }

    public void addPreviewLocationObserver(Observer o) {
        this.observablePreviewLocation.addObserver(o);
    }

    public void addResizeListener(JComponent resizable) {
        resizeListeners.add(resizable);
    }

    public boolean contains(Preview preview) {
        return previews.contains(preview);
    }

    public ControlStrip getControlStrip() {
        return controlStrip;
    }

    public Preview getCurrentPreview() {
        return currentPreview;
    }

    public double getHorizontalBorderSpacing() {
        return horizontalBorderSpacing;
    }

    public double getHorizontalInterImageSpacing() {
        return horizontalInterImageSpacing;
    }

    public MediaSize getMediaSize() {
        return mediaSize;
    }

    public Size2D getMediaSizeCM() {
        return mediaSizeCM;
    }

    public Dimension getMediaSizePixels() {
        return getSize();
    }

    public Point getMouseLocation() {
        return listener.getMouseLocation();
    }

    /**
     * Walks the previews in layer order and returns the one after the match. If the preview is
     * last or not found, it wraps to the first; for previews A, B, C, the next after C is A. On an
     * empty list, get(0) throws IndexOutOfBoundsException.
     */
    public Preview getNextPreview(Preview preview) {
        List previews = getPreviews();
        for (int i = 0; i < previews.size(); i++) {
            if ((Preview) previews.get(i) == preview) {
                if (i < previews.size() - 1) {
                    return (Preview) previews.get(i + 1);
                }
            }
        }
        return (Preview) previews.get(0);
    }

    public JPanel getOwnerPanel() {
        return this.owner;
    }

    public Paper getPaper() {
        return paper;
    }

    /**
     * Scans every layer from lowest to highest and takes only the first component of each layer,
     * and only when it is a Preview. Layers holding the control strip or the paper are skipped
     * this way.
     */
    public List getPreviews() {
        List previewList = new ArrayList();
        int highestLayer = highestLayer();
        for (int layer = lowestLayer(); layer <= highestLayer; layer++) {
            Component[] components = getComponentsInLayer(layer);
            if (components.length > 0 && components[0] instanceof Preview) {
                previewList.add(components[0]);
            }
        }
        return previewList;
    }

    public List getResizeListeners() {
        return resizeListeners;
    }

    public double getVerticalBorderSpacing() {
        return verticalBorderSpacing;
    }

    public double getVerticalInterImageSpacing() {
        return verticalInterImageSpacing;
    }
    
    public boolean isMouseOverMedia() {
        return listener.isMouseOverMedia();
    }

    /**
     * Builds the preview rectangle from its image location and frame size and intersects it with
     * the media rectangle from the origin. Both overlap sides must be positive: on a 20 × 30
     * media, a 4 × 4 preview at (19, 5) overlaps 1 × 4 and stays on, while one at (20, 5) overlaps
     * 0 wide and counts as off.
     */
    public boolean isPreviewOffMedia(Preview p) {
        double x = p.getImageLocation().getX();
        double y = p.getImageLocation().getY();
        double width = p.getFrame().getWidth();
        double height = p.getFrame().getHeight();
        Rectangle2D.Double previewRectangle =
            new Rectangle2D.Double(x,y,width,height);
        Rectangle2D.Double mediaRectangle =
            new Rectangle2D.Double
                (0.0,0.0,getMediaSizeCM().getWidth(),getMediaSizeCM().getHeight());
        RectangularShape overlap = mediaRectangle.createIntersection(previewRectangle);
        if (overlap.getWidth() > 0 && overlap.getHeight() > 0) {
            return false;
        }
        return true;
    }

    /**
     * Forwards to the listener, which records the pointer position that getMouseLocation returns.
     */
    public void mouseMoved(MouseEvent mouseEvent ) {
        listener.mouseMoved(mouseEvent);
    }

    public void notifyResizeListeners() {
        for (int i = 0; i < resizeListeners.size(); i++) {
            ((JComponent)resizeListeners.get(i)).repaint();
        }
    }

    /**
     * Draws one horizontal and one vertical line through the selected preview's centre, running
     * from the media edges up to the preview's sides, so the lines never cross the preview.
     * Example: a preview at (40, 60) sized 100 × 50 gives y = 85 and x = 90; the left segment runs
     * from 1 to 40 and the right one from 140 to the width. The caller must ensure currentPreview
     * is not null.
     */
    private void paintCenterlines(
        Graphics2D g2, 
        int        width, 
        int        height) {

        g2.setColor(PreviewAppearance.getPreviewCenterlineColor());
        int y = (int) (currentPreview.getLocation().getY()
                    + currentPreview.getHeight() / 2.0);
        int x = (int) (currentPreview.getLocation().getX()
                    + currentPreview.getWidth() / 2.0);

        g2.drawLine(1, y, (int) currentPreview.getLocation().getX(), y); 
        g2.drawLine((int) currentPreview.getLocation().getX() 
                    + currentPreview.getWidth(), y, width, y); 
        g2.drawLine(x, 1, x, (int) currentPreview.getLocation().getY()); 
        g2.drawLine(x, (int) currentPreview.getLocation().getY() 
                   + currentPreview.getHeight(), x, height);
    }
    
    protected void paintComponent(Graphics g) {
        // Paints on a copy of the Graphics so colour changes do not leak to other painting; the
        // copy is disposed at the end.
        Graphics2D g2 = (Graphics2D)g.create();
        super.paintComponent(g2);

        int width, height;
        double mediaRatio = mediaSizeCM.getWidth()/mediaSizeCM.getHeight();
        double displayRatio = (double)owner.getWidth()/owner.getHeight();
        // Picks the constraining axis by comparing aspect ratios. Example: a 30 × 20 cm media
        // (1.5) in an 800 × 600 owner (about 1.33) takes this branch, and the height becomes the
        // current width times 20/30.
        if (mediaRatio > displayRatio) {
            // Media wider than owner panel
            width = Math.max(getWidth(), 100);
            height = (int)(getWidth()
                     *(mediaSizeCM.getHeight()
                     /mediaSizeCM.getWidth()));
        } else {
            // Media taller than owner panel
            height = Math.max(getHeight(),100);
            width = (int)(getHeight()
                     *(mediaSizeCM.getWidth()
                     /mediaSizeCM.getHeight()));
        }

        // Resizes inside paint so the pixel aspect follows the media's aspect in centimetres.
        setSize(width, height);

        // paint the media
        g2.setColor(MediaAppearance.getMediaColor());
        g2.fillRect(0, 0, width, height);

        // paint the grid
        g2.setColor(MediaAppearance.getMediaGridColor());
        // paint the vertical lines
        for (int k = 10; k < width; k += 10) g2.drawLine(k, 1, k, height);
        // paint the horizontal lines
        for (int k = 10; k < height; k += 10) g2.drawLine(1, k, width, k);
        
        if (currentPreview != null) {
            paintCenterlines(g2, width, height);
        }
        
        g2.setColor(MediaAppearance.getMediaBorderColor());
        // Subtracting 1 keeps the right and bottom border lines inside the component's bounds.
        g2.drawRect(0, 0, width - 1, height - 1);
        g2.dispose();
        
        // Each paint also repaints the resize listeners, so components that depend on the media's
        // size follow every change.
        notifyResizeListeners();
    }

    public void previewChanged(Preview preview) {
        obs.previewChanged(preview);
    }

    public void previewMoved(Preview preview) {
        observablePreviewLocation.previewMoved(preview);
    }

    public void removeAllPreviews() {
        // Always removes index 0. Each removePreview call shortens the list, so the loop ends when
        // the list is empty.
        while (previews.size()>0) {
            removePreview((Preview)previews.get(0));
        }
    }

    public void removePreview(Preview preview) {
        previews.remove(preview);
        // Clears the selection first when the removed preview was selected, so currentPreview
        // never points at a component that is gone.
        if (preview.equals(getCurrentPreview())) {
            setCurrentPreview(null);
        }
        // Moves the first component of each higher layer down by one. Previews stay in consecutive
        // layers from 1, so getPreviews and the layer arithmetic keep working; removing the
        // preview in layer 2 of 3 moves layer 3 to 2, and the strip and paper above also drop one
        // layer.
        for (int layer = JLayeredPane.getLayer(preview)+1;
             layer <= highestLayer();
             layer++) {
            if (getComponentsInLayer(layer).length > 0) {
                setLayer(getComponentsInLayer(layer)[0], layer-1);
            }
        }
        remove(preview);
        repaint();
        previewChanged(preview);
    }

    public void resize(double delta) {
        // Scales the current pixel size by delta. A 400 × 300 media with delta 1.05 becomes 420 ×
        // 315; the result is truncated to int.
        setSize((int)(getWidth()*delta), (int)(getHeight()*delta));
        setPreferredSize(getSize());
        // The owner gets room for the media plus a Scale.THICKNESS band on each side, and
        // revalidate lets the enclosing layout take up the new preferred size.
        Dimension d = new Dimension(
            getSize().width + Scale.THICKNESS * 2,
            getSize().height + Scale.THICKNESS * 2
        );
        getOwnerPanel().setPreferredSize(d);
        revalidate();
        notifyResizeListeners();
        // Gives each preview its own image location again after the size change.
        for (int i = 0; i < getPreviews().size(); i++) {
            Preview p = (Preview) getPreviews().get(i);
            p.setImageLocation(p.getImageLocation());
        }
    }

    public void setControlStrip(ControlStrip controlStrip) {
        if (this.controlStrip != null) {
            remove(this.controlStrip);
        }

        if (controlStrip != null) {
            // The strip sits in the layer just above the last preview. A null strip only triggers
            // a repaint, to clear the area.
            add(controlStrip, new Integer(getPreviews().size() + 1));
        } else {
            repaint();
        }
        this.controlStrip = controlStrip;
    }

    public void setCurrentPreview(Preview preview) {
        Component oldCurrentPreview = currentPreview;
        currentPreview = preview;
        if (oldCurrentPreview != null) {
            oldCurrentPreview.repaint();
            // Observers are notified only when the selection really changes. Switching from a
            // preview to null notifies with null, and null to null notifies nothing.
            if (!oldCurrentPreview.equals(currentPreview)) {
                previewChanged(currentPreview);
            }
        } else if (currentPreview != null) {
            previewChanged(currentPreview);
        }
    }

    public void setHorizontalBorderSpacing
        (double horizontalBorderSpacing)
    {
        this.horizontalBorderSpacing = horizontalBorderSpacing;
    }

    public void setHorizontalInterImageSpacing
        (double horizontalInterImageSpacing)
    {
        this.horizontalInterImageSpacing = horizontalInterImageSpacing;
    }

    public void setMediaSizeCM(Size2D mediaSizeCM) {
        WorkflowManager.LOGGER.info(
            "Setting media size to " + mediaSizeCM.getWidth() + 
            " cm by " + mediaSizeCM.getHeight() + " cm");
        this.mediaSizeCM = mediaSizeCM;
        // Recomputes the pixel size from the owner panel, so the owner must already be set.
        setMediaSizePixels();
        notifyResizeListeners();
    }

    /**
     * Fits the media inside the owner with a 50-pixel margin on the constraining axis. Example: a
     * 30 × 20 cm media (1.5) in an 850 × 600 owner (about 1.42) gets a width of 800 and a height
     * of 800 × 20/30, which truncates to 533.
     */
    private void setMediaSizePixels() {
        int width, height;
        double mediaRatio = mediaSizeCM.getWidth()/mediaSizeCM.getHeight();
        double displayRatio = (double)owner.getWidth()/owner.getHeight();

        if (mediaRatio > displayRatio) {
            width = owner.getWidth() - 50;
            height = (int)(width*
                (mediaSizeCM.getHeight()/
                mediaSizeCM.getWidth()));
        } else {
            height = owner.getHeight() - 50;
            width = (int)(height*
                (mediaSizeCM.getWidth()/
                mediaSizeCM.getHeight()));
        }
        setSize(width, height);
        repaint();
    }

    public void setOwnerPanel(JPanel owner) {
        this.owner = owner;
    }

    public void setPaper(Paper paper) {
        if (this.paper != null) {
            remove(this.paper);
        }
        this.paper = paper;
        if (this.paper != null) {
            // The paper goes one layer above the previews, or two when a control strip takes the
            // layer right above them, so it is always topmost.
            int layerAddition =
                (getControlStrip() == null) ? 1 : 2;
            WorkflowManager.LOGGER.debug(
                "Changing paper layer to: " +
                (getPreviews().size() + layerAddition));
            add(this.paper, new Integer(getPreviews().size() + layerAddition));
            WorkflowManager.LOGGER.debug(
                "Changed paper layer to: " + JLayeredPane.getLayer(paper));
        }
        repaint();
    }

    public void setVerticalBorderSpacing(double verticalBorderSpacing) {
        this.verticalBorderSpacing = verticalBorderSpacing;
    }

    public void setVerticalInterImageSpacing(
                    double verticalInterImageSpacing) {
        this.verticalInterImageSpacing = verticalInterImageSpacing;
    }

    /**
     * Receives notifications from both preview observables and from any other Observable this was
     * registered with; each one only triggers a repaint.
     */
    public void update(Observable observable, Object object) {
        repaint();
    }

    public void updateControlStrip() {
        try {
            PrintSpecification ps =
                JobConfiguration.getJob().getPrintSpecification();
            // Without a print specification, an empty job type is passed to the strip factory.
            String jobType = "";
            if (ps != null) {
                jobType = ps.getPrinterType("");
            }
            if (ControlStripControl.isControlStripControlEnabled()) {
                setControlStrip(StripFactory.getControlStripInstance(jobType,this));
            } else {
                setControlStrip(null);
            }
            validate();
        } catch (Exception e) {
            WorkflowManager.LOGGER.error("Failed " +
                "to update strips when adding a preview",e);
        }
    }

    /**
     * Asks each preview, in layer order, to rebuild its image strip. As with the control strip,
     * exceptions are logged rather than thrown.
     */
    public void updateImageStrips() {
        try {
            List previewList = getPreviews();
            Iterator i = previewList.iterator();
            while (i.hasNext()) {
                ((Preview)i.next()).updateImageStrip();
            }
            validate();
        } catch(Exception e) {
            WorkflowManager.LOGGER.error("Failed " +
                "to update strips when adding a preview",e);
        }
    }

    public void updateStrips() {
        updateControlStrip();
        updateImageStrips();
    }
}
