/*
 * Shows a check box for whether the image aspect ratio should be kept, and saves the choice in the
 * shared property store. Creating an instance reads the saved value, with true as the default,
 * into a static flag. Later clicks on the check box update both the flag and the stored property.
 */
package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.util.PropertyManager;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

/**
 * Creates a component that is used to maintain aspect ratio.
 */
public class TilePreviewAspectRatioSelector {

    private JCheckBox checkBox;
    /**
     * All instances share this flag, and each constructor call resets it from the stored property.
     */
    static boolean maintainAspectRatioEnabled;
    static final PropertyManager MANAGER = PropertyManager.getInstance();

    private static final String KEY = "TilePreviewAspectRatioSelector.enabled";

    public TilePreviewAspectRatioSelector() {
        maintainAspectRatioEnabled = new Boolean(MANAGER.getProperty(KEY, "true")).booleanValue();
        checkBox = new JCheckBox("Maintain Image Aspect Ratio", maintainAspectRatioEnabled);
        checkBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                maintainAspectRatioEnabled = e.getStateChange() == ItemEvent.SELECTED;
                MANAGER.setProperty(KEY, Boolean.toString(maintainAspectRatioEnabled));
            }
        });
    }

    public JComponent getSelector() {
        return checkBox;
    }

    public static boolean isMaintainAspectRatioEnabled() {
        return maintainAspectRatioEnabled;
    }
}
