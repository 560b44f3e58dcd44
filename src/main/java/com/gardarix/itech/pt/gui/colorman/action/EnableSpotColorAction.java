/*
 * Flips the enabled flag of the spot color selected in the spot color panel by writing the
 * opposite of its stored value back through the color manager database. A status bar message is
 * shown while the update runs and is removed afterwards. Any failure while reading the selection
 * or updating the database is shown in an error dialog and logged.
 */
package com.gardarix.itech.pt.gui.colorman.action;

import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.gui.colorman.ColorManager;
import com.gardarix.itech.pt.gui.util.ManagedAction;
import com.gardarix.itech.pt.gui.widget.StatusBar;
import com.gardarix.itech.pt.props.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

//**************************************************************************************************
/**
 * Toggles the enabled state of the selected spot color in the spot color table.
 *
 */
public class EnableSpotColorAction extends ManagedAction
//**************************************************************************************************
{
        //----------------------------------------------------------------------------------------------------------------------
    public EnableSpotColorAction (String id, Integer mnemonicKey)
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
        // The id returned here is passed to clearStatusMessage at the end to remove this same
        // message.
        long    lStatusId = StatusBar.setStatusMessage (getResource ("status"), 0);

        try
        {
            DataSet  spotColorTable = ColorManager.getSpotColorPanel ().getSelectedSpotColor ();

            // With no selection nothing is changed and no dialog appears, and the method goes
            // straight to clearing the status.
            if (spotColorTable != null)
            {
                String  sSpotColor = (String) spotColorTable.getFirst ("spot_color");
                // The flag is read as a Boolean and unboxed, so a null value throws here and ends
                // in the error dialog below.
                boolean bEnabled   = ((Boolean) spotColorTable.getFirst ("spot_color_enabled")).booleanValue ();

                // Writes the negated flag, so a stored true is saved as false and a stored false
                // is saved as true.
                ColorManager.getDatabase ().enableSpotColor (sSpotColor, !bEnabled);
            }
        }
        catch (Exception ex)
        {
            String sMsg = getResource ("errEnable");

            // The message dialog is modal over the color manager window, so the log entry below is
            // written only after the user closes it.
            JOptionPane.showMessageDialog (
                                           ColorManager.getColorManager (), sMsg,
                                           getResource ("errEnableTitle"), JOptionPane.ERROR_MESSAGE
                                          );

            ColorManager.LOGGER.error (sMsg, ex);
        }

        // Reached on both the success path and the error path, because the catch block does not
        // return.
        StatusBar.clearStatusMessage (lStatusId);
    }


        //----------------------------------------------------------------------------------------------------------------------------
    private String getResource (
                                String sKey
                               )
    //------------------------------------------------------------------------------------------------------------------------
    {
        return ResourceManager.getColorManagerResources ().getResource (this, sKey);
    }
}
