/*
 * Holds one application-wide checkbox whose state is kept in the PropertyManager under a fixed
 * key. The static block runs once, when the class is first used: it reads the stored value,
 * defaulting to false, and writes every later change back.
 */
package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.util.PropertyManager;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

/**
 * Encapsulates the Embedded Profile section of the UI and application support.
 */
public class EmbeddedProfileControl {
    private final static JCheckBox checkBox = new JCheckBox("Use Embedded Profile");
    private final static String PROPERTY_KEY = "EmbeddedProfileControl.selected";
    private static final PropertyManager manager = PropertyManager.getInstance();

    static {
        checkBox.setSelected(Boolean.valueOf(
            manager.getProperty(PROPERTY_KEY, "false")).booleanValue());
        checkBox.setToolTipText("Requests that image's embedded profiles be used if they exist.");
        checkBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                manager.setProperty(PROPERTY_KEY, Boolean.toString(checkBox.isSelected()));
            }
        });
    }

    public static JComponent getEmbeddedProfileControl() {
        // Every caller receives the same checkbox instance, and a Swing component sits in only one
        // container at a time.
        return checkBox;
    }

    public static boolean isEmbeddedProfileControlEnabled() {
        return checkBox.isSelected();
    }

}
