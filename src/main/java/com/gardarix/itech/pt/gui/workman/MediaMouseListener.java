/*
 * Handles mouse events on a Media, which attaches it to itself. It records the last pointer
 * position and tracks whether the pointer is over the media. Vertical drags become zoom factors
 * passed to Media.resize. A popup trigger opens a menu of three actions bound to the media, and
 * the add-from-pool action receives the pointer position converted to centimetres.
 */
package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.gui.workman.action.AddFromImagePoolAction;
import com.gardarix.itech.pt.gui.workman.action.SaveAsTemplateAction;
import com.gardarix.itech.pt.gui.workman.action.SortPreviewsAction;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Defines mouse-over behavior and receives notification of mouse
 * events on the Media object.
 *
 * @see Media
 */
 
class MediaMouseListener
    extends    MouseAdapter
    implements MouseMotionListener {
    
    private Media media;
    /**
     * The last pointer position in pixels, updated on move, on a plain press and on each drag
     * step; it starts at (0, 0).
     */
    private Point previousPoint;
    private boolean mouseOverMedia;
    
    public MediaMouseListener(Media media) {
        this.media = media;
        previousPoint = new Point();
    }
    
    public Point getMouseLocation() {
        return previousPoint;
    }
    
    boolean isMouseOverMedia() {
        return mouseOverMedia;
    }
    
    public void mouseDragged(MouseEvent e) {
        // Each drag step scales relative to the previous one: moving down 30 pixels gives 1 +
        // 30/600 = 1.05, and moving up 60 gives 0.9. The point is updated before resizing, so the
        // next step measures from here.
        double scale = 1.0 + (
            (e.getY() - previousPoint.getY()) / 600);
        previousPoint = e.getPoint();
        media.resize(scale);
    }
    
    public void mouseEntered(MouseEvent e) {
        mouseOverMedia = true;
    }
    
    public void mouseExited(MouseEvent e) {
        // An exit whose point still lies inside the media's bounds, such as moving onto a child
        // component, leaves the flag set.
        if (!media.contains(e.getPoint())) {
            mouseOverMedia = false;
        }
        media.notifyResizeListeners();
    }
    
    public void mouseMoved(MouseEvent e) {
        previousPoint = e.getPoint();
        media.notifyResizeListeners();
    }
    
    public void mousePressed(MouseEvent e) {
        // Any press on the media background clears the preview selection, even one that opens the
        // popup.
        media.setCurrentPreview(null);
        // The popup is checked on both press and release because platforms differ on which of the
        // two events is the popup trigger.
        if (e.isPopupTrigger()) {
            processPopupTrigger(e);
        } else {
            previousPoint = e.getPoint();
        }
    }
    
    public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger()) {
            processPopupTrigger(e);
        }
    }
    
    private void processPopupTrigger(MouseEvent e) {
        JPopupMenu mediaPopupMenu =
            new JPopupMenu("Image Operations");
        
        JMenuItem addFromPoolMenuItem = null;
    
        AddFromImagePoolAction open = new AddFromImagePoolAction(
            "Add from Image Pool",
            null,
            "Add from Image Pool",
            new Integer(73)
        );
        open.setMedia(media);
        // Converts the last recorded pixel position into centimetres by proportion. On a 30 cm
        // wide media shown 600 pixels wide, x = 200 gives 10 cm. A popup press does not update
        // that position, so it comes from the last move.
        double x = media.getMediaSizeCM().getWidth()
            * (media.getMouseLocation().getX()
                / media.getMediaSizePixels().getWidth());
        double y = media.getMediaSizeCM().getHeight()
            * (media.getMouseLocation().getY()
                / media.getMediaSizePixels().getHeight());
        open.setLocation(new Point2D.Double(x,y));
        addFromPoolMenuItem = new JMenuItem(open);
        JMenuItem saveAsTemplateMenuItem = null;
        SaveAsTemplateAction action = new SaveAsTemplateAction(
            "Save as template...",
            null,
            "Save as template...",
            null
        );
        action.setMedia(media);
        saveAsTemplateMenuItem = new JMenuItem(action);
        JMenuItem autoLayoutMenuItem = null;
        SortPreviewsAction sort = new SortPreviewsAction(
            "Auto Layout",
            null,
            "Auto Layout",
            null
        );
        sort.setMedia(media);
        autoLayoutMenuItem = new JMenuItem(sort);
        mediaPopupMenu.add(addFromPoolMenuItem);
        mediaPopupMenu.add(saveAsTemplateMenuItem);
        mediaPopupMenu.add(autoLayoutMenuItem);
        
        // The menu opens at the event position, relative to the component that received the click.
        mediaPopupMenu.show(e.getComponent(), e.getX(), e.getY());
    }
}
