/*
 * Opens the gamut compression dialog for the row selected in the match panel table. The selected
 * row is converted into a ColorMatch and passed to a GamutCompressionTool whose parent is the
 * color manager window, and a status bar message stays up while the dialog is shown. With no row
 * selected the action shows an error dialog and returns before any status message is set. An
 * exception while building the match or showing the dialog is reported with an added hint to
 * process a simple job using this match, and is logged.
 */
package com.gardarix.itech.pt.gui.colorman.action;

import com.gardarix.itech.pt.color.ColorMatch;
import com.gardarix.itech.pt.gui.colorman.ColorManager;
import com.gardarix.itech.pt.gui.colorman.tools.GamutCompressionTool;
import com.gardarix.itech.pt.gui.db.DataSetTable;
import com.gardarix.itech.pt.gui.util.ManagedAction;
import com.gardarix.itech.pt.gui.widget.StatusBar;
import com.gardarix.itech.pt.props.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

//**************************************************************************************************
/**
 * Launch the Gamut Compression Tool using the selected color match in the match table.
 */
public class GamutCompressionAction extends ManagedAction
//**************************************************************************************************
{
        //**************************************************************************************************
    public GamutCompressionAction (String id, Integer mnemonicKey)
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

        // A negative index means no row is selected, so the user is told to select a match and
        // nothing else happens.
        if (iSelRow < 0)
        {
            JOptionPane.showMessageDialog (
                                           ColorManager.getColorManager (), getResource ("errNoSelection"),
                                           getResource ("errNoSelectionTitle"), JOptionPane.ERROR_MESSAGE
                                          );

            return;
        }

        // Set only after the selection check, so the early return never leaves a status message
        // behind.
        long    lStatusId = StatusBar.setStatusMessage (getResource ("status"), 0);

        try
        {
            // Converting the row to a ColorMatch is inside the try, so a row that cannot be
            // converted ends in the error dialog below.
            ColorMatch                  colorMatch = new ColorMatch (matchTable.getRow (iSelRow));
            final GamutCompressionTool  dialog = new GamutCompressionTool (
                                                                                                                                                                                                                                                                            ColorManager.getColorManager (), getResource ("title"), true, colorMatch
                                                                                                                                                                                                                                                                           );

            // Showing the dialog is also inside the try, so exceptions raised while it opens are
            // reported the same way.
            dialog.setVisible (true);
        }
        catch (Exception ex)
        {
            // The fixed hint is appended to the localized text and is included in both the dialog
            // and the log entry.
            String  sMsg = getResource ("errEdit") +
                           " (Try processing a simple job using this match to correct.)";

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
        // resources; all messages, titles and status texts of this action come through here.
        return ResourceManager.getColorManagerResources ().getResource (this, sKey);
    }
}
