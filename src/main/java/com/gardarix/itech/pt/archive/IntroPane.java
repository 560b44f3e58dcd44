package com.gardarix.itech.pt.archive;

import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.util.DefaultSizes;
import com.gardarix.itech.pt.gui.widget.DefaultWizardPane;
import com.gardarix.itech.pt.gui.widget.Wizard;
import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.workflow.WorkflowStateClient;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.PlainDocument;

/**
 * This pane is the first to show during the wizard. Its primary purpose is to
 * choose whether you are backing up or restoring and choose a location of the
 * archive files.
 */
public class IntroPane extends DefaultWizardPane {

    /** The default prefix path for the backup directory. */
    private static final String DEFAULT_BACKUP_PREFIX = "C:\\dupont\\backup\\";

    /** The checkbox for a system snapshot. */
    JCheckBox snapshotCheck;

    /** Shows users warning messages. */
    JLabel snapshotLabel;

    /** The field containing the path to the archive files. */
    JTextField locationText;

    /** The label that displays whether the location exists or not. */
    private JLabel locationLabel;

    /** Whether the convert button was pressed or not. */
    boolean convertFiles = false;

    /**
     * Creates a new IntroPane.
     * 
     * @param owner
     *            The owning wizard.
     * @param iconName
     *            The name of the icon to display in the upperleft hand corner
     *            of this pane.
     * @param message
     *            A short description of what this pane does.
     */
    public IntroPane(Wizard owner, String iconName, String message) {
        super(owner, iconName, message);
        // The field is assigned only once createLayout has run, so this relies on the superclass
        // constructor building the layout before returning.
        locationText.setText(getDefaultBackupPath());
    }

    /**
     * This method displays the area on this pane that allows users to enter the
     * location of the archive files.
     * 
     * @return The Box containing the components that control the archive
     *         location.
     */
    private Box createArchiveLocationLayout() {
        // A PlainDocument is supplied so the listener below can be attached to a known document;
        // every insert or remove revalidates the location.
        locationText = new JTextField(new PlainDocument(), "", 30);
        locationText.getDocument().addDocumentListener(new DocumentListener() {

            // Attribute-only changes leave the path text unchanged, so no revalidation is needed.
            public void changedUpdate(DocumentEvent e) {
                // do nothing
            }

            public void insertUpdate(DocumentEvent e) {
                update();
            }

            public void removeUpdate(DocumentEvent e) {
                update();
            }

            private void update() {
                boolean exists = locationExists();

                // In backup mode an existing archive only warns about overwriting and never blocks
                // Next; in restore mode the location must already hold an archive.
                if (ArchiveState.isArchive()) {
                    locationLabel.setText(exists ? 
                            "The location specified contains an archive.  Some content may be overwritten."
                            : " ");
                    snapshotLabel.setText("");
                    enableNextButton(true);
                } else {
                    locationLabel.setText(exists ? " "
                            : "The location specified is not a valid archive.  Please choose another location.");
                    // A selected snapshot overrides the plain existence check, because a folder
                    // can hold category archives but no snapshot.zip.
                    if (snapshotCheck.isSelected() && !snapshotArchiveExists()) {
                        snapshotLabel.setText("No snapshot exists in this location. Please specify another.");
                        enableNextButton(false);
                    } else {
                        snapshotLabel.setText("");
                        enableNextButton(exists);
                    }
                }
            }
        });
        DefaultSizes.setTextFieldSize(locationText, 300);

        AbstractButton browseButton = new JButton("Browse...");
        browseButton.addActionListener(new AbstractAction() {

            public void actionPerformed(ActionEvent e) {
                // The chooser opens one level above the backup location, so the sibling
                // timestamped backup folders are visible.
                JFileChooser chooser = new JFileChooser(FileUtilities
                        .getNormalizedPath(ArchiveManager.getBackupLocation(), ".."));
                chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                // A save dialog is used for backup because the target folder may not exist yet;
                // restore needs an existing one.
                int choice = ArchiveState.isArchive() 
                                ? chooser.showSaveDialog(getOwner()) 
                                : chooser.showOpenDialog(getOwner());
                if (choice == JFileChooser.APPROVE_OPTION) {
                    locationText.setText(chooser.getSelectedFile().getAbsolutePath());
                }
            }
        });
        DefaultSizes.setButtonSize(browseButton);

        return BoxUtil.alignLeft(new JComponent[] { locationText, browseButton }, 0, 5);
    }

    /**
     * Shows a button that allows users to perform file updates to the backup
     * archives.
     * 
     * @return The Box containing the convert button.
     */
    private Box createConvertButton() {
        JButton convertButton = new JButton("Convert Files");
        convertButton.addActionListener(new AbstractAction() {
            
            public void actionPerformed(ActionEvent e) {
                // This flag is read and reset in unload, which then builds the conversion panes in
                // place of the normal flow.
                convertFiles = true;
                getOwner().nextPane();
            }
        });

        convertButton.setToolTipText("Convert old format archive files to the current format.");
        return BoxUtil.alignLeft(convertButton, 0);
    }

    /**
     * {@inheritDoc}
     */
    public Box createLayout() {
        // Order matters: createRadioButtons creates snapshotCheck and snapshotLabel, which the
        // location listener reads, and createLocationExistsPanel creates locationLabel.
        return BoxUtil.alignTop(new JComponent[] { createRadioButtons(), createArchiveLocationLayout(),
                createLocationExistsPanel(), createConvertButton() }, 0, 5);
    }

    /**
     * Creates the panel that warns users when the location field contains an
     * archive or not.
     * 
     * @return The panel that contains the label with this information.
     */
    private Box createLocationExistsPanel() {
        // show warning message for bad location
        locationLabel = new JLabel();
        locationLabel.setForeground(new Color(180, 0, 0));
        
        return BoxUtil.alignLeft(locationLabel);
    }

    /**
     * Creates the radio buttons with the choice to backup or restore.
     * 
     * @return The panel that contains these radio buttons.
     */
    private Box createRadioButtons() {

        // the backup button
        AbstractButton backupButton = new JRadioButton("Backup", ArchiveState
                .isArchive());
        backupButton.addActionListener(new AbstractAction() {

            public void actionPerformed(ActionEvent e) {
                ArchiveState.setArchive();
                // Switching to backup always replaces whatever path was typed with a fresh
                // timestamped path.
                locationText.setText(getDefaultBackupPath());
            }
        });
        Box backupPanel = BoxUtil.alignLeft(backupButton);

        // the restore button
        AbstractButton restoreButton = new JRadioButton("Restore", ArchiveState
                .isRestore());
        restoreButton.addActionListener(new AbstractAction() {

            public void actionPerformed(ActionEvent e) {
                ArchiveState.setRestore();
                locationText.setText(ArchiveManager.getBackupLocation());
            }
        });
        Box restorePanel = BoxUtil.alignLeft(restoreButton);

        // group them together 
        // (can only choose to backup or restore, not both)
        ButtonGroup group = new ButtonGroup();
        group.add(backupButton);
        group.add(restoreButton);

        // the snapshot option
        snapshotCheck = new JCheckBox("System Snapshot (Excluding jobs and images)");
        snapshotLabel = new JLabel();
        snapshotLabel.setForeground(new Color(180, 0, 0));
        snapshotCheck.addActionListener(new AbstractAction() {

            public void actionPerformed(ActionEvent e) {
                // The snapshot check only matters for restore; in backup mode ticking it always
                // re-enables Next.
                if (snapshotCheck.isSelected() 
                        && ArchiveState.isRestore() 
                        && !snapshotArchiveExists()) {
                    snapshotLabel.setText("No snapshot exists in this location. Please specify another.");
                    enableNextButton(false);
                } else {
                    snapshotLabel.setText("");
                    enableNextButton(ArchiveState.isArchive() || locationExists());
                }
            }
        });
        Box snapshotPanel = BoxUtil.alignLeft(new JComponent[] { snapshotCheck, snapshotLabel }, 0, 20);

        // put them together
        return BoxUtil.alignTop(new JComponent[] { backupPanel, restorePanel, snapshotPanel }, 0, 5);
    }

    /**
     * Gets the location of the archive files.
     * 
     * @return The specified location.
     */
    private String getArchiveLocation() {
        // Surrounding whitespace is dropped so a stray space does not make an existing folder look
        // missing.
        return locationText.getText().trim();
    }

    /**
     * Creates a path based off the current time. This will be the default
     * backup location.
     * 
     * @return The path where the archive files might be placed.
     */
    static String getDefaultBackupPath() {
        // Builds yyyyMMdd_HHmm from local time, e.g. 5 March 2024 at 09:07 gives 20240305_0907,
        // appended to DEFAULT_BACKUP_PREFIX.
        Calendar now = Calendar.getInstance();
        StringBuffer buf = new StringBuffer();

        buf.append(now.get(Calendar.YEAR));

        // Calendar.MONTH is zero-based, so one is added to get 1 to 12.
        int month = now.get(Calendar.MONTH) + 1;
        // Each field is zero-padded to two digits so the names sort in time order.
        if (month < 10) {
            buf.append(0);
        }
        buf.append(month);

        int day = now.get(Calendar.DAY_OF_MONTH);
        if (day < 10) {
            buf.append(0);
        }
        buf.append(day);

        buf.append("_");
        int hour = now.get(Calendar.HOUR_OF_DAY);
        if (hour < 10) {
            buf.append(0);
        }
        buf.append(hour);

        int min = now.get(Calendar.MINUTE);
        if (min < 10) {
            buf.append(0);
        }
        buf.append(min);

        return new StringBuffer(DEFAULT_BACKUP_PREFIX).append(buf).toString();
    }

    /**
     * Determines whether the location exists or not. This is done by looking in
     * the location for all of the categories specified.
     * 
     * @return True if the location is a valid archive and false if it is not.
     */
    private boolean locationExists() {
        File file = new File(getArchiveLocation());
        if (file.exists()) {
            // listFiles returns null if the path is a plain file rather than a directory, which
            // Arrays.asList would reject.
            File[] children = file.listFiles(new FileFilter() {

                public boolean accept(File pathname) {
                    return pathname.isDirectory();
                }
            });

            // The File.equals comparison below works because each candidate is built from the same
            // parent File as the listed children.
            List files = Arrays.asList(children);
            Iterator iter = ArchiveState.getCategories().iterator();
            while (iter.hasNext()) {
                String category = ((ArchiveCategory) iter.next()).getName();
                if (files.contains(new File(file, category))) {
                    return true;
                }
            }
            // A folder holding only a system snapshot also counts as an archive.
            if (files.contains(new File(file, "System Snapshot"))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Determines whether a snapshot archive exists in the current location.
     * 
     * @return True if there is a snapshot. False if there is not.
     */
    final boolean snapshotArchiveExists() {
        File snapExists = new File(FileUtilities.getNormalizedPath(getArchiveLocation(), ArchiveState
                .getSystemCategory().getName()));
        if (snapExists.exists()) {
            // listFiles returns null when the system category path is a file, not a directory.
            Iterator iter = Arrays.asList(snapExists.listFiles()).iterator();
            while (iter.hasNext()) {
                if (((File) iter.next()).getName().equals("snapshot.zip")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Ensure that it is okay to proceed with the current operation.
     */
    public void unload() {
        if (workOrdersExist()) {
            int choice = JOptionPane.showConfirmDialog(this, "Are you sure you want to "
                    + ArchiveState.opName() + " while jobs are active?", "Active Jobs",
                    JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
            // Cancelling stops the pane change, but the location and following panes below are
            // still set.
            if (choice != JOptionPane.OK_OPTION) {
                getOwner().cancelPaneChange();
            }
        }
        ArchiveState.setLocation(getArchiveLocation());
        // Panes after this one are rebuilt on every exit, so switching between convert, snapshot
        // and category flows leaves no stale panes.
        getOwner().clearAfterPane(this);

        if (convertFiles) {
            // We are converting files, this kind of complicates the rest of the
            // wizard.
            convertFiles = false;
            getOwner().addPane(
                    new ArchiveFileUpdaterPane(
                            getOwner(),
                            "Select Locations",
                            "Please select the directory that contains the archive directories in need of conversion,\nas well as the directory where you would like the new archive directories to be placed.\n\nClick 'Next' to continue."));
            getOwner().addPane(new DefaultWizardPane(getOwner(), "Finished", "Your operation finished."));
        } else if (snapshotCheck.isSelected()) {
            StringBuffer message = new StringBuffer();
            message.append("The ArchiveManager will now perform a ").append(ArchiveState.opName().toLowerCase())
                    .append(" of Cromanet CS excluding jobs and images.\n");
            // Only restore warns about overwriting system data.
            if (ArchiveState.isRestore()) {
                message
                        .append(
                            "All system data will be overwritten. If you do not wish this to happen, please click 'Cancel'.\n\n")
                        .append(
                                "If you would like to backup your current system before restoring, check the box below and specify the the desired location.");
            }
            message
                .append("\nDuring this procedure, ArchiveManager and Cromanet will shut down.  When you wish to proceed, click 'Finish'.");
            getOwner().addPane(
                    new SystemSnapshotPane(getOwner(), "System " + ArchiveState.opName(), message.toString()));
        } else {
            getOwner().addPane(new CategorySelectionPane(getOwner()));
            getOwner().addPane(new DefaultWizardPane(getOwner(), "Finished", "Your operation finished."));
        }
    }

    /**
     * Determines whether there are active work orders and returns this result.
     * 
     * @return True if there are active work orders, false if there are not.
     */
    private boolean workOrdersExist() {
        try {
            // Any failure reaching the workflow server is logged and treated as no active jobs, so
            // the confirmation is skipped.
            return WorkflowStateClient.getServerWorkflowState().getWorkOrders().length > 0;
        } catch (Exception error) {
            ArchiveManager.LOGGER.error("Failed to get work orders", error);
        }
        return false;
    }
}
