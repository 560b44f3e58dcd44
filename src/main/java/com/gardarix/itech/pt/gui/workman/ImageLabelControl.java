/*
 * Holds one shared "Image Label" checkbox whose state is stored through PropertyManager under
 * ImageLabelControl.selected. Toggling the box saves its state and asks each preview of the
 * current media, and the media's control strip if it has one, to refresh its image label. The
 * listener reads the static media field, so setMedia must be called before the box is toggled.
 */
package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.util.PropertyManager;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

class ImageLabelControl
{

    public static JComponent getImageLabelControl()
    {
        return checkBox;
    }

    public static boolean isImageLabelControlEnabled()
    {
        return checkBox.isSelected();
    }

    public static void setMedia(Media new_Media)
    {
        media = new_Media;
    }

    private static final JCheckBox checkBox;
    private static Media media;
    private static final String PROPERTY_KEY = "ImageLabelControl.selected";
    private static final PropertyManager manager;

    static 
    {
        checkBox = new JCheckBox("Image Label");
        manager = PropertyManager.getInstance();
        // Reads the saved state, defaulting to "false"; Boolean.valueOf gives true only for "true"
        // in any case.
        checkBox.setSelected(Boolean.valueOf(manager.getProperty("ImageLabelControl.selected", "false")).booleanValue());
        checkBox.setToolTipText("Turns the image label on or off for the images.");
        checkBox.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent e)
            {
                // Saves the checkbox's current selection, whichever way the item event went.
                manager.setProperty("ImageLabelControl.selected", Boolean.toString(checkBox.isSelected()));
                List previews = media.getPreviews();
                Iterator it = previews.iterator();
                // Visits every preview in order; the loop ends as soon as the iterator is
                // exhausted.
                do
                {
                    if(!it.hasNext())
                        break;
                    Preview preview = (Preview)it.next();
                    preview.updateImageLabel();
                } while(true);
                // The control strip is optional, so it is refreshed only when the media has one.
                if(media.getControlStrip() != null)
                    media.getControlStrip().updateImageLabel();
            }

        });
    }
}
