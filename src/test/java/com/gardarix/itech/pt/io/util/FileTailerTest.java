package com.gardarix.itech.pt.io.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each test writes a log file into a fresh temporary folder and checks what FileTailer writes to
 * the stream it is given.
 */
public class FileTailerTest {

	private static final String NL = System.getProperty("line.separator");

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void showsTheLastTenLinesOfALongFile() throws Exception {
		File log = folder.newFile("server.log");
		StringBuffer text = new StringBuffer();
		// 300 lines of about 30 bytes: only the last 2048 bytes are read.
		for (int i = 1; i <= 300; i++) {
			text.append("line ").append(1000 + i).append(" of the server log").append(NL);
		}
		append(log, text.toString());
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		new FileTailer(log.getPath(), out, false);

		StringBuffer expected = new StringBuffer();
		for (int i = 291; i <= 300; i++) {
			// The expected output puts a separator before each line and one more after the last.
			expected.append(NL).append("line ").append(1000 + i).append(" of the server log");
		}
		assertEquals(expected.append(NL).toString(), out.toString());
	}

	@Test
	public void showsEveryLineOfAShortFile() throws Exception {
		File log = folder.newFile("short.log");
		append(log, "first" + NL + "second" + NL + "third" + NL);
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		new FileTailer(log.getPath(), out, false);

		assertEquals("first" + NL + "second" + NL + "third" + NL, out.toString());
	}

	@Test
	public void keepsWatchingAndPassesOnWhatIsAppended() throws Exception {
		final File log = folder.newFile("watched.log");
		append(log, "old" + NL);
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		Thread tailer = new Thread() {
			public void run() {
				try {
					new FileTailer(log.getPath(), out, true);
				} catch (Exception e) {
					// interrupted: the watch ends
				}
			}
		};
		tailer.start();
		// The append comes half a second after the watching tailer starts.
		Thread.sleep(500);
		append(log, "appended" + NL);
		// Polls for up to 6 seconds; if the line never shows, the assertion below fails and prints
		// the output.
		long end = System.currentTimeMillis() + 6000;
		while (!out.toString().contains("appended") && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		// The interrupt ends the watch; join waits at most 5 seconds for the thread to finish.
		tailer.interrupt();
		tailer.join(5000);

		// The appended line must be the last thing written, after the old content.
		assertTrue(out.toString(), out.toString().endsWith("appended" + NL));
	}

	private static void append(File file, String text) throws IOException {
		FileWriter writer = new FileWriter(file, true);
		writer.write(text);
		writer.close();
	}
}
