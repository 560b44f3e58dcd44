/*
 * Opens a log-messages dialog, owned by the workflow manager, that shows messages for the work
 * order id most recently passed to setCurrentWorkOrder.
 */
package com.gardarix.itech.pt.gui.workman.action;

import com.gardarix.itech.pt.gui.widget.LogMessagesDialog;
import com.gardarix.itech.pt.gui.workman.WorkflowManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

public class ViewLogAction extends AbstractAction {

    /**
     * Stays 0 until setCurrentWorkOrder is called, and that 0 is then passed to the dialog.
     */
    private int jobWoId;

    public ViewLogAction(String pName, ImageIcon pIcon, String pShortDescription, Integer pMnemonicKey) {
        super(pName, pIcon);
        putValue(SHORT_DESCRIPTION, pShortDescription);
        putValue(MNEMONIC_KEY, pMnemonicKey);
    }

    public void actionPerformed(ActionEvent e) {
        LogMessagesDialog dlg = new LogMessagesDialog(WorkflowManager.getWorkflowManager(), "Log Messages", jobWoId);
        dlg.pack();
        // The dialog is packed before being placed, so it is centred on its owner at its final
        // size.
        dlg.setLocationRelativeTo(dlg.getOwner());
        dlg.setVisible(true);
    }

    public void setCurrentWorkOrder(int pJobWoId) {
        jobWoId = pJobWoId;
    }
}
