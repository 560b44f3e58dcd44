/*
 * Polls one named print queue on a daemon timer and hands each entry's job to a PrintDriver that
 * is cached per printer, then tracks printed copies as those drivers report back. Each timer run
 * drains the queue: it reads the job file, finds or creates the matching driver, and queues one
 * driver entry per remaining copy of each enabled page, or requeues the work order if that driver
 * is still busy. As listener of every driver, the spooler stamps the start time when a copy starts
 * and, when it finishes, bumps the page's printed count, rewrites the job file and marks the queue
 * entry finished once no enabled page still needs copies. For 4Color printers, each finished copy
 * also runs an external check program, compares its ink counts with the stored controller counts,
 * and subtracts the difference from the ink status device's volumes.
 */
package com.gardarix.itech.pt.spooler;

import com.gardarix.itech.pt.device.DeviceInfo;
import com.gardarix.itech.pt.device.DeviceNotFoundException;
import com.gardarix.itech.pt.device.InkController;
import com.gardarix.itech.pt.device.InkStatus;
import com.gardarix.itech.pt.device.InkStatusDevice;
import com.gardarix.itech.pt.gui.inkstatus.InterfaceInkStatus;
import com.gardarix.itech.pt.gui.printer.FloraPrintController;
import com.gardarix.itech.pt.io.Executable;
import com.gardarix.itech.pt.io.ExecutableAdapter;
import com.gardarix.itech.pt.io.ExecutableListener;
import com.gardarix.itech.pt.io.job.Job;
import com.gardarix.itech.pt.io.job.PageInfo;
import com.gardarix.itech.pt.io.job.Printer;
import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.logging.Logger;
import com.gardarix.itech.pt.props.ServerProps;
import com.gardarix.itech.pt.server.QueueJNI;
import com.gardarix.itech.pt.server.ServerManagerClient;
import com.gardarix.itech.pt.util.PropertyManager;
import com.gardarix.itech.pt.workflow.Entry;
import com.jgoodies.plaf.plastic.PlasticLookAndFeel;

import java.awt.HeadlessException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.UIManager;

/**
 * Polls the print queue and hands its entries to the print drivers.
 *
 */
public class PrintSpooler extends TimerTask implements ExecutableListener {
	public static final PropertyManager PROPERTIES = new PropertyManager("PrintSpooler.props");

	/**
	 * Shared with the anonymous ink-check listener, which logs through PrintSpooler.LOGGER.
	 */
	protected static final Logger LOGGER = new Logger("PrintSpooler");

	/** The queue ID */
	private static int queueID = 0;
	/**
	 * Static cache of drivers, one for each distinct combination of driver file name, printer key,
	 * physical interface and interface address. getPrintDriver only appends to it, so a driver
	 * outlives the timer run that created it.
	 */
	private static List drivers = new ArrayList();

	/**
	 * Constructor.
	 */
	private PrintSpooler() {
	}

	// Overridden from the job's printer type when a print finishes
	private String sMode = "4Color";
	/**
	 * sMode decides whether executableFinished runs the ink check, and the ink-check listener
	 * later passes it to isErrorISD.
	 */
	private String sPType = "DCC_18UV";

	private boolean bInkError = false;
	/**
	 * Upper bound on a channel's ink delta when the stored controller counts are used, e.g. stored
	 * 900 and pump 1300 gives min(400, 200) = 200.
	 */
	private int iMaxInk = 200;
	/**
	 * {@inheritDoc}
	 */
	public void executableStarting(Executable pExecutable) {
		// getPrintDriver is the only place this spooler registers itself as a listener, so the
		// executable is always a PrintDriver.
		PrintDriver driver = (PrintDriver) pExecutable;
		Job job = driver.getCurrentEntry().getJob();
		List pageInfos = job.getPageInfos();
		PageInfo pageInfo = null;

		// Same first-enabled-page search as executableFinished, so both callbacks stamp the same
		// page. If no page is enabled, pageInfo is left at the last page, and an empty list leaves
		// it null.
		for (int i = 0; i < pageInfos.size(); i++) {
			pageInfo = (PageInfo) pageInfos.get(i);

			if (pageInfo.getPrintEnabled(Boolean.FALSE)) {
				break;
			}
		}

		// Save the time of when the printing starts
		pageInfo.setPrintStartDate((int) (System.currentTimeMillis() / 1000));

		// The job file is rewritten so the start time is persisted, and a write failure is only
		// logged.
		job.setPageInfos(pageInfos);

		try {
			Job.writeFile(job, job.getPathName());
		}
		catch (IOException e) {
			LOGGER.error("Failed to update printed copies count", e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void executableFinished(Executable pExecutable) {
		PrintDriver driver = (PrintDriver) pExecutable;
		Entry entry = driver.getCurrentEntry().getEntry();
		Job job = driver.getCurrentEntry().getJob();
		List pageInfos = job.getPageInfos();
		PageInfo pageInfo = null;

		// run queues one copy per remaining copy of each enabled page, and a page is disabled once
		// its count is reached, so the first enabled page is the one whose copy just finished. For
		// example, page A wants 2 copies and page B wants 1: the first two finishes count A and
		// disable it, and the third counts B.
		for (int i = 0; i < pageInfos.size(); i++) {
			pageInfo = (PageInfo) pageInfos.get(i);

			if (pageInfo.getPrintEnabled(Boolean.FALSE)) {
				break;
			}
		}

		// A page with no printed-copies value counts as 0.
		int printedCopies = ((Integer) pageInfo.getPrintedCopies(new Integer(0))).intValue();

		printedCopies++;

		pageInfo.setPrintedCopies(printedCopies);
		// Printed date is whole seconds since the epoch, truncated to int.
		pageInfo.setPrintedDate((int) (System.currentTimeMillis() / 1000));

		// Re-check installed inks to see what the remaining are and/or if they've errored
		// Get printer type - if it has changed, reset it

		sPType = job.getPrintSpecification().getPrinterType();
		// DCC_18UV maps to 4Color and the three other known types map to 7Color. A null or unknown
		// type maps to NoCheck.
		if(sPType == null)
			sMode = "NoCheck";
		else if(sPType.equals("DCC_18UV"))
			sMode = "4Color";
		else if(sPType.equals("DCC_22UV"))
			sMode = "7Color";
		else if(sPType.equals("DCC_22UV_SE"))
			sMode = "7Color";
		else if(sPType.equals("DCC_25UV"))
			sMode = "7Color";
		else
			sMode = "NoCheck";

		// Only 4Color runs the ink check, and only when InterfaceInkStatus reports the network as
		// OK. Any exception is swallowed so the copy bookkeeping below still runs. checkInkAfter
		// waits on the check program's thread, so this callback waits until the program ends.
		if(sMode.equals("4Color")) {
			InterfaceInkStatus iis = new InterfaceInkStatus();
			try {
				if(iis.isNetOk()) {
					this.checkInkAfter(entry.getEntryID());
				}
			}
			catch(Exception e) {}
		}

		int copies = pageInfo.getCopies();

		// Disable the page once all its copies are printed
		if (printedCopies >= copies) {
			// A disabled page drops out of both the first-enabled search and isJobComplete, so the
			// next finish moves on to the following page.
			pageInfo.setPrintEnabled(false);
		}

		job.setPageInfos(pageInfos);

		try {
			// The page counts are written before the completion check, so the file on disk is
			// current even if the directory is deleted next.
			Job.writeFile(job, job.getPathName());
		}
		catch (IOException e) {
			LOGGER.error("Failed to update printed copies count", e);
		}

		if (isJobComplete(job)) {
			LOGGER.debug("Job has completed...Clean up...");

			// The job directory is removed only when the job asks for it, defaulting to false. A
			// failed delete is logged and the entry is still marked finished.
			if (job.getDeleteWhenDone(Boolean.FALSE)) {
				if (!FileUtilities.deleteDirectory(job.getDirectory())) {
					LOGGER.error("Failed to delete job: " + job.getJobName("Unknown Name"));
				}
			}

			// Passes false here, while executableFailed and the entry-processing failure in run
			// pass true.
			QueueJNI.setEntryFinished(entry.getEntryID(), false);

			LOGGER.info("Entry finished: " + entry.getEntryID());
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void executableFailed(Executable pExecutable) {
		// On a driver failure the entry is finished at once with the true flag, without updating
		// page counts or rewriting the job file.
		Entry entry = ((PrintDriver) pExecutable).getCurrentEntry().getEntry();

		QueueJNI.setEntryFinished(entry.getEntryID(), true);

		LOGGER.error("Print driver execution failed: " + entry.getEntryID());
	}

	/**
	 * {@inheritDoc}
	 */
	public void executableStdOutput(String output) {
		// Driver stdout and stderr only reach the debug log.
		LOGGER.debug(output);
	}

	/**
	 * {@inheritDoc}
	 */
	public void executableStdError(String error) {
		LOGGER.debug(error);
	}

	/**
	 * If a driver already exists for the printer, it is returned. If it
	 * doesn't yet exist, it is created.
	 */
	private PrintDriver getPrintDriver(String pPrinterDriver, String pPrinterKey, String pPhysicalInterface, String pInterfaceAddress) {
		// Linear search: a driver matches only when all four strings are equal, compared with
		// equals on the cached driver's values.
		Iterator i = drivers.iterator();

		while (i.hasNext()) {
			PrintDriver driver = (PrintDriver) i.next();

			if (driver.getPrinterDriver().equals(pPrinterDriver) &&
			driver.getPrinterKey().equals(pPrinterKey) &&
			driver.getPhysicalInterface().equals(pPhysicalInterface) &&
			driver.getInterfaceAddress().equals(pInterfaceAddress)) {
				return driver;
			}
		}

		PrintDriver driver = new PrintDriver(
			pPrinterDriver, pPrinterKey, pPhysicalInterface, pInterfaceAddress);

		// The listener is added before the driver is cached, so every copy it prints reaches
		// executableStarting and executableFinished.
		driver.addListener(this);
		drivers.add(driver);

		return driver;
	}

	/**
	 * In order for a job to be finished, all the printed enabled pages
	 * must have their copies finished printing.
	 */
	private boolean isJobComplete(Job job) {
		// A page is pending only while it is enabled and printed < copies. Disabled pages never
		// block completion, and a job with no pages counts as complete.
		int copies;
		int printedCopies;
		PageInfo pageInfo = null;

		for (int i = 0; i < job.getPageInfos().size(); i++) {
			pageInfo = (PageInfo) job.getPageInfos().get(i);

			copies = pageInfo.getCopies();
			printedCopies = ((Integer) pageInfo.getPrintedCopies(new Integer(0))).intValue();

			if ((copies > printedCopies) && (pageInfo.getPrintEnabled())) {
				return false;
			}
		}

		return true;
	}

	/**
	 * @param pageInfo
	 * @return the number of copies to print for the specified page info.
	 */
	private int getCopiesToPrint(PageInfo pageInfo) {
		// Never negative: copies 3 with printed 1 gives 2, and copies 2 with printed 5 gives 0.
		int requestedCopies = pageInfo.getCopies();
		int printedCopies = ((Integer) pageInfo.getPrintedCopies(new Integer(0))).intValue();

		if (requestedCopies <= printedCopies) {
			return 0;
		}

		return requestedCopies - printedCopies;
	}

	/**
	 * {@inheritDoc}
	 */
	public void run() {
		Entry entry = null;
		// Holds entries whose driver is busy. They are requeued by work order ID only after the
		// queue has been drained.
		ArrayList putBackQueue = new ArrayList();

		// Drains every available entry in one timer run until getNextEntry returns null.
		while ((entry = QueueJNI.getNextEntry(queueID, true)) != null) {
			try {
				Job job = Job.readFile(entry.getFileInName());
				PrintDriverEntry printDriverEntry = new PrintDriverEntry(entry, job);
				String printerDriver = job.getPrintSpecification().getDriverFileName();
				// Only the job's first printer picks the driver. An empty printer list throws and
				// is handled by the catch below.
				Printer printer = (Printer) job.getPrinters().get(0);
				String printerKey = printer.getUserName();
				String intfAddr = printer.getInterfaceAddress();
				String physAddr = printer.getPhysicalInterface();
				PrintDriver driver = getPrintDriver(printerDriver, printerKey, physAddr, intfAddr);

				// A driver takes a new job only when idle, and then gets all of that job's
				// remaining copies at once, as the same PrintDriverEntry queued once per copy.
				// Pages that are disabled or already fully printed add nothing.
				if (driver.getQueueSize() == 0) {
					for (int i = 0; i < job.getPageInfos().size(); i++) {
						PageInfo pageInfo = (PageInfo) job.getPageInfos().get(i);

						if (pageInfo.getPrintEnabled(Boolean.FALSE)) {
							int copies = getCopiesToPrint(pageInfo);

							for (int j = 0; j < copies; j++) {
								driver.queueEntry(printDriverEntry);
							}
						}
					}
				}
				else {
					putBackQueue.add(entry);
				}
			}
			catch (Exception e) {
				// Any failure while reading the job or choosing a driver sets this message and
				// finishes the entry with the true flag. The loop then continues with the next
				// entry.
				String message = "Entry processing failed";

				QueueJNI.setEntryMessage(entry.getEntryID(), message);
				QueueJNI.setEntryFinished(entry.getEntryID(), true);

				LOGGER.error(message + ": " + entry.getEntryID(), e);
			}
		}

		while (putBackQueue.size() > 0) {
			// Taking from index 0 requeues the deferred entries in the order they were read.
			entry = (Entry) putBackQueue.remove(0);

			QueueJNI.requeueWorkOrder(entry.getWorkOrderID());
		}
	}

	/**
	 * Main.
	 * @param args -q queuename
	 * @param args -i interval
	 */
	public static void main(String[] args) {
		Logger.setAppName("PrintSpooler");

		try {
			UIManager.setLookAndFeel(new PlasticLookAndFeel());
		}
		catch (Exception e) {
			LOGGER.error("Failed to set look and feel", e);
		}

		// Defaults used when -q or -i is absent. An -i value that does not parse is logged, and
		// the default of 2 is kept.
		int queuePollSeconds = 2;
		String queueName = "print";

		// Flags are matched case-insensitively and consume the following argument as their value.
		// Any other argument is logged and ignored.
		for (int i = 0; i < args.length; i++) {
			if (args[i].equalsIgnoreCase("-q")) {
				queueName = args[++i];
			} else if (args[i].equalsIgnoreCase("-i")) {
				try {
					queuePollSeconds = Integer.parseInt(args[++i]);
				} catch (NumberFormatException nfe) {
					LOGGER.error("Invalid interval: " + args[i]);
				}
			} else {
				LOGGER.info("Unsupported argument: " + args[i]);
			}
		}

		// A daemon timer does not keep the JVM alive by itself. The shutdown thread, created from
		// the non-daemon main thread, is what keeps the process running.
		final Timer timer = new Timer(true);

		try {
			// queueID must be set before the spooler is scheduled, because run reads it on the
			// timer thread.
			queueID = QueueJNI.getQueueID(queueName);

			ServerManagerClient.getServerManagerClient("localhost");

			// Blocks until the queue signals termination, then cancels the timer and exits with
			// status 0.
			Thread shutdownThread = new Thread("BlockUntilTerminate") {
				public void run() {
					QueueJNI.blockUntilTerminate();

					try {
						LOGGER.info("Shutting down print spooler");

						timer.cancel();
						System.exit(0);
					}
					catch (Exception e) {
						LOGGER.error("Failed to dispatch shutdown event: " + e.getMessage(), e);
					}
				}
			};

			shutdownThread.start();
		}
		catch (Exception e) {
			LOGGER.error("Failed to connect to the server", e);
			// Failing to resolve the queue or reach the server also exits with status 0, before
			// any polling is scheduled.
			System.exit(0);
		}

		PrintSpooler spooler = new PrintSpooler();

		// The first run starts immediately and later runs follow every queuePollSeconds seconds.
		// All runs execute on the single timer thread, so they never overlap.
		timer.scheduleAtFixedRate(spooler, 0, queuePollSeconds * 1000);
	}

	private void checkInkAfter(int entryID) {
		// Runs the flora_sp program from the server's execute path with -k -e and the queue entry
		// ID.
		String chkCmd = FileUtilities.getNormalizedPath(ServerProps.ExecutePath, "flora_sp") + " -k -e " + entryID;

		LOGGER.info("checkInkAfter begin: chkCmd: " + chkCmd);

		Executable chkApp = new Executable(chkCmd);
		// The Executable runs on its own thread, which is started and joined below.
		final Thread tAppRun = new Thread(chkApp);
		LOGGER.debug("checkInkAfter: addListener executed!");

		// The listener state is per check: channel strings start at "-1", counts and deltas at 0,
		// so a channel the program never reports keeps count 0.
		chkApp.addListener(new ExecutableAdapter() {
			// Initialize ink channel string values
			String sBK = "-1";
			String sWH = "-1";
			String sCY = "-1";
			String sMG = "-1";
			String sYL = "-1";
			String sLC = "-1";
			String sLM = "-1";

			int iBK = 0;
			int iWH = 0;
			int iCY = 0;
			int iMG = 0;
			int iYL = 0;
			int iLC = 0;
			int iLM = 0;

			int iDeltaBK = 0;
			int iDeltaWH = 0;
			int iDeltaCY = 0;
			int iDeltaMG = 0;
			int iDeltaYL = 0;
			int iDeltaLC = 0;
			int iDeltaLM = 0;

			// Set after any stdout line, even one without ink values, so updateInk runs if the
			// program printed anything at all.
			boolean bGotOutput = false;

			// Each stdout line only parses ink counts. The read-and-update cycle against the ink
			// status device runs once, when the check program has finished.
			public void executableStdOutput(String output) {
				// get ink data from connected printer (flora_sp)
				PrintSpooler.LOGGER.info("checkInkAfter: Begin driver ink read for current job, Raw Output: '" + output + "'");
				// output may not contain ink values
				if (output.indexOf("name=K") >= 0) {
					// Each marker is tested independently, so one line may carry several channels.
					// A value that is not an integer throws NumberFormatException from new
					// Integer.
					sBK = parseInkInfo(output, "K");
					iBK = new Integer(sBK).intValue();
					PrintSpooler.LOGGER.debug("checkInkAfter: Black: " + sBK);
				}
				if (output.indexOf("name=W") >= 0) {
					sWH = parseInkInfo(output, "W");
					iWH = new Integer(sWH).intValue();
					PrintSpooler.LOGGER.debug("checkInkAfter: White: " + sWH);
				}
				if (output.indexOf("name=C") >= 0) {
					sCY = parseInkInfo(output, "C");
					iCY = new Integer(sCY).intValue();
					PrintSpooler.LOGGER.debug("checkInkAfter: Cyan: " + sCY);
				}
				if (output.indexOf("name=M") >= 0) {
					sMG = parseInkInfo(output, "M");
					iMG = new Integer(sMG).intValue();
					PrintSpooler.LOGGER.debug("checkInkAfter: Magenta: " + sMG);
				}
				if (output.indexOf("name=Y") >= 0) {
					sYL = parseInkInfo(output, "Y");
					iYL = new Integer(sYL).intValue();
					PrintSpooler.LOGGER.debug("checkInkAfter: Yellow: " + sYL);
				}
				if (output.indexOf("name=Lc") >= 0) {
					sLC = parseInkInfo(output, "Lc");
					iLC = new Integer(sLC).intValue();
					PrintSpooler.LOGGER.debug("checkInkAfter: Lt Cyan: " + sLC);
				}
				if (output.indexOf("name=Lm") >= 0) {
					sLM = parseInkInfo(output, "Lm");
					iLM = new Integer(sLM).intValue();
					PrintSpooler.LOGGER.debug("checkInkAfter: Lt Mag: " + sLM);
				}

				bGotOutput = true;
			}

			// Works in two phases on one InkStatusDevice: compute per-channel deltas against the
			// stored controller counts and store the new pump counts, then subtract those deltas
			// from the device's ink volumes.
			private void updateInk() {
				// Read and update the ink controller through the InkStatusDevice
				PrintSpooler.LOGGER.debug("checkInkAfter: Finished driver ink read for current job id");
				DeviceInfo di = new DeviceInfo("InkStatusDevice", "ISD", "USB0");
				InkStatusDevice isd = null;
				try {
					isd = new InkStatusDevice(di);
					try {
						PrintSpooler.LOGGER.debug("checkInkAfter: New InkController BEFORE Started...");
						InkController ic = new InkController();
						PrintSpooler.LOGGER.debug("checkInkAfter: New InkController AFTER Started...");

						try {
							PrintSpooler.LOGGER.debug("checkInkAfter: getController BEFORE Started...");
							// For each channel the delta is pump count minus stored count. It
							// applies only when the stored count is positive and not above the
							// pump count, and is capped at iMaxInk: stored 900 with pump 1000
							// gives 100, and stored 0 gives 0.
							ic = isd.getController();
							PrintSpooler.LOGGER.debug("checkInkAfter: getController AFTER Started...");
							// Compare printer data to ISD data

							PrintSpooler.LOGGER.info("checkInkAfter: BLACK: file: " + ic.fwCountBlack() + ", pump str: " + sBK + ", pump int: " + iBK);

							//RFA:  need to catch -1 coming back

							if(ic.fwCountBlack() > 0 && ic.fwCountBlack() <= iBK)
								iDeltaBK = Math.min(iBK - ic.fwCountBlack(), iMaxInk);
							else
								iDeltaBK = 0;

							PrintSpooler.LOGGER.info("checkInkAfter: BLACK delta: " + iDeltaBK);
							PrintSpooler.LOGGER.debug("checkInkAfter: WHITE: file: " + ic.fwCountWhite() + ", pump str: " + sWH + ", pump int: " + iWH);

							if(ic.fwCountWhite() > 0 && ic.fwCountWhite() <= iWH)
								iDeltaWH = Math.min(iWH - ic.fwCountWhite(), iMaxInk);
							else
								iDeltaWH = 0;

							PrintSpooler.LOGGER.debug("checkInkAfter: WHITE delta: " + iDeltaWH);

							PrintSpooler.LOGGER.info("checkInkAfter: CYAN: file: " + ic.fwCountCyan() + ", pump str: " + sCY + ", pump int: " + iCY);
							if(ic.fwCountCyan() > 0 && ic.fwCountCyan() <= iCY)
								iDeltaCY = Math.min(iCY - ic.fwCountCyan(), iMaxInk);
							else
								iDeltaCY = 0;

							PrintSpooler.LOGGER.info("checkInkAfter: CYAN delta: " + iDeltaCY);
							PrintSpooler.LOGGER.info("checkInkAfter: MAGENTA: file: " + ic.fwCountMagenta() + ", pump str: " + sMG + ", pump int: " + iMG);

							if(ic.fwCountMagenta() > 0 && ic.fwCountMagenta() <= iMG)
								iDeltaMG = Math.min(iMG - ic.fwCountMagenta(), iMaxInk);
							else
								iDeltaMG = 0;
							PrintSpooler.LOGGER.info("checkInkAfter: MAGENTA delta: " + iDeltaMG);

							PrintSpooler.LOGGER.info("checkInkAfter: YELLOW: file: " + ic.fwCountYellow() + ", pump str: " + sYL + ", pump int: " + iYL);
							if(ic.fwCountYellow() > 0 && ic.fwCountYellow() <= iYL)
								iDeltaYL = Math.min(iYL - ic.fwCountYellow(), iMaxInk);
							else
								iDeltaYL = 0;
							PrintSpooler.LOGGER.info("checkInkAfter: YELLOW delta: " + iDeltaYL);

							PrintSpooler.LOGGER.debug("checkInkAfter: LT CYAN: file: " + ic.fwCountLCyan() + ", pump str: " + sLC + ", pump int: " + iLC);
							if(ic.fwCountLCyan() > 0 && ic.fwCountLCyan() <= iLC)
								iDeltaLC = Math.min(iLC - ic.fwCountLCyan(), iMaxInk);
							else
								iDeltaLC = 0;
							PrintSpooler.LOGGER.debug("checkInkAfter: LT CYAN delta: " + iDeltaLC);

							PrintSpooler.LOGGER.debug("checkInkAfter: LT MAGENTA: file: " + ic.fwCountLMagenta() + ", pump str: " + sLM + ", pump int: " + iLM);
							if(ic.fwCountLMagenta() > 0 && ic.fwCountLMagenta() <= iLM)
								iDeltaLM = Math.min(iLM - ic.fwCountLMagenta(), iMaxInk);
							else
								iDeltaLM = 0;
							PrintSpooler.LOGGER.debug("checkInkAfter: LT MAGENTA delta: " + iDeltaLM);

							// Store the current pump counts and one more print start
							InkController newic = new InkController(0, ic.numPrintStarts() + 1, iBK, iWH, iCY, iMG, iYL, iLC, iLM);
							// Storing the current pump counts makes the next check's delta cover
							// only the ink used after this print.
							isd.updateController(newic);
						}
						catch (DeviceNotFoundException e) {
							// Reached when getController finds no controller file. Deltas then
							// come from FloraPrintController's cached counts, using the same
							// positive-and-not-above rule but without the iMaxInk cap.
							String message = "checkInkAfter: Warning: Ink Controller file is missing...";
							PrintSpooler.LOGGER.debug(message);

							// Create a new InkController object with the current values, a file
							// creation time of 0 and no print starts.

							long lTime = 0;
							int iPS = 0;
							isd.updateController(new InkController(lTime, iPS, iBK, iWH, iCY, iMG, iYL, iLC, iLM));

							// Calculate the delta for each color from the cached counts
							if(FloraPrintController.getCacheBK() > 0 && FloraPrintController.getCacheBK() <= iBK)
								iDeltaBK = iBK - FloraPrintController.getCacheBK();
							else
								iDeltaBK = 0;
							PrintSpooler.LOGGER.debug("checkInkAfter: Using cache: Ink Data: BLACK delta is: " + iDeltaBK);

							if(FloraPrintController.getCacheWH() > 0 && FloraPrintController.getCacheWH() <= iWH)
								iDeltaWH = iWH - FloraPrintController.getCacheWH();
							else
								iDeltaWH = 0;
							PrintSpooler.LOGGER.debug("checkInkAfter: Using cache: Ink Data: WHITE delta is: " + iDeltaWH);

							if(FloraPrintController.getCacheCY() > 0 && FloraPrintController.getCacheCY() <= iCY)
								iDeltaCY = iCY - FloraPrintController.getCacheCY();
							else
								iDeltaCY = 0;
							PrintSpooler.LOGGER.debug("checkInkAfter: Using cache: Ink Data: CYAN delta is: " + iDeltaCY);

							if(FloraPrintController.getCacheMG() > 0 && FloraPrintController.getCacheMG() <= iMG)
								iDeltaMG = iMG - FloraPrintController.getCacheMG();
							else
								iDeltaMG = 0;
							PrintSpooler.LOGGER.debug("checkInkAfter: Using cache: Ink Data: MAGENTA delta is: " + iDeltaMG);

							if(FloraPrintController.getCacheYL() > 0&& FloraPrintController.getCacheYL() <= iYL)
								iDeltaYL = iYL - FloraPrintController.getCacheYL();
							else
								iDeltaYL = 0;
							PrintSpooler.LOGGER.debug("checkInkAfter: Using cache: Ink Data: YELLOW delta is: " + iDeltaYL);

							if(FloraPrintController.getCacheLC() > 0&&  FloraPrintController.getCacheLC() <= iLC)
								iDeltaLC = iLC - FloraPrintController.getCacheLC();
							else
								iDeltaLC = 0;
							PrintSpooler.LOGGER.debug("checkInkAfter: Using cache: Ink Data: LT CYAN delta is: " + iDeltaLC);

							if(FloraPrintController.getCacheLM() > 0 && FloraPrintController.getCacheLM() <= iLM)
								iDeltaLM = iLM - FloraPrintController.getCacheLM();
							else
								iDeltaLM = 0;
							PrintSpooler.LOGGER.debug("checkInkAfter: Using cache: Ink Data: LT MAGENTA delta is: " + iDeltaLM);
						}
						catch (Exception e) {
							// Any other failure leaves each delta at the value set so far, which
							// is 0 for channels not yet reached, and the volume update below still
							// runs.
							PrintSpooler.LOGGER.debug("checkInkAfter: Exception NOT DeviceNotFoundException!", e);
						}
					}
					catch (Exception e) {
						String message = "checkInkAfter: Reading the Ink Controller file failed";
						PrintSpooler.LOGGER.error(message, e);
					}

					try {
						List liStatus = null;
						List liNewList = new ArrayList();

						try {
							// If the device is not found, liStatus stays null and the iterator
							// call throws. That lands in the Error reading ISD handler and skips
							// the volume update.
							liStatus = isd.getStatus(true);
						}
						catch (DeviceNotFoundException e) {
						}
						Iterator myi = liStatus.iterator();
						while (myi.hasNext() ) {
						    // Each rebuilt status records the update time in milliseconds.
						    Date dNow = new Date( );
						    InkStatus is = (InkStatus) myi.next();
						    InkStatus newis = null;

						    // Each known channel gets a new status with the same ROM ID, batch and
						    // initial volume, the current volume less that channel's delta (e.g.
						    // 500 - 100 = 400), the current time and one more print start.
						    if( is.channelName().equals("BK") ) {
								PrintSpooler.LOGGER.info("checkInkAfter: BLACK Before: " + is.toString() );

								newis = new InkStatus( is.romId(),
										is.channelName(),
										is.batchNumber(),
										is.initialInkVolumeML(),
										is.currentInkVolumeML() - iDeltaBK,
										is.initTimeMS(),
										dNow.getTime(),
										is.printStarts() + 1 );

								PrintSpooler.LOGGER.info("checkInkAfter: BLACK After: " + newis.toString() );
						    }
						    else if( is.channelName().equals("WH") ) {
								PrintSpooler.LOGGER.debug("checkInkAfter: WHITE Before: " + is.toString() );

								newis = new InkStatus( is.romId(),
										is.channelName(),
										is.batchNumber(),
										is.initialInkVolumeML(),
										is.currentInkVolumeML() - iDeltaWH,
										is.initTimeMS(),
										dNow.getTime(),
										is.printStarts() + 1 );

								PrintSpooler.LOGGER.debug("checkInkAfter: WHITE After: " + newis.toString() );
						    }
						    else if( is.channelName().equals("CY") ) {
								PrintSpooler.LOGGER.info("checkInkAfter: CYAN Before: " + is.toString() );

								newis = new InkStatus( is.romId(),
										is.channelName(),
										is.batchNumber(),
										is.initialInkVolumeML(),
										is.currentInkVolumeML() - iDeltaCY,
										is.initTimeMS(),
										dNow.getTime(),
										is.printStarts() + 1 );

								PrintSpooler.LOGGER.info("checkInkAfter: CYAN After: " + newis.toString() );
						    }
						    else if( is.channelName().equals("MG") ) {
								PrintSpooler.LOGGER.info("MAGENTA Before: " + is.toString() );

								newis = new InkStatus( is.romId(),
										is.channelName(),
										is.batchNumber(),
										is.initialInkVolumeML(),
										is.currentInkVolumeML() - iDeltaMG,
										is.initTimeMS(),
										dNow.getTime(),
										is.printStarts() + 1 );

								PrintSpooler.LOGGER.info("checkInkAfter: MAGENTA After: " + newis.toString() );
						    }
						    else if( is.channelName().equals("YL") ) {
								PrintSpooler.LOGGER.info("checkInkAfter: YELLOW Before: " + is.toString() );

								newis = new InkStatus( is.romId(),
										is.channelName(),
										is.batchNumber(),
										is.initialInkVolumeML(),
										is.currentInkVolumeML() - iDeltaYL,
										is.initTimeMS(),
										dNow.getTime(),
										is.printStarts() + 1 );

								PrintSpooler.LOGGER.info("checkInkAfter: YELLOW After: " + newis.toString() );
						    }
						    else if( is.channelName().equals("LC") ) {
								PrintSpooler.LOGGER.debug("checkInkAfter: LT CYAN Before: " + is.toString() );

								newis = new InkStatus( is.romId(),
										is.channelName(),
										is.batchNumber(),
										is.initialInkVolumeML(),
										is.currentInkVolumeML() - iDeltaLC,
										is.initTimeMS(),
										dNow.getTime(),
										is.printStarts() + 1 );

								PrintSpooler.LOGGER.debug("checkInkAfter: LT CYAN After: " + newis.toString() );
						    }
						    else if( is.channelName().equals("LM") ) {
								PrintSpooler.LOGGER.debug("checkInkAfter: LT MAGENTA Before: " + is.toString() );

								newis = new InkStatus( is.romId(),
										is.channelName(),
										is.batchNumber(),
										is.initialInkVolumeML(),
										is.currentInkVolumeML() - iDeltaLM,
										is.initTimeMS(),
										dNow.getTime(),
										is.printStarts() + 1 );

								PrintSpooler.LOGGER.debug("checkInkAfter: LT MAGENTA After: " + newis.toString() );
						    }
						    else {
								// Unknown channel: warn and skip it
						    	String sRom = "unknown";
						    	if(is.romId() != null)
						    		sRom = is.romId();
						    	PrintSpooler.LOGGER.warn("checkInkAfter: Unexpected ISD Channel: " + sRom);
						    }

						    if(newis != null) {
						    	PrintSpooler.LOGGER.info("Adding: " + newis.toString() );
						    	liNewList.add( newis );
						    }
						}

						Iterator myi1 = liNewList.iterator();
						while (myi1.hasNext() ) {
							InkStatus istest = (InkStatus) myi1.next();

							PrintSpooler.LOGGER.info("Found in liNewList: " + istest.toString() );
						}

						// Only the statuses rebuilt above are passed on.
						isd.updateInkVolume( liNewList );
						PrintSpooler.LOGGER.info("checkInkAfter complete: ISDs updated!");

				    	// Check the ISDs for ink errors in the current mode
				    	InterfaceInkStatus iis = new InterfaceInkStatus();
				    	// isErrorISD gets sMode, which is always 4Color here because
				    	// executableFinished calls checkInkAfter only in that mode.
				    	boolean bBadInk = iis.isErrorISD(sMode);
				    	PrintSpooler.LOGGER.debug("checkInkAfter: InterfaceInkStatus:isError returns: " + bBadInk);
						isd.release();
					}
					catch (Exception e) {
						String message = "checkInkAfter: Error reading ISD";
						PrintSpooler.LOGGER.error(message, e);
					}
				}
				catch (HeadlessException e) {
					String message = "checkInkAfter: Headless exception in checkInk()";
					PrintSpooler.LOGGER.error(message, e);
				}
				catch (Exception e) {
					String message = "checkInkAfter: General exception in checkInk()";
					PrintSpooler.LOGGER.error(message, e);
				}
				finally {
					if (isd != null)
						isd.release();
				}
			}

			// The controller and volume update happens only when the program produced output. A
			// failed run skips it entirely.
			public void executableFinished(Executable e) {
				PrintSpooler.LOGGER.debug("checkInkAfter: chkApp finished!");
				if (bGotOutput)
					updateInk();
				checkFinished();
			}

			public void executableFailed(Executable e) {
				PrintSpooler.LOGGER.debug("checkInkAfter: chkApp failed!");
				checkFinished();
			}

			private void checkFinished() {
			}
		});

		LOGGER.debug("checkInkAfter: about to start the thread!");
	    tAppRun.start();
	    LOGGER.debug("checkInkAfter: thread started, waiting to 'join()'!");
	    try {
	      // join makes checkInkAfter return only after chkApp's run has returned on tAppRun.
	      tAppRun.join();
	    }
	    catch (InterruptedException e1) {
	    	// If interrupted, the error is logged and the method returns without waiting further.
	    	String message = "InterruptedException exception in checkInkAfter()";
	    	LOGGER.error(message, e1);
	    }
		LOGGER.debug("checkInkAfter: thread 'join()'!");

	}

	/**
	 * Returns the text between the last '=' before "name=<target>" and the character just before
	 * that marker. For "count=350 name=K" the '=' is at 5 and the marker at 10, giving
	 * substring(6, 9) = "350". Returns "0" when the marker is absent.
	 */
	private String parseInkInfo(String sSearch, String sTarget) {
		String sReturn = "0";

		// The value lies between the last '=' before "name=<target>" and that marker
		int iPosStart = sSearch.indexOf("name="+sTarget);
		if(iPosStart >= 0) {
			// With no '=' before the marker, iPos2 is -1 and the value starts at the beginning of
			// the line.
			int iPos2 = sSearch.lastIndexOf("=", iPosStart);
			sReturn = sSearch.substring(iPos2 + 1, iPosStart - 1);
		}
		return(sReturn);
	}
}
