/*
 * Shows the eagle certifications for the printer and color set instance selected in the printer
 * panel. The two keys are read from the selected row, and the certifications for that pair are
 * fetched. They are then copied into a Vector, which is passed to a certification dialog that is
 * made visible. A failure while loading or showing them is reported in an error dialog and logged.
 * Once the selection check passes, the status bar message posted before loading is cleared in
 * every case.
 */
package com.gardarix.itech.pt.gui.colorman.action;

import com.gardarix.itech.pt.gui.colorman.ColorManager;
import com.gardarix.itech.pt.gui.db.DataSetTable;
import com.gardarix.itech.pt.gui.util.ManagedAction;
import com.gardarix.itech.pt.gui.widget.StatusBar;
import com.gardarix.itech.pt.printer.driver.EagleCertification;
import com.gardarix.itech.pt.printer.driver.EagleCertificationDialog;
import com.gardarix.itech.pt.props.ResourceManager;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Action to view the eagle certifications for the selected printer.
 */
public class EagleCertificationAction extends ManagedAction {

	/**
	 * Create an action to view eagle certification data for the selected printer.
	 * 
	 * @param name action name
	 * @param mnemonic action mnemonic
	 */
	public EagleCertificationAction(String name, Integer mnemonic) {
		super(name, mnemonic);
	}

	public void action(ActionEvent e) {
		DataSetTable table = ColorManager.getPrinterPanel().getTable();
		if (table.getSelectedRow() < 0) {
			JOptionPane.showMessageDialog(ColorManager.getPrinterPanel(), 
					getResource("errNoSelection"), getResource("errNoSelectionTitle"), JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		long key = StatusBar.setStatusMessage(getResource("status"), 0);
		try {
			String printerKey = (String) table.getValueAt(table.getSelectedRow(), "printer_inst_key");
			String instKey = (String) table.getValueAt(table.getSelectedRow(), "color_set_inst_key");
			// The fetched certifications are copied into a new Vector because the dialog
			// constructor takes its rows in that form.
			Vector values = new Vector();
			values.addAll(EagleCertification.getEagleCertifications(printerKey, instKey));
			EagleCertificationDialog popup = new EagleCertificationDialog(ColorManager.getColorManager(),
					getResource("title"), true, values);
			popup.setVisible(true);
			
		} catch (Exception exc) {
			String msg = getResource("errLoad");
			JOptionPane.showMessageDialog(ColorManager.getColorManager(), msg, 
					getResource("errLoadTitle"), JOptionPane.ERROR_MESSAGE);
			ColorManager.LOGGER.error(msg, exc);
		}
		StatusBar.clearStatusMessage(key);
	}

	private String getResource(String key) {
		return ResourceManager.getColorManagerResources().getResource(this, key);
	}

}
