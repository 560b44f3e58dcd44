/*
 * Shows a loaded image scaled to fit this component without distortion, and draws over it the crop
 * frame, tile lines and overlap or underlap bands held by a TilingCalculator. The calculator keeps
 * every coordinate in image-size units, and each paint converts them to painted pixels using the
 * width and height found by setImageBounds. TileLineLocator turns mouse positions back into
 * image-size units and drags the crop corner, crop edges, inner tile lines or the whole frame,
 * then notifies the calculator. This class observes the calculator and repaints on each
 * notification, unless setImage is part-way through reconfiguring it.
 */
package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.gui.util.ImageOps;
import com.gardarix.itech.pt.gui.util.Images;
import com.gardarix.itech.pt.gui.util.JobMediaSize;
import com.gardarix.itech.pt.gui.util.Plates;
import com.gardarix.itech.pt.gui.util.Rotation;
import com.gardarix.itech.pt.gui.util.Size2D;
import com.gardarix.itech.pt.gui.widget.MessageWindow;
import com.gardarix.itech.pt.gui.widget.StatusBar;
import com.gardarix.itech.pt.io.job.Job;
import com.gardarix.itech.pt.templates.Frame;

import java.awt.AlphaComposite;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class TilingPreview extends JComponent implements Observer
{
    /**
     * Holds the image after setImage has rotated it, so it is painted as it is stored.
     */
    private Image image;
    private String imageName;
    private String imageSource = null;
    private Plates imagePlates;
    /**
     * Size of the painted image in pixels, recomputed on every paint by setImageBounds; the mouse
     * handlers divide by these values to convert pixels to image units.
     */
    private int width;
    private int height;
    /**
     * Owns the crop frame, tile lines, overlap and image size in image-size units; this component
     * registers as its observer in the default constructor.
     */
    private TilingCalculator calculator = new TilingCalculator(this);
    private TileLineLocator listener    = new TileLineLocator(this);
    /**
     * Tells registered TilingTemplatesPanel observers when setImage loads a non-null image.
     */
    private ObservableTilingPreview observable = new ObservableTilingPreview();
    /**
     * True while setImage is changing the calculator, so update() skips the repaints those changes
     * trigger.
     */
    private boolean updating;


    /**
     * The same locator handles both clicks and motion, so the line chosen on press is still known
     * during the drag.
     */
    public TilingPreview()
    {
        calculator.addObserver(this);
        addMouseListener(listener);
        addMouseMotionListener(listener);
    }


    /**
     * Shares the source's calculator object and copies its image, name and plate references; it
     * does not add itself as a calculator observer or install mouse listeners.
     */
    public TilingPreview(TilingPreview preview)
    {
        this.image       = preview.image;
        this.imageName   = preview.imageName;
        this.imagePlates = preview.imagePlates;
        calculator       = preview.getTilingCalculator();

        setSize(width, height);
    }


    /**
     * Panels added here are notified through notifyImageAdded when setImage gets a non-null image.
     */
    public void addImageObserver(TilingTemplatesPanel panel)
    {
        observable.addObserver(panel);
    }


    public String getImageName()
    {
        return imageName;
    }


    public Plates getImagePlates()
    {
        return imagePlates;
    }


    public String getImageSource()
    {
        return imageSource;
    }


    /**
     * Clips an overlap band that would run past largestValue. For a line at 95 with a total
     * overlap of 20 and a limit of 100: 95 + 10 > 100, so the result is 100 - (95 - 10) = 15
     * instead of 20.
     */
    private int getNewOverlapSize(int tileLinePosition, int largestValue, int totalOverlap)
    {
        boolean isOverlapPastEnd = isOverlapPastEnd(tileLinePosition, largestValue, totalOverlap);
        if (isOverlapPastEnd)
            return largestValue - (tileLinePosition - totalOverlap/2);
        else
            return totalOverlap;
    }


    public int getPaintedImageHeight() { return height; }


    public int getPaintedImageWidth() { return width; }


    public TilingCalculator getTilingCalculator() { return calculator; }


    public boolean hasImage() { return (image != null); }


    /**
     * True when the half of the overlap after the line would pass largestValue.
     */
    private boolean isOverlapPastEnd(int tileLinePosition, int largestValue, int totalOverlap)
    {
        return ((tileLinePosition + totalOverlap/2) > largestValue);
    }


    private void notifyImageAdded()
    {
        observable.notifyImageAdded();
    }


    /**
     * Paints on a copy of the Graphics so the color and alpha composite set in paintCropLines do
     * not affect other painting; the copy is disposed at the end.
     */
    public void paintComponent(Graphics g)
    {
        Graphics2D g2 = (Graphics2D) g.create();

        if (image != null)
        {
            paintImage(g2);
            paintCropLines(g2);
        }

        g2.dispose();
    }


    /**
     * Converts each image-unit coordinate to painted pixels by its fraction of the image size. A
     * crop start of 50 in an image 200 wide, painted 400 wide, gives x1 = 100.
     */
    private void paintCropLines(Graphics2D g)
    {
        int underlapAngle = 10; // Spacing between the underlap hatch lines.

        if (image == null)
            return;

        TilingCropFrame cropFrame = calculator.getCropFrame();
        Size2D imageSize    = calculator.getImageSize();

        int x1 = (int) ((cropFrame.getCropStartX() / imageSize.getWidth()) * width);
        int y1 = (int) ((cropFrame.getCropStartY() / imageSize.getHeight()) * height);
        int x2 = (int) ((cropFrame.getCropEndX() / imageSize.getWidth()) * width);
        int y2 = (int) ((cropFrame.getCropEndY() / imageSize.getHeight()) * height);
        // Uses the absolute overlap, so a negative overlap (underlap) draws a band as large as the
        // matching positive one.
        int totalVerticalOverlap = (int) ((Math.abs(calculator.getOverlap().getHeight()) / calculator.getImageSize().getHeight()) * height);
        int totalHorizontalOverlap = (int) ((Math.abs(calculator.getOverlap().getWidth()) / calculator.getImageSize().getWidth()) * width);

        // Draw the crop frame outline.
        g.setColor(TilingAppearance.getTileColor());
        g.drawRect(x1, y1, x2-x1-1, y2-y1-1);

        Iterator<TileLine> jc = calculator.getHorizontalLines().iterator();

        while (jc.hasNext())
        {
            // Draw the horizontal tile lines.
            g.setColor(TilingAppearance.getTileColor());

            TileLine tileLine = jc.next();
            int lineY1 = (int) ((tileLine.getY1() / imageSize.getHeight()) * height);
            g.drawLine(x1, lineY1, x2, lineY1);

            // Once this half-alpha composite is set, it stays on the Graphics copy for all later
            // drawing in this call, including later tile lines.
            if (calculator.getOverlap().getHeight() != 0.0)
            {
                // Set the overlap color, and draw the overlap area.
                g.setColor(TilingAppearance.getOverlapColor());

                // Set alpha rendering hints so the overlap areas are somewhat transparent.
                g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));

                // The band starts totalVerticalOverlap above the line and is twice that tall,
                // clipped at the crop bottom y2. With an overlap of 10 pixels and a line at 95
                // with y2 = 100, it covers 85 down to 100.
                g.fillRect(x1, lineY1 - totalVerticalOverlap, x2 - x1, getNewOverlapSize(lineY1, y2, totalVerticalOverlap*2));

                // A negative overlap height is drawn as underlap by hatching over the band.
                if (calculator.getOverlap().getHeight() < 0)
                {
                    // Set the underlap color.
                    g.setColor(TilingAppearance.getUnderlapColor());
                    // Draws a diagonal stroke every 10 pixels across the crop width, with each end
                    // clamped to stay inside the crop edges.
                    for (int x = x1+1; x < x2; x+=underlapAngle)
                    {
                        // Hatch the overlap area for underlap.
                        g.drawLine(x,
                            lineY1 - totalVerticalOverlap,
                            Math.max(x1+1, x - underlapAngle),
                            Math.min(x2 - 1,
                            lineY1 + getNewOverlapSize(lineY1, y2, totalVerticalOverlap) - 1));
                    }
                }
            }
        }

        // Mirrors the horizontal pass on the x axis, using the crop right edge x2 as the clipping
        // limit.
        Iterator<TileLine> hc = calculator.getVerticalLines().iterator();

        while (hc.hasNext())
        {
            // Draw the vertical tile lines and their overlap regions.

            g.setColor(TilingAppearance.getTileColor());

            TileLine tileLine = hc.next();
            int lineX1 = (int) ((tileLine.getX1() / imageSize.getWidth()) * width);
            g.drawLine(lineX1, y1, lineX1, y2);

            if (calculator.getOverlap().getWidth() != 0.0)
            {
                // Set the overlap color, and draw the overlap area.
                g.setColor(TilingAppearance.getOverlapColor());

                // Set alpha rendering hints so the overlap areas are somewhat transparent.
                g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));

                // Band width is twice the horizontal overlap, starting that far left of the line
                // and clipped at x2.
                int newXSize = getNewOverlapSize(lineX1, x2, totalHorizontalOverlap*2);

                g.fillRect(lineX1 - totalHorizontalOverlap, y1, newXSize, y2-y1);

                if (calculator.getOverlap().getWidth() < 0)
                {
                    // Set the underlap color.
                    g.setColor(TilingAppearance.getUnderlapColor());
                    // Hatch strokes step down the crop height every 10 pixels.
                    for (int y = y1+1; y < y2; y+=underlapAngle)
                    {
                        // Hatch the overlap area for underlap.
                        g.drawLine(lineX1 - totalHorizontalOverlap,
                            y,
                            Math.min(x2 - 1,
                            lineX1 + getNewOverlapSize(lineX1, x2, totalHorizontalOverlap) - 1),
                            Math.max(y1+1, y - underlapAngle));
                    }
                }
            }
        }
    }


    /**
     * Computes the fit size before drawing so the image and the crop lines drawn after it use the
     * same scale; the image is anchored at the top-left corner.
     */
    private void paintImage(Graphics2D g)
    {
        setImageBounds();
        g.drawImage(image, 0, 0, width, height, null);
    }


    /**
     * Builds the context menu each time it is shown. Separation editing is offered only when the
     * image has a non-empty name and its plates are not RGB.
     */
    private void processPopupTrigger(MouseEvent event)
    {
        // Prepare the edit separations AbstractAction.

        JPopupMenu popup = new JPopupMenu("Image Operations");

        AbstractAction editSeparationsAction =
            new AbstractAction("Edit...", null)
        {

            public void actionPerformed(ActionEvent evt)
            {
                // Copies the current image, name, source and plates into a Preview so PlatesPanel
                // can edit them apart from this component.
                final Preview preview = toPreview(TilingPreview.this);
                String message = "Preparing to edit separations...";
                // This status message only covers building the dialog; it is cleared just before
                // the dialog opens.
                long serial = StatusBar.setStatusMessage(message, 0);
                final PlatesPanel panel = new PlatesPanel(preview);
                final JDialog    dialog = new JDialog(new JFrame(), "Edit Separations", true);
                // When the dialog is closed, the composite image is rebuilt while a message window
                // is shown, and the result is copied back afterwards.
                dialog.addWindowListener(new WindowAdapter()
                {
                    @Override
                    public void windowClosing(WindowEvent evt)
                    {
                        String message = "Regenerating composite image...";
                        long serial = StatusBar.setStatusMessage(message, 0);
                        Window window = new MessageWindow(message, dialog);
                        panel.updateCompositeImage();
                        window.dispose();

                        // Forces TilingPreview to only repaint when
                        // the AWT thread is actually available.
                        SwingUtilities.invokeLater(new Runnable()
                        {

                            // Runs on the event thread after the close handler returns. It waits
                            // for the composite thread to finish before setFromPreview reads the
                            // edited image and plates.
                            public void run()
                            {
                                panel.joinCompositeImageThread();
                                setFromPreview(preview);
                                repaint();
                                StatusBar.clearStatusMessage(serial);
                            }
                        });
                    }
                });
                dialog.setContentPane(panel);
                dialog.pack();

                StatusBar.clearStatusMessage(serial);
                // The dialog is modal, so this call blocks until the user closes it.
                dialog.setVisible(true);
            }
        };

        JMenuItem editSeparationsItem = new JMenuItem();
        editSeparationsItem.setAction(editSeparationsAction);

        if (!getImageName().equals("")
            && !Images.isRGBImage(imagePlates))
        {
            JMenu separations = new JMenu("Separations");
            separations.add(editSeparationsItem);

            popup.add(separations);
        }

        // Show the popup menu.
        popup.show(event.getComponent(), event.getX(), event.getY());
    }


    /**
     * Reverses the rotation recorded in the calculator, giving back the image in its unrotated
     * orientation.
     */
    public void restoreImagePosition()
    {
        image = ImageOps.getUnRotatedImage(image, calculator.getImageRotation());
    }


    /**
     * Reads only the job's first image and loads its tiling settings and crops into the
     * calculator, which then holds the layout this component draws.
     */
    public void setFromJob(Job job, boolean interposeOverlapRatio)
    {
        com.gardarix.itech.pt.io.job.Image image = (com.gardarix.itech.pt.io.job.Image) job.getImages().get(0);

        calculator.loadFrom(image.getTilingInfo(), image.getCrops(), interposeOverlapRatio);
    }


    /**
     * Replaces the image and plates but keeps the name. The calculator notification calls
     * update(), which repaints because updating is false here.
     */
    final void setFromPreview(Preview preview)
    {
        image       = preview.getImage();
        imagePlates = preview.getImagePlates();

        calculator.notifyTilingCalculatorObservers();
    }


    /**
     * Sets updating for the whole change so the calculator notifications raised during it do not
     * each repaint; a single notification at the end triggers one repaint.
     */
    public void setImage(Image image, String name, Size2D before, int rotation, double maxEntityLeftDelta, double maxEntityBottomDelta)
    {
        updating = true;

        // With a null image, the calculator gets the unrotated size as both sizes and is
        // initialized with 0, 0; the cursor is reset in case a resize cursor was showing.
        if (image == null)
        {
            // TODO: Release currently loaded entity resources here.
            setImageName(null); // Clear out the image name display.
            this.image = null;

            // Reset the attributes.
            calculator.setNewImageAttributes(null, before, before, rotation);
            calculator.initialize(0, 0);

            // Reset the cursor.
            setCursor(Cursor.getDefaultCursor());
        }
        else
        {
            setImageName(name);
            // The stored image is rotated once here; the calculator then works in the rotated
            // (after) dimensions.
            this.image = ImageOps.rotateImage(image, rotation);

            // Set the new attributes
            Size2D after = Rotation.getSize(rotation, before);

            // Both sizes are scaled by 10 before going to the calculator; an after size of 21 by
            // 29.7 becomes 210 by 297. The second size is also scaled by the maximum entity
            // deltas.
            calculator.setNewImageAttributes(name,
                new Size2D(after.getWidth() * 10, after.getHeight() * 10),
                new Size2D(after.getWidth() * maxEntityLeftDelta * 10, after.getHeight() * maxEntityBottomDelta * 10),
                rotation);
            calculator.initialize(2, 2);

            notifyImageAdded();
        }

        updating = false;

        // Sent after updating is cleared, so observers including this component see the finished
        // state.
        calculator.notifyTilingCalculatorObservers();
    }


    /**
     * Fits the image to the component while keeping its aspect ratio. An 800x400 image (ratio 2)
     * in a 300x300 component (ratio 1) is wider, giving a width of 300 and a height of 150.
     * Without an image, both are 0.
     */
    public void setImageBounds()
    {
        if (image != null)
        {
            // Make sure the image fills the display without any distortion.
            boolean isWider = ((double) image.getWidth(null) / (double) image.getHeight(null) >
                               (double) getWidth() / (double) getHeight());

            if (isWider)
            {
                width  = getWidth();
                height = (int) (getWidth() * ((double) image.getHeight(null) / (double) image.getWidth(null)));
            }
            else
            {
                // Taller.
                height = getHeight();
                width  = (int) (getHeight() * ((double) image.getWidth(null) / (double) image.getHeight(null)));
            }
        }
        else
        {
            width  = 0;
            height = 0;
        }
    }


    public void setImageName(String name)
    {
        this.imageName = name;
    }


    /**
     * Rotates only the stored image by one clockwise step; the calculator's rotation and sizes are
     * not changed here.
     */
    public void setImageNextRotation()
    {
        if (image == null)
            return;

        this.image = ImageOps.rotateImageClockwise(image);
    }


    public void setImagePlates(Plates plates)
    {
        this.imagePlates = plates;
    }


    public void setImageSource(String path)
    {
        this.imageSource = path;
    }


    /**
     * The page size is the calculator's image size times 10, and the media uses a default
     * JobMediaSize. The plate set is carried over so the separations editor sees the same plates.
     */
    final Preview toPreview(TilingPreview preview)
    {
        double pageWidth  = (calculator.getImageSize().getWidth()*10);
        double pageHeight = (calculator.getImageSize().getHeight()*10);

        Media    media    = new Media(new JobMediaSize());
        Frame    frame    = new Frame(pageWidth, pageHeight, 0);
        Preview  new_preview = new Preview(image, imageName, media, frame, imageSource);

        new_preview.setImagePlates(imagePlates);

        return new_preview;
    }


    /**
     * Calculator notifications repaint unless setImage is in progress.
     */
    public void update(Observable o, Object arg)
    {
        if (!updating)
            repaint();
    }


    /**
     * Handles mouse input over the preview. All positions are kept in calculator image units, so
     * hit tests and drags compare directly with the crop frame and tile lines.
     */
    static class TileLineLocator extends MouseLocationLocator
    {
        private final TilingPreview preview;
        /**
         * Last mouse position in image units; set on move and press, and updated after each
         * whole-frame drag step.
         */
        private final Point savedMouseLocation;

        /**
         * Line grabbed on mouse press, or null when the press was not near any line; null makes a
         * drag move the whole crop frame.
         */
        private TileLine selectedCropLine;
        /**
         * Set by mouseMoved when the pointer is near the crop end corner; while set, a drag
         * resizes from that corner.
         */
        private boolean reSizeNW;


        public TileLineLocator(TilingPreview preview)
        {
            this.preview          = preview;
            this.savedMouseLocation = new Point();

            this.reSizeNW = false;
            this.selectedCropLine   = null;
        }


        /**
         * A line counts as close within 4 painted pixels, converted to image units. With a painted
         * width of 400 and an image width of 2000, that is 20 units. Each closer line lowers the
         * limit, so the nearest line is returned, or null if none is within range.
         */
        private TileLine findClosestTileLine(Point mouseLocation, List<TileLine> lines)
        {
            double maxCloseLineDelta = ( 4 / (double) preview.getPaintedImageWidth()) *
                                         preview.calculator.getImageSize().getWidth();
            // Since the crop cursor location is in terms of a drawn offscreen image
            // rather than the actual size of the preview JPanel rectangle, we must
            // translate to the larger coordinate space of the preview image. This
            // means that a 4 pixel delta area (which can be considered close) must
            // be translated into the proportional delta strip (maxCloseLineDelta)
            // in the drawn offscreen image.

            TileLine closestVerticalLine = null;
            Iterator<TileLine> vc = lines.iterator();

            while (vc.hasNext())
            {
                TileLine line = vc.next();

                double mousePerpendicularDistance = line.closestDistanceTo(mouseLocation);
                // The comparison is strict, so on equal distances the earlier line in the list is
                // kept.
                if ((mousePerpendicularDistance < maxCloseLineDelta))
                {
                    maxCloseLineDelta    = mousePerpendicularDistance;
                    closestVerticalLine  = line;
                }
            }

            return closestVerticalLine;
        }


        private TileLine getClosestCropFrameLine()
        {
            // Tests the crop frame's edge lines, taken from the values of its line map.
            return findClosestTileLine(savedMouseLocation, new ArrayList<TileLine>(preview.calculator.getCropFrame().toTileLines().values()));
        }


        /**
         * Finds the nearest vertical and the nearest horizontal tile line separately, then keeps
         * the closer of the two.
         */
        private TileLine getClosestRowColumnLine()
        {
            TileLine nearestVertical   = findClosestTileLine(savedMouseLocation, preview.calculator.getVerticalLines());
            TileLine nearestHorizontal = findClosestTileLine(savedMouseLocation, preview.calculator.getHorizontalLines());

            return pickCloserLine(nearestVertical, nearestHorizontal);
        }


        /**
         * Converts the pointer to image units, then applies one action. The action depends on
         * state set by mouseMoved and mousePressed: corner resize, crop edge move, inner line
         * move, or whole-frame move.
         */
        public void mouseDragged(MouseEvent event)
        {
            if (preview.hasImage())
            {
                // First, figure out the new mouse location.
                Point offscreenMouseLocation = new Point();
                offscreenMouseLocation.x = (int) (((double) event.getX() / (double) preview.getPaintedImageWidth()) * preview.calculator.getImageSize().getWidth());
                offscreenMouseLocation.y = (int) (((double) event.getY() / (double) preview.getPaintedImageHeight()) * preview.calculator.getImageSize().getHeight());

                // Corner resize is checked first. After that, the selected line is compared with
                // equals against the crop frame's four lines as computed now. Only a line that is
                // not a crop edge goes to canMoveLine and moveLine.
                if (reSizeNW)
                {
                    // user is resizing the selection area (crop offsets) using the 'NW' style cursor.
                    preview.calculator.setCropFrameEndX(offscreenMouseLocation.x);
                    preview.calculator.setCropFrameEndY(offscreenMouseLocation.y);
                }
                else if (selectedCropLine != null)
                {
                    // user wishes to resize the crop frames or drag the selected overlap areas.
                    if (selectedCropLine.equals(preview.calculator.getCropFrame().toTileLines().get(TilingCropFrame.array[0])))
                    {
                        // left crop line is selected.
                        preview.calculator.setCropFrameStartX(offscreenMouseLocation.x);
                    }
                    else if (selectedCropLine.equals(preview.calculator.getCropFrame().toTileLines().get(TilingCropFrame.array[1])))
                    {
                        // upper crop line is selected.
                        preview.calculator.setCropFrameStartY(offscreenMouseLocation.y);
                    }
                    else if (selectedCropLine.equals(preview.calculator.getCropFrame().toTileLines().get(TilingCropFrame.array[2])))
                    {
                        // right crop line is selected.
                        preview.calculator.setCropFrameEndX(offscreenMouseLocation.x);
                    }
                    else if (selectedCropLine.equals(preview.calculator.getCropFrame().toTileLines().get(TilingCropFrame.array[3])))
                    {
                        // lower crop line is selected.
                        preview.calculator.setCropFrameEndY(offscreenMouseLocation.y);
                    }
                    else if (preview.calculator.canMoveLine(selectedCropLine, offscreenMouseLocation))
                    {
                        // user is dragging the overlap inset lines.
                        preview.calculator.moveLine(selectedCropLine, offscreenMouseLocation);
                    }
                }
                else
                {
                    // user has dragged the crop frame by its center to reposition the crop frame and its contents.
                    TilingCropFrame cropFrame = preview.calculator.getCropFrame();
                    Size2D imageSize          = preview.calculator.getImageSize(); // We need 'after' the rotation.
                                                                                   // The 'before' size may not match
                                                                                   // the TilingCropFrame's drawing ranges.

                    // Determine the delta to move the crop frame by.
                    double deltaX = savedMouseLocation.x - offscreenMouseLocation.x;
                    // The delta is saved minus current, so moving right by 10 units gives deltaX =
                    // -10 and start - deltaX shifts the frame right by 10. Each axis is checked
                    // separately, so the frame can still slide along one axis when the other would
                    // leave the image.
                    double deltaY = savedMouseLocation.y - offscreenMouseLocation.y;

                    // Validate the crop frame won't be given a range that is out of bounds
                    // of the image entity's rectangular dimensions.
                    if ((cropFrame.getCropStartX() - deltaX >= 0)
                        && (cropFrame.getCropEndX() - deltaX <= imageSize.getWidth()))
                    {
                        // Update the crop frame.
                        cropFrame.setCropStartX(cropFrame.getCropStartX() - deltaX);
                        cropFrame.setCropEndX(cropFrame.getCropEndX() - deltaX);

                        // Update the vertical overlap lines.
                        List<TileLine> verticalLines = preview.calculator.getVerticalLines();
                        // Tile lines are shifted by the same delta through their fields, so they
                        // stay in the same place relative to the moved frame.
                        for (int j = 0; j < verticalLines.size(); j++)
                        {
                            double x1 = verticalLines.get(j).getX1();
                            double x2 = verticalLines.get(j).getX2();
                            verticalLines.get(j).x1 = x1 - deltaX;
                            verticalLines.get(j).x2 = x2 - deltaX;
                        }
                    }

                    // Validate the crop frame won't be given a range that is out of bounds
                    // of the image entity's rectangular dimensions.
                    if ((cropFrame.getCropStartY() - deltaY >= 0)
                        && (cropFrame.getCropEndY() - deltaY <= imageSize.getHeight()))
                    {
                        // Update the crop frame.
                        cropFrame.setCropStartY(cropFrame.getCropStartY() - deltaY);
                        cropFrame.setCropEndY(cropFrame.getCropEndY() - deltaY);

                        // Update the horizontal overlap lines.
                        List<TileLine> horizontalLines = preview.calculator.getHorizontalLines();
                        // Horizontal lines follow the vertical shift of the frame in the same way.
                        for (int j = 0; j < horizontalLines.size(); j++)
                        {
                            double y1 = horizontalLines.get(j).getY1();
                            double y2 = horizontalLines.get(j).getY2();
                            horizontalLines.get(j).y1 = y1 - deltaY;
                            horizontalLines.get(j).y2 = y2 - deltaY;
                        }
                    }

                    // Notify listeners of update.
                    preview.calculator.notifyTilingCalculatorObservers();

                    // Update the mouse location.
                    savedMouseLocation.x = (int) ((double) event.getX() / (double) preview.getPaintedImageWidth() * preview.calculator.getImageSize().getWidth());
                    // Saving the location after each step makes the next drag event's delta
                    // relative to this event instead of to the press point.
                    savedMouseLocation.y = (int) ((double) event.getY() / (double) preview.getPaintedImageHeight() * preview.calculator.getImageSize().getHeight());
                }
            }
        }


        /**
         * Updates the cursor, tooltip and reSizeNW for the line or corner under the pointer, so
         * the next press and drag act on it.
         */
        public void mouseMoved(MouseEvent event)
        {
            if (preview.hasImage())
            {
                preview.setToolTipText(null);

                // Save the mouse location.
                // This location is in terms of a drawn offscreen image
                // rather than the actual size of the preview JPanel rectangle,
                // so we must translate to the larger coordinate space of the preview image.

                savedMouseLocation.x = (int) ((double) event.getX() / (double) preview.getPaintedImageWidth() * preview.calculator.getImageSize().getWidth());
                savedMouseLocation.y = (int) ((double) event.getY() / (double) preview.getPaintedImageHeight() * preview.calculator.getImageSize().getHeight());

                // Uses the same 4-pixel closeness limit as findClosestTileLine, here for the
                // corner test.
                double maxCloseLineDelta  = ( 4 / (double) preview.getPaintedImageWidth()) *
                                             preview.calculator.getImageSize().getWidth();

                // Resets the cursor first, so it stays as the default when nothing is near.
                preview.setCursor(Cursor.getDefaultCursor());


                // Only the crop frame's end corner is checked for a resize.

                if (savedMouseLocation.distance(preview.calculator.getCropFrame().getCropEndX(), preview.calculator.getCropFrame().getCropEndY()) <= maxCloseLineDelta)
                {
                    // Only the end corner (crop end X, end Y) turns on corner resizing.
                    preview.setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
                    reSizeNW  = true;
                }
                else
                {
                    reSizeNW = false;

                    TileLine closestLineToCursor =
                        pickCloserLine(getClosestCropFrameLine(), getClosestRowColumnLine());

                    if (closestLineToCursor != null)
                    {
                        // Movable lines get a resize cursor that matches their axis: axis 0 gets
                        // the north-south cursor, and other axes get the east-west cursor.
                        if (closestLineToCursor.isMoveAllowed())
                        {
                            preview.setToolTipText("Mouse pressed + drag to move this line.");

                            if (closestLineToCursor.getAxis() == 0)
                                preview.setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
                            else
                                preview.setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
                        }
                        else // The line in question is locked from movement.
                        {
                            // Locked lines keep the default cursor, and the tooltip names height
                            // for axis 0 and width otherwise.
                            StringBuffer msg = new StringBuffer("Cannot drag this line since divide ");

                            if (closestLineToCursor.getAxis() == 0)
                                msg.append("height");
                            else
                                msg.append("width");

                            msg.append(" evenly is enabled.");

                            preview.setToolTipText(msg.toString());
                        }
                    }
                }
            }
        }


        /**
         * Popup triggers fire on press on some platforms and on release on others, so both
         * handlers check for them.
         */
        public void mousePressed(MouseEvent event)
        {
            if (event.isPopupTrigger() && preview.hasImage())
            {
                preview.processPopupTrigger(event);
                preview.requestFocusInWindow();
            }
            else if (preview.hasImage())
            {
                // Save the mouse location.
                savedMouseLocation.x = (int) ((double) event.getX() / (double) preview.getPaintedImageWidth() * preview.calculator.getImageSize().getWidth());
                savedMouseLocation.y = (int) ((double) event.getY() / (double) preview.getPaintedImageHeight() * preview.calculator.getImageSize().getHeight());

                // Uses the same nearest-line rule as mouseMoved, so the line under the hover
                // cursor is the one that gets dragged.
                selectedCropLine = pickCloserLine(getClosestCropFrameLine(), getClosestRowColumnLine());
            }
        }


        /**
         * Covers platforms whose popup trigger comes on release.
         */
        public void mouseReleased(MouseEvent event)
        {
            if (event.isPopupTrigger() && preview.hasImage())
                preview.processPopupTrigger(event);
        }


        /**
         * Returns whichever candidate is not null. When both exist, the nearer one wins, and the
         * crop frame line wins a tie.
         */
        private TileLine pickCloserLine(TileLine closestCropFrameLine, TileLine closestRowColumnLine)
        {
            // Each of the two method variables could potentially be nulls.
            // Handle each of these cases first:

            if (closestCropFrameLine == null && closestRowColumnLine == null)
                return null;    // Neither is nearby.

            if (closestCropFrameLine == null)
                return closestRowColumnLine; // closestRowColumnLine can't be null, either.

            if (closestRowColumnLine == null)
                return closestCropFrameLine; // closestCropFrameLine isn't null.

            // Now we know closestCropFrameLine != null && closestRowColumnLine != null.
            // So we then give priority to the closest line of the two.

            if (closestCropFrameLine.closestDistanceTo(savedMouseLocation) <=
                closestRowColumnLine.closestDistanceTo(savedMouseLocation))
                return closestCropFrameLine;

            else return closestRowColumnLine;
        }
    }
}
