package com.gardarix.itech.pt.io.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JobFileTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void aWrittenJobIsReadBackWithItsValuesPagesAndComments() throws Exception {
		Job job = JobUtil.createDefaultPrintJob();
		// Spaces at both ends, '=', a backslash, a line break and letters beyond ASCII are escaped
		// on writing and must come back unchanged.
		String name = "  Épreuve = A\\B\n2 ";
		job.setJobName(name);
		job.setWorkID(42);
		List pages = new ArrayList();
		for (int i = 0; i < 2; i++) {
			PageInfo page = new PageInfo();
			page.setFileName("page " + i + ".tif");
			// Page 0 gets 1 copy and page 1 gets 2.
			page.setCopies(i + 1);
			pages.add(page);
		}
		job.setPageInfos(pages);
		job.setTrailerComment("written by the gateway");
		File first = new File(folder.getRoot(), "first.job");
		Job.writeFile(job, first.getPath());

		Job read = Job.readFile(first.getPath());

		assertEquals(name, read.getJobName());
		assertEquals(42, read.getWorkID());
		assertEquals(2, read.getPageInfos().size());
		PageInfo second = (PageInfo) read.getPageInfos().get(1);
		assertEquals("page 1.tif", second.getFileName());
		assertEquals(2, second.getCopies());
		// The read job's directory is the folder the file was read from.
		assertEquals(folder.getRoot().getPath(), read.getDirectory());
		// The file starts with the "#!NV1.0" header line.
		assertTrue(new String(Files.readAllBytes(first.toPath()), "UTF-8").startsWith("#!NV1.0\n"));
		// Written again, the job gives the same file: header and trailer comment included.
		File again = new File(folder.getRoot(), "again.job");
		Job.writeFile(read, again.getPath());
		// The second write must match the first character for character.
		assertEquals(new String(Files.readAllBytes(first.toPath()), "UTF-8"),
				new String(Files.readAllBytes(again.toPath()), "UTF-8"));
	}
}
