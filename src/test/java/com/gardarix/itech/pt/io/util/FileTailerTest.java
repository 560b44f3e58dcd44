/*
 * Tests a tailer that copies the end of a log file to an output stream, either once or while it
 * keeps following the file, and a frame whose tabs run such tailers. Files are made in a temporary
 * folder. The watching tests poll with time limits and pick out the threads to count by their
 * stack traces.
 */
package com.gardarix.itech.pt.io.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JMenu;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileTailerTest {

	/**
	 * The file text and the expected output are both built with this separator, so the compared
	 * strings agree on any platform.
	 */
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

		// The assertion reads the output right after the constructor returns, so with false the
		// read is finished by then.
		new FileTailer(log.getPath(), out, false);

		StringBuffer expected = new StringBuffer();
		for (int i = 291; i <= 300; i++) {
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

		// Unlike the long file, no separator leads the output here: the three lines come out just
		// as written.
		assertEquals("first" + NL + "second" + NL + "third" + NL, out.toString());
	}

	@Test
	public void keepsWatchingAndPassesOnWhatIsAppended() throws Exception {
		final File log = folder.newFile("watched.log");
		append(log, "old" + NL);
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		// With true the constructor keeps following the file and does not return, so it runs on
		// its own thread, which the test later interrupts.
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
		// Half a second gives the thread time to start watching before the new line is written.
		Thread.sleep(500);
		append(log, "appended" + NL);
		long end = System.currentTimeMillis() + 6000;
		while (!out.toString().contains("appended") && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		tailer.interrupt();
		tailer.join(5000);

		assertTrue(out.toString(), out.toString().endsWith("appended" + NL));
	}

	@Test
	public void closingTheSelectedTabStopsItsTailer() throws Exception {
		final File log = folder.newFile("closed.log");
		append(log, "old" + NL);
		// Threads already alive are recorded, so later counts take in only the threads the tab
		// starts.
		Set before = new HashSet(Thread.getAllStackTraces().keySet());
		final FileTailerFrame frame = new FileTailerFrame();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				JTabbedPane tabs = (JTabbedPane) frame.getContentPane().getComponent(0);
				tabs.addTab(log.getPath(), new FileTailerPanel(log.getPath(), true));
				frame.setVisible(true);
			}
		});
		long end = System.currentTimeMillis() + 5000;
		// Waits up to five seconds for two new threads whose stacks pass through the tailer or the
		// panel.
		while (tailerThreads(before).size() < 2 && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		assertEquals(2, tailerThreads(before).size());

		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				JMenu file = frame.getJMenuBar().getMenu(0);
				for (int i = 0; i < file.getItemCount(); i++) {
					// getItem gives null for entries such as separators, hence the check; every
					// item with this text is clicked.
					if (file.getItem(i) != null && "Close Selected Tab".equals(file.getItem(i).getText())) {
						file.getItem(i).doClick();
					}
				}
			}
		});
		end = System.currentTimeMillis() + 5000;
		while (!tailerThreads(before).isEmpty() && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		frame.dispose();

		assertEquals(0, tailerThreads(before).size());
	}

	/** The live threads, started after the given ones, that run the tailer or the panel's updater. */
	private static List tailerThreads(Set before) {
		List threads = new ArrayList();
		// A thread is counted once, at its first stack frame in the tailer's class or in a class
		// whose name starts with the panel's, which takes in its nested classes. Threads in the
		// given set are skipped.
		for (Iterator i = Thread.getAllStackTraces().entrySet().iterator(); i.hasNext(); ) {
			Map.Entry entry = (Map.Entry) i.next();
			StackTraceElement[] stack = (StackTraceElement[]) entry.getValue();
			for (int j = 0; j < stack.length; j++) {
				String name = stack[j].getClassName();
				if (!before.contains(entry.getKey()) && (name.equals(FileTailer.class.getName())
						|| name.startsWith(FileTailerPanel.class.getName()))) {
					threads.add(entry.getKey());
					break;
				}
			}
		}
		return threads;
	}

	private static void append(File file, String text) throws IOException {
		// The true flag appends to the file, and closing the writer pushes the text to disk before
		// a tailer reads it.
		FileWriter writer = new FileWriter(file, true);
		writer.write(text);
		writer.close();
	}
}
