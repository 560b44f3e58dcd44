package com.gardarix.itech.pt.gui.workman.action;

import com.gardarix.itech.pt.gui.workman.ShutdownManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

/**
 * Action that shuts down the application through the ShutdownManager and then exits.
 */
public class ExitAction extends AbstractAction {
	private ShutdownManager shutdownManager;
	
	/**
	 * Creates a new instance of ExitAction.
	 */
	public ExitAction(String imageName, ImageIcon image, String shortDescription, Integer mnemonic) {
		super(imageName, image);
		putValue(Action.SHORT_DESCRIPTION, shortDescription);
		putValue(Action.MNEMONIC_KEY, mnemonic);
	}
	
	// Action event
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		// setShutdownManager must be called first. If shutdown throws, exit is never reached.
		shutdownManager.shutdown();
		System.exit(0);
	}
	
	/**
	 * Sets the ShutdownManager to be used by this ExitAction.
	 * 
	 * @param shutdownManagerToSet
	 *            The ShutdownManager to be used when exiting.
	 */
	public void setShutdownManager(ShutdownManager shutdownManagerToSet) {
		this.shutdownManager = shutdownManagerToSet;
	}
	
}
