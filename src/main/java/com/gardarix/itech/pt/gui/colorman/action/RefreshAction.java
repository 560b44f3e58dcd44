/*
 * Shows a status message, asks ColorManager to refresh the pane currently on top, and then clears
 * the message. No error handling is done here.
 */
package com.gardarix.itech.pt.gui.colorman.action;

import com.gardarix.itech.pt.gui.colorman.ColorManager;
import com.gardarix.itech.pt.gui.util.ManagedAction;
import com.gardarix.itech.pt.gui.widget.StatusBar;
import com.gardarix.itech.pt.props.ResourceManager;

import java.awt.event.ActionEvent;

//**************************************************************************************************
/**
 * Refreshes the current (topmost) pane.
 *
 */
public class RefreshAction extends ManagedAction
//**************************************************************************************************
{
        //----------------------------------------------------------------------------------------------------------------------
    public RefreshAction (String id, Integer mnemonicKey)
    //------------------------------------------------------------------------------------------------------------------
    {
        super (id, mnemonicKey);
    }

        //--------------------------------------------------------------------------------------------------------------
    public void action (
                        ActionEvent evt
                       )
    //--------------------------------------------------------------------------------------------------------------
    {
        // The resource lookup is written inline because this class has no getResource helper. The
        // returned id is used below to remove this message.
        long    lStatusId = StatusBar.setStatusMessage (ResourceManager.getColorManagerResources ().getResource (
                        this, "status"
                        ), 0);

        // If the refresh throws, the exception propagates and the clear call on the next line is
        // skipped.
        ColorManager.refreshCurrentPane ();
        StatusBar.clearStatusMessage (lStatusId);
    }
}
