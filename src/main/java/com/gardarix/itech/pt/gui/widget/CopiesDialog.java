/*
 * Modal dialog that asks for a copy count with a spinner and offers Ok and Cancel buttons.
 * showDialog blocks inside setVisible until a button records its status and disposes the dialog,
 * then returns that status. getCopies reads the spinner, so it is meant to be called after
 * showDialog returns.
 */
package com.gardarix.itech.pt.gui.widget;

import com.gardarix.itech.pt.gui.util.DefaultSizes;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

public class CopiesDialog extends JDialog {
	
	private JSpinner spinner;
	/**
	 * The buttons set this to JOptionPane.OK_OPTION or CANCEL_OPTION just before they dispose the
	 * dialog.
	 */
	private int returnStatus;

	/**
	 * New modal dialog owned by the given dialog.
	 */
	public CopiesDialog(final JDialog parent) {
		super(parent, "Copies", true);
		// Because the window's close box does nothing, only the two buttons can end the dialog.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		Container c = getContentPane();
		c.setLayout(new BoxLayout(c, BoxLayout.Y_AXIS));
		c.add(createLayout());
		setLocationRelativeTo(parent);
		pack();
	}

	private JPanel createButtonPanel() {
		JPanel jp = new JPanel();
		jp.setLayout(new BoxLayout(jp, BoxLayout.X_AXIS));
		JButton baseButton = new JButton("Ok");
		baseButton.setPreferredSize(DefaultSizes.DEFAULT_BUTTON_SIZE);
		baseButton.setMaximumSize(DefaultSizes.DEFAULT_BUTTON_SIZE);
		baseButton.setMinimumSize(DefaultSizes.DEFAULT_BUTTON_SIZE);
		baseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				returnStatus = JOptionPane.OK_OPTION;
				dispose();
			}
		});
		JButton cancelButton = new JButton("Cancel");
		cancelButton.setPreferredSize(DefaultSizes.DEFAULT_BUTTON_SIZE);
		cancelButton.setMaximumSize(DefaultSizes.DEFAULT_BUTTON_SIZE);
		cancelButton.setMinimumSize(DefaultSizes.DEFAULT_BUTTON_SIZE);
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				returnStatus = JOptionPane.CANCEL_OPTION;
				dispose();
			}
		});
		// Glue on both sides keeps the buttons centred when the panel is wider than they need.
		jp.add(Box.createHorizontalGlue());
		jp.add(Box.createHorizontalStrut(10));
		jp.add(baseButton);
		jp.add(Box.createHorizontalStrut(5));
		jp.add(cancelButton);
		jp.add(Box.createHorizontalStrut(10));
		jp.add(Box.createHorizontalGlue());
		return jp;
	}
	
	private JPanel createLayout() {
		JPanel p = new JPanel();
		p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
		p.add(Box.createVerticalStrut(10));
		p.add(createSelectorPanel());
		p.add(Box.createVerticalStrut(20));
		p.add(createButtonPanel());
		p.add(Box.createVerticalStrut(10));
		return p;
	}
	
	private JPanel createSelectorPanel() {
		JPanel p = new JPanel();
		p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
		JLabel l = new JLabel("Copies:", SwingConstants.RIGHT);
		// The count starts at 1 and steps by 1. The lower bound of 1 rules out zero or negative
		// copy counts.
		spinner = new JSpinner(new SpinnerNumberModel(1, 1, Integer.MAX_VALUE, 1));
		spinner.setPreferredSize(DefaultSizes.DEFAULT_SPINNER_SIZE);
		spinner.setMaximumSize(DefaultSizes.DEFAULT_SPINNER_SIZE);
		spinner.setMinimumSize(DefaultSizes.DEFAULT_SPINNER_SIZE);
		p.add(Box.createHorizontalGlue());
		p.add(Box.createHorizontalStrut(20));
		p.add(l);
		p.add(Box.createHorizontalStrut(5));
		p.add(spinner);
		p.add(Box.createHorizontalStrut(20));
		p.add(Box.createHorizontalGlue());
		return p;
	}
	
	public int getCopies() {
		// The model holds Integer values, so this cast matches the number model built in
		// createSelectorPanel.
		return ((Integer)spinner.getValue()).intValue();
	}
	
	public int showDialog() {
		// The dialog is modal, so setVisible returns only after a button has disposed it.
		setVisible(true);
		return returnStatus;
	}
}
