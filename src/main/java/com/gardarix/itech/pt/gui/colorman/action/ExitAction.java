/*
 * Ends the Color Manager by calling ColorManager.exitColorManager, and ignores the event it
 * receives.
 */
package com.gardarix.itech.pt.gui.colorman.action;

import com.gardarix.itech.pt.gui.colorman.ColorManager;
import com.gardarix.itech.pt.gui.util.ManagedAction;

import java.awt.event.ActionEvent;

//**************************************************************************************************
/**
 * Terminates ColorManager.
 */
public class ExitAction extends ManagedAction
//**************************************************************************************************
{
        //----------------------------------------------------------------------------------------------------------------------
    public ExitAction (String id, Integer mnemonicKey)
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
        // All shutdown work happens in ColorManager; this action sets no status message and
        // handles no errors around the call.
        ColorManager.exitColorManager ();
    }
}
