package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.event.ModelEventListener;
import com.gardarix.itech.pt.event.ModelEventListenerPortalImpl;
import com.gardarix.itech.pt.gui.util.TableSorter;
import com.gardarix.itech.pt.io.job.Image;
import com.gardarix.itech.pt.io.job.Job;
import com.gardarix.itech.pt.io.job.Printer;
import com.gardarix.itech.pt.rmi.client.PrinterModelClient;
import com.gardarix.itech.pt.rmi.server.PrinterModel;
import com.gardarix.itech.pt.server.ServerManagerClient;
import com.gardarix.itech.pt.util.PropertyManager;
import com.gardarix.itech.pt.workflow.WorkOrder;
import com.gardarix.itech.pt.workflow.WorkOrderDeletedEvent;
import com.gardarix.itech.pt.workflow.WorkOrderEvent;
import com.gardarix.itech.pt.workflow.WorkflowStateClient;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * Panel holding one table row per job image, filtered by a persisted find string.
 */
class MonitorTable extends JPanel {

  /** The key used for the filter property */
  private static final String FILTER_NAME = "MonitorTable.filter";

  /** A pointer to the current JobImage monitor panel */
  private JobImagePreviewPanel previewPanel = null;
  /** A pointer to the print model implementation. */
  private PrinterModel printerModel;

  /** The migration job monitoring table view. */
  private JTable table;
  /** The migration job monitoring table model. */
  private JobImageTableModel tableModel;
  /** Wrapper table model used for sorting purposes. */
  private TableSorter sortableTableModel;
  /** The data row collection for the table */
  private List dataRows;
  /** The table's selected row data */
  private String[] selectedRow;
  /** The filter */
  private String filter;
  private PropertyManager manager;


  public MonitorTable(JobImagePreviewPanel jobImagePreviewPanel) {

    super();

    // take ownership of the preview panel
    previewPanel = jobImagePreviewPanel;

    // get a reference to the printer model implementation
    //
    initializePrinterModel();

    dataRows = new ArrayList();

    // initialize property manager and the filter string
    manager = PropertyManager.getInstance();
    // The filter is restored from the last session; it defaults to empty, and an empty filter lets
    // every row through.
    filter = manager.getProperty(MonitorTable.FILTER_NAME, "");

    // setup the table layout
    //
    createLayout();

    // register for any work order events
    //
    createWorkOrderListener();

    // apply the work order state
    //
    getWorkOrderState();

  }

  private void addRow(String[] row) {

    // add the row to store
    dataRows.add(row);
    // update the table
    updateTable();

  }

  /**
   * Creates and returns a panel containing a find text field so the user can search through the table for job image files.
   *
   * @return The search field.
   */
  private JPanel createFilterPanel() {

    // the filter panel
    //
    JPanel filterPanel = new JPanel();

    // linear layout please
    //
    filterPanel.setLayout(new BoxLayout(filterPanel, BoxLayout.X_AXIS));

    // create the field with the accompanying label
    //
    JLabel findLabel = new JLabel("Find:", SwingConstants.RIGHT);
    Document filterDocument = new PlainDocument();
    filterDocument.addDocumentListener(new DocumentListener() {
      public void changedUpdate(DocumentEvent evt) {
        // no implementation required
      }

      public void insertUpdate(DocumentEvent evt) {
        updateFilter(evt);
      }

      public void removeUpdate(DocumentEvent evt) {
        updateFilter(evt);
      }

      // Reads the whole document on each insert or remove so the filter always matches what is in
      // the field.
      private void updateFilter(DocumentEvent evt) {

        try {
          filter = evt.getDocument().getText(0, evt.getDocument().getLength());
        } catch (BadLocationException e) {
          WorkflowManager.LOGGER.error("Tried to access an invalid portion of the filter; bad access location: " +
            e.offsetRequested() + ", document length: " + evt.getDocument().getLength());

          filter = "";
        }

        // update the table
        updateTable();

        // update the setting
        manager.setProperty(MonitorTable.FILTER_NAME, filter);

      }

    });

    // Passing filter as the initial text fires insertUpdate, so the table is refiltered and the
    // property written once during construction.
    JTextField filterTextField = new JTextField(filterDocument, filter, 0);
    Dimension dimensions = new Dimension(100, 20);
    filterTextField.setPreferredSize(dimensions);
    filterTextField.setMaximumSize(dimensions);
    filterTextField.setMinimumSize(dimensions);

    filterPanel.add(findLabel);
    filterPanel.add(Box.createHorizontalStrut(5));
    filterPanel.add(filterTextField);
    filterPanel.add(Box.createHorizontalGlue());

    return filterPanel;

  }

  private void createLayout() {

    // setup a layout for the panel
    //
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

    // create the table model
    //
    tableModel = new JobImageTableModel();

    // create the table model used for sorting functions
    //
    sortableTableModel = new TableSorter(tableModel);

    // create the table
    //
    table = new JTable(sortableTableModel);
    table.setPreferredScrollableViewportSize(new Dimension(400, 200));
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // attach the appropriate listener
    table.getSelectionModel().addListSelectionListener(new MonitorTableListSelectionListener(sortableTableModel,
        previewPanel));

    // enable table sorting
    //
    sortableTableModel.addMouseListenerToHeaderInTable(table);

    // wrap the table in a scrolling panel, and render it to the panel.
    //
    JScrollPane scrollPane = new JScrollPane(table);
    scrollPane.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));

    add(Box.createVerticalStrut(5));
    add(createFilterPanel());
    add(Box.createVerticalStrut(10));
    add(scrollPane);

  }

  /**
   * Register a model event listener used to detect changes to the models shared
   * with the service layer so that the displays can be kept in sync.
   * Specifically, this is used to determine if a job has been added, removed,
   * deleted, or updated in order to keep the job queue listview properly
   * updated.
   */
  private void createWorkOrderListener() {

    try {

      ModelEventListener changeListener = new ModelEventListener() {
        public void modelEventOccurred(EventObject evt) {

          // deleted WorkOrder's
          //
          if (evt instanceof WorkOrderDeletedEvent) {

            // WorkOrderDeletedEvent is checked before WorkOrderEvent because the deleted event
            // also passes as a WorkOrderEvent.
            WorkOrderEvent workOrderEvent = (WorkOrderDeletedEvent) evt;

            // get the work order
            //
            workOrderDeleted(workOrderEvent.getWorkOrder());

          } // WorkOrder's that have changed state
          //
          else if (evt instanceof WorkOrderEvent) {

            // get the work order
            //
            WorkOrder workOrder = ((WorkOrderEvent) evt).getWorkOrder();

            // determine whether or not this is a existing workOrder
            //
            if (!isJobListed(workOrder)) {
              workOrderAdded(workOrder);
            } else {
              workOrderChanged(workOrder);
            }

          }

        }

      };

      ModelEventListenerPortalImpl.addModelEventListener((ServerManagerClient.getServerManagerClient()).getServerHost(),
							 workOrderEventClass != null ? workOrderEventClass :
							 (workOrderEventClass = classLiteral("com.gardarix.itech.pt.workflow.WorkOrderEvent")),
							 changeListener);

    } catch (Exception ex) {

      WorkflowManager.LOGGER.error("Failed to add a model event listener for WorkOrderEvent objects.", ex);

    }

  }

  /**
   * Grabs the current work order state from the JobPT server and processes the
   * work orders so as to keep the display synchronized to the queue state upon
   * a GUI restart.
   */
  private void getWorkOrderState() {

    try {

      // get the current workflow state from the server
      //
      WorkOrder[] workOrders = (WorkflowStateClient.getServerWorkflowState()).getWorkOrders();

      // add the work orders to the monitor display and table
      //
      for (int i = 0; i < workOrders.length; i++) {
        // Import orders are skipped inside workOrderAdded.
        workOrderAdded(workOrders[i]);
      }

    } catch (Exception ex) {

      WorkflowManager.LOGGER.error("Failed while trying to get the workfow state.", ex);

    }

  }

  /**
   * Acquires a reference to the server's {@link PrinterModel}.
   */
  private void initializePrinterModel() {

    try {

      printerModel = PrinterModelClient.getServerPrinterModel();

    } catch (Exception ex) {

      WorkflowManager.LOGGER.fatal("Failed to get a PrinterModel.", ex);

    }

  }

  /**
   * Determines whether a given job is listed in the monitoring table.
   * <P>
   * Iterates through the stored data rows, filtered out or not, and, for each row, checks the job name
   * column against the job's name. If there's a match then the job is designated
   * as listed in the monitor table.
   *
   * @param workOrder The job to search for amongst the listed job names.
   * @return True if the job is listed; false otherwise.
   */
  private boolean isJobListed(WorkOrder workOrder) {

    // search through the job name column looking for a match
    //
    for (int i = 0; i < dataRows.size(); i++)
      if (workOrder.getName().equals(((String[]) dataRows.get(i))[1])) return true;

    return false;

  }

  /**
   * Matches are gathered first and removed afterwards, so the removals do not shift indexes during
   * the scan; column 1 holds the job name.
   */
  private void removeRow(String jobName) {
    List rowsToRemove = new ArrayList();
    // locate the rows
    for (int i = 0; i < dataRows.size(); i++) {
      String[] row = (String[]) dataRows.get(i);

      // check for matches
      if (row[1].equals(jobName)) {
        rowsToRemove.add(row);
      }
    }

    // remove the rows
    for (int i = 0; i < rowsToRemove.size(); i++) {
      dataRows.remove((String[]) rowsToRemove.get(i));
    }

    updateTable();
  }

  /**
   * If any row in the table was selected, restore that selection by finding
   * the first row whose values all equal the saved row.
   */
  private void restoreSelectedRow() {

    // check for null
    //
    if (selectedRow == null)
      return;

    // loop through the table rows looking for one matching the selected row
    //
    for (int i = 0; i < sortableTableModel.getRowCount(); i++) {

      boolean match = true;

      for (int j = 0; j < selectedRow.length; j++) {
        // Compares every column, so identical rows from two images select the first match.
        if (!selectedRow[j].equals(sortableTableModel.getValueAt(i, j))) {
          match = false;
          break;
        }
      }

      if (match) {
        // The index comes from the sorter view, which is the coordinate space JTable selection
        // uses.
        table.setRowSelectionInterval(i, i);
        break;
      }

    }

  }

  /**
   * Records the selected table row for later restoring.
   *
   */
  private void saveSelectedRow() {

    // get the currently selected row
    // - this assumes a single row selection mode
    //
    int row = table.getSelectedRow();

    // check for -1, reset the selectedRow object, and return
    //
    if (row == -1) {
      selectedRow = null;
      return;
    }

    // store the row data
    //
    selectedRow = new String[sortableTableModel.getColumnCount()];

    for (int i = 0; i < sortableTableModel.getColumnCount(); i++) {
      selectedRow[i] = (String) sortableTableModel.getValueAt(row, i);
    }

  }

  /**
   * Rebuilds the table from the data rows, keeping only rows that match the
   * filter.
   */
  private void updateTable() {

    // - save the currently selected row
    //
    saveSelectedRow();

    // clear the table
    tableModel.removeAll();

    // build the updated table
    for (int i = 0; i < dataRows.size(); i++) {
      // cycle through the row
      String[] row = (String[]) dataRows.get(i);

      for (int c = 0; c < row.length; c++) {

        // A row is kept when any column contains the trimmed filter, ignoring case; for example
        // "ab" matches "Lab.tif". An empty filter keeps every row, and a null column throws here.
        if (row[c].toLowerCase().indexOf(filter.toLowerCase().trim()) != -1) {
          tableModel.addRow(row);
          break;
        }

      }

    }

    // - restore the selected row
    //
    restoreSelectedRow();

  }

  /**
   * Adds a table row for each image of the job belonging to a non-import work
   * order.
   *
   * @param workOrder The work order being processed.
   */
  private void workOrderAdded(WorkOrder workOrder) {

    // ignore "import" work orders
    //
    if (workOrder.isImport()) {

      WorkflowManager.LOGGER.debug("Received an import WorkOrder: " + workOrder);

      return;

    }

    try {

      // retrieve the initial job object
      //
      Job job = printerModel.getJob(workOrder.getName(), 0);

      // set the job name
      //
      String jobName = job.getJobName();

      // set the job's user name
      //
      List printers = job.getPrinters();
      // Throws on a job without printers; the exception is caught below, and no rows are added for
      // that job.
      Printer p0 = (Printer) printers.get(0);
      String userName = p0.getUserName();

      // set the work order message
      //
      String message = workOrder.getMessage();

      // loop through the images, and add each
      //
      List images = job.getImages();

      for (int i = 0; i < images.size(); i++) {

        Image image = (Image) images.get(i);

        // get the file name
        //
        String imageFileName = image.getFileName();

        // get the match user name (if any)
        //
        String matchUserName = image.getMatchUserName("");

        // add the image
        //
        addRow(new String[] { imageFileName, jobName, matchUserName, userName,
            message });

      }

    } catch (Exception ex) {

      WorkflowManager.LOGGER.error("An error occurred while trying to add a job.", ex);

    }

  }

  /**
   * Updates an existing work order's message.
   *
   * @param workOrder The work order being processed.
   */
  private void workOrderChanged(WorkOrder workOrder) {

    // loop through the table model to for desired job name and update message
    for (int i = 0; i < dataRows.size(); i++) {
      String[] row = (String[]) dataRows.get(i);
      if (row[1].equals(workOrder.getName())) {
        // Rows are updated in place; the filter is not applied again, so a row hidden by the
        // filter stays hidden even if its new message matches.
        row[4] = workOrder.getMessage();
      }
    }

    // update the sorted, table view
    for (int i = 0; i < sortableTableModel.getRowCount(); i++) {
      if (((String) sortableTableModel.getValueAt(i, 1)).equals(workOrder.getName())) {
        sortableTableModel.fireTableRowsUpdated(i, i);
      }
    }

  }

  /**
   * Removes a deleted work order from the table model.
   *
   * @param workOrder
   *            The work order being processed.
   */
  private void workOrderDeleted(WorkOrder workOrder) {

    WorkflowManager.LOGGER.debug("Got a WorkOrderDeletedEvent for " + workOrder);

    // remove the work order's rows
    removeRow(workOrder.getName());

  }

    static Class workOrderEventClass;

    static Class classLiteral(String className) {
	try {
	    return Class.forName(className);
	} catch (ClassNotFoundException ex) {
	    throw new NoClassDefFoundError(ex.getMessage());
	}
    }

}
