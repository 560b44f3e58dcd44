/*
 * Modal dialog for editing driver settings that are held in EagleDriverProps's static getters and
 * setters. The constructor reads the current values into checkboxes, a lockout-hours text field
 * and an AutoVerificationTable. OK pushes every value back through the setters and then persists
 * them with saveEagleDriverProps. Cancel, or a failed save, calls loadEagleDriverProps so the
 * stored values replace any that were set in memory. The buttons call the package-private methods,
 * which depend on the fields filled in during layout.
 */
package com.gardarix.itech.pt.gui.admin;

import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.util.DefaultSizes;
import com.gardarix.itech.pt.gui.util.GuiUtil;
import com.gardarix.itech.pt.gui.util.IntegerDocument;
import com.gardarix.itech.pt.printer.driver.EagleDriverProps;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class EagleDriverPropsEditor extends JDialog {

	private JCheckBox correlationCheck;
	private JCheckBox suspensionCheck;
	private JCheckBox simulatorCheck;
	
	private JCheckBox autoCalCheck;
	private JTextField autoCalHoursText;
	
	private AutoVerificationTable autoVerifTable;
	
	private EagleDriverProps props;
	
	public EagleDriverPropsEditor(JFrame parentFrame) throws Exception {
		// The true argument makes the dialog modal, but the constructor never shows it, so the
		// caller must call setVisible.
		super(parentFrame, "Edit b/blue Properties", true);
		
		getContentPane().add(createLayout());
		
		setSize(800, 400);
		setLocationRelativeTo(parentFrame);
	}
	
	/**
	 * autoVerifTable is assigned only inside createLayout, which the constructor runs, so the
	 * button actions can rely on it being present.
	 */
	final void addAutoVerification() {
		autoVerifTable.addRow();
	}
	
	final void cancelEdits() {
		try {
			// A reload error is logged and dispose is skipped, so the dialog stays open after a
			// failed cancel.
			EagleDriverProps.loadEagleDriverProps();
			dispose();
		} catch (Exception e) {
			SystemConfig.LOGGER.error("Failed to reload b/blue properties", e);
		}
	}
	
	private Box createAutoVerifLayout() throws Exception {
		autoVerifTable = new AutoVerificationTable();
		// The table is filled from the currently loaded properties. Its rows go back to
		// EagleDriverProps only when saveEdits runs.
		autoVerifTable.setAutoVerifications(EagleDriverProps.getAutoVerifications());
		
		// The table's scroll pane asks for a height of ten rows.
		GuiUtil.setVisibleRowCount(autoVerifTable, 10);
		
		AbstractButton addButton = new JButton("Add");
		DefaultSizes.setButtonSize(addButton);
		addButton.addActionListener(new AbstractAction() {
			public void actionPerformed(ActionEvent event) {
				addAutoVerification();
			}
		});
		
		AbstractButton deleteButton = new JButton("Delete");
		DefaultSizes.setButtonSize(deleteButton);
		deleteButton.addActionListener(new AbstractAction() {
			public void actionPerformed(ActionEvent event) {
				deleteAutoVerification();
			}
		});
		
		// The Add and Delete buttons sit right-aligned below the table, 5 pixels apart.
		Box vBox = BoxUtil.alignRight(new JComponent[] {addButton, deleteButton}, 0, 5);
		
		return BoxUtil.alignTop(
			new JComponent[] {
				BoxUtil.alignLeft(new JLabel("Auto Verifications:")),
				new JScrollPane(autoVerifTable),
				vBox					
			}, 0, 5
		);
	}
	
	private Box createButtonLayout() {
		AbstractButton okButton = new JButton("OK");
		DefaultSizes.setButtonSize(okButton);
		okButton.addActionListener(new AbstractAction() {
			public void actionPerformed(ActionEvent event) {
				saveEdits();
			}
		});
		
		AbstractButton cancelButton = new JButton("Cancel");
		DefaultSizes.setButtonSize(cancelButton);
		cancelButton.addActionListener(new AbstractAction() {
			public void actionPerformed(ActionEvent event) {
				cancelEdits();
			}
		});
		
		return BoxUtil.alignRight(new JComponent[] {okButton, cancelButton}, 0, 5);
	}
	
	private Box createLayout() throws Exception {
		correlationCheck = new JCheckBox("Enable Correlation");
		correlationCheck.setSelected(EagleDriverProps.getCorrelationEnabled(Boolean.FALSE));
		Box correlationBox = BoxUtil.alignLeft(correlationCheck);
		
		suspensionCheck = new JCheckBox("Enable Suspension");
		suspensionCheck.setSelected(EagleDriverProps.getSuspensionEnabled(Boolean.FALSE));
		Box suspensionBox = BoxUtil.alignLeft(suspensionCheck);
		
		simulatorCheck = new JCheckBox("Enable Simulator");
		simulatorCheck.setSelected(EagleDriverProps.getSimulatorEnabled(Boolean.FALSE));
		Box simulatorBox = BoxUtil.alignLeft(simulatorCheck);
		
		autoCalCheck = new JCheckBox("Enable Auto Calibration");
		autoCalCheck.setSelected(EagleDriverProps.getAutoCalibrationEnabled(Boolean.FALSE));
		
		autoCalHoursText = new JTextField();
		// The field's text comes from the document, so the value placed in it on the next line
		// must fit the 0 to Integer.MAX_VALUE range that document is given.
		autoCalHoursText.setDocument(new IntegerDocument(0, Integer.MAX_VALUE));
		autoCalHoursText.setText(String.valueOf(EagleDriverProps.getAutoCalibrationLockoutHours(new Integer(0))));
		DefaultSizes.setTextFieldSize(autoCalHoursText, 50);
		
		Box autoCalBox = BoxUtil.alignLeft(new JComponent[] {
				autoCalCheck,
				new JLabel("      Lockout Hours: "),
				autoCalHoursText
			}, 0, 5
		);
		
		// Components are stacked top to bottom in array order, and the whole stack gets 10 pixels
		// of padding. createAutoVerifLayout runs while this array is built, which is when the
		// table field is set.
		return BoxUtil.createPadding(
			BoxUtil.alignTop(
				new Component[] {
					correlationBox,
					suspensionBox,
					simulatorBox,
					autoCalBox,
					Box.createVerticalStrut(5),
					createAutoVerifLayout(),
					Box.createVerticalStrut(5),
					createButtonLayout()
				},
				0,
				5
			),
			10
		);
	}
	
	final void deleteAutoVerification() {
		// getSelectedRow returns -1 when no row is selected, and that value is passed to deleteRow
		// unchanged.
		autoVerifTable.deleteRow(autoVerifTable.getSelectedRow());
	}
	
	final void saveEdits() {
		try {
			// The four boolean setters run before the hours are parsed. If the parse fails, those
			// values have already been set in memory.
			EagleDriverProps.setCorrelationEnabled(correlationCheck.isSelected());
			EagleDriverProps.setSuspensionEnabled(suspensionCheck.isSelected());
			EagleDriverProps.setSimulatorEnabled(simulatorCheck.isSelected());
			EagleDriverProps.setAutoCalibrationEnabled(autoCalCheck.isSelected());
			
			// parseInt throws on empty text, so a blank field lands in the catch block, just as a
			// save failure does.
			EagleDriverProps.setAutoCalibrationLockoutHours(Integer.parseInt(autoCalHoursText.getText()));
			EagleDriverProps.setAutoVerifications(autoVerifTable.getAutoVerifications());
			EagleDriverProps.saveEagleDriverProps();
			
			dispose();
		} catch (Exception e) {
			String message = "Failed to save the b/blue properties";
			
			SystemConfig.LOGGER.error(message, e);
			
			JOptionPane.showMessageDialog(this, message, "Save Failed", JOptionPane.ERROR_MESSAGE);
			
			try {
				// Reloading replaces any values the setters above already applied, so nothing
				// half-saved stays in memory. The dialog stays open so the user can correct the
				// input.
				EagleDriverProps.loadEagleDriverProps();
			} catch (Exception ee) {
				SystemConfig.LOGGER.error("Failed to reload b/blue properties", ee);
			}
		}
	}
}
