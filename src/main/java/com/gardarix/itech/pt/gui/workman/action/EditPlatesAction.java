/*
 * Swing action that opens a modal separations editor for the Preview passed to setPreview, showing
 * a status message while the editor is set up. When the user closes the dialog, the listener
 * rebuilds the composite image while a message window and a status message are shown, then removes
 * both. setPreview must be called before the action fires.
 */
package com.gardarix.itech.pt.gui.workman.action;

import com.gardarix.itech.pt.gui.widget.MessageWindow;
import com.gardarix.itech.pt.gui.widget.StatusBar;
import com.gardarix.itech.pt.gui.workman.PlatesPanel;
import com.gardarix.itech.pt.gui.workman.Preview;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;

public class EditPlatesAction extends AbstractAction {
	private Preview preview;
	
	/**
	 * Creates a new instance of EditPlatesAction.
	 */
	public EditPlatesAction(String imageName, ImageIcon image, String shortDescription, Integer mnemonic) {
		super(imageName, image);
		putValue(Action.SHORT_DESCRIPTION, shortDescription);
		putValue(Action.MNEMONIC_KEY, mnemonic);
	}
	
	// Action event
	public void actionPerformed(ActionEvent e) {
		long id = StatusBar.setStatusMessage("Preparing to edit separations...", 0);
		final PlatesPanel panel = new PlatesPanel(preview);
		// A new, never-shown JFrame is the owner, and true makes the dialog modal.
		final JDialog dialog = new JDialog(new JFrame(), "Edit Separations", true);
		dialog.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				String message = "Regenerating composite image...";
				long id = StatusBar.setStatusMessage(message, 0);
				Window w = new MessageWindow(message, dialog);
				// The rebuild runs on window closing, so the composite reflects the panel's state
				// at the moment the dialog is closed.
				panel.updateCompositeImage();
				w.dispose();
				StatusBar.clearStatusMessage(id);
			}
		});
		dialog.setContentPane(panel);
		dialog.pack();
		// The setup message is cleared before setVisible, because showing a modal dialog blocks
		// here until it closes.
		StatusBar.clearStatusMessage(id);
		dialog.setVisible(true);
	}
	
	/**
	 * Sets the Preview on which this action is to be acted.
	 * 
	 * @param newPreview The selected Preview.
	 */
	public void setPreview(Preview newPreview) {
		this.preview = newPreview;
	}
	
}
