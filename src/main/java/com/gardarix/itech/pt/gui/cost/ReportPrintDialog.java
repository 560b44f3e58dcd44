/*
 * Shows printer, orientation, media size and copy-count choices for the report selected in the
 * owning preview dialog, and prints it when the user confirms. The constructor builds the layout,
 * then packs, centers and shows itself, so a modal instance blocks inside its own constructor
 * until it is hidden. The media list follows the chosen printer: it is filled from the first
 * printer at build time and replaced whenever the printer selection changes. Printing reads all
 * four controls when Print is pressed and reports any failure both in a message box and in the
 * device log.
 */
package com.gardarix.itech.pt.gui.cost;

import com.gardarix.itech.pt.device.DeviceRegistry;
import com.gardarix.itech.pt.device.PrintDevice;
import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.util.DefaultSizes;
import com.gardarix.itech.pt.gui.util.IntegerDocument;
import com.gardarix.itech.pt.io.reports.Report;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.print.attribute.standard.Media;
import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class ReportPrintDialog extends JDialog {
	private JComboBox	printerCombo;
	private JComboBox	orientCombo;
	private JComboBox	mediaCombo;
	private JTextField	copiesText;
	/**
	 * The report is asked for only when Print is pressed, not when the dialog opens.
	 */
	private ReportPreviewDialog owner;
	
	public ReportPrintDialog(ReportPreviewDialog owner, String title, boolean modal) {
		super(owner, title, modal);
		this.owner = owner;
		
		Container p = getContentPane();
		p.setLayout(new BorderLayout());
		p.add(createLayout(), BorderLayout.CENTER);
		
		this.addWindowListener(new WindowAdapter() {
			@Override
            public void windowClosing(WindowEvent w) {
				ReportPrintDialog.this.dispose();
			}
		});
		// Packing before positioning gives the dialog its final size, so setLocationRelativeTo can
		// center it over the owner.
		pack();
		this.setLocationRelativeTo(owner);
		this.setVisible(true);
	}
	
	private Box createButtonLayout() {
		final Dialog dialog = this;
		
		JButton printButton = new JButton("Print");
		DefaultSizes.setButtonSize(printButton);
		printButton.addActionListener(new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				printDocument();
				// printDocument handles its own errors, so the dialog is hidden after every
				// attempt, whether printing succeeded or a failure message was shown.
				dialog.setVisible(false);
			}
		});
		JButton cancelButton = new JButton("Cancel");
		DefaultSizes.setButtonSize(cancelButton);
		cancelButton.addActionListener(new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				ReportPrintDialog.this.setVisible(false);
				dialog.setVisible(false);
			}
		});
		return BoxUtil.alignRight(new JComponent[] { printButton, cancelButton }, BoxLayout.X_AXIS, 5);
	}
    
	@SuppressWarnings("unchecked")
	private Box createLayout() {
		printerCombo = new JComboBox(PrintDevice.getPrintDevices().toArray());
		DefaultSizes.setComboSize(printerCombo);
		Box printerBox = BoxUtil.alignLeft(new JComponent[] { getFixedSizeLabel("Printer:"), printerCombo }, BoxLayout.X_AXIS, 5);
		
		orientCombo = new JComboBox(PrintDevice.getOrientations().toArray());
		// Index 1 makes the second entry from PrintDevice.getOrientations the default, so that
		// list must hold at least two entries.
		orientCombo.setSelectedIndex(1);
		DefaultSizes.setComboSize(orientCombo);
		Box orientBox = BoxUtil.alignLeft(new JComponent[] { getFixedSizeLabel("Layout:"), orientCombo }, BoxLayout.X_AXIS, 5);

		//Only add the Media Sizes that the printer supports...
		PrintDevice pd = (PrintDevice)printerCombo.getSelectedItem();
		List supportedMedia = pd.getSupportedMedias();
		mediaCombo = new JComboBox(supportedMedia.toArray());
		printerCombo.addActionListener(new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				PrintDevice selected = (PrintDevice)printerCombo.getSelectedItem();
				// A new model replaces the old one outright, dropping the previous media choice;
				// the first size the new printer supports becomes selected.
				mediaCombo.setModel(new DefaultComboBoxModel(selected.getSupportedMedias().toArray()));
			}
		});
		DefaultSizes.setComboSize(mediaCombo);
		Box mediaBox = BoxUtil.alignLeft(new JComponent[] { getFixedSizeLabel("Media:"), mediaCombo }, BoxLayout.X_AXIS, 5);
		
		// Starts at one copy; the field's document is given the bounds 1 and 99.
		copiesText = new JTextField(new IntegerDocument(1, 99), "1", 5);
		DefaultSizes.setTextFieldSize(copiesText, 20);
		Box copiesBox = BoxUtil.alignLeft(new JComponent[] { getFixedSizeLabel("Copies:"), copiesText }, BoxLayout.X_AXIS, 5);

		Box box = BoxUtil.alignTop(new Component[] { 
			printerBox, orientBox, mediaBox, copiesBox,
			Box.createVerticalStrut(10), createButtonLayout() }, 0, 5);
		return BoxUtil.createPadding(box, 10);
	}
	
	private JLabel getFixedSizeLabel(String text) {
		JLabel label = new JLabel(text);
		DefaultSizes.setLabelSize(label, 75);
		return label;
	}
    
	final void printDocument() {
		Report r = null;
		try {
			// An empty or non-numeric copies field throws here, before the report is fetched, so r
			// is still null and the message reads Failed to print document "" with no name.
			int numCopies = Integer.parseInt(copiesText.getText());
			r = owner.getSelectedReport();
			// The orientation reaches the device as the selected item cast to String, so the
			// orientation list must hold strings.
			String s = (String)orientCombo.getSelectedItem();
			((PrintDevice)printerCombo.getSelectedItem()).print(r, (Media)mediaCombo.getSelectedItem(), s, numCopies);
		} catch (Exception e) {
			String s = new StringBuffer("Failed to print document \"").append(r != null ? r.getName() : "").append("\"").toString();
			JOptionPane.showMessageDialog(this, s, "Print Failed", JOptionPane.ERROR_MESSAGE);
			DeviceRegistry.LOGGER.error(s, e);
		}
	}
}
