package com.gardarix.itech.pt.gui.colorman.wizard;

import com.gardarix.itech.pt.calib.CalibUtilClient;
import com.gardarix.itech.pt.color.ColorMatch;
import com.gardarix.itech.pt.color.ColorUtilClient;
import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.db.DataSetFilterFactory;
import com.gardarix.itech.pt.db.DatabaseClient;
import com.gardarix.itech.pt.device.Spectro;
import com.gardarix.itech.pt.gui.colorman.ColorManager;
import com.gardarix.itech.pt.gui.colorman.ColorManagerUtil;
import com.gardarix.itech.pt.gui.device.SelectSpectroPane;
import com.gardarix.itech.pt.gui.widget.Wizard;
import com.gardarix.itech.pt.gui.widget.color.ColorPatchTable;
import com.gardarix.itech.pt.gui.widget.color.ColorPatchTableModel;
import com.gardarix.itech.pt.gui.widget.color.ReadColorTablePane;
import com.gardarix.itech.pt.gui.widget.color.ReadingsCalculations;
import com.gardarix.itech.pt.gui.widget.color.SelectColorTablePane;
import com.gardarix.itech.pt.gui.widget.color.VerifyReadingsPane;
import com.gardarix.itech.pt.io.Clb;
import com.gardarix.itech.pt.io.job.Job;
import com.gardarix.itech.pt.io.job.MeasurementJob;
import com.gardarix.itech.pt.io.job.Strip;
import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.props.ServerProps;
import com.gardarix.itech.pt.rmi.client.JobDispatcherClient;
import com.gardarix.itech.pt.rmi.client.PrinterModelClient;
import com.gardarix.itech.pt.util.AnnotationChooser;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * IterateMatchWizard provides a wizard that can iterate color matches to
 * improve the delta-e readings.
 */
public class IterateMatchWizard extends Wizard {

    /** PROPERTY_SPECTRO_NAME is the name of the spectro saved in the properties file.*/
    private static final String PROPERTY_SPECTRO_NAME = "IterateMatchWizard.spectro";

    /** PROPERTY_SPECTRO_TYPE is the name of the spectro type saved in the properties file.*/
    private static final String PROPERTY_SPECTRO_TYPE = "IterateMatchWizard.spectroType";

    /** PROPERTY_COLOR_TABLE is the name of the color table saved in the properties file.*/
    private static final String PROPERTY_COLOR_TABLE = "IterateMatchWizard.colorTable";

    /** PROPERTY_READ_MODE is the name of the read mode saved in the properties file.*/
    private static final String PROPERTY_READ_MODE = "IterateMatchWizard.readMode";

    /** spectro is the spectrophotometer being used to take readings. */
    Spectro spectro;

    /** spectroType is the type of the spectrophotometer. */
    String spectroType;

    /** colorTable stores the color patch table holding the readings. */
    ColorPatchTable colorTable;

    /** colorTableData stores the data about the color table. */
    DataSet colorTableData;

    /** printerData stores the data about the printer. */
    private DataSet printerData;

    /** matchData stores the data about the color match. */
    DataSet matchData;

    /** match stores the data about the color match. */
    private ColorMatch match;

    /** calibrationJob stores the job submitted by this wizard. */
    private Job calibrationJob;

    /** canIterate indicates whether or not the color match may be iterated. */
    boolean canIterate;

    /**
     * Creates a new IterateMatchWizard object.
     */
    public IterateMatchWizard(DataSet printer, DataSet match) {
        this(null, true, printer, match);
    }

    /**
     * Creates a new IterateMatchWizard object.
     */
    public IterateMatchWizard(JFrame owner, boolean modal,
                               DataSet printer, DataSet match) {
        super(owner, modal, "");

        this.printerData = printer;
        this.matchData = match;
        this.match = new ColorMatch(this.matchData);
        // Iteration is allowed only when the match name is editable; this flag decides both the
        // extra help text on the verify pane and whether finishing that pane writes anything.
        this.canIterate = ColorManagerUtil.isEditable(this.match.getName());

        // Create the layout
        createLayout();

        // Size the wizard
        this.setSize(new Dimension(700, 500));

        // Release the spectro when the window closes
        this.addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent event) {
                // Both closing and closed release the spectro, so release may run twice for one
                // window; null is checked because the user may close before a spectro was chosen.
                if (IterateMatchWizard.this.spectro != null) {
                    IterateMatchWizard.this.spectro.release();
                }
            }

            public void windowClosing(WindowEvent event) {
                if (IterateMatchWizard.this.spectro != null) {
                    IterateMatchWizard.this.spectro.release();
                }
            }
        }); // windowListener()

    } // IterateMatchWizard()


    /**
     * createLayout creates the window layout.
     */
    public void createLayout() {

        // Fetch the gamut compression
        String gamutCompression = "";

        try {
            // If the server call fails the prefix stays empty and the title simply reads "Verify
            // Match: name".
            gamutCompression = ColorUtilClient.getServerColorUtil().getGamutCompression(this.match)
                               .isColorimetric() ? "Colorimetric " : "Perceptual ";
        } catch (Exception ex) {
            ColorManager.LOGGER.error(
                "Unable to determine if the gamut compression for the match.", ex);
        } // catch

        // Set the title
        this.setTitle(new StringBuffer("Verify ").append(
                      gamutCompression).append("Match: ").append(this.match.getName()).toString());

        // Create a spectro pane
        SelectSpectroPane selectSpectro =
            new SelectSpectroPane(
                this, "Select a Spectro...",
                "Welcome to the Match Verification Wizard.  This wizard can be used " +
                "to verify the output color for a color match.  Delta-E values are " +
                "calculated against the match's input profile.  These values may be " +
                "large if the match is using a perceptual gamut compression.\n\n" +
                "Select the spectrophotometer to use for taking calibration readings.  " +
                "A spectro must be registered with 'Add' before it can be used.\n\n" +
                "Click 'Next' to continue...") {

                // load
                public void load() {
                    super.load();

                    // Load the spectro
                    String spectroName = ColorManager.PROPERTIES.getProperty(PROPERTY_SPECTRO_NAME,
                                         "").trim();

                    // Select the spectro
                    if (spectroName.length() > 0) {
                        // An empty or blank saved name means no earlier choice, so the pane's
                        // default selection is kept.
                        this.setSelectedSpectro(spectroName);
                    }
                } // load()

                // Unload
                public void unload() {
                    super.unload();

                    // Fetch the spectro
                    IterateMatchWizard.this.spectro = this.getSpectro();

                    // Save the spectro to the properties
                    if (IterateMatchWizard.this.spectro != null) {
                        ColorManager.PROPERTIES.setProperty(PROPERTY_SPECTRO_NAME,
                                                            IterateMatchWizard.this.spectro.getDeviceInfo().getName());
                    }
                } // unload()

            }; // SelectSpectroPane()

        // Create a color table pane
        SelectColorTablePane selectCtp = new SelectColorTablePane(this, "Print a Color Table...",
                                         "Print a color table with the selected match and printer.  " +
                                         "The color table contains color samples that will be read " +
                                         "with the spectro.  The readings can be used to shift the " +
                                         "colors closer to the expected values.\n\n" +
                                         "Click 'Next' to continue...") {
            public DataSet getColorTableData(String spectroType) {
                // The list is filtered to the given spectro type; null comes back if the server
                // call fails.
                return IterateMatchWizard.this.getColorTables(spectroType);
            } // getColorTableData()

            public void load() {
                super.load();

                // Set the spectro
                this.setSpectro(IterateMatchWizard.this.spectro);

                // Set the type and color table
                String type = ColorManager.PROPERTIES.getProperty(PROPERTY_SPECTRO_TYPE, "").trim();
                // A saved table is restored only when both type and table were saved, since the
                // table is looked up within its type.
                String table = ColorManager.PROPERTIES.getProperty(PROPERTY_COLOR_TABLE, "").trim();

                // Select the type and table
                if (type.length() > 0 && table.length() > 0) {
                    this.setColorTable(type, table);
                }
            } // load()

            public void unload() {
                super.unload();

                // Remember the spectro and color table
                IterateMatchWizard.this.spectroType = this.getSelectedSpectro();
                // These are stored before saving so the later panes can read the table's image
                // file and description.
                IterateMatchWizard.this.colorTableData = this.getSelectedColorTableData();

                // Save the spectro and color table to the properties
                ColorManager.PROPERTIES.setProperty(PROPERTY_SPECTRO_TYPE,
                                                    IterateMatchWizard.this.spectroType);
                // This assumes a color table row was selected; with none, colorTableData would be
                // null here.
                ColorManager.PROPERTIES.setProperty(PROPERTY_COLOR_TABLE, (String)
                                                    IterateMatchWizard.this.colorTableData.getFirst("color_table"));
            } // unload()

        }; // SelectColorTablePane() new

        // Add a print button to the select color table pane
        selectCtp.addPrintAction(new AbstractAction() {
            public void actionPerformed(ActionEvent event) {

                // Create a list of annotations
                ArrayList annotations = new ArrayList();
                // This single annotation is printed on the strip to label the sheet as
                // verification readings.
                annotations.add("Match Verification Readings");

                // Print the color table
                IterateMatchWizard.this.printColorTable(
                    selectCtp.getSelectedColorTableData(),
                    AnnotationChooser.createAnnotationStrip(annotations));
            } // actionPerformed()
        }); // AbstractAction()

        // Create a read color table pane
        ReadColorTablePane rctPane = new ReadColorTablePane(
            this, "Take the Verification Readings...",
            "Read desired color patches with the spectro.  Click 'Next' to continue...") {

                public void load() {
                    super.load();

                    // Set the spectro
                    this.setSpectro(IterateMatchWizard.this.spectro);

                    // Fetch the color table
                    String colorTableName = (String)
                                            IterateMatchWizard.this.colorTableData.getFirst("image_file");

                    // Set the color table
                    this.setColorTable(FileUtilities.getNormalizedPath(
                                           ServerProps.ColorPatchTablePath, colorTableName),
                                       (String) IterateMatchWizard.this.colorTableData.getFirst("description"),
                                       IterateMatchWizard.this.getReferenceClb());

                    // Set the read mode
                    String type = ColorManager.PROPERTIES.getProperty(
                                      IterateMatchWizard.PROPERTY_SPECTRO_TYPE, "").trim();
                    String readMode = ColorManager.PROPERTIES.getProperty(
                                          IterateMatchWizard.PROPERTY_READ_MODE, "").trim();

                    // Load the read mode
                    if (type.length() > 0 && readMode.length() > 0) {
                        // Read mode is restored only with a known spectro type, because modes are
                        // specific to a type.
                        this.setReadMode(type, readMode);
                    } // if

                    // Set the delta e method
                    String deltaEMethod = ColorManager.PROPERTIES.getProperty("Wizard.deltaEMethod",
                                          "").trim();

                    // Set the method
                    if (deltaEMethod.length() > 0) {
                        this.setDeltaEMethod(deltaEMethod);
                    }
                } // load()

                public void unload() {
                    super.unload();

                    // Enforce readings on the load
                    if (this.getLoadOperation() == 1) {

                        // Remember the color patch table
                        IterateMatchWizard.this.colorTable = this.getColorPatchTable();

                        // Get the readings calculations
                        ReadingsCalculations calculations =
                            IterateMatchWizard.this.colorTable.getCalculations();

                        // Verify that all patches were read
                        if (calculations.getNumPatches() != calculations.getNumReadings()) {

                            // Pose a question the user
                            int option = JOptionPane.showConfirmDialog(this,
                                         "Do you want to fill the blank patches with the expected values?",
                                         "Readings Incomplete",
                                         JOptionPane.YES_NO_OPTION);

                            // User declined - cancel the pane change
                            if (option == JOptionPane.NO_OPTION) {
                                // The read mode and delta E method are still saved below even when
                                // the change is cancelled.
                                this.getOwner().cancelPaneChange();
                            }
                        } // if

                        // Fetch the selected read mode
                        String readMode = this.getSelectedReadMode();

                        // Store the selected read mode
                        ColorManager.PROPERTIES.setProperty(IterateMatchWizard.PROPERTY_READ_MODE,
                                                            readMode);

                        // Store the delta e method
                        ColorManager.PROPERTIES.setProperty("Wizard.deltaEMethod",
                                                            this.getSelectedDeltaEMethod().getName());
                    } // if
                } // unload()

            }; // ReadColorTablePane() new

        // Set the readings path for the PreviousReading button.
        rctPane.setLoadReadingsPath(ServerProps.ReadingsIterPath);

        // Create a verify readings pane
        VerifyReadingsPane verifyReadingsPane = new VerifyReadingsPane(this,
                "Verify the Match Readings...",
                new StringBuffer("Inspect the delta-E values for the readings.")
                .append(canIterate
                        ? "  If you are satisfied with the color output from the printer but " +
                        "not with the color output with the match, you may choose to " +
                        "iterate the match.  A match iteration will shift the color " +
                        "slightly to improve the delta-E values.\n\n" +
                        "Click 'Finish' to iterate this match, click 'Cancel' to skip " +
                        "iteration."
                        : "").toString()) {

                public void load() {
                    super.load();

                    // Load the color table
                    this.setColorTable((String) IterateMatchWizard.this.colorTableData.getFirst(
                                           "description"),
                                       IterateMatchWizard.this.colorTable);
                } // load()

                public void unload() {
                    super.unload();

                    // Enforce a save readings on the unload
                    if (this.getLoadOperation() == 1 &&
                            IterateMatchWizard.this.canIterate) {

                        // Flag a true/false return value
                        Boolean iterated = Boolean.FALSE;

                        // Go and iterate the match
                        ColorMatch colorMatch = new ColorMatch(IterateMatchWizard.this.matchData);

                        try {

                            // Build the path for the readings file
                            String normalizedFilePath =
                                FileUtilities.getNormalizedPath(ServerProps.ReadingsIterPath,
                                                                new StringBuffer(String.valueOf(colorMatch.getName())).append("-iter-last.clb").toString());

                            // Save the readings to the server
                            Clb dataArray = ((ColorPatchTableModel) IterateMatchWizard.this.colorTable.getModel()).getReadings();
                            // The readings must be on the server before iterateMatch runs, because
                            // the iteration reads them from this path.
                            ColorUtilClient.getServerColorUtil().writeClb(dataArray,
                                                                          normalizedFilePath);

                            // Iterate the match
                            CalibUtilClient.getServerCalibUtil().iterateMatch(colorMatch,
                                    normalizedFilePath, iterated);

                            // Record the iteration in the database
                            DatabaseClient.getServerInstance().iterateMatch(colorMatch.getName(),
                                    colorMatch.getPrinterInstance(),
                                    colorMatch.getColorSetInstance(),
                                    IterateMatchWizard.this.spectroType,
                                    new Date().getTime());

                        } catch (Exception ex) {

                            // Create and log the message
                            String message =
                                new StringBuffer("Failed to iterate match ").append(colorMatch.getName()).toString();
                            JOptionPane.showMessageDialog(this, message, "Iteration Failed",
                                                          JOptionPane.ERROR_MESSAGE);
                            ColorManager.LOGGER.error(message, ex);

                            // Cancel the changes
                            IterateMatchWizard.this.cancelPaneChange();
                        } // catch
                    } // if
                } // unload()

            }; // VerifyReadingsPane() new

        // Set the readings path for the SaveReading button.
        verifyReadingsPane.setSaveReadingsPath(ServerProps.ReadingsIterPath);

        // Add the panes
        this.addPane(selectSpectro);
        // The panes run in the order they are added, and each load reads state written by the
        // previous pane's unload: spectro, then type and table, then the readings.
        this.addPane(selectCtp);
        this.addPane(rctPane);
        this.addPane(verifyReadingsPane);
    } // createLayout()

    /**
     * getColorTables returns a list of color tables.
     */
    final DataSet getColorTables(String spectroType) {

        // Set the return value
        DataSet data = null;

        try {

            // Fetch all color patch tables
            data = DatabaseClient.getServerInstance().getColorTables();

            // Set a filter
            data.setFilter(DataSetFilterFactory.getColorTableSpectroFilter(spectroType));

        } catch (Exception ex) {
            // Returning null lets the caller show an empty list instead of failing.
            ColorManager.LOGGER.error("Failed to get the color table data", ex);
            return null;
        } // catch

        return data;
    } // getColorTables()


    /**
     * getReferenceClb returns the reference color CLB for the measurement.
     */
    final Clb getReferenceClb() {

        // Set the return value
        Clb clb = null;

        // Fetch the image file
        String imageFileName = (String) colorTableData.getFirst("image_file");

        // Resolve the color patch table path
        String imageFile = FileUtilities.getNormalizedPath(
                               ServerProps.ColorPatchTablePath, imageFileName);

        // On failure the user is told, the pane change is cancelled and null is returned, so
        // callers must accept a null reference.
        try {

            // Fetch the ichr file
            String ichrFileName = (String) matchData.getFirst("ichr_file");

            // Resolve the ichr file
            String ichrFile = PrinterModelClient.getServerPrinterModel().findTargetPath(ichrFileName);

            // Load the reference
            clb = ColorUtilClient.getServerColorUtil().getMeasurementReference(spectroType,
                    imageFile, ichrFile);

        } catch (Exception ex) {

            // Create and log the message
            String message = "Failed to load the color table references";
            JOptionPane.showMessageDialog(this, message, "Load Failed", JOptionPane.ERROR_MESSAGE);
            ColorManager.LOGGER.error(message, ex);

            // Cancel the pane change
            this.cancelPaneChange();
        } // catch

        // This is null if loading failed.
        return clb;
    } // getReferenceClb()

    /**
     * printColorTable prints the selected color patch table and reports
     * the job number to the user.
     */
    final void printColorTable(DataSet colorTableData, Strip strip) {

        try {

            // Fetch the color table name from the table data
            String colorTableName = (String) colorTableData.getFirst("image_file");

            // Create the calibration job
            this.calibrationJob = ColorUtilClient.getServerColorUtil().getMeasurementJob(
                                      MeasurementJob.JOB_TYPE_ITERATION,
                                      colorTableName,
                                      this.matchData,
                                      this.printerData,
                                      strip);

            // Dispatch the job
            String jobId = JobDispatcherClient.getServerJobDispatcher().dispatch(this.calibrationJob,
                           0);

            // Store the job's directory
            this.calibrationJob.setDirectory(FileUtilities.getNormalizedPath(
                                                 ServerProps.LocalJobsPath, jobId));

            // Fetch the printer name
            String printerName = (String) this.printerData.getFirst("printer_inst_name");

            // Report it to the user
            JOptionPane.showMessageDialog(this,
                                          new StringBuffer("Job ").append(jobId).append(
                                                  " was sent to printer ").append(printerName).append(".").toString(),
                                          "Job Sent",
                                          JOptionPane.INFORMATION_MESSAGE);

        } catch (Exception ex) {

            // Create and log the message
            String message = "The color patch table failed to print";
            // Print failures are reported but do not cancel any pane change, so the user can still
            // move on to reading.
            JOptionPane.showMessageDialog(this, message, "Print Failed", JOptionPane.ERROR_MESSAGE);
            ColorManager.LOGGER.error(message, ex);

        } // catch

    } // printColorTable()

} // class
