/*
 * Writes the color profile of the row selected in the target panel table to a file the user picks,
 * in ICC format. The selected row is wrapped in a ColorProfile and passed to
 * ColorUtilClient.getServerColorUtil().saveAsICCProfile together with the chosen path. A single
 * file chooser is shared by all instances and created on first use. With no selection the user
 * gets an information dialog and nothing else happens. Errors during the save are shown in an
 * error dialog and logged.
 */
package com.gardarix.itech.pt.gui.colorman.action;

import com.gardarix.itech.pt.color.ColorProfile;
import com.gardarix.itech.pt.color.ColorUtilClient;
import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.gui.colorman.ColorManager;
import com.gardarix.itech.pt.gui.db.DataSetTable;
import com.gardarix.itech.pt.gui.util.ManagedAction;
import com.gardarix.itech.pt.gui.widget.StatusBar;
import com.gardarix.itech.pt.io.ICCFileFilter;
import com.gardarix.itech.pt.props.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

//**************************************************************************************************
/**
 * Saves the selected color profile to a disk file in ICC format.
 */
public class SaveAsICCAction extends ManagedAction
//**************************************************************************************************
{
    /**
     * Static and created lazily in action, so its title, filter and last directory carry over
     * between uses and across instances.
     */
    private static JFileChooser ourFileChooser = null;

        //**************************************************************************************************
    public SaveAsICCAction (String id, Integer mnemonicKey)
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

        // A negative index means no target is selected. Unlike the save errors, this case is shown
        // as an information message, not an error.
        if (iSelRow < 0)
        {
            JOptionPane.showMessageDialog (
                                           ColorManager.getColorManager (), getResource ("errNoSelection"),
                                           getResource ("errNoSelectionTitle"), JOptionPane.INFORMATION_MESSAGE
                                          );

            return;
        }

        long    lStatusId = StatusBar.setStatusMessage (getResource ("status"), 0);

        try
        {
            DataSet target = targetTable.getRow (iSelRow);

            // The title and the ICC filter are set only when the chooser is first created, so
            // later title resource changes do not reach an existing chooser.
            if (ourFileChooser == null)
            {
                ourFileChooser = new JFileChooser ();
                ourFileChooser.setDialogTitle (getResource ("title"));
                ourFileChooser.addChoosableFileFilter (new ICCFileFilter ());
            }

            // On cancel nothing is saved and the method only clears the status.
            if (ourFileChooser.showSaveDialog (ColorManager.getColorManager ()) == JFileChooser.APPROVE_OPTION)
            {
                String  sFileName = ourFileChooser.getSelectedFile ().getAbsolutePath ();

                // The match ignores case, so "out.icm" and "Profile.ICC" are left as they are,
                // while "out" becomes "out.icc". A name ending in "icc" with no dot, such as
                // "basicc", also matches and gets no extension.
                if (!sFileName.toUpperCase ().matches (".*IC[CM]$"))
                {
                    sFileName += ".icc";
                }

                // The profile is built from the row inside the try, so a row that cannot be
                // converted is reported as a save error.
                ColorProfile    profile = new ColorProfile (target);

                ColorUtilClient.getServerColorUtil ().saveAsICCProfile (profile, sFileName);
            }
        }
        catch (Exception ex)
        {
            String  sMsg = getResource ("errSave");

            JOptionPane.showMessageDialog (
                                           ColorManager.getColorManager (), sMsg, getResource ("errSaveTitle"), JOptionPane.ERROR_MESSAGE
                                          );

            ColorManager.LOGGER.error (sMsg, ex);
        }

        // Reached after success, cancel or failure, because the catch block does not return.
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
