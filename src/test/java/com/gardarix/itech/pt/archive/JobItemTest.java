/*
 * Checks that ArchiveManager.activate deletes a job folder when handed a JobItem in the DELETE
 * state, and that a JobItem cannot be built with an unknown state number. The test first builds
 * its own server environment in a temporary folder: a data folder with a settings file, a jobs
 * folder, and an environment file naming both.
 */
package com.gardarix.itech.pt.archive;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.gardarix.itech.pt.props.ServerProps;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JobItemTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void aJobIsDeletedThroughTheArchiveManager() throws Exception {
		File data = folder.newFolder("data");
		write(new File(data, "settings.props"), "#!NV1.0\n");
		File jobs = folder.newFolder("jobs");
		File env = folder.newFile("environment.props");
		write(env, "DataPath=" + data + "\nLocalJobsPath=" + jobs + "\n");
		// The environment file is named through this system property ahead of
		// initializeProperties, so the temporary paths are in place when the server properties are
		// set up.
		System.setProperty("lax.nl.env.DCC_ENVIRONMENT", env.getPath());
		ServerProps.initializeProperties("localhost");
		File job = new File(jobs, "Proof 7");
		job.mkdirs();
		// The job folder gets one file, so the delete has to remove a folder that is not empty.
		write(new File(job, "job.job"), "#!NV1.0\n");

		// As the history of the workflow manager asks for it.
		assertTrue(ArchiveManager.activate(new JobItem("Proof 7", ArchiveState.DELETE)));

		// Only the job's own folder is removed; the jobs root stays.
		assertFalse(job.exists());
		assertTrue(jobs.exists());
		try {
			new JobItem("Proof 8", 3);
			fail("only backup, restore and delete are known");
		} catch (IllegalArgumentException e) {
			// refused before any activation
		}
	}

	private static void write(File file, String text) throws IOException {
		Files.write(file.toPath(), text.getBytes("UTF-8"));
	}
}
