/*
 * Opens the spot color dialog filled with the spot color selected in the spot color panel, so the
 * user can edit it. An empty selection and a distributed spot color are each refused with an error
 * dialog and an error log entry, before any status message is posted. For a custom color, the
 * selected row is wrapped in a SpotColor and passed to the dialog. Errors while building or
 * showing the dialog are reported and logged.
 */
package com.gardarix.itech.pt.gui.colorman.action;

import com.gardarix.itech.pt.color.SpotColor;
import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.gui.colorman.ColorManager;
import com.gardarix.itech.pt.gui.colorman.tools.AddSpotColorDialog;
import com.gardarix.itech.pt.gui.util.ManagedAction;
import com.gardarix.itech.pt.gui.widget.StatusBar;
import com.gardarix.itech.pt.props.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * Action to edit the selected spot color.
 */
public class EditSpotColorAction extends ManagedAction {

	/**
	 * Create an action to edit a spot color.
	 * 
	 * @param name action name
	 * @param mnemonic action mnemonic
	 */
	public EditSpotColorAction(String name, Integer mnemonic) {
		super(name, mnemonic);
	}

	public void action(ActionEvent e) {
		DataSet selected = ColorManager.getSpotColorPanel().getSelectedSpotColor();
		if (selected == null) {
			String msg = getResource("errNoSelection");
			JOptionPane.showMessageDialog(ColorManager.getColorManager(), msg, getResource("errNoSelectionTitle"), JOptionPane.ERROR_MESSAGE);
			ColorManager.LOGGER.error(msg);
			return;
		}
		if ((Boolean) selected.getFirst("spot_color_distributed")) {
			String msg = getResource("errNotEditable");
			JOptionPane.showMessageDialog(ColorManager.getColorManager(), msg, getResource("errNotEditableTitle"), JOptionPane.ERROR_MESSAGE);
			ColorManager.LOGGER.error(msg);
			return;
		}
		long key = StatusBar.setStatusMessage(getResource("status"), 0);
		try {
			AddSpotColorDialog popup = new AddSpotColorDialog(ColorManager.getColorManager(),
					getResource("title"), true);
			// The spot color is set before setVisible so the values are in place when the dialog
			// appears.
			popup.setSpotColor(new SpotColor(selected));
			popup.setVisible(true);
			
		} catch (Exception exc) {
			String msg = getResource("errEdit");
			JOptionPane.showMessageDialog(ColorManager.getColorManager(), msg, getResource("errEditTitle"), JOptionPane.ERROR_MESSAGE);
			ColorManager.LOGGER.error(msg, exc);
		}
		// This line is reached after the dialog work returns or fails, so the message is cleared
		// on every path past the checks.
		StatusBar.clearStatusMessage(key);
	}

	private String getResource(String key) {
		return ResourceManager.getColorManagerResources().getResource(this, key);
	}

}
