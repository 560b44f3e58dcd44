/*
 * Swing action for a button or menu item; the constructor stores its label, icon, tooltip text and
 * mnemonic key as action properties, which Swing reads when the action is attached.
 */
package com.gardarix.itech.pt.gui.workman.action;

import com.gardarix.itech.pt.gui.workman.WorkflowManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

public class JobInfoAction extends AbstractAction
{
	public JobInfoAction(String text, ImageIcon icon, String desc, Integer mnemonic)
	{
		super(text, icon);
		// Swing components built from this action show SHORT_DESCRIPTION as their tooltip.
		putValue(SHORT_DESCRIPTION, desc);
		putValue(MNEMONIC_KEY, mnemonic);
	}

	public void actionPerformed(ActionEvent e)
	{
		// Only logs the invocation
		WorkflowManager.LOGGER.debug("JobInfoAction actionPerformed");
	}
}
