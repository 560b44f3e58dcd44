package com.gardarix.itech.pt.printer.driver;

import com.gardarix.itech.pt.calib.CalibUtil;
import com.gardarix.itech.pt.certify.Certification;
import com.gardarix.itech.pt.certify.CertificationFactory;
import com.gardarix.itech.pt.color.ColorProfile;
import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.db.DataSetFilter;
import com.gardarix.itech.pt.db.DatabaseClient;
import com.gardarix.itech.pt.device.PrintDevice;
import com.gardarix.itech.pt.io.Clb;
import com.gardarix.itech.pt.io.ClbReader;
import com.gardarix.itech.pt.io.ClbWriter;
import com.gardarix.itech.pt.io.InvalidFileFormatException;
import com.gardarix.itech.pt.io.job.Annotation;
import com.gardarix.itech.pt.io.job.Image;
import com.gardarix.itech.pt.io.job.Job;
import com.gardarix.itech.pt.io.job.MeasurementJob;
import com.gardarix.itech.pt.io.job.Strip;
import com.gardarix.itech.pt.io.reports.Report;
import com.gardarix.itech.pt.io.reports.ReportTemplate;
import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.printer.PrinterProperties;
import com.gardarix.itech.pt.props.ServerProps;
import com.gardarix.itech.pt.rmi.client.JobDispatcherClient;
import com.gardarix.itech.pt.server.QueueJNI;
import com.gardarix.itech.pt.workflow.Entry;
import com.storkgroup.sdi.command.ICommand;
import com.storkgroup.sdi.command.ICommandListener;
import com.storkgroup.sdi.property.IProperty;
import com.storkgroup.sdi.property.IPropertyListener;
import com.storkgroup.sdi.util.ParameterSet;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/************************************************************************************

    Spectrophotometer driver implementation for communicating with stork
    eagle printers.<p>

***********************************************************************************/
public abstract class EaglePrinter extends Printer {
    /**
     * Job image file name that autoCalibrate treats as the auto calibration target; doJobTearDown
     * dispatches new auto calibration jobs with this same name, so both uses must change together.
     */
    private static final String AUTO_CALIBRATE_IMAGE = "984_b2.tif";
    /**
     * Spectro name written with the calibration time into the printer characteristics table after
     * a successful auto calibration.
     */
    private static final String EAGLE_ONLINE_SPECTRO = "Eye-One (online)";

    private ICommandListener jobListener;
    private IPropertyListener measListener;
    /**
     * Created only by startJobAbortTimer and set back to null on stop, so at most one abort poller
     * runs per printer.
     */
    private Timer jobAbortTimer;
    private EagleProperties properties;

    private boolean measureOnly = false;
    /**
     * Polled by blockUntilPrintingDone while other threads change it, namely the abort timer and
     * the printer command callbacks. It is not volatile, so the loop may not see an update made by
     * another thread.
     */
    private boolean active;         //flag to block for active job
    /**
     * Empty string means success; doJobTearDown saves measurements only when this is empty. It
     * stays null until setState is first called, so teardown before setup would throw on length().
     */
    private String cancelMessage;   //error message if job fails

    /**
     * Set during verifyPrint when the lockout interval has elapsed and cleared at the start of
     * each job setup, so only the current job's value can cause a dispatch in teardown.
     */
    private Certification autoCalibrateCert;

    /************************************************************************************
        Constructor, per PrinterFactory.<p>
    ***********************************************************************************/
    public EaglePrinter(EagleProperties pProperties) {
        properties = pProperties;
    }

    /************************************************************************************
        Returns the driver properties for this printer.<p>
    ***********************************************************************************/
    public EagleProperties getProperties() {
        return properties;
    }

    /************************************************************************************
        Returns whether this printer prints and measures prints, or just measures.<p>
    ***********************************************************************************/
    public boolean isMeasureOnly() {
        return measureOnly;
    }

    /***********************************************************************************
        Specifies if this printer prints and measures prints, or just measures.<p>
    ***********************************************************************************/
    public void setMeasureOnly(boolean pMeasureOnly) {
        measureOnly = pMeasureOnly;
    }

    /************************************************************************************
        Starts the second polling timer to check for aborted jobs while we monitor the
        primary printer status thread. If a job is removed from the printManager, we can
        abort the job eventually.<p>
    ***********************************************************************************/
    public void startJobAbortTimer() {
        // Repeated calls do nothing while a timer exists, so setup does not stack pollers.
        if (jobAbortTimer == null) {
            jobAbortTimer = new Timer();
            // Polls every second, starting after one second. A user abort is therefore noticed
            // within about a second, plus up to another second for the blocking loop.
            jobAbortTimer.scheduleAtFixedRate(new TimerTask() {

                // Runs on the Timer thread. An exception here, such as QueueJNI returning null for
                // an unknown entry, cancels the timer silently, and later aborts are then never
                // seen.
                public void run() {
                    //poll to see if job has been aborted by the user
                    if (getPrintJob().getEntry() != null &&
                        QueueJNI.getEntry(getPrintJob().getEntry().getEntryID()).isAbort()) {
                            //stop the job from printing
                            setState(false, "Job aborted by user");
                    }
                }
            }, 1000, 1000);
        }
    }

    /************************************************************************************
        Stops the second polling timer that checks for aborted jobs. This is used to cancel
        the monitoring if a job fails to print on stork.<p>
    ***********************************************************************************/
    public void stopJobAbortTimer() {
        if (jobAbortTimer != null) {
            jobAbortTimer.cancel();
            jobAbortTimer = null;
        }
    }

    /************************************************************************************
        Controls the blocking of an active print thread.<p>
    ***********************************************************************************/
    private void setState(boolean pActive, String pCancelMessage) {
        // When the job becomes active the cancel message is cleared, and any message passed in is
        // ignored. An inactive state with an empty message means finished normally.
        active = pActive;
        cancelMessage = (active ? "" : pCancelMessage);
    }

    /************************************************************************************
        Returns the measurments iterator for this job.<p>
    ***********************************************************************************/
    public Iterator getMeasurementsIterator() {
        // The cast assumes the current print job is an EagleJob.
        return ((EagleJob)getPrintJob()).getMeasurements().iterator();
    }

    /************************************************************************************
        Sets up each spectrophotometer for printing by sending commands to the printer.<p>
    ***********************************************************************************/
    public void doJobSetup() throws Exception {
        // Earlier errors are flushed before the new job is marked active, so they do not leak into
        // it.
        properties.handlePendingErrors();
        autoCalibrateCert = null;

        //cancel any eagle jobs if printing is "suspended" for this output type
        String jobType = getPrintJob().getJob().getJobType("");
        // Calibration jobs are exempt from suspension. Without this a suspended output type could
        // never be recalibrated, and a successful auto calibration is what deletes the suspend
        // file.
        if (!jobType.equals(MeasurementJob.JOB_TYPE_AUTO_CALIBRATION) &&
            !jobType.equals(MeasurementJob.JOB_TYPE_CALIBRATION)) {

            if (EagleDriverProps.getSuspensionEnabled(Boolean.FALSE)) {
                File suspendClbFile = new File(getSuspendClbPath());
                if (suspendClbFile.exists()) {
                    // Thrown before setState and the timer start, so a suspended job leaves no
                    // poller running.
                    throw new RuntimeException("Printing is suspended for this output type");
                }
            }
        }

        //mark the job active and start polling for user aborts
        setState(true, "");
        startJobAbortTimer();

        ((EagleJob)getPrintJob()).setup(this);
    }

    /************************************************************************************
        Either the job has encountered an error, or the user has cancelled the job from
        here or SmartPrint.<p>
    ***********************************************************************************/
    public void doJobCancel() throws Exception {
        // Sets the message first so that a blocked blockUntilPrintingDone exits by throwing "Job
        // cancelled".
        setState(false, "Job cancelled");
        stopJobAbortTimer();

        Entry entry = ((EagleJob)getPrintJob()).getEntry();
        if (entry != null) {
            //mark the queue entry as finished
            QueueJNI.setEntryFinished(entry.getEntryID(), true);
        }
    }

    /************************************************************************************
        The job is complete, so the tear down can begin now.<p>
    ***********************************************************************************/
    public void doJobTearDown() throws Exception {
        // Passing an empty message here would erase a cancel or abort reason, but setState keeps
        // the argument only when it is inactive. Passing the current message keeps that reason
        // for the check below.
        setState(false, cancelMessage);
        stopJobAbortTimer();

        //only save measurements if they were acquired without incident
        if (cancelMessage.length() == 0) {
            //save various sets of measurements per job
            saveMeasurements();

            //dispatch auto calibration job if so certified
            if (autoCalibrateCert != null && !autoCalibrateCert.passes()) {
                setStatusMessage("Dispatching auto calibration");
                LOGGER.info("Dispatching auto calibration: " +
                    autoCalibrateCert.toAnnotationString());

                PrinterProperties printerProps =
                    ((EagleJob)getPrintJob()).getCurrentPrinterProperties();

                //build up the annotation with auto calibration certification
                List annotations = new ArrayList();
                Annotation annotation = new Annotation();
                Strip annotationStrip = new Strip();
                annotation.setKeyword("Auto-Calibration (" +
                    autoCalibrateCert.toAnnotationString() + ")");
                annotations.add(annotation);
                annotationStrip.setAnnotations(annotations);

                //create the new auto calibration job and dispatch it up to the server
                Job autoCalJob = MeasurementJob.getMeasurementJob(
                    MeasurementJob.JOB_TYPE_AUTO_CALIBRATION,
                    AUTO_CALIBRATE_IMAGE, //imageFileName
                    null, //measurementSet
                    printerProps,
                    annotationStrip,
                    true); //suppressPageAnnotation

                // Dispatched through the server, so the calibration prints as a separate later
                // job, not within this one.
                JobDispatcherClient.getServerJobDispatcher().dispatch(autoCalJob, 0);
            }
        }
    }

    /************************************************************************************
        A Eagle print job uses a single step to print measure / correct.<p>
    ***********************************************************************************/
    public int doGetJobSteps() throws Exception {
        return 1; // single step
    }

    /************************************************************************************
        Block until the job is cancelled or done printing.<p>
    ***********************************************************************************/
    public void blockUntilPrintingDone() {
        // Waits in 1 s steps until the timer, a job listener callback or doJobCancel clears
        // active. Interrupts are swallowed, so this wait cannot be interrupted.
        while(active) {
            try {
                Thread.sleep(1000);
            } catch(Exception ex) {}
        }
        // A non-empty message means the job ended by cancel or abort, and it is raised to the
        // caller as the failure reason.
        if (cancelMessage.length() > 0) {
            throw new RuntimeException(cancelMessage);
        }
    }

    /************************************************************************************
        Returns a print / measurement job listener.<p>
    ***********************************************************************************/
    public ICommandListener getJobListener() {
        // Created once and cached, so the same instance can be added to and later removed from
        // each command.
        if (jobListener==null) {
            jobListener = new ICommandListener() {

                public void removed(ICommand command) {}

                public void progressChanged(ICommand command, String st, double progress) {
                    // Progress -1 marks a plain status text with no percentage. Other messages are
                    // routed by their prefix, and unknown prefixes are ignored.
                    if (progress == -1) {
                        LOGGER.info(st);
                        setStatusMessage(st);
                    } else if (st.startsWith("WakeUp")) {
                        setPercentDone("Initializing Printer", (int)progress);
                    } else if (st.startsWith("Execute")) {
                        setPercentDone((int)progress);
                    } else if (st.startsWith("Measuring")) {
                        setPercentDone(st, (int)progress);
                    }
                }

                public void processing(ICommand command) {
                    //job has started
                    setPercentDone(0);
                }

                public void aborted(ICommand command) {
                    // Prefers the printer's pending error over the generic text, so the real cause
                    // reaches blockUntilPrintingDone.
                    String error = getProperties().getPendingError();
                    setState(false, (error == null ? "Job aborted by printer" : error));
                }

                public void finished(ICommand command) {
                    setState(false, "");
                }
            };
        }
        return jobListener;
    }

    /************************************************************************************
        Returns the listener that retrieves measurement data.<p>
    ***********************************************************************************/
    public IPropertyListener getMeasurementsListener() {
        // Cached for the same reason as the job listener, so removePropertyListener in doJobStep
        // finds the same instance.
        if (measListener==null) {
            measListener = new IPropertyListener() {

                public void propertyChanged(IProperty property, Object value) {
                    //UniqueId: 3-digit image index, 2-digit strip index, then the sample id
                    String uniqueID = ((String)((ParameterSet)value).getParameter("UniqueId")).trim();
                    int imageIndex = Integer.parseInt(uniqueID.substring(0, 3));
                    int stripIndex = Integer.parseInt(uniqueID.substring(3, 5));
                    int sampleID = Integer.parseInt(uniqueID.substring(5));

                    //save measurement points for each relevant measurement iterator
                    Iterator iMeasurements = getMeasurementsIterator();
                    // Every measurement matching the image and strip receives the sample, not just
                    // the first one.
                    while (iMeasurements.hasNext()) {
                        EagleMeasurement measurement = (EagleMeasurement)iMeasurements.next();
                        if (measurement.getImageIndex() == imageIndex &&
                            measurement.getStripIndex() == stripIndex) {

                                //save spectral values for the measured sample
                                measurement.saveSpectral(sampleID,
                                    (Double[][])((ParameterSet)value).getParameter("Values"));
                        }
                    }
                }

                public void propertyRemoved(IProperty property) {}
            };
        }
        return measListener;
    }

    /************************************************************************************
        Correlates readings if so specified in this job's print specification, and if
        the correlation file is available.<p>
    ***********************************************************************************/
    private void correlateReadings(String pReadingsClbFile)
        throws InvalidFileFormatException, IOException {

        if (EagleDriverProps.getCorrelationEnabled(Boolean.FALSE)) {
            String correlationFile = getPrintJob().getJob().getPrintSpecification().getCorrelationFileName("");
            if (correlationFile.length() > 0) {
                //prefer printer's instance correlation file location over main path
                String correlationPath =
                    ((EagleJob)getPrintJob()).getJobContext().getPrinterPath(correlationFile);
                // The printer instance copy wins. The shared color data path is tried only as a
                // fallback, and if neither exists the readings are left uncorrelated without any
                // error.
                if (!new File(correlationPath).exists()) {
                    correlationPath = FileUtilities.getNormalizedPath(
                        ServerProps.ColorDataPath, correlationFile);
                }

                if (new File(correlationPath).exists()) {
                    setStatusMessage("Correlating Eye-One readings");
                    LOGGER.debug("Correlating Eye-One readings: " + correlationPath);
                    // Rewrites the readings file on disk in place; saveMeasurements re-reads it
                    // afterwards.
                    CalibUtil.correlateReadings(correlationPath, pReadingsClbFile);
                }
            }
        }
    }

    /************************************************************************************
        Finds the latest calibration time for the color set on this printer,
        based on the db entries, not by looking at the suspension file.<p>
    ***********************************************************************************/
    private long getLastCalibrationTimeMillis()
        throws Exception {

        com.gardarix.itech.pt.io.job.Printer printer =
            ((EagleJob)getPrintJob()).getCurrentPrinter();
        final String colorSet = getPrintJob().getJob().getPrintSpecification().getColorSet("");
        DataSet colorSetInsts = DatabaseClient.getServerInstance().getColorSetInstances(printer.getUserName(""));
        // The filter keeps only the rows of this job's color set instance.
        colorSetInsts.setFilter(new DataSetFilter() {
            public boolean accept(DataSet pDataSet, int pRow) {
                String colorSetInst = (String)pDataSet.getValueAt(pRow, "color_set_inst_key");
                return colorSet.equals(colorSetInst);
            }
        });

        if (colorSetInsts.getRowCount() > 0) {
            // Takes the calibration date of the first matching row. Zero means no calibration was
            // recorded, and verifyPrint treats that as overdue.
            return ((Long)colorSetInsts.getFirst("pchr_clb_date"));
        }
        return 0;
    }

    /************************************************************************************
        Returns the path to the printer instance suspension file.<p>
    ***********************************************************************************/
    private String getSuspendClbPath() {
        EagleJob eagleJob = (EagleJob)getPrintJob();
        String printerInst = eagleJob.getCurrentPrinter().getUserName("");
        String colorSet = eagleJob.getJob().getPrintSpecification().getColorSet("");
        // Each printer instance and color set pair has its own suspend file. Its existence alone
        // is what blocks non-calibration jobs in doJobSetup.
        return FileUtilities.getNormalizedPath(ServerProps.PrinterInstancesPath + '/' +
            printerInst + '/' + colorSet, "suspend.clb");
    }

    /************************************************************************************
        Uses the specified measurement to calibrate the printer.<p>
    ***********************************************************************************/
    private void autoCalibrate(EagleMeasurement pMeasurement, Clb pReadingsClb)
        throws Exception {

        if (!pMeasurement.isImageStrip()) {
            int imageIndex = pMeasurement.getImageIndex();
            Image image = (Image)getPrintJob().getJob().getImages().get(imageIndex);
            String imageFile = image.getFileName("");
            // Control strips named "CS_" only store a reference override. They are not used to
            // calibrate.
            if (imageFile.startsWith("CS_")) {
                EagleJob job = (EagleJob)getPrintJob();

                //get local path to print spec default reference files
                String pchrFile =
                    job.getJob().getPrintSpecification().getPchrReferenceFileName("");
                String pchrPath = job.getJobContext().getPrinterPath(pchrFile);

                //if key is specified then create override reference file
                Clb readingsClb = pReadingsClb;
                String refOverrideKey = readingsClb.getHeaderTag("REFERENCE_OVERRIDE_KEY", "");
                if (!refOverrideKey.equals("")) {
                    // For example pchrPath "ref.clb" with key "K1" gives "ref.clb_K1.clb".
                    String refOverridePath = pchrPath + '_' + refOverrideKey + ".clb";
                    ClbWriter.writeClb(readingsClb, refOverridePath);
                }

            } else if (imageFile.equals(AUTO_CALIBRATE_IMAGE)) {
                //build a certification for calibration acceptance
                Clb referencesClb = pMeasurement.getReferencesClb();
                Clb readingsClb = pReadingsClb;
                Certification deferCalibrateCert =
                    CertificationFactory.getCertification("Eagle Defer-Calibration");

                // A failure here saves the certification and then aborts, so the profile and the
                // database stay unchanged.
                if (!deferCalibrateCert.passes(referencesClb, readingsClb)) {
                    LOGGER.info("Deferring calibration readings: " +
                        deferCalibrateCert.toAnnotationString());
                    saveEagleCertification(deferCalibrateCert);
                    throw new RuntimeException("Deferring calibration readings");
                }

                setStatusMessage("Calibrating output type");

                // The number of calibration points is the number of samples measured.
                int numPoints = readingsClb.getSampleIDs().length;

                //get the color profile to store the calibration result
                ColorProfile profile = ((EagleJob)getPrintJob()).getCurrentPrinterProfile();
                try {
                    CalibUtil.calibrate( //calibrate the color profile
                        readingsClb.getFileName(), //correlatedClbFile
                        profile, //colorProfile
                        true, //shouldWriteToDatabase
                        numPoints); //numPoints

                    //set clb_date and clb_id in printer_chars for the current color set
                    DatabaseClient.getServerInstance().calibratePrinterChr(
                        profile.getName(), //profileName
                        profile.getPrinterInstance(), //printerInst
                        profile.getColorSetInstance(), //colorSetInst
                        EAGLE_ONLINE_SPECTRO, //spectroName
                        System.currentTimeMillis()); //changeTime

                    //write the calibration certification to the report output file
                    saveEagleCertification(deferCalibrateCert);

                } catch(Exception e) {
                    // The original cause is dropped. The suspend file below is removed only when
                    // calibration succeeded.
                    throw new RuntimeException("Calibration failed");
                }

                //delete "suspension" file if exists because we calibrated
                File suspendClbFile = new File(getSuspendClbPath());
                if (suspendClbFile.exists()) {
                    suspendClbFile.delete();
                }
            }
        }
    }

    /************************************************************************************
        Performs appropriate certifications / actions when processing
        measurements in "layout" mode jobs.<p>
    ***********************************************************************************/
    private void verifyPrint(EagleMeasurement pMeasurement, Clb pReadingsClb)
        throws Exception {

        // Image strips go to autoVerifyStrip. Control strips go through the suspension or auto
        // calibration checks.
        if (pMeasurement.isImageStrip()) { //image strip

            //run appropriate autoverifications for this image strip
            autoVerifyStrip(pMeasurement, pReadingsClb);

        } else { //control strip

            //check to see if we should auto verify this control strip
            Image image = (Image)getPrintJob().getJob().getImages().get(pMeasurement.getImageIndex());
            if (image.getFileName().startsWith("CS_")) { //calibrated control strip

                Clb readingsClb = pReadingsClb;
                Clb referencesClb = pMeasurement.getReferencesClb();
                setStatusMessage("Verifying control strip measurements");

                //use proper auto calibration method depending on system properties
                if (EagleDriverProps.getSuspensionEnabled(Boolean.FALSE)) {
                    //prevent jobs from printing if the suspension certification fails
                    Certification suspendCert =
                        CertificationFactory.getCertification("Eagle Suspension");
                    if (!suspendCert.passes(referencesClb, readingsClb)) {
                        LOGGER.info("Suspending printing: " + suspendCert.toAnnotationString());
                        setStatusMessage("Suspending printing for this output type");
                        // Writing this file is what suspends future non-calibration jobs for this
                        // output type, until an auto calibration deletes it.
                        ClbWriter.writeClb(readingsClb, getSuspendClbPath());
                        saveEagleCertification(suspendCert);
                    }
                } else if (EagleDriverProps.getAutoCalibrationEnabled(Boolean.FALSE)) {
                    //query printer CHR database table to check last calibration time
                    long clbIntervalMillis =
                        (EagleDriverProps.getAutoCalibrationLockoutHours(new Integer(0))) * 60 * 60 * 1000;
                    long lastClbMillis = getLastCalibrationTimeMillis();
                    long currentTime = new Date().getTime();

                    // Evaluated when there is no recorded calibration or when the lockout has
                    // passed. Otherwise autoCalibrateCert keeps any value set earlier in this job.
                    if (lastClbMillis == 0 || clbIntervalMillis < (currentTime - lastClbMillis)) {
                        autoCalibrateCert =
                            CertificationFactory.getCertification("Eagle Auto-Calibration");

                        //result is checked at tear down to decide on dispatching a calibration job
                        autoCalibrateCert.passes(referencesClb, readingsClb);
                        LOGGER.debug("Verify AutoCalibrate: " +
                            autoCalibrateCert.toAnnotationString());

                        //write the calibration certification to the report output file
                        saveEagleCertification(autoCalibrateCert);
                    }
                }
            }
        }
    }

    /************************************************************************************
        Performs appropriate certifications / actions when processing
        measurements in "layout" mode jobs for a particular image strip.<p>
    ***********************************************************************************/
    private void autoVerifyStrip(EagleMeasurement pMeasurement, Clb pReadingsClb)
        throws Exception {

        Image image = (Image)getPrintJob().getJob().getImages().get(pMeasurement.getImageIndex());
        Strip strip = (Strip)image.getStrips().get(pMeasurement.getStripIndex());

        String stripFileName = strip.getFileName("");
        // Annotations and strips without a file are not image content, so there is nothing to
        // certify.
        if (strip.getIsAnnotation(Boolean.FALSE) || stripFileName.equals("")) {
            return; //skip auto verification for anything other than an image
        }

        //get all available auto verifications from system props and try them all
        Iterator iAutoVerifications = EagleDriverProps.getAutoVerifications().iterator();
        while(iAutoVerifications.hasNext()) {
            AutoVerification autoVerification = (AutoVerification)iAutoVerifications.next();
            String pStripFile = autoVerification.getStripFile("");
            // Every configured verification whose strip file matches is run, so duplicate entries
            // produce several reports.
            if (stripFileName.equals(pStripFile)) {
                if (autoVerification.getEnabled(Boolean.FALSE)) {
                    String certName = autoVerification.getCertification("");
                    Certification cert = CertificationFactory.getCertification(certName);
                    if (cert != null) {
                        setStatusMessage("Verifying image strip measurements");

                        //run a comparison of the current measurement clb's against accepted batch
                        boolean passes = cert.passes(pMeasurement.getReferencesClb(), pReadingsClb);

                        //build status message to show in SmartPrint and also add to log
                        String msg = cert.getName() +
                            (passes ? " passed" : " failed") +
                            " for image " + image.getFileName("") +
                            " with match " + image.getMatchUserName("");

                        setStatusMessage(msg);
                        LOGGER.info(msg);

                        //generate a report for this certification result
                        Map reportData = new HashMap(10);
                        reportData.put("job", getPrintJob().getJob());
                        reportData.put("image", image);
                        reportData.put("certification", cert);

                        String reportName = autoVerification.getReport("");
                        Report report =
                            ReportTemplate.getReport("CertificationReport", reportName, reportData);

                        if (report == null) {
                            LOGGER.error("Failed to generate the auto verification report");
                        } else {
                            //print the report on the specified device for auto verifications
                            String printerName = autoVerification.getPrinter("");

                            PrintDevice printer = PrintDevice.getPrintDevice(printerName);

                            if (printer == null) {
                                LOGGER.error("Failed to locate the print device " + printerName +
                                    " for auto verification report");
                            } else {
                                printer.print(report);
                            }
                        }
                    } else {
                        LOGGER.error("Invalid auto verification method: " + certName);
                    }

                } else {
                    LOGGER.info("Auto verification is disabled for strip " + stripFileName);
                }
            }
        }
    }

    /************************************************************************************
        Writes each set of measurements to file and runs the calibration /
        verification routines on it.<p>
    ***********************************************************************************/
    private void saveMeasurements()
        throws Exception {

        EagleMeasurement measurement;
        Iterator iMeasurements = getMeasurementsIterator();

        //run various calibration / verification routines on each set of measurements
        while(iMeasurements.hasNext()) {
            measurement = (EagleMeasurement)iMeasurements.next();

            setStatusMessage("Writing measurements to file");

            Clb readingsClb = measurement.getReadingsClb();
            // The same path is written, correlated in place, and read back, so it must name a
            // writable file.
            String readingsClbFile = readingsClb.getFileName();

            //update CLB file with current environment sensor data
            if (properties.environmentSensorsAvailable()) {
                // The environment readings are stamped at save time, not at the time of printing.
                readingsClb.setHeaderTag("PRINT_PERCENT_RH",
                    String.valueOf(getProperties().getHumidity()));
                readingsClb.setHeaderTag("PRINT_DEGREES_C",
                    String.valueOf(getProperties().getTemperature()));
            }

            //save readings onto disk as CLB file
            ClbWriter.writeClb(readingsClb, readingsClbFile);

            //resample CLB readings with print published correlation data
            correlateReadings(readingsClbFile);

            //read in correlated measurements from disk for certifications
            readingsClb = ClbReader.readClb(new FileReader(readingsClbFile));
            readingsClb.setFileName(readingsClbFile);
            String jobType = getPrintJob().getJob().getJobType("");
            if (jobType.equals(MeasurementJob.JOB_TYPE_AUTO_CALIBRATION)) {
                //use as new calibration data
                autoCalibrate(measurement, readingsClb);
            } else if (jobType.equals("layout") || jobType.equals("tiling")) {
                //run AutoVerification/AutoCalibration certifications
                verifyPrint(measurement, readingsClb);
            }
        }
    }

    /************************************************************************************
        Writes the eagle certification entry into this job's report file.<p>
    ***********************************************************************************/
    private void saveEagleCertification(Certification pCertification) {
        // A failure is only logged, so a report problem never fails the job or hides the throw
        // that follows in autoCalibrate.
        try {
            EagleCertification.addEagleCertification(getPrintJob().getJob(), pCertification);
        } catch(Exception e) {
            LOGGER.error("Failed to add certification entry for " + getPrintJob().getJob().getJobName(""), e);
        }
    }
}
