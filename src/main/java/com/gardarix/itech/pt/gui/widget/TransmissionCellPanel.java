/*
 * Shows one TransmissionItem as a white row with the name and status, a 0-100 progress bar, and a
 * byte count with a remove button. The constructor only builds the layout. The labels and bar stay
 * blank until updatePanel reads the item, so the caller must call updatePanel after each change to
 * the item. The remove button takes this panel out of the container given to the constructor.
 */
package com.gardarix.itech.pt.gui.widget;

import com.gardarix.itech.pt.util.Icon;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.MatteBorder;

class TransmissionCellPanel extends JPanel
{
	private TransmissionItem transmissionItem;
	/**
	 * Needed because inside the anonymous ActionListener below, "this" means the listener, not the
	 * panel to remove.
	 */
	private final JPanel cellPanel = this;
	private final JProgressBar progress = new JProgressBar(0, 100);
	private final JLabel nameLabel = new JLabel();
	private final JLabel messageLabel = new JLabel();
	private final JLabel statusLabel = new JLabel();
	/**
	 * The container holding this cell; its width sets the cell's preferred width, and the remove
	 * button detaches the cell from it.
	 */
	private Container parent;
	
	// colors
	private final static Color DONE_COLOR = new Color(0, 150, 0);
	/**
	 * Status text uses this dark red while bytes remain and DONE_COLOR, a dark green, once all are
	 * sent.
	 */
	private final static Color PROGRESS_COLOR = new Color(150, 0, 0);

	public TransmissionCellPanel(Container parent, TransmissionItem item)
	{

		this.parent = parent;
		transmissionItem = item;
		// A one-pixel light gray bottom line separates stacked cells.
		setBorder(new MatteBorder(0, 0, 1, 0, Color.LIGHT_GRAY));
		setupSize();
		setBackground(Color.white);
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(Box.createVerticalStrut(5));
		add(setupName());
		add(Box.createVerticalStrut(5));
		add(setupProgressMeter());
		add(Box.createVerticalStrut(5));
		add(setupMessage());
	}

	public TransmissionItem getTransmissionItem()
	{
		return transmissionItem;
	}

	private void setMessage(TransmissionItem item)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("Sent ").append(item.getTransmitted()).append(" of ");
		sb.append(item.getSize()).append(" bytes");
		String message = sb.toString();
		messageLabel.setText(message);
	}

	private void setName(TransmissionItem item)
	{
		nameLabel.setText(item.getName());
	}

	private void setStatus(TransmissionItem item)
	{
		double percentComplete = 0;
		// Example: 1500 of 3000 gives 50.0; 2999 of 3000 gives 99.97, which the int cast truncates
		// to 99. With size 0 the ratio is NaN, and the cast yields 0.
		percentComplete =(((double)item.getTransmitted()/(double)item.getSize())) * 100;
		progress.setValue((int) percentComplete);
	}

	private void setStatusMessage(TransmissionItem item)
	{
		// Equality is reachable because TransmissionItem caps transmitted at size; the finish Date
		// is appended through its toString.
		if (item.getTransmitted() == item.getSize())
		{
			StringBuffer sb = new StringBuffer("Done on ");
			sb.append(item.getFinishedDate());
			statusLabel.setText(sb.toString());
			statusLabel.setForeground(DONE_COLOR);
		}
		else
		{
			statusLabel.setText("In Progress");
			statusLabel.setForeground(PROGRESS_COLOR);
		}
	}

	private JButton setupClearButton()
	{
		JButton cButton = new JButton(Icon.getIcon("16/round/x_dark_red.gif"));
		cButton.setPressedIcon(Icon.getIcon("16/round/pressed/x_dark_red.gif"));
		cButton.setFocusPainted(false);
		cButton.setContentAreaFilled(false);
		cButton.setBorderPainted(false);
		cButton.setToolTipText("Remove this item");
		cButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Removes this whole cell, not just the button, from the parent list.
				parent.remove(cellPanel);
				parent.repaint();
			}

		});
		return cButton;
	}

	private JPanel setupMessage()
	{
		JPanel messagePanel = new JPanel();
		messagePanel.setLayout(new BoxLayout(messagePanel, BoxLayout.X_AXIS));
		messagePanel.setBackground(Color.white);
		JButton clearMeButton = new JButton(Icon.getIcon("16/round/x_dark_red.gif"));
		clearMeButton.setPressedIcon(Icon.getIcon("16/round/pressed/x_dark_red.gif"));
		clearMeButton.setFocusPainted(false);
		clearMeButton.setContentAreaFilled(false);
		clearMeButton.setBorderPainted(false);
		clearMeButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				parent.remove(cellPanel);
				parent.repaint();
			}

		});
		messagePanel.add(Box.createHorizontalStrut(10));
		messagePanel.add(messageLabel);
		messagePanel.add(Box.createHorizontalGlue());
		messagePanel.add(setupClearButton());
		return messagePanel;
	}

	private JPanel setupName()
	{
		JPanel namePanel = new JPanel();
		namePanel.setLayout(new BoxLayout(namePanel, BoxLayout.X_AXIS));
		namePanel.setBackground(Color.white);
		namePanel.add(Box.createHorizontalStrut(10));
		namePanel.add(new JLabel("Name:"));
		namePanel.add(Box.createHorizontalStrut(5));
		namePanel.add(nameLabel);
		namePanel.add(Box.createHorizontalStrut(15));
		namePanel.add(new JLabel("Status:"));
		namePanel.add(Box.createHorizontalStrut(5));
		namePanel.add(statusLabel);
		namePanel.add(Box.createHorizontalGlue());
		return namePanel;
	}

	private JPanel setupProgressMeter()
	{
		JPanel progressPanel = new JPanel();
		progressPanel.setLayout(new BoxLayout(progressPanel, BoxLayout.X_AXIS));
		progressPanel.setBackground(Color.white);
		progressPanel.add(Box.createHorizontalStrut(10));
		progressPanel.add(progress);
		progressPanel.add(Box.createHorizontalStrut(10));
		return progressPanel;
	}
	private void setupSize()
	{
		// The width tracks the parent on each updatePanel, 50 pixels narrower; the fixed 75-pixel
		// maximum and minimum heights keep BoxLayout from stretching the cell vertically.
		Dimension size = new Dimension(parent.getWidth() - 50, 75);
		setPreferredSize(size);
		setMaximumSize(new Dimension(Integer.MAX_VALUE, size.height));
		setMinimumSize(new Dimension(Integer.MIN_VALUE, size.height));
	}

	/**
	 * Re-reads every displayed value from the item, so one call refreshes the size, name, percent
	 * bar, status text and byte count together.
	 */
	public void updatePanel()
	{
		setupSize();
		setName(transmissionItem);
		setStatus(transmissionItem);
		setStatusMessage(transmissionItem);
		setMessage(transmissionItem);
	}
}
