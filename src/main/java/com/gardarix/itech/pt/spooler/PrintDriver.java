package com.gardarix.itech.pt.spooler;

import com.gardarix.itech.pt.gui.inkstatus.InterfaceInkStatus;
import com.gardarix.itech.pt.gui.printer.PrintController;
import com.gardarix.itech.pt.io.Executable;
import com.gardarix.itech.pt.io.job.MeasurementJob;
import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.logging.Logger;
import com.gardarix.itech.pt.printer.Printer;
import com.gardarix.itech.pt.props.ServerProps;
import com.gardarix.itech.pt.server.QueueJNI;
import com.gardarix.itech.pt.server.ServerJNI;
import com.gardarix.itech.pt.workflow.Entry;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * This class is a specialized Executable that runs an external print driver.
 * One instance exists here for every logical printer.  These instances queue
 * job entries and print them in series.
 *
 * The external print driver is executable with the following command line
 * constructed for each job entry to be printed.
 *
 * <pre>
 * command -e &lt;entryID&gt; [-x]
 * </pre>
 *
 */
public class PrintDriver extends Executable
{
    /**
     * The amount of time the user has to load the media before the prompt is
     * dismissed automatically.
     */
    private static final int MEDIA_CHANGE_TIMEOUT_MILLIS = 300000; /* 5 minutes */
    
    /**
     * The print driver application that is run for each entry.
     */
    private String printerDriver;

    /**
     * The logical printer name; also the prefix of the
     * &lt;printer key&gt;.media property.
     */
    private String printerKey;
    
    /**
     * The type of physical interface to the printer, such as USB.
     */
    private String physicalInterface;
    
    /**
     * The physical interface instance identifier.
     */
    private String interfaceAddress;

    /**
     * The queue of entries to be sent to the print driver.
     */
    private ArrayList printQueue = new ArrayList();

    /**
     * Indicates if the print driver is currently working on a job entry.
     */
    private boolean isPrinting;

    /**
     * The entry currently being printed.
     */
    private PrintDriverEntry currentEntry;
	/**
	 * Holds " -x " or an empty string and is appended after the entry ID on the driver command
	 * line.
	 */
	private String printSafe;
    
    /**
     * The constructor taking the print driver path, logical printer name,
     * physical interface, and physical interface address.
     *
     * @param pPrinterDriver The print driver application to be run.
     * @param pPrinterKey The logical printer name.
     * @param pPhysicalInterface The particular physical printer-specific
     *      interface being used.
     * @param pInterfaceAddress The particular physical printer-specific
     *      interface address being used.
     */
    public PrintDriver(String pPrinterDriver, String pPrinterKey,
        String pPhysicalInterface, String pInterfaceAddress)
    {
        printerDriver = pPrinterDriver;
        printerKey = pPrinterKey;
        physicalInterface = pPhysicalInterface;
        interfaceAddress  = pInterfaceAddress;
    }

    /**
     * Returns the print driver application.
     *
     * @return {@code printerDriver} is returned.
     */
    public String getPrinterDriver()
    {
        return (printerDriver);
    }

    /**
     * Returns the logical printer name.
     *
     * @return {@code printerKey} is returned.
     */
    public String getPrinterKey()
    {
        return (printerKey);
    }

    /**
     * Returns the type of physical interface to the printer.
     *
     * @return {@code physicalInterface} is returned.
     */
    public String getPhysicalInterface()
    {
        return (physicalInterface);
    }
    
    /**
     * Returns the physical interface instance identifier.
     *
     * @return {@code interfaceAddress} is returned.
     */
    public String getInterfaceAddress()
    {
        return (interfaceAddress);
    }

    /**
     * Returns the entry currently being processed by the print driver.
     *
     * @return {@code currentEntry} is returned.
     */
    public PrintDriverEntry getCurrentEntry()
    {
        return (currentEntry);
    }

    /**
     * Returns the size of the queue waiting to be printed.
     *
     * @return The size of {@code printQueue} is returned.
     */
    public int getQueueSize()
    {
        synchronized (printQueue) { return (printQueue.size()); }
    }

    /**
     * Queues a print driver entry within the entry queue of this printer.  If
     * we are not already printing then we will.  Calibration jobs are moved
     * to the top of the print queue.
     *
     * @param pEntry The entry to be queued.
     */
    public void queueEntry(PrintDriverEntry pEntry)
    {
        PrintSpooler.LOGGER.debug("Queueing entry: "
            + pEntry.getEntry().getEntryID());

        // Calibration entries are inserted at index 0, ahead of any waiting entries; the entry
        // being printed is also at index 0 until it finishes.
        if (pEntry.getJob().getJobType(""). equals(
            MeasurementJob.JOB_TYPE_AUTO_CALIBRATION))
        {
            // Calibration jobs go to the top of the queue.
            synchronized (printQueue) { printQueue.add(0, pEntry); }
        }
        else
        {
            synchronized (printQueue) { printQueue.add(pEntry); }
        }

        // isPrinting is read and written without synchronization, so two concurrent calls could
        // both start a thread; the synchronized printAvailableEntries keeps them from printing at
        // the same time.
        if (!isPrinting)
        {
            isPrinting = true;
            Thread printerThread = new Thread()
            {
                public void run()
                {
                    printAvailableEntries();
                    // Cleared only after the queue is empty; an entry queued just before this line
                    // may wait until the next queueEntry call.
                    isPrinting = false;
                }
            };
            printerThread.start();
        }
    }

    /**
     * Prompt the user to determine whether or not they wish to send the job
     * to the printer, given the specified medium is loaded in the printer.
     * 
     * @param pMedia The medium name associated with the entry is to be printed.
     * @return The option chosen by the user, or 0 if none was chosen.
     */
    private int promptForMediaChange(String pMedia)
    {
        JOptionPane pane = new JOptionPane("Load printer " + printerKey
            + " with media " + pMedia, JOptionPane.INFORMATION_MESSAGE, 
            JOptionPane.OK_CANCEL_OPTION);

        final JDialog dialog = pane.createDialog(null, "Load Media");
        ServerJNI.setWindowAlwaysOnTop(dialog);

        // Schedule the dialog to auto-remove after the timeout expires.
        Timer dialogTimer = new Timer(false);
        // The timer thread is not a daemon and is never cancelled, so it stays alive until it
        // fires after five minutes even when the user answers sooner.
        dialogTimer.schedule(new TimerTask()
        {
            public void run()
            {
                dialog.dispose();
            }
        }, MEDIA_CHANGE_TIMEOUT_MILLIS);

        // This is a modal call.
        dialog.show();

        Object value = pane.getValue();
        // A timed-out or closed dialog leaves the value unset, and 0 is returned, which equals
        // OK_OPTION, so the job proceeds.
        if (value != null && !value.equals(JOptionPane.UNINITIALIZED_VALUE))
        {
            return (Integer)value;
        }

        return 0;
    }

    /**
     * Processes the print queue in series.  This method is only called when the
     * print driver is currently idle.
     */
    private synchronized void printAvailableEntries()
    {
        while (getQueueSize() > 0)
        {
            synchronized (printQueue) { currentEntry = (PrintDriverEntry)printQueue.get(0); }
            int entryID = currentEntry.getEntry().getEntryID();

            // Entries that no longer exist or are in state 2 or 3 are skipped.
            Entry entry = QueueJNI.getEntry(entryID);
            // A missing entry is treated as state 2, so it is skipped before the work order ID is
            // read from it.
            int state = (entry == null) ? 2 :
                entry.getEntryState();
            if (state == 2 || state == 3)
            {
                synchronized (printQueue) { printQueue.remove(currentEntry); }
                continue;
            }
            Logger.setWorkOrderID(entry.getUniqueWorkID());

            String jobName = currentEntry.getJob().getJobName();
            PrintSpooler.LOGGER.info("Dequeued job " + jobName);

            String printerType = currentEntry.getJob().getPrintSpecification().
                getPrinterType();
            if (!Printer.getCromaPrintPrinters().contains(printerType))
            {
                // The last loaded medium is stored per logical printer, e.g. printer "P1" uses the
                // key "P1.media".
                String mediaKey = printerKey + ".media";
                String curMedia = currentEntry.getJob().getPrintSpecification().
                    getUserMediaName("");
                String lastMedia = PrintSpooler.PROPERTIES.getProperty(mediaKey, "");

                // We need to prompt the user for a media change object the first time
                // the print driver is used or when the media has changed.
                if (!curMedia.equals(lastMedia))
                {
                    if (promptForMediaChange(curMedia) == JOptionPane.CANCEL_OPTION)
                    {
                        QueueJNI.setEntryMessage(entryID,
                            "Load of media was cancelled by user");
                        QueueJNI.setEntryFinished(entryID, true);
                        synchronized (printQueue) { printQueue.remove(currentEntry); }
                        continue;
                    }

                    // Saved only after the user confirms, so a cancelled prompt asks again for the
                    // next job.
                    PrintSpooler.PROPERTIES.setProperty(mediaKey, curMedia);
                }
            }
			
			try {
				String sMode = "NoCheck";
				if (printerType == null ) 
				{
					sMode = "NoCheck";
				} else if ( printerType.equals("DCC_18UV" ))
				{
					sMode = "4Color";
				} else if ( printerType.equals("DCC_22UV" ))
				{
					sMode = "7Color";
				} else if ( printerType.equals("DCC_22UV_SE" ))
				{
					sMode = "7Color";
				} else if ( printerType.equals("DCC_25UV" ))
				{
					sMode = "7Color";
				}
				// Only the 4Color mode runs an ink check; a bad ink result adds the -x flag.
				if ( sMode.equals("4Color") )
				{
					
					InterfaceInkStatus iis = new InterfaceInkStatus();
					boolean bBadInk;
					bBadInk = iis.isErrorISD(sMode);
					if ( bBadInk )
					{	// bBadInk == true
						printSafe = " -x ";
					} else {
						printSafe = "";
					}
				} else {
					// No ink check for the other modes.
					printSafe = "";
				}
				PrintSpooler.LOGGER.info("PrintDriver: printSafe: \'"+printSafe+"\'");
			} catch( Exception ex ) {
				// A failed ink check prints without the -x flag.
				printSafe = "";
				PrintSpooler.LOGGER.error("EXCEPTION: PrintDriver: InkStatus: "+ex.toString());
			}

            // If printSafe is null initialize
            if(printSafe== null) {
                printSafe = "";
            }
			// And print the job to the local print driver.
            PrintSpooler.LOGGER.debug("Sending entry " + entryID +
                " to print driver");
            QueueJNI.setEntryMessage(entryID, "Sending job to print driver");
  
            // For entry 42 with bad ink this builds "<ExecutePath>/<driver> -e 42 -x " with the
            // flag right after the ID.
            setCommand(FileUtilities.getNormalizedPath(ServerProps.ExecutePath,
                printerDriver) + " " + "-e " + entryID+printSafe);

            PrintController controller = null;
            try
            {
                // Check to see if the job specification contains the name of a
                // controller class.  Jobs of certain types don't need one.  If
                // it contains the name of one then load that class and let it
                // manage the print process.
                String controllerClassName = currentEntry.getJob().
                    getPrintSpecification().getControllerClass("").trim();
                if (controllerClassName.length() > 0)
                {
                    // Load and initialize the class and hand it this object.
                    PrintSpooler.LOGGER.debug("Opening print controller "
                        + controllerClassName + " for entry " + entryID);
                    QueueJNI.setEntryMessage(entryID, "Opening print controller");
                    // The controller runs the print itself using this object and its prepared
                    // command; it must implement PrintController.
                    controller = (PrintController)(Class.forName(
                        controllerClassName).newInstance());
                    controller.run(this);
                }
                else
                {
                    // Otherwise just run the command as we've built it.
                    run();
                }
            }
            catch (Throwable t)
            {
                String message = "Print driver failed: " + t.getMessage();
                PrintSpooler.LOGGER.error(message, t);
                QueueJNI.setEntryMessage(entryID, message);
                // Any failure, including a bad controller class name, marks the entry finished
                // with an error instead of stopping the queue.
                QueueJNI.setEntryFinished(entryID, true);
            }
            finally
            {
                if (controller != null)
                {
                    controller.exit();
                }
            }

            // Removes the current entry itself, even when a calibration job queued during
            // printing now sits ahead of it.
            synchronized (printQueue) { printQueue.remove(currentEntry); }
        }
    }
}
