/*
 * Swing action that asks the server printer model to flush the work order currently selected in
 * the work order selector. Any failure, including having no selection, is logged and reported to
 * the user in an error dialog naming the job.
 */
package com.gardarix.itech.pt.gui.workman.action;

import com.gardarix.itech.pt.gui.workman.WorkOrderSelector;
import com.gardarix.itech.pt.gui.workman.WorkflowManager;
import com.gardarix.itech.pt.rmi.client.PrinterModelClient;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class DeleteAction extends AbstractAction {
	public DeleteAction(String imageName, ImageIcon image,
			String shortDescription, Integer mnemonic) {
		super(imageName, image);
		putValue(Action.SHORT_DESCRIPTION, shortDescription);
		putValue(Action.MNEMONIC_KEY, mnemonic);
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		// The selected order is read when the action fires, not stored. With nothing selected, the
		// getID call throws and the catch block handles it.
		try {
			// Flush the currently selected work order
			PrinterModelClient.getServerPrinterModel().flushWorkOrder(
					WorkOrderSelector.getSelectedWorkOrder().getID());
		} catch (Exception ex) {
			// The selected order object itself is appended, so a null selection is logged as the
			// text null.
			WorkflowManager.LOGGER
					.error(new StringBuffer().append(
							"Failed while trying to flush a work order: ")
							.append(WorkOrderSelector.getSelectedWorkOrder())
							.toString(), ex);
			// This message reads the selected order again; with no selection the job name is left
			// empty.
			JOptionPane.showMessageDialog(
					null, 
					new StringBuffer().append("Failed while trying to delete the job '")
						.append(WorkOrderSelector.getSelectedWorkOrder() == null ? ""
								: WorkOrderSelector.getSelectedWorkOrder().getName())
						.append("'.").toString(), "Delete Job Error",
					JOptionPane.ERROR_MESSAGE);
		}
	}
	
}
