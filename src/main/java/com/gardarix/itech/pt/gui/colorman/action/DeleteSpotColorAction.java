/*
 * Deletes the spot color selected in the spot color panel from the Color Manager's local database.
 * An empty selection and a distributed spot color are each refused with an error dialog. Only a
 * custom spot color reaches the confirmation prompt, and only on that path is a status bar message
 * posted and later cleared. A failing delete is shown to the user and logged, and the action then
 * ends normally.
 */
package com.gardarix.itech.pt.gui.colorman.action;

import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.gui.colorman.ColorManager;
import com.gardarix.itech.pt.gui.util.ManagedAction;
import com.gardarix.itech.pt.gui.widget.StatusBar;
import com.gardarix.itech.pt.props.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * Action to delete the selected spot color.
 */
public class DeleteSpotColorAction extends ManagedAction {

	/**
	 * Create an action to delete a spot color.
	 * 
	 * @param name action name
	 * @param mnemonic action mnemonic
	 */
	public DeleteSpotColorAction(String name, Integer mnemonic) {
		super(name, mnemonic);
	}

	public void action(ActionEvent e) {
		DataSet spotColor = ColorManager.getSpotColorPanel().getSelectedSpotColor();
		if (spotColor == null) {
			JOptionPane.showMessageDialog(ColorManager.getColorManager(), getResource("errNoSelection"),
					getResource("errNoSelectionTitle"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		// The distributed check is negated, so the delete path is the first branch and the refusal
		// sits in the else below.
		if (!(Boolean) spotColor.getFirst("spot_color_distributed")) {
			long key = StatusBar.setStatusMessage(getResource("status"), 0);
			int userChoice = JOptionPane.showConfirmDialog(ColorManager.getColorManager(),
					getResource("msgConfirm"), getResource("msgConfirmTitle"), JOptionPane.YES_NO_OPTION);
			if (userChoice == JOptionPane.YES_OPTION) {
				try {
					// The row is removed by its "spot_color" value alone.
					ColorManager.getDatabase().deleteSpotColor((String) spotColor.getFirst("spot_color"));
					
				} catch (Exception exc) {
					String msg = getResource("errDelete");
					JOptionPane.showMessageDialog(ColorManager.getColorManager(), msg, getResource("errDeleteTitle"), JOptionPane.ERROR_MESSAGE);
					ColorManager.LOGGER.error(msg, exc);
				}
			}
			StatusBar.clearStatusMessage(key);
		} else {
			JOptionPane.showMessageDialog(ColorManager.getColorManager(), getResource("errNotCustom"),
					getResource("errNotCustom"), JOptionPane.ERROR_MESSAGE);
		}
	}

	private String getResource(String key) {
		return ResourceManager.getColorManagerResources().getResource(this, key);
	}

}
