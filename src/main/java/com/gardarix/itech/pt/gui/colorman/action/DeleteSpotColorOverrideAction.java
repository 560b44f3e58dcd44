/*
 * Deletes the spot color override selected in the spot color panel from the Color Manager's local
 * database, after a non-null selection check and a yes/no confirmation. No distributed flag is
 * checked, so any selected override can be removed. The selected row is wrapped in a
 * SpotColorOverride and handed to the database. A failure is shown in an error dialog and logged.
 */
package com.gardarix.itech.pt.gui.colorman.action;

import com.gardarix.itech.pt.color.SpotColorOverride;
import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.gui.colorman.ColorManager;
import com.gardarix.itech.pt.gui.util.ManagedAction;
import com.gardarix.itech.pt.gui.widget.StatusBar;
import com.gardarix.itech.pt.props.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * Action to delete the selected spot color override.
 */
public class DeleteSpotColorOverrideAction extends ManagedAction {

	/**
	 * Create an action to delete a spot color override.
	 * 
	 * @param name action name
	 * @param mnemonic action mnemonic
	 */
	public DeleteSpotColorOverrideAction(String name, Integer mnemonic) {
		super(name, mnemonic);
	}

	public void action(ActionEvent e) {
		DataSet selectedOverride = ColorManager.getSpotColorPanel().getSelectedSpotColorOverride();
		if (selectedOverride == null) {
			JOptionPane.showMessageDialog(ColorManager.getColorManager(), getResource("errNoSelection"),
					getResource("errNoSelectionTitle"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		// The status message is posted after the selection check, so that early return needs no
		// cleanup. Every later path, including a "No" answer, reaches the clear below.
		long key = StatusBar.setStatusMessage(getResource("status"), 0);
		int userChoice = JOptionPane.showConfirmDialog(ColorManager.getColorManager(),
				getResource("msgConfirm"), getResource("msgConfirmTitle"), JOptionPane.YES_NO_OPTION);
		if (userChoice == JOptionPane.YES_OPTION) {
			try {
				ColorManager.getDatabase().deleteSpotColorOverride(new SpotColorOverride(selectedOverride));
				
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
