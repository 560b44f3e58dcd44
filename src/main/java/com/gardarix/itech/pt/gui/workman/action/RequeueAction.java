/*
 * Asks the server printer model to requeue the selected work order by its ID. Any failure,
 * including having no selection, is logged and shown in an error dialog.
 */
package com.gardarix.itech.pt.gui.workman.action;

import com.gardarix.itech.pt.gui.workman.WorkOrderSelector;
import com.gardarix.itech.pt.gui.workman.WorkflowManager;
import com.gardarix.itech.pt.rmi.client.PrinterModelClient;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class RequeueAction extends AbstractAction {

    public RequeueAction(String text, ImageIcon icon, String desc, Integer mnemonic) {
        super(text, icon);
        
        putValue(SHORT_DESCRIPTION, desc);
        putValue(MNEMONIC_KEY, mnemonic);
    }

    public void actionPerformed(ActionEvent e) {
        WorkflowManager.LOGGER.debug("RequeueAction actionPerformed");

        try {
            // With no selection, getID on null throws and is handled by the catch below.
            PrinterModelClient.getServerPrinterModel().requeueWorkOrder(WorkOrderSelector.getSelectedWorkOrder().getID());
        } catch (Exception ex) {
            WorkflowManager.LOGGER.error("Failed while trying to requeue a work order: " + WorkOrderSelector.getSelectedWorkOrder(), ex);
            // The selection is re-read for the message; a null selection leaves the job name
            // empty.
            JOptionPane.showMessageDialog(null, "Failed while trying to requeue the job '" + (WorkOrderSelector.getSelectedWorkOrder() == null ? "" : WorkOrderSelector.getSelectedWorkOrder().getName()) + "'.", "Requeue Job Error", JOptionPane.ERROR_MESSAGE);
        }
    }

}
