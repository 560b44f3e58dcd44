/*
 * Starts and stops the server's background services in a set order and runs recurring housekeeping
 * on disk. startCromaNet may first ask before restarting an instance that is already running, or
 * wait on an archive lock file. It then shows a splash screen, checks the license and updates,
 * loads the database, and starts the registry services, the watchdog and the server threads.
 * Progress text goes through dispatchStatus to the splash screen. Daemon timers re-check the
 * license, sweep expired files and flush work orders, and a watcher thread calls stopJava on a
 * native terminate signal, which shuts services down and exits the process. All state is static
 * and the class cannot be instantiated.
 */
package com.gardarix.itech.pt.server;

import com.gardarix.itech.pt.archive.ImageItem;
import com.gardarix.itech.pt.db.DatabaseLoader;
import com.gardarix.itech.pt.db.sql.SqlDatabase;
import com.gardarix.itech.pt.event.ModelEventDispatcherClient;
import com.gardarix.itech.pt.gui.cromanet.CromaNetLaunchPad;
import com.gardarix.itech.pt.gui.cromanet.CromaNetSplashScreen;
import com.gardarix.itech.pt.gw.Gateway;
import com.gardarix.itech.pt.gw.GatewayManager;
import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.logging.Logger;
import com.gardarix.itech.pt.net.DatagramServer;
import com.gardarix.itech.pt.props.ServerProps;
import com.gardarix.itech.pt.protection.SHMProtectionLoader;
import com.gardarix.itech.pt.protection.SoftwareKeys;
import com.gardarix.itech.pt.rmi.client.FileAccessClient;
import com.gardarix.itech.pt.rmi.client.PrinterModelClient;
import com.gardarix.itech.pt.rmi.server.PrinterModelImplementation;
import com.gardarix.itech.pt.spooler.FlushWorkOrderSpooler;
import com.gardarix.itech.pt.updater.UpdateManager;
import com.gardarix.itech.pt.workflow.QueuesNotFoundException;

import java.awt.Dialog;
import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

/**
 * Convenience class for managing the starting and stopping of the CromaNet
 * services.
 * 
 */
public class ServerManager
{
	/**
	 * Used by the timer tasks and the start/stop error paths; the file sweeps log through the
	 * launch pad's logger instead.
	 */
	public static final Logger LOGGER = new Logger("ServerManager");

	/**
	 * Poll rate for password validation in milliseconds.
	 */
	private static final long PASSWD_POLL_TIME_MILLISECONDS = 300000; // 60000 * 5;

	/**
	 * Sweep rate for file removal in milliseconds.
	 */
	private static final long FILE_REMOVAL_TIME_MILLISECONDS = 21600000; // 60000 * 360;

	/**
	 * How long to wait on CromaNet startup before sweeping for files due to
	 * deletion.
	 */
	private static final long FILE_REMOVAL_DELAY_MILLISECONDS = 3600000; // 60000 * 60;

	/**
	 * The number of milliseconds between flushWorkOrderSpooler calls.
	 */
	private static final long FLUSHWO_INTERVAL_MILLISECONDS = 10000;

	// The main splashscreen.
	private static CromaNetSplashScreen splashScreen;

	// Thread for the datagram server.
	private static Thread datagramServerThread;

	// This class cannot be constructed.
	private ServerManager()
	{}

	/**
	 * Checks for updates, reporting progress on the splash screen.
	 */
	static void checkForUpdates()
	{
		// Update progress is forwarded through dispatchStatus, so it is shown and logged only once
		// the splash screen exists.
		UpdateManager.checkForUpdates(new UpdateManager.StatusListener()
		{
			public void notify(String status)
			{
				dispatchStatus(status);
			}
		});
	}

	private static void checkSoftwareLicense()
	{
		dispatchStatus("Checking the software license...");
		// The user is prompted only when the first check fails; a valid license goes straight to "
		// valid" and the periodic re-check.
		if (!SHMProtectionLoader.isSoftwareLicenseValid())
		{
			JOptionPane optionPane = new JOptionPane("Enter your DuPont\u2122 Cromanet\u2122 key:");

			optionPane.setWantsInput(true);
			Dialog dialog = optionPane.createDialog(null, "Software Key");
			ServerJNI.setWindowAlwaysOnTop(dialog);
			// createDialog returns a modal dialog, so show() blocks until the user closes it and
			// the input value is ready to read.
			dialog.show();
			// A cancelled prompt yields a non-String input value and the cast fails; that and any
			// failure storing the key are swallowed, and the second check below decides the
			// outcome.
			try
			{
				SoftwareKeys.setSoftwareKey((String) optionPane.getInputValue());
			}
			catch (Exception e)
			{
			}
			if (!SHMProtectionLoader.isSoftwareLicenseValid())
			{
				dispatchStatus(" invalid\n");
				optionPane = new JOptionPane("Your software license is invalid", JOptionPane.ERROR_MESSAGE);
				dialog = optionPane.createDialog(null, "Invalid License");
				ServerJNI.setWindowAlwaysOnTop(dialog);
				dialog.show();
				// Aborts startCromaNet; its finally block still hides the splash screen.
				throw new RuntimeException("Invalid software license");
			}
			else
			{
				splashScreen.updateProductLabelText();
			}
		}
		dispatchStatus(" valid\n");
		TimerTask shmValidationTask = new TimerTask()
		{
			@Override
			public void run()
			{
				SHMProtectionLoader.verifySoftwareLicense();
			}
		};

		// Daemon timer, so it does not keep the JVM alive; the first verification runs at once and
		// then every 300000 ms (five minutes).
		new Timer(true).schedule(shmValidationTask, 0, PASSWD_POLL_TIME_MILLISECONDS);
	}

	private static void dispatchStatus(String status)
	{
		// Before a splash screen is created, messages are dropped entirely, including from the
		// log.
		if (splashScreen != null)
		{
			splashScreen.appendStatus(status);
			CromaNetLaunchPad.LOGGER.debug(status);
		}
	}

	private static File[] fileArrayConcat(File[] file1, File[] file2)
	{
		// The result holds all of file1 followed by all of file2; neither input array is changed.
		File[] retval = new File[file1.length + file2.length];

		System.arraycopy(file1, 0, retval, 0, file1.length);
		System.arraycopy(file2, 0, retval, file1.length, file2.length);
		return retval;
	}

	/**
	 * Returns whether or not a file is old enough to be deleted.
	 * 
	 * @param file - the file in question.
	 * @param days - the maximum age in days.
	 * 
	 * @return true if the file is over the maximum days old, otherwise false.
	 */
	private static boolean fileIsExpired(File file, double days)
	{
		boolean retval = false;

		// A limit of zero or less turns expiry off, so a setting of 0 keeps every file.
		if (days > 0)
		{
			// Example: days = 1.5 gives a limit of 129600000 ms, so a file last changed 40 hours
			// (144000000 ms) ago is expired, but only if it is also writable.
			retval = new Date().getTime() - file.lastModified() > ((long) (days * 86400000)) && file.canWrite();
		}
		return retval;
	}

	private static File[] getFileListing(String remoteFolder, String filter, boolean fileInclude,
			boolean dirInclude)
	{
		try
		{
			// The regex filter and the two include flags are passed through unchanged to the local
			// file-access client.
			return FileAccessClient.getLocalFileAccess().getFileListing(remoteFolder, filter, fileInclude,
					dirInclude);
		}
		catch (Exception e)
		{
			// Any failure gives an empty array, so the callers' loops simply run zero times.
			return new File[0];
		}
	}

	private static String getSettingsProperty(String key)
	{
		// Trimming lets values with surrounding spaces still parse as numbers in the sweeps.
		return ServerProps.getSettingsProperties().getProperty(key).trim();
	}

	private static boolean isJavaRunning()
	{
		// "Running" here means only that the registry has been started.
		return RegistryManager.isRegistryStarted();
	}

	/**
	 * Removes any expired files due to deletion if the user has configured
	 * parameters accordingly.
	 */
	private static void removeExpiredFiles()
	{
		dispatchStatus("Removing expired files...");
		// The lock-file and orphan cleanups run once, synchronously, at startup; only the three
		// expiry sweeps in the task below repeat.
		removeJobLockFiles();
		removeGatewayLockFiles();
		removeInProcessLockFiles();
		removeExpiredGatewayFiles();
		removeOrphanedImagePoolFiles();

		TimerTask removeExpiredFilesTask = new TimerTask()
		{
			@Override
			public void run()
			{
				removeExpiredImagePoolFiles();
				removeExpiredMeasurementFiles();
				removeExpiredJobFolders();
			}
		};

		// Daemon timer: the first sweep runs immediately, then every 21600000 ms (six hours).
		new Timer(true).schedule(removeExpiredFilesTask, 0, FILE_REMOVAL_TIME_MILLISECONDS);
		dispatchStatus(" done\n");
	}

	/**
	 * Removes any expired files from gateways if the user has configured
	 * parameters accordingly.
	 */
	private static void removeExpiredGatewayFiles()
	{
		try
		{
			int gatewayLiveTime;

			// Parsed as an int, so a value such as "1.5" fails like any non-number and the whole
			// gateway sweep is skipped with an error logged.
			gatewayLiveTime = Integer.valueOf(getSettingsProperty("GatewayFileExpirationDays")).intValue();

			File newbornFile = new File(FileUtilities.getNormalizedPath(ServerProps.DataPath, "newborn30minutes"));

			/*
			 * We don't remove gateway files if we're in gateway grace period
			 */
			if (!newbornFile.exists())
			{
				// The pattern skips names that begin with a dot.
				File[] files = getFileListing(ServerProps.GatewayPath, "^[^\\.].*", true, false);

				// The bound re-reads files.length each pass, so listings appended for a directory
				// entry are visited later in this same loop.
				for (int i = 0; i < files.length; i++)
				{
					if (files[i].isDirectory())
					{
						files = fileArrayConcat(files, getFileListing(files[i].getAbsolutePath(),
								"^[^\\.].*", true, false));
					}
					else
					{
						if (fileIsExpired(files[i], gatewayLiveTime))
						{
							files[i].delete();
							CromaNetLaunchPad.LOGGER.info(new StringBuffer("Removing file: ").append(files[i])
									.toString());
						}
					}
				}
			}
			else
			{
				CromaNetLaunchPad.LOGGER.error("Skipping gateway expired file removal due to newborn30minutes");
			}
		}
		catch (NumberFormatException nfe)
		{
			CromaNetLaunchPad.LOGGER.error("Invalid value for GatewayFileExpirationDays");
		}
	}

	/**
	 * Removes any expired image pool files if the user has configured
	 * parameters accordingly.
	 */
	private static void removeExpiredImagePoolFiles()
	{
		try
		{
			double imagePoolLiveTime;

			// Parsed as a double, so unlike the other sweeps this setting may hold fractional
			// days.
			imagePoolLiveTime = Double.valueOf(getSettingsProperty("ImagePoolExpirationDays")).doubleValue();

			File[] files = getFileListing(ServerProps.ImagePoolPath, "^[^\\.].*", true, true);

			for (int i = 0; i < files.length; i++)
			{
				if (fileIsExpired(files[i], imagePoolLiveTime))
				{
					try
					{
						// Expired entries are not deleted here; each is handed to the server
						// printer model as an ImageItem, and a failure is logged without stopping
						// the loop.
						PrinterModelClient.getServerPrinterModel().activateArchivalItem(
								new ImageItem(files[i].getName(), 2));
					}
					catch (Exception e)
					{
						CromaNetLaunchPad.LOGGER.error(new StringBuffer(
								"Failed to delete expired image pool file named: ").append(
								files[i].getName()).toString(), e);
					}
				}
			}
		}
		catch (NumberFormatException npe)
		{
			CromaNetLaunchPad.LOGGER.error("Invalid value for ImagePoolExpirationDays");
		}
	}

	/**
	 * Removes any expired jobs if the user has configured
	 * parameters accordingly.
	 */
	private static void removeExpiredJobFolders()
	{
		try
		{
			// Plain files in the jobs folder are ignored; only directories are checked.
			int jobLiveTime = Integer.valueOf(getSettingsProperty("JobExpirationDays")).intValue();
			File[] jobFolders = getFileListing(ServerProps.LocalJobsPath, "^[^\\.].*", true, false);

			for (int i = 0; i < jobFolders.length; i++)
			{
				if (jobFolders[i].isDirectory())
				{
					// Age is taken from the folder's own modification time, not from the files
					// inside it.
					if (fileIsExpired(jobFolders[i], jobLiveTime))
					{
						CromaNetLaunchPad.LOGGER.info(new StringBuffer("Removing job folder: ").append(
								jobFolders[i]).toString());
						FileUtilities.deleteDirectory(jobFolders[i]);
					}
				}
			}
		}
		catch (NumberFormatException npe)
		{
			CromaNetLaunchPad.LOGGER.error("Invalid value for JobExpirationDays");
		}
	}

	/**
	 * Removes any expired measurement files if the user has configured
	 * parameters accordingly.
	 */
	private static void removeExpiredMeasurementFiles()
	{
		try
		{
			int clbLiveTime = Integer.valueOf(getSettingsProperty("MeasureFileExpirationDays")).intValue();

			// All four readings folders are scanned for names ending in ".clb" and merged into one
			// list.
			File[] chrClbFiles = getFileListing(ServerProps.ReadingsChrPath, ".*\\.clb$", true, true);
			File[] clbClbFiles = getFileListing(ServerProps.ReadingsClbPath, ".*\\.clb$", true, true);
			File[] iterClbFiles = getFileListing(ServerProps.ReadingsIterPath, ".*\\.clb$", true, true);
			File[] spotClbFiles = getFileListing(ServerProps.ReadingsSpotPath, ".*\\.clb$", true, true);
			List clbFiles = new ArrayList();

			if ((chrClbFiles != null) && (chrClbFiles.length > 0))
			{
				clbFiles.addAll(Arrays.asList(chrClbFiles));
			}
			if ((clbClbFiles != null) && (clbClbFiles.length > 0))
			{
				clbFiles.addAll(Arrays.asList(clbClbFiles));
			}
			if ((iterClbFiles != null) && (iterClbFiles.length > 0))
			{
				clbFiles.addAll(Arrays.asList(iterClbFiles));
			}
			if ((spotClbFiles != null) && (spotClbFiles.length > 0))
			{
				clbFiles.addAll(Arrays.asList(spotClbFiles));
			}
			// The list is raw-typed, hence the cast of each element.
			for (Iterator i = clbFiles.iterator(); i.hasNext();)
			{
				File file = (File) i.next();

				if (fileIsExpired(file, clbLiveTime))
				{
					file.delete();
					CromaNetLaunchPad.LOGGER.info(new StringBuffer("Removing measurement file: ").append(
							file.getPath()).toString());
				}
			}
		}
		catch (NumberFormatException nfe)
		{
			CromaNetLaunchPad.LOGGER.error("Invalid value for MeasureFileExpirationDays");
		}
	}

	private static void removeGatewayLockFiles()
	{
		// The gateway set is refreshed first so newly configured gateways have their previews
		// folders included.
		GatewayManager.updateGateways();
		Set managedGateways = GatewayManager.getManagedGateways();
		List gatewayPaths = new ArrayList(managedGateways.size());
		Iterator gatewayIterator = managedGateways.iterator();

		CromaNetLaunchPad.LOGGER.debug("Entering GatewayLockFiles while loop");
		while (gatewayIterator.hasNext())
		{
			String previewsFolder;
			Gateway gw = (Gateway) gatewayIterator.next();

			// String.valueOf turns a null import directory into "null/previews", which then fails
			// the isDirectory check and is skipped.
			previewsFolder = new StringBuffer(String.valueOf(gw.getImportDirectory())).append("/previews")
					.toString();
			// Gateways sharing an import directory give the same path; it is kept only once so it
			// is swept once.
			if (!gatewayPaths.contains(previewsFolder))
			{
				gatewayPaths.add(previewsFolder);
				CromaNetLaunchPad.LOGGER.debug(new StringBuffer("Gateway: ").append(previewsFolder).toString());
			}
		}
		removeOldLockFiles(gatewayPaths);
	}

	/**
	 * Remove any inprocess.file file within the local jobs folders.
	 */
	private static void removeInProcessLockFiles()
	{
		File[] jobFolders;
		File inProcessLockFile;
		File localJobsPath = new File(ServerProps.LocalJobsPath);

		jobFolders = localJobsPath.listFiles();
		for (int i = 0; i < jobFolders.length; ++i)
		{
			// Every entry of the jobs folder is probed, but the lock file can exist only inside a
			// job directory.
			inProcessLockFile = new File(FileUtilities.getNormalizedPath(jobFolders[i].getAbsolutePath(),
					"inprocess.file"));
			if (inProcessLockFile.exists())
			{
				CromaNetLaunchPad.LOGGER.info(new StringBuffer("An in-process lock file exists for the job ")
						.append(jobFolders[i].getName()).append(". Removing it...").toString());
				if (!inProcessLockFile.delete())
				{
					CromaNetLaunchPad.LOGGER.error(new StringBuffer(
							"Failed while trying to clean the in-process lock file for the job ").append(
							jobFolders[i].getName()).toString());
				}
			}
		}
	}

	/**
	 * Removes lock files from the image previews folders of the local jobs.
	 */
	private static void removeJobLockFiles()
	{
		File[] jobFolders = new File(ServerProps.LocalJobsPath).listFiles();
		List jobPaths = new ArrayList(jobFolders.length);

		CromaNetLaunchPad.LOGGER.debug("Entering JobLockFiles for loop");
		for (int i = 0; i < jobFolders.length; i = i + 1)
		{
			String previewsFolder;
			File imageFolder;

			// The path checked is <job>/images/previews; it is added only when images exists, and
			// removeOldLockFiles skips it if previews is missing.
			imageFolder = new File(new StringBuffer(String.valueOf(jobFolders[i].getAbsolutePath()))
					.append("/images").toString());
			if (imageFolder.exists())
			{
				previewsFolder = new StringBuffer(String.valueOf(String.valueOf(imageFolder))).append(
						"/previews").toString();
				if (!jobPaths.contains(previewsFolder))
				{
					jobPaths.add(previewsFolder);
				}
				CromaNetLaunchPad.LOGGER.debug(new StringBuffer("Job: ").append(previewsFolder).toString());
			}
		}
		removeOldLockFiles(jobPaths);
	}

	private static void removeOldLockFiles(List lockFilePaths)
	{
		for (int i = 0; i < lockFilePaths.size(); i = i + 1)
		{
			// Paths that are not directories are skipped silently.
			if (new File((String) lockFilePaths.get(i)).isDirectory())
			{
				File[] lockFiles = new File((String) lockFilePaths.get(i)).listFiles(new FilenameFilter()
				{
					public boolean accept(File dir, String name)
					{
						// Only names ending in ".lock" directly inside the folder are removed;
						// subfolders are not searched.
						return name.endsWith(".lock");
					}
				});

				for (int j = 0; j < lockFiles.length; j = j + 1)
				{
					if (!lockFiles[j].delete())
					{
						CromaNetLaunchPad.LOGGER.error(new StringBuffer("Failed while trying to clean the lock file ").append(lockFiles[j]).toString());
					}
					CromaNetLaunchPad.LOGGER.info(new StringBuffer("Deleting the lock file ").append(lockFiles[j]).toString());
				}
			}
		}
	}

	/**
	 * This method will check for any preview thumbnails or cached files which
	 * don't have a corresponding entry in the image pool file list. If any
	 * orphans are found they will be physically deleted.
	 */
	private static void removeOrphanedImagePoolFiles()
	{
		CromaNetLaunchPad.LOGGER.debug("removeOrphans: start method");
		StringBuffer libpodFilterBuffer = new StringBuffer();
		StringBuffer pscacheFilterBuffer = new StringBuffer();
		StringBuffer previewFilterBuffer = new StringBuffer();
		StringBuffer nameBuffer = new StringBuffer();

		try
		{
			// Each pool name is wrapped in \Q...\E so dots and other regex characters in it match
			// literally.
			String[] savedInPool = PrinterModelClient.getServerPrinterModel().getImagePoolFileList();

			for (int i = 0; i < savedInPool.length; i++)
			{
				// A separator follows every name but the last; for "a.tif" and "b.tif" the buffer
				// becomes \Qa.tif\E|\Qb.tif\E.
				String endOfLine = i + 1 < savedInPool.length ? "|" : "";

				nameBuffer.append(new StringBuffer("\\Q").append(savedInPool[i]).append("\\E").append(
						endOfLine).toString());
			}
			// A preview is kept only if it is a pool name plus ".info", ".jpg", or "plate" with
			// one or two digits and ".jpg", e.g. "a.tifplate3.jpg".
			previewFilterBuffer.append(new StringBuffer("(").append(nameBuffer).append(")").append(
					"(\\.info|\\.jpg|plate\\d{1,2}\\.jpg)").toString());
			// In the cache, a file named exactly after a pool entry is kept.
			libpodFilterBuffer.append(new StringBuffer("(").append(nameBuffer).append(")").toString());
			// A cache file is also kept if it is a dot, a pool name and "plate" with one or two
			// digits, e.g. ".b.tifplate12".
			pscacheFilterBuffer.append(new StringBuffer("\\.(").append(nameBuffer).append(")").append(
					"plate\\d{1,2}").toString());

			Pattern previewPattern = Pattern.compile(previewFilterBuffer.toString());
			Pattern libpodPattern = Pattern.compile(libpodFilterBuffer.toString());
			Pattern pscachePattern = Pattern.compile(pscacheFilterBuffer.toString());

			/*
			 * Previews
			 */
			int deleted = 0;
			File[] previewFiles = getFileListing(new StringBuffer(String.valueOf(ServerProps.ImagePoolPath))
					.append("/previews").toString(), "^[^\\.].*", true, true);

			if (previewFiles != null)
			{
				for (int i = 0; i < previewFiles.length; i++)
				{
					Matcher previewMatcher = previewPattern.matcher(previewFiles[i].getName());

					// matches() needs the whole name to fit, so any other file in previews is
					// deleted.
					if (!previewMatcher.matches())
					{
						previewFiles[i].delete();
						deleted++;
					}
				}
			}

			/*
			 * Cache
			 */
			int deletedCache = 0;
			// An empty filter is passed here, unlike the dot-excluding filter used for previews.
			File[] pscacheFiles = getFileListing(new StringBuffer(String.valueOf(ServerProps.ImagePoolPath))
					.append("/pscache").toString(), "", true, true);

			if (pscacheFiles != null)
			{
				for (int i = 0; i < pscacheFiles.length; i++)
				{
					Matcher libpodMatcher = libpodPattern.matcher(pscacheFiles[i].getName());
					Matcher pscacheMatcher = pscachePattern.matcher(pscacheFiles[i].getName());

					// A cache file is deleted only when neither pattern matches its name.
					if ((!libpodMatcher.matches()) && (!pscacheMatcher.matches()))
					{
						pscacheFiles[i].delete();
						deletedCache++;
					}
				}
			}
			CromaNetLaunchPad.LOGGER.debug(new StringBuffer("removeOrphans: ").append(
					savedInPool == null ? 0 : savedInPool.length).append(" image pool files, ").append(
					"(preview files=").append(previewFiles == null ? 0 : previewFiles.length).append(
					", pscache files=").append(pscacheFiles == null ? 0 : pscacheFiles.length).append(")")
					.toString());
			if (deleted > 0 || deletedCache > 0)
			{
				CromaNetLaunchPad.LOGGER.info(new StringBuffer("removed ").append(deleted).append(
						" orphaned previews and ").append(deletedCache).append(" orphaned cache files")
						.toString());
			}
		}
		catch (Exception e)
		{
			// Any exception, such as an unreachable server model, ends the pass at that point;
			// files already deleted stay deleted.
			CromaNetLaunchPad.LOGGER.error(e);
		}
	}

	private static boolean shouldRestart()
	{
		boolean retval = false;
		JOptionPane optionPane = new JOptionPane("Cromanet is already running.  Do you want to restart?",
				JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION);
		Dialog dialog = optionPane.createDialog(null, "Restart Cromanet");
		ServerJNI.setWindowAlwaysOnTop(dialog);
		dialog.show();
		Object result = optionPane.getValue();

		// getValue is null when the dialog is closed without a choice, which counts as No.
		if (result != null && ((Integer) result).intValue() == JOptionPane.YES_OPTION)
		{
			retval = true;
		}
		return retval;
	}

	/**
	 * Starts the CromaNet services, asking whether to restart them if they are
	 * already running.
	 */
	public static void startCromaNet(Set modelNames, boolean archiveManagerLock) throws Exception
	{
		try
		{
			// The restart question is asked only when both the registry and the watchdog are up;
			// otherwise startup proceeds directly.
			if (isJavaRunning() && Watchdog.isRunning())
			{
				if (!archiveManagerLock)
				{
					if (!shouldRestart())
					{
						// Declining ends the JVM before any splash screen or service is created.
						System.exit(0);
					}
				}
				else
				{
					/**
					 * When CromaNet is started by the ArchiveManager, wait
					 * until its lock file has been removed.
					 */
					File archiveLockFile = new File(FileUtilities.getNormalizedPath(
							ServerProps.ExecutePath, "isArchiveManagerRunning"));

					// The lock file is polled with no pause until it disappears, then two more
					// seconds pass before startup continues.
					while (archiveLockFile.exists())
					{
						/**
						 * Spin until the ArchiveManager has finished.
						 */
					}
					Thread.sleep(2000);
				}
			}
			// Created before the license check so every later status message is shown on it.
			splashScreen = new CromaNetSplashScreen();
			splashScreen.setVisible(true);
			checkSoftwareLicense();
			checkForUpdates();
			File newbornFile = new File(FileUtilities.getNormalizedPath(ServerProps.DataPath, "newborn30minutes"));

			// When the marker exists, its deletion is scheduled 30 minutes out, which ends the
			// gateway file grace period.
			if (newbornFile.exists())
			{
				startDeleteNewbornTimer();
			}
			// Stops a running watchdog before services are restarted; failures are logged inside
			// stopCromaNet and do not abort startup.
			stopCromaNet();
			dispatchStatus("Starting event dispatcher...");
			RegistryManager.startEventDispatcher();
			// The status listener is attached only after the event dispatcher starts; the finally
			// block ignores errors removing it.
			splashScreen.addStatusListener();
			dispatchStatus(" done\n");
			SqlDatabase database = new SqlDatabase(false);

			// A new database loads every model and skips enableKeyedPrinters; an existing one
			// reloads only the requested models and then enables keyed printers.
			if (!database.exists())
			{
				/**
				 * If the database does not exist yet, all models are loaded.
				 */
				Set modelSet = new TreeSet();

				modelSet.add("all");
				DatabaseLoader.loadFromFileSystem(database, new PrinterModelImplementation(), modelSet);
			}
			else
			{
				DatabaseLoader.loadFromFileSystem(database, new PrinterModelImplementation(), modelNames);
				DatabaseLoader.enableKeyedPrinters(database, new PrinterModelImplementation());
			}
			// The database is closed before the registry services start.
			database.close();
			dispatchStatus("Starting registry services...");
			RegistryManager.startAllServices(true);
			dispatchStatus(" done\n");
			dispatchStatus("Starting watchdog service...");
			startWatchdog();
			dispatchStatus(" done\n");
			// Each step inside startServerThreads catches its own failure, so one failing step
			// neither stops the later ones nor aborts startup.
			startServerThreads();
			/**
			 * We sleep here so that the splashscreen won't close until CromaNet
			 * is properly started.
			 */
			Thread.sleep(1200);
		}
		finally
		{
			// Runs on success and on failure; the splashScreen field stays set, so later
			// dispatchStatus calls still reach it and the log.
			if (splashScreen != null)
			{
				splashScreen.setVisible(false);
				try
				{
					splashScreen.removeStatusListener();
				}
				catch (Exception e)
				{
				}
			}
		}
	}

	/**
	 * Deletes the newborn file half an hour from now.
	 */
	private static void startDeleteNewbornTimer()
	{
		TimerTask deleteNewbornFileTask = new TimerTask()
		{
			@Override
			public void run()
			{
				File newbornFile = new File(FileUtilities.getNormalizedPath(ServerProps.DataPath,
						"newborn30minutes"));

				newbornFile.delete();
				CromaNetLaunchPad.LOGGER.info("Removing newborn30minutes");
			}
		};

		// One-shot daemon task, 1800000 ms (30 minutes) from now.
		new Timer(true).schedule(deleteNewbornFileTask, 30 * 60 * 1000);
	}

	private static void startFlushWorkOrderTimer()
	{
		TimerTask flushWorkOrderTask = new TimerTask()
		{
			@Override
			public void run()
			{
				try
				{
					// Only QueuesNotFoundException is caught; any other exception thrown here ends
					// this Timer's thread and no further flushes run.
					FlushWorkOrderSpooler.flush();
				}
				catch (QueuesNotFoundException e)
				{
					LOGGER.error("Could not locate the flush queue", e);
				}
			}
		};

		new Timer(true).schedule(flushWorkOrderTask, 0, FLUSHWO_INTERVAL_MILLISECONDS);
	}

	private static void startServerThreads()
	{
		try
		{
			// The one-time cleanups inside run synchronously, so startup waits for them before the
			// flush spooler starts.
			removeExpiredFiles();
		}
		catch (Exception e)
		{
			LOGGER.error("File removal thread failed", e);
		}
		try
		{
			dispatchStatus("Starting the flush spooler...");
			startFlushWorkOrderTimer();
			dispatchStatus(" done\n");
		}
		catch (Exception e)
		{
			LOGGER.error("Flush thread failed", e);
		}
		try
		{
			dispatchStatus("Starting the gateway manager...");
			GatewayManager.start();
			dispatchStatus(" done\n");
		}
		catch (Exception e)
		{
			LOGGER.error("Gateway management thread failed", e);
		}
		try
		{
			dispatchStatus("Publishing server to the network...");
			DatagramServer.start();
			dispatchStatus(" done\n");
		}
		catch (Exception e)
		{
			LOGGER.error("Server publisher thread failed", e);
		}
	}

	private static void startWatchdog() throws Exception
	{
		Watchdog.start();
		new Thread("BlockUntilTerminate")
		{
			@Override
			public void run()
			{
				// Blocks this thread until the native terminate signal; stopJava then shuts
				// everything down and exits the JVM.
				QueueJNI.blockUntilTerminate();
				try
				{
					stopJava();
				}
				catch (Exception e)
				{
					CromaNetLaunchPad.LOGGER.error(new StringBuffer("Failed to dispatch shutdown event: ").append(
							e.getMessage()).toString(), e);
				}
			}
		}.start();
	}

	/**
	 * Stops the watchdog service if it is running.
	 */
	public static void stopCromaNet() throws Exception
	{
		try
		{ // Check if the watchdog is started or not.
			if (Watchdog.isRunning())
			{
				dispatchStatus("Stopping watchdog service...");
				Watchdog.stop();
				dispatchStatus(" done\n");
			}
		}
		catch (Exception e)
		{
			// A failure is logged but not rethrown, so callers continue as if the watchdog had
			// stopped.
			LOGGER.error("Failed to stop the watchdog", e);
		}
	}

	private static void stopJava() throws Exception
	{
		try
		{
			if (isJavaRunning())
			{
				dispatchStatus("Stopping java processes...");
				// Shutdown is announced to the local event dispatcher; a failure is logged and the
				// shutdown still proceeds.
				ModelEventDispatcherClient.getModelEventDispatcher("localhost").dispatchModelEvent(
						new ServerManagerEvent("ShutdownEvent", 0));
				dispatchStatus(" done\n");
			}
		}
		catch (Exception e)
		{
			LOGGER.error("Failed to dispatch a java shutdown event", e);
		}
		// These run whether or not the event was sent, and System.exit ends the process, so this
		// method never returns normally.
		GatewayManager.stop();
		RegistryManager.stopAllServices();
		DatagramServer.stop();
		System.exit(0);
	}
}
