package com.gardarix.itech.pt.gui.widget.color;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;

/**
 * A ColorSelector is a generic color selection object. When a mouse over the
 * area of the object (and the mouse is pressed), the color under the position
 * listener is found, and the listeners are notified.
 * 
 */
public class ColorSelector extends JComponent
{
    /**
     * list of listeners to send notifications to
     */
    private List listeners = new ArrayList();

    /**
     * No-argument constructor.
     */
    public ColorSelector()
    {
        initMouseListener();
    }

    /**
     * Adds a listener to receive notifications of color selection.
     * 
     * @param listener
     *            color listener
     */
    public void addListener(ColorSelectionListener listener)
    {
        listeners.add(listener);
    }

    /**
     * Sends notifications of a color selection to all of the listeners.
     * 
     * @param e
     *            mouse event
     */
    private void notifyListeners(MouseEvent e)
    {
        int[] pixel = new int[1];
        // The component is painted into an off-screen image so the colour under the mouse can be
        // read without reading the screen.
        BufferedImage image = new BufferedImage(getWidth(), getHeight(),
                BufferedImage.TYPE_INT_RGB);
        paintComponent(image.getGraphics());
        PixelGrabber grabber = new PixelGrabber(image, e.getX(), e
                .getY(), 1, 1, pixel, 0, 1);
        try
        {
            if (grabber.grabPixels())
            {
                // The alpha byte of the grabbed pixel is kept. The try block swallows any failure,
                // including an interrupt, so listeners are simply not notified.
                Color color = new Color(pixel[0], true);
                for (Iterator i = listeners.iterator(); i.hasNext();)
                    ((ColorSelectionListener) i.next()).colorSelected(color);
            }
        }
        catch (Exception e1)
        {
        }
    }

    /**
     * Initializes mouse listeners.
     */
    private void initMouseListener()
    {
        addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                notifyListeners(e);
            }
        });
        addMouseMotionListener(new MouseMotionAdapter()
        {
            public void mouseDragged(MouseEvent e)
            {
                // Drags report points outside the component, and pixels can only be grabbed from
                // inside the image.
                if (e.getX() >= 0 && e.getX() < getWidth() && e.getY() >= 0
                        && e.getY() < getHeight()) notifyListeners(e);
            }
        });
    }
}
