/*
 * Opens the image grain tool for the row selected in the match panel table, passing the selected
 * DataSet row to the tool as it is. With no selection the action shows an error dialog and returns
 * without setting a status message. Otherwise a status message is shown while an ImageGrainTool,
 * parented to the color manager window, is created and made visible. Exceptions from creating or
 * showing the tool are shown in an error dialog and logged, and the status message is removed in
 * every case that gets past the selection check.
 */
package com.gardarix.itech.pt.gui.colorman.action;

import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.gui.colorman.ColorManager;
import com.gardarix.itech.pt.gui.colorman.tools.ImageGrainTool;
import com.gardarix.itech.pt.gui.db.DataSetTable;
import com.gardarix.itech.pt.gui.util.ManagedAction;
import com.gardarix.itech.pt.gui.widget.StatusBar;
import com.gardarix.itech.pt.props.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

//**************************************************************************************************
/**
 * Launch the Image Grain Tool.
 */
public class ImageGrainAction extends ManagedAction
//**************************************************************************************************
{
        //**************************************************************************************************
    public ImageGrainAction (String id, Integer mnemonicKey)
    //**************************************************************************************************
    {
        super (id, mnemonicKey);
    }


        //--------------------------------------------------------------------------------------------------------------
    public void action (
                        ActionEvent evt
                       )
    //--------------------------------------------------------------------------------------------------------------
    {
        DataSetTable    matchTable = ColorManager.getMatchPanel ().getTable ();
        int             iSelRow = matchTable.getSelectedRow ();

        // A negative index means no row is selected, so the method stops after the error dialog.
        if (iSelRow < 0)
        {
            JOptionPane.showMessageDialog (
                                           ColorManager.getColorManager (), getResource ("errNoSelection"),
                                           getResource ("errNoSelectionTitle"), JOptionPane.ERROR_MESSAGE
                                          );

            return;
        }

        // The row is read before the status message is set and outside the try block.
        DataSet row = matchTable.getRow (iSelRow);
        long    lStatusId = StatusBar.setStatusMessage (getResource ("status"), 0);

        try
        {
            // Creating the tool is inside the try, so an exception thrown while building it for
            // this row is reported below.
            ImageGrainTool  dialog = new ImageGrainTool (ColorManager.getColorManager (), getResource ("title"), true, row);

            dialog.setVisible (true);
        }
        catch (Exception ex)
        {
            String sMsg = getResource ("errEdit");

            JOptionPane.showMessageDialog (
                                           ColorManager.getColorManager (), sMsg, getResource ("errEditTitle"), JOptionPane.ERROR_MESSAGE
                                          );

            ColorManager.LOGGER.error (sMsg, ex);
        }

        // Reached after success or failure, because the catch block does not return.
        StatusBar.clearStatusMessage (lStatusId);
    }


        //----------------------------------------------------------------------------------------------------------------------------
    private String getResource (
                                String sKey
                               )
    //------------------------------------------------------------------------------------------------------------------------
    {
        // Looks up the text stored for this action under the given key in the color manager
        // resources.
        return ResourceManager.getColorManagerResources ().getResource (this, sKey);
    }
}
