package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.util.PropertyManager;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

/**
 * <p>Controls the visibility of the image strip for the job being displayed.
 * This visibility is a global control -- that is, it affects all jobs that
 * are displayed and not just one job.</p>
 */

class ImageStripControl {
    /**
     * The check box used to turn on or off the rendering of a media object's
     * strip.
     */
    private static final JCheckBox checkBox = new JCheckBox("Image Strip");

    /**
     * The media that is linked to this control.
     */
    private static Media media;

    private static final String PROPERTY_KEY =
        "ImageStripControl.selected";

    /**
     * Stores whether this control is selected across application runs.
     */
    private static final PropertyManager manager =
        PropertyManager.getInstance();

    static {
        // The saved setting is kept as text; any value other than "true" turns the control off.
        checkBox.setSelected(Boolean.valueOf(manager.getProperty(PROPERTY_KEY, "false")).booleanValue());
        checkBox.setToolTipText("Turns the image strip on or off for the images.");
        checkBox.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent evt) {
                    // Update the setting so that when the application gets
                    // restarted, this setting will carry over.
                    manager.setProperty(PROPERTY_KEY, Boolean.toString(checkBox.isSelected()));
                    // setMedia must have been called before the box is toggled, otherwise media is
                    // null here.
                    media.updateImageStrips();
                }
            });
    }

    /**
     * Gets the component responsible for controlling this attribute's
     * displayed value.
     */
    public static JComponent getImageStripControl() { return checkBox; }

    /**
     * Indicates if the image strip control is enabled or not.
     */
    public static boolean isImageStripControlEnabled() {
        return checkBox.isSelected();
    }

    /**
     * Links the media with this control so that the strips can be updated
     * when this control changes it state.
     */
    public static void setMedia(Media preview) { media = preview; }
}
