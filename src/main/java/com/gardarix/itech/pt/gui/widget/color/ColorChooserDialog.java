package com.gardarix.itech.pt.gui.widget.color;

import com.gardarix.itech.pt.color.util.CMYKPoint;
import com.gardarix.itech.pt.color.util.LabPoint;
import com.gardarix.itech.pt.gui.util.BoxUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Allows users to select a color.
 * 
 */
public class ColorChooserDialog extends JDialog {
	
	/** The panel to actually choose a color */
	private ColorChooserPanel colorPanel = new ColorChooserPanel();
	
	/** The button to press if the user cancels */
	private JButton cancelButton = new JButton("Cancel");
	
	/** The button to press if the user selects a color */
	private JButton okButton = new JButton("OK");
	
	
	/**
	 * All constructors lay out the dialog the same way; only title and modality differ.
	 */
	public ColorChooserDialog(JFrame pOwner) {
		super(pOwner, "Select a Color");
		getContentPane().add(createLayout());
	}
	
	
	public ColorChooserDialog(JFrame pOwner, boolean pModal) {
		super(pOwner, "Select a Color", pModal);
		getContentPane().add(createLayout());
	}
	
	
	public ColorChooserDialog(JFrame pOwner, String pTitle) {
		super(pOwner, pTitle);
		getContentPane().add(createLayout());
	}
	
	
	public ColorChooserDialog(JFrame pOwner, String pTitle, boolean pModal) {
		super(pOwner, pTitle, pModal);
		getContentPane().add(createLayout());
	}
	
	
	/**
	 * Returns the selected color in RGB form.
	 */
	public Color getRgb() {
		return colorPanel.getRgb();
	}


	/**
	 * Sets the displayed color in RGB form.
	 */
	public void setRgb(Color pRgb) {
		colorPanel.setRgb(pRgb);
	}


	/**
	 * Returns the selected color in Cmyk form.
	 */
	public CMYKPoint getCmyk() {
		return colorPanel.getCmyk();
	}


	/**
	 * Sets the displayed color in Cmyk form.
	 */
	public void setCmyk(CMYKPoint pCmyk) {
		colorPanel.setCmyk(pCmyk);
	}
	
	
	/**
	 * Returns the selected color in Lab form.
	 */
	public LabPoint getLab() {
		return colorPanel.getLab();
	}


	/**
	 * Sets the displayed color in Lab form.
	 */
	public void setLab(LabPoint pLab) {
		colorPanel.setLab(pLab);
	}
	

	/**
	 * Adds the specified actionListener so that it will be notified when
	 * the OK button is pressed.
	 */
	public void addOKActionListener(ActionListener pListener) {
		// OK does not hide the dialog; the listener must close it and read the colour.
		okButton.addActionListener(pListener);
	}
	
		
	/**
	 * Creates and lays out the dialog.
	 */
	private JPanel createLayout() {

		// Size is set before centring so setLocationRelativeTo positions the final 500x350 window.
		setSize(new Dimension(500, 350));
		setResizable(false);
		setLocationRelativeTo(getOwner());
		
		JPanel p = new JPanel(new BorderLayout());
		p.add(BoxUtil.createPadding(colorPanel, 15), BorderLayout.CENTER);
		cancelButton.addActionListener(new AbstractAction() {
			public void actionPerformed(ActionEvent ae) {
				// Cancel only hides the dialog; the panel keeps whatever colour was last entered.
				setVisible(false);
			}
		});
		Box b = BoxUtil.alignRight(
			new JComponent[] {
					cancelButton,
					okButton,
				},
			BoxLayout.X_AXIS,
			5);
		p.add(b, BorderLayout.SOUTH);
		
		return p;
	}
}
