package com.gardarix.itech.pt.gui.workman;

import java.util.List;

/**
 * <p>This class does the calculations associated with a list of image
 * strips.</p>
 */

class ImageStrips {

    /**
     * Retrieves the maximum width (in pixels) of a collection of
     * image strips.
     */
    public static int maxWidth(List strips) {
       int width = 0;

       for (int i = 0; i < strips.size(); i++) {
           // This is the component's current pixel width, so disabled strips count as 0.
           int stripWidth = ((ImageStrip)strips.get(i)).getWidth();

           // An empty list gives 0.
           width = (stripWidth > width ? stripWidth : width);
       }

       return width;
    }

    /**
     * Retrieves the maximum width (in cm) of a collection of
     * image strips.
     */
    public static double maxWidthCM(List strips) {
       double width = 0.0;

       for (int i = 0; i < strips.size(); i++) {
           // This uses the cm size, so disabled strips still count, unlike maxWidth.
           double stripWidth = ((ImageStrip)strips.get(i)).getStripSize().getWidth();

           width = (stripWidth > width ? stripWidth : width);
       }

       return width;
    }
}
