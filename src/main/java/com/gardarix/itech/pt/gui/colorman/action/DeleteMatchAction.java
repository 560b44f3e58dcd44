/*
 * Deletes the match selected in the match panel's table after checking that a row is selected,
 * that the match is not distributed, and that the user confirms. The match is removed first
 * through the server color utility and then from the Color Manager's local database. A failure in
 * either step is shown in an error dialog and logged. A status bar message is posted before the
 * confirmation prompt and cleared at the end, whatever the user answers.
 */
package com.gardarix.itech.pt.gui.colorman.action;

import com.gardarix.itech.pt.color.ColorMatch;
import com.gardarix.itech.pt.color.ColorUtilClient;
import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.gui.colorman.ColorManager;
import com.gardarix.itech.pt.gui.db.DataSetTable;
import com.gardarix.itech.pt.gui.util.ManagedAction;
import com.gardarix.itech.pt.gui.widget.StatusBar;
import com.gardarix.itech.pt.props.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * Action to delete the selected match.
 */
public class DeleteMatchAction extends ManagedAction {

	/**
	 * Create an action to delete a match.
	 * 
	 * @param name action name
	 * @param mnemonic action mnemonic
	 */
	public DeleteMatchAction(String name, Integer mnemonic) {
		super(name, mnemonic);
	}

	public void action(ActionEvent e) {
		DataSetTable table = ColorManager.getMatchPanel().getTable();
		int selectedRow = table.getSelectedRow();
		if (selectedRow < 0) {
			JOptionPane
					.showMessageDialog(ColorManager.getColorManager(), getResource("errNoSelection"), getResource("errNoSelectionTitle"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Rows flagged as distributed are refused here, so only custom matches reach the prompt.
		if ((Boolean) table.getValueAt(selectedRow, "match_distributed")) {
			JOptionPane
					.showMessageDialog(ColorManager.getColorManager(), getResource("errNotCustom"), getResource("errNotCustomTitle"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		// The returned key identifies this message, so the clear at the end removes this message
		// and not another one.
		long key = StatusBar.setStatusMessage(getResource("status"), 0);
		int userChoice = JOptionPane.showConfirmDialog(ColorManager.getColorManager(),
				getResource("msgConfirm"), getResource("msgConfirmTitle"), JOptionPane.YES_NO_OPTION);
		if (userChoice == JOptionPane.YES_OPTION) {
			try {
				DataSet match = table.getRow(selectedRow);
				// The server delete runs before the local one, so if it throws, the local database
				// row is left in place.
				ColorUtilClient.getServerColorUtil().deleteMatch(new ColorMatch(match));
				// The local row is identified by the "match" and "pchr" values of the selected
				// row.
				ColorManager.getDatabase().deleteMatch((String) match.getFirst("match"), (String) match.getFirst("pchr"));
				
			} catch (Exception exc) {
				String msg = getResource("errDelete");
				JOptionPane.showMessageDialog(ColorManager.getColorManager(), msg, getResource("errDeleteTitle"), JOptionPane.ERROR_MESSAGE);
				ColorManager.LOGGER.error(msg, exc);
			}
		}
		StatusBar.clearStatusMessage(key);
	}

	private String getResource(String key) {
		return ResourceManager.getColorManagerResources().getResource(this, key);
	}

}
