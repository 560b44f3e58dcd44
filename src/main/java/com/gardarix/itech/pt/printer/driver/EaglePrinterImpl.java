package com.gardarix.itech.pt.printer.driver;

import com.storkgroup.sdi.command.ICommand;
import com.storkgroup.sdi.printer.IRequestHandler;
import com.storkgroup.sdi.property.IProperty;

/************************************************************************************

    Spectrophotometer driver implementation for communicating with stork
    eagle printers.<p>

***********************************************************************************/
public class EaglePrinterImpl extends EaglePrinter {
    private String identifier;
    private IRequestHandler requestHandler;

    /**
     * Kept so that doJobCancel can abort the running command. It is not cleared after the job
     * ends.
     */
    private ICommand printCommand_ = null;

    /************************************************************************************
        Constructor, per PrinterFactory.<p>
    ***********************************************************************************/
    public EaglePrinterImpl(String pIdentifier, IRequestHandler pRequestHandler) {
        super(new EaglePropertiesImpl(pRequestHandler));
        identifier = pIdentifier;
        requestHandler = pRequestHandler;
    }

    /************************************************************************************
        A Eagle print job uses a single step to print measure / correct.<p>
    ***********************************************************************************/
    public void doJobStep() throws Exception {
        IProperty measProperty =
            ((EaglePropertiesImpl)getProperties()).getProperty("SpectroPhotoMeter/MeasureData");
        try {
            //start listening for incoming measurements
            measProperty.addPropertyListener(getMeasurementsListener());

            //create a job either to print and measure or just measure
            if (isMeasureOnly()) {
                // The only difference between the two modes is the command name; both use the same
                // print parameters.
                printCommand_ = requestHandler.createCommand("Measure", "Execute", "",
                    ((EagleJob)getPrintJob()).getPrintParameters());
            } else {
                printCommand_ = requestHandler.createCommand("Print", "Execute", "",
                    ((EagleJob)getPrintJob()).getPrintParameters());
            }

            //add the eagle based job listener and begin waiting for printer
            printCommand_.addCommandListener(getJobListener());
            printCommand_.execute();
            blockUntilPrintingDone();
        } catch(Exception ex) {
            // Rethrown unchanged; the finally block still detaches the listeners.
            throw ex;
        } finally {
            // The listeners are detached so that later measurements or callbacks for this command
            // do not reach the next job.
            measProperty.removePropertyListener(getMeasurementsListener());
            if (printCommand_ != null) {
                printCommand_.removeCommandListener(getJobListener());
            }
        }
    }

   /************************************************************************************
        Either the job has encountered an error, or the user has cancelled the job from
        here or SmartPrint.<p>
    ***********************************************************************************/
    public void doJobCancel() throws Exception {
        // The cancel state is set first, then the printer command is aborted. The aborted callback
        // can then replace the message with a pending printer error.
        super.doJobCancel();
        if (printCommand_ != null) {
            printCommand_.abort();
        }
    }
}
