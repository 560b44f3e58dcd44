/*
 * Holds the archive and restore dialog's process-wide state in static fields: the current
 * operation, the backup location, the fixed category list, a system snapshot category and the zip
 * streams open during a backup. Backup items call getOutputStream with their archive path, so
 * items that share a path write into one stream. closeOutputStreams must run after all of them to
 * append the info entry, close every stream and empty the map. getRestoreCategories checks
 * directories under the location given to setLocation.
 */
package com.gardarix.itech.pt.archive;

import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.props.ServerProps;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Maintains state information for the Archive/Restore Dialog.
 */
public class ArchiveState {

	public static final int ARCHIVE = 0;

	public static final int RESTORE = 1;

	public static final int DELETE = 2;

	/**
	 * Starts as ARCHIVE; only setArchive and setRestore change it.
	 */
	private static int state = 0;

	/**
	 * Filled once by the static block below, and callers see the categories in that insertion
	 * order.
	 */
	private static final List categories = new ArrayList();

	private static String location;

	private static SystemCategory systemCategory;

	/**
	 * Keyed by zip file path; the TreeMap makes closeOutputStreams visit the paths in sorted
	 * order.
	 */
	private static Map outputStreams = new TreeMap();

	static {
		categories.add(new JobCategory("Jobs", ServerProps.LocalJobsPath));
		categories.add(new FileCategory("Gateways", ServerProps.GatewayTemplatePath));
		categories.add(new OutputTypeCategory("Custom Output Types", ServerProps.PrinterClassesPath));
		categories.add(new PrinterInstancesCategory("Printers", ServerProps.PrinterInstancesPath));
		categories.add(new ImageCategory("Images", ServerProps.DataPath));
		categories.add(new ProfileCategory("Profiles", ServerProps.TargetClassesPath));
		categories.add(new PropertyCategory("Application Settings", ServerProps.DataPath));
		categories.add(new FileCategory("Layout Templates", ServerProps.ImageTemplatesPath));
		categories.add(new FileCategory("Tiling Templates", ServerProps.TilingTemplatesPath));
		categories.add(new FileCategory("Logs", ServerProps.LogFilesPath));
		categories.add(new MatchCategory("Matches", ServerProps.PrinterInstancesPath));
		categories.add(new SpotColorCategory("Custom Spot Colors", null));
		// Kept outside the category list and rooted at the parent of the data path.
		systemCategory = new SystemCategory("System Snapshot", FileUtilities.getParent(ServerProps.DataPath));
	}

	public static void closeOutputStreams() {

		// Tracks the path being processed so the error dialog can name the failing archive; it
		// stays "unknown" if the failure happens before the first key.
		String zipFilePath = "unknown";
		try {
			for (Iterator it = outputStreams.keySet().iterator(); it.hasNext();) {
				zipFilePath = (String) it.next();
				ZipOutputStream zos = (ZipOutputStream) outputStreams.get(zipFilePath);
				// An empty entry whose comment carries the info text; ArchiveSpotColorItem.getInfo
				// finds it by this name.
				ZipEntry ze = new ZipEntry("AM_INFO_COMMENT_ENTRY");
				String comment = createInfoComment();
				ze.setComment(comment);
				zos.putNextEntry(ze);
				zos.closeEntry();
				zos.close();
				// Reopening the finished file as a ZipFile makes an unreadable archive throw here,
				// which leads to the error dialog; the first such failure ends the loop.
				new ZipFile(new File(zipFilePath)).close();
				ArchiveManager.LOGGER
						.info(new StringBuffer().append("Backup complete for ").append(zipFilePath).append(".  ")
								.append(comment).toString());
			}
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, new JLabel(new StringBuffer()
					.append("<html><H4>Error (file may have exceeded 4 Gig limit) ").append(zipFilePath)
					.append("</H4></html>").toString()), "Archive Results.", JOptionPane.ERROR_MESSAGE);
			ArchiveManager.LOGGER.error("Unable to close ZipOutputStreams", e);
		} finally {
			// Any stream still open is closed and the map is emptied, whether or not a failure
			// occurred.
			for (Iterator it = outputStreams.values().iterator(); it.hasNext();) {
				try {
					((ZipOutputStream) it.next()).close();
				} catch (Exception e) {
					ArchiveManager.LOGGER.warn("Unable to close ZipOutputStream", e);
				}
			}
			outputStreams.clear();
		}
	}

	/**
	 * Builds "Date-<time>:Host-<host>:User-<user>:Version-<version>", or returns an empty string
	 * if any step throws, such as the host name lookup.
	 */
	private static String createInfoComment() {
		try {
			String host = InetAddress.getLocalHost().getHostName();
			String time = new Date().toString();
			String user = System.getProperty("user.name");
			return new StringBuffer().append("Date-").append(time).append(":Host-").append(host).append(":User-")
					.append(user).append(":Version-").append(ServerProps.SoftwareVersion).toString();
		} catch (Exception e) {
			ArchiveManager.LOGGER.warn("Unable to create version comment.", e);
		}
		return "";
	}

	/**
	 * @return Returns the categories.
	 */
	public static List getCategories() {
		// Callers receive the shared list itself, so any change to it affects every later caller.
		return categories;
	}

	/**
	 * @return Returns the location.
	 */
	public static String getLocation() {
		return location;
	}

	/**
	 * Returns the stream already recorded for this exact path string; otherwise opens the file,
	 * replacing any existing one, and records the new stream. Returns null when the file cannot be
	 * opened, and nothing is recorded in that case.
	 */
	public static ZipOutputStream getOutputStream(String zipFilePath) {
		if (outputStreams.containsKey(zipFilePath)) {
			return (ZipOutputStream) outputStreams.get(zipFilePath);
		}
		try {
			ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(new File(zipFilePath)));
			outputStreams.put(zipFilePath, zos);
			ArchiveManager.LOGGER.debug(new StringBuffer().append("Starting backup for ").append(zipFilePath).toString());
			return zos;
		} catch (Exception e) {
			ArchiveManager.LOGGER
					.error(new StringBuffer().append("Unable to create ZipOutputStream for the file ")
							.append(zipFilePath).toString(), e);
		}
		return null;
	}

	public static List getRestoreCategories() {
		// Works on a copy so that the shared list keeps every category.
		List temp = new ArrayList(categories);
		for (Iterator it = temp.iterator(); it.hasNext();) {
			ArchiveCategory category = (ArchiveCategory) it.next();
			// A category is kept only if it reports a backup and its directory holds at least one
			// .zip file.
			if (category.backupExists()) {
				if (!hasArchiveFiles(category)) {
					it.remove();
				}
			} else {
				it.remove();
			}

		}
		return temp;
	}

	/**
	 * @return Returns the system category.
	 */
	public static SystemCategory getSystemCategory() {
		return systemCategory;
	}

	private static boolean hasArchiveFiles(ArchiveCategory category) {
		// The directory named after the category under the location set by setLocation, for
		// example "Jobs" under that location.
		File categoryDir = new File(FileUtilities.getNormalizedPath(getLocation(), category.getName()));
		for (Iterator it = Arrays.asList(categoryDir.listFiles()).iterator(); it.hasNext();) {
			File candidate = (File) it.next();
			if (candidate.getName().endsWith(".zip")) {
				return true;
			}
		}
		ArchiveManager.LOGGER.warn(
				new StringBuffer().append("No archive files found in backup directory ").append(categoryDir).toString());
		return false;
	}

	/**
	 * @return <code>true</code> if the current operation is archive, <code>false</code> otherwise
	 */
	public static boolean isArchive() {
		return state == ARCHIVE;
	}

	/**
	 * @return <code>true</code> if the current operation is restore, <code>false</code> otherwise
	 */
	public static boolean isRestore() {
		return state == RESTORE;
	}

	/**
	 * String repesentation of an operation.
	 * 
	 * @return Operation name.
	 */
	public static String opName() {
		// Any state other than RESTORE, including DELETE, is reported as "Archive".
		return state == RESTORE ? "Restore" : "Archive";
	}

	/**
	 * Client archives.
	 */
	public static void setArchive() {
		state = ARCHIVE;
	}

	/**
	 * @param location The location to set.
	 */
	public static void setLocation(String location) {
		ArchiveState.location = location;
	}

	/**
	 * Client restores.
	 */
	public static void setRestore() {
		state = RESTORE;
	}
}
