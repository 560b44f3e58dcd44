package com.gardarix.itech.pt.gui.workman.action;

import com.gardarix.itech.pt.mail.MailEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

/**
 * An Action subclass to display the mail editor dialog.
 */
public class MailEditorAction extends AbstractAction
{
	/**
	 * Creates a MailEditorAction object using the specified parameters.
	 *
	 * @param name the name of the action
	 * @param icon an icon that will represent the action
	 * @param description a short, one-line description
	 * @param mnemonic a mnemonic key, such as KeyEvent.VK_E
	 */
	public MailEditorAction(String name, ImageIcon icon, String description, Integer mnemonic)
	{
		// The name becomes the action's text, shown on buttons and menu items built from this
		// action.
		super(name, icon);

		putValue(SHORT_DESCRIPTION, description);
		putValue(MNEMONIC_KEY, mnemonic);
	}

	/**
	 * Opens the mail editor dialog.
	 *
	 * @param event the detail object for the event triggering this action
	 */
	public void actionPerformed(ActionEvent event)
	{
		// The constructor alone is assumed to show the dialog; the reference is not kept, so each
		// call opens a new editor.
		new MailEditor();
	}
}
