/*
 * Draws an image loaded through Icon.getImage, scaled to its own stored width and height rather
 * than its laid-out bounds. Those values start at the image's natural size.
 */
package com.gardarix.itech.pt.gui.widget;

import com.gardarix.itech.pt.util.Icon;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class ImagePanel extends JPanel {

    private ImageIcon image;
    private int width;
    private int height;

    public ImagePanel(String filename) {

        image = new ImageIcon(Icon.getImage(filename));
        setPreferredSize(new Dimension(image.getIconWidth(),
            image.getIconHeight()));
        setWidth(image.getIconWidth());
        setHeight(image.getIconHeight());
    }

    /**
     * Overrides the component getters, so callers and layout code see the stored drawing size, not
     * the actual bounds.
     */
    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public void paintComponent(Graphics g) {
        g.drawImage(image.getImage(), 0, 0, width, height, this);
    }

    /**
     * A negative value is ignored, but the preferred size is still reset from the current width
     * and height.
     */
    public void setHeight(int i) {
        if (i >= 0) {
            height = i;
        }
        setPreferredSize(new Dimension(getWidth(), getHeight()));
    }

    public void setWidth(int i) {
        if (i >= 0) {
            width = i;
        }
        setPreferredSize(new Dimension(getWidth(), getHeight()));
    }

}
