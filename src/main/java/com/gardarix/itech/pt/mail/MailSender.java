/*
 * Builds and sends one email as a side effect of construction: the text body goes first, then each
 * named attachment, resolved as a file inside the log files folder. The SMTP host comes from the
 * server settings and the single recipient from MailSender.props. Any failure, including an
 * attachment outside that folder, is thrown to the caller before Transport.send, so nothing is
 * sent.
 */
package com.gardarix.itech.pt.mail;

import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.props.ServerProps;
import com.gardarix.itech.pt.util.PropertyManager;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class MailSender {

  private final PropertyManager propertyManager =
                  new PropertyManager("MailSender.props");

  public MailSender(String from, String subject, String body,
                    String[] attachments) throws Exception {

    // The JVM-wide property object is modified, so the host setting stays set for other code in
    // the same process.
    Properties props = System.getProperties();

    props.put ("mail.smtp.host",
               ServerProps.getSettingsProperties().getProperty("mail.smtp.host"));

    // getDefaultInstance returns the same shared session after its first call, so a later host
    // change does not reach it.
    Session session = Session.getDefaultInstance (props);

    MimeMessage message = new MimeMessage (session);

    message.setFrom (new InternetAddress (from));
    String processImplAddress = propertyManager.getProperty("dupont.help.email");
    message.addRecipient (Message.RecipientType.TO, new InternetAddress (processImplAddress));

    message.setSubject (subject);

    message.setContent (setContent (body, attachments));

    Transport.send (message);
  }

  private Multipart setContent(String body, String[] attachments)
    throws Exception {

    Multipart multipart = new MimeMultipart();

    BodyPart messageBodyPart = new MimeBodyPart();

    // A line separator is appended; a null body becomes the text null.
    messageBodyPart.setText (new StringBuffer(String.valueOf(body)).append(
      System.getProperty("line.separator")).toString());

    multipart.addBodyPart (messageBodyPart);

    if (attachments != null) {

      for (int i = 0; i < attachments.length; i++) {

        messageBodyPart = new MimeBodyPart();

        FileDataSource fileDataSource =
          new FileDataSource (resolveAttachment(attachments[i]));

        messageBodyPart.setDataHandler (new DataHandler(fileDataSource));

        // The recipient sees the name as given, not the resolved path.
        messageBodyPart.setFileName (attachments[i]);

        multipart.addBodyPart (messageBodyPart);
      }
    }

    return multipart;
  }

  private static File resolveAttachment(String name) throws IOException {

    // Both paths are made canonical so .. parts and links are resolved before comparing.
    File base = new File(ServerProps.LogFilesPath).getCanonicalFile();
    File file = new File(FileUtilities.getNormalizedPath(
                           ServerProps.LogFilesPath, name)).getCanonicalFile();

    String basePath = base.getPath();
    // Adding the separator makes the prefix test match whole folder names: with base /logs,
    // /logs2/a.txt is rejected while /logs/a.txt passes.
    if (!basePath.endsWith(File.separator))
      basePath = basePath + File.separator;

    if (!file.getPath().startsWith(basePath))
      throw new IOException("Attachment is not within the log files folder: "
                            + name);

    return file;
  }
}
