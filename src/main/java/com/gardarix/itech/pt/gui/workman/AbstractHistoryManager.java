package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.archive.FullArchiveNotCreatedException;
import com.gardarix.itech.pt.archive.JobItem;
import com.gardarix.itech.pt.gui.certify.CertifyImageStripWizard;
import com.gardarix.itech.pt.gui.certify.CertifyImageWizard;
import com.gardarix.itech.pt.gui.cost.PrintCostDialog;
import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.util.DefaultSizes;
import com.gardarix.itech.pt.gui.util.TableSorter;
import com.gardarix.itech.pt.io.job.Image;
import com.gardarix.itech.pt.io.job.Job;
import com.gardarix.itech.pt.net.IP;
import com.gardarix.itech.pt.printer.Printer;
import com.gardarix.itech.pt.rmi.client.PrinterModelClient;
import com.gardarix.itech.pt.server.ServerManagerClient;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.text.AbstractDocument;
import javax.swing.text.PlainDocument;

/**
 * Manages the list of finished jobs.
 *
 */
public abstract class AbstractHistoryManager extends JDialog {

    /**
     * Jobs in the active queue.
     */
    private JTable jobsTable;

    /**
     * JobList model in the active queue.
     */
    protected JobsHistoryTableModel jobsTableModel;

    /**
     * Text field providing live jobs filter.
     */
    JTextField jobsFilterText;

    /**
     * Images to finish in the current job.
     */
    private JTable imagesTable;

    /**
     * Image model for the current job.
     */
    private ImagesHistoryTableModel imagesTableModel;
        private TilingImagePreviewPanel preview;

    /**
     * Button to access costing dialog for the job.
     */
    private JButton costButton;

    /**
     * Button to reprint a job from the History.
     */
    private JButton reprintButton;

    /**
     * Button to reload a job to the Job Queue from the History.
     */
    private JButton reloadButton;

    /**
     * Button to verify certification for the job, if certification is running,
     * or strip, if it isn't.
     */
    private JButton verifyButton;

    /** Button to archive the selected jobs. */
    private JButton archiveButton;

    /** Button to delete a job from ProductionTRACK. */
    private JButton deleteButton;

    /**
     * Workflow type of the job list.
     */
    private String jobWorkflowType;

    /**
     * Sets up dialog graphics.
     *
     * @param frame Parent frame.
     */
    public AbstractHistoryManager(JFrame frame, String jobWorkflowType) {
        super(frame, "History Manager", true);
        this.jobWorkflowType = jobWorkflowType;
        // The layout is built in the constructor, so jobWorkflowType must be assigned first;
        // createJobsLayout and the Verify buttons read it.
        getContentPane().add(createLayout());
    }

    /** Archive the selected job item. */
    final void archiveSelectedJob() {
        // Returns null when no row is selected, so the logging and JobItem construction below rely
        // on the Archive button being enabled only while a selection exists.
        Job job = getSelectedJob();

        try {
            WorkflowManager.LOGGER.debug("Archiving the job " +
                                         job.getJobName());
            // Mode 0 of activateArchivalItem is used for archiving here, while the delete paths
            // pass 2 for the same call.
            JobItem jobItem = new JobItem(job.getJobName(), 0);

            // A false return is turned into an exception, so it reaches the same error dialog as a
            // remote failure.
            if (!PrinterModelClient.getServerPrinterModel()
                .activateArchivalItem(jobItem)) {
                throw new Exception("Failed to archive the job named '" +
                                    job.getJobName() + "'.");
            }

            // Reloading from the server drops the archived job from the table, which clears the
            // selection in turn.
            jobsTableModel.load();
        } catch (FullArchiveNotCreatedException notCreated) {
            String msg = "You must perform a backup with the Archive Manager at least once before you can archive individual items.";
            JOptionPane.showMessageDialog(this, msg, "Archive Warning",
                                          JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception e) {
            String msg = "Failed to archive the job " + job.getJobName();

            WorkflowManager.LOGGER.error(msg, e);

            JOptionPane.showMessageDialog(this, msg, "Archive Error",
                                          JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Creates a button with an appropriate name and size.
     *
     * @param name Label.
     * @return The button.
     */
    private JButton createButton(String name) {
        JButton button = new JButton(name);
        DefaultSizes.setButtonSize(button);
        // Every button starts disabled and is enabled only by the selection listeners.
        button.setEnabled(false);
        return button;
    }

    /**
     * Creates tables showing history of print job images for listing in the
     * info pane.
     *
     * @return Image model.
     */
    private Box createImagesLayout() {
        imagesTableModel = new ImagesHistoryTableModel();
        imagesTable = createSortableTable(imagesTableModel);

        JScrollPane imagesScroll = new JScrollPane(imagesTable);

        // This preview is local and separate from the tiling preview field, so image selection
        // never repaints the jobs preview.
        final JobImagePreviewPanel preview = new JobImagePreviewPanel();

        Box imagesPreviewPanel = BoxUtil.alignLeft(new JComponent[] {
            imagesScroll,
            preview
        },
        0, 5);

        final JButton verifyButton = createButton("Verify");

        try {
            // Visible only when the server runs on this host and the workflow is "layout";
            // jobWorkflowType must not be null or this throws and the button keeps its default
            // visibility.
            verifyButton.setVisible(IP.isLocalHost(ServerManagerClient.
                                                   getServerManagerClient().
                                                   getServerHost()) &&
                                    jobWorkflowType.equals("layout"));
        } catch (Exception e) {
            // Leave the button's visibility unchanged if the server host
            // cannot be determined.
        }

        verifyButton.addActionListener(new AbstractAction() {
            public void actionPerformed(ActionEvent event) {
                verifySelectedImage();
            }
        });

        imagesTable.getSelectionModel().
            addListSelectionListener(new ListSelectionListener(){
                public void valueChanged(ListSelectionEvent event) {
                    // The job name comes from the Jobs tab selection, so getSelectedJob must be
                    // non-null whenever an image row is selected; the image table is loaded only
                    // for a single selected job.
                    Image image = getSelectedImage();
                    boolean selected = image != null;
                    verifyButton.setEnabled(selected);

                    if (selected) {
                        preview.updatePreview(
                            getSelectedJob().getJobName(),
                            image.getFileName());
                    } else {
                        preview.clearPreview();
                    }
                }
            });

        Box verifyButtonPanel = BoxUtil.alignRight(new JComponent[] {
            verifyButton
        },
        0, 5);

        Box tempLayout = BoxUtil.alignLeft(new JLabel("Images:"));

        // Box vertical layout.
        tempLayout = BoxUtil.alignTop(new JComponent[] {
            tempLayout,
            imagesPreviewPanel,
            verifyButtonPanel
        },
        0, 5);
        // Add padding.
        tempLayout = BoxUtil.createPadding(tempLayout, 10);

        return tempLayout;
    }

    /**
     * Creates a filter for filtering the job queue.
     *
     * @return Job filter.
     */
    private JTextField createJobsFilterTextField() {
        final AbstractHistoryManager manager = this;
        AbstractDocument doc = new PlainDocument();

        doc.addDocumentListener(new DocumentListener(){
            public void changedUpdate(DocumentEvent event) { }

            // Both insertions and removals re-filter, so every keystroke applies the filter at
            // once; changedUpdate covers only attribute changes, which a plain document does not
            // use for text.
            public void insertUpdate(DocumentEvent event) {
                updateFilter();
            }

            public void removeUpdate(DocumentEvent event) {
                updateFilter();
            }

            private void updateFilter() {
                try {
                    jobsTableModel.setFilterText(jobsFilterText.getText());
                } catch (Exception e) {
                    String msg = "Failed to filter jobs history";

                    WorkflowManager.LOGGER.error(msg, e);

                    JOptionPane.showMessageDialog(manager, msg,
                                                  "Filter Failed",
                                                  JOptionPane.ERROR_MESSAGE);

                    // Clearing the field fires removeUpdate, which re-enters updateFilter with
                    // empty text before the explicit reset below runs.
                    jobsFilterText.setText("");

                    try {
                        jobsTableModel.setFilterText("");
                    } catch (Exception resetException) {
                        WorkflowManager.LOGGER.error(
                            "Failed to reset the jobs history filter", e);
                    }
                }
            }
        });

        // The listener is attached to the document before the field exists; it reads
        // jobsFilterText only when an event fires, by which time this assignment has been made.
        jobsFilterText = new JTextField(doc, "", 20);
        DefaultSizes.setTextFieldSize(jobsFilterText);

        return jobsFilterText;
    }

    /**
     * Creates tables showing series of print jobs being processed.
     *
     * @return Job model.
     */
    private Box createJobsLayout() {
        jobsTableModel = new JobsHistoryTableModel(jobWorkflowType);
        jobsTable = createSortableTable(jobsTableModel);

        // Date column is sorted chronologically, but is printed in
        // default locale's format.
        jobsTable.getColumnModel().getColumn(1).
            setCellRenderer(new DefaultTableCellRenderer() {
                public Component getTableCellRendererComponent(
                    JTable table, Object value, boolean isSelected,
                    boolean hasFocus, int row, int col) {
                    Component component = super.getTableCellRendererComponent(
                        table, value, isSelected, hasFocus, row, col);
                    if (component instanceof JLabel && value instanceof Date) {
                        ((JLabel)component).setText(DateFormat.
                            getDateInstance().format((Date)value));
                    }
                    return component;
                }
            });

        JScrollPane scroll = new JScrollPane(jobsTable);

        preview = new TilingImagePreviewPanel();

        Box tilingPreviewPanel = BoxUtil.alignLeft(new JComponent[] {
            scroll, preview
        }, 0, 5);

        Box jobsFilterPanel = BoxUtil.alignLeft(new JComponent[] {
            new JLabel("Filter:"),
            createJobsFilterTextField()
        }, 0, 5);

        costButton = createButton("Cost...");
        costButton.setToolTipText("Printing Cost Report");
        costButton.addActionListener(new AbstractAction() {
            public void actionPerformed(ActionEvent event) {
                loadPrintCostDialog(getSelectedJob());
            }
        });
        try {
            // Visibility depends on the server licence key "COSTING_LIBRARY" and is checked once,
            // when the dialog is built.
            costButton.setVisible(PrinterModelClient.getServerPrinterModel().
                                  isKeyEnabled("COSTING_LIBRARY"));
        } catch (Exception e) {
            // this means that we aren't connected to a server
            // in which case, none of these keys can be active
            // so hide it
            costButton.setVisible(false);
        }

        reprintButton = createButton("Reprint");
        reprintButton.addActionListener(new AbstractAction() {
            public void actionPerformed(ActionEvent event) {
                reprintSelectedJob();
            }
        });

        reloadButton = createButton("Reload");
        reloadButton.addActionListener(new AbstractAction() {
            public void actionPerformed(ActionEvent event) {
                reloadSelectedJob();
            }
        });

        // This assignment fills the field that updateJobSelection enables. The button is not added
        // to jobsOperationsPanel, so it never appears on the Jobs tab.
        verifyButton = createButton("Verify");

        try {
            verifyButton.setVisible(IP.isLocalHost(ServerManagerClient.
                                                   getServerManagerClient().
                                                   getServerHost()) &&
                                    jobWorkflowType.equals("layout"));
        } catch (Exception e) {
            // Leave the button's visibility unchanged if the server host
            // cannot be determined.
        }

        verifyButton.addActionListener(new AbstractAction() {
            public void actionPerformed(ActionEvent event) {
                verifySelectedJob();
            }
        });

        archiveButton = createButton("Archive");
        archiveButton.addActionListener(new AbstractAction() {
            public void actionPerformed(ActionEvent event) {
                archiveSelectedJob();
            }
        });

        deleteButton = createButton("Delete");
        deleteButton.addActionListener(new AbstractAction() {
            public void actionPerformed(ActionEvent event) {
                deleteSelectedJobs();
            }
        });

        // Update buttons and previews when the job selection changes.
        jobsTable.getSelectionModel().
            addListSelectionListener(new ListSelectionListener(){
                    public void valueChanged(ListSelectionEvent event) {
                        updateJobSelection();
                    }
            });

        // Put default operation buttons in horizontal layout.
        Box jobsOperationsPanel = BoxUtil.alignRight(new JComponent[] {
                costButton,
                reprintButton,
                reloadButton,
                archiveButton,
                deleteButton
        },
        0, 5);

        Box tempLayout = BoxUtil.alignLeft(new JLabel("Jobs:"));

        // Box vertical layout.
        tempLayout = BoxUtil.alignTop(new JComponent[] {
            tempLayout,
            tilingPreviewPanel,
            jobsFilterPanel,
            jobsOperationsPanel
        },
        0, 5);
        // Add padding.
        tempLayout = BoxUtil.createPadding(tempLayout, 10);

        return tempLayout;
    }

    /**
     * Creates dialog layout.
     *
     * @return Top level box component.
     */
    private Box createLayout() {
        JTabbedPane tabs = new JTabbedPane();
        tabs.addTab("Jobs", createJobsLayout());
        tabs.addTab("Images", createImagesLayout());

        // Close button for exiting the dialog.
        AbstractButton done = new JButton("Close");
        done.addActionListener(new AbstractAction(){
            public void actionPerformed(ActionEvent event) {
                dispose();
            }
        });

        // right align close button
        Box tempLayout = BoxUtil.alignRight(done, 10);

        // Box vertical layout.
        tempLayout = BoxUtil.alignTop(
            new Component[]{
                tabs,
                tempLayout,
                Box.createVerticalStrut(10)
            }, 0, 5);

        return tempLayout;
    }

    /**
     * Creates tables from a data model so it can be sorted by column.
     *
     * @param data Data model.
     * @return Sortable swing table.
     */
    private JTable createSortableTable(TableModel data) {
        TableSorter sorter = new TableSorter(data);
        JTable table = new JTable(sorter);
        sorter.addMouseListenerToHeaderInTable(table);
        return table;
    }

    /** Delete the selected job item. */
    private void deleteSelectedJob() {
        Job job = getSelectedJob();

        try {
            WorkflowManager.LOGGER.debug("Deleting the job " +
                                         job.getJobName());
            // Mode 2 selects deletion in activateArchivalItem. The error text below still says
            // "archive".
            JobItem jobItem = new JobItem(job.getJobName(), 2);

            if (!PrinterModelClient.getServerPrinterModel()
                .activateArchivalItem(jobItem)) {
                throw new Exception("Failed to delete the job named '" +
                                    job.getJobName() + "'.");
            }

            jobsTableModel.load();
        } catch (Exception e) {
            String msg = "Failed to archive the job " + job.getJobName();

            WorkflowManager.LOGGER.error(msg, e);

            JOptionPane.showMessageDialog(this, msg, "Archive Error",
                                          JOptionPane.ERROR_MESSAGE);
        }
    }

    /** Delete the selected jobs item. */
    final void deleteSelectedJobs() {
        List jobs = getSelectedJobs();
        Job job = null; // for exception handling

        try {
            // Jobs are deleted one at a time; the first failure stops the loop, leaves earlier
            // deletions in place, and skips the reload. jobs is never null here because Delete is
            // enabled only when something is selected.
            for (int i = 0; i < jobs.size(); i++) {
                job = (Job)jobs.get(i);
                WorkflowManager.LOGGER.debug("Deleting the job " +
                    job.getJobName());
                JobItem jobItem = new JobItem(job.getJobName(), 2);

                if (!PrinterModelClient.getServerPrinterModel()
                    .activateArchivalItem(jobItem)) {
                    throw new Exception("Failed to delete the job named '" +
                                        job.getJobName() + "'.");
                }
            }

            jobsTableModel.load();
            preview.repaint();
        } catch (Exception e) {
            // job holds the item whose deletion failed. It is null only if getServerPrinterModel
            // fails before the first iteration.
            String msg = "Failed to archive the job " + job.getJobName();

            WorkflowManager.LOGGER.error(msg, e);

            JOptionPane.showMessageDialog(this, msg, "Archive Error",
                                          JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Allows others access to the jobs table.
     */
    public JTable getJobsTable() {
        return jobsTable;
    }

    /**
     * Gets image selected for more information.
     *
     * @return Image or <code>null</code> if no image is selected.
     */
    final Image getSelectedImage() {
        int row = imagesTable.getSelectedRow();
        Image image = null;

        if (row >= 0) {
            // Convert sorted row number to unsorted index in
            // the data model.
            image = imagesTableModel.getImage(((TableSorter)imagesTable.getModel()).
                                              getIndexedRow(row));
        }

        return image;
    }

    /**
     * Gets job selected for more information.
     *
     * @return Job or <code>null</code> if no job is selected.
     */
    protected Job getSelectedJob() {
        int row = jobsTable.getSelectedRow();
        Job job = null;

        if (row >= 0) {
            // Convert sorted row number to unsorted index in
            // the data model.
            job = jobsTableModel.getJob(((TableSorter)jobsTable.getModel()).
                                        getIndexedRow(row));
        }

        return job;
    }

    /**
     * Get a list of selected Jobs.
     *
     * @return List of Jobs or <code>null</code> if no job is selected.
     */
    private List getSelectedJobs() {
        // Rows are returned in view order. The result is null, not an empty list, when nothing is
        // selected, and callers test for null.
        int rows[] = jobsTable.getSelectedRows();
        Job job = null;

        if (rows.length > 0) {
            List selected = new ArrayList();
            for (int i = 0; i < rows.length; i++) {
                job = (jobsTableModel.getJob(((TableSorter) jobsTable.
                    getModel()).getIndexedRow(rows[i])));
                if (job != null) {
                    // Adding at index i assumes every earlier job was non-null. A null job for an
                    // earlier row makes the list shorter than i, and add throws
                    // IndexOutOfBoundsException.
                    selected.add(i, job);
                }
            }
            return selected;
        }

        return null;
    }

        public TilingImagePreviewPanel getTilingImagePreviewPanel() {
                return preview;
        }

    final void loadPrintCostDialog(Job job) {
        try {
            new PrintCostDialog(this, job);
        } catch (IOException e) {
            // Any IOException from the dialog is reported as a missing "<printerType>.cost" file.
            String msg = job.getPrintSpecification().getPrinterType() +
                ".cost file does not exist";
            WorkflowManager.LOGGER.error(msg, e);
            JOptionPane.showMessageDialog(this, msg,
                                          "Cannot Open Print Cost Dialog",
                                          JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Reprint the selected jobs.
     */
    public abstract void reprintSelectedJob();

    /**
     * Reload the selected jobs.
     */
    public abstract void reloadSelectedJob();

    private void updateJobSelection() {

        List jobs = getSelectedJobs();

        boolean selected = jobs != null;

        // For example, a selection of 3 rows gives selected=true and multiselect=true, so only
        // Archive and Delete are enabled.
        boolean multiselect = jobs != null ? jobs.size() > 1 : false;

        boolean printStatsAvailable = false;
        if (!multiselect) {
            if (selected) {
                try {
                   // Print statistics are queried only for a single CromaPrint job. A query
                   // failure is logged, and Cost stays disabled.
                   if (Printer.isCromaPrintPrinter(((Job) jobs.get(0)).getPrintSpecification().getPrinterType())) {
                       printStatsAvailable = PrinterModelClient.
                           getServerPrinterModel().hasJobPrintStatistics(((Job)
                           jobs.get(0)).getJobName(), 0);
                   }
               } catch (Exception e) {
                   String msg = "Failed to get Print Statistics File for" +
                       "\"" + ((Job) jobs.get(0)).getJobName() + "\"";
                   WorkflowManager.LOGGER.error(msg, e);
               }
            }
        }
        if (!multiselect && selected) {
            preview.setTilingPreviews((Job)jobs.get(0));
        } else {
            preview.clearPreviews();
        }

        // Set up cost dialog
        costButton.setEnabled(printStatsAvailable && !multiselect);

        // Set up reprint button
        reprintButton.setEnabled(selected && !multiselect);

        // Set up reload button
        reloadButton.setEnabled(selected && !multiselect);

        // Set up verify button.
        verifyButton.setEnabled(selected && !multiselect);

        // Set up archive button.
        archiveButton.setEnabled(selected);

        // Set up delete button.
        deleteButton.setEnabled(selected);

        if (selected) {
            if (!multiselect) {
                // The image table follows only a single selection. Both a multi-selection and an
                // empty selection load null, which empties it.
                imagesTableModel.load((Job) jobs.get(0));
            } else {
                imagesTableModel.load(null);
            }
        } else {
            imagesTableModel.load(null);
        }
        preview.repaint();
    }

    /**
     * Opens the verification dialog for the selected image.
     */
    final void verifySelectedImage() {
        Job selectedJob = getSelectedJob();
        Image selectedImage = getSelectedImage();

        // No null check is made here; the button is enabled only after an image row is selected.
        new CertifyImageStripWizard(this, true, selectedJob,
                                    selectedImage).setVisible(true);
    }

    /**
     * Opens the verification dialog for the selected job.
     */
    final void verifySelectedJob() {
        Job selectedJob = getSelectedJob();

        new CertifyImageWizard(this, true, selectedJob).setVisible(true);
    }
}
