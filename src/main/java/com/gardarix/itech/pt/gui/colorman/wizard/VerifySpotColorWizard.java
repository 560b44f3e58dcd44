package com.gardarix.itech.pt.gui.colorman.wizard;

import com.gardarix.itech.pt.color.ColorProfile;
import com.gardarix.itech.pt.color.ColorUtilClient;
import com.gardarix.itech.pt.color.SpotColor;
import com.gardarix.itech.pt.color.SpotColorManager;
import com.gardarix.itech.pt.color.SpotColorOverride;
import com.gardarix.itech.pt.color.SpotColorTracePoint;
import com.gardarix.itech.pt.color.util.IDeltaE;
import com.gardarix.itech.pt.color.util.LabPoint;
import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.db.DataSetFilterFactory;
import com.gardarix.itech.pt.db.DatabaseClient;
import com.gardarix.itech.pt.device.Spectro;
import com.gardarix.itech.pt.gui.colorman.ColorManager;
import com.gardarix.itech.pt.gui.db.DataSetSelectionDialog;
import com.gardarix.itech.pt.gui.db.DataSetTable;
import com.gardarix.itech.pt.gui.device.SelectSpectroPane;
import com.gardarix.itech.pt.gui.widget.Wizard;
import com.gardarix.itech.pt.gui.widget.color.ColorPatchTable;
import com.gardarix.itech.pt.gui.widget.color.ColorPatchTableModel;
import com.gardarix.itech.pt.gui.widget.color.ReadColorTablePane;
import com.gardarix.itech.pt.io.Clb;
import com.gardarix.itech.pt.io.job.Job;
import com.gardarix.itech.pt.io.job.MeasurementJob;
import com.gardarix.itech.pt.io.job.Strip;
import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.props.ServerProps;
import com.gardarix.itech.pt.rmi.client.JobDispatcherClient;
import com.gardarix.itech.pt.util.AnnotationChooser;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * This wizard is used to verify spot color percents by measuring a
 * color patch tone curve and calculating LAB deltas.
 *
 * The process of running this wizard begins by selecting a 10 or 100 patch
 * tone curve and sending it to a printer. After measuring this tone
 * curve, operators can examine the deltas and decide if the iteration
 * should be saved.
 */
public class VerifySpotColorWizard extends Wizard {

  /** The last tone curve used when running this wizard. */
  private static final String PROPERTY_TONE_TABLE =
    "VerifySpotColorWizard.toneTable";

  /** The last spectro used when running this wizard. */
  private static final String PROPERTY_SPECTRO_NAME =
    "VerifySpotColorWizard.spectro";

  /** The last read mode used when running this wizard. */
  private static final String PROPERTY_READ_MODE =
    "VerifySpotColorWizard.readMode";

  /**
   * A spot color reference retrieved from the database.
   * This reference is used if an override is not found.
   */
  SpotColor spotColorRef;


  /**
   * A spot color override given to this wizard, which may be null.
   */
  SpotColorOverride spotColorOverride;


  /**
   * The spot color trace for the reference spot color.
   */
  private SpotColorTracePoint[] spotColorTrace;


  /**
   * A new spot color override object that represents the
   * current iteration.
   */
  SpotColorOverride iterationOverride;


  /**
   * Checks if the iteration override exists in the database.
   */
  boolean iterationOverrideExists;


  /**
   * A tree map of delta values for each percent read.
   * The first element of the tree map contains the deltas between
   * the readings and spot color definition.
   * The second element contains the deltas between the readings
   * and the current spot override definition.
   */
  TreeMap[] iterationDeltas;


  /** The spectro used to read a color patch table. */
  Spectro spectro;


  /** The color patch table read by this wizard. */
  ColorPatchTable colorTable;


  /** The name of the color patch table. */
  String colorTableImage;


  /** The description of the color patch table. */
  String colorTableDesc;


  /**
   * The printer color set to use.
   */
  DataSet printerData;


  /**
   * The match to be used for iteration.
   * If more than one row is initially selected, this data set
   * must be reduced when printing to a single row.
   */
  DataSet matchData;


  /**
   * Creates a new Verify Spot Color Wizard.
   * @param parent A non-null frame that this wizard belongs to.
   * @param isModal Whether this wizard should be modal.
   * @param title A non-null title.
   * @param spotRef A non-null spot color definition.
   * @param spotOverride A spot color override which may be null.
   * @param printer A non-null data set containing the printer color set.
   * @throws Exception If the match data cannot be retrieved.
   */
  public VerifySpotColorWizard(
    JFrame parent, boolean isModal, String title,
    SpotColor spotRef, SpotColorOverride spotOverride,
    DataSet printer) throws Exception {

    super(parent, isModal, title);

    // Update fields and get match data
    this.printerData = printer;
    this.spotColorRef = spotRef;
    this.spotColorOverride = spotOverride;
    this.matchData = getMatchData(printerData, spotColorOverride);

    // Create layout
    createLayout();
    this.setSize(new Dimension(700, 500));

    // Add listeners
    this.addWindowListener(new WindowAdapter() {
      public void windowClosed(WindowEvent e) {
        // The spectro is released on both closing and closed, so release may run twice.
        if (spectro != null) {
          spectro.release();
        }
      }
      public void windowClosing(WindowEvent e) {
        if (spectro != null) {
          spectro.release();
        }
      }
    });
  }


  /**
   * Creates an iteration override for the iteration process.
   * @param spot A non-null spot color.
   * @param printer A non-null printer instance key.
   * @param set A non-null color set instance key.
   * @param match A match name.
   * @param pchr A pchr name.
   * @return An override with the given static fields set.
   * @throws Exception If the override cannot be created.
   */
  final SpotColorOverride createIterationOverride(
    SpotColor spot, String printer, String set,
    String match, String pchr) throws Exception {
    SpotColorOverride newOverride =
      new SpotColorOverride(
        spot, printer, set, match, pchr);
    return newOverride;
  }


  /**
   * Creates the wizard layout.
   */
  public void createLayout() {

    /*
     * Create print spot color pane
     */
    PrintSpotColorPane printPane =
      new PrintSpotColorPane(
        this,
        "Select a Spot Color Trace to Read...",
        "Welcome to the Verify Spot Color Wizard.  "+
        "This wizard will allow you to measure deltas between "+
        "spot color definitions and printed values.  "+
        "These deltas can then be used to adjust the spot color "+
        "to better match the definition.\n\n"+
        "Select the 10 or 100 patch spot color trace curve to read.  "+
        "The 10 patch curve contains 10 percent increments from 10 to 100.  "+
        "The 100 patch curve contains 1 percent increments from 1 to 100."+
        "\n\n\n\n"+
        "Click 'Next' to continue...") {

        /**
         * Updates the Pane before it is displayed.
         */
        public void load() {

          super.load();

          // Set the spot
          SpotColor spot = (spotColorOverride == null) ?
            spotColorRef : spotColorOverride;
          setSpotColor(spot);

          // Set the tone curve from the props
          String toneCurveFromProps =
            ColorManager.PROPERTIES.getProperty(
              PROPERTY_TONE_TABLE, "").trim();
          if (toneCurveFromProps.length() > 0) {
            setToneCurveDescription(toneCurveFromProps);
          }

          // Next stays disabled until exactly one match is chosen. The unload step reads the first
          // row of matchData.
          enableNextButton(matchData.getRowCount() == 1);
        }

        /**
         * Updates the wizard before it goes to the next pane.
         */
        public void unload() {

          super.unload();

          try {
            // Get the printer info from the color set
            String printKey = (String) printerData.getFirst(
              "printer_inst_key");
            String setKey = (String) printerData.getFirst(
              "color_set_inst_key");

            // Get the match info from the chosen match data set
            String match = (String) matchData.getFirst(
              "match");
            String pchrFile = (String) matchData.getFirst(
              "pchr_file");
            String pchr = (String) matchData.getFirst("pchr");

            // Get the iteration override if it exists
            // otherwise, create a new one
            iterationOverride = getIterationOverride(
              spotColorRef.getName(),
              printKey, setKey, match, pchrFile);
            // An existing override is updated on save, while a newly created one is added.
            iterationOverrideExists = (null != iterationOverride);
            if (!iterationOverrideExists) {
              iterationOverride = createIterationOverride(
                spotColorRef, printKey, setKey, match, pchr);
            }

            // Set the tone curve description and image name
            colorTableImage = FileUtilities.getNormalizedPath(
              ServerProps.ColorPatchTablePath,
              this.getToneCurveImage());
            colorTableDesc = this.getToneCurveDescription();

            // Save the tone curve for future use
            ColorManager.PROPERTIES.setProperty(
              PROPERTY_TONE_TABLE, colorTableDesc);
          }
          catch (Exception e) {
            String err = "Failed to create a spot color override.";
            JOptionPane.showMessageDialog(this, err,
              "Override Failed", JOptionPane.ERROR_MESSAGE);
            ColorManager.LOGGER.error(err, e);
            // Stays on this pane so that an iteration override is never left missing for the later
            // steps.
            cancelPaneChange();
          }
        }
      };
    // Add print action
    printPane.addPrintAction(new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        try {
          // Prompt user to select one of the selected matches
          if (matchData.getRowCount() > 1) {
            // Printing and saving both need a single match row, so the selection replaces
            // matchData.
            matchData = promptForMatch(matchData);
          }

          // Print the color table
          ArrayList annoLines = new ArrayList();
          annoLines.add("Verify Spot");
          Strip strip = AnnotationChooser.createAnnotationStrip(annoLines);
          printColorTable(printPane.getToneCurveImage(), strip);
        }
        catch (Exception ex) {
          String err = "Failed to print the spot color patches.";
          JOptionPane.showMessageDialog(printPane, err, "Print Failed",
            JOptionPane.ERROR_MESSAGE);
          ColorManager.LOGGER.error(err, ex);
        }
        // This runs even when printing failed, so picking a match alone is enough to enable Next.
        enableNextButton(matchData.getRowCount() == 1);
      }
    });

    /*
     * Create select spectro pane
     */
    SelectSpectroPane spectroPane =
      new SelectSpectroPane(
        this, "Select a Spectro...",
        "Select the spectrophotometer to use for taking "+
        "calibration readings.  "+
        "A spectro must be registered with 'Add' before it can be used.\n\n"+
        "When taking tone curve readings, measure only the percents "+
        "that you want to verify or edit. "+
        "Click 'Next' to continue...") {

        /**
         * Updates the Pane before it is displayed.
         */
        public void load() {
          super.load();
          // Set the last selected spectro
          String spectroPropTemp =
            ColorManager.PROPERTIES.getProperty(
              PROPERTY_SPECTRO_NAME, "").trim();
          if (spectroPropTemp.length() > 0) {
            setSelectedSpectro(spectroPropTemp);
          }
        }

        /**
         * Updates the wizard before it goes to the next pane.
         */
        public void unload() {

          super.unload();

          // Only update spectro info if going to next pane
          if (this.getLoadOperation() == 1) {
            spectro = getSpectro();
            if (spectro == null) {
              JOptionPane.showMessageDialog(this,
                "You must select a spectro to continue",
                "No Spectro Selected", JOptionPane.ERROR_MESSAGE);
              // Blocks moving forward without a spectro, because the read pane and getReferenceClb
              // dereference it.
              this.getOwner().cancelPaneChange();
            }
            else {
              ColorManager.PROPERTIES.setProperty(
                PROPERTY_SPECTRO_NAME,
                spectro.getDeviceInfo().getName());
            }
          }
        }
      };

    /*
     * Create read color table pane
     */
    ReadColorTablePane readPane =
      new ReadColorTablePane(
        this, "Take the Spot Color Readings...",
        "Read desired color patches with the spectro.  "+
        "The hundred percent reading is required.  "+
        "Click 'Next' to continue...") {

        /**
         * Updates the Pane before it is displayed.
         */
        public void load() {
          super.load();
          setSpectro(spectro);
          setColorTable(
            colorTableImage, colorTableDesc, getReferenceClb());
          // Set the read mode
          String readModeTemp =
            ColorManager.PROPERTIES.getProperty(
              PROPERTY_READ_MODE, "").trim();
          if (readModeTemp.length() > 0) {
            // The spectro was set by the previous pane's forward unload, so it is non-null here.
            setReadMode(spectro.getDeviceInfo().getType(), readModeTemp);
          }
          // Set the delta E method
          String deltaEMethodTemp =
            ColorManager.PROPERTIES.getProperty(
              "Wizard.deltaEMethod", "").trim();
          if (deltaEMethodTemp.length() > 0) {
            setDeltaEMethod(deltaEMethodTemp);
          }
        }

        /**
         * Updates the wizard before it goes to the next pane.
         */
        public void unload() {

          super.unload();

          // Only update color table info if going to next pane
          if (this.getLoadOperation() == 1) {

            // Add the readings to the color table object
            try {
              colorTable = this.getColorPatchTable();
              Clb readings =
                ((ColorPatchTableModel) colorTable.getModel()).
                getAvailableReadings();

              // Get the tracePoints
              SpotColorTracePoint[] tracePoints =
                getReadingsTrace(readings);

              // Update the iteration override
              iterationDeltas =
                updateIterationOverride(
                  spotColorRef,
                  spotColorOverride,
                  iterationOverride,
                  tracePoints, this.getSelectedDeltaEMethod());
            }
            catch (Exception e) {
              String err = "Failed to get the spot color readings.";
              JOptionPane.showMessageDialog(this, err, "Readings Error",
                JOptionPane.ERROR_MESSAGE);
              ColorManager.LOGGER.error(err, e);
              this.getOwner().cancelPaneChange();
            }
            // colorTable is assigned again even when reading failed, so the verify pane always
            // gets the current table.
            colorTable = this.getColorPatchTable();
            ColorManager.PROPERTIES.setProperty(
              PROPERTY_READ_MODE, this.getSelectedReadMode());

            ColorManager.PROPERTIES.setProperty(
              "Wizard.deltaEMethod", this.getSelectedDeltaEMethod().
              getName());
          }
        }
      };

    // Set the path to the color patch table readings library
    readPane.setLoadReadingsPath(ServerProps.ReadingsSpotPath);

    /*
     * Create verify spot color pane
     */
    VerifySpotColorPane verifyPane =
      new VerifySpotColorPane(
        this, "Verify the Readings...",
        "Click 'Finish' to iterate the trace for the original spot color...") {

        /**
         * Updates the Pane before it is displayed.
         */
        public void load() {
          super.load();
          setIterationDeltas(iterationDeltas);
          setMatch((String) matchData.getFirst("match"));
          setColorTable(colorTable);
        }

        /**
         * Updates the wizard before it goes to the next pane.
         */
        public void unload() {

          super.unload();

          if (this.getLoadOperation() == 1) {
            boolean success = false;
            try {
              // Replacing an override needs confirmation only when no override was passed to the
              // wizard. When one was given, the count advances from the existing iteration
              // override's count.
              boolean confirm = (spotColorOverride == null);
              // Without a given override this starts at 1. With one, it becomes the existing count
              // plus 1; for example, a stored count of 2 gives 3.
              int iCount = (spotColorOverride == null) ?
                1 : iterationOverride.getIterateCount() + 1;
              success = saveIterationOverride(iterationOverride,
                iterationOverrideExists, confirm, iCount);
            }
            catch (Exception e) {
              String err = "Failed to save the iteration.";
              JOptionPane.showMessageDialog(this, err, "Save Failed",
                JOptionPane.ERROR_MESSAGE);
              ColorManager.LOGGER.error(err, e);
            }
            // Only cancel if the operation was not successful
            if (!success) {
              cancelPaneChange();
            }
          }
        }
      };

    // Set the save readings path
    verifyPane.setSaveReadingsPath(ServerProps.ReadingsSpotPath);

    /*
     * Add the panes to the wizard
     */

    this.addPane(printPane);
    this.addPane(spectroPane);
    this.addPane(readPane);
  this.addPane(verifyPane);
  }


  /**
   * Retrieves a spot color override that has been
   * assigned to an iteration.
   * The retrieved override must have the following:
   * <pre>
   * printer_inst_key ~ printerInstKey
   * color_set_inst_key ~ colorSetInstKey
   * match ~ match
   * pchr ~ pchr
   * is_color_set_global = N
   * is_match_global = N
   * </pre>
   * @param spotColorName A non-null spot color name.
   * @param printer A non-null printer instance key.
   * @param set A non-null color set instance key.
   * @param match A non-null match.
   * @param pchr A non-null pchr file.
   * @return An iteration override or null.
   * @throws Exception If an error occurs.
   */
  final SpotColorOverride getIterationOverride(
    String spotColorName, String printer,
    String set, String match, String pchr) throws Exception {
    DataSet spotData =
      DatabaseClient.getServerInstance().getSpotColors();
    DataSet overrideData =
      DatabaseClient.getServerInstance().getSpotColorOverrides();
    SpotColorManager spotColorManager =
      new SpotColorManager(spotData, overrideData);
    SpotColorOverride override =
      spotColorManager.findSpotColorOverride(
        spotColorName, printer, set, match, pchr);
    // Only overrides tied to this specific color set and match count as iterations. Global
    // overrides are ignored, so a new iteration override gets created instead.
    if (override == null ||
        override.isColorSetGlobal() ||
        override.isMatchGlobal()) {
      return null;
    }
    return override;
  }


  /**
   * Returns the matches available for the given printer color set.
   * If an override is given and its match is found, only that row
   * is returned.
   * @param printer A non-null data set containing the printer color set.
   * @param spotColorOverride A spot color override which may be null.
   * @return The match data.
   * @throws Exception If no matches are available or an error occurs.
   */
  private DataSet getMatchData(
    DataSet printer, SpotColorOverride spotColorOverride)
  throws Exception {
    String printKey = (String) printer.getFirst("printer_inst_key");
    String setKey = (String) printer.getFirst("color_set_inst_key");
    DataSet matches = DatabaseClient.getServerInstance().
      getMatches(printKey, setKey);
    // The first pane reads matchData.getFirst, so an empty match set is rejected while the wizard
    // is being built.
    if (matches.getRowCount() == 0) {
      throw new RuntimeException("No matches available.");
    }

    // Find the match specified by the given override
    if (spotColorOverride != null) {
      // When the given override's match and pchr are found, the data set is cut down to that
      // single row, which lets the print pane enable Next right away. Otherwise every match stays,
      // and the user must choose one when printing.
      List matchIds = matches.findRows(DataSetFilterFactory.getMatchFilter(
        spotColorOverride.getMatch(), spotColorOverride.getPchr()));
      if (matchIds.size() > 0) {
        matches = matches.getRow(((Integer) matchIds.get(0)).intValue());
      }
    }
    return matches;
  }


  /**
   * Returns the Lab trace points for the given readings.
   * @param readings A non-null readings object.
   * @return The inverted trace for the readings.
   * @throws Exception If a percent is invalid, the hundred percent
   * point is missing or the trace cannot be created.
   */
  final SpotColorTracePoint[] getReadingsTrace(Clb readings)
  throws Exception {

    // Create a dummy spot color
    SpotColor readingsSpot =
      new SpotColor("Default", "100,0,0,0", "100,0,0,0");

    // Add the LAB values
    int percentInterval = (((ColorPatchTableModel) colorTable.getModel()).
      getPatchCount() == 10) ? 10 : 1;
    int[] sampleIds = readings.getSampleIDs();
    boolean hundredPointFound = false;
    for (int i = 0; i < sampleIds.length; i++) {
      int percent = sampleIds[i] * percentInterval;
      // Sample IDs that would put a percent outside 1..100 are rejected here, before they reach
      // setLab or the trace lookup.
      if (percent > 100 || percent <= 0) {
        throw new RuntimeException(
          "Detected an invalid percent: "+percent);
      }
      // The inverted trace needs the 100% reading as its anchor, so it is tracked here and
      // enforced after the loop.
      hundredPointFound |= (percent == 100);
      readingsSpot.setLab(percent, readings.getLab(sampleIds[i]));
    }

    // Check if the hundred point is found
    if (!hundredPointFound) {
      throw new RuntimeException("The hundred percent point must be read.");
    }
    SpotColorTracePoint[] tracePoints = getSpotColorTrace(readingsSpot);
    return tracePoints;
  }


  /**
   * Creates a clb for the given spot color based on the current
   * tone curve image.
   * @return A clb of LAB values, or null on failure.
   */
  final Clb getReferenceClb() {

    Clb clb = null;
    try {

      // Create the clb
      clb = ColorUtilClient.getServerColorUtil().
        getMeasurementReference(
          spectro.getDeviceInfo().getType(), colorTableImage, "");

      // Get the spot trace
      spotColorTrace = getSpotColorTrace(spotColorRef);

      // Add the LAB values
      int[] sampleIds = clb.getSampleIDs();
      // This assumes the patch count divides 100. A 10-patch table gives an interval of 10 and a
      // 100-patch table gives 1. Any other count truncates the interval, so the derived percents
      // would no longer reach 100.
      int interval = 100 / sampleIds.length;
      for (int i = 0; i < sampleIds.length; i++) {
        // The sample IDs are taken as 1-based patch positions, so with 10 patches the IDs 1..10
        // become 10%..100%. The trace index is then looked up in the inverted reference spot
        // trace.
        int percent = sampleIds[i] * interval;
        int j = getTraceIndex(percent);
        SpotColorTracePoint tracePoint = spotColorTrace[j];
        clb.setLab(sampleIds[i], tracePoint.getLab());
        clb.setRgb(sampleIds[i], tracePoint.getRgb());
        if (tracePoint.hasCmyk()) {
          clb.setCmyk(sampleIds[i], tracePoint.getCmyk());
        }
      }
    }
    catch (Exception e) {
      ColorManager.LOGGER.error("Failed to get the measurement reference", e);
      clb = null;
    }
    return clb;
  }


  /**
   * Returns the Lab trace points for a spot color.
   * @param spotColor A non-null spot color definition to invert.
   * @return The inverted trace for the given spot color.
   * @throws Exception If the spot color definition cannot be inverted.
   */
  private SpotColorTracePoint[] getSpotColorTrace(
    SpotColor spotColor) throws Exception {
    return ColorUtilClient.
      getServerColorUtil().getSpotColorTrace(
        spotColor, new ColorProfile(printerData));
  }


  /**
   * Returns the index of a value in the spot color trace array.
   */
  private int getTraceIndex(int percent) {
    // Maps a percent onto a 256-entry trace where index 0 is 0% and index 255 is 100%. For
    // example, 50% gives round(127.5) = 128, 10% gives round(25.5) = 26, and 100% gives 255.
    // Callers pass percents from 1 to 100, so the index stays within 0..255.
    return (int) Math.round(255.0 * ((double) percent / 100.0));
  }


  /**
   * Prints the given color table image to an available printer.
   * Failures are reported to the user.
   * @param toneCurveImage The image name of a color patch table.
   * @param annoStrip The annotation strip for the color patch
   * table.
   */
  final void printColorTable(String toneCurveImage, Strip annoStrip) {
    try {
      // Create the measurement job
      Job job =
        ColorUtilClient.getServerColorUtil().getMeasurementJob(
          MeasurementJob.JOB_TYPE_SPOT_ITERATION,
          toneCurveImage, matchData, printerData, annoStrip);

      // Substitute the spot color plate
      if (spotColorOverride == null) {
        // Prints with the override's LAB values when one is given, and with the reference
        // definition otherwise. This matches the spot shown on the first pane.
        ColorUtilClient.getServerColorUtil().
          substituteSpotPlate(
            job, matchData, spotColorRef, 0);
      }
      else {
        ColorUtilClient.getServerColorUtil().
          substituteSpotPlate(
            job, matchData, spotColorOverride, 0);
      }

      // Dispatch the job
      String jobName =
        JobDispatcherClient.getServerJobDispatcher().
        dispatch(job, 0);
      // The job is dispatched first, because the directory name depends on the job name that
      // dispatch returns.
      job.setDirectory(FileUtilities.getNormalizedPath(
        ServerProps.LocalJobsPath, jobName));

      // Indicate that the job was successfully sent
      String saveDirName =
        (String) printerData.getFirst("printer_inst_name");
      JOptionPane.showMessageDialog(this,
        "Job "+jobName+" was sent to printer "+saveDirName+".",
        "Job Sent", JOptionPane.INFORMATION_MESSAGE);
    }
    catch (Exception e) {
      String err =
        "The spot color trace failed to print";
      JOptionPane.showMessageDialog(this, err, "Print Failed",
        JOptionPane.ERROR_MESSAGE);
      ColorManager.LOGGER.error(err, e);
    }
  }


  /**
   * Prompts the user for a match and returns the selected value.
   * @param matches A non-null data set containing at least one row.
   * @return The match selected by the user.
   * @throws Exception If an error occurs.
   */
  final DataSet promptForMatch(DataSet matches)
  throws Exception {
    DataSetTable table = new DataSetTable(
      matches, new String[] {"match", "ichr"});
    table.setColumnHeader(0, "Match");
    table.setColumnHeader(1, "Input Profile");
    DataSetSelectionDialog d =
      new DataSetSelectionDialog(this,
        "Select a match for iteration", true, table);
    d.setVisible(true);
    // Assumes the modal dialog came back with a valid row. The selected row index is passed
    // straight to getRow.
    return matches.getRow(d.getSelectedRow());
  }


  /**
   * Rounds a number to 2 decimal places.
   * @param value A value to round.
   * @return The rounded value.
   */
  private double roundDouble(double value) {
    // new BigDecimal(double) keeps the exact binary value, so a value just under a .xx5 boundary
    // rounds down. For example, 0.125 becomes 0.13, but 1.005 becomes 1.0.
    BigDecimal bd = new BigDecimal(value);
    bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
    return bd.doubleValue();
  }


  /**
   * Saves the current iteration override.
   * @param override A non-null spot color override.
   * @param overrideExists Whether the override exists.
   * @param confirmReplace Whether to confirm if replacing.
   * @param iterCount The iteration count.
   * @return true if saved; otherwise, false.
   * @throws Exception If an error occurs.
   */
  final boolean saveIterationOverride(
    SpotColorOverride override, boolean overrideExists,
    boolean confirmReplace, int iterCount)
  throws Exception {
    if (overrideExists) {
      // Confirm if replacing
      if (confirmReplace) {
        int ans = JOptionPane.showConfirmDialog(this,
        "Are you sure you want to replace this override?",
        "Replace Override?", JOptionPane.YES_NO_OPTION);
        // Closing the dialog returns CLOSED_OPTION rather than NO_OPTION, and that still continues
        // with the update.
        if (ans == JOptionPane.NO_OPTION) {
          return false;
        }
      }

      override.setIterateCount(iterCount);
      DatabaseClient.getServerInstance().
        updateSpotColorOverride(override);
      return true;
    }

    // Add the override
    override.setIterateCount(1);
    DatabaseClient.getServerInstance().
      addSpotColorOverride(override);
    return true;
  }


  /**
   * Updates the iteration override object and
   * returns the delta values for the current reading set.
   * The first element of the returned tree map contains the deltas between
   * the readings and spot color definition.
   * The second element contains the deltas between the readings
   * and the current spot override definition.
   *
   * @param refSpot A non-null spot color definition.
   * @param overrideSpot The current spot color override
   * object or null if not used.
   * @param iterSpot A new spot color override object
   * that represents the current iteration.
   * @param readings A non-null trace of LAB values from the readings.
   * @param deltaE The delta E method to use.
   * @return A tree map of doubles representing the deltas between the
   * given trace points and current LAB values in the iteration
   * override object.
   * @throws Exception If an error occurs.
   */
  final TreeMap[] updateIterationOverride(
    SpotColor refSpot, SpotColor overrideSpot,
    SpotColorOverride iterSpot, SpotColorTracePoint[] readings,
    IDeltaE deltaE)
  throws Exception {

    // Create a comparator that sorts in descending order
    Comparator comparator = new Comparator() {
      public int compare(Object first, Object second) {
        return -((Integer) first).compareTo((Integer) second);
      }
    };

    // Create a tree map for the delta values
    TreeMap refDeltas = new TreeMap(comparator);
    TreeMap iterDeltas = new TreeMap(comparator);

    // Loop through each of the lab values in the reference spot color
    TreeMap map = refSpot.getLabMap();
    Set keys = map.keySet();
    for (Iterator i = keys.iterator(); i.hasNext(); ) {
      Double key = (Double) i.next();
      // The LAB map is keyed by Double percents, and they are truncated here to whole percents.
      // Fractional keys would collapse onto the same map entry.
      int percent = key.intValue();
      int traceIndex = getTraceIndex(percent);
      LabPoint refLab = (LabPoint) map.get(key);
      // Both trace arrays are indexed by the same 0..255 position. The readings trace comes from
      // getReadingsTrace, and the reference trace comes from getReferenceClb.
      LabPoint spotLab = spotColorTrace[traceIndex].getLab();
      LabPoint readingLab = readings[traceIndex].getLab();

      // Update the delta map by calculating the difference
      // between the reading lab value and the corresponding
      // spot color lab value
      double deltaL = readingLab.getL() - refLab.getL();
      double deltaA = readingLab.getA() - refLab.getA();
      double deltaB = readingLab.getB() - refLab.getB();
      double deltaE1 = deltaE.calculateDeltaE(readingLab, refLab);
      // Each entry holds {dL, da, db, dE}, each rounded to two decimals.
      refDeltas.put(new Integer(percent), new double[] {
        roundDouble(deltaL),
        roundDouble(deltaA),
        roundDouble(deltaB),
        roundDouble(deltaE1)
      });

      // Calculate the delta values for the spot (or override if it exists)
      deltaL = spotLab.getL() - readingLab.getL();
      deltaA = spotLab.getA() - readingLab.getA();
      deltaB = spotLab.getB() - readingLab.getB();
      deltaE1  = deltaE.calculateDeltaE(readingLab, spotLab);

      // Update the iteration override object
      LabPoint adjustedLab = new LabPoint(spotLab);
      // The adjustment starts from the current override value when the override defines this
      // percent, and from the reference trace value otherwise. That way repeated iterations build
      // on each other.
      if ((overrideSpot != null) &&
         (overrideSpot.getLabMap().keySet().contains(key))) {
        adjustedLab = new LabPoint(overrideSpot.getLab(percent));
      }
      adjustedLab.setL(
        roundDouble(adjustedLab.getL() + deltaL));
      adjustedLab.setA(
        roundDouble(adjustedLab.getA() + deltaA));
      adjustedLab.setB(
        roundDouble(adjustedLab.getB() + deltaB));

      // Keep the iterate count when setting the LAB value
      int iterCount = iterSpot.getIterateCount();
      iterSpot.setLab(percent, adjustedLab);
      iterSpot.setIterateCount(iterCount);

      // Add the iteration delta value corresponding to the iteration
      // spot color override object (before replacing)
      iterDeltas.put(new Integer(percent), new double[] {
        roundDouble(deltaL),
        roundDouble(deltaA),
        roundDouble(deltaB),
        roundDouble(deltaE1)
      });
    }

    // Return a combined array of trees
    TreeMap[] trees = new TreeMap[] {refDeltas, iterDeltas};
    return trees;
  }


}
