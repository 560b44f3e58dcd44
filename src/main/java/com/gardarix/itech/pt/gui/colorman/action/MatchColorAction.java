/*
 * Opens the match color tool for the row selected in the match panel table. The selected row is
 * converted into a ColorMatch and passed to a MatchColorTool whose parent is the color manager
 * window. With no selection the action shows an error dialog and returns without setting a status
 * message. Exceptions from converting the row or from creating or showing the tool are shown in an
 * error dialog and logged, and the status message is then removed.
 */
package com.gardarix.itech.pt.gui.colorman.action;

import com.gardarix.itech.pt.color.ColorMatch;
import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.gui.colorman.ColorManager;
import com.gardarix.itech.pt.gui.colorman.tools.MatchColorTool;
import com.gardarix.itech.pt.gui.db.DataSetTable;
import com.gardarix.itech.pt.gui.util.ManagedAction;
import com.gardarix.itech.pt.gui.widget.StatusBar;
import com.gardarix.itech.pt.props.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

//**************************************************************************************************
/**
 * Launch the Match Color Tool using the selected color match in the match table.
 */
public class MatchColorAction extends ManagedAction
//**************************************************************************************************
{
        //**************************************************************************************************
    public MatchColorAction (String id, Integer mnemonicKey)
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

        // The row is read before the try. Only its conversion to a ColorMatch below is covered by
        // the error handler.
        DataSet row = matchTable.getRow (iSelRow);
        long    lStatusId = StatusBar.setStatusMessage (getResource ("status"), 0);

        try
        {
            // Converting the row is inside the try, so a row that cannot be turned into a
            // ColorMatch ends in the error dialog.
            ColorMatch                  colorMatch = new ColorMatch (row);
            final MatchColorTool        dialog = new MatchColorTool (ColorManager.getColorManager (), getResource ("title"), true, colorMatch);

            // Showing the tool is inside the try as well, so exceptions raised while it opens are
            // reported below.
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
