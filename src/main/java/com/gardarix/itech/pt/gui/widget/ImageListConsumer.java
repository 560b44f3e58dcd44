/*
 * Callback interface through which an implementer receives an ImagePoolList of selected images.
 */
package com.gardarix.itech.pt.gui.widget;

public interface ImageListConsumer
{
    public void getSelectedImages(ImagePoolList list);
}
