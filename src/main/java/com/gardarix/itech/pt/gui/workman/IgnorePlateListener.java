/*
 * Sets or clears the ignore flag on the plate selected in a PlatesPanel list whenever the observed
 * item changes state. While changingPlates is true, events are ignored, so callers can change the
 * item's state without altering any plate.
 */
package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.gui.util.Plate;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class IgnorePlateListener
    implements ItemListener
{

    public IgnorePlateListener(PlatesPanel panel)
    {
        ignorePlates = panel;
        changingPlates = false;
    }

    public void itemStateChanged(ItemEvent e)
    {
        if(!changingPlates)
        {
            // ItemEvent.SELECTED is 1, so selecting marks the plate ignored and deselecting clears
            // the flag.
            boolean isIgnored = e.getStateChange() == 1;
            Plate plate = (Plate)ignorePlates.list.getSelectedValue();
            if(plate != null)
            {
                plate.setIgnorePlate(isIgnored);
                // Repaints so the list's rendering shows the plate's new ignore state.
                ignorePlates.list.repaint();
            }
        }
    }

    public void setChangingPlates(boolean changingPlates)
    {
        this.changingPlates = changingPlates;
    }

    /**
     * Package-private so code in this package can also read or set the flag directly.
     */
    boolean changingPlates;
    private PlatesPanel ignorePlates;
}
