/*
 * Swatch comparing two colours: the whole area is filled with a fixed reference colour, then a
 * triangle in the current colour from setColor is painted over it; both start as the constructor's
 * colour.
 */
package com.gardarix.itech.pt.gui.colorman.tools;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

class PaperPreview extends JComponent
{
    private Color refColor;
    private Color actualColor;
   
    
    public PaperPreview(final Color red)
    {
        refColor = red;
        actualColor = red;
        setBorder(BorderFactory.createEtchedBorder());
    }
    
    public void paintComponent(final Graphics g)
    {
        g.setColor(refColor);
        g.fillRect(0, 0, getWidth(), getHeight());
        
        g.setColor(actualColor);
        // Vertices are bottom-left, top-left and top-right, so the upper-left half shows the
        // current colour.
        int[] x = {0, 0, getWidth()};
        int[] y = {getHeight(), 0, 0};
        
        g.fillPolygon(x, y, 3);
    }
    
    public void setColor(final Color color)
    {
        actualColor = color;
        repaint();
    }
}
