/*
 * Swing action that opens a frame-adding dialog for the workflow manager and the media last passed
 * to setMedia. Call setMedia before the action fires, or the dialog is given null media.
 */
package com.gardarix.itech.pt.gui.workman.action;

import com.gardarix.itech.pt.gui.workman.FrameAdderDialog;
import com.gardarix.itech.pt.gui.workman.Media;
import com.gardarix.itech.pt.gui.workman.WorkflowManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

public class AddFrameAction extends AbstractAction {
	/**
	 * Stays null until setMedia is called. It is read on each action, so a later setMedia changes
	 * the target of the next dialog.
	 */
	private Media media;
	
	/**
	 * Creates a new instance of AddFrameAction.
	 */
	public AddFrameAction(String imageName, ImageIcon image,
			String shortDescription, Integer mnemonic) {
		super(imageName, image);
		putValue(Action.SHORT_DESCRIPTION, shortDescription);
		putValue(Action.MNEMONIC_KEY, mnemonic);
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		new FrameAdderDialog(WorkflowManager
			.getWorkflowManager(), media);
	}
	
	public void setMedia(Media newMedia) {
		this.media = newMedia;
	}
}
