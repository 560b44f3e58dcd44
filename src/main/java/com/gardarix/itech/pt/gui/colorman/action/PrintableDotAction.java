/*
 * Opens the printable dot tool for the row selected in the target panel table, not the match panel
 * table. With no selection the action shows an error dialog and returns without setting a status
 * message. Otherwise a PrintableDotTool, parented to the color manager window, is created with the
 * target row and made visible while a status message is shown. Exceptions from creating or showing
 * the tool are shown in an error dialog and logged, and the status message is then removed.
 */
package com.gardarix.itech.pt.gui.colorman.action;

import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.gui.colorman.ColorManager;
import com.gardarix.itech.pt.gui.colorman.tools.PrintableDotTool;
import com.gardarix.itech.pt.gui.db.DataSetTable;
import com.gardarix.itech.pt.gui.util.ManagedAction;
import com.gardarix.itech.pt.gui.widget.StatusBar;
import com.gardarix.itech.pt.props.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

//**************************************************************************************************
/**
 * Launch the Printable Dot Tool using the selected target in the target table.
 */
public class PrintableDotAction extends ManagedAction
//**************************************************************************************************
{
        //**************************************************************************************************
    public PrintableDotAction (String id, Integer mnemonicKey)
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
        DataSetTable    targetTable = ColorManager.getTargetPanel ().getTable ();
        int             iSelRow = targetTable.getSelectedRow ();

        // A negative index means no target is selected, so the method stops after the error
        // dialog.
        if (iSelRow < 0)
        {
            JOptionPane.showMessageDialog (
                                           ColorManager.getColorManager (), getResource ("errNoSelection"),
                                           getResource ("errNoSelectionTitle"), JOptionPane.ERROR_MESSAGE
                                          );

            return;
        }

        // The row is read before the status message is set and outside the try block.
        DataSet row = targetTable.getRow (iSelRow);
        long    lStatusId = StatusBar.setStatusMessage (getResource ("status"), 0);

        try
        {
            // Creating the tool is inside the try, so an exception thrown while building it for
            // this target is reported below.
            PrintableDotTool    dialog = new PrintableDotTool (ColorManager.getColorManager (), getResource ("title"), true, row);

            dialog.setVisible (true);
        }
        catch (Exception ex)
        {
            String  sMsg = getResource ("errEdit");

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
