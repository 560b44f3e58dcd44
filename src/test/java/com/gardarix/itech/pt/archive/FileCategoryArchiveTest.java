/*
 * Backs up files into zip archives under a temporary folder, then restores them, for logs, printer
 * instances and profiles. Each test writes an environment properties file, points the
 * DCC_ENVIRONMENT system property at it and reinitializes ServerProps, so the paths the archive
 * code reads are temporary folders. ArchiveState is static and shared: a test sets its location
 * and archive mode before any backup, calls closeOutputStreams before the zip is read, and calls
 * setRestore before any restore. Items that share one zip path write their entries into that one
 * zip.
 */
package com.gardarix.itech.pt.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.props.ServerProps;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileCategoryArchiveTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File logs;

	@Before
	public void environment() throws Exception {
		// settings.props goes in the data folder before ServerProps is initialized; the printer
		// and profile tests later point their DataPath at this same folder.
		File data = folder.newFolder("data");
		write(new File(data, "settings.props"), "#!NV1.0\n");
		logs = folder.newFolder("logs");
		File env = folder.newFile("environment.props");
		// Only DataPath and LogFilesPath are set, so the logs folder is the only file source this
		// environment gives.
		write(env, "DataPath=" + data + "\nLogFilesPath=" + logs + "\n");
		// The property must be set before initializeProperties, which reads the environment file
		// it names.
		System.setProperty("lax.nl.env.DCC_ENVIRONMENT", env.getPath());
		ServerProps.initializeProperties("localhost");
	}

	@Test
	public void theLogsAreBackedUpToOneZipAndRestoredOverTheCurrentFiles() throws Exception {
		File server = new File(logs, "server.txt");
		write(server, "backed up\n");
		write(new File(logs, "spooler.txt"), "spooler\n");
		File location = folder.newFolder("backup");
		ArchiveState.setLocation(location.getPath());
		// Archive mode must be set before backup; restore mode is set only after the streams are
		// closed.
		ArchiveState.setArchive();
		// As the action pane does with the files chosen in the selection tree of the category.
		String zipPath = new File(location, "Logs/Logs.zip").getPath();
		// The category folder is made here, as the backup writes its zip into an existing folder.
		new File(location, "Logs").mkdirs();
		assertTrue(new ArchiveFileItem(server, zipPath, "server.txt").backup());
		assertTrue(new ArchiveFileItem(new File(logs, "spooler.txt"), zipPath, "spooler.txt").backup());
		// Without this the zip has no complete central directory, and ZipFile cannot open it.
		ArchiveState.closeOutputStreams();

		ZipFile zip = new ZipFile(zipPath);
		// Three entries: server.txt, spooler.txt and the AM_INFO_COMMENT_ENTRY entry the archive
		// adds.
		assertEquals(3, zip.size());
		assertTrue(zip.getEntry("AM_INFO_COMMENT_ENTRY").getComment().contains(":Version-"));
		ArchiveState.setRestore();
		// Only the category with a zip file in its folder of the backup is offered.
		List restorable = ArchiveState.getRestoreCategories();
		assertEquals(1, restorable.size());
		FileCategory category = (FileCategory) restorable.get(0);
		assertEquals("Logs", category.getName());

		// The live file changes after the backup, so a working restore must bring back the older
		// text.
		write(server, "changed since\n");
		ZipEntry entry = zip.getEntry("server.txt");
		// The restore target is the category's path, so the entry name server.txt resolves into
		// the logs folder.
		ArchiveItem item = new ArchiveZipEntryItem(entry, zip, category.getPath(), entry.getName());
		// The info text is the zip path, two spaces, then "INFO: Date-" and the rest.
		assertTrue(item.getInfo().startsWith(zipPath + "  INFO: Date-"));
		assertTrue(item.restore());
		// Closed only after restore, since the item reads the entry through this ZipFile.
		zip.close();

		assertEquals("backed up\n", new String(Files.readAllBytes(server.toPath()), "UTF-8"));
		// The file it replaced is kept beside it, named with the date and AMORIG.
		File[] kept = logs.listFiles((dir, name) -> name.startsWith("server.txt.") && name.endsWith("AMORIG"));
		assertEquals(1, kept.length);
		assertEquals("changed since\n", new String(Files.readAllBytes(kept[0].toPath()), "UTF-8"));
	}

	@Test
	public void anEmptyFileOfAPrinterIsRestoredAsAFile() throws Exception {
		// Printer instances and the execute path get their own folders; the color set is later
		// deleted and rebuilt from the zip.
		File instances = folder.newFolder("instances");
		File execute = folder.newFolder("bin");
		File env = folder.newFile("printers.props");
		write(env, "DataPath=" + new File(folder.getRoot(), "data") + "\nPrinterInstancesPath=" + instances
				+ "\nPrinterClassesPath=" + folder.newFolder("classes") + "\nExecutePath=" + execute + "\n");
		System.setProperty("lax.nl.env.DCC_ENVIRONMENT", env.getPath());
		ServerProps.initializeProperties("localhost");
		File printer = new File(instances, "Proofer1");
		File colorSet = new File(printer, "GLOSS");
		// An empty folder and a zero-byte file are both backed up, so the restore must give back a
		// directory and a file, each of the right kind.
		new File(colorSet, "matches").mkdirs();
		write(new File(colorSet, "empty.cfg"), "");
		File location = folder.newFolder("backup");
		ArchiveState.setLocation(location.getPath());
		ArchiveState.setArchive();
		new File(location, "Printers").mkdirs();
		String zipPath = new File(location, "Printers/printers.zip").getPath();
		// As the printers category backs up each printer instance.
		assertTrue(new ArchivePrinterItem(printer, zipPath, "Proofer1", execute.getPath()).backup());
		ArchiveState.closeOutputStreams();
		// The color set is deleted, so only the restore can make its contents exist again.
		FileUtilities.deleteDirectory(colorSet.getPath());

		// As the printers category restores a printer of the backup.
		ArchiveState.setRestore();
		// The restore item is built from the zip file, with empty strings for the other arguments.
		assertTrue(new ArchivePrinterItem(new File(zipPath), "", "Proofer1", "").restore());

		assertTrue(new File(colorSet, "empty.cfg").isFile());
		assertTrue(new File(colorSet, "matches").isDirectory());
	}

	@Test
	public void aProfileIsBackedUpWhenNoInstanceClbsFolderExists() throws Exception {
		// A system whose profiles were never measured has no clbs folder among the instances.
		File profile = profileEnvironment();
		// The location was set by profileEnvironment, which also put ArchiveState in archive mode.
		File location = new File(ArchiveState.getLocation());
		new File(location, "Profiles").mkdirs();
		String zipPath = new File(location, "Profiles/profiles.zip").getPath();

		// As the profile category backs up each profile of the database.
		try {
			assertTrue(new ArchiveProfileItem(profile, zipPath, "SampleRGB.icc").backup());
		} finally {
			// Streams are closed even if the assertion fails, so no archive stays open for the
			// next test.
			ArchiveState.closeOutputStreams();
		}

		ZipFile zip = new ZipFile(zipPath);
		// The profile is stored under its absolute path, not under the name "SampleRGB.icc".
		assertNotNull(zip.getEntry(profile.getAbsolutePath()));
		zip.close();
	}

	@Test
	public void aRestoredProfileLeavesNoHandleOnTheArchive() throws Exception {
		File profile = profileEnvironment();
		File location = new File(ArchiveState.getLocation());
		// Here the zip sits at the top of the backup folder, with no category folder.
		File zip = new File(location, "profiles.zip");
		assertTrue(new ArchiveProfileItem(profile, zip.getPath(), "SampleRGB.icc").backup());
		ArchiveState.closeOutputStreams();

		// As the profile category lists and then restores a profile of the backup.
		ArchiveState.setRestore();
		ArchiveProfileItem item = new ArchiveProfileItem(zip, "", "SampleRGB.icc");
		// Children are listed before the restore, so both the listing and the restore must release
		// the archive.
		item.getChildren();
		item.restore();

		// The process holds no open file on the archive (Linux lists them under /proc/self/fd).
		for (File fd : new File("/proc/self/fd").listFiles()) {
			// Canonical paths resolve each descriptor link, so a link to the zip matches the zip's
			// own path.
			assertFalse(zip.getCanonicalPath().equals(fd.getCanonicalPath()));
		}
	}

	@Test
	public void aProfileBackupFailsWhenTheProfileCannotBeWrittenIntoTheArchive() throws Exception {
		File profile = profileEnvironment();
		// A folder stands where the archive file goes.
		String zipPath = new File(ArchiveState.getLocation(), "Profiles/profiles.zip").getPath();
		// A directory at the zip path means the archive file cannot be opened for writing, and
		// backup must return false.
		new File(zipPath).mkdirs();
		assertFalse(new ArchiveProfileItem(profile, zipPath, "SampleRGB.icc").backup());
	}

	@Test
	public void aProfileRestoreFailsWhenTheDatabaseIsNotUpdated() throws Exception {
		File profile = profileEnvironment();
		String zipPath = new File(ArchiveState.getLocation(), "profiles.zip").getPath();
		try {
			assertTrue(new ArchiveProfileItem(profile, zipPath, "SampleRGB.icc").backup());
		} finally {
			ArchiveState.closeOutputStreams();
		}
		// The restore item below has no server to answer it, so restore returns false.
		ArchiveState.setRestore();
		// No server answers here, so the restored profile cannot be added to the database.
		assertFalse(new ArchiveProfileItem(new File(zipPath), "", "SampleRGB.icc").restore());
	}

	/**
	 * Writes a profile environment with target classes and instances folders and a readings
	 * folder. The instances folder stays empty, so no clbs folder exists. It sets the backup
	 * location and archive mode, and returns the profile file written into the classes folder.
	 */
	private File profileEnvironment() throws Exception {
		File classes = folder.newFolder("targets", "Classes");
		File env = folder.newFile("profiles.props");
		write(env, "DataPath=" + new File(folder.getRoot(), "data") + "\nTargetClassesPath=" + classes + "\nTargetInstancesPath="
				+ folder.newFolder("targets", "Instances") + "\nReadingsClbPath=" + folder.newFolder("readings") + "\n");
		System.setProperty("lax.nl.env.DCC_ENVIRONMENT", env.getPath());
		ServerProps.initializeProperties("localhost");
		ArchiveState.setLocation(folder.newFolder("backup").getPath());
		ArchiveState.setArchive();
		File profile = new File(classes, "SampleRGB.icc");
		write(profile, "profile");
		return profile;
	}

	/**
	 * Writes the text as UTF-8, replacing any earlier content of the file.
	 */
	private static void write(File file, String text) throws IOException {
		Files.write(file.toPath(), text.getBytes("UTF-8"));
	}
}
