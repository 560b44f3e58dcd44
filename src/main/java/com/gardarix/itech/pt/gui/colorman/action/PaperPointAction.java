/*
 * Opens the paper point tool for the row selected in the match panel table, together with the
 * printer view from ColorManager. With no selection the action shows an error dialog and returns
 * before a status message is set. Otherwise a PaperPointTool is created with the color manager
 * window as parent, a localized title, the printer view and the row, and is then made visible.
 * Exceptions while creating or showing the tool are shown in an error dialog and logged, and the
 * status message is removed afterwards.
 */
package com.gardarix.itech.pt.gui.colorman.action;

import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.gui.colorman.ColorManager;
import com.gardarix.itech.pt.gui.colorman.tools.PaperPointTool;
import com.gardarix.itech.pt.gui.db.DataSetTable;
import com.gardarix.itech.pt.gui.util.ManagedAction;
import com.gardarix.itech.pt.gui.widget.StatusBar;
import com.gardarix.itech.pt.props.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

//**************************************************************************************************
/**
 * Launch the Paper Point Tool.
 */
public class PaperPointAction extends ManagedAction
//**************************************************************************************************
{
        //**************************************************************************************************
    public PaperPointAction (String id, Integer mnemonicKey)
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
            // Unlike most tool dialogs opened by these actions, this constructor gets no boolean
            // argument. The printer view is fetched inside the try, so a failure there is reported
            // below.
            PaperPointTool  dialog = 
                new PaperPointTool (
                    ColorManager.getColorManager (), getResource ("title"),
                    ColorManager.getPrinterView (), row
                );

            // Made visible inside the try, so exceptions raised while the tool opens are caught.
            dialog.setVisible (true);
        }
        catch (Exception ex)
        {
            String  sMsg = getResource ("errEdit");

            JOptionPane.showMessageDialog (
                ColorManager.getColorManager (), sMsg, getResource ("errEditTitle"),
                JOptionPane.ERROR_MESSAGE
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
