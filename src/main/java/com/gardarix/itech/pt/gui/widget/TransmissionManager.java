package com.gardarix.itech.pt.gui.widget;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Class: TransmissionManager
 */
public class TransmissionManager
{
	/** dialog Type: JDialog */
	private static final JDialog dialog = new JDialog((Frame)null, "Transmissions", false);
	/**
	 * Shared list of rows, newest first; every row's parent is this panel.
	 */
	private static JPanel list = new JPanel();

	static
	{
		list.setLayout(new BoxLayout(list, BoxLayout.Y_AXIS));
		setupDialog();
	}

	/**
	 * Constructs an instance of <code>TransmissionManager</code>.
	 */
	private TransmissionManager()
	{
	}

	/**
	 * Adds a new transmission cell at the top of the list and shows the dialog.
	 *
	 * @param name Type: String
	 * @param size Type: long
	 * @return int id of the new transmission
	 */
	public static int addTransmissionSession(String name, long size)
	{
		Component[] cells = list.getComponents();
		// The new row goes first and the existing rows follow in their old order; the panel is
		// then refilled in that order.
		TransmissionCellPanel[] tcp = new TransmissionCellPanel[cells.length + 1];
		TransmissionItem item = new TransmissionItem(name, size);
		TransmissionCellPanel newTcp = new TransmissionCellPanel(list, item);
		if (cells.length > 0)
		{
			// add new one to begining
			tcp[0] = newTcp;
			for (int i = 0; i < cells.length; i++)
			{
				tcp[i + 1] = (TransmissionCellPanel)cells[i];
			}
			list.removeAll();
			for (int i = 0; i < tcp.length; i++)
			{
				list.add(tcp[i]);
			}
		}
		else
		{
			list.add(newTcp);
		}
		dialog.setVisible(true);
		dialog.toFront();
		// The id is the identity hash of the item, which is not guaranteed unique, and
		// incrementTransmissionSize updates every row whose hash matches.
		return item.hashCode();
	}

	/**
	 * Adds the given amount to the transmitted size of the matching item.
	 *
	 * @param id Type: int
	 * @param size Type: long
	 */
	public static void incrementTransmissionSize(int id, long size)
	{
		// add the size to the item (using id)
		Component[] cells = list.getComponents();
		TransmissionCellPanel tcp;

		for (int i = 0; i < cells.length; i++)
		{
			tcp = (TransmissionCellPanel)cells[i];
			// Ids that match no row, such as 0 before a session exists, leave everything
			// unchanged.
			if (id == tcp.getTransmissionItem().hashCode())
			{
				// this is the correct panel to modify
				tcp.getTransmissionItem().addTransmitted(size);
				// updatePanel also resizes the row to the current list width.
				tcp.updatePanel();
				tcp.repaint();
			}
		}
	}

	/**
	 * Method: main
	 *
	 * @param args Type: String[]
	 */
	public static void main(String[] args)
	{
		// testing
		int id = TransmissionManager.addTransmissionSession("foo", 3000l);
		int id1 = TransmissionManager.addTransmissionSession("next_job", 5500l);
		int id2 = TransmissionManager.addTransmissionSession("third_job", 500l);
		int id3 = 0;
		for (long l = 0; l < 3000l; l++)
		{
			TransmissionManager.incrementTransmissionSize(id, 1l);
			TransmissionManager.incrementTransmissionSize(id1, 5l);
			TransmissionManager.incrementTransmissionSize(id2, 1l);
			TransmissionManager.incrementTransmissionSize(id3, 1l);
			try
			{
				Thread.sleep(5);
			} catch (InterruptedException ignored)
			{
			}
			if (l == 1000)
			{
				// The fourth session starts while the others are still running, to show a new row
				// appearing at the top.
				id3 = TransmissionManager.addTransmissionSession("fourth_job", 5000l);
			}
		}
	}

	/**
	 * Method: setupDialog
	 */
	private static void setupDialog()
	{
		// Closing only hides the dialog, so the shared list survives and the next session shows it
		// again.
		dialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		JButton clearButton = new JButton("Clear");
		clearButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Clear removes every row, so later increments for their ids do nothing.
				list.removeAll();
				list.repaint();
			}
		});
		JPanel clearButtonBar = new JPanel();
		clearButtonBar.setLayout(new BoxLayout(clearButtonBar, BoxLayout.X_AXIS));
		clearButtonBar.add(Box.createHorizontalGlue());
		clearButtonBar.add(clearButton);
		clearButtonBar.add(Box.createHorizontalGlue());
		JPanel content = new JPanel();
		content.setPreferredSize(new Dimension(300, 400));
		content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
		content.add(new JScrollPane(list));
		content.add(Box.createVerticalStrut(10));
		content.add(clearButtonBar);
		dialog.getContentPane().add(content);
		dialog.pack();
	}
}
