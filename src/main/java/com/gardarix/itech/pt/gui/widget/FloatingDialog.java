/*
 * Shows error messages in a dialog built from a JOptionPane and kept on top through ServerJNI.
 * setMessage replaces the shown lines, while appendMessage adds to the lines collected so far.
 * Both end by repacking and showing the dialog, which blocks the caller when the dialog is modal.
 */
package com.gardarix.itech.pt.gui.widget;

import com.gardarix.itech.pt.gui.util.GuiUtil;
import com.gardarix.itech.pt.server.ServerJNI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class FloatingDialog {
	private JOptionPane pane;
	private JDialog dialog;
	private List messagesList = new ArrayList();

	public FloatingDialog(String title, boolean modal) {
		pane = new JOptionPane("", JOptionPane.ERROR_MESSAGE);
		dialog = pane.createDialog(null, title);
		dialog.setModal(modal);
		ServerJNI.setWindowAlwaysOnTop(dialog);
	}

	public FloatingDialog(boolean modal) {
		this("Dupont Proofer needs Attention", modal);
	}

	public void appendMessage(String message) {
		appendMessage(Arrays.asList(new String[] { message }));
	}

	public void appendMessage(List messages) {
		messagesList.addAll(messages);
		// A copy is passed because setMessage clears messagesList before adding the new lines,
		// which would otherwise empty the list it is reading.
		setMessage(new ArrayList(messagesList));
	}

	public void setMessage(String message) {
		setMessage(Arrays.asList(new String[] { message }));
	}

	public void setMessage(List messages) {
		messagesList.clear();
		messagesList.addAll(messages);
		String message = "";
		// Each message is followed by a line separator, including the last one. For example, two
		// messages produce two lines, each ending in a separator.
		for (Iterator iterator = messages.iterator(); iterator.hasNext();)
			message = message + iterator.next() + System.getProperty("line.separator");

		GuiUtil.LOGGER.info("Start of message" + System.getProperty("line.separator") + message);
		GuiUtil.LOGGER.info("End of message");
		pane.setMessage(message);
		dialog.pack();
		dialog.setVisible(true);
	}

}
