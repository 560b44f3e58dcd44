/*
 * Deletes the printer/stock entry selected in the printer panel. The four keys are read from the
 * selected row before any prompt is shown. A distributed entry, after a yes/no confirmation, only
 * has its color set instance removed. A custom entry opens a two-option dialog, and its second
 * option also removes the calibration profile built from the row and the color set type for the
 * printer type. All server calls share one try block, so the first failure skips the remaining
 * deletes and is reported and logged.
 */
package com.gardarix.itech.pt.gui.colorman.action;

import com.gardarix.itech.pt.calib.CalibUtilClient;
import com.gardarix.itech.pt.color.ColorProfile;
import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.gui.colorman.ColorManager;
import com.gardarix.itech.pt.gui.db.DataSetTable;
import com.gardarix.itech.pt.gui.util.ManagedAction;
import com.gardarix.itech.pt.gui.widget.RadioGroupDialog;
import com.gardarix.itech.pt.gui.widget.StatusBar;
import com.gardarix.itech.pt.props.ResourceManager;
import com.gardarix.itech.pt.rmi.client.PrinterModelClient;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * Action to delete the selected printer/stock.  This action will delete the instance of the
 * selected color set, and for custom entries optionally also its profile and color set type.
 */
public class DeletePrinterOutputAction extends ManagedAction {

	/**
	 * Create an action to delete a printer/stock.
	 * 
	 * @param name action name
	 * @param mnemonic action mnemonic
	 */
	public DeletePrinterOutputAction(String name, Integer mnemonic) {
		super(name, mnemonic);
	}

	public void action(ActionEvent e) {
		DataSetTable table = ColorManager.getPrinterPanel().getTable();
		int selectedRow = table.getSelectedRow();
		if (selectedRow < 0) {
			JOptionPane.showMessageDialog(ColorManager.getPrinterPanel(), getResource("errNoSelection"), getResource("errNoSelectionTitle"), JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		DataSet row = table.getRow(selectedRow);
		String printerKey = (String) row.getFirst("printer_inst_key");
		String colorSetInstKey = (String) row.getFirst("color_set_inst_key");
		String printerTypeKey = (String) row.getFirst("printer_type_key");
		String colorSetKey = (String) row.getFirst("color_set_key");
		long key = StatusBar.setStatusMessage(getResource("status"), 0);
		try {
			// This unboxing sits inside the try, so a missing flag is reported through the generic
			// delete error instead of escaping the action.
			if ((Boolean) row.getFirst("chr_distributed")) {
				int userChoice = JOptionPane.showConfirmDialog(ColorManager.getColorManager(),
						getResource("msgConfirm"), getResource("msgConfirmTitle"), JOptionPane.YES_NO_OPTION);
				if (userChoice == JOptionPane.YES_OPTION) {
					PrinterModelClient.getServerPrinterModel().deleteColorSetInstance(printerKey, colorSetInstKey);
				}
			} else {
				RadioGroupDialog dialog = new RadioGroupDialog(ColorManager.getColorManager(), getResource("msgOptionTitle"), 
						new String[] { getResource("msgOptionInst"), getResource("msgOptionClass") } );
				dialog.setSize(new Dimension(225, 125));
				dialog.show();
				// When no option is selected, nothing is deleted and the action goes straight on
				// to clear the status.
				if (dialog.hasSelection()) {
					// The instance is deleted under both options and before the profile and type,
					// so a failure here leaves the profile and type in place.
					PrinterModelClient.getServerPrinterModel().deleteColorSetInstance(printerKey, colorSetInstKey);
					// Index 1 is the second label passed to the dialog, msgOptionClass. Index 0
					// removes only the instance.
					if (dialog.getSelectedIndex() == 1) {
						CalibUtilClient.getServerCalibUtil().deleteProfile(new ColorProfile(row));
						PrinterModelClient.getServerPrinterModel().deleteColorSetType(printerTypeKey, colorSetKey);
					}
				}
			}
			
		} catch (Exception exc) {
			String msg = getResource("errDelete");
			JOptionPane.showMessageDialog(ColorManager.getColorManager(), msg, getResource("errDeleteTitle"), JOptionPane.ERROR_MESSAGE);
			ColorManager.LOGGER.error(msg, exc);
		}
		StatusBar.clearStatusMessage(key);
	}

	private String getResource(String key) {
		return ResourceManager.getColorManagerResources().getResource(this, key);
	}

}
