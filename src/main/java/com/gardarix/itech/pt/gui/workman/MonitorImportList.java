package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.event.ModelEventListener;
import com.gardarix.itech.pt.event.ModelEventListenerPortalImpl;
import com.gardarix.itech.pt.gui.widget.LogMessagesDialog;
import com.gardarix.itech.pt.rmi.client.PrinterModelClient;
import com.gardarix.itech.pt.rmi.server.PrinterModel;
import com.gardarix.itech.pt.server.ServerManagerClient;
import com.gardarix.itech.pt.util.Icon;
import com.gardarix.itech.pt.workflow.WorkOrder;
import com.gardarix.itech.pt.workflow.WorkOrderDeletedEvent;
import com.gardarix.itech.pt.workflow.WorkOrderEvent;
import com.gardarix.itech.pt.workflow.WorkflowStateClient;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The main import job queue list viewer for the JobPT application.
 */
class MonitorImportList extends JPanel {

  /** A pointer to the print model implementation. */
  private PrinterModel printerModel;

  /** The list view. */
  private JList list;
  /** A pointer to the selected work order. */
  private WorkOrder selectedWorkOrder;

  private JButton viewLogButton;
  private JButton requeueButton;
  private JButton deleteButton;

  /**
   * Steps run in order: the list must exist before the listener and the initial state can add to
   * it.
   */
  public MonitorImportList() {

    // get a reference to the printer model implementation
    //
    initializePrinterModel();

    // setup a layout for the panel
    //
    setLayout(new BorderLayout());

    // create a tool bar
    //
    add(createToolBar(), BorderLayout.NORTH);

    // create a list view
    //
    add(createListView(), BorderLayout.CENTER);

    // register for any work order events
    //
    createWorkOrderListener();

    // apply the work order state
    //
    getWorkOrderState();

  }

  /**
   * Creates and returns an anonymous {@link ListSelectionListener} object used 
   * to perform actions when a list item is selected.
   *
   * @return The class instance which defines and executes the necessary 
   *         actions when a list item is selected.
   */
  private ListSelectionListener createListSelectionListener() {

    return (new ListSelectionListener() {

      public void valueChanged(ListSelectionEvent evt) {

        // Guards against the -1 index reported when the selection is cleared, for example after
        // the selected row is removed.
        if (list.getSelectedIndex() != -1 &&
            ((DefaultListModel)list.getModel()).getSize() != 0) {

          // get a pointer to the selected work order
          //
          selectedWorkOrder = (WorkOrder) list.getSelectedValue();

          // enable the view log, requeue and delete buttons
          //
          viewLogButton.setEnabled(true);
          requeueButton.setEnabled(true);
          deleteButton.setEnabled(true);


        } else {

          selectedWorkOrder = null;

          // View Log stays enabled without a selection; its dialog is then opened with ID 0.
          viewLogButton.setEnabled(true);
          requeueButton.setEnabled(false);
          deleteButton.setEnabled(false);

        }

      }

    });

  }

  /**
   * Creates and returns a {@link JPanel} object for the work order list.
   *
   * @return The work order list.
   */
  private JPanel createListView() {

    JPanel listContainer = new JPanel();

    // box layout it
    //
    listContainer.setLayout(new BoxLayout(listContainer, BoxLayout.X_AXIS));

    // instantiate a list
    //
    list = new JList(new DefaultListModel());

    // configure the list renderer
    //
    list.setCellRenderer(new ImportWorkOrderCellRenderer());

    // configure the list selection mode
    //
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    // add a list selection listener
    //
    list.addListSelectionListener(createListSelectionListener());

    // now surround it with a scroll pane
    //
    JScrollPane scrollPane = new JScrollPane(list);
    scrollPane.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
    scrollPane.setMinimumSize(new Dimension(0,0));

    listContainer.add(scrollPane);

    return (listContainer);

  }

  /**
   * Creates and returns a {@link JToolBar} object to hold the various necessary
   * buttons to provide a means of executing the required actions.
   *
   * @return The tool bar.
   */
  private JToolBar createToolBar() {

    JToolBar toolBar = new JToolBar("Import Operations");

    viewLogButton = new JButton(null, Icon.getIcon("26/btn_viewLog.png"));
    viewLogButton.setPressedIcon(Icon.getIcon("26/pressed/btn_viewLog.png"));
    viewLogButton.setToolTipText("View Log");
    setToolBarButton(viewLogButton);
    viewLogButton.setEnabled(true);
    viewLogButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        try {
          LogMessagesDialog lmd = 
	    new LogMessagesDialog(WorkflowManager.getWorkflowManager(),
				  "Log Messages", 
				  selectedWorkOrder == null ? 0 : 
				  selectedWorkOrder.getUniqueID());
	  lmd.pack();
	  lmd.setLocationRelativeTo(lmd.getOwner());
	  lmd.setVisible(true);
	}
	catch (Exception excp) {
          WorkflowManager.LOGGER.error("Error bringing up log viewer", excp);
	}
      }
    });

    requeueButton = new JButton(null, Icon.getIcon("26/btn_requeue.png"));
    requeueButton.setPressedIcon(Icon.getIcon("26/pressed/btn_requeue.png"));
    requeueButton.setToolTipText("Requeue");
    setToolBarButton(requeueButton);
    requeueButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {

          // Reached only with a selection, because the button is enabled only while a work order
          // is selected; printerModel is null if initializePrinterModel failed, and the exception
          // is caught below.
          printerModel.requeueWorkOrder(selectedWorkOrder.getID());

        } catch (Exception ex) {

          WorkflowManager.LOGGER.error("Failed while trying to requeue a work "+
                                       "order: "+ selectedWorkOrder, ex);

          JOptionPane.showMessageDialog(null,
                                        "Failed while trying to requeue the "+
                                        "job '"+ selectedWorkOrder.getName() +
                                        "'.",
                                        "Requeue Job Error",
                                        JOptionPane.ERROR_MESSAGE);

        }

      }
    });

    deleteButton = new JButton(null, Icon.getIcon("26/btn_delete.png"));
    deleteButton.setPressedIcon(Icon.getIcon("26/pressed/btn_delete.png"));
    deleteButton.setToolTipText("Delete");
    setToolBarButton(deleteButton);
    deleteButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {

          // As with requeue, this depends on a selection and on printerModel having been obtained.
          printerModel.flushWorkOrder(selectedWorkOrder.getID());

        } catch (Exception ex) {

          WorkflowManager.LOGGER.error("Failed while trying to flush a "+
                                       "work order: "+ selectedWorkOrder,
                                       ex);

          JOptionPane.showMessageDialog(null,
                                        "Failed while trying to delete the "+
                                        "job '"+ selectedWorkOrder.getName() +
                                        "'.",
                                        "Delete Job Error",
                                        JOptionPane.ERROR_MESSAGE);

        }

      }
    });

    toolBar.add(viewLogButton);
    toolBar.add(requeueButton);
    toolBar.add(deleteButton);

    return(toolBar);

  }

  /**
   * Register a model event listener used to detect changes to the models 
   * shared with the service layer so that the displays can be kept in sync.
   * Specifically, this is used to determine if a job has been added, removed, 
   * or updated in order to keep the job queue listview properly updated.
   */
  private void createWorkOrderListener() {

    try {

      ModelEventListener changeListener = new ModelEventListener() {
        public void modelEventOccurred(EventObject evt) {

          // The deleted event must be tested first, because WorkOrderDeletedEvent is also handled
          // as a WorkOrderEvent.
          if (evt instanceof WorkOrderDeletedEvent) {

            WorkOrder workOrder = ((WorkOrderEvent)evt).getWorkOrder();

            // ignore non-"import" work orders
            //
            if (!workOrder.isImport())
              return;

            workOrderDeleted(workOrder);

          } else if (evt instanceof WorkOrderEvent) {

            // get the work order
            //
            WorkOrder workOrder = ((WorkOrderEvent)evt).getWorkOrder();

            // ignore non-"import" work orders
            //
            if (!workOrder.isImport())
              return;

            // loop through the existing collection of work orders to determine
            // whether or not this is a new work order.  if it is already
            // listed, replace the prior one (updating it); otherwise add it.
            //
            DefaultListModel listModel = (DefaultListModel)list.getModel();

            // An update replaces the listed entry in place so its position is kept; only an
            // unknown ID gets appended.
            for (int i = 0; i < listModel.size(); i++) {
              WorkOrder listedWorkOrder = (WorkOrder)listModel.get(i);

              // work orders are matched by their ID
              //
              if (listedWorkOrder.getID() == workOrder.getID()) {

                // indexOf finds the matching element by equals, which is not always the index i
                // matched by ID.
                listModel.set(listModel.indexOf(listedWorkOrder),
                              workOrder);

                return;
              }

            }

            workOrderAdded(workOrder);

          }

        }
      };

      // Listens for WorkOrderEvent and its subtypes coming from the server host; the Class object
      // is looked up once and cached in workOrderEventClass.
      ModelEventListenerPortalImpl.addModelEventListener((ServerManagerClient.getServerManagerClient()).getServerHost(),
							 workOrderEventClass != null ? workOrderEventClass :
							 (workOrderEventClass = classLiteral("com.gardarix.itech.pt.workflow.WorkOrderEvent")),
							 changeListener);

    } catch (Exception ex) {

      WorkflowManager.LOGGER.error("Failed to add a model event listener "+
                                   "for WorkOrderEvent objects.", ex);

    }

  }

  /**
   * Grabs the current work order state from the job PT server and processes 
   * the work orders as any other incoming work order so as to keep the display 
   * synchronized to the job queue state upon a JobPT GUI restart.
   */
  private void getWorkOrderState() {

    try {

      // get the current workflow state from the server
      //
      WorkOrder[] workOrders =
        (WorkflowStateClient.getServerWorkflowState()).getWorkOrders();

      // add the import work orders to the list
      //
      for (int i = 0; i < workOrders.length; i++) {
        // Only import work orders go into this list; MonitorTable shows the others.
        if (workOrders[i].isImport())
	  workOrderAdded(workOrders[i]);
      }

    } catch (Exception ex) {

      WorkflowManager.LOGGER.error("Failed while trying to get the workfow "+
                                   "state.", ex);

    }

  }

  /**
   * Acquires a reference to the server's {@link PrinterModel}.
   */
  private void initializePrinterModel() {

    try {

      printerModel = PrinterModelClient.getServerPrinterModel();

    } catch (Exception ex) {

      // Failure is only logged, leaving printerModel null, so the requeue and delete actions throw
      // later.
      WorkflowManager.LOGGER.fatal("Failed to get a PrinterModel.");

    }

  }

  /**
   * Sets and configures a tool bar button to the correct look and feel and size.
   *
   * @param button The tool bar button to configure.
   */
  private static void setToolBarButton(JButton button) {

    // Every toolbar button starts disabled; the View Log button is enabled again after this call.
    button.setEnabled(false);
    button.setBorderPainted(false);
    button.setFocusPainted(false);
    button.setContentAreaFilled(false);
    button.setHorizontalTextPosition(SwingConstants.CENTER);
    button.setVerticalTextPosition(SwingConstants.BOTTOM);

  }

  private void workOrderAdded(WorkOrder workOrder) {

      ((DefaultListModel)list.getModel()).addElement(workOrder);

  }

  private void workOrderChanged(WorkOrder workOrder) {

      // replace any listed work order having the same ID
      //
      DefaultListModel listModel = (DefaultListModel)list.getModel();

      for (int i = 0; i < listModel.size(); i++) {

          WorkOrder listedWorkOrder = (WorkOrder)listModel.get(i);

        if(listedWorkOrder.getID() == workOrder.getID()) {

            listModel.set(listModel.indexOf(listedWorkOrder),
                    workOrder);

        }
      }
  }

  /**
   * Removal goes by equals on the event's object, not by the matched ID, so a different instance
   * with the same ID may stay in the list.
   */
  private void workOrderDeleted(WorkOrder workOrder) {

      DefaultListModel listModel = (DefaultListModel)list.getModel();

      for (int i = 0; i < listModel.size(); i++) {
          WorkOrder listedWorkOrder = (WorkOrder)listModel.get(i);
        if(listedWorkOrder.getID() == workOrder.getID()) {
            listModel.removeElement(workOrder);
        }
      }
  }

    static Class workOrderEventClass;

    /**
     * Turns a missing class into an Error rather than a checked exception.
     */
    static Class classLiteral(String className) {
	try {
	    return Class.forName(className);
	} catch(ClassNotFoundException ex) {
	    throw new NoClassDefFoundError(ex.getMessage());
	}
    }

}
