/*
 * Shows a modal problem-report dialog whose constructor builds the form, fills an application list
 * from the server and blocks until the dialog closes. createLayout stacks the From, Reply To,
 * Subject, application list, description and button rows; the input rows are built by helpers that
 * store their component in a field. The Ok handler later reads those fields, turns selected
 * application names back into .txt file names and hands the message to the server's sendEmail. A
 * failure leaves the dialog open and is shown and logged, while Cancel just disposes the dialog.
 */
package com.gardarix.itech.pt.mail;

import com.gardarix.itech.pt.logging.Logger;
import com.gardarix.itech.pt.props.ServerProps;
import com.gardarix.itech.pt.rmi.client.FileAccessClient;
import com.gardarix.itech.pt.rmi.client.PrinterModelClient;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class MailEditor extends javax.swing.JDialog {

  private JTextField fromTextField;
  private JTextField replyToTextField;
  private JTextField subjectTextField;
  private JList attachmentsList;
  private JTextArea description;

  /**
   * Fixed sizes given to every label, text field and button so the BoxLayout rows line up:
   * right-aligned labels 175 wide sit before 300-wide fields.
   */
  private final static Dimension LABEL_SIZE = new Dimension(175, 25);
  private final static Dimension TEXTFIELD_SIZE = new Dimension(300, 25);
  private final static Dimension BUTTON_SIZE = new Dimension(100, 25);

  private static final Logger LOGGER = new Logger("MailEditor");

  /**
   * Because the dialog is modal, setVisible(true) below blocks, so the constructor returns only
   * after the dialog is hidden or disposed.
   */
  public MailEditor() {

    // No owner frame; the third argument makes the dialog modal.
    super((Frame)null, "Example Corp Problem Reporter", true);

    getContentPane().add (createLayout());

    // pack must run before showing so the window takes the preferred sizes set on each row.
    pack();

    setVisible (true);
  }

  private JPanel createAttachmentsPanel() {

    JPanel attachmentsPanel = new JPanel();

    attachmentsPanel.setLayout(new BoxLayout(attachmentsPanel,
                                             BoxLayout.X_AXIS));

    DefaultListModel listModel = new DefaultListModel();
    attachmentsList = new JList(listModel);

    // Empty when the listing fails, which leaves an empty list rather than stopping construction.
    String[] applications = getApplicationsList();

    for (int i = 0; i < applications.length; i++)
      listModel.addElement (applications[i]);

    attachmentsPanel.add (createLabel("Applications causing problems:"));
    attachmentsPanel.add(Box.createHorizontalStrut(10));
    attachmentsPanel.add(attachmentsList);
    attachmentsPanel.add(Box.createHorizontalGlue());

    return attachmentsPanel;
  }

  private JButton createButton(String text) {

    JButton button = new JButton(text);

    button.setPreferredSize(BUTTON_SIZE);
    button.setMaximumSize(BUTTON_SIZE);
    button.setMinimumSize(BUTTON_SIZE);

    return button;
  }

  private JPanel createButtons() {

    JPanel buttonsPanel = new JPanel();

    buttonsPanel.setLayout(new BoxLayout(buttonsPanel, BoxLayout.X_AXIS));

    JButton okButton = createButton("Ok");

    okButton.addActionListener (
      new ActionListener() {

        public void actionPerformed (ActionEvent e) {

          try {

            String from = fromTextField.getText();
            String subject = subjectTextField.getText();
            String body = description.getText();

            // Selected items are application names without extension; appending .txt rebuilds the
            // log file name, e.g. editor becomes editor.txt. No selection gives an empty array and
            // no attachments.
            Object[] files = attachmentsList.getSelectedValues();
            String[] attachments = new String[files.length];

            for (int i = 0; i < files.length; i++)
              attachments[i] = new StringBuffer(String.valueOf((String)files[i]))
                                 .append(".txt").toString();

            // Sending happens on the server; From, Subject and body go as typed, with no check for
            // empty values.
            PrinterModelClient.getServerPrinterModel().sendEmail (from,
              subject, body, attachments);

            // Reached only when sendEmail returns without throwing; a failure skips it, so the
            // user keeps the filled form.
            MailEditor.this.dispose();
          }
          catch (Exception ex) {

            String warning = "An error occurred while trying to " +
                             "send the report.";

            // A null parent means the message box is not attached to this dialog.
            JOptionPane.showMessageDialog (null, warning, "Error",
              JOptionPane.ERROR_MESSAGE);

            LOGGER.error (warning, ex);
          }
        }
      });

    JButton cancelButton = createButton("Cancel");

    cancelButton.addActionListener (
      new ActionListener() {

        public void actionPerformed (ActionEvent e) {

          // Discards the form without sending anything.
          MailEditor.this.dispose();
        }
      });

    buttonsPanel.add(okButton);
    buttonsPanel.add(Box.createHorizontalStrut(10));
    buttonsPanel.add(cancelButton);

    return buttonsPanel;
  }

  private JPanel createDescriptionPanel() {

    JPanel descriptionPanel = new JPanel();

    descriptionPanel.setLayout(new BoxLayout(descriptionPanel,
                                             BoxLayout.X_AXIS));

    description = new JTextArea();
    description.setLineWrap(true);
    // A preferred size of 300 by 200 with an unbounded maximum lets the text area take the extra
    // width the row's BoxLayout hands out when the dialog grows.
    Dimension preferredSize = new Dimension(300, 200);
    description.setPreferredSize (preferredSize);
    Dimension maximumSize = new Dimension (Integer.MAX_VALUE, Integer.MAX_VALUE);
    description.setMaximumSize (maximumSize);
    Dimension minimumSize = new Dimension (0, 0);
    description.setMinimumSize (minimumSize);

    descriptionPanel.add (createLabel("Description:"));
    descriptionPanel.add(Box.createHorizontalStrut(10));
    descriptionPanel.add(description);

    return descriptionPanel;
  }

  private JPanel createFromPanel() {

    JPanel fromPanel = new JPanel();

    fromPanel.setLayout(new BoxLayout(fromPanel, BoxLayout.X_AXIS));

    fromTextField = new JTextField();
    setTextFieldSize(fromTextField);

    fromPanel.add (createLabel("From:"));
    fromPanel.add(Box.createHorizontalStrut(10));
    fromPanel.add(fromTextField);
    fromPanel.add(Box.createHorizontalGlue());

    return fromPanel;
  }

  private JLabel createLabel(String text) {

    JLabel label = new JLabel(text, SwingConstants.RIGHT);

    label.setPreferredSize(LABEL_SIZE);
    label.setMaximumSize(LABEL_SIZE);
    label.setMinimumSize(LABEL_SIZE);

    return label;
  }

  /**
   * Rows are added top to bottom in this order with 5-pixel gaps; the field-setting helpers all
   * run here, before the Ok handler can read those fields.
   */
  private JPanel createLayout() {

    JPanel layoutPanel = new JPanel();

    layoutPanel.setLayout (new BoxLayout (layoutPanel, BoxLayout.Y_AXIS));

    layoutPanel.add (createFromPanel());
    layoutPanel.add (Box.createVerticalStrut (5));
    layoutPanel.add (createReplyToPanel());
    layoutPanel.add (Box.createVerticalStrut (5));
    layoutPanel.add (createSubjectPanel());
    layoutPanel.add (Box.createVerticalStrut (5));
    layoutPanel.add (createAttachmentsPanel());
    layoutPanel.add (Box.createVerticalStrut (5));
    layoutPanel.add (createDescriptionPanel());
    layoutPanel.add (Box.createVerticalStrut (5));
    layoutPanel.add (createButtons());

    return layoutPanel;
  }

  private JPanel createReplyToPanel() {

    JPanel replyToPanel = new JPanel();

    replyToPanel.setLayout(new BoxLayout(replyToPanel, BoxLayout.X_AXIS));

    replyToTextField = new JTextField();
    setTextFieldSize(replyToTextField);

    replyToPanel.add(createLabel("Reply To:"));
    replyToPanel.add(Box.createHorizontalStrut(10));
    replyToPanel.add(replyToTextField);
    replyToPanel.add(Box.createHorizontalGlue());

    return replyToPanel;
  }

  private JPanel createSubjectPanel() {

    JPanel subjectPanel = new JPanel();

    subjectPanel.setLayout(new BoxLayout(subjectPanel, BoxLayout.X_AXIS));

    subjectTextField = new JTextField();
    setTextFieldSize(subjectTextField);

    subjectPanel.add(createLabel("Subject:"));
    subjectPanel.add(Box.createHorizontalStrut(10));
    subjectPanel.add(subjectTextField);
    subjectPanel.add(Box.createHorizontalGlue());

    return subjectPanel;
  }

  /**
   * Asks the server for the .txt files under the log files folder and returns their names with the
   * extension cut off.
   */
  private String[] getApplicationsList() {

    try {

      File[] files = FileAccessClient.getServerFileAccess().getFileListing (
                       ServerProps.LogFilesPath, ".txt", true, true);

      String[] applications = new String[files.length];

      for (int i = 0; i < files.length; i++)
      {
        String filename = files[i].getName();
        // Cuts at the first .txt, so app.txt becomes app and a.txt.txt becomes a; a name without
        // .txt makes substring throw, which the catch below turns into the empty result.
        int index = filename.indexOf (".txt");
        applications[i] = filename.substring (0, index);
      }

      return applications;
    }
    catch (Exception ex) {

      String warning = "Could not retrieve the list of applications " +
                       "for the mail editor.";

      // Runs during construction, before the dialog is shown, with the dialog as parent.
      JOptionPane.showMessageDialog (this, warning, "Error",
        JOptionPane.ERROR_MESSAGE);

      LOGGER.error (warning, ex);
    }

    // Reached only after an error; an empty array keeps the loop in createAttachmentsPanel
    // working.
    return new String[0];
  }

  private void setTextFieldSize(JTextField textfield) {

    textfield.setPreferredSize(TEXTFIELD_SIZE);
    textfield.setMaximumSize(TEXTFIELD_SIZE);
    textfield.setMinimumSize(TEXTFIELD_SIZE);
  }
}
