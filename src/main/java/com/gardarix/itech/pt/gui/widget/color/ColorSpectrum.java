package com.gardarix.itech.pt.gui.widget.color;

import com.gardarix.itech.pt.util.Icon;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

/**
 * A color spectrum is an image of all of the colors so that the user can select
 * from all of the colors.
 * 
 */
public class ColorSpectrum extends ColorSelector
{
    /**
     * Color spectrum image.
     */
    private static final Image SPECTRUM_IMAGE = Icon.getImage("LinearColorSpectrum.png");

    /**
     * Width of spectrum image.
     */
    private static final int SPECTRUM_WIDTH = 15;

    /**
     * Height of spectrum image.
     */
    private static final int SPECTRUM_HEIGHT = 200;

    /**
     * Creates a default color spectrum.
     */
    public ColorSpectrum()
    {
        // The size is fixed to the spectrum image, so the image is never scaled and every pixel
        // grabbed maps to an image pixel.
        Dimension spectrumSize = new Dimension(SPECTRUM_WIDTH, SPECTRUM_HEIGHT);
        setSize(spectrumSize);
        setMaximumSize(spectrumSize);
        setMinimumSize(spectrumSize);
        setPreferredSize(spectrumSize);
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
     */
    protected void paintComponent(Graphics g)
    {
        // The image is drawn at full size from the origin. If it has not finished loading, this
        // component is notified and repaints.
        g.drawImage(SPECTRUM_IMAGE, 0, 0, this);
    }
}
