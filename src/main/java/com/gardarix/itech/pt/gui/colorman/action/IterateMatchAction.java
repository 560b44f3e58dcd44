/*
 * Opens the iterate match wizard for the row selected in the match panel table, together with the
 * printer view from ColorManager. With no selection the action shows an error dialog and returns
 * before a status message is set. Otherwise the wizard is created with the color manager window as
 * its parent and made visible while a status message is displayed. Exceptions from creating or
 * showing the wizard are shown in an error dialog and logged, and the status message is then
 * removed.
 */
package com.gardarix.itech.pt.gui.colorman.action;

import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.gui.colorman.ColorManager;
import com.gardarix.itech.pt.gui.colorman.wizard.IterateMatchWizard;
import com.gardarix.itech.pt.gui.db.DataSetTable;
import com.gardarix.itech.pt.gui.util.ManagedAction;
import com.gardarix.itech.pt.gui.widget.StatusBar;
import com.gardarix.itech.pt.props.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

//**************************************************************************************************
/**
 * Launch the Automatted Match Iteration Wizard.
 */
public class IterateMatchAction extends ManagedAction
//**************************************************************************************************
{
        //**************************************************************************************************
    public IterateMatchAction (String id, Integer mnemonicKey)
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

        // The match row and the printer view are both read before the try, so an exception thrown
        // here is not handled by the catch below.
        DataSet matchTableRow = matchTable.getRow (iSelRow);
        DataSet printerTable = ColorManager.getPrinterView ();

        long    lStatusId = StatusBar.setStatusMessage (getResource ("status"), 0);

        try
        {
            // The wizard receives no title argument, unlike the tool dialogs opened by the other
            // actions here.
            IterateMatchWizard  dialog = 
                new IterateMatchWizard (
                    ColorManager.getColorManager (), true, printerTable, matchTableRow
                );
            
            // Made visible inside the try, so exceptions raised while the wizard opens are
            // reported below.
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
