package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.db.DataSetListener;
import com.gardarix.itech.pt.db.DatabaseClient;
import com.gardarix.itech.pt.event.ModelEventListener;
import com.gardarix.itech.pt.event.ModelEventListenerPortalImpl;
import com.gardarix.itech.pt.gui.widget.StatusBar;
import com.gardarix.itech.pt.gui.workman.action.DeleteAction;
import com.gardarix.itech.pt.gui.workman.action.HoldAction;
import com.gardarix.itech.pt.gui.workman.action.PromoteAction;
import com.gardarix.itech.pt.gui.workman.action.RequeueAction;
import com.gardarix.itech.pt.gui.workman.action.ViewLogAction;
import com.gardarix.itech.pt.io.job.Image;
import com.gardarix.itech.pt.io.job.Job;
import com.gardarix.itech.pt.io.job.PageInfo;
import com.gardarix.itech.pt.io.job.Printer;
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
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * JPanel that contains a JTree showing the printers and their queued jobs
 * (work orders) with the jobs' images, plus a toolbar of job operations.
 * Selecting a job or an image in the tree loads its preview into the preview
 * panel; the toolbar actions operate on the selected work order.
 */
public class MonitorTree extends JPanel
{
    private DefaultMutableTreeNode printers;
    
    private DefaultTreeModel treeModel;
    
    private JTree tree;
    
    private PrinterModel printerModel;
    
    private JobImagePreviewPanel previewPanel;
    
    private JobDisplay selectedJobDisplay;
    
    private JobImage selectedJobImage;
    
    private ViewLogAction viewLogAction;
    
    private JToggleButton holdButton;
    
    /**
     * Events arrive from the server listener and are drained one at a time by the handler thread,
     * which hands each to the event dispatch thread, so tree updates happen there in arrival order.
     */
    private EventQueue queue = new EventQueue();
    
    /**
     * The handler reads from this same queue; it is started in the constructor after the initial
     * state is loaded, so events queued early wait until the queue is drained.
     */
    private EventHandler handler = new EventHandler(this, queue);
    
    /**
     * Last known server order of work orders; it starts empty, so the first change with more than
     * one work order always counts as a reorder.
     */
    private ArrayList workOrders = new ArrayList();
    
    /**
     * Cached on first use by the listener registration so the class lookup runs once.
     */
    static Class workOrderEventClass;

    /**
     * Creates a MonitorTree.
     * 
     * @param image The JobImagePanel to set.
     */
    public MonitorTree(JobImagePreviewPanel image)
    {
        previewPanel = image;
        // The printer model must be fetched before any job node is built, because adding work
        // orders reads jobs through it; if it fails, only a fatal log is written and later job
        // additions log errors.
        initializePrinterModel();
        this.setLayout(new BorderLayout());
        this.add(createToolBar(), BorderLayout.NORTH);
        this.add(createTreeView(), BorderLayout.CENTER);
        // The listener is registered before the initial state is loaded, so an event for a work
        // order can arrive either before or after that work order is added; the handler is started
        // only after the load, so such events then find the work order's node, and a change event
        // for an unknown work order is treated as an addition.
        createWorkOrderListener();
        getWorkOrderState();
        handler.start();
    }

    /**
     * Appends a job node, with its image nodes, to the given printer node.
     * 
     * @param branch The printer node.
     * @param workOrder The work order of the job.
     */
    private void addJobNode(
        DefaultMutableTreeNode branch,
        WorkOrder workOrder)
    {
        try
        {
            // Revision 0 is always requested here and elsewhere in this class.
            int revision = 0;
            Job job = printerModel.getJob(workOrder.getName(), revision);

            // Add the Job node. The user object is a JobDisplay.
            DefaultMutableTreeNode node = new DefaultMutableTreeNode(new JobDisplay(workOrder));
            List imageList = job.getImages();
            for (int i = 0; i < imageList.size(); i++)
            {
                // Add the Image node. The user object is a JobImage.
                Image image = (Image) imageList.get(i);
                DefaultMutableTreeNode imageNode =
                    new DefaultMutableTreeNode(new JobImage(image.getFileName()));
                node.add(imageNode);
            }
            // Appended at the end of the printer node, so repeated calls build the order in call
            // sequence.
            treeModel.insertNodeInto(node, branch, treeModel.getChildCount(branch));
        }
        catch (Exception e1)
        {
            WorkflowManager.LOGGER.error("An error occurred while trying to add a job node.", e1);
        }
    }

    /**
     * Adds a tree selection listener that will display an image preview for the
     * selected job in the viewer window.
     */
    private void addTreeListener()
    {
        // Single selection keeps exactly one job or image as the target of the toolbar actions.
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.addTreeSelectionListener(new TreeSelectionListener()
        {
            public void valueChanged(TreeSelectionEvent evt)
            {
                DefaultMutableTreeNode currentNode =
                    (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
                // Preview and previous selection flags are cleared first, so an empty selection
                // leaves nothing highlighted.
                previewPanel.clearPreview();

                // make sure all the selections are clear
                if (selectedJobDisplay != null)
                {
                    selectedJobDisplay.setSelected(false);
                    selectedJobDisplay = null;
                }
                if (selectedJobImage != null)
                {
                    selectedJobImage.setSelected(false);
                    selectedJobImage = null;
                }
                if (currentNode == null)
                {
                    // With nothing selected the hold button is not updated, because no work order
                    // is read.
                    return;
                }

                // if the node is an image, get it, and have it preview its
                // thumbnail.
                else if (currentNode.getUserObject() instanceof JobImage)
                {
                    selectedJobImage = (JobImage) currentNode.getUserObject();
                    selectedJobImage.setSelected(true);
                    // An image node's parent is always a job node, so the parent's user object
                    // supplies the work order.
                    selectedJobDisplay =
                        (JobDisplay) ((DefaultMutableTreeNode) currentNode.getParent())
                            .getUserObject();
                    WorkOrderSelector.setSelectedWorkOrder(selectedJobDisplay.getWorkOrder());
                    viewLogAction.setCurrentWorkOrder(selectedJobDisplay.getWorkOrder().getUniqueID());
                    String jobName =
                        ((JobDisplay) ((DefaultMutableTreeNode) currentNode.getParent())
                            .getUserObject()).getWorkOrder().getName();
                    long id =
                        StatusBar.setStatusMessage("Retrieving the preview for "
                            + selectedJobImage.getImageName(), 0);
                    previewPanel.updatePreview(jobName, selectedJobImage.getImageName());
                    // The status message id returned when set is needed to clear that same
                    // message.
                    StatusBar.clearStatusMessage(id);

                }
                else
                // if the node is a job, get its image, and have it preview its
                // thumbnail
                if (currentNode.getUserObject() instanceof JobDisplay)
                {
                    selectedJobDisplay = (JobDisplay) currentNode.getUserObject();
                    selectedJobDisplay.setSelected(true);
                    WorkOrder workOrder = selectedJobDisplay.getWorkOrder();
                    WorkOrderSelector.setSelectedWorkOrder(workOrder);
                    int revision = 0;
                    String jobName = workOrder.getName();
                    int woid = workOrder.getUniqueID();
                    viewLogAction.setCurrentWorkOrder(woid);
                    long id =
                        StatusBar.setStatusMessage("Retrieving the preview for the job '"
                            + jobName + "'", 0);
                    try
                    {
                        /**
                         * at this point we only care about the first page of
                         * the image
                         */
                        Job job =
                            PrinterModelClient.getServerPrinterModel().getJob(jobName,
                                revision);
                        List infos = job.getPageInfos();
                        // Only the first page is previewed; a job with no pages throws here and is
                        // logged, and the status message is still cleared below.
                        PageInfo page = (PageInfo) infos.get(0);
                        previewPanel.updatePreview(jobName, page.getFileName());
                    }
                    catch (Exception e)
                    {
                        WorkflowManager.LOGGER.error(
                            "Failed while trying to get the page file name for the job named "
                                + jobName, e);
                    }
                    StatusBar.clearStatusMessage(id);
                }
                // Reflects the hold state of whichever work order was selected last, including one
                // left over from an earlier selection when the printer or root node is picked.
                holdButton.setSelected(WorkOrderSelector.getSelectedWorkOrder().isHeld());
            }
        });
    }

    /**
     * Returns a Class object for a specified class name.
     * 
     * @param s The specified class name.
     * @return The Class associated with the specified class name.
     */
    static Class classForName(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch (ClassNotFoundException classnotfoundexception)
        {
            // A missing class is turned into an error rather than a checked exception so it can be
            // used inside an expression.
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    /**
     * Creates a JToolBar with the required actions for performing operations
     * and displaying information about work orders.
     * 
     * @return The JToolBar with actions.
     */
    private JToolBar createToolBar()
    {
        JToolBar bar = new JToolBar("Job Operations");
        viewLogAction =
            new ViewLogAction(null, Icon.getIcon("26/btn_viewLog.png"), "View Log", null);
        JButton viewLog =
            (JButton) initToolBarButton(new JButton(), "26/pressed/btn_viewLog.png", viewLogAction);
        bar.add(viewLog);

        PromoteAction action3 =
            new PromoteAction(null, Icon.getIcon("26/btn_promote.png"), "Promote", null);
        JButton promote =
            (JButton) initToolBarButton(new JButton(), "26/pressed/btn_promote.png", action3);
        bar.add(promote);

        HoldAction action4 =
            new HoldAction(null, Icon.getIcon("26/btn_hold.png"), "Hold or Release", null);
        // Kept in a field so selection changes can sync its pressed state with the selected work
        // order's hold state.
        holdButton = new JToggleButton();
        JToggleButton hold =
            (JToggleButton) initToolBarButton(holdButton, "26/pressed/btn_hold.png", action4);
        bar.add(hold);

        RequeueAction action5 =
            new RequeueAction(null, Icon.getIcon("26/btn_requeue.png"), "Requeue", null);
        JButton requeue =
            (JButton) initToolBarButton(new JButton(), "26/pressed/btn_requeue.png", action5);
        bar.add(requeue);

        DeleteAction deleteAction =
            new DeleteAction(null, Icon.getIcon("26/btn_delete.png"), "Delete", null);
        JButton delete =
            (JButton) initToolBarButton(new JButton(), "26/pressed/btn_delete.png", deleteAction);
        bar.add(delete);
        return bar;
    }

    /**
     * Creates the tree with its "Printers" root node, fills it with the
     * printers from the database, installs the renderer, editor, selection and
     * mouse listeners, and places the tree inside a scrolling panel.
     * 
     * @return The GUI panel with the JTree inside.
     */
    private JPanel createTreeView()
    {
        // initialize MonitorTree and add the root node
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.setPreferredSize(new Dimension(300, 200));
        // Height capped at 200 pixels while width may grow without limit.
        panel.setMaximumSize(new Dimension(Integer.MAX_VALUE, 200));
        printers = new DefaultMutableTreeNode("Printers");
        treeModel = new DefaultTreeModel(printers);
        tree = new JTree(treeModel);

        // get the list of Printer devices from database
        getPrinterList();

        // create a cell renderer and editor
        tree.setCellRenderer(new MonitorCellRenderer());
        // The editor reuses the installed renderer, so the renderer must be set first.
        tree.setCellEditor(new MonitorCellEditor(tree,
            (DefaultTreeCellRenderer) tree.getCellRenderer()));
        tree.setEditable(true);
        // Trees do not show cell tooltips until registered with the tooltip manager.
        ToolTipManager.sharedInstance().registerComponent(tree);
        JScrollPane scroller = new JScrollPane(tree);

        // add the tree listener
        addTreeListener();

        // add a mouse listener
        tree.addMouseListener(new MouseAdapter()
        {
            public void mousePressed(MouseEvent e)
            {
                // Popup triggers fire on press on some platforms and on release on others, so both
                // are checked.
                processPopupTrigger(e);
            }

            public void mouseReleased(MouseEvent e)
            {
                processPopupTrigger(e);
            }
        });

        panel.add(scroller);

        return panel;
    }

    /**
     * Registers a model event listener on the server that puts every
     * WorkOrderEvent into the event queue.
     */
    private void createWorkOrderListener()
    {
        try
        {
            ModelEventListener listener = new ModelEventListener()
            {
                public void modelEventOccurred(EventObject event)
                {
                    // Called on a server callback thread; it only enqueues, leaving the tree work
                    // to the handler thread.
                    queue.addEvent(event);

                }

            };
            String serverHost = ServerManagerClient.getServerManagerClient().getServerHost();
            ModelEventListenerPortalImpl.addModelEventListener(serverHost,
                workOrderEventClass != null ? workOrderEventClass : ((workOrderEventClass =
                    classForName("com.gardarix.itech.pt.workflow.WorkOrderEvent"))), listener);
        }
        catch (Exception e)
        {
            WorkflowManager.LOGGER.error(
                "Failed to add a model event listener for WorkOrderEvent objects.", e);
        }
    }

    /**
     * Gets a tree node associated with a specified job.
     * 
     * @param workOrder The specified job.
     * @return The tree node associated with the specified job.
     */
    private DefaultMutableTreeNode getJobDisplay(final WorkOrder workOrder)
    {
        // search all the printers nodes for a match
        for (int i = 0; i < treeModel.getChildCount(printers); i++)
        {
            DefaultMutableTreeNode printerNode =
                (DefaultMutableTreeNode) treeModel.getChild(printers, i);
            for (int j = 0; j < treeModel.getChildCount(printerNode); j++)
            {
                DefaultMutableTreeNode jobNode =
                    (DefaultMutableTreeNode) treeModel.getChild(printerNode, j);
                JobDisplay jobDisplay = (JobDisplay) jobNode.getUserObject();
                // Matches by ID; the first match across all printers is returned, and null means
                // the work order has no node.
                if (jobDisplay.getWorkOrder().getID() == workOrder.getID())
                {
                    return jobNode;
                }
            }
        }
        return null;
    }

    /**
     * Gets the work orders from the given array whose names match a job in the
     * specified printer node, in the order of the array.
     * 
     * @param printerNode The printer node.
     * @param workOrderList The WorkOrder objects.
     * @return The matching work orders.
     */
    private ArrayList getOrder(
        DefaultMutableTreeNode printerNode,
        WorkOrder[] workOrderList)
    {
        int count = treeModel.getChildCount(printerNode);
        ArrayList nodeOrder = new ArrayList(count);
        ArrayList newOrder = new ArrayList(count);
        for (int i = 0; i < count; i++)
        {
            DefaultMutableTreeNode node =
                (DefaultMutableTreeNode) treeModel.getChild(printerNode, i);
            JobDisplay display = (JobDisplay) node.getUserObject();
            WorkOrder workOrder = display.getWorkOrder();
            nodeOrder.add(workOrder);
        }
        // Output follows the order of the given array, not the tree; a name found in several job
        // nodes is added once per match.
        for (int i2 = 0; i2 < workOrderList.length; i2++)
        {
            for (int i = 0; i < count; i++)
            {
                WorkOrder order = (WorkOrder) nodeOrder.get(i);
                if (workOrderList[i2].getName().equals(order.getName()))
                {
                    WorkflowManager.LOGGER.info("WorkOrder: " + workOrderList[i2].getName());
                    newOrder.add(workOrderList[i2]);
                }
            }
        }
        return newOrder;
    }

    /**
     * Gets the list of printers from the database and keeps the tree updated
     * when it is refreshed.
     */
    private void getPrinterList()
    {
        try
        {
            final DataSet printerInstances =
                DatabaseClient.getServerInstance().getPrinterInstances();
            // With auto refresh on, the listener below reapplies the printer list each time the
            // data set refreshes.
            printerInstances.setAutoRefresh(true);
            updatePrinterList(printerInstances);
            printerInstances.addDataSetListener(new DataSetListener()
            {
                public void dataSetNeedsRefreshed()
                {
                }

                public void dataSetRefreshed()
                {
                    // Called on the server-event thread; the tree is changed on the event dispatch
                    // thread, as for work order events.
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            updatePrinterList(printerInstances);
                        }
                    });
                }
            });
        }
        catch (Exception e)
        {
            WorkflowManager.LOGGER.fatal(
                "Could not retrieve the printer devices from the database.", e);
        }
    }

    /**
     * Gets the current WorkOrder objects, then adds each job to the tree.
     */
    private void getWorkOrderState()
    {
        try
        {
            WorkOrder[] workOrders =
                WorkflowStateClient.getServerWorkflowState().getWorkOrders();
            for (int i = 0; i < workOrders.length; i++)
            {
                workOrderAdded(workOrders[i]);
            }
        }
        catch (Exception e)
        {
            WorkflowManager.LOGGER.error("Failed while trying to get the workflow state.", e);

        }
    }

    /**
     * Initializes a JToolBar button.
     * 
     * @param button The button to set.
     * @param iconResource The image to set.
     * @param action The action to set.
     * @return The button for JToolBar.
     */
    private AbstractButton initToolBarButton(
        AbstractButton button,
        String iconResource,
        Action action)
    {
        button.setSelectedIcon(Icon.getIcon(iconResource));
        button.setPressedIcon(Icon.getIcon(iconResource));
        button.setAction(action);
        button.setBorderPainted(false);
        button.setFocusPainted(false);
        button.setContentAreaFilled(false);
        button.setHorizontalTextPosition(SwingConstants.CENTER);
        button.setVerticalTextPosition(SwingConstants.BOTTOM);
        return button;
    }

    /**
     * Initializes the printer model.
     */
    private void initializePrinterModel()
    {
        try
        {
            printerModel = PrinterModelClient.getServerPrinterModel();
        }
        catch (Exception e)
        {
            WorkflowManager.LOGGER.fatal("Failed to get a PrinterModel.");
        }
    }

    /**
     * Shows the popup of the job node closest to the mouse location when the
     * event is a popup trigger.
     * 
     * @param evt The mouse event.
     */
    final void processPopupTrigger(MouseEvent evt)
    {
        if (evt.isPopupTrigger())
        {
            JTree tree = (JTree) evt.getSource();
            TreePath path = tree.getClosestPathForLocation(evt.getX(), evt.getY());
            if (path == null)
            {
                return;
            }
            DefaultMutableTreeNode node =
                (DefaultMutableTreeNode) path.getLastPathComponent();
            // Only job nodes have popups; printer, image and root nodes are ignored.
            if (node.getUserObject() instanceof JobDisplay)
            {
                JobDisplay display = (JobDisplay) node.getUserObject();
                display.showPopup(evt);
            }
        }
    }

    /**
     * Analyzes the event type, then calls the appropriate method.
     * 
     * @param evt The EventObject to analyze.
     */
    protected void processWorkOrderEvent(EventObject evt)
    {
        // The deleted event is checked first, before the general WorkOrderEvent branch, so
        // deletions are not handled as changes or additions.
        if (evt instanceof WorkOrderDeletedEvent)
        {
            WorkOrderDeletedEvent event = (WorkOrderDeletedEvent) evt;
            workOrderDeleted(event.getWorkOrder());
        }
        else if (evt instanceof WorkOrderEvent)
        {
            WorkOrderEvent event = (WorkOrderEvent) evt;
            WorkOrder workOrder = event.getWorkOrder();
            DefaultMutableTreeNode currentNode = getJobDisplay(workOrder);
            if (currentNode != null)
            {
                workOrderChanged(workOrder, currentNode);
            }
            else
            {
                workOrderAdded(workOrder);
            }
        }
    }

    /**
     * Removes the first job node of the given work order from the specified
     * node.
     * 
     * @param branch The specified node.
     * @param workOrder The specified WorkOrder object.
     */
    private void removeJobNode(
        DefaultMutableTreeNode branch,
        WorkOrder workOrder)
    {
        try
        {
            // Only the first node with a matching ID is removed; during reordering this is the
            // older node because the new copy was appended at the end.
            for (int i = 0; i < treeModel.getChildCount(branch); i++)
            {
                DefaultMutableTreeNode node =
                    (DefaultMutableTreeNode) treeModel.getChild(branch, i);
                JobDisplay jobDisplay = (JobDisplay) node.getUserObject();
                if (jobDisplay.getWorkOrder().getID() == workOrder.getID())
                {
                    treeModel.removeNodeFromParent(node);
                    break;
                }
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Updates the list of printer nodes in the MonitorTree.
     * 
     * @param printerList The printers to remove or add.
     */
    final void updatePrinterList(DataSet printerList)
    {
        // before adding any printers, remove them from the
        // MonitorView if they are not in the DataSet.
        for (int i = 0; i < treeModel.getChildCount(printers); i++)
        {
            boolean foundPrinter = false;
            DefaultMutableTreeNode printerNode =
                (DefaultMutableTreeNode) treeModel.getChild(printers, i);
            PrinterDisplay printerDisplay = (PrinterDisplay) printerNode.getUserObject();
            for (int j = 0; j < printerList.getRowCount(); j++)
            {
                String instanceName =
                    (String) printerList.getValueAt(j, "printer_inst_key");
                if (printerDisplay.getName().equals(instanceName))
                {
                    foundPrinter = true;
                    break;
                }
            }
            if (!foundPrinter)
            {
                treeModel.removeNodeFromParent(printerNode);
                // Removing a node shifts later siblings down, so the index is stepped back to
                // avoid skipping one.
                i--;
                WorkflowManager.LOGGER.info("Removed the printer '"
                    + ((PrinterDisplay) printerNode.getUserObject()).getName()
                    + "' from the Printers list.");
            }
        }

        // now add specified printers if not in the MonitorView.
        for (int i = 0; i < printerList.getRowCount(); i++)
        {
            boolean foundPrinter = false;
            String instanceName =
                (String) printerList.getValueAt(i, "printer_inst_key");
            for (int j = 0; j < treeModel.getChildCount(printers); j++)
            {
                DefaultMutableTreeNode printerNode =
                    (DefaultMutableTreeNode) treeModel.getChild(printers, j);
                PrinterDisplay printerDisplay = (PrinterDisplay) printerNode.getUserObject();
                if (printerDisplay.getName().equals(instanceName))
                {
                    foundPrinter = true;
                    break;
                }
            }
            if (!foundPrinter)
            {
                DefaultMutableTreeNode printerNode =
                    new DefaultMutableTreeNode(new PrinterDisplay(instanceName));
                treeModel.insertNodeInto(printerNode, printers,
                    treeModel.getChildCount(printers));
                // Expands the root so newly added printers are visible.
                tree.expandRow(0);
                WorkflowManager.LOGGER.info("Added the printer '" + instanceName
                    + "' into the Printers list.");
            }
        }
    }

    /**
     * Builds a job node for the work order and inserts it under the node of
     * the job's first printer. Import work orders are not added.
     * 
     * @param workOrder The new WorkOrder object.
     */
    private void workOrderAdded(WorkOrder workOrder)
    {
        // if the work order is an import, do not add the job to the tree
        if (workOrder.isImport()) {
        	WorkflowManager.LOGGER.debug("Received an import WorkOrder: "+workOrder);
        	return;
        }
            
        try
        {
            int revision = 0;
            Job job = printerModel.getJob(workOrder.getName(), revision);
            List printers = job.getPrinters();
            // The job is placed only under its first printer; a job with no printers throws here
            // and is logged, and a printer not in the tree leaves the job out.
            Printer p = (Printer) printers.get(0);
            String printerInstance = p.getUserName();
            
            
            for (int i = 0; i < treeModel.getChildCount(this.printers); i++)
            {
                // get the printer node
                DefaultMutableTreeNode printerNode =
                    (DefaultMutableTreeNode) treeModel.getChild(this.printers, i);
                PrinterDisplay printerDisplay = (PrinterDisplay) printerNode.getUserObject();
                if (printerDisplay.getName().equals(printerInstance))
                {
                    // add the Job node
                    DefaultMutableTreeNode node = new DefaultMutableTreeNode(
                        new JobDisplay(workOrder));
                    List imageList = job.getImages();
                    for (int j = 0; j < imageList.size(); j++)
                    {
                        // add the Image node
                        Image image = (Image) imageList.get(j);
                        DefaultMutableTreeNode imageNode = new DefaultMutableTreeNode(
                            new JobImage(image.getFileName()));
                        node.add(imageNode);
                    }
                    treeModel.insertNodeInto(node, printerNode,
                        treeModel.getChildCount(printerNode));
                    // Job count is raised only when a node was actually inserted.
                    printerDisplay.incrementTotalJobs();
                    break;
                }
            }
        }
        catch (Exception e1)
        {
            WorkflowManager.LOGGER.error("An error occurred while trying to add a job.", e1);
        }
    }

    /**
     * Updates the node of a changed work order, reordering the job nodes first
     * if the server's work order order differs from the last known one.
     * 
     * @param workOrder The changed work order.
     * @param jobDisplay The job node of the work order.
     */
    private void workOrderChanged(
        WorkOrder workOrder,
        DefaultMutableTreeNode jobDisplay)
    {
        WorkflowManager.LOGGER.debug("Got an updated WorkOrder for " + workOrder.getName());
        JobDisplay display = (JobDisplay) jobDisplay.getUserObject();
        boolean reorder = false;
        try
        {
            WorkOrder[] newWorkOrders =
                WorkflowStateClient.getServerWorkflowState().getWorkOrders();
            // With one or no work orders, nothing is ever reordered and the known order is not
            // updated.
            if (newWorkOrders.length > 1)
            {
                if (newWorkOrders.length == workOrders.size())
                {
                    for (int i = 0; i < newWorkOrders.length; i++)
                    {
                        // compare the two arrays make sure they contain the
                        // same order.
                        if (((WorkOrder) workOrders.get(i)).getID() != newWorkOrders[i].getID())
                        {
                            reorder = true;
                        }
                    }
                }
                else
                {
                    reorder = true;
                }
            }
            if (reorder)
            {
                workOrdersReordered(newWorkOrders);
                // The known order is replaced only after the tree was reordered.
                workOrders.clear();
                for (int i = 0; i < newWorkOrders.length; i++)
                {
                    workOrders.add(newWorkOrders[i]);
                }

            }
        }
        catch (Exception e)
        {
            WorkflowManager.LOGGER.error("Unable to get WorkOrder array from WorkflowStateClient.",
                e);
        }
        // Always applied, even if fetching the server order failed.
        display.setWorkOrder(workOrder);
        treeModel.nodeChanged(jobDisplay);
    }

    /**
     * Removes the job node of a deleted work order.
     * 
     * @param workOrder The deleted work order.
     */
    private void workOrderDeleted(WorkOrder workOrder)
    {
        WorkflowManager.LOGGER.debug("Got a WorkOrderDeletedEvent for " + workOrder);
        try
        {
            // go through printers
            for (int i = 0; i < treeModel.getChildCount(printers); i++)
            {
                DefaultMutableTreeNode printerNode =
                    (DefaultMutableTreeNode) treeModel.getChild(printers, i);
                // go through jobs of printer
                for (int j = 0; j < treeModel.getChildCount(printerNode); j++)
                {
                    DefaultMutableTreeNode jobNode =
                        (DefaultMutableTreeNode) treeModel.getChild(printerNode, j);
                    // match work order id and remove job node if found
                    JobDisplay jobDisplay = (JobDisplay) jobNode.getUserObject();
                    if (jobDisplay.getWorkOrder().getID() == workOrder.getID())
                    {
                        DefaultMutableTreeNode printerParent =
                            (DefaultMutableTreeNode) jobNode.getParent();
                        PrinterDisplay printerDisplay = (PrinterDisplay) printerParent.getUserObject();
                        // The count is lowered before the node is removed, while its parent is
                        // still reachable.
                        printerDisplay.decrementTotalJobs();
                        treeModel.removeNodeFromParent(jobNode);
                        return;
                    }
                }
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Reorders the job nodes of each printer to follow the given work order
     * queue.
     * 
     * @param workOrders The new work order queue.
     */
    private void workOrdersReordered(WorkOrder[] workOrders)
    {
        for (int i = 0; i < treeModel.getChildCount(printers); i++)
        {
            DefaultMutableTreeNode printerNode =
                (DefaultMutableTreeNode) treeModel.getChild(printers, i);
            // A printer with fewer than two jobs needs no reordering.
            if (treeModel.getChildCount(printerNode) > 1)
            {
                ArrayList newOrder = getOrder(printerNode, workOrders);
                for (int j = 0; j < newOrder.size(); j++)
                {
                    // append a fresh node, then remove the older one
                    WorkOrder workOrder = (WorkOrder) newOrder.get(j);
                    // Each matched job is appended again and its older node removed, so after the
                    // loop the nodes follow the given queue order; new nodes lose their previous
                    // selection and expansion state.
                    addJobNode(printerNode, workOrder);
                    removeJobNode(printerNode, workOrder);
                }
            }
        }
    }

    /**
     * Handles a list of ModelEvents added to a queue.
     */
    static class EventHandler extends Thread
    {
        private final MonitorTree monitorTree;

        /** The list of ModelEvents added to queue. */
        private EventQueue events;

        /**
         * Creates an EventHandler by specifying the MonitorTree and list of
         * ModelEvents.
         * 
         * @param monitorTree The tree that processes the events.
         * @param events The list of ModelEvents added to queue.
         */
        public EventHandler(MonitorTree monitorTree, EventQueue events)
        {
            this.monitorTree = monitorTree;
            this.events = events;
        }

        /**
         * Processes queued events until interrupted.
         */
        public void run()
        {
            try
            {
                // Runs until the thread is interrupted while waiting for an event; each event is
                // processed on the event dispatch thread, in arrival order.
                while (true)
                {
                    final EventObject event = events.getEvent();
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            monitorTree.processWorkOrderEvent(event);
                        }
                    });
                }
            }
            catch (InterruptedException e)
            {
            }
        }
    }

    /**
     * Holds events until they are processed.
     */
    class EventQueue
    {
        private List events = Collections.synchronizedList(new ArrayList());

        /**
         * Adds an event to the queue.
         * 
         * @param event The event to add.
         */
        public synchronized void addEvent(EventObject event)
        {
            events.add(event);
            // Only one handler thread waits, so notify is enough to wake it.
            notify();
        }

        /**
         * Removes and returns an event from the queue, waiting until one is
         * available.
         * 
         * @return The oldest event.
         * @throws InterruptedException If interrupted while waiting.
         */
        public synchronized EventObject getEvent() throws InterruptedException
        {
            // Checked in a loop so a spurious wakeup does not read from an empty list.
            while (events.isEmpty())
            {
                wait();
            }
            // Events are taken from the front, in first in, first out order.
            EventObject event = (EventObject) events.get(0);
            events.remove(0);
            return event;
        }
    }
}
