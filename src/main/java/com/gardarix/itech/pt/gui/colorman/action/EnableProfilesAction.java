/*
 * Opens a modal dialog holding a TargetConfigurationPanel, where target profiles are enabled or
 * disabled. The dialog is sized to the panel with pack, placed relative to the Color Manager
 * window, and shown. No selection is needed. Any failure while building or showing the dialog is
 * reported and logged.
 */
package com.gardarix.itech.pt.gui.colorman.action;

import com.gardarix.itech.pt.gui.admin.TargetConfigurationPanel;
import com.gardarix.itech.pt.gui.colorman.ColorManager;
import com.gardarix.itech.pt.gui.util.ManagedAction;
import com.gardarix.itech.pt.gui.widget.StatusBar;
import com.gardarix.itech.pt.props.ResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Action to enable/disable target profiles.
 */
public class EnableProfilesAction extends ManagedAction {

	/**
	 * Create an action to enable or disable target profiles.
	 * 
	 * @param name action name
	 * @param mnemonic action mnemonic
	 */
	public EnableProfilesAction(String name, Integer mnemonic) {
		super(name, mnemonic);
	}

	public void action(ActionEvent e) { 
		long key = StatusBar.setStatusMessage(getResource("status"), 0);
		try {
			JDialog popup = new JDialog(ColorManager.getColorManager(), getResource("title"),
					true);
			popup.getContentPane().add(new TargetConfigurationPanel());
			popup.pack();
			popup.setLocationRelativeTo(ColorManager.getColorManager());
			popup.setVisible(true);
			
		} catch (Exception exc) {
			String msg = getResource("errEnable");
			JOptionPane.showMessageDialog(ColorManager.getColorManager(), msg, getResource("errEnableTitle"), JOptionPane.ERROR_MESSAGE);
			ColorManager.LOGGER.error(msg, exc);
		}
		// The dialog above is modal, so setVisible blocks and the status message stays until the
		// dialog is closed or an error has been reported.
		StatusBar.clearStatusMessage(key);
	}

	private String getResource(String key) {
		return ResourceManager.getColorManagerResources().getResource(this, key);
	}

}
