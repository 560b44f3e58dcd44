/*
 * Asks the server printer model to promote the work order selected at the time the action fires,
 * using its ID. Any failure is logged with the selection and shown in an error dialog.
 */
package com.gardarix.itech.pt.gui.workman.action;

import com.gardarix.itech.pt.gui.workman.WorkOrderSelector;
import com.gardarix.itech.pt.gui.workman.WorkflowManager;
import com.gardarix.itech.pt.rmi.client.PrinterModelClient;
import com.gardarix.itech.pt.workflow.WorkOrder;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class PromoteAction extends AbstractAction {

    public PromoteAction(String text, ImageIcon icon, String desc, Integer mnemonic) {
        super(text, icon);
        
        putValue(SHORT_DESCRIPTION, desc);
        putValue(MNEMONIC_KEY, mnemonic);
    }

    /**
     * The selected work order is fetched again inside the handler; with no selection the job name
     * in the message is left empty.
     */
    public void actionPerformed(ActionEvent e) {
        try {
            // The selection is read when the action fires, not when the action is built, so the
            // same action serves whichever row is current.
            WorkOrder workOrder = WorkOrderSelector.getSelectedWorkOrder();
            WorkflowManager.LOGGER.info("Promoting the workorder: " + workOrder);
            // With no selection, getID on null throws, which lands in the catch below. Server-side
            // failures are reported the same way.
            PrinterModelClient.getServerPrinterModel().promoteWorkOrder(workOrder.getID());
        } catch (Exception ex) {
            // The selection is read again here, both for the log line and for the name shown in
            // the message.
            WorkflowManager.LOGGER.error("Failed while trying to promote a work order: " + WorkOrderSelector.getSelectedWorkOrder(), ex);
            JOptionPane.showMessageDialog(null, "Failed while trying to promote the job '" + (WorkOrderSelector.getSelectedWorkOrder() == null ? "" : WorkOrderSelector.getSelectedWorkOrder().getName()) + "'.", "Promote Job Error", JOptionPane.ERROR_MESSAGE);
        }
    }

}
