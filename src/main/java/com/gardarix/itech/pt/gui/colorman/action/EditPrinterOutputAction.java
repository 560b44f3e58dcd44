package com.gardarix.itech.pt.gui.colorman.action;

import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.gui.colorman.ColorManager;
import com.gardarix.itech.pt.gui.colorman.wizard.EditPrinterOutputTypeWizard;
import com.gardarix.itech.pt.gui.db.DataSetTable;
import com.gardarix.itech.pt.gui.util.ManagedAction;
import com.gardarix.itech.pt.gui.widget.StatusBar;
import com.gardarix.itech.pt.props.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * Action to edit an instantiated color set/printer.  Opens the edit wizard for the
 * selected entry unless it is a distributed one.
 */
public class EditPrinterOutputAction extends ManagedAction {

	/**
	 * Create an action to edit a color set instance for a printer/stock.
	 * 
	 * @param name action name
	 * @param mnemonic action mnemonic
	 */
	public EditPrinterOutputAction(String name, Integer mnemonic) {
		super(name, mnemonic);
	}

	/**
	 * Distributed entries are skipped with no message; only custom ones open the wizard.
	 */
	public void action(ActionEvent e) { 
		DataSetTable table = ColorManager.getPrinterPanel().getTable();
		int selectedRow = table.getSelectedRow();
		if (selectedRow < 0) {
			JOptionPane.showMessageDialog(ColorManager.getPrinterPanel(), getResource("errNoSelection"), getResource("errNoSelectionTitle"), JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		DataSet selected = table.getRow(selectedRow);
		long key = StatusBar.setStatusMessage(getResource("status"), 0);
		try {
			// A null value here throws inside the try and is reported as an edit error.
			if (!(Boolean) selected.getFirst("chr_distributed")) {
				EditPrinterOutputTypeWizard wizard = new EditPrinterOutputTypeWizard(ColorManager.getColorManager(),
						true, selected);
				// The wizard is modal, so the status message is cleared only after it closes.
				wizard.setVisible(true);
			}
		} catch (Exception exc) {
			String msg = getResource("errEdit");
			JOptionPane.showMessageDialog(ColorManager.getColorManager(), msg, getResource("errEditTitle"), JOptionPane.ERROR_MESSAGE);
			ColorManager.LOGGER.error(msg, exc);
		}
		StatusBar.clearStatusMessage(key);
	}

	private String getResource(String key) {
		return ResourceManager.getColorManagerResources().getResource(this, key);
	}

}
