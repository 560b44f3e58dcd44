/*
 * Backs up one spot color or spot color override dataset as a named entry in a zip archive, and
 * restores such an entry into the server database. Each instance works in one direction: the
 * DataSet constructor prepares backup(), and the ZipFile constructor prepares restore(). Backup
 * writes the dataset to a temporary file beside the archive and copies it into the zip stream
 * shared through ArchiveState. It then tags the entry with a "Custom" or "Override" comment and
 * deletes the file. Restore extracts each matching entry, reads it back, and uses that comment to
 * decide whether the database gets a spot color or an override.
 */
package com.gardarix.itech.pt.archive;

import com.gardarix.itech.pt.color.SpotColor;
import com.gardarix.itech.pt.color.SpotColorOverride;
import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.db.Database;
import com.gardarix.itech.pt.db.DatabaseClient;
import com.gardarix.itech.pt.io.util.FileUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Represents a spot color archive item.
 */
public class ArchiveSpotColorItem implements ArchiveItem, Comparable {
	/**
	 * Set only by the restore constructor; getChildren, getInfo and getSource compare it with null
	 * to tell a restore item from a backup item.
	 */
	private ZipFile restoreSource = null;

	/**
	 * Set only by the backup constructor; holds the dataset that is written into the archive.
	 */
	private DataSet backupSource = null;

	/**
	 * Path of the zip archive; during backup its parent directory also receives the temporary
	 * dataset file.
	 */
	private String destination;

	/**
	 * Entry name written on backup and matched exactly on restore; it is also what toString
	 * returns and what compareTo compares.
	 */
	private String name;

	/**
	 * Stream obtained from ArchiveState during backup and shared with other items that write to
	 * the same destination, so it is not closed here.
	 */
	private ZipOutputStream zos;

	/**
	 * Constructor for backup.
	 * 
	 * @param backupSource DataSet that contains information necessary to create a zip entry
	 * @param destination  String name of the zip file
	 */
	public ArchiveSpotColorItem(DataSet backupSource, String destination, String name) {
		super();
		this.backupSource = backupSource;
		this.destination = destination;
		this.name = name;
	}

	/**
	 * Constructor for custom spot colors restore.
	 * 
	 * @param restoreSource ZipFile that contains the spot color data
	 * @param destination   String destination name
	 */
	public ArchiveSpotColorItem(ZipFile restoreSource, String destination, String name) {
		super();
		this.restoreSource = restoreSource;
		this.destination = destination;
		this.name = name;
	}

	/**
	 * @see com.gardarix.itech.pt.archive.ArchiveItem#backup()
	 */
	@Override
	public boolean backup() {
		try {
			File zipFileDir = new File(FileUtilities.getParent(destination));
			if (!zipFileDir.exists()) {
				if (!zipFileDir.mkdirs()) {
					ArchiveManager.LOGGER.error(
							new StringBuffer().append("Failed to create directory for the spot color archive file [")
									.append(destination).append("].").append("  Unable to zip the spot color [").append(name)
									.append("].").toString());
					return false;
				}
			}
			// Items with the same destination get the same stream, so each call appends its entry
			// to one archive, and ArchiveState closes it later.
			zos = ArchiveState.getOutputStream(destination);
			// The temporary file takes the entry name under the archive's directory, so a name
			// with path parts needs subdirectories, which the next check creates.
			File spotColorDataFile = new File(
					FileUtilities.getNormalizedPath(FileUtilities.getParent(destination), name));

			File parent = spotColorDataFile.getParentFile();
			if (!parent.exists()) {
				if (!parent.mkdirs()) {
					ArchiveManager.LOGGER.warn(new StringBuffer()
							.append("Failed to create directory for the spot color dataset [").append(name)
							.append("]. Unable to zip it.").toString());
					return true;
				}
			}

			DataSet.writeFile(backupSource, spotColorDataFile.getPath());
			// Restore reads this comment back to choose the type: a dataset with an override_cmyk
			// column is stored as an override, and any other dataset as a custom color.
			String comment = backupSource.containsColumn("override_cmyk") ? "Override" : "Custom";
			if (!createEntry(spotColorDataFile, comment)) {
				return false;
			}
			// The temporary file is deleted only after its bytes are in the archive; when
			// createEntry fails, the method returns before reaching this line.
			spotColorDataFile.delete();
		} catch (Exception e) {
			ArchiveManager.LOGGER
					.warn(new StringBuffer().append("Failed to write the spot color dataset [").append(name)
							.append("].  Unable to zip it.").toString(), e);
			return false;
		}
		return true;
	}

	/**
	 * @see java.lang.Comparable#compareTo(Object)
	 */
	@Override
	public int compareTo(Object other) {
		// Because toString returns the name, two items of this type are ordered by their entry
		// names.
		return name.compareTo(other.toString());
	}

	/**
	 * Creates a zip entry in the zip output stream.
	 * 
	 * @param file File to be zipped
	 * @return <code>true</code> if zip entry is successfully created, <code>false</code> otherwise
	 */
	private boolean createEntry(File file, String comment) {
		try {
			ZipEntry ze = new ZipEntry(name);
			ze.setComment(comment);
			zos.putNextEntry(ze);
			// When the path is not a regular file, an empty entry is still written and closed.
			if (file.isFile()) {
				FileInputStream fis = new FileInputStream(file);
				byte[] buffer = new byte[4096];
				int len = -1;
				while ((len = fis.read(buffer, 0, buffer.length)) != -1) {
					zos.write(buffer, 0, len);
				}
				fis.close();
			}
			zos.closeEntry();
			return true;
		} catch (Exception e) {
			ArchiveManager.LOGGER.warn(
					new StringBuffer().append("Unable to add the file ").append(file).append(" to the zip file ")
							.append(destination).toString(),
					e);
			return false;
		}
	}

	/**
	 * @param ze ZipEntry from which the contents should be extracted and recreated
	 * @return the extracted file
	 * @throws Exception in case of errors updating the file or directory
	 */
	private File extractEntry(ZipEntry ze) throws Exception {
		// The extracted file goes next to the archive, at the entry name resolved against the
		// archive's directory.
		String extractBase = FileUtilities.getParent(restoreSource.getName());
		File entryExtractDir = new File(FileUtilities.getNormalizedPath(extractBase, ze.getName()));
		// An entry whose resolved path does not lie under that directory, such as a name starting
		// with "../", is rejected before anything is written.
		if (!isWithin(new File(extractBase == null ? "" : extractBase), entryExtractDir)) {
			throw new IOException(new StringBuffer().append("Zip entry [").append(ze.getName())
					.append("] is outside the extraction directory.").toString());
		}
		InputStream is = restoreSource.getInputStream(ze);
		// Any existing file at that path is overwritten.
		FileOutputStream fos = new FileOutputStream(entryExtractDir);

		byte[] buffer = new byte[4096];
		int len = -1;
		while ((len = is.read(buffer, 0, buffer.length)) != -1) {
			fos.write(buffer, 0, len);
		}
		is.close();
		fos.close();
		return entryExtractDir;
	}

	/**
	 * Walks upward from the canonical parent of the file, returning true only if some ancestor
	 * equals the canonical base, so a file equal to the base itself gives false. Canonical forms
	 * resolve ".." and symbolic links before the comparison.
	 */
	private static boolean isWithin(File baseDir, File file) throws IOException {
		File base = baseDir.getCanonicalFile();
		for (File f = file.getCanonicalFile().getParentFile(); f != null; f = f.getParentFile()) {
			if (f.equals(base)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @see com.gardarix.itech.pt.archive.ArchiveItem#getChildren()
	 */
	@Override
	public List getChildren() {
		if (restoreSource != null) {
			// In restore mode, lists every entry of the archive in the order the zip file reports
			// them.
			List children = new ArrayList(restoreSource.size());
			for (Enumeration e = restoreSource.entries(); e.hasMoreElements();) {
				children.add(e.nextElement());
			}
			return children;
		} else {
			// In backup mode, lists the values of the dataset's first row.
			return backupSource.getRowData(0);
		}
	}

	/**
	 * @see com.gardarix.itech.pt.archive.ArchiveItem#getInfo()
	 */
	@Override
	public String getInfo() {
		if (restoreSource != null) {
			for (Enumeration e = restoreSource.entries(); e.hasMoreElements();) {
				ZipEntry ze = (ZipEntry) e.nextElement();
				// ArchiveState.closeOutputStreams adds this entry, whose comment holds the date,
				// host, user and version.
				if (ze.getName().equals("AM_INFO_COMMENT_ENTRY")) {
					return new StringBuffer().append(restoreSource.getName()).append("  INFO: ").append(ze.getComment())
							.toString();
				}

			}
		}
		// Also returned for a backup item and for an archive without the info entry.
		return "";
	}

	/**
	 * Not implemented.
	 * 
	 * @see com.gardarix.itech.pt.archive.ArchiveItem#getSize()
	 */
	@Override
	public long getSize() {
		return 0;
	}

	/**
	 * @see com.gardarix.itech.pt.archive.ArchiveItem#getSource()
	 */
	@Override
	public Object getSource() {
		return restoreSource == null ? backupSource : restoreSource;
	}

	/**
	 * @see com.gardarix.itech.pt.archive.ArchiveItem#isContainer()
	 */
	@Override
	public boolean isContainer() {
		return false;
	}

	/**
	 * True when value appears in the named column of dataSet; a null value counts as present.
	 */
	private boolean overrideBaseExists(String value, String columnName, DataSet dataSet) {
		List colValues = dataSet.getColumn(columnName).getColumnData();
		if (value != null) {
			return colValues.contains(value);
		}
		return true; // null means All Printers or All Matches, will always exist
	}

	/**
	 * @see com.gardarix.itech.pt.archive.ArchiveItem#restore()
	 */
	@Override
	public boolean restore() {

		// Every entry with this item's name is restored, not only the first; the first failure
		// ends the loop and returns false.
		for (Enumeration source = restoreSource.entries(); source.hasMoreElements();) {
			ZipEntry ze = (ZipEntry) source.nextElement();
			if (ze.getName().equals(name)) {
				try {
					File entry = extractEntry(ze);
					DataSet dataSet = DataSet.readFile(entry.getPath());
					String comment = ze.getComment();
					// Any comment other than "Custom" is treated as an override.
					if (comment.equals("Custom")) {
						SpotColor sc = new SpotColor(dataSet);
						updateSpotColor(sc);
					} else {
						updateOverride(ze, new SpotColorOverride(dataSet));
					}
					// The extracted file is deleted only after the database update succeeds.
					entry.delete();
				} catch (Exception e) {
					ArchiveManager.LOGGER
							.error(new StringBuffer().append("Failed to read ").append(name)
									.append(" spot color data from extracted file.").toString(), e);
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Gets the name of this spot color item.
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return name;
	}

	/**
	 * Adds the override or updates it in place, but only when its spot color, printer instance and
	 * match all exist in the database; otherwise it logs a warning and changes nothing.
	 */
	private void updateOverride(ZipEntry entry, SpotColorOverride override) {
		try {
			Database db = DatabaseClient.getServerInstance();
			// Evaluation short-circuits, so later lookups are skipped once an earlier one fails.
			if (overrideBaseExists(override.getName(), "spot_color", db.getSpotColors()) &&
					overrideBaseExists(override.getPrinterInstanceKey(), "printer_inst_key",
							db.getPrinterInstances()) &&
					overrideBaseExists(override.getMatch(), "match", db.getMatches())) {
				boolean found = false;
				DataSet existingOverrides = db.getSpotColorOverrides();
				// Scans every row instead of stopping at the first match; found only records
				// whether any row matched.
				for (int i = 0; i < existingOverrides.getRowCount(); i++) {
					String colorName = (String) existingOverrides.getValueAt(i, "spot_color");
					String matchName = (String) existingOverrides.getValueAt(i, "match");
					// On both sides a null match becomes "All Matches" and a null printer becomes
					// "All Printers", so null equals null and also equals the label. For example,
					// a stored row (Red, null, P1) matches an override (Red, "All Matches", P1).
					matchName = matchName == null ? "All Matches" : matchName;
					String printerInstKey = (String) existingOverrides.getValueAt(i, "printer_inst_key");
					printerInstKey = printerInstKey == null ? "All Printers" : printerInstKey;
					String colorName2 = override.getName();
					String matchName2 = override.getMatch() == null ? "All Matches" : override.getMatch();
					String printerInstKey2 = override.getPrinterInstanceKey() == null ? "All Printers"
							: override.getPrinterInstanceKey();
					if ((colorName.equals(colorName2) && matchName.equals(matchName2) &&
							printerInstKey.equals(printerInstKey2))) {
						found = true;
					}
				}
				if (found) {
					db.updateSpotColorOverride(override);
				} else {
					db.addSpotColorOverride(override);
				}
			} else {
				ArchiveManager.LOGGER.warn(
						new StringBuffer().append("Unable to update database with the override [").append(entry.getName())
								.append("].  The spot color, match, or printer doesn't exist.").toString());
			}
		} catch (Exception e) {
			ArchiveManager.LOGGER.error(new StringBuffer().append("Failed to update the database with the override [")
					.append(entry.getName()).append("].").toString(), e);
			// Rethrown unchecked so that restore's catch logs it and returns false.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Only custom spot colors are searched, so a name found among them is updated and any other
	 * name is added.
	 */
	private void updateSpotColor(SpotColor sc) {
		try {
			Database db = DatabaseClient.getServerInstance();
			DataSet customs = db.getSpotColors("Custom");
			if (customs.getColumn("spot_color").getColumnData().contains(sc.getName())) {
				db.updateSpotColor(sc);
			} else {
				db.addSpotColor(sc);
			}
		} catch (Exception e) {
			ArchiveManager.LOGGER.error(new StringBuffer().append("Failed to update the database with the spot color [")
					.append(sc.getName()).append("].").toString(), e);
			throw new RuntimeException(e);
		}
	}
}
