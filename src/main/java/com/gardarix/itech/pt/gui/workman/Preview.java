package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.gui.util.Images;
import com.gardarix.itech.pt.gui.util.Location2D;
import com.gardarix.itech.pt.gui.util.Plates;
import com.gardarix.itech.pt.gui.util.Size2D;
import com.gardarix.itech.pt.gui.workman.action.AddFromImagePoolAction;
import com.gardarix.itech.pt.gui.workman.action.CenterPreviewAction;
import com.gardarix.itech.pt.gui.workman.action.DeletePreviewAction;
import com.gardarix.itech.pt.gui.workman.action.EditPlatesAction;
import com.gardarix.itech.pt.gui.workman.action.ExpandPlatesAction;
import com.gardarix.itech.pt.gui.workman.action.ResizeAction;
import com.gardarix.itech.pt.gui.workman.action.Rotate180Action;
import com.gardarix.itech.pt.gui.workman.action.RotateClockwiseAction;
import com.gardarix.itech.pt.gui.workman.action.RotateCounterClockwiseAction;
import com.gardarix.itech.pt.gui.workman.action.StepAndRepeatAction;
import com.gardarix.itech.pt.templates.Frame;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;

/**
 * A Preview is one frame on the layout canvas (the Media) together with the image placed in it.
 * The frame holds the position and size in centimeters and the bounding, rotation and crop
 * settings; the component's pixel bounds are derived from it and from the media's size, so the
 * preview follows zooming. The image strip, the image label and the custom strips are child
 * components stacked below the frame.
 * <p>
 * Pressing the mouse on a preview selects it; dragging moves it while the PreviewMoverButton is
 * on, and the popup menu offers the frame operations. Individual colors are abstracted out into
 * PreviewAppearance.
 *
 * @see Media
 * @see PreviewAppearance
 * @see PreviewFactory
 */
public class Preview extends JComponent {

    private Image      image;
    private String     imageName;
    private String     imageSource;
    private Media      media;
    private Frame      frame;
    /**
     * The size (in cm) the image takes when placed, which differs from the frame size when the
     * image is enlarged, reduced or cropped.
     */
    private Size2D     imageSize;
    private Plates     imagePlates;
    /**
     * Empty until setMatches is called; the Match menu is disabled while it is empty.
     */
    private List       matches = new ArrayList();
    private String     selectedMatch;
    /**
     * The part of the frame (in cm, from the frame origin) that is printed, as a crop explicitly
     * set on the preview; it moves with the frame. Null when the whole frame is printed.
     */
    private Rectangle2D.Double subImageRectangle;
    private String     annotationText = "";

    private ImageStrip imageStrip;
    private Annotation imageLabel;
    private final List customStrips = new ArrayList();

    /**
     * The number of image loads in progress; the preview shows that it is loading while above 0.
     */
    private int        notifiers;

    /**
     * The press point, in this component's pixels; dragging measures offsets from it.
     */
    private final Point pressedPoint = new Point();

    public Preview(Image image, String imageName, Media media, Frame frame) {
        this(image, imageName, media, frame, null);
    }

    /**
     * A null name is kept as "", the name of an empty frame. The image size starts as the frame
     * size, so an image placed without a size of its own fills the frame.
     */
    public Preview(Image image, String imageName, Media media, Frame frame, String imageSource) {
        this.image = image;
        this.imageName = (imageName == null) ? "" : imageName;
        this.media = media;
        this.frame = frame;
        this.imageSource = imageSource;
        // A new object rather than the frame's, so changing the image size leaves the frame size
        // alone.
        this.imageSize = new Size2D(frame.getWidth(), frame.getHeight());

        // No layout manager: placeStrips positions the strip children itself.
        setLayout(null);
        // Not opaque because paintComponent may leave the strip area and the frame background
        // unpainted.
        setOpaque(false);

        MouseAdapter listener = createMouseListener();
        addMouseListener(listener);
        addMouseMotionListener(listener);

        updateImageLabel();
        updateImageStrip();
        // The strips exist before updateBounds, which reserves room below the frame for the
        // enabled ones.
        updateCustomStripNames(CustomStripControl.getCustomStripsList());
        updateBounds();
    }

    private void addCustomStrip(ImageStrip strip) {
        customStrips.add(strip);
        add(strip);
    }

    private JMenuItem createMatchMenu() {
        JMenu menu = new JMenu("Match");
        ButtonGroup group = new ButtonGroup();
        // The default match of the color space applies while none is selected.
        String current = selectedMatch != null ? selectedMatch : JobConfiguration.getDefaultMatch(getColorSpace());
        for (Iterator i = matches.iterator(); i.hasNext();) {
            final String match = (String) i.next();
            // Only the current match starts checked; with none matching, no item is checked.
            JRadioButtonMenuItem item = new JRadioButtonMenuItem(match, match.equals(current));
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    setSelectedMatch(match);
                    media.previewChanged(Preview.this);
                }
            });
            group.add(item);
            menu.add(item);
        }
        menu.setEnabled(matches.size() > 0);
        return menu;
    }

    private MouseAdapter createMouseListener() {
        return new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                // Selecting on every press, before the popup check, makes this the current preview
                // for the menu's actions.
                media.setCurrentPreview(Preview.this);
                pressedPoint.setLocation(e.getPoint());
                repaint();
                if (e.isPopupTrigger()) {
                    showPopup(e);
                }
            }

            public void mouseReleased(MouseEvent e) {
                // The popup check is repeated on release because platforms differ on which
                // event is the trigger.
                if (e.isPopupTrigger()) {
                    showPopup(e);
                }
            }

            public void mouseDragged(MouseEvent e) {
                if (!SwingUtilities.isLeftMouseButton(e) || !PreviewMoverButton.isMoveEnabled()) {
                    return;
                }
                // The offset from the press point moves the frame by the same number of pixels,
                // converted to cm with the media's scale.
                double x = frame.getX() + (e.getX() - pressedPoint.x) / getPixelsPerCMX();
                double y = frame.getY() + (e.getY() - pressedPoint.y) / getPixelsPerCMY();
                if (PreviewAppearance.isPreviewContainEnabled()) {
                    // Keep the whole frame on the canvas.
                    x = Math.max(0, Math.min(x, media.getMediaSizeCM().getWidth() - frame.getWidth()));
                    y = Math.max(0, Math.min(y, media.getMediaSizeCM().getHeight() - frame.getHeight()));
                }
                // A drag that would take the frame entirely off the media is refused.
                double oldX = frame.getX();
                double oldY = frame.getY();
                frame.setX(x);
                frame.setY(y);
                // The check reads the frame, so the new location is set on it first and undone if
                // refused.
                if (media.isPreviewOffMedia(Preview.this)) {
                    frame.setX(oldX);
                    frame.setY(oldY);
                } else {
                    // Sets the location again, but also moves the component and its strips and
                    // notifies the media.
                    setImageLocation(new Point2D.Double(x, y));
                }
            }
        };
    }

    /**
     * Builds the popup menu of the frame operations. The actions work on this preview, which the
     * press that opened the menu has made the current one.
     */
    private JPopupMenu createPopupMenu() {
        JPopupMenu popup = new JPopupMenu("Frame Operations");

        AddFromImagePoolAction addImage = new AddFromImagePoolAction("Add Image from Pool...", null, "Place an image from the image pool in this frame", null);
        addImage.setMedia(media);
        addImage.setPreview(this);
        popup.add(addImage);

        popup.add(createMatchMenu());

        JMenuItem labelText = new JMenuItem("Label Text...");
        labelText.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String text = JOptionPane.showInputDialog(Preview.this, "Text printed on the image label:", annotationText);
                // Cancel leaves the text unchanged.
                if (text != null) {
                    annotationText = text;
                    media.previewChanged(Preview.this);
                }
            }
        });
        popup.add(labelText);
        popup.addSeparator();

        JMenu center = new JMenu("Center");
        center.add(createCenterAction("Horizontally", CenterPreviewAction.HORIZONTAL));
        center.add(createCenterAction("Vertically", CenterPreviewAction.VERTICAL));
        center.add(createCenterAction("Both", CenterPreviewAction.BOTH));
        popup.add(center);

        JMenu resize = new JMenu("Resize");
        resize.add(createResizeAction("To Image", ResizeAction.RESIZE_TO_IMAGE));
        resize.add(createResizeAction("To Canvas", ResizeAction.RESIZE_TO_CANVAS));
        popup.add(resize);

        JMenu rotate = new JMenu("Rotate");
        RotateClockwiseAction clockwise = new RotateClockwiseAction("Clockwise", null, "Rotate clockwise", null);
        clockwise.setMedia(media);
        rotate.add(clockwise);
        RotateCounterClockwiseAction counterClockwise = new RotateCounterClockwiseAction("Counter Clockwise", null, "Rotate counter clockwise", null);
        counterClockwise.setMedia(media);
        rotate.add(counterClockwise);
        Rotate180Action halfTurn = new Rotate180Action("180", null, "Rotate 180 degrees", null);
        halfTurn.setMedia(media);
        rotate.add(halfTurn);
        popup.add(rotate);

        StepAndRepeatAction stepAndRepeat = new StepAndRepeatAction("Step and Repeat...", null, "Step and repeat this frame", null);
        stepAndRepeat.setMedia(media);
        popup.add(stepAndRepeat);

        // Separations can only be edited for an image that has plates and is not RGB.
        if (!isPreviewEmpty() && imagePlates != null && !Images.isRGBImage(imagePlates)) {
            JMenu separations = new JMenu("Separations");
            EditPlatesAction editPlates = new EditPlatesAction("Edit...", null, "Edit the separations", null);
            editPlates.setPreview(this);
            separations.add(editPlates);
            ExpandPlatesAction expandPlates = new ExpandPlatesAction("Expand", null, "One frame per separation", null);
            expandPlates.setMedia(media);
            separations.add(expandPlates);
            popup.add(separations);
        }
        popup.addSeparator();

        DeletePreviewAction clearImage = new DeletePreviewAction("Clear Image", null, "Remove the image from this frame", null);
        clearImage.setMedia(media);
        clearImage.setPreview(this);
        // Clear Image keeps the frame and only removes the image, so it is disabled for an empty
        // frame.
        clearImage.setDeleteFrameEnabled(false);
        clearImage.setEnabled(!isPreviewEmpty());
        popup.add(clearImage);
        DeletePreviewAction deleteFrame = new DeletePreviewAction("Delete Frame", null, "Remove this frame from the canvas", null);
        deleteFrame.setMedia(media);
        deleteFrame.setPreview(this);
        popup.add(deleteFrame);

        return popup;
    }

    private JMenuItem createCenterAction(String text, int method) {
        CenterPreviewAction action = new CenterPreviewAction(text, null, text, null);
        action.setMedia(media);
        action.setPreview(this);
        action.setCenteringMethod(method);
        return new JMenuItem(action);
    }

    private JMenuItem createResizeAction(String text, int method) {
        ResizeAction action = new ResizeAction(text, null, text, null);
        action.setMedia(media);
        action.setPreview(this);
        action.setResizeMethod(method);
        return new JMenuItem(action);
    }

    /**
     * The text the user gave for this image's label; "" when none was given.
     */
    public String getAnnotationText() {
        return annotationText;
    }

    /**
     * The frame size in cm, without the strips.
     */
    public Size2D getBoundingSize() {
        // A new object each call; changing it does not resize the frame.
        return new Size2D(frame.getWidth(), frame.getHeight());
    }

    /**
     * The color space of the image, derived from its plates.
     *
     * @see Images#getColorSpace(Plates)
     */
    public int getColorSpace() {
        return Images.getColorSpace(imagePlates);
    }

    /**
     * The live list of custom strips of this preview, in the order they print.
     */
    public List getCustomStrips() {
        return customStrips;
    }

    private List getEnabledStrips() {
        List strips = new ArrayList();
        if (imageLabel != null && imageLabel.isImageStripEnabled()) {
            strips.add(imageLabel);
        }
        if (imageStrip != null && imageStrip.isImageStripEnabled()) {
            strips.add(imageStrip);
        }
        for (Iterator i = customStrips.iterator(); i.hasNext();) {
            ImageStrip strip = (ImageStrip) i.next();
            if (strip.isImageStripEnabled()) {
                strips.add(strip);
            }
        }
        return strips;
    }

    public Frame getFrame() {
        return frame;
    }

    public Image getImage() {
        return image;
    }

    public Annotation getImageLabel() {
        return imageLabel;
    }

    /**
     * The top-left corner of the frame on the media, in cm.
     */
    public Location2D getImageLocation() {
        return new Location2D(frame.getX(), frame.getY());
    }

    public String getImageName() {
        return imageName;
    }

    public Plates getImagePlates() {
        return imagePlates;
    }

    /**
     * The size of the placed image in cm; the object is live, so rotating it in place changes the
     * preview.
     */
    public Size2D getImageSize() {
        return imageSize;
    }

    /**
     * The job the image comes from, or null for an image of the image pool.
     */
    public String getImageSource() {
        return imageSource;
    }

    public ImageStrip getImageStrip() {
        return imageStrip;
    }

    public Media getMedia() {
        return media;
    }

    /**
     * The image name, so that error messages name the image of this frame.
     */
    public String getName() {
        return imageName;
    }

    private double getPixelsPerCMX() {
        // Pixels per cm at the current zoom; for example, 800 pixels over 40 cm give 20.
        return media.getMediaSizePixels().getWidth() / media.getMediaSizeCM().getWidth();
    }

    private double getPixelsPerCMY() {
        return media.getMediaSizePixels().getHeight() / media.getMediaSizeCM().getHeight();
    }

    /**
     * The selected match name, or null when the default match of the color space applies.
     */
    public String getSelectedMatch() {
        return selectedMatch;
    }

    /**
     * The size in cm the enabled strips take below the frame: the widest strip by the sum of the
     * strip heights. For example, a label of 10 x 0.2 and a strip of 8 x 1 give 10 x 1.2.
     */
    public Size2D getStripsBoundingSize() {
        Size2D size = new Size2D();
        for (Iterator i = getEnabledStrips().iterator(); i.hasNext();) {
            Size2D stripSize = ((ImageStrip) i.next()).getStripSize();
            size.setSize(Math.max(size.getWidth(), stripSize.getWidth()), size.getHeight() + stripSize.getHeight());
        }
        return size;
    }

    public Rectangle2D getSubImageRectangle() {
        return subImageRectangle;
    }

    /**
     * True when no image is assigned to the frame.
     */
    public boolean isPreviewEmpty() {
        // The constructor maps null to "", but setImageName may store null, so both mean empty.
        return imageName == null || imageName.equals("");
    }

    /**
     * The frame is painted with the image placed by its bounding method: FIT scales the image
     * into the frame keeping its aspect ratio, FILL stretches it over the frame, and CROP draws
     * it at its own size from the frame's image origin, cut at the frame's edges.
     */
    protected void paintComponent(Graphics g) {
        // A copy of the graphics, so color and clip changes do not reach the caller; disposed at
        // the end.
        Graphics2D g2 = (Graphics2D) g.create();
        // The bounds follow the media's pixel size, which changes as the canvas is zoomed.
        updateBounds();

        // Truncated to whole pixels, so a frame may be drawn up to one pixel short.
        int frameWidth = (int) (frame.getWidth() * getPixelsPerCMX());
        int frameHeight = (int) (frame.getHeight() * getPixelsPerCMY());

        if (PreviewAppearance.isPreviewPaintBackgroundEnabled()) {
            g2.setColor(PreviewAppearance.getPreviewBackgroundColor());
            g2.fillRect(0, 0, frameWidth, frameHeight);
        }

        if (image != null) {
            Graphics2D imageGraphics = (Graphics2D) g2.create();
            // The clip keeps CROP and FIT drawing inside the frame, off the strips below it.
            imageGraphics.clipRect(0, 0, frameWidth, frameHeight);
            int imageWidth = (int) (imageSize.getWidth() * getPixelsPerCMX());
            int imageHeight = (int) (imageSize.getHeight() * getPixelsPerCMY());
            if (frame.getBoundingMethod() == Frame.FILL) {
                imageGraphics.drawImage(image, 0, 0, frameWidth, frameHeight, null);
            } else if (frame.getBoundingMethod() == Frame.CROP) {
                int x = (int) (frame.getImageOrigin().getX() * getPixelsPerCMX());
                int y = (int) (frame.getImageOrigin().getY() * getPixelsPerCMY());
                imageGraphics.drawImage(image, x, y, imageWidth, imageHeight, null);
            } else {
                // FIT: the side that limits the scale fills the frame. For example, a 20 x 10
                // image in a 10 x 10 frame is drawn 10 x 5.
                double scale = Math.min(frame.getWidth() / imageSize.getWidth(), frame.getHeight() / imageSize.getHeight());
                // The scale also enlarges a smaller image: a 5 x 5 image in a 10 x 10 frame gets
                // scale 2 and fills it.
                imageGraphics.drawImage(image, 0, 0, (int) (imageWidth * scale), (int) (imageHeight * scale), null);
            }
            imageGraphics.dispose();
        }

        if (notifiers > 0) {
            g2.setColor(Color.GRAY);
            // Kept inside short frames: in a 12 pixel frame the baseline is 8.
            g2.drawString("Loading...", 4, Math.min(frameHeight - 4, 16));
        }

        // The selected frame gets the selection color; others a plain outline.
        boolean selected = (media.getCurrentPreview() == this);
        g2.setColor(selected ? PreviewAppearance.getPreviewSelectedBorderColor() : Color.BLACK);
        // Width and height less one keep the outline inside the frame; max(0) keeps frames under a
        // pixel from going negative.
        g2.drawRect(0, 0, Math.max(frameWidth - 1, 0), Math.max(frameHeight - 1, 0));
        if (selected) {
            // A second, inner rectangle makes the selection border two pixels wide.
            g2.drawRect(1, 1, Math.max(frameWidth - 3, 0), Math.max(frameHeight - 3, 0));
        }
        g2.dispose();
    }

    /**
     * The press has selected this preview before the menu is shown.
     */
    private void showPopup(MouseEvent e) {
        // Built anew each time, so the menu reflects the current matches, plates and image.
        createPopupMenu().show(e.getComponent(), e.getX(), e.getY());
    }

    public void setImage(Image image) {
        this.image = image;
        repaint();
    }

    /**
     * Moves the frame's top-left corner to the location (in cm), places the component and its
     * strips accordingly and tells the media's location observers. The sub-image rectangle is
     * kept.
     */
    public void setImageLocation(Point2D location) {
        frame.setX(location.getX());
        frame.setY(location.getY());
        updateBounds();
        media.previewMoved(this);
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setImagePlates(Plates imagePlates) {
        this.imagePlates = imagePlates;
    }

    public void setImageSize(Size2D imageSize) {
        this.imageSize = imageSize;
        repaint();
    }

    public void setImageSource(String imageSource) {
        this.imageSource = imageSource;
    }

    /**
     * Sets the match names that may be chosen for this image.
     */
    public void setMatches(List matches) {
        this.matches = matches;
    }

    public void setSelectedMatch(String selectedMatch) {
        this.selectedMatch = selectedMatch;
    }

    public void setSubImageRectangle(Rectangle2D.Double subImageRectangle) {
        this.subImageRectangle = subImageRectangle;
        repaint();
    }

    /**
     * Marks the start of an image load; the preview shows it is loading until the matching
     * stopNotifier. May be called from any thread.
     */
    public synchronized void startNotifier() {
        notifiers++;
        updateNotifierDisplay();
    }

    /**
     * Marks the end of an image load started with startNotifier.
     */
    public synchronized void stopNotifier() {
        // Never drops below 0, so an extra stop does no harm.
        if (notifiers > 0) {
            notifiers--;
        }
        updateNotifierDisplay();
    }

    /**
     * Names the frame by its image and location, as the layering list shows it, e.g.
     * "photo.tif at (2.5, 3) cm" or "Empty frame at (0, 0) cm".
     */
    public String toString() {
        NumberFormat format = NumberFormat.getInstance();
        // Formatted in the default locale with at most two decimals; for example, 2.456 shows as
        // 2.46.
        format.setMaximumFractionDigits(2);
        return new StringBuffer(isPreviewEmpty() ? "Empty frame" : imageName)
            .append(" at (").append(format.format(frame.getX()))
            .append(", ").append(format.format(frame.getY())).append(") cm").toString();
    }

    /**
     * Places the component over the frame on the media, with room below for the enabled strips.
     */
    private void updateBounds() {
        int x = (int) (frame.getX() * getPixelsPerCMX());
        int y = (int) (frame.getY() * getPixelsPerCMY());
        int frameWidth = (int) (frame.getWidth() * getPixelsPerCMX());
        int frameHeight = (int) (frame.getHeight() * getPixelsPerCMY());
        int height = frameHeight;
        List strips = getEnabledStrips();
        for (Iterator i = strips.iterator(); i.hasNext();) {
            // Strip heights here are in pixels, matching the frame height above.
            height += ((ImageStrip) i.next()).getHeight();
        }
        // As wide as the frame or the widest enabled strip, whichever is larger.
        setBounds(x, y, Math.max(frameWidth, ImageStrips.maxWidth(strips)), height);
        placeStrips(frameHeight);
    }

    /**
     * Replaces the custom strips with copies of the given ones (from another preview), keeping
     * their enabled state.
     */
    public void updateCustomStrips(List strips) {
        // The old strips are removed as children before the copies are added.
        removeCustomStrips();
        for (Iterator i = strips.iterator(); i.hasNext();) {
            ImageStrip strip = (ImageStrip) i.next();
            // The size is a new object, so resizing a copy leaves the original strip alone.
            ImageStrip copy = new ImageStrip(strip.image, strip.getName(), new Size2D(strip.getStripSize()), media, strip.isImageStripEnabled());
            copy.setPlates(strip.getPlates());
            addCustomStrip(copy);
        }
        updateStripLocations();
    }

    /**
     * Rebuilds the custom strips from the list of custom strip names, in that order. They are
     * enabled while the custom strip control is on; a strip that cannot be read is left out.
     */
    public void updateCustomStripNames(List names) {
        removeCustomStrips();
        for (Iterator i = names.iterator(); i.hasNext();) {
            String name = (String) i.next();
            try {
                addCustomStrip(StripFactory.getCustomStripInstance(name, media));
            } catch (Exception e) {
                WorkflowManager.LOGGER.error("Failed to create the custom strip '" + name + "'.", e);
            }
        }
        updateStripLocations();
    }

    /**
     * Shows or hides the image label as the image label control says.
     */
    public void updateImageLabel() {
        updateImageLabelEnabledStatus(ImageLabelControl.isImageLabelControlEnabled());
    }

    /**
     * Enables or disables the image label, creating it first when it does not exist yet.
     */
    public void updateImageLabelEnabledStatus(boolean enabled) {
        // Created only once and added as a child then; later calls only toggle it.
        if (imageLabel == null) {
            imageLabel = StripFactory.getImageLabelInstance(media);
            add(imageLabel);
        }
        imageLabel.setImageStripEnabled(enabled);
        updateStripLocations();
    }

    /**
     * Shows or hides the image strip as the image strip control says.
     */
    public void updateImageStrip() {
        updateImageStripEnabledStatus(ImageStripControl.isImageStripControlEnabled());
    }

    /**
     * Enables or disables the image strip, creating it first when it does not exist yet, as the
     * image label is. The strip is read from the server; if that fails, the preview stays without
     * an image strip.
     */
    public void updateImageStripEnabledStatus(boolean enabled) {
        if (imageStrip == null) {
            try {
                imageStrip = StripFactory.getImageStripInstance(media);
                add(imageStrip);
            } catch (Exception e) {
                WorkflowManager.LOGGER.error("Failed to create the image strip.", e);
            }
        }
        if (imageStrip != null) {
            imageStrip.setImageStripEnabled(enabled);
        }
        updateStripLocations();
    }

    private void updateNotifierDisplay() {
        // The cursor is chosen now, under the caller's lock, and applied on the event thread since
        // loads may run on other threads.
        final Cursor cursor = Cursor.getPredefinedCursor(notifiers > 0 ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                setCursor(cursor);
                repaint();
            }
        });
    }

    /**
     * Places the strips again after the frame has changed, and repaints.
     */
    public void updateStripLocations() {
        updateBounds();
        repaint();
    }

    /**
     * Places the enabled strips one below the other under the frame: the label first, then the
     * image strip, then the custom strips. Their locations are kept in cm on the media, as they
     * are printed.
     */
    private void placeStrips(int frameHeight) {
        // The cm and pixel positions both start at the frame's bottom; for example, a frame at y 2
        // cm, 10 cm high, puts a 0.2 cm label at 12 cm and the next strip at 12.2 cm.
        double y = frame.getY() + frame.getHeight();
        int pixelY = frameHeight;
        for (Iterator i = getEnabledStrips().iterator(); i.hasNext();) {
            ImageStrip strip = (ImageStrip) i.next();
            strip.setStripLocation(frame.getX(), y);
            strip.setLocation(0, pixelY);
            y += strip.getStripSize().getHeight();
            pixelY += strip.getHeight();
        }
    }

    private void removeCustomStrips() {
        for (Iterator i = customStrips.iterator(); i.hasNext();) {
            // Each strip is removed as a child before the list is cleared.
            remove((ImageStrip) i.next());
        }
        customStrips.clear();
    }
}
