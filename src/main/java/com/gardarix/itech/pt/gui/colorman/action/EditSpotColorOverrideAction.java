/*
 * Opens the spot color override dialog for the override selected in the spot color panel, together
 * with the currently selected spot color. Both selections are read first, but only the override is
 * checked for null, and an error dialog is shown when none is selected. The dialog receives a
 * SpotColor and a SpotColorOverride built from the two rows before it is made visible. Any failure
 * is reported in an error dialog and logged.
 */
package com.gardarix.itech.pt.gui.colorman.action;

import com.gardarix.itech.pt.color.SpotColor;
import com.gardarix.itech.pt.color.SpotColorOverride;
import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.gui.colorman.ColorManager;
import com.gardarix.itech.pt.gui.colorman.tools.AddSpotColorOverrideDialog;
import com.gardarix.itech.pt.gui.util.ManagedAction;
import com.gardarix.itech.pt.gui.widget.StatusBar;
import com.gardarix.itech.pt.props.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * Action to edit the selected spot color/override.
 */
public class EditSpotColorOverrideAction extends ManagedAction {

	/**
	 * Create an action to edit a spot color override.
	 * 
	 * @param name action name
	 * @param mnemonic action mnemonic
	 */
	public EditSpotColorOverrideAction(String name, Integer mnemonic) {
		super(name, mnemonic);
	}

	public void action(ActionEvent e) {
		DataSet selectedColor = ColorManager.getSpotColorPanel().getSelectedSpotColor();
		DataSet selectedOverride = ColorManager.getSpotColorPanel().getSelectedSpotColorOverride();
		if (selectedOverride == null) {
			JOptionPane.showMessageDialog(ColorManager.getColorManager(), getResource("errNoSelection"),
					getResource("errNoSelectionTitle"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		long key = StatusBar.setStatusMessage(getResource("status"), 0);
		try {
			AddSpotColorOverrideDialog popup = new AddSpotColorOverrideDialog(ColorManager.getColorManager(),
					getResource("title"), true);
			// The spot color is set before the override, and both are set before setVisible, so
			// the dialog has its data when it appears.
			popup.setSpotColor(new SpotColor(selectedColor));
			popup.setSpotColorOverride(new SpotColorOverride(selectedOverride));
			popup.setVisible(true);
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
