/*
 * Reads a text file picked by the user and adds spot colors to the color manager database. Lines
 * are joined until a trimmed line ends with a semicolon. Each such record is split into
 * semicolon-separated fields, and only records whose first field names a color paired with
 * ALL_MATCHES are imported. importSpotColor turns the second field into percent and Lab entries.
 * Table refresh in the spot color panel is off during the import and is switched back on in the
 * finally block. A per-color database failure is logged and reported in one summary dialog, while
 * a format or parse error stops the whole import.
 */
package com.gardarix.itech.pt.gui.colorman.action;

import com.gardarix.itech.pt.color.SpotColor;
import com.gardarix.itech.pt.color.util.LabPoint;
import com.gardarix.itech.pt.gui.colorman.ColorManager;
import com.gardarix.itech.pt.gui.util.ManagedAction;
import com.gardarix.itech.pt.gui.widget.MessageDialog;
import com.gardarix.itech.pt.gui.widget.StatusBar;
import com.gardarix.itech.pt.props.ResourceManager;

import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

//**************************************************************************************************
/**
 * Imports Spot Colors from a file.
 *
 */
public class ImportSpotColorsAction extends ManagedAction
//**************************************************************************************************
{
        //**************************************************************************************************
    public ImportSpotColorsAction (String id, Integer mnemonicKey)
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
        // Set before the file chooser opens, so it is also cleared when the user cancels.
        long            lStatusId = StatusBar.setStatusMessage (getResource ("status"), 0);
        // The chooser starts in a fixed directory.
        JFileChooser    fileChooser = new JFileChooser ("/dupont/ddp/color/data");

        // The import runs only when the user confirms a file; on cancel the method just clears the
        // status.
        if (fileChooser.showOpenDialog (ColorManager.getColorManager ()) == JFileChooser.APPROVE_OPTION)
        {
            File            file = fileChooser.getSelectedFile ();
            MessageDialog   messageDialog = new MessageDialog (
                                                                                                                                                                                                                                                       ColorManager.getColorManager (), "Importing Spot Colors", true, "Importing spot colors.  Please wait..."
                                                                                                                                                                                                                                      );
            // Shown without blocking, so the import below runs while the please-wait dialog is
            // visible.
            messageDialog.setVisibleNonBlocking (true);

            BufferedReader  inputReader = null;

            try
            {
                // Refresh stays off until the finally block turns it back on, even if reading
                // fails.
                ColorManager.getSpotColorPanel ().enableTableRefresh (false);
                inputReader = new BufferedReader (new FileReader (file));

                String  sLine;
                String  sPartialLine = "";
                boolean bSuccessful = true;

                while ((sLine = inputReader.readLine ()) != null)
                {
                    // Trimmed lines are joined with no separator, so one record can span several
                    // lines.
                    sPartialLine += sLine.trim ();

                    // A record is complete only when the trimmed line ends with a semicolon. Text
                    // after the last semicolon at end of file is never processed.
                    if (sLine.trim ().endsWith (";"))
                    {
                        // First removes each backslash together with the whitespace around it,
                        // then splits on semicolons with optional spaces. For example,
                        // "ALL_MATCHES:Red; 100,50,60,40 : 50,75,30,20; a; b; c;" gives props[0]
                        // "ALL_MATCHES:Red" and props[1] "100,50,60,40 : 50,75,30,20".
                        String[]    props = sPartialLine.replaceAll ("\\s*\\\\\\s*", "").split ("\\s*;\\s*");

                        // Fewer than five fields aborts the whole import through the outer catch.
                        // Spot colors already passed to addSpotColor are not removed here.
                        if (props.length < 5)
                        {
                            throw new RuntimeException ("Invalid v5.5 spot file format");
                        }

                        // The first field holds two names separated by a colon.
                        String[]    names = props[0].split (":");
                        String      sColor1 = names[0].trim ();
                        String      sColor2 = names[1].trim ();

                        // Whichever side is ALL_MATCHES, the other name is imported. Records where
                        // neither side is ALL_MATCHES are skipped without error.
                        if (sColor1.equals ("ALL_MATCHES"))
                        {
                            // The &= keeps bSuccessful false once any single color fails to save,
                            // while the remaining records are still imported.
                            bSuccessful &= importSpotColor (sColor2, props[1]);
                        }
                        else if (sColor2.equals ("ALL_MATCHES"))
                        {
                            bSuccessful &= importSpotColor (sColor1, props[1]);
                        }

                        // Resets the buffer so the next record starts empty.
                        sPartialLine = "";
                    }
                }

                // Only database failures reach here as false. Format errors leave through the
                // exception path instead.
                if (!bSuccessful)
                {
                    JOptionPane.showMessageDialog (
                                                   ColorManager.getColorManager (), "Failed to import one or more " +
                                                                                    "spot colors.", "Import Failed", JOptionPane.ERROR_MESSAGE
                                                  );
                }
            }
            catch (Exception ex)
            {
                // Any exception from the file, the record format or the number parsing ends here,
                // and records after the failing one are not read.
                String  sMsg = getResource ("errImport");

                JOptionPane.showMessageDialog (
                                               ColorManager.getColorManager (), sMsg,
                                               getResource ("errImportTitle"), JOptionPane.ERROR_MESSAGE
                                              );

                ColorManager.LOGGER.error (sMsg, ex);
            }
            finally
            {
                // Errors while hiding the dialog, restoring refresh or closing the reader are
                // ignored. If one of these steps throws, the steps after it are skipped.
                try
                {
                    messageDialog.setVisible (false);
                    ColorManager.getSpotColorPanel ().enableTableRefresh (true);

                    if (inputReader != null)
                    {
                        inputReader.close ();
                    }
                }
                catch (Exception ex)
                {
                }
            }
        }

        // Runs whether the user picked a file or cancelled.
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


        //--------------------------------------------------------------------------------------------------------------
    private boolean importSpotColor (
                                     String sSpotColor, String sLabValues
                                    ) throws Exception
    //--------------------------------------------------------------------------------------------------------------
    {
        // Tracks whether any entry in the record is for the 100 percent level.
        boolean     bFoundPercent = false;

        sSpotColor = sSpotColor.trim ();

        SpotColor   spotColor = new SpotColor (sSpotColor);
        // Entries are separated by colons, and each holds percent, L, a and b separated by commas.
        String[]    aLabs = sLabValues.trim ().split (":");

        for (int i = 0; i < aLabs.length; i++)
        {
            // Exactly four numbers per entry are required; any other count throws, and the
            // exception propagates to the caller's outer catch.
            String[]    labComps = aLabs[i].trim ().split (",");

            if (labComps.length != 4)
            {
                throw new RuntimeException ("Invalid V5.5 format for spot color '" + sSpotColor + "'");
            }

            // The percent is parsed as a double and truncated, so "50.7" becomes 50. The entry
            // "100,50,60,40" gives percent 100 and Lab (50, 60, 40).
            int percent = new Double (labComps[0]).intValue ();
            double  dL = Double.parseDouble (labComps[1]);
            double  da = Double.parseDouble (labComps[2]);
            double  db = Double.parseDouble (labComps[3]);

            spotColor.setLab (percent, new LabPoint (dL, da, db));
            // Becomes true once any entry has percent 100, and later entries do not reset it.
            bFoundPercent = bFoundPercent || percent == 100;
        }

        // A color with no 100 percent entry throws instead of being saved, which aborts the whole
        // import.
        if (!bFoundPercent)
        {
            throw new RuntimeException ("Spot color '" + sSpotColor + "' is missing 100 percen value: ");
        }

        // Only the database write is caught locally. A failure here returns false so the remaining
        // colors can still be imported.
        try
        {
            ColorManager.getDatabase ().addSpotColor (spotColor);

            return true;
        }
        catch (Exception ex)
        {
            ColorManager.LOGGER.error ("Failed to import spot color '" + sSpotColor + "'", ex);

            return false;
        }
    }
}
