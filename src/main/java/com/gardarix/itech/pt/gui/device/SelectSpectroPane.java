/*
 * A wizard pane for choosing a spectro registered in DeviceRegistry, adding or deleting
 * registrations, and opening and optionally calibrating the chosen device when the wizard leaves
 * the pane. spectroList and nameCombo are kept parallel: combo indices below spectroList.length
 * are registered devices, and the final entry, "Load Saved Readings", has no device. load() fills
 * the combo the first time, and each combo action refreshes the model and port labels and the
 * enabled controls. unload() releases any open Spectro and may open a new one; on a connection or
 * calibration failure it asks the owner Wizard to cancel the pane change.
 */
package com.gardarix.itech.pt.gui.device;

import com.gardarix.itech.pt.device.DeviceInfo;
import com.gardarix.itech.pt.device.DeviceRegistry;
import com.gardarix.itech.pt.device.OpNotSupportedException;
import com.gardarix.itech.pt.device.Spectro;
import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.util.DefaultSizes;
import com.gardarix.itech.pt.gui.widget.DefaultWizardPane;
import com.gardarix.itech.pt.gui.widget.MessageDialog;
import com.gardarix.itech.pt.gui.widget.Wizard;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class SelectSpectroPane extends DefaultWizardPane
{
	JComboBox nameCombo;
	private JLabel typeLabel;
	private JLabel addrLabel;
	private JButton addButton;
	private JButton deleteButton;
	private JCheckBox calibCheck;
	/**
	 * Starts empty so the index checks against its length work before the first load; it keeps its
	 * last value when the registry cannot be read.
	 */
	DeviceInfo[] spectroList = new DeviceInfo[0];
	/**
	 * Owned by this pane: released on each unload and replaced only by a successful connection;
	 * getSpectro hands out what unload left open, or null.
	 */
	private Spectro spectro;

	public SelectSpectroPane(final Wizard owner, final String title,
		final String description)
	{
		super(owner, title, description);

	}

	private void addButtonListeners()
	{
		addButton.addActionListener(new AbstractAction()
		{
			public void actionPerformed(final ActionEvent event)
			{
				// The combo is rebuilt after show() returns so that a newly registered spectro
				// appears; the rebuild selects the first entry again.
				new AddSpectroDialog(getOwner(), spectroList).show();
				loadNameCombo();
			}
		});

		deleteButton.addActionListener(new AbstractAction()
		{
			public void actionPerformed(final ActionEvent event)
			{
				// Remove the selected spectro from the device registry. The last
				// item in the combo box is an option to load saved readings so
				// that should never be deleted.
				final int spectroIndex = nameCombo.getSelectedIndex();
				if (spectroIndex < spectroList.length)
				{
					try
					{
						DeviceRegistry.remove(spectroList[spectroIndex]);
					}
					catch (final UnsatisfiedLinkError linkError)
					{
						DeviceRegistry.LOGGER.error("device_util link error", linkError);
					}
					catch (final Exception e)
					{
						final String message = "Spectro removal failed";
						JOptionPane.showMessageDialog(getOwner(), message,
							"Remove Failed", JOptionPane.ERROR_MESSAGE);
						DeviceRegistry.LOGGER.error(message, e);
					}
				}

				// The combo is rebuilt whether or not removal succeeded, which reselects the first
				// entry.
				loadNameCombo();
			}
		});
	}

	protected Box createLayout()
	{
		nameCombo = new JComboBox();
		DefaultSizes.setComboSize(nameCombo);
		final Box nameBox = BoxUtil.alignLeft(new JComponent[]
		{ this.getFixedSizeLabel("Spectro: "), nameCombo }, 30, 5);

		// Update type and address labels when the combo box changes.
		nameCombo.addActionListener(new AbstractAction()
		{
			public void actionPerformed(final ActionEvent e)
			{
				selectTypeAndAddrForName();

				// Enable or disable calibrate and delete fields based on whether
				// a registered spectro is selected.
				updateEnabledComponents();
			}
		});

		typeLabel = new JLabel();
		final Box typeBox = BoxUtil.alignLeft(new JComponent[]
		{ this.getFixedSizeLabel("Model: "), typeLabel }, 30, 5);

		addrLabel = new JLabel();
		final Box addrBox = BoxUtil.alignLeft(new JComponent[]
		{ this.getFixedSizeLabel("Port: "), addrLabel }, 30, 5);

		calibCheck = new JCheckBox("Calibrate Spectro", true);
		final Box calibBox = BoxUtil.alignLeft(calibCheck, 30);

		addButton = new JButton("Add");
		addButton.setToolTipText("Register a spectro so that it can be used.");
		DefaultSizes.setButtonSize(addButton);

		deleteButton = new JButton("Delete");
		deleteButton.setToolTipText("Unregister a spectro.");
		DefaultSizes.setButtonSize(deleteButton);

		final Box buttonsBox = BoxUtil.alignLeft(new JComponent[]
		{ addButton, deleteButton }, 0, 5);
		// Listeners are attached only after both buttons exist, because addButtonListeners
		// dereferences them.
		addButtonListeners();

		return BoxUtil.alignTop(new JComponent[]
		{ nameBox, typeBox, addrBox, calibBox, buttonsBox }, 0, 5);
	}

	private DeviceInfo findSpectro(String name)
	{
		for (int i = 0; i < spectroList.length; i++)
		{
			// Linear search by name that returns the first match, or null when nothing matches, as
			// for the "Load Saved Readings" entry.
			if (spectroList[i].getName().equals(name))
			{
				return spectroList[i];
			}
		}
		return null;
	}

	private JLabel getFixedSizeLabel(final String text)
	{
		// A fixed 75 by 25 size makes the Spectro, Model and Port labels line up in one column.
		final Dimension size = new Dimension(75, 25);
		final JLabel label = new JLabel(text);
		label.setPreferredSize(size);
		label.setMaximumSize(size);
		label.setMinimumSize(size);
		return label;
	}

	public Spectro getSpectro()
	{
		return spectro;
	}

	public String getSpectroType()
	{
		// Returns the model text shown for the selected device, or empty text when the
		// saved-readings entry is selected.
		return typeLabel.getText();
	}

	public void load()
	{
		// Only the first load fills the combo, so returning to this pane keeps the user's
		// selection; the labels are then set for the selected entry.
		if (nameCombo.getItemCount() <= 0)
		{
			this.loadNameCombo();
			this.selectTypeAndAddrForName();
		}
	}

	final void loadNameCombo()
	{
		nameCombo.removeAllItems();

		try
		{
			// If the registry call fails, spectroList keeps its previous contents, so the combo is
			// refilled from the last list that was read.
			spectroList = DeviceRegistry.list();
		}
		catch (UnsatisfiedLinkError linkError)
		{
			DeviceRegistry.LOGGER.error("device_util link error", linkError);
		}
		catch (Exception e)
		{
			DeviceRegistry.LOGGER.error(
				"Failed to get spectro list from device registry", e);
		}

		for (int i = 0; i < spectroList.length; i++)
		{
			nameCombo.addItem(spectroList[i].getName());
		}
		// Added last so that every registered device has the same index in the combo as in
		// spectroList.
		nameCombo.addItem("Load Saved Readings");
		// Index 0 is a registered device when any exist; otherwise it is the saved-readings entry.
		nameCombo.setSelectedIndex(0);
	}

	private void releaseSpectro()
	{
		if (spectro != null)
		{
			spectro.release();
			spectro = null;
		}
	}

	final void selectTypeAndAddrForName()
	{
		// For the saved-readings entry no device is found, so both labels are cleared.
		final DeviceInfo info = findSpectro((String) nameCombo.getSelectedItem());
		if (info != null)
		{
			this.typeLabel.setText(info.getType());
			this.addrLabel.setText(info.getAddress());
		}
		else
		{
			this.typeLabel.setText("");
			this.addrLabel.setText("");
		}
	}

	public void setSelectedSpectro(String spectroName)
	{
		// A name that is not in the combo leaves the current selection unchanged, because the
		// combo is not editable.
		nameCombo.setSelectedItem(spectroName);
	}

	public void unload()
	{
		// The previous connection is released every time the pane is left, in either direction.
		releaseSpectro();

		// Connect only when moving forward with a registered spectro selected.
		if (this.getLoadOperation() == 1
			&& nameCombo.getSelectedIndex() < spectroList.length)
		{
			MessageDialog dialog = null;

			final DeviceInfo info = findSpectro((String) nameCombo.getSelectedItem());
			try
			{
				spectro = new Spectro(info);
			}
			catch (final UnsatisfiedLinkError linkError)
			{
				DeviceRegistry.LOGGER.error("device_util link error", linkError);
			}
			catch (final Exception e)
			{
				this.releaseSpectro();

				final String message = "Spectro connection failed";
				JOptionPane.showMessageDialog(this, message, "Connection Failed",
					JOptionPane.ERROR_MESSAGE);
				DeviceRegistry.LOGGER.error(message, e);

				// Cancelling keeps the wizard on this pane after a failed connection, and
				// returning here skips calibration.
				this.getOwner().cancelPaneChange();
				return;
			}

			try
			{
				if (calibCheck.isSelected())
				{
					final String promptStr = this.spectro.getProperties().getProperty(
						"calibratePrompt", "");
					// Calibration runs only when the device's properties supply a non-empty
					// calibratePrompt; otherwise calibrate() is not called, even with the box
					// checked.
					if (promptStr.length() > 0)
					{
						JOptionPane.showMessageDialog(this, promptStr,
							"Spectro Calibration", JOptionPane.INFORMATION_MESSAGE);

						dialog = new MessageDialog(this.getOwner(),
							"Spectro Calibration", true,
							"Calibrating spectro.  Please wait...");
						// The progress message is shown without blocking so that calibrate() can
						// run on this thread while it is visible; each catch below hides it again
						// if it was created.
						dialog.setVisibleNonBlocking(true);
						this.spectro.calibrate();
						dialog.setVisibleNonBlocking(false);
					}
				}
			}
			catch (final UnsatisfiedLinkError linkError)
			{
				if (dialog != null)
				{
					dialog.setVisibleNonBlocking(false);
				}

				this.releaseSpectro();

				final String message = "Spectro calibration failed";
				JOptionPane.showMessageDialog(this, message, "Calibration Failed",
					JOptionPane.ERROR_MESSAGE);
				DeviceRegistry.LOGGER.error("device_util link error", linkError);

				this.getOwner().cancelPaneChange();
			}
			catch (final OpNotSupportedException e)
			{
				if (dialog != null)
				{
					dialog.setVisibleNonBlocking(false);
				}

				// Here the connection is kept and the pane change is not cancelled, since the
				// device reports that it does not support calibration.
				final String message = "Spectro is self-calibrating";
				JOptionPane.showMessageDialog(this, message, "Calibration Not Required",
					JOptionPane.INFORMATION_MESSAGE);
				DeviceRegistry.LOGGER.info(message, e);
			}
			catch (final Exception e)
			{
				if (dialog != null)
				{
					dialog.setVisibleNonBlocking(false);
				}

				this.releaseSpectro();

				final String message = "Spectro calibration failed";
				JOptionPane.showMessageDialog(this, message, "Calibration Failed",
					JOptionPane.ERROR_MESSAGE);
				DeviceRegistry.LOGGER.error(message, e);

				this.getOwner().cancelPaneChange();
			}

		}
	}

	final void updateEnabledComponents()
	{
		// If the last item in the combo box is selected, then disable calibrate
		// and delete components.
		final boolean deleteEnabled = nameCombo.getSelectedIndex() < spectroList.length;
		// Choosing a registered device checks the calibrate box again every time, overriding an
		// earlier uncheck; the saved-readings entry unchecks and disables it.
		calibCheck.setSelected(deleteEnabled);
		calibCheck.setEnabled(deleteEnabled);

		deleteButton.setEnabled(deleteEnabled);
	}
}
