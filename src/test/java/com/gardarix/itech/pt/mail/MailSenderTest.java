/*
 * Runs MailSender in a child JVM whose working directory is a "run" folder next to a temporary
 * "data" folder, so the sender's relative ../data paths resolve there. The child runs this class's
 * main, which initializes ServerProps from an environment file and registers a transport that
 * writes the message to the file named by the "sent" property. The parent then judges the result
 * from the child's exit code, that file and the captured output.
 */
package com.gardarix.itech.pt.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gardarix.itech.pt.props.ServerProps;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.URLName;
import javax.mail.internet.MimeMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The sender reads its recipient from ../data/MailSender.props, so each run is a JVM started in a
 * folder beside such a data folder. The SMTP transport is replaced: the message goes to a file.
 */
public class MailSenderTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void theReportGoesToTheHelpAddressWithTheChosenLogFiles() throws Exception {
		// Exit code 0 is reached only when main ran without an exception.
		assertEquals(0, send("server.txt"));
		MimeMessage message = new MimeMessage(null, new FileInputStream(new File(folder.getRoot(), "sent.eml")));

		assertEquals("operator@example.com", message.getFrom()[0].toString());
		assertEquals("help@example.com", message.getRecipients(Message.RecipientType.TO)[0].toString());
		assertEquals("Proofs are too dark", message.getSubject());
		Multipart parts = (Multipart) message.getContent();
		assertEquals(2, parts.getCount());
		// The body gets a platform line separator, while the attachment keeps the "\n" it was
		// written with.
		assertEquals("Since Monday." + System.getProperty("line.separator"), parts.getBodyPart(0).getContent());
		assertEquals("server.txt", parts.getBodyPart(1).getFileName());
		assertEquals("printer stalled\n", parts.getBodyPart(1).getContent());
	}

	@Test
	public void aFileOutsideTheLogFolderIsNotSent() throws Exception {
		// Resolved from the run folder, this path points into the data folder, outside the logs
		// folder. The child fails through main's catch, which exits with 1, and no message file is
		// written.
		assertEquals(1, send("../data/settings.props"));
		assertFalse(new File(folder.getRoot(), "sent.eml").exists());
		// The child's standard error goes into run.log, so its stack trace can be searched there.
		String log = new String(Files.readAllBytes(new File(folder.getRoot(), "run.log").toPath()), "UTF-8");
		assertTrue(log, log.contains("Attachment is not within the log files folder: ../data/settings.props"));
	}

	private int send(String attachment) throws Exception {
		// TemporaryFolder refuses a folder name that already exists, so this can run only once per
		// test.
		File data = folder.newFolder("data");
		// The SMTP host is under the reserved .invalid domain, so it can never resolve.
		write(new File(data, "settings.props"), "#!NV1.0\nsettings[0].key = mail.smtp.host\n"
				+ "settings[0].value = smtp.example.invalid\nsettings[0].format = java.lang.String\n");
		write(new File(data, "MailSender.props"), "dupont.help.email=help@example.com\n");
		File logs = folder.newFolder("logs");
		write(new File(logs, "server.txt"), "printer stalled\n");
		File env = folder.newFile("environment.props");
		write(env, "DataPath=" + data + "\nLogFilesPath=" + logs + "\n");
		// The child gets the parent's JVM arguments, with the java executable put in front.
		List command = new ArrayList(ManagementFactory.getRuntimeMXBean().getInputArguments());
		command.add(0, new File(System.getProperty("java.home"), "bin/java").getPath());
		// The session takes the transport named by mail.smtp.class in place of the SMTP one.
		command.addAll(Arrays.asList(new String[] {"-Dlax.nl.env.DCC_ENVIRONMENT=" + env,
				"-Dsent=" + new File(folder.getRoot(), "sent.eml"), "-Dmail.smtp.class=" + ToFile.class.getName(),
				"-cp", System.getProperty("java.class.path"), MailSenderTest.class.getName(), attachment}));
		// waitFor returns the child's exit code.
		return new ProcessBuilder(command).directory(folder.newFolder("run")).redirectErrorStream(true)
				.redirectOutput(new File(folder.getRoot(), "run.log")).start().waitFor();
	}

	public static void main(String[] args) {
		try {
			ServerProps.initializeProperties("localhost");
			// Maps the "smtp" protocol to ToFile on the default session, so the sender's SMTP
			// transport is the one that writes to a file.
			Session.getDefaultInstance(System.getProperties()).addProvider(new javax.mail.Provider(
					javax.mail.Provider.Type.TRANSPORT, "smtp", ToFile.class.getName(), "test", "1"));
			// args[0] is the attachment path given by send.
			new MailSender("operator@example.com", "Proofs are too dark", "Since Monday.", new String[] {args[0]});
			System.exit(0);
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
	}

	/**
	 * A transport that needs no server. Connecting succeeds for any host and credentials, and
	 * sending writes the whole MIME message to the file named by the "sent" property. An
	 * IOException is rethrown as a MessagingException.
	 */
	public static class ToFile extends Transport {
		public ToFile(Session session, URLName url) {
			super(session, url);
		}

		protected boolean protocolConnect(String host, int port, String user, String password) {
			return true;
		}

		public void sendMessage(Message message, Address[] to) throws MessagingException {
			try (FileOutputStream out = new FileOutputStream(System.getProperty("sent"))) {
				message.writeTo(out);
			} catch (java.io.IOException e) {
				throw new MessagingException("", e);
			}
		}
	}

	private static void write(File file, String text) throws Exception {
		Files.write(file.toPath(), text.getBytes("UTF-8"));
	}
}
