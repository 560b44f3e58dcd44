package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.gui.workman.action.DeleteAction;
import com.gardarix.itech.pt.gui.workman.action.HoldAction;
import com.gardarix.itech.pt.gui.workman.action.PromoteAction;
import com.gardarix.itech.pt.gui.workman.action.RequeueAction;
import com.gardarix.itech.pt.gui.workman.action.ViewLogAction;
import com.gardarix.itech.pt.workflow.WorkOrder;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * <p>A panel containing a work order name and a log message.</p>
 */
class JobDisplay extends JPanel {
    /**
     * The corresponding work order used to retrieve the work order details.
     */
    private WorkOrder workOrder;

    /**
     * The work order name.
     */
    private JLabel jobName;

    /**
     * The work order's current message or log status.
     */
    private JLabel message;

    /**
     * The overall status of this work order.
     */
    private JLabel status;

    private static final Color SELECTED_JOB_COLOR = new Color(0xFF, 0xFF, 0xC8);

    private static final Color MESSAGE_GOOD_COLOR = new Color(0, 180, 0);

    private static final Color MESSAGE_FAILED_COLOR = new Color(200, 0, 0);

    private static final Color MESSAGE_HELD_COLOR = new Color(180, 0, 180);

    /**
     * Creates a display for the provided work order.
     */
    public JobDisplay(WorkOrder workOrder) {
        this.workOrder = workOrder;

        createLayout();
        updateStatus();
        setSelected(false);
    }

    private void createLayout() {
        // The job and error/status message panel.
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

        // Job name.
        jobName = new JLabel(workOrder.getName());
        // The name column has a fixed 200 pixel width, so all rows line up.
        Dimension dimension = new Dimension(200, 30);
        jobName.setPreferredSize(dimension);
        jobName.setMaximumSize(dimension);
        jobName.setMinimumSize(dimension);

        // message size.
        message = new JLabel(workOrder.getMessage());
        dimension = new Dimension(300, 30);
        // The message takes up the rest of the row and may shrink to nothing.
        message.setMaximumSize(new Dimension(Integer.MAX_VALUE,
                dimension.height));
        message.setMinimumSize(new Dimension(0, 0));

        // Status (held, failed, or processing) label.
        status = new JLabel("Processing");
        dimension = new Dimension(75, 30);
        status.setPreferredSize(dimension);
        status.setMaximumSize(dimension);
        status.setMinimumSize(dimension);

        // Add it to the panel.
        add(jobName);
        add(Box.createHorizontalStrut(20));
        add(status);
        add(Box.createHorizontalStrut(20));
        add(message);
    }

    /**
     * Get the text associated with the messages for this work order.
     * 
     * @return The work order's message.
     */
    public String getText() {
        return message.getText();
    }

    /**
     * Get the work order associated with this work order display.
     * 
     * @return The non-null work order.
     */
    public WorkOrder getWorkOrder() {
        return workOrder;
    }

    /**
     * Change the 'selected' appearance of this work order display.
     * 
     * @param selected
     *            The new selection value of this work order.
     */
    public void setSelected(boolean selected) {
        if (selected) {
            // Show the user that this work order is
            // selected.
            setBackground(SELECTED_JOB_COLOR);
        }
        else {
            setBackground(Color.WHITE);
        }
    }

    /**
     * Update the work order used to populate this work order display with
     * current information.
     * 
     * @param workOrder
     *            The non-null work order currently associated with this work
     *            order.
     */
    public void setWorkOrder(WorkOrder workOrder) {
        this.workOrder = workOrder;

        WorkflowManager.LOGGER.debug("Setting the message for the job named '"
                + this.workOrder.getName() + "' to '"
                + this.workOrder.getMessage() + "'. isFailed="
                + this.workOrder.isFailed());
        
        message.setText(this.workOrder.getMessage());

        // If the message for this work order has changed, then it
        // is possible that the work order has been held, released,
        // requeued, or has failed.  Reflect each state in the
        // display.
        updateStatus();
    }

    /**
     * A context-sensitive popup menu is used to allow managing a work order.
     * 
     * @param event
     *            The mouse event with the x and y positions ofthe mouse when
     *            the user requests the popup menu to appear.
     * 
     */
    public void showPopup(MouseEvent event) {
        final JPopupMenu jobOperationsPopupMenu = new JPopupMenu("Job Operations");
        // 80 is the key code for P, the mnemonic for Promote.
        JMenuItem promoteActionMenuItem = new JMenuItem(new PromoteAction(
                "Promote", null, "Promote", new Integer(80)));
        JMenuItem holdActionMenuItem = null;
        // The menu works on the selected work order, not the one this display shows, so a
        // selection must exist.
        final WorkOrder workOrder = WorkOrderSelector.getSelectedWorkOrder();
        
        // The same menu item acts as Hold or Release depending on the current held state.
        if (workOrder.isHeld()) {
            holdActionMenuItem = new JMenuItem(new HoldAction("Release", null,
                    "Release", new Integer(72))); // H = 72
        }
        else {
            holdActionMenuItem = new JMenuItem(new HoldAction("Hold", null,
                    "Hold", new Integer(72)));
        }

        final ViewLogAction viewLogAction = new ViewLogAction("View Log", null,
                "View Log", new Integer(86)); // V = 86
        // The log action is bound to this work order's ID when the menu is built.
        viewLogAction.setCurrentWorkOrder(workOrder.getUniqueID());

        final JMenuItem viewLogMenuItem = new JMenuItem(viewLogAction);
        JMenuItem requeueActionMenuItem = new JMenuItem(new RequeueAction(
                "Requeue", null, "Requeue", new Integer(82))); // R = 82
        JMenuItem deleteActionMenuItem = new JMenuItem(new DeleteAction(
                "Delete", null, "Delete", new Integer(68))); // D = 68

        jobOperationsPopupMenu.add(viewLogMenuItem);
        jobOperationsPopupMenu.add(promoteActionMenuItem);
        jobOperationsPopupMenu.add(holdActionMenuItem);
        jobOperationsPopupMenu.add(requeueActionMenuItem);
        jobOperationsPopupMenu.add(deleteActionMenuItem);

        jobOperationsPopupMenu.show(event.getComponent(), event.getX(), event
                .getY());
    }

    /**
     * Describes this job display by using the work order name to provide hints
     * about which job is being displayed by this job display.
     * 
     * @return The name of this job as represented by the work order.
     */
    public String toString() {
        return workOrder.getName();
    }

    /**
     * Updates the status of this work order or alters the visual appearance of
     * this work order based on its overall state.
     */
    private void updateStatus() {
        // Set the color depending on the status of the work order.
        if (workOrder.isFailed()) {
            message.setForeground(MESSAGE_FAILED_COLOR);
            status.setForeground(MESSAGE_FAILED_COLOR);

            status.setText("Failed");
        }
        else if (workOrder.isHeld()) {
            message.setForeground(MESSAGE_HELD_COLOR);
            status.setForeground(MESSAGE_HELD_COLOR);

            status.setText("Held");
        }
        else {
            message.setForeground(MESSAGE_GOOD_COLOR);
            status.setForeground(MESSAGE_GOOD_COLOR);

            status.setText("Processing");
        }
    }
}
