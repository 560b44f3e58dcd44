/*
 * Swing action that opens an about dialog with no owner; its label, icon, tooltip and mnemonic
 * come from the constructor.
 */
package com.gardarix.itech.pt.gui.workman.action;

import com.gardarix.itech.pt.gui.widget.AboutDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

public class AboutAction extends AbstractAction {
	
	/**
	 * Creates a new instance of AboutAction.
	 */
	public AboutAction(String imageName, ImageIcon image,
			String shortDescription, Integer mnemonic) {
		super(imageName, image);
		putValue(Action.SHORT_DESCRIPTION, shortDescription);
		putValue(Action.MNEMONIC_KEY, mnemonic);
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		// The new dialog is not kept in any field or variable here.
		new AboutDialog(null);
	}
	
}
