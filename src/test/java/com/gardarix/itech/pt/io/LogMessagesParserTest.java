/*
 * Checks that the log parser splits a server log into messages per work order and lists the work
 * orders named by its "Added work order" lines. Before each test, the setup writes a log and a
 * data folder into a temporary folder and writes an environment file that names them. It then sets
 * the system property that points to that file and reinitializes ServerProps. The parser methods
 * are static and read the log named in that shared global state, so this setup must run before
 * every call they make.
 */
package com.gardarix.itech.pt.io;

import static org.junit.Assert.assertEquals;

import com.gardarix.itech.pt.props.ServerProps;
import com.gardarix.itech.pt.workflow.WorkOrderIdentifier;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LogMessagesParserTest {

	/**
	 * The log is written with "\n", but the expected messages join their lines with the platform
	 * separator.
	 */
	private static final String LS = System.getProperty("line.separator");

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void writeServerLog() throws Exception {
		File data = folder.newFolder("data");
		write(new File(data, "settings.props"), "#!NV1.0\n");
		File log = new File(folder.getRoot(), "server.log");
		// A header is ">>> text;…<<<" with the work order number as its sixth field, after a
		// space. Plain lines are continuation lines of the header above them. 99999999999 is above
		// the int maximum of 2147483647.
		write(log, "!Added work order(7): Proof A\n"
				+ "!Added work order(17): Proof B\n"
				+ "!Added work order(99999999999): Too big\n"
				+ ">>> Job received;srv;1;2;3; 7;x<<<\n"
				+ "page 1 of 2\n"
				+ "page 2 of 2\n"
				+ ">>> Printing started;srv;1;2;3; 7;x<<<\n"
				+ ">>> Other job;srv;1;2;3; 17;x<<<\n"
				+ "not ours\n"
				+ ">>> Printing done;srv;1;2;3; 7;x<<<\n");
		File env = folder.newFile("environment.props");
		write(env, "DataPath=" + data.getPath() + "\nLogFileName=" + log.getPath() + "\n");
		// The property stays set for the rest of the JVM, so it has to be set before ServerProps
		// is initialized.
		System.setProperty("lax.nl.env.DCC_ENVIRONMENT", env.getPath());
		ServerProps.initializeProperties("localhost");
	}

	@Test
	public void theMessagesOfOneWorkOrderComeWithTheirContinuationLines() {
		// Order 7 has three headers, and only the first is followed by continuation lines.
		List messages = LogMessagesParser.getLogMessages(7);

		// A message ends at the next header, which is left for the next call, even when the next
		// header belongs to the same work order.
		assertEquals(3, messages.size());
		assertEquals("Job received" + LS + "page 1 of 2" + LS + "page 2 of 2" + LS, messages.get(0));
		assertEquals("Printing started" + LS, messages.get(1));
		assertEquals("Printing done" + LS, messages.get(2));
		// The "not ours" line follows order 17's header, so it belongs to that message. Order 8
		// has no header, so it gives the empty string.
		assertEquals("Other job" + LS + "not ours" + LS, LogMessagesParser.getLogMessagesAsString(17));
		assertEquals("", LogMessagesParser.getLogMessagesAsString(8));
	}

	@Test
	public void theWorkOrdersAreListedFromTheirAddedLines() {
		List ids = LogMessagesParser.getWorkOrderIdentifiers();

		// The id beyond the int range is skipped, and the scan goes on.
		assertEquals(2, ids.size());
		WorkOrderIdentifier first = (WorkOrderIdentifier) ids.get(0);
		assertEquals(7, first.getWorkOrderNumber());
		assertEquals("Proof A", first.getWorkOrderName());
		// toString gives the name followed by the number in parentheses.
		assertEquals("Proof B (17)", ids.get(1).toString());
	}

	@Test(expected = RuntimeException.class)
	public void aMissingLogFileIsReportedToTheCaller() {
		// This deletes the log that the environment file named, so the parser has nothing to open.
		new File(ServerProps.LogFileName).delete();

		LogMessagesParser.getLogMessages(7);
	}

	private static void write(File file, String text) throws IOException {
		FileWriter writer = new FileWriter(file);
		writer.write(text);
		writer.close();
	}
}
