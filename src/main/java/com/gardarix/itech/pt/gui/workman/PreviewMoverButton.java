package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.util.PropertyManager;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

/**
 * PreviewMoverButton is an encapsulation of the toolbar toggle that lets the frames on the canvas
 * be moved with the mouse. While it is off, dragging a frame leaves it where it is, so a finished
 * layout is not disturbed by accident.
 */
public class PreviewMoverButton
{
    private JToggleButton button;
    /**
     * Static, so every instance shares one setting.
     */
    static boolean moveEnabled;
    /**
     * This must stay above the static block: static fields are set up in the order they appear, so
     * the manager would still be null if it came later.
     */
    final static PropertyManager MANAGER = PropertyManager.getInstance();
    private static final String KEY = "PreviewMoverButton.enabled";

    static
    {
        // A missing key defaults to true, so frames can be moved.
        moveEnabled = Boolean.valueOf(MANAGER.getProperty(KEY, "true")).booleanValue();
    }

    public PreviewMoverButton()
    {
        // The button starts in the shared saved state, so a new toolbar shows the last choice
        // made.
        button = new JToggleButton("Move", moveEnabled);
        button.setToolTipText("Move frames with the mouse");
        button.setFocusPainted(false);
        button.setHorizontalTextPosition(SwingConstants.CENTER);
        button.setVerticalTextPosition(SwingConstants.BOTTOM);
        button.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent ie)
            {
                // Every toggle updates the shared flag and persists it at once.
                moveEnabled = ie.getStateChange() == ItemEvent.SELECTED;
                MANAGER.setProperty(KEY, Boolean.toString(moveEnabled));
            }
        });
    }

    /**
     * @return the toolbar button that turns moving frames on and off
     */
    public AbstractButton getButton()
    {
        return button;
    }

    /**
     * @return true if frames may be moved with the mouse
     */
    public static boolean isMoveEnabled()
    {
        // A toggle on any instance changes what this returns for every caller.
        return moveEnabled;
    }
}
