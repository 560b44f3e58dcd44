/*
 * Runs a multi-pane Swing wizard that either copies an existing printer color set type or builds
 * and characterizes a new one. The first pane's unload picks the path: createCopyLayout adds one
 * pane that copies a color set type on the server, while createNewLayout adds the full sequence.
 * In the new path, the intro pane creates the color set and sets properties and tcfFilePath. The
 * following panes save those properties, print ink duty targets and write ink limits into the tcf
 * file in a coarse pass and then a fine pass, pick a spectro and color table, take readings and
 * finally call calibratePrinterType. The instance fields carry each pane's results to later panes,
 * so the panes only work when shown in the order they were added.
 */
package com.gardarix.itech.pt.gui.colorman.wizard;

import com.gardarix.itech.pt.calib.CalibUtilClient;
import com.gardarix.itech.pt.color.ColorMatch;
import com.gardarix.itech.pt.color.ColorProfile;
import com.gardarix.itech.pt.color.ColorUtilClient;
import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.db.DataSetFilter;
import com.gardarix.itech.pt.db.DataSetFilterFactory;
import com.gardarix.itech.pt.db.DatabaseClient;
import com.gardarix.itech.pt.device.Spectro;
import com.gardarix.itech.pt.gui.colorman.ColorManager;
import com.gardarix.itech.pt.gui.device.SelectSpectroPane;
import com.gardarix.itech.pt.gui.widget.Wizard;
import com.gardarix.itech.pt.gui.widget.WizardPane;
import com.gardarix.itech.pt.gui.widget.color.ColorPatchTable;
import com.gardarix.itech.pt.gui.widget.color.ColorPatchTableModel;
import com.gardarix.itech.pt.gui.widget.color.ReadColorTablePane;
import com.gardarix.itech.pt.gui.widget.color.ReadingsCalculations;
import com.gardarix.itech.pt.gui.widget.color.SelectColorTablePane;
import com.gardarix.itech.pt.gui.widget.color.VerifyCalibrationPane;
import com.gardarix.itech.pt.io.Clb;
import com.gardarix.itech.pt.io.job.Job;
import com.gardarix.itech.pt.io.job.MeasurementJob;
import com.gardarix.itech.pt.io.job.Strip;
import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.printer.ColorSetInstance;
import com.gardarix.itech.pt.printer.ColorSetType;
import com.gardarix.itech.pt.printer.PrinterInstance;
import com.gardarix.itech.pt.printer.PrinterProperties;
import com.gardarix.itech.pt.printer.PrinterType;
import com.gardarix.itech.pt.props.ServerProps;
import com.gardarix.itech.pt.rmi.client.JobDispatcherClient;
import com.gardarix.itech.pt.rmi.client.PrinterModelClient;
import com.gardarix.itech.pt.util.AnnotationChooser;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * A wizard for characterizing the printer.
 * 
 */
public class CharacterizePrinterWizard extends Wizard
{

// Property keys
    private static final String PROPERTY_SPECTRO_NAME =
        "CalibratePrinterWizard.spectro";
    /**
     * Key into ColorManager.PROPERTIES for the last chosen spectro type. The color table pane
     * writes it on unload, and both the color table pane and the read pane read it back on load to
     * preselect their choices.
     */
    private static final String PROPERTY_SPECTRO_TYPE =
        "CalibratePrinterWizard.spectroType";
    /**
     * Key holding the "color_table" value of the last selected color table row. The color table
     * pane restores it together with the spectro type, and only when both are non-blank.
     */
    private static final String PROPERTY_COLOR_TABLE =
        "CalibratePrinterWizard.colorTable";
    /**
     * Key for the read mode chosen on the readings pane. The read pane restores it only when both
     * it and the saved spectro type are non-blank after trim.
     */
    private static final String PROPERTY_READ_MODE =
        "CalibratePrinterWizard.readMode";

    /**
     * Target image names are passed to printColorTable as the image file to print. A ".jpg" is
     * appended under "previews/" to find each pane's preview, e.g.
     * "previews/InkDutyTarget.tif.jpg".
     */
    private static final String INK_DUTY_TARGET = "InkDutyTarget.tif";
    private static final String FINE_INK_DUTY_TARGET =
        "InkDutyTarget_fine.tif";

    /**
     * Template row supplied by the caller and read only through getFirst, using the keys
     * printer_type_key, printer_inst_key, printer_inst_name, printer_inst_desc, interface_address
     * and physical_interface.
     */
    DataSet printerTemplateData;
    /**
     * Null until the intro pane's unload succeeds with initColorSet. deleteColorSet treats null as
     * "nothing was created yet", while printColorTable, getPchrPath and calibratePrinterType
     * dereference it without a check.
     */
    PrinterProperties properties;
    /**
     * Parallel to tcfUserNames: entry i of one belongs to entry i of the other. The intro pane's
     * media index selects from this list, and createTcfMap refills both lists together.
     */
    Vector tcfFiles = new Vector();
    Vector tcfUserNames = new Vector();
    /**
     * Set by the intro pane to <PrinterClassesPath>/<type>/<colorSetKey>/<colorSetKey>.tcf. Both
     * ink limit panes read and write ink corners in this file.
     */
    String tcfFilePath;
    /**
     * printerType, oldColorSet and newColorSet are filled only by the copy pane's unload, just
     * before confirmFinish builds its paths from them.
     */
    String printerType;
    String oldColorSet;
    String newColorSet;

// Properties saved across two or more wizard panes
    Spectro spectro;
    /**
     * Set when the color table pane unloads. getReferenceClb then passes it to the server to look
     * up the measurement reference.
     */
    String spectroType;
    /**
     * Holds the readings table captured by the read pane. The verify pane displays it, and
     * calibratePrinterType pulls the readings out of its model.
     */
    ColorPatchTable colorTable;
    /**
     * Selected color table row, set when the color table pane unloads. Its image_file and
     * description values are read by the read pane, the verify pane and getReferenceClb.
     */
    DataSet colorTableData;

// CONSTRUCTORS AND INITIALIZERS ///////////////////////////////////////////////////////////////

    /**
     * Constructs a <code>CharacterizePrinterWizard</code> object.
     */
    public CharacterizePrinterWizard(DataSet printerTemplateData)
    {
        // Delegates with no owner frame and a non-modal dialog.
        this(null, false, printerTemplateData);
    }

    /**
     * Constructs a <code>CharacterizePrinterWizard</code> object.
     * 
     * @param   frame             the frame to center this dialog on
     * @param   modal             determines if this dialog is modal
     * @param   printerTemplateData    input data
     */
    public CharacterizePrinterWizard(
        JFrame frame,
        boolean modal, DataSet printerTemplateData)
    {
        // Set by the superclass constructor before any pane is added, because createLayout below
        // calls addPane on this wizard.
        super(frame, modal, "Create a Printer Output Type");

        this.printerTemplateData = printerTemplateData;

        // Only the choice pane and a placeholder pane are added here. The remaining panes are
        // appended later, when the choice pane unloads.
        createLayout();
        setSize(new Dimension(700, 500));
    }

// PUBLIC AND PACKAGE METHODS //////////////////////////////////////////////////////////////////

    /**
     * Calibrates the printer.
     * 
     * @param   useSmoothing   determines if smoothing should be used when characterizing 
     * the printer
     */
    final void calibratePrinterType(boolean useSmoothing)
    {
        // Runs from the verify pane's unload. By that point properties has come from the intro
        // pane and colorTable from the read pane, and every key below is read from those objects.
        String printerKey =
            properties
                .getPrinterInstance()
                .getPrinterAttribute()
                .getKey();
        String printerTypeKey = properties.getPrinterType().getKey();
        String colorSetKey =
            properties
                .getColorSetInstance()
                .getPrinterAttribute()
                .getKey();
        String colorSetTypeKey = properties.getColorSetType().getKey();
        String pchr =
            properties.getColorSetType().getPchrReferenceFileName();
        String pchrPrivate =
            properties.getColorSetType().getPchrReferenceFileName();

        try
        {
            // The cast assumes the table model is a ColorPatchTableModel. A ClassCastException
            // would fall into the catch below like any other failure.
            Clb clb =
                ((ColorPatchTableModel) colorTable.getModel())
                    .getReadings();

            // The readings file is named after the reference file name. For example, a reference
            // name "R" gives ReadingsClbPath/R.clb.
            String targetClbPath =
                FileUtilities.getNormalizedPath(
                    ServerProps.ReadingsClbPath,
                    pchr + ".clb");

            // The readings are written before characterize is called, because characterize is
            // handed this same path to read from.
            ColorUtilClient.getServerColorUtil().writeClb(
                clb,
                targetClbPath);

            ColorProfile colorProfile =
                new ColorProfile(
                    printerTypeKey,
                    colorSetTypeKey,
                    printerKey,
                    colorSetKey,
                    pchr,
                    pchrPrivate);

            // Directory of the color set type under the printer classes tree, e.g.
            // PrinterClassesPath/T/C for printer type key T and color set type key C. The pchr
            // path is resolved inside it.
            String dir =
                FileUtilities.getNormalizedPath(
                    ServerProps.PrinterClassesPath,
                    printerTypeKey + "/" + colorSetTypeKey);
            String pchrPath =
                FileUtilities.getNormalizedPath(dir, pchrPrivate);

            // Characterizes from the written readings into the pchr path, passing through the
            // smoothing flag chosen on the verify pane.
            CalibUtilClient.getServerCalibUtil().characterize(
                targetClbPath,
                pchrPath,
                useSmoothing);

            // Remove the suspend file if it exists.
            String suspendPath =
                FileUtilities.getNormalizedPath(
                    ServerProps.PrinterInstancesPath
                        + "/"
                        + printerKey
                        + "/"
                        + colorSetKey,
                    "suspend.clb");
            // The suspend file sits under PrinterInstancesPath/<printerKey>/<colorSetKey>. It is
            // removed only after characterize returns, because an exception skips straight to the
            // catch.
            File suspendFile = new File(suspendPath);
            if (suspendFile.exists())
                suspendFile.delete();
        }
        catch (Exception e)
        {
            // Any failure above, whether writing the clb, characterizing or resolving a key, ends
            // here. The user sees the printer and color set keys, the full exception is logged,
            // and the pane change is cancelled so the verify pane stays up and can be tried again.
            String errorMessage =
                "Failed to calibrate "
                    + printerKey
                    + "("
                    + colorSetKey
                    + ")";
            JOptionPane.showMessageDialog(
                this,
                errorMessage,
                "Calibration Failed",
                JOptionPane.ERROR_MESSAGE);
            ColorManager.LOGGER.error(errorMessage, e);

            // Stay on the current pane
            cancelPaneChange();
        }
    }

    /**
     * Cancels the wizard
     */
    public void cancel()
    {
        // Remove the color set that was being created, if necessary
        deleteColorSet();
    }

    /**
     * Asks whether to go ahead with the copy, showing the old and new directories built from
     * printerType, oldColorSet and newColorSet. It returns true only for YES, so NO or closing the
     * dialog counts as a refusal.
     */
    final boolean confirmFinish()
    {
        String old =
            ServerProps.PrinterClassesPath
                + "/"
                + printerType
                + "/"
                + oldColorSet;
        String created =
            ServerProps.PrinterClassesPath
                + "/"
                + printerType
                + "/"
                + newColorSet;
        // With a null parent, JOptionPane places the dialog on its default frame rather than on
        // this wizard.
        int ret =
            JOptionPane.showConfirmDialog(
                null,
                "Copying characterization files from "
                    + old
                    + " to\n"
                    + created
                    + ". Do you want to continue?",
                "Confirm Copy",
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE);

        return (ret == JOptionPane.YES_OPTION);
    }

    /**
     * Appends the single pane used by the copy path. It is called from the choice pane's unload
     * after the panes following the choice pane have been cleared.
     */
    final void createCopyLayout()
    {
        // Add the first pane
        addPane(
            new CopyOutputTypeIntroPane(
                this,
                "Select the Desired Characterization...",
                "Select the characterization you wish to copy and specify a "
                    + "name and description for your new characterization, "
                    + "then click 'Next' to continue...")
        {
            // The printer type comes from the template data, so the pane's old and new color set
            // choices are tied to that printer type.
            public void load()
            {
                super.load();

                // Set the printer type for the combos
                setPrinterType(
                    (String) printerTemplateData.getFirst(
                        "printer_type_key"));
            }

            // The selections are stored in the fields first because confirmFinish reads
            // printerType, oldColorSet and newColorSet to build its message.
            public void unload()
            {
                super.unload();

                // Get the selected items
                printerType =
                    (String) printerTemplateData.getFirst(
                        "printer_type_key");
                oldColorSet = getOldColorSet();
                newColorSet = getNewColorSet();

                // Declining the confirmation ends the wizard through the else branch. Accepting
                // starts the copy, and a copy failure also ends the wizard.
                if (confirmFinish())
                {
                    String mediaKey;
                    String mediaDescription;
                    String modeKey;
                    String modeDescription;

                    try
                    {
                        // Copy the selected characterization
                        PrinterProperties properties =
                            PrinterProperties.readFile(
                                FileUtilities.getNormalizedPath(
                                    ServerProps.PrinterClassesPath
                                        + "/"
                                        + printerType
                                        + "/"
                                        + oldColorSet,
                                    oldColorSet
                                        + ".prp"));

                        // The media and mode keys and descriptions come from the old set, so the
                        // copy keeps them. Only the key and the description come from this pane.
                        mediaKey =
                            properties.getMediaAttribute().getKey();
                        mediaDescription =
                            properties
                                .getMediaAttribute()
                                .getDescription();
                        modeKey =
                            properties.getModeAttribute().getKey();
                        modeDescription =
                            properties
                                .getModeAttribute()
                                .getDescription();

                        // The server copies the color set type under the new key, using the
                        // description entered on this pane.
                        PrinterModelClient.getServerPrinterModel()
                            .copyColorSetType(
                                printerType,
                                oldColorSet,
                                newColorSet,
                                getDescription(),
                                mediaKey,
                                mediaDescription,
                                modeKey,
                                modeDescription);
                    }
                    catch (Exception e)
                    {
                        // The message includes the exception text. It is logged and shown, and
                        // then the wizard ends instead of staying on this pane.
                        String errorMessage = "Failed to create new color set type. " + e.getMessage();
                        
                        ColorManager.LOGGER.error(errorMessage, e);
                        JOptionPane.showMessageDialog(
                            this,
                            errorMessage,
                            "Copy output type failed",
                            JOptionPane.ERROR_MESSAGE);
                        exitWizard();
                    }
                }
                else
                    exitWizard();
            }
        });

    }

    /**
     * Creates the layout for this wizard by adding all the panes.
     */
    public void createLayout()
    {
        // Add the first pane
        addPane(
        new CharacterizePrinterChoicePane(
            this,
            "Define the Printer Characterization...",
            "Welcome to the Printer Characterization Wizard.  A "
                + 	"characterization should be performed to capture a sampling of color "
                + 	"output on a printer under controlled conditions.  Inks, media, "
                + 	"various printer settings, and other variables can affect the color "
                + 	"and should remain the same at print time as they are at "
                + 	"characterization time.\n\nSelect whether you wish to perform a "
                + 	"new characterization or copy an existing one, "
                + 	"then click 'Next' to continue...")
                {
                    // Adds nothing to the superclass load.
                    public void load()
                    {
                        super.load();
                    }

                    // getOwner().clearAfterPane(this) runs before either layout method adds its
                    // panes, so the panes for the chosen path are appended after this choice pane.
                    public void unload()
                    {
                        super.unload();
                        getOwner().clearAfterPane(this);
                        // isCopySelected decides which sequence follows. The copy path adds one
                        // pane and the new path adds the full characterization sequence.
                        if (isCopySelected())
                            createCopyLayout();
                        else
                            createNewLayout();
                    }
                }
        );
        // Dummy pane to allow "next" to do something different per
        // previous pane selection

        addPane(new WizardPane(this));
    }

    /**
     * Creates the layout for this wizard by adding all the panes.
     */
    public void createNewLayout()
    {

        // Set the printer name for the combo boxes
        final String printerTypeKey =
            (String) printerTemplateData.getFirst("printer_type_key");

        // Both keys are captured as finals from the template data because the anonymous panes and
        // actions below read them later.
        final String printerKey =
            (String) printerTemplateData.getFirst("printer_inst_key");

        // Add the first pane
        final CharacterizePrinterIntroPane introPane =
            new CharacterizePrinterIntroPane(
                this,
                "Define the Printer Characterization...",
                "Specify a name and properties for your printer "
                    + "characterization, then click 'Next' to continue...")
            {
                // For any load operation other than 2, the tcf lists are rebuilt and the media
                // combo is refilled from tcfUserNames, whose order matches tcfFiles.
                public void load()
                {
                    super.load();
                    // If createTcfMap finds no files for this printer type, it has already shown
                    // an error, and exitWizard is requested.
                    if (getLoadOperation() != 2)
                    {
                        // Build the map of ink load files for the printer type
                        if (!createTcfMap(printerTypeKey))
                            exitWizard();

                        populateMediaCombo(tcfUserNames);
                    }
                }

                // Creates the color set only when getLoadOperation returns 1. Other load
                // operations leave properties and tcfFilePath as they were.
                public void unload()
                {
                    super.unload();
                    if (getLoadOperation() == 1)
                    {
                        // Get the selected items
                        String colorSetKey = getColorSetName();
                        String modeKey = getMediaName();
                        // The combo index selects the tcf file name from the parallel list. For
                        // example, index 1 picks the second file that createTcfMap added.
                        String tcfFile =
                            (String) tcfFiles.get(getMediaIndex());

                        try
                        {
                            // A failed validation cancels the pane change and returns before
                            // initColorSet is called.
                            if (!validateColorSetData(colorSetKey, modeKey))
                            {
                                cancelPaneChange();
                                return;
                            }

                            // Only initialized to null here. It is assigned once initColorSet has
                            // succeeded.
                            String colorSetDirectory = null;

                            // Initialize the color profile
                            properties =
                                PrinterModelClient
                                    .getServerPrinterModel()
                                    .initColorSet(
                                        printerTemplateData,
                                        colorSetKey,
                                        modeKey,
                                        tcfFile);

                            // For printer type T and color set K this gives
                            // PrinterClassesPath/T/K. The tcf path on the next step becomes
                            // PrinterClassesPath/T/K/K.tcf.
                            colorSetDirectory =
                                FileUtilities.getNormalizedPath(
                                    ServerProps.PrinterClassesPath
                                        + "/"
                                        + printerTypeKey,
                                    colorSetKey);

                            tcfFilePath =
                                FileUtilities.getNormalizedPath(
                                    colorSetDirectory,
                                    colorSetKey + ".tcf");
                        }
                        catch (Exception e)
                        {
                            // Both a failed initColorSet and a failed path build end here. The
                            // error is logged and shown, and the pane change is cancelled so the
                            // name or media can be changed and tried again.
                            String errorMessage =
                                "Failed to create the output type '"
                                    + colorSetKey
                                    + "'";
                            ColorManager.LOGGER.error(
                                errorMessage,
                                e);
                            JOptionPane.showMessageDialog(
                                this,
                                errorMessage,
                                "Create Failed",
                                JOptionPane.ERROR_MESSAGE);
                            cancelPaneChange();
                        }
                    }
                }
            };
        // introPane is kept in a final local because the evaluate pane's new target action calls
        // its media index methods later.
        addPane(introPane);

        // Add the printer properties pane
        addPane(
            new EditPrinterPropsPane(
                this,
                "Set Output Type Properties...",
                "Click 'Finish' to save the Output Type ...")
            {
                // Shows the properties created by the intro pane and turns off the Prev button on
                // this pane.
                public void load()
                {
                    super.load();
                    setPrinterProperties(properties);
                    enablePrevButton(false);
                }

                // Saves in a fixed order: under the printer type with the flag set to false, then
                // under the printer instance with the flag set to true, then the database rows. An
                // exception at any step skips the rest and cancels the pane change.
                public void unload()
                {
                    try
                    {
                        // Update the printer properties
                        properties = getPrinterProperties();
                        // Indicate that this color set is user-defined
                        properties.getColorSetType().setIsUserDefined(
                            true);

                        // Save the properties for the printer type
                        String colorSetKey =
                            properties.getColorSetType().getKey();
                        // setIsUserDefined(true) has already been applied, so this first save
                        // under the printer type key stores the user-defined mark.
                        PrinterModelClient.getServerPrinterModel()
                            .setPrinterProperties(
                                printerTypeKey,
                                colorSetKey,
                                properties,
                                false);

                        // Name the color set instance after the color set
                        PrinterInstance printerInst =
                            properties.getPrinterInstance();
                        ColorSetInstance colorSetInst =
                            properties.getColorSetInstance();
                        // The color set instance is named after the color set key. A key "K" gives
                        // the name "K", the description "K printer output type" and the pchr file
                        // "K.pchr".
                        colorSetInst.getPrinterAttribute().setKey(
                            colorSetKey);
                        colorSetInst.getPrinterAttribute().setName(
                            colorSetKey);
                        colorSetInst.getPrinterAttribute().setDescription(
                            colorSetKey + " printer output type");
                        colorSetInst.setPchrFileName(
                            colorSetKey + ".pchr");

                        // Make sure that the printer instance is set correctly
                        printerInst.getPrinterAttribute().setKey(
                            printerKey);
                        // The instance name, description, interface address and physical interface
                        // are copied from the template row before the second save, which stores
                        // them with the printer key.
                        printerInst.getPrinterAttribute().setName(
                            (String) printerTemplateData.getFirst(
                                "printer_inst_name"));
                        printerInst.getPrinterAttribute().setDescription(
                            (String) printerTemplateData.getFirst(
                                "printer_inst_desc"));
                        printerInst.setInterfaceAddress(
                            (String) printerTemplateData.getFirst(
                                "interface_address"));
                        printerInst.setPhysicalInterface(
                            (String) printerTemplateData.getFirst(
                                "physical_interface"));

                        // Set the printer properties
                        PrinterModelClient.getServerPrinterModel()
                            .setPrinterProperties(
                                printerKey,
                                colorSetKey,
                                properties,
                                true);

                        // Add the color set and its instance to the database
                        PrinterType printerType =
                            properties.getPrinterType();
                        // The color set type supplies its key, name, description, reference file
                        // name and tone curve file name. The media and mode keys come from
                        // properties.
                        ColorSetType pchr =
                            properties.getColorSetType();
                        DatabaseClient.getServerInstance().addColorSet(
                            printerType.getKey(),
                            pchr.getKey(),
                            pchr.getName(),
                            pchr.getDescription(),
                            properties.getMediaAttribute().getKey(),
                            properties.getModeAttribute().getKey(),
                            pchr.getPchrReferenceFileName(),
                            pchr.getToneCurveFileName());

                        // Holds the same printer_inst_key as printerKey. It links the new color
                        // set key to that printer instance in the database.
                        String interview =
                            (String) printerTemplateData.getFirst(
                                "printer_inst_key");
                        DatabaseClient.getServerInstance()
                            .addColorSetInstance(interview, pchr.getKey());
                    }
                    catch (Exception e)
                    {

                        // The exception's localized message is added to the error text before it
                        // is logged and shown.
                        String errorMessage =
                            "Failed to edit the printer properties and create the output type. "
                                + e.getLocalizedMessage();
                        ColorManager.LOGGER.error(
                            errorMessage,
                            e);
                        JOptionPane.showMessageDialog(
                            this,
                            errorMessage,
                            "Edit Failed",
                            JOptionPane.ERROR_MESSAGE);
                        cancelPaneChange();
                    }
                }
            });

        // Add the pane for printing the ink duty target
        final PrintColorTablePane inkTargetPane =
            new PrintColorTablePane(
                this,
                "Print Ink Duty Target",
                "Click the print button, then click 'Next' to continue.")
            {

                // Prev is disabled on this pane too. The preview image is
                // ColorPatchTablePath/previews/InkDutyTarget.tif.jpg.
                public void load()
                {
                    super.load();
                    enablePrevButton(false);
                    setImagePath(
                        FileUtilities.getNormalizedPath(
                            ServerProps.ColorPatchTablePath,
                            "previews/" + INK_DUTY_TARGET + ".jpg"));
                }

                public void unload()
                {
                    super.unload();
                }
            };

        // Pressing print sends the coarse ink duty target through printColorTable, with an
        // annotation strip holding a single label.
        inkTargetPane.addPrintAction(new AbstractAction()
        {
            public void actionPerformed(ActionEvent event)
            {
                // Create string elements for the top of the color patch table
                ArrayList stripValueList = new ArrayList();

                // Populate the strip value list
                stripValueList.add("Ink limit Readings");

                printColorTable(
                    INK_DUTY_TARGET,
                    AnnotationChooser.createAnnotationStrip(
                        stripValueList));
            }
        });
        addPane(inkTargetPane);

        // Add the pane for setting the ink limit for ink duty for each channel
        // based upon character performance of the darkest patch in the ink channel
        final SetInkLimitPane setInkLimitPane =
            new SetInkLimitPane(
                this,
                "Set Ink Limits",
                "Find the darkest patch from each column and enter the value of the darkest patch\nthat is not wet, does not contain puddling, and is not bleeding into other patches.\n\nClick 'Next' to continue...")
            {

                // Reads one percentage per ink column when getLoadOperation returns 1. Each value
                // goes into all four rows of its column, and then the whole array is written to
                // the tcf file.
                public void unload()
                {
                    super.unload();
                    if (getLoadOperation() == 1)
                    {

                        // Column values start at index 1
                        int colIndex = 1;
                        double value;
                        // A 4 by 16 array. The entered values fill columns 1 upward, so column 0
                        // keeps the default 0.0, and at most 15 entries have a column to go into.
                        double[][] inkDuty = new double[4][16];
                        for (String stringValue : (List<String>) this
                            .getColumnValues())
                        {
                            // An empty entry shows a message, cancels the pane change and
                            // returns, so no ink corners are written.
                            if ((stringValue == null)
                                || (stringValue.length() == 0))
                            {
                                JOptionPane.showMessageDialog(
                                    getOwner(),
                                    "Please enter values for all colors.",
                                    "Empty Values",
                                    JOptionPane.ERROR_MESSAGE);
                                getOwner().cancelPaneChange();
                                return;
                            }
                            else
                            {
                                // Entries are percentages. "85" becomes 0.85, which the loop below
                                // stores in rows 0 through 3 of the current column.
                                value =
                                    Double.valueOf(stringValue)
                                        .doubleValue()
                                        / 100;
                                for (int rowIndex = 0; rowIndex < 4; rowIndex++)
                                    inkDuty[rowIndex][colIndex] = value;
                                colIndex++;
                            }
                        }

                        // A failure to write the ink corners is only logged. The pane change still
                        // goes ahead.
                        try
                        {
                            CalibUtilClient.getServerCalibUtil()
                                .setInkCorners(inkDuty, tcfFilePath);
                        }
                        catch (Exception e)
                        {
                            ColorManager.LOGGER.error(
                                "Exception caught while trying to set ink duty target values.",
                                e);
                        }
                    }
                }
            };
        addPane(setInkLimitPane);

        // Add the third pane for a print fine adjustment ink duty target
        final PrintColorTablePane printFineTargetPane =
            new PrintColorTablePane(
                this,
                "Print Fine Ink Duty Target",
                "Click the print button, then click 'Next' to continue.")
            {

                // Shows the preview of the fine target. Unlike the coarse print pane, Prev is left
                // enabled here.
                public void load()
                {
                    super.load();
                    setImagePath(
                        FileUtilities.getNormalizedPath(
                            ServerProps.ColorPatchTablePath,
                            "previews/" + FINE_INK_DUTY_TARGET + ".jpg"));
                }

                public void unload()
                {
                    super.unload();
                }

            };
        // Prints the fine ink duty target, with an annotation strip holding a single label.
        printFineTargetPane.addPrintAction(new AbstractAction()
        {
            public void actionPerformed(ActionEvent event)
            {
                // Create string elements for the top of the color patch table
                ArrayList stripValueList = new ArrayList();

                // Populate the strip value list
                stripValueList.add("Ink Limit Readings");

                printColorTable(
                    FINE_INK_DUTY_TARGET,
                    AnnotationChooser.createAnnotationStrip(
                        stripValueList));
            }
        });
        addPane(printFineTargetPane);

        // Add the fourth for setting the ink limit for ink duty for each channel
        // based upon proper performance of the darkest patch in the ink channel
        final SetInkLimitPane setFineInkLimitPane =
            new SetInkLimitPane(
                this,
                "Set Ink Limits",
                "Find the darkest patch from each column and enter the value of the darkest patch\nthat is not wet and does not contain puddling.\n\nClick 'Next' to continue...")
            {

                // The fine pass starts from the corners already stored in the tcf file and
                // multiplies each one by the newly entered fraction. Every pass through this pane
                // therefore scales the current stored limits again.
                public void unload()
                {
                    super.unload();
                    if (getLoadOperation() == 1)
                    {
                        // Get inkDuty values from the tcf

                        // Column values start at index 1
                        int colIndex = 1;
                        double value;
                        // getInkCorners fills this array from the tcf file. The two String arrays
                        // sized 4 and 16 are fresh, and nothing reads them after the call.
                        double[][] inkDuty = new double[4][16];

                        try
                        {
                            CalibUtilClient.getServerCalibUtil()
                                .getInkCorners(
                                    new String[4],
                                    new String[16],
                                    inkDuty,
                                    tcfFilePath);
                        }
                        catch (Exception e)
                        {
                            // If the corners can't be read, the error is logged and the method
                            // returns without cancelling, so the wizard moves on and the tcf file
                            // is left as it was.
                            ColorManager.LOGGER.error(
                                "getInkCorners threw Exception for tcf("
                                    + tcfFilePath
                                    + ")",
                                e);
                            return;
                        }

                        for (String stringValue : (List<String>) this
                            .getColumnValues())
                        {
                            // An empty entry is handled as in the coarse pass: a message is shown,
                            // the pane change is cancelled, and nothing is written.
                            if ((stringValue == null)
                                || (stringValue.length() == 0))
                            {
                                JOptionPane.showMessageDialog(
                                    getOwner(),
                                    "Please enter values for all colors.",
                                    "Empty Values",
                                    JOptionPane.ERROR_MESSAGE);
                                cancelPaneChange();
                                return;
                            }
                            else
                            {
                                value =
                                    Double.valueOf(stringValue)
                                        .doubleValue()
                                        / 100;
                                // The fine pass scales the existing limit rather than replacing
                                // it: a coarse limit of 0.85 with a fine entry of 90 gives 0.85 *
                                // 0.90 = 0.765. If getInkCorners failed, nothing is written.
                                for (int rowIndex = 0; rowIndex < 4; rowIndex++)
                                    inkDuty[rowIndex][colIndex] =
                                        value
                                            * inkDuty[rowIndex][colIndex];
                                colIndex++;
                            }
                        }

                        try
                        {
                            // Writes the scaled corners back to the same tcf path. A failure is
                            // only logged.
                            CalibUtilClient.getServerCalibUtil()
                                .setInkCorners(inkDuty, tcfFilePath);
                        }
                        catch (Exception e)
                        {
                            ColorManager.LOGGER.error(
                                "setInkCorners threw Exception for tcf("
                                    + tcfFilePath
                                    + ")",
                                e);
                        }
                    }
                }
            };
        addPane(setFineInkLimitPane);

        // Pane to evaluate the result of using the selected tcf as the 
        // printer profile
        final EvaluateOutputPane evaluatePane =
            new EvaluateOutputPane(
                this,
                "Evaluate Output",
                "Print the target again and evaluate the patches.")
            {
                // Shows the same preview image as the fine target pane.
                public void load()
                {
                    super.load();
                    setImagePath(
                        FileUtilities.getNormalizedPath(
                            ServerProps.ColorPatchTablePath,
                            "previews/" + FINE_INK_DUTY_TARGET + ".jpg"));
                }

                public void unload()
                {
                    super.unload();
                }

            };

        // Go back to the fine ink limit pane
        evaluatePane.setCutbackAction(new ActionListener()
        {
            // Clears the fine pane's entries before stepping back. When they are entered again,
            // the fine pane scales the already-scaled limits, e.g. 0.765 with a new entry of 90
            // gives 0.6885.
            public void actionPerformed(ActionEvent event)
            {
                // Clear the previous column values
                setFineInkLimitPane.clearValues();
                prevPane();
            }
        });

        // Select the next lighter tcf and return to the intro pane
        evaluatePane.setNewTargetAction(new ActionListener()
        {
            // isMaxMediaIndex stops the cycle once the last tcf entry is in use. Otherwise both
            // ink limit panes are cleared, the media index moves to the next tcf entry, and
            // deleteColorSet removes the color set built from the previous entry before returning
            // to the intro pane.
            public void actionPerformed(ActionEvent event)
            {
                if (introPane.isMaxMediaIndex())
                {
                    JOptionPane.showMessageDialog(
                        getOwner(),
                        "Lightest splits are already in effect");
                }

                else
                {

                    // Clear the previous column values
                    setInkLimitPane.clearValues();
                    setFineInkLimitPane.clearValues();

                    // Increment the media index
                    introPane.incrementMediaIndex();

                    // Remove the existing color set
                    deleteColorSet();

                    // Return to the intro pane
                    changePane(1, 2);
                }
            }
        });

        // The evaluate pane is added right after the fine ink limit pane. That is the pane its
        // cutback action's prevPane is meant to reach.
        addPane(evaluatePane);

        // Select an spectrophotometer from the list that has been installed
        addPane(
            new SelectSpectroPane(
                this,
                "Select a Spectro",
                "Printer calibration should be performed to correct any shift in the print color. Control and image strips can\nbe read to detect any color shift.\n\nSelect the spectrophotometer to use for taking calibration readings. A spectro must be registed with 'Add' before it can be used.\n\nClick 'Next' to continue.")
            {
                // Preselects the spectro saved under PROPERTY_SPECTRO_NAME. A missing or
                // whitespace-only value leaves the default selection.
                public void load()
                {
                    super.load();

                    // Get the property for the lastly selected spectrophotomotor
                    String lastSpectro =
                        ColorManager
                            .PROPERTIES
                            .getProperty(PROPERTY_SPECTRO_NAME, "")
                            .trim();

                    if (lastSpectro.length() > 0)
                        setSelectedSpectro(lastSpectro);
                }

                // The selected spectro is stored for the following panes. Its device name is saved
                // only when a spectro was actually chosen.
                public void unload()
                {
                    super.unload();

                    // Save the selected spectrophotometer
                    spectro = getSpectro();

                    if (spectro != null)
                    {
                        ColorManager.PROPERTIES.setProperty(
                            PROPERTY_SPECTRO_NAME,
                            spectro.getDeviceInfo().getName());
                    }
                }
            });

        // Print a custom color table
        final SelectColorTablePane selectColorTablePane =
            new SelectColorTablePane(
                this,
                "Print a Color Table",
                "Print a color table on the printer that you are calibrating. The color table contains color samples that will be read with the spectro.\nThe readings will be used to correct the colors printed after calibration. A larger sample of colors will result in a more accurate color correction.\n\nClick 'Next' to continue.")
            {

                // Supplies this pane's list through getColorTables, filtered to the given spectro
                // type and to tables with at least 984 points.
                public DataSet getColorTableData(String spectroType)
                {
                    // Get the color tables that match the selected spectrophotometer
                    return getColorTables(spectroType);
                }

                // Receives the spectro chosen on the previous pane. It restores the last spectro
                // type and color table only when both saved values are non-blank.
                public void load()
                {
                    super.load();

                    // Set the selected spectrophotomotor
                    setSpectro(spectro);

                    // Get the property for the lastly selected spectro and color table
                    String spectroType =
                        ColorManager
                            .PROPERTIES
                            .getProperty(PROPERTY_SPECTRO_TYPE, "")
                            .trim();

                    String colorTableName =
                        ColorManager
                            .PROPERTIES
                            .getProperty(PROPERTY_COLOR_TABLE, "")
                            .trim();

                    if ((spectroType.length() > 0)
                        && (colorTableName.length() > 0))
                    {
                        setColorTable(spectroType, colorTableName);
                    }

                }

                // Stores spectroType and colorTableData for the read pane, the verify pane and
                // getReferenceClb, then saves both choices. Reading "color_table" assumes a row is
                // selected.
                public void unload()
                {
                    super.unload();

                    // Save the selected spectro and color table
                    spectroType = getSelectedSpectro();
                    colorTableData = getSelectedColorTableData();
                    ColorManager.PROPERTIES.setProperty(
                        PROPERTY_SPECTRO_TYPE,
                        spectroType);
                    ColorManager.PROPERTIES.setProperty(
                        PROPERTY_COLOR_TABLE,
                        (String) colorTableData.getFirst("color_table"));
                }
            };
        // The default matches the threshold of 984 points in getColorTables' filter.
        selectColorTablePane.setDefaultNumberOfPoints(984);
        // The image file is taken from the row selected at the moment of clicking, not from
        // colorTableData, which is set only when the pane unloads.
        selectColorTablePane.addPrintAction(new AbstractAction()
        {
            public void actionPerformed(ActionEvent event)
            {
                // Create string elements for the top of the color patch table
                ArrayList stripValueList = new ArrayList();

                // Populate the strip value list
                stripValueList.add("Printer Calibration Readings");

                String imageFileName =
                    (String) selectColorTablePane
                        .getSelectedColorTableData()
                        .getFirst("image_file");

                printColorTable(
                    imageFileName,
                    AnnotationChooser.createAnnotationStrip(
                        stripValueList));
            }
        });
        addPane(selectColorTablePane);

        // Read the color tables
        ReadColorTablePane readColorTablePane =
            new ReadColorTablePane(
                this,
                "Take the Calibration Readings",
                "Read desired color patches with the spectro. Click 'Finish' when you are done.")
            {
                // Builds the table location as ColorPatchTablePath/<image_file> and uses the row's
                // description as the display name. The reference readings come from
                // getReferenceClb, which depends on spectroType, colorTableData and properties.
                public void load()
                {
                    super.load();

                    // Set the selected spectrophotomotor
                    setSpectro(spectro);

                    // Set the color table
                    String imageFileName =
                        (String) colorTableData.getFirst("image_file");
                    String colorTableLocation =
                        FileUtilities.getNormalizedPath(
                            ServerProps.ColorPatchTablePath,
                            imageFileName);
                    String colorTableName =
                        (String) colorTableData.getFirst("description");
                    Clb colorTableClb = getReferenceClb();

                    // getReferenceClb has already shown the load error when it returns null. Here
                    // exitWizard is requested.
                    if (colorTableClb == null)
                    {
                        exitWizard();
                    }

                    setColorTable(
                        colorTableLocation,
                        colorTableName,
                        colorTableClb);

                    // Get the property for the read mode
                    String spectro =
                        ColorManager
                            .PROPERTIES
                            .getProperty(PROPERTY_SPECTRO_TYPE, "")
                            .trim();

                    // The local named spectro holds the saved spectro type string, not the Spectro
                    // field. The read mode is restored only when both values are non-blank.
                    String readMode =
                        ColorManager
                            .PROPERTIES
                            .getProperty(PROPERTY_READ_MODE, "")
                            .trim();

                    if ((spectro.length() > 0)
                        && (readMode.length() > 0))
                    {
                        setReadMode(spectro, readMode);
                    }

                    // Set the delta e method in the readings panel
                    String deltaEMethodName =
                        ColorManager
                            .PROPERTIES
                            .getProperty("Wizard.deltaEMethod", "")
                            .trim();

                    // The delta E method saved under "Wizard.deltaEMethod" is restored only when
                    // it is non-blank.
                    if ((deltaEMethodName.length() > 0))
                    {

                        setDeltaEMethod(deltaEMethodName);
                    }
                }

                // On load operation 1, captures the readings table for the verify pane and
                // calibratePrinterType, then checks whether every patch has a reading.
                public void unload()
                {
                    super.unload();
                    if (getLoadOperation() == 1)
                    {
                        // Save the color table's readings
                        colorTable = getColorPatchTable();

                        ReadingsCalculations colorTableCalculations =
                            colorTable.getCalculations();

                        // Check to see if the readings are complete
                        if (colorTableCalculations.getNumPatches()
                            != colorTableCalculations.getNumReadings())
                        {
                            // Only the NO answer cancels the pane change. YES, or closing the
                            // dialog, lets the wizard move on with the incomplete readings.
                            int ret =
                                JOptionPane.showConfirmDialog(
                                    this,
                                    "Do you want to fill the blank patches with the expected values?",
                                    "Readings Incomplete",
                                    JOptionPane.YES_NO_OPTION);

                            if (ret == JOptionPane.NO_OPTION)
                                getOwner().cancelPaneChange();
                        }

                        // The read mode and the delta E method name are saved even when the pane
                        // change was cancelled just above.
                        ColorManager.PROPERTIES.setProperty(
                            PROPERTY_READ_MODE,
                            getSelectedReadMode());

                        ColorManager.PROPERTIES.setProperty(
                            "Wizard.deltaEMethod",
                            getSelectedDeltaEMethod().getName());
                    }
                }
            };
        // Set the directory used by the load readings button
        readColorTablePane.setLoadReadingsPath(ServerProps.ReadingsClbPath);

        // setLoadReadingsPath is called before the pane is added, so the load readings button
        // opens in ReadingsClbPath.
        addPane(readColorTablePane);

        VerifyCalibrationPane verifyCalibrationPane =
            new VerifyCalibrationPane(
                this,
                "Verify the Calibration Readings...",
                "Determine if the calibration readings are accurate.  If any of the delta-E values are out of range you may want to go back and modify the readings.  When you are satisfied with the readings, click 'Finish' to save your calibration...")
            {

                // Shows the readings table captured by the read pane under the color table's
                // description.
                public void load()
                {
                    super.load();

                    // Set the color table
                    setColorTable(
                        (String) colorTableData.getFirst("description"),
                        colorTable);
                }

                // On load operation 1, runs the characterization with the pane's smoothing choice.
                // calibratePrinterType cancels the pane change itself if it fails.
                public void unload()
                {
                    super.unload();
                    if (getLoadOperation() == 1)
                        calibratePrinterType(getUseSmoothing());

                }

            };

        // Set the directory used by the save readings button
        verifyCalibrationPane.setSaveReadingsPath(
            ServerProps.ReadingsClbPath);

        // Last pane of the new path. Its save readings button uses the same ReadingsClbPath that
        // the load readings button uses.
        addPane(verifyCalibrationPane);
    }

    /**
     * Create map of input files to display names for media.
     * 
     * @param   printerType    printer type
     *
     * @return  true if input files found
     */
    final boolean createTcfMap(String printerType)
    {
        // Both lists are cleared before refilling, so loading the intro pane again does not add
        // duplicate entries.
        tcfUserNames.clear();
        tcfFiles.clear();

        // regionMatches(true, 0, "DCC_22", 0, 6) compares only the first six characters and
        // ignores case, so "dcc_22abc" matches. A type shorter than six characters matches none of
        // the branches.
        if (printerType.regionMatches(true, 0, "DCC_22", 0, 6))
        {
            // Each branch adds the names and files in the same order. Index 0 is the "Normal Ink"
            // file and index 1 the "Light Ink" file, which is what the media index counts through.
            tcfUserNames.add("Normal Ink");
            tcfFiles.add("22UV_Splits_Full_Ink.tcf");
            tcfUserNames.add("Light Ink");
            tcfFiles.add("22UV_Splits_Less_Ink.tcf");
        }
        else if (printerType.regionMatches(true, 0, "DCC_24", 0, 6))
        {
            tcfUserNames.add("Normal Ink");
            tcfFiles.add("Largo24_Std_Splits_Full_Ink.tcf");
            tcfUserNames.add("Light Ink");
            tcfFiles.add("Largo24_Enh_Splits_Full_Ink.tcf");
        }
        else if (printerType.regionMatches(true, 0, "DCC_44", 0, 6))
        {
            tcfUserNames.add("Normal Ink");
            tcfFiles.add("Largo44_Std_Splits_Full_Ink.tcf");
            tcfUserNames.add("Light Ink");
            tcfFiles.add("Largo44_Enh_Splits_Full_Ink.tcf");
        }
        else
        {
            // An unrecognized printer type is logged and shown, and the lists stay empty. The
            // false result makes the intro pane request exitWizard.
            String errorMessage =
                "Base ink load file does not exist for " + printerType;
            ColorManager.LOGGER.error(errorMessage);
            JOptionPane.showMessageDialog(
                this,
                errorMessage,
                "Create Failed",
                JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * Deletes the new color set if it is not used to calibrate.
     */
    final void deleteColorSet()
    {
        // With null properties no color set has been created, so there is nothing to remove and
        // the method does nothing.
        if (properties != null)
        {
            String printerType = properties.getPrinterType().getKey();
            String printerKey =
                properties
                    .getPrinterInstance()
                    .getPrinterAttribute()
                    .getKey();
            String colorSetKey = properties.getColorSetType().getKey();

            // Remove the color set that was being created
            try
            {
                // The type is deleted before the instance in the same try block. If the first
                // delete throws, the second is skipped, and the failure is only logged.
                PrinterModelClient.getServerPrinterModel()
                    .deleteColorSetType(printerType, colorSetKey);
                PrinterModelClient.getServerPrinterModel()
                    .deleteColorSetInstance(printerKey, colorSetKey);
            }
            catch (Exception e)
            {
                ColorManager.LOGGER.error(
                    "Failed to delete the color set that was being created",
                    e);
            }
        }
    }

    /**
     * Gets all the color tables for the given printer.
     * 
     * @param   spectroType the spectrophotometer
     * 
     * @return  a data set of the requested color tables
     */
    final DataSet getColorTables(String spectroType)
    {
        try
        {
            // A local copy of the parameter is made for the anonymous filter below to read.
            final String spectroTypeCopy = spectroType;
            DataSet colorTableData =
                DatabaseClient.getServerInstance().getColorTables();

            // Filter the ones that match the spectrophotometer
            colorTableData.setFilter(
                DataSetFilterFactory.getColorTableSpectroFilter(
                    spectroType));

            // Add a filter for patch count
            colorTableData.setFilter(new DataSetFilter()
            {
                // Accepts a row only when num_points parses to at least 984 and the row's spectro
                // value equals the requested type. For example, "984" with a matching spectro
                // passes and "600" is rejected.
                public boolean accept(DataSet data, int row)
                {

                    // num_points is turned to text and parsed. A value that isn't an integer
                    // throws inside the filter, outside this method's try block.
                    int numberOfPatches =
                        Integer
                            .parseInt(
                                data
                                    .getValueAt(row, "num_points")
                                    .toString());
                    boolean matchPatches = (numberOfPatches >= 984);

                    boolean matchSpectro =
                        data
                            .getValueAt(row, "spectro")
                            .equals(spectroTypeCopy);

                    return (matchPatches && matchSpectro);
                }
            });

            return colorTableData;
        }
        catch (Exception e)
        {
            ColorManager.LOGGER.error(
                "Failed to get the color table data",
                e);
        }

        // Returned after a failure has been logged. Callers receive null in place of a data set.
        return null;
    }

    /**
     * @return the pchr path
     *
     * @throws  Exception upon failure
     */
    private String getPchrPath() throws Exception
    {
        // Collects the printer type, printer key, color set type, color set key and pchr file name
        // from properties and asks the server to resolve the pchr location. Any exception goes up
        // to getReferenceClb's catch.
        String printerType = properties.getPrinterType().getKey();
        String printerKey =
            properties
                .getPrinterInstance()
                .getPrinterAttribute()
                .getKey();
        String colorSetType = properties.getColorSetType().getKey();
        String colorSetKey =
            properties
                .getColorSetInstance()
                .getPrinterAttribute()
                .getKey();
        String pchrFile =
            properties.getColorSetInstance().getPchrFileName();

        // Find the pchr
        return PrinterModelClient.getServerPrinterModel()
            .findPrinterPath(
                printerType,
                colorSetType,
                printerKey,
                colorSetKey,
                pchrFile);
    }

    /**
     * @return the reference clb used for the selected color table
     */
    final Clb getReferenceClb()
    {
        // Resolves the selected table's image under ColorPatchTablePath. It then asks the server
        // for the measurement reference for that image, the current spectroType and the pchr path.
        String imageFileName =
            (String) colorTableData.getFirst("image_file");
        String ctrLocation =
            FileUtilities.getNormalizedPath(
                ServerProps.ColorPatchTablePath,
                imageFileName);

        try
        {
            // Get the measurement reference
            return ColorUtilClient.getServerColorUtil()
                .getMeasurementReference(
                    spectroType,
                    ctrLocation,
                    getPchrPath());
        }
        catch (Exception e)
        {
            // Only the message is logged, without the stack trace. The dialog shows the same text,
            // with the exception message in parentheses.
            String common = "Failed to load the color table references.";
            String detailed = " (" + e.getMessage() + ")";
            String errorMessage = common + detailed;

            ColorManager.LOGGER.error(errorMessage);
            JOptionPane.showMessageDialog(
                this,
                errorMessage,
                "Load Failed",
                JOptionPane.ERROR_MESSAGE);
            return null;
        }
    }

    /**
     * Prints the target color patch table.
     * 
     * @param   imageFileName     the image file name
     * @param   imageAnnotationStrip   the annotation strip to print
     */
    final void printColorTable(
        String imageFileName,
        Strip imageAnnotationStrip)
    {
        try
        {
            // Both keys come from properties, so printing works only after the intro pane has
            // created the color set.
            String printerKey =
                properties
                    .getPrinterInstance()
                    .getPrinterAttribute()
                    .getKey();
            String colorSetKey = properties.getColorSetType().getKey();

            // The printer's stored matches for this printer and color set are passed through
            // ColorMatch.getLinearMatch before the job is built.
            DataSet matchData =
                ColorMatch.getLinearMatch(
                    ColorManager.getDatabase().getMatches(
                        printerKey,
                        colorSetKey));

            // The server builds a calibration-type measurement job from the image, the match data,
            // the printer properties and the annotation strip.
            Job job =
                ColorUtilClient.getServerColorUtil().getMeasurementJob(
                    MeasurementJob.JOB_TYPE_CALIBRATION,
                    imageFileName,
                    matchData,
                    properties,
                    imageAnnotationStrip);

            // The ID returned by dispatch names the local job directory,
            // ServerProps.LocalJobsPath/<jobID>, which is set on the job after dispatch.
            String jobID =
                JobDispatcherClient.getServerJobDispatcher().dispatch(job, 0);

            job.setDirectory(
                FileUtilities.getNormalizedPath(
                    ServerProps.LocalJobsPath,
                    jobID));

            String printerName =
                properties
                    .getPrinterInstance()
                    .getPrinterAttribute()
                    .getName();
            // Confirms the send with the job ID and the printer instance name. A failure anywhere
            // above shows "Print Failed" instead.
            JOptionPane.showMessageDialog(
                this,
                "Job " + jobID + " was sent to printer " + printerName + ".",
                "Job Sent",
                JOptionPane.INFORMATION_MESSAGE);
        }
        catch (Exception e)
        {
            String errorMessage =
                "The color patch table failed to print";
            ColorManager.LOGGER.error(errorMessage, e);
            JOptionPane.showMessageDialog(
                this,
                errorMessage,
                "Print Failed",
                JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Validates the color set name and mode description.
     * 
     * @param   outputTypeName the color set name
     * @param   mode           the mode description
     * @return  true if the input is valid
     */
    final boolean validateColorSetData(
        final String outputTypeName,
        String mode)
    {

        // List of valid output types to check for a unique new value
        DataSet outputTypes;
        // The printer type comes from the template data, so the uniqueness check covers only that
        // printer type's color sets.
        final String printerType =
            (String) printerTemplateData.getFirst("printer_type_key");

        // Check data for empty values
        if (!validateString("Output type name", outputTypeName))
            return false;
        // The output type name is checked before the media name. The first empty value shows its
        // own message and stops validation.
        if (!validateString("Media name", mode))
            return false;

        try
        {
            // Fetches the color sets for this printer type and filters them to the rows whose key
            // matches the new name.
            outputTypes =
                DatabaseClient.getServerInstance().getColorSets(printerType);

            outputTypes.setFilter(new DataSetFilter()
            {
                // The comparison ignores case, so "Gloss" counts as a duplicate of an existing
                // "GLOSS".
                public boolean accept(DataSet data, int row)
                {
                    return ((String) data.getValueAt(row, "color_set_key"))
                        .toUpperCase()
                        .equals(outputTypeName.toUpperCase());
                }
            });

            // If there are any rows then the outputTypeName exists already
            if (outputTypes.getRowCount() > 0)
            {
                // Any row left after filtering means the name is taken. The name is reported and
                // validation fails.
                JOptionPane.showMessageDialog(
                    this,
                    "Output type '"
                        + outputTypeName
                        + "' already exists",
                    "Invalid Data",
                    JOptionPane.ERROR_MESSAGE);
                return false;
            }

        }
        catch (Exception e)
        {
            String errorMessage =
                "Failed to get color set data." + e.getMessage();

            ColorManager.LOGGER.error(errorMessage, e);
            JOptionPane.showMessageDialog(
                this,
                errorMessage,
                "Data Error",
                JOptionPane.ERROR_MESSAGE);
        }

        return true;
    }

    /**
     * Validates a string.
     * 
     * @param   key            the property name or description
     * @param   value          the value of the string
     * 
     * @return  true if the string is valid
     */
    private boolean validateString(String key, String value)
    {
        // Only an exactly empty string fails. A whitespace-only value such as "  " passes.
        if (value.equals(""))
        {
            JOptionPane.showMessageDialog(
                this,
                key + " is not specified.",
                "Invalid Data",
                JOptionPane.ERROR_MESSAGE);
            return false;
        }

        return true;
    }
}
