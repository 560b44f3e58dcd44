/*
 * Toggles the held flag of the work order currently selected in WorkOrderSelector through the
 * server printer model. Any failure is logged and shown in an error dialog.
 */
package com.gardarix.itech.pt.gui.workman.action;

import com.gardarix.itech.pt.gui.workman.WorkOrderSelector;
import com.gardarix.itech.pt.gui.workman.WorkflowManager;
import com.gardarix.itech.pt.rmi.client.PrinterModelClient;
import com.gardarix.itech.pt.rmi.server.PrinterModel;
import com.gardarix.itech.pt.workflow.WorkOrder;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 *	Toggles the hold state of the selected work order.
 *
 */
public class HoldAction extends AbstractAction {
    DefaultTreeModel treeModel;
    DefaultMutableTreeNode printers;

    public HoldAction(final String text, final ImageIcon icon,
            final String desc, final Integer mnemonic) {
        super(text, icon);
        putValue(SHORT_DESCRIPTION, desc);
        putValue(MNEMONIC_KEY, mnemonic);
    }

    /**
     * Holds or releases the selected work order.
     */
    public void actionPerformed(final ActionEvent e) {

        try {
            // With no selection this is null, so the getID call below throws and the handler
            // reports it.
            WorkOrder job = WorkOrderSelector.getSelectedWorkOrder();
            PrinterModel pm = PrinterModelClient.getServerPrinterModel();
            // Passing the negation of the order's current flag releases a held order and holds a
            // released one.
            pm.setWorkOrderHeld(job.getID(), !job.isHeld());
        } catch (Exception ex) {
            // The handler queries the selection again; with no selection the job name is left
            // empty.
            WorkflowManager.LOGGER.error("Failed while trying to hold a work order"
                    + ": " + WorkOrderSelector.getSelectedWorkOrder(), ex);
            // A null parent makes the dialog use Swing's default frame rather than sit over a
            // specific window.
            JOptionPane.showMessageDialog(null,
                    "Failed while trying to hold the job '"
                    + (WorkOrderSelector.getSelectedWorkOrder() == null ? ""
                            : WorkOrderSelector.getSelectedWorkOrder().getName())
                    + "'.", "Hold Job Error", JOptionPane.ERROR_MESSAGE);
        }
    }
}
