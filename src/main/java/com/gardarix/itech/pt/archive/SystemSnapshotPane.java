/*
 * Builds the wizard page for a system-wide snapshot and, when the page is unloaded, starts the
 * snapshot through the SystemCategory held by ArchiveState. In restore mode, createLayout shows a
 * Backup checkbox that enables the location field and Browse button and fills in a timestamped
 * default path. A document listener on the field warns when the typed path already exists. In
 * archive mode the page is empty, and unload simply runs a backup. In restore mode, unload passes
 * a non-empty location to the category first, which makes its restore a combined
 * backup-then-restore.
 */
package com.gardarix.itech.pt.archive;

import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.util.DefaultSizes;
import com.gardarix.itech.pt.gui.widget.DefaultWizardPane;
import com.gardarix.itech.pt.gui.widget.Wizard;
import com.gardarix.itech.pt.io.util.FileUtilities;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Calendar;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.PlainDocument;

/**
 * System Archive/Restore Panel.
 *
 *
 */
public class SystemSnapshotPane extends DefaultWizardPane {
  
  /** DEFAULT_BACKUP_PREFIX. */
  private static final String DEFAULT_BACKUP_PREFIX = "C:\\acme\\backup\\";

  /** The CheckBox to indicate that you wana backup your system too. */
  JCheckBox     backupCheck;

  /** The editable Text Box for user to input archive location. */
  JTextField    locationText;

  /** The warning label that the location already exists. */
  private JLabel        locationLabel;

  /** The browse button for the user to select the location. */
  JButton browseButton;


  /**
   * Constructor.
   * @param title
   * @param description
   */
  public SystemSnapshotPane(Wizard wizard, String title, String description) {
    super(wizard, title, description);
  }


  /**
   * Create Archive Location UI Layout.
   */
  private Box createArchiveLocationLayout() {
    // A text field to enter the Archive Name to be used or created.
    locationText = new JTextField(new PlainDocument(), "", 30);
    // Starts disabled; only ticking the Backup checkbox enables it, so a restore uses no backup
    // location unless the user opts in.
    locationText.setEnabled(false);

    // Insert and remove both reach update(), so text set by the checkbox or the chooser is checked
    // the same way as typed text.
    locationText.getDocument().addDocumentListener(new DocumentListener() {

      /* (non-Javadoc)
       * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
       */
      public void changedUpdate(DocumentEvent e) {
      }

      /* (non-Javadoc)
       * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
       */
      public void insertUpdate(DocumentEvent e) {
        update();
      }

      /* (non-Javadoc)
       * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
       */
      public void removeUpdate(DocumentEvent e) {
        update();
      }

      private void update() {
        // Blank or whitespace-only text skips the check, so clearing the field leaves the label
        // showing its last message.
        if (getArchiveLocation().length() > 0) {
          File file = new File(getArchiveLocation());
          boolean exists = file.exists();
          locationLabel.setText(exists ? "The location specified already exists.  Some content may be overwritten." : " ");
        }
      }
    });

    DefaultSizes.setTextFieldSize(locationText, 300);

    browseButton = new JButton("Browse...");
    browseButton.setEnabled(false);

    browseButton.addActionListener(new AbstractAction() {

      /* (non-Javadoc)
       * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
       */
      public void actionPerformed(ActionEvent e) {
        // The chooser opens at the ".." of the backup location recorded by ArchiveManager,
        // normalized by FileUtilities.
        JFileChooser chooser = new JFileChooser(FileUtilities.getNormalizedPath(ArchiveManager.getBackupLocation(), ".."));
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        // Archiving shows a save dialog and restoring shows an open dialog; only an approved
        // choice overwrites the field, and that change then fires the existence check.
        int state = ArchiveState.isArchive() ? chooser.showSaveDialog(getOwner()) : chooser.showOpenDialog(getOwner());
        if (state == JFileChooser.APPROVE_OPTION) {
          locationText.setText(chooser.getSelectedFile().getAbsolutePath());
        }
      }
    });

    DefaultSizes.setButtonSize(browseButton);

    return BoxUtil.alignLeft(new JComponent[] { locationText, browseButton }, 0, 5);
  }


  /* (non-Javadoc)
   * @see com.gardarix.itech.pt.gui.widget.HoldingPane#createLayout()
   */
  public Box createLayout() {
    // Only restore mode builds the controls, so in archive mode locationText stays null; unload
    // tests isArchive before reading it.
    if (ArchiveState.isRestore()) {
      backupCheck = new JCheckBox("Backup", false);
      backupCheck.addActionListener(new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
          if (backupCheck.isSelected()) {
            locationText.setEnabled(true);
            locationText.setText(getDefaultBackupPath());
            browseButton.setEnabled(true);
          } else {
            locationText.setEnabled(false);
            locationText.setText("");
            browseButton.setEnabled(false);
          }
        }
      });

      Box backupOption = BoxUtil.alignLeft(backupCheck);

      return BoxUtil.alignTop(new JComponent[] { backupOption, createArchiveLocationLayout(), createLocationExistsPanel() }, 0, 5);
    }

    return Box.createHorizontalBox();
  }


  /**
   * Creates the locationLabel which displays a message when the location
   * already exists.
   */
  private Box createLocationExistsPanel() {
    locationLabel = new JLabel();
    locationLabel.setForeground(new Color(180, 0, 0));
    return BoxUtil.alignLeft(locationLabel);
  }


  /**
   * Gets the archiveLocation.
   * @return archiveLocation The archiveLocation to get.
   */
  private String getArchiveLocation() {
    return locationText.getText().trim();
  }


  /**
   * Gets the defaultBackupPath.
   * @return defaultBackupPath The defaultBackupPath to get.
   */
  static String getDefaultBackupPath() {
    // Builds a stamp of year, two-digit month, two-digit day, an underscore, then two-digit hour
    // and minute; Calendar.MONTH is zero-based, so March comes back as 2 and is written "03".
    Calendar calendar = Calendar.getInstance();
    StringBuffer date = new StringBuffer();
    date.append(calendar.get(Calendar.YEAR));

    int month = calendar.get(Calendar.MONTH) + 1;
    if (month < 10) {
      date.append(0);
    }

    date.append(month);

    int day = calendar.get(Calendar.DAY_OF_MONTH);
    if (day < 10) {
      date.append(0);
    }

    date.append(day);

    date.append("_");

    int hour = calendar.get(Calendar.HOUR_OF_DAY);
    if (hour < 10) {
      date.append(0);
    }

    date.append(hour);

    int min = calendar.get(Calendar.MINUTE);
    if (min < 10) {
      date.append(0);
    }

    date.append(min);

    return new StringBuffer(DEFAULT_BACKUP_PREFIX).append(date).toString();
  }

  /* (non-Javadoc)
   * @see com.gardarix.itech.pt.gui.widget.HoldingPane#unload()
   */
  public void unload() {
    // Only load operation 1 triggers any work; any other value leaves the system untouched.
    if ((getLoadOperation() == 1)) {
      try {
        SystemCategory sysc = ArchiveState.getSystemCategory();
        if (ArchiveState.isArchive()) {
          sysc.backup();
        } else {
          // The untrimmed text is passed on; any non-null location makes SystemCategory.restore
          // choose the combined mode, while an empty field keeps it a plain restore.
          if (locationText.getText().length() > 0)
            sysc.setBackupLocation(locationText.getText());
          sysc.restore();
        }
      } catch (Exception e) {
        // Failures are logged and swallowed, so the wizard carries on after a failed snapshot.
        ArchiveManager.LOGGER.error("Failed while trying to archive the system.", e);
      }
    }
  }
}
