/*
 * Deletes the target profile selected in the target panel's table from the Color Manager's local
 * database. It first rejects an empty selection and distributed profiles. It then asks the server
 * database for matches that use the profile's "chr" value and refuses to delete if any exist. Only
 * after these checks is a status bar message posted and a yes/no confirmation shown. A failing
 * lookup or delete is reported in an error dialog and logged.
 */
package com.gardarix.itech.pt.gui.colorman.action;

import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.db.DatabaseClient;
import com.gardarix.itech.pt.gui.colorman.ColorManager;
import com.gardarix.itech.pt.gui.db.DataSetTable;
import com.gardarix.itech.pt.gui.util.ManagedAction;
import com.gardarix.itech.pt.gui.widget.StatusBar;
import com.gardarix.itech.pt.props.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * Action to delete the selected target profile.
 */
public class DeleteTargetAction extends ManagedAction {

	/**
	 * Create an action to delete a target profile.
	 * 
	 * @param name action name
	 * @param mnemonic action mnemonic
	 */
	public DeleteTargetAction(String name, Integer mnemonic) {
		super(name, mnemonic);
	}

	public void action(ActionEvent e) {
		DataSetTable table = ColorManager.getTargetPanel().getTable();
		int selectedRow = table.getSelectedRow();
		if (selectedRow < 0) {
			JOptionPane.showMessageDialog(ColorManager.getColorManager(), getResource("errNoSelection"), getResource("errNoSelectionTitle"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		if ((Boolean) table.getValueAt(selectedRow, "chr_distributed")) {
			JOptionPane.showMessageDialog(ColorManager.getColorManager(), getResource("errNotCustom"), getResource("errNotCustomTitle"), JOptionPane.ERROR_MESSAGE);
				return;
		}
		try {
			// Check if the selected target is referenced by a match
			String chr = (String) table.getValueAt(selectedRow, "chr");
			DataSet refByMatch = DatabaseClient.getServerInstance().getMatches(chr);
			// Any returned match row blocks the delete. For example, three rows give "Unable to
			// delete profile.  It is currently used by 3 matches." and the action returns.
			if (refByMatch.getRowCount() > 0) {
				StringBuffer msg = new StringBuffer();
				msg.append("Unable to delete profile.  It is currently used by ").append(refByMatch.getRowCount()).append(" matches.");
				JOptionPane.showMessageDialog(ColorManager.getColorManager(), msg.toString(),
						getResource("errDeleteTitle"), JOptionPane.ERROR_MESSAGE);
				return;
			}
		} catch (Exception exc) {
			String msg = getResource("errDelete");
			JOptionPane.showMessageDialog(ColorManager.getColorManager(), msg, getResource("errDeleteTitle"), JOptionPane.ERROR_MESSAGE);
			ColorManager.LOGGER.info(msg, exc);
			// A failed lookup ends the action, so the profile is never deleted when its references
			// could not be checked.
			return;
		}

		// The status message is set only after every check has passed, so none of the early
		// returns above leave a message behind.
		long key = StatusBar.setStatusMessage(getResource("status"), 0);
		int userChoice = JOptionPane.showConfirmDialog(ColorManager.getColorManager(),
				getResource("msgConfirm"), getResource("msgConfirmTitle"), JOptionPane.YES_NO_OPTION);
		if (userChoice == JOptionPane.YES_OPTION) {
			try {
				String chr = (String) table.getValueAt(selectedRow, "chr");
				// The same "chr" value used in the reference check identifies the row to delete.
				ColorManager.getDatabase().deleteChr(chr);
				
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
