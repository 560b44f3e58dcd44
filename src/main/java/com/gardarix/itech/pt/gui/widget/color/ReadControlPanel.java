/*
 * Drives spectro readings into a color patch table and shows delta-E statistics for them.
 * setSpectro fills the read-mode combo from the device's properties. setTable binds a table and
 * listens to its model, which drives the statistics and button state, and to its selection, which
 * drives the position label. The Read toggle starts a background thread for the chosen mode: it
 * reads at the selected position, hands the parsed readings to the event thread and repeats as the
 * selection advances. Swing work from those threads goes through runOnEventThread, which waits for
 * it to finish.
 */
package com.gardarix.itech.pt.gui.widget.color;

import com.gardarix.itech.pt.color.ColorUtil;
import com.gardarix.itech.pt.color.util.CIE1994DeltaE;
import com.gardarix.itech.pt.color.util.CMCDeltaE;
import com.gardarix.itech.pt.color.util.IDeltaE;
import com.gardarix.itech.pt.color.util.TStandardDeltaE;
import com.gardarix.itech.pt.device.CalibrateSpectroException;
import com.gardarix.itech.pt.device.OpNotSupportedException;
import com.gardarix.itech.pt.device.Spectro;
import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.util.DefaultSizes;
import com.gardarix.itech.pt.gui.widget.MessageDialog;
import com.gardarix.itech.pt.gui.widget.MultiLineLabel;
import com.gardarix.itech.pt.gui.widget.RadioGroupDialog;
import com.gardarix.itech.pt.gui.widget.WizardPane;
import com.gardarix.itech.pt.io.Clb;
import com.gardarix.itech.pt.io.ClbFileFilter;
import com.gardarix.itech.pt.io.ClbReader;
import com.gardarix.itech.pt.text.PtFormatter;
import com.gardarix.itech.pt.util.OpCancelledException;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.io.StringReader;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * A panel for reading patches from a table using a spectro device.
 */
public class ReadControlPanel extends JPanel
{
	/**
	 * The read mode for patches.
	 */
	public static final String READ_MODE_PATCH = "Patch";

	/**
	 * The read mode for rows.
	 */
	public static final String READ_MODE_ROW = "Row";

	/**
	 * The read mode for a section.
	 */
	public static final String READ_MODE_TABLE_SECTION = "Table Section";

	/**
	 * Created on the first load and reused afterwards, so from then on it keeps its own current
	 * directory.
	 */
	private JFileChooser fileChooser;
	/**
	 * Starting directory for the file chooser and the fallback of getLoadReadingsPath; may be
	 * null.
	 */
	private String fileChooserPath;
	private JComboBox readModeCombo;
	private JButton clearButton;
	private JButton loadButton;
	private JButton detailsButton;
	private JLabel tableDescLabel;
	private JLabel positionLabel;
	/**
	 * Holds IDeltaE instances, not strings; its action listener pushes the chosen method into the
	 * table model.
	 */
	JComboBox deltaEMethodCombo;
	private JLabel avgDeltaELabel;
	private JLabel maxDeltaELabel;
	private JLabel stdDevDeltaELabel;
	private Box deltaEBox;
	private JToggleButton readButton;
	private JButton calibrateButton;
	/**
	 * Shows the spectro's instruction text while a read thread runs and is emptied when the thread
	 * ends.
	 */
	MultiLineLabel readInstructionLabel;

	/**
	 * Null until setSpectro is called; the read modes and calibration depend on it.
	 */
	Spectro spectro;
	/**
	 * Null until setTable is called; enableButtons, getPosition, doReadModeComboAction and
	 * focusOnTable check for null, while other methods need it set.
	 */
	ColorPatchTable table;
	/**
	 * Passed unchanged to every spectro read call, along with the position indexes.
	 */
	String tableImage;

	/**
	 * Used as the parent of option dialogs, and its owner window as the parent of the modal
	 * dialogs.
	 */
	WizardPane owner;

	/**
	 * Create a ReadControlPanel that is assigned to the specified WizardPane.
	 * 
	 * @param parent
	 *            The parent of this ReadControlPanel.
	 */
	public ReadControlPanel(WizardPane parent)
	{
		super();
		owner = parent;
		// createLayout builds every child component, so all fields except spectro and table are
		// set once the constructor returns.
		add(createLayout());
	}

	/**
	 * Calibrate the spectro.
	 * 
	 * @param spectro
	 *            The spectro to calibrate.
	 * @return Whether the spectro is ready for reading.
	 */
	final boolean calibrateSpectro(Spectro spectro)
	{
		MessageDialog waitDialog = null;

		try
		{
			final String calPrompt = spectro.getProperties().getProperty("calibratePrompt", "");
			// Only a non-empty calibratePrompt property leads to a confirm dialog; otherwise
			// calibration starts at once.
			if (calPrompt.length() > 0)
			{
				// A one-element array lets the anonymous Runnable hand back the dialog result;
				// runOnEventThread waits, so option[0] is set before it is read.
				final int[] option = new int[1];
				runOnEventThread(new Runnable()
				{
					public void run()
					{
						option[0] = JOptionPane.showConfirmDialog(owner, calPrompt, "Spectro Calibration",
								JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE);
					}
				});

				// Only an explicit Cancel stops the calibration and returns false.
				if (option[0] == JOptionPane.CANCEL_OPTION)
				{
					return false;
				}
			}

			// Shown non-blocking so this thread can go on into spectro.calibrate while the modal
			// dialog is visible.
			waitDialog = new MessageDialog(owner.getOwner(), "Spectro Calibration", true,
					"Calibrating spectro.  Please wait...");
			waitDialog.setVisibleNonBlocking(true);
			spectro.calibrate();
			waitDialog.setVisibleNonBlocking(false);

			return true;
		}
		catch (OpNotSupportedException ex)
		{
			// waitDialog is still null if the failure came before the dialog was created.
			if (waitDialog != null)
			{
				waitDialog.setVisibleNonBlocking(false);
			}

			// A spectro that does not support calibration counts as ready, so this path tells the
			// user and returns true.
			final String message = "Spectro is self-calibrating";

			runOnEventThread(new Runnable()
			{
				public void run()
				{
					JOptionPane.showMessageDialog(owner, message, "Calibration Not Required", JOptionPane.INFORMATION_MESSAGE);
				}
			});
			ColorUtil.LOGGER.info(message, ex);

			return true;
		}
		catch (Exception ex)
		{
			if (waitDialog != null)
			{
				waitDialog.setVisibleNonBlocking(false);
			}

			// Any other failure, including a RuntimeException from runOnEventThread, returns
			// false; inside the read loops that ends the reading.
			final String message = "Spectro calibration failed";

			runOnEventThread(new Runnable()
			{
				public void run()
				{
					JOptionPane.showMessageDialog(owner, message, "Calibration Failed", JOptionPane.ERROR_MESSAGE);
				}
			});
			ColorUtil.LOGGER.error(message, ex);

			return false;
		}
	}

	/**
	 * Reset the read button if a read is in progress.
	 */
	public void cancelRead()
	{
		// The toggle is selected only while a read runs, so this just returns the controls to
		// idle; unlike the read button's own cancel path, it does not call spectro.readCancel.
		if (readButton.isSelected())
		{
			enableReadButton(true);
		}
	}

	/**
	 * Clear the selected or all current readings.
	 */
	final void clearReadings()
	{
		RadioGroupDialog dialog = new RadioGroupDialog(owner.getOwner(), "Clear Readings", new String[]
		{
			"Clear Selected Readings", "Clear All Readings"
		});
		dialog.setSize(new Dimension(225, 125));
		dialog.setLocationRelativeTo(owner);
		dialog.show();

		// Index 0 clears only the selected readings and index 1 clears all of them; closing the
		// dialog without a choice changes nothing.
		if (dialog.hasSelection())
		{

			if (dialog.getSelectedIndex() == 0)
			{
				table.clearSelectedReadings();
			}
			else
			{
				table.clearAllReadings();
			}
		}
	}

	/**
	 * Create the layout for the buttons.
	 */
	private Box createButtonsLayout()
	{
		clearButton = new JButton("Clear");
		DefaultSizes.setButtonSize(clearButton);
		// Each button's listener runs its action and then returns focus to the table through
		// focusOnTable.
		clearButton.addActionListener(new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				clearReadings();
				focusOnTable();
			}
		});

		loadButton = new JButton("Load...");
		DefaultSizes.setButtonSize(loadButton);
		loadButton.addActionListener(new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				doLoadButtonAction();
				focusOnTable();
			}
		});

		detailsButton = new JButton("Details...");
		DefaultSizes.setButtonSize(detailsButton);
		detailsButton.addActionListener(new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				// After the details dialog closes the statistics are recomputed, then focus goes
				// back to the table.
				doDetailsButtonAction();
				updateStatistics();
				focusOnTable();
			}
		});

		// A toggle: pressing it while idle selects it and starts a read, and pressing it again
		// deselects it and cancels; see doReadButtonAction.
		readButton = new JToggleButton("Read");
		DefaultSizes.setButtonSize(readButton);
		readButton.addActionListener(new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				doReadButtonAction();
				focusOnTable();
			}
		});

		calibrateButton = new JButton("Calibrate");
		DefaultSizes.setButtonSize(calibrateButton);
		calibrateButton.addActionListener(new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The result is ignored here; only the read loops act on it.
				calibrateSpectro(spectro);
				focusOnTable();
			}
		});

		Box readingsBox = BoxUtil.alignRight(new JComponent[]
		{
				clearButton, loadButton, detailsButton
		}, 0, 5);
		Box readingsBox2 = BoxUtil.alignRight(new JComponent[]
		{
				calibrateButton, readButton
		}, 0, 5);

		readInstructionLabel = new MultiLineLabel();

		// Three equal-height rows: the two button rows and the instruction label.
		Container buttonPanel = new JPanel(new GridLayout(3, 1));

		buttonPanel.add(readingsBox);
		buttonPanel.add(readingsBox2);
		buttonPanel.add(readInstructionLabel);

		return BoxUtil.alignTop(buttonPanel);
	}

	/**
	 * Create a label key/value pair.
	 */
	private Box createKeyValueLabel(String key, JComponent value)
	{
		// Right-aligning label values makes them end at the right edge after the glue.
		if (value instanceof JLabel)
		{
			((JLabel) value).setHorizontalAlignment(JLabel.RIGHT);
		}

		// Every key gets the same fixed 100x20 size, so stacked rows line up, and the glue pushes
		// each value to the right.
		Dimension size = new Dimension(100, 20);
		JComponent keyLabel = new JLabel(key);

		keyLabel.setPreferredSize(size);
		keyLabel.setMaximumSize(size);
		keyLabel.setMinimumSize(size);

		Box layout = new Box(BoxLayout.X_AXIS);

		layout.add(keyLabel);
		layout.add(Box.createHorizontalGlue());
		layout.add(value);

		return layout;
	}

	/**
	 * Create the layout for this panel.
	 * 
	 * @return The layout for this panel.
	 */
	private Box createLayout()
	{
		// Order matters: createReadModeComboLayout runs before createButtonsLayout, so its call
		// into enableButtons finds readButton null and returns early.
		return BoxUtil.alignTop(new JComponent[]
		{
				createReadModeComboLayout(), createStatisticsLayout(), createButtonsLayout()
		}, 0, 5);
	}

	/**
	 * Create the layout for the read mode combo.
	 * 
	 * @return The layout for the read mode combo.
	 */
	private Box createReadModeComboLayout()
	{
		readModeCombo = new JComboBox();
		DefaultSizes.setComboSize(readModeCombo);
		// The combo is filled before its listener is added, so filling it here runs no
		// doReadModeComboAction.
		loadReadModeCombo();
		readModeCombo.addActionListener(new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				doReadModeComboAction();
				focusOnTable();
			}
		});

		Box layout = new Box(BoxLayout.X_AXIS);
		layout.add(new JLabel("Read Mode: "));
		layout.add(Box.createHorizontalGlue());
		layout.add(readModeCombo);
		return layout;
	}

	/**
	 * Create the layout for table statistics.
	 * 
	 * @return The layout for the table statistics.
	 */
	private Box createStatisticsLayout()
	{
		deltaEMethodCombo = new JComboBox(getDeltaEMethods());
		deltaEMethodCombo.addActionListener(new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Needs a table, since it casts the table's model; the model then uses the new
				// method for its calculations.
				IDeltaE method = (IDeltaE) deltaEMethodCombo.getSelectedItem();
				((ColorPatchTableModel) table.getModel()).setDeltaEMethod(method);
			}
		});
		deltaEMethodCombo.setRenderer(new DefaultListCellRenderer()
		{
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
					boolean cellHasFocus)
			{
				Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				// Index -1 is the closed combo's own display and gets no tooltip; each list row's
				// tooltip is its method's description.
				if (index >= 0 && comp instanceof JComponent)
				{
					((JComponent) comp).setToolTipText(((IDeltaE) deltaEMethodCombo.getItemAt(index)).getDescription());
				}
				return comp;
			}
		});

		tableDescLabel = new JLabel();
		positionLabel = new JLabel();
		avgDeltaELabel = new JLabel();
		maxDeltaELabel = new JLabel();
		stdDevDeltaELabel = new JLabel();
		Box tableDescLayout = createKeyValueLabel("Color Table: ", tableDescLabel);
		Box positionLayout = createKeyValueLabel("Position: ", positionLabel);
		Box deltaEMethodLayout = createKeyValueLabel("Delta-E Method: ", deltaEMethodCombo);
		Box avgDeltaELayout = createKeyValueLabel("Average Delta-E: ", avgDeltaELabel);
		Box maxDeltaELayout = createKeyValueLabel("Max Delta-E: ", maxDeltaELabel);
		Box stdDeviationLayout = createKeyValueLabel("Std. Dev Delta-E: ", stdDevDeltaELabel);

		// Groups the method combo and the three statistics so setDeltasVisible can hide them
		// together, while the table and position rows stay visible.
		deltaEBox = BoxUtil.alignVerticalCenter(new JComponent[]
		{
				deltaEMethodLayout, avgDeltaELayout, maxDeltaELayout, stdDeviationLayout
		}, 5);

		Box layout = BoxUtil.alignVerticalCenter(new JComponent[]
		{
				tableDescLayout, positionLayout, deltaEBox
		}, 5);

		layout.setBorder(BorderFactory.createTitledBorder("Readings"));

		return layout;
	}

	/**
	 * Perform the details button's action.
	 */
	final void doDetailsButtonAction()
	{
		RadioGroupDialog dialog = new RadioGroupDialog(owner.getOwner(), "View Details", new String[]
		{
			"View Selected Readings", "View All Readings"
		});
		dialog.setSize(new Dimension(225, 125));
		dialog.setLocationRelativeTo(owner);
		dialog.show();

		if (dialog.hasSelection())
		{
			// Index 0 shows calculations for the selection only and index 1 for all readings; the
			// delta-E visibility is passed on so the dialog matches this panel.
			if (dialog.getSelectedIndex() == 0)
			{
				ReadColorTableDetailsDialog details = new ReadColorTableDetailsDialog(owner.getOwner(),
						"Selected Readings", table.getCalculationsForSelection(), deltaEBox.isVisible());

				details.setVisible(true);
			}
			else
			{
				new ReadColorTableDetailsDialog(owner.getOwner(), "All Readings", table.getCalculations(),
						deltaEBox.isVisible()).setVisible(true);
			}
		}
	}

	/**
	 * Perform the load button's action.
	 */
	final void doLoadButtonAction()
	{
		if (fileChooser == null)
		{
			fileChooser = new JFileChooser(fileChooserPath);
			fileChooser.setDialogTitle("Load Spectro Readings...");
			fileChooser.addChoosableFileFilter(new ClbFileFilter());
		}

		// Only an approved choice loads readings; cancelling leaves the table as it was.
		if (fileChooser.showDialog(owner, "Load") == JFileChooser.APPROVE_OPTION)
		{

			String filePath = fileChooser.getSelectedFile().getAbsolutePath();

			try
			{
				Clb clb = ClbReader.readClb(filePath);
				// The one-argument loadReadings does no count check, reports its own errors and
				// advances the selection; selectFirst then moves back to the first patch.
				loadReadings(clb);

				((ColorPatchTableSelectionModel) table.getSelectionModel()).selectFirst();

				// Only while delta-Es are hidden does a maximum delta-E above 30 raise a warning;
				// with them shown, no warning appears.
				if (!deltaEBox.isVisible() && table.getCalculations().getMaximumDeltaE() > 30)
				{

					JOptionPane
							.showMessageDialog(
									this,
									"Cromanet CS has detected a possible read error. Please verify that the correct patches have been read.",
									"Read Error", JOptionPane.WARNING_MESSAGE);
				}
			}
			catch (Exception ex)
			{
				// Catches failures to read or parse the file and failures in the steps that
				// follow.
				String message = "Failed to load the readings";

				JOptionPane.showMessageDialog(owner, message, "Load Failed", JOptionPane.ERROR_MESSAGE);
				ColorUtil.LOGGER.error(message, ex);
			}
		}
	}

	/**
	 * Perform the read button's action.
	 */
	final void doReadButtonAction()
	{
		// By the time the listener runs the toggle has already flipped: selected means a read was
		// just requested, unselected means the user asked to cancel.
		if (readButton.isSelected())
		{
			// Each mode method puts the controls into the reading state and starts its own thread.
			String readMode = getReadMode();
			if (readMode.equals(READ_MODE_PATCH))
			{
				readPatch();
			}
			else if (readMode.equals(READ_MODE_ROW))
			{
				readRow();
			}
			else if (readMode.equals(READ_MODE_TABLE_SECTION))
			{
				readSection();
			}
			else
			{
				enableReadButton(false);
			}
		}
		else
		{
			// Asks the spectro to stop the running read; the controls return to idle when the read
			// thread ends.
			spectro.readCancel();

			enableReadButton(false);
		}
	}

	/**
	 * Perform the read mode combo's action.
	 */
	final void doReadModeComboAction()
	{
		// The read mode sets what the user may select: one patch, one contiguous run (a row) or
		// several intervals (a section).
		String readMode = getReadMode();

		// With no table there is no selection model to set, but the buttons are still refreshed.
		if (readMode != null && table != null)
		{
			ColorPatchTableSelectionModel selModel = (ColorPatchTableSelectionModel) table.getSelectionModel();

			if (readMode.equals(READ_MODE_PATCH))
			{
				selModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			}
			else if (readMode.equals(READ_MODE_ROW))
			{
				selModel.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
			}
			else if (readMode.equals(READ_MODE_TABLE_SECTION))
			{
				selModel.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			}
		}

		enableButtons();
	}

	/**
	 * Enable this panel's buttons.
	 */
	public void enableButtons()
	{
		// readButton is still null during construction, when loadReadModeCombo runs before the
		// buttons exist.
		if (readButton == null)
		{
			return;
		}

		String readMode = getReadMode();
		if (table != null && readMode != null)
		{
			// modeSelected is false for the "No Spectro Selected" placeholder, so Read and
			// Calibrate stay off while there is no usable spectro.
			boolean modeSelected = readMode.equals(READ_MODE_PATCH) || readMode.equals(READ_MODE_ROW)
					|| readMode.equals(READ_MODE_TABLE_SECTION);
			// Details and Clear need at least one reading; Load needs only a table and a mode.
			boolean hasReadings = table.getCalculations().getNumReadings() > 0;
			readButton.setEnabled(modeSelected);
			calibrateButton.setEnabled(modeSelected);
			loadButton.setEnabled(true);

			detailsButton.setEnabled(hasReadings);
			clearButton.setEnabled(hasReadings);
		}
		else
		{
			// With no table or no mode, every button is off.
			readButton.setEnabled(false);
			calibrateButton.setEnabled(false);

			loadButton.setEnabled(false);

			detailsButton.setEnabled(false);
			clearButton.setEnabled(false);
		}
	}

	/**
	 * Enable/disable the read button.
	 * 
	 * @param enable
	 *            If true, then enable read.
	 */
	final void enableReadButton(boolean enable)
	{
		// true restores idle: text "Read", toggle unselected, mode combo and table input on. false
		// is the reading state: text "Cancel", toggle selected, mode combo and table input off.
		readButton.setText(enable ? "Read" : "Cancel");
		readButton.setSelected(!enable);

		readModeCombo.setEnabled(enable);

		table.enableUserInput(enable);
	}

	/**
	 * Focus on the table.
	 */
	final void focusOnTable()
	{
		// Deferred with invokeLater, so focus is requested after the current event, such as a
		// dialog closing, has been handled.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				if (table != null)
				{
					table.requestFocus();
				}
			}
		});
	}

	/**
	 * Get the available delta-E methods for the delta-E combo.
	 * 
	 * @return The available delta-E methods for the delta-E combo.
	 */
	private Object[] getDeltaEMethods()
	{
		// The first item is the combo's initial selection until setDeltaEMethod picks another.
		return new Object[]
		{
				new TStandardDeltaE(), new CIE1994DeltaE(), new CMCDeltaE()
		};
	}

	/**
	 * Get expected numbers of readings.
	 * 
	 * @return The expected numbers of readings.
	 */
	final int getExpectedNumberOfReadings()
	{
		// Read threads take this value before handing readings to loadReadings, which compares it
		// with the number of points received.
		return table.getSelectedPatches().size();
	}

	/**
	 * Get the path that readings are loaded from.
	 * 
	 * @return the path that readings are loaded from.
	 */
	public String getLoadReadingsPath()
	{
		// Once a file has been chosen, that file's folder is returned in place of the configured
		// path.
		if (fileChooser != null && fileChooser.getSelectedFile() != null)
		{
			return fileChooser.getSelectedFile().getParent();
		}

		return fileChooserPath;
	}

	/**
	 * Get the read position.
	 * 
	 * @return The read position.
	 */
	private String getPosition()
	{
		String position = "";

		if (getReadMode() != null && table != null)
		{
			ColorPatchTableSelectionModel selModel = (ColorPatchTableSelectionModel) table.getSelectionModel();

			ColorPatchPosition pos = selModel.getSelectedPosition();
			// Positions are zero-based and the label is one-based. For example, section 1, row 0,
			// column 2 in a two-section table gives "Section 2, Row 1, Column 3" in patch mode,
			// "Row 1" in row mode and "Table Section 2" in section mode.
			int pRow = pos.getRow() + 1;
			int pCol = pos.getColumn() + 1;
			int pSect = pos.getSection() + 1;

			if (selModel.getSelectionMode() == ListSelectionModel.SINGLE_SELECTION)
			{
				String section = "";
				ColorPatchTableModel tModel = (ColorPatchTableModel) table.getModel();
				// The section prefix appears only when the table has more than one section.
				if (tModel.getSectionCount() > 1)
				{
					section = "Section " + pSect + ", ";
				}
				position = section + "Row " + pRow + ", Column " + pCol;
			}
			else if (selModel.getSelectionMode() == ListSelectionModel.SINGLE_INTERVAL_SELECTION)
			{
				position = "Row " + pRow;
			}
			else if (selModel.getSelectionMode() == ListSelectionModel.MULTIPLE_INTERVAL_SELECTION)
			{
				position = "Table Section " + pSect;
			}
		}

		// Empty when there is no mode, no table, or a selection mode not handled above.
		return position;
	}

	/**
	 * Get the read mode.
	 * 
	 * @return The read mode.
	 */
	public String getReadMode()
	{
		return (String) readModeCombo.getSelectedItem();
	}

	/**
	 * Get the selected delta-E calculation method.
	 * 
	 * @return The selected delta-E calculation method.
	 */
	public IDeltaE getSelectedDeltaEMethod()
	{
		return (IDeltaE) deltaEMethodCombo.getSelectedItem();
	}

	/**
	 * Get the currently selected read mode.
	 * 
	 * @return The currently selected read mode.
	 */
	public String getSelectedReadMode()
	{
		// Returns the same value as getReadMode.
		return (String) readModeCombo.getSelectedItem();
	}

	/**
	 * Get the image description necessary for reading.
	 * 
	 * @return The image description necessary for reading.
	 */
	public String getTableImage()
	{
		return tableImage;
	}

	/**
	 * Delta-E visibility status.
	 * 
	 * @return If the delta-Es are visible or not.
	 */
	public boolean isDeltasVisible()
	{
		// Reflects the last setDeltasVisible call; the box is visible until that is first called.
		return deltaEBox.isVisible();
	}

	/**
	 * Check whether the first patch is selected.
	 * 
	 * @return Whether the first patch is selected.
	 */
	final boolean isFirstPatchSelected()
	{
		ListSelectionModel lsm = table.getSelectionModel();
		ColorPatchTableSelectionModel patchModel = (ColorPatchTableSelectionModel) lsm;
		// The read loops treat a selection at row 0, column 0 as the end of a pass.
		ColorPatchPosition newPosition = new ColorPatchPosition(0, 0);

		return patchModel.isPatchSelected(newPosition);
	}

	/**
	 * Load the read mode combo.
	 */
	private void loadReadModeCombo()
	{
		// Rebuilt whenever the spectro changes. The first item added to the emptied combo becomes
		// its selection, so section mode comes first, then row, then patch.
		readModeCombo.removeAllItems();

		if (spectro != null)
		{
			try
			{
				Properties specProps = spectro.getProperties();

				// Boolean.valueOf is true only for "true" in any case; a missing key counts as
				// false.
				if (Boolean.valueOf(specProps.getProperty("canReadSection", "false")).booleanValue())
				{
					readModeCombo.addItem(READ_MODE_TABLE_SECTION);
				}
				if (Boolean.valueOf(specProps.getProperty("canReadRow", "false")).booleanValue())
				{
					readModeCombo.addItem(READ_MODE_ROW);
				}
				if (Boolean.valueOf(specProps.getProperty("canReadPatch", "false")).booleanValue())
				{
					readModeCombo.addItem(READ_MODE_PATCH);
				}

			}
			catch (Exception ex)
			{
				// After a failure the combo may hold only the modes added so far, or only the
				// placeholder added below.
				String message = "Failed to get spectro information.";

				JOptionPane.showMessageDialog(owner, message, "Spectro Error", JOptionPane.ERROR_MESSAGE);
				ColorUtil.LOGGER.error(message, ex);
			}
		}

		// The placeholder keeps the combo non-empty with a selected item; it matches no read mode.
		if (readModeCombo.getItemCount() <= 0)
		{
			readModeCombo.addItem("No Spectro Selected");
		}

		enableButtons();
	}

	/**
	 * Load the readings into a ColorPatchTable.
	 * 
	 * @param clb
	 *            The Clb file to load into the table.
	 */
	private void loadReadings(Clb clb)
	{
		try
		{
			ColorPatchTableModel tableModel = (ColorPatchTableModel) table.getModel();
			// Errors here are shown and logged, not thrown.
			tableModel.loadReadings(clb);

			ColorPatchTableSelectionModel selModel = (ColorPatchTableSelectionModel) table.getSelectionModel();
			// Advancing the selection is what moves the read loops on to the next position.
			selModel.selectNext();

		}
		catch (Exception ex)
		{
			String message = "Failed to load the spectro readings";

			JOptionPane.showMessageDialog(owner, message, "Readings Failed", JOptionPane.ERROR_MESSAGE);
			ColorUtil.LOGGER.error(message, ex);
		}

		// Buttons are refreshed whether or not the load worked.
		enableButtons();
	}

	/**
	 * Load the specified readings if the correct number of readings were taken.
	 * 
	 * @param clb
	 *            The readings.
	 * @param expectedReadings
	 *            The number of readings that were expected.
	 */
	final void loadReadings(Clb clb, int expectedReadings)
	{
		int numPoints = clb.getNumberOfPoints();
		// A count mismatch shows an error and loads nothing, so the selection does not advance and
		// the read loop reads the same position again. For example, a 12-patch row that returns 11
		// points is rejected.
		if (numPoints != expectedReadings)
		{
			JOptionPane.showMessageDialog(owner, "Received " + numPoints + " instead of " + expectedReadings
					+ " readings.", "Readings Failed", JOptionPane.ERROR_MESSAGE);
		}
		else
		{
			loadReadings(clb);
		}
	}

	/**
	 * Read a single patch.
	 */
	private void readPatch()
	{
		// The controls enter the reading state on the calling thread before the read thread
		// starts.
		enableReadButton(false);

		new Thread()
		{
			public void run()
			{
				try
				{
					Properties specProps = spectro.getProperties();
					final String instruction = specProps.getProperty("readPatchInstruction", "");
					int patchesRead = 0;

					runOnEventThread(new Runnable()
					{
						public void run()
						{
							readInstructionLabel.setText(instruction);
						}
					});

					// Each pass reads the currently selected patch, and a good load advances the
					// selection for the next pass. The loop ends when the first patch is selected
					// again or when the available readings match the table's patch count: with 24
					// patches, the pass that brings the count to 24 is the last.
					do
					{
						ColorPatchPosition pos = ((ColorPatchTableSelectionModel) table.getSelectionModel())
								.getSelectedPosition();

						try
						{

							// Blocks this thread until the device returns readings text, which is
							// then parsed into a Clb.
							String data = spectro.readPatch(tableImage, pos.getSection(), pos.getRow(), pos.getColumn());
							final Clb clb = ClbReader.readClb(new StringReader(data));

							final int expectedReadings = getExpectedNumberOfReadings();
							// runOnEventThread waits, so the model already holds the new readings
							// when patchesRead is counted below.
							runOnEventThread(new Runnable()
							{
								public void run()
								{
									loadReadings(clb, expectedReadings);
								}
							});

							// check how many patches have been read
							patchesRead = ((ColorPatchTableModel) table.getModel()).getAvailableReadings()
									.getNumberOfPoints();
							ColorUtil.LOGGER.debug("Measured " + patchesRead + " patches.");
						}
						catch (CalibrateSpectroException ex)
						{
							// When the device needs calibration, the same position is retried once
							// calibration succeeds; otherwise the loop ends.
							if (!calibrateSpectro(spectro))
							{
								break;
							}
						}
					} while (!isFirstPatchSelected()
							&& ((ColorPatchTableModel) table.getModel()).getPatchCount() != patchesRead);
				}
				catch (OpCancelledException ex)
				{
					// cancelled read by user
				}
				catch (Exception ex)
				{
					// Any other failure ends the loop with one error dialog and a log entry.
					final String message = "Spectro read failed";

					runOnEventThread(new Runnable()
					{
						public void run()
						{
							JOptionPane.showMessageDialog(owner, message, "Read Failed", JOptionPane.ERROR_MESSAGE);
						}
					});
					ColorUtil.LOGGER.error(message, ex);
				}

				// Runs after the loop ends, whether it finished, calibration was refused, the read
				// was cancelled or an error was caught, and returns the panel to idle.
				runOnEventThread(new Runnable()
				{
					public void run()
					{
						readInstructionLabel.setText("");
						enableReadButton(true);
					}
				});
			}
		}.start();
	}

	/**
	 * Read a single row.
	 */
	private void readRow()
	{
		enableReadButton(false);

		new Thread()
		{
			public void run()
			{
				try
				{
					Properties specProps = spectro.getProperties();
					final String instruction = specProps.getProperty("readRowInstruction", "");
					int patchesRead = 0;

					runOnEventThread(new Runnable()
					{
						public void run()
						{
							readInstructionLabel.setText(instruction);
						}
					});

					// Same loop as readPatch, but each pass reads the whole selected row, so the
					// expected count is the number of patches in that row.
					do
					{

						ColorPatchPosition pos = ((ColorPatchTableSelectionModel) table.getSelectionModel())
								.getSelectedPosition();
						try
						{

							// Passes only the section and row indexes; the device returns readings
							// for the whole row.
							String clbTxt = spectro.readRow(tableImage, pos.getSection(), pos.getRow());
							final Clb clb = ClbReader.readClb(new StringReader(clbTxt));

							final int expectedReadings = getExpectedNumberOfReadings();
							runOnEventThread(new Runnable()
							{
								public void run()
								{
									loadReadings(clb, expectedReadings);
								}
							});

							// check how many patches have been read
							patchesRead = ((ColorPatchTableModel) table.getModel()).getAvailableReadings()
									.getNumberOfPoints();
							ColorUtil.LOGGER.debug("Measured " + patchesRead + " patches.");
						}
						catch (CalibrateSpectroException ex)
						{
							if (!calibrateSpectro(spectro))
							{
								break;
							}
						}
					} while (!isFirstPatchSelected()
							&& ((ColorPatchTableModel) table.getModel()).getPatchCount() != patchesRead);
				}
				catch (OpCancelledException ex)
				{
					// cancelled read by user
				}
				catch (Exception ex)
				{
					final String message = "Spectro read failed";

					runOnEventThread(new Runnable()
					{
						public void run()
						{
							JOptionPane.showMessageDialog(owner, message, "Read Failed", JOptionPane.ERROR_MESSAGE);
						}
					});
					ColorUtil.LOGGER.error(message, ex);
				}

				runOnEventThread(new Runnable()
				{
					public void run()
					{
						readInstructionLabel.setText("");
						enableReadButton(true);
					}
				});
			}
		}.start();
	}

	/**
	 * Read the section that the selected patch is in.
	 */
	private void readSection()
	{
		enableReadButton(false);

		new Thread()
		{
			public void run()
			{
				try
				{
					Properties specProps = spectro.getProperties();
					final String instruction = specProps.getProperty("readSectionInstruction", "");

					runOnEventThread(new Runnable()
					{
						public void run()
						{
							readInstructionLabel.setText(instruction);
						}
					});

					// Each pass reads the selected section, and the loop ends only when the first
					// patch is selected again; unlike the patch and row loops, there is no count
					// check.
					do
					{

						ColorPatchPosition pos = ((ColorPatchTableSelectionModel) table.getSelectionModel())
								.getSelectedPosition();
						try
						{

							// readTable receives only the section index.
							String clbTxt = spectro.readTable(tableImage, pos.getSection());
							final Clb clb = ClbReader.readClb(new StringReader(clbTxt));
							final int expectedReadings = getExpectedNumberOfReadings();
							runOnEventThread(new Runnable()
							{
								public void run()
								{
									loadReadings(clb, expectedReadings);
								}
							});
						}
						catch (CalibrateSpectroException ex)
						{
							if (!calibrateSpectro(spectro))
							{
								break;
							}
						}
					} while (!isFirstPatchSelected());
				}
				catch (OpCancelledException ex)
				{
					// cancelled read by user
				}
				catch (Exception ex)
				{
					final String message = "Spectro read failed";

					runOnEventThread(new Runnable()
					{
						public void run()
						{
							JOptionPane.showMessageDialog(owner, message, "Read Failed", JOptionPane.ERROR_MESSAGE);
						}
					});
					ColorUtil.LOGGER.error(message, ex);
				}

				runOnEventThread(new Runnable()
				{
					public void run()
					{
						readInstructionLabel.setText("");
						enableReadButton(true);
					}
				});
			}
		}.start();
	}

	/**
	 * Run the specified code on the event thread. Called from a read thread, the caller waits
	 * until the code has run.
	 * 
	 * @param runnable
	 *            The code to run.
	 */
	private static void runOnEventThread(Runnable runnable)
	{
		// On the event thread the code runs at once, because invokeAndWait throws an Error when
		// called from that thread.
		if (SwingUtilities.isEventDispatchThread())
		{
			runnable.run();
			return;
		}
		try
		{
			// Blocks the caller until the Runnable has finished, so values it writes can be read
			// afterwards.
			SwingUtilities.invokeAndWait(runnable);
		}
		catch (Exception ex)
		{
			// InterruptedException and InvocationTargetException are wrapped unchecked, so read
			// threads end up in their general catch block.
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Set the delta-E method.
	 * 
	 * @param methodName
	 *            The delta-E method name.
	 */
	public void setDeltaEMethod(String methodName)
	{
		// Matches each IDeltaE by its toString; with no match the selection stays as it was.
		// Selecting fires the combo's action listener, which sets the method on the table model.
		for (int i = 0, count = deltaEMethodCombo.getItemCount(); i < count; i++)
		{
			if (deltaEMethodCombo.getItemAt(i).toString().equals(methodName))
			{
				deltaEMethodCombo.setSelectedIndex(i);
				break;
			}
		}
	}

	/**
	 * Determine whether delta-Es will be shown.
	 * 
	 * @param visible
	 *            If the delta-Es are visible or not.
	 */
	public void setDeltasVisible(boolean visible)
	{
		// Hides the method combo and the three statistics; the details dialog and the load warning
		// also check this flag.
		deltaEBox.setVisible(visible);
	}

	/**
	 * Set the path that readings are loaded from.
	 * 
	 * @param path
	 *            The path that readings are loaded from.
	 */
	public void setLoadReadingsPath(String path)
	{
		// Reaches the chooser only if set before the first load, since the chooser is created
		// once.
		fileChooserPath = path;
	}

	/**
	 * Set the read mode if the specified device type matches the type of the
	 * current spectro.
	 * 
	 * @param deviceType
	 *            The device type.
	 * @param readMode
	 *            The read mode to select.
	 */
	public void setReadMode(String deviceType, String readMode)
	{
		// Ignored when no spectro is set or its device type differs; a mode the combo does not
		// hold is not selected.
		if (spectro != null && spectro.getDeviceInfo().getType().equals(deviceType))
		{
			readModeCombo.setSelectedItem(readMode);
		}
	}

	/**
	 * Set the spectro to use for readings.
	 * 
	 * @param spectro
	 *            The spectro to use for readings.
	 */
	public void setSpectro(Spectro spectro)
	{
		this.spectro = spectro;
		loadReadModeCombo();
	}

	/**
	 * Set the table to take readings for.
	 * 
	 * @param table
	 *            The table to take readings for.
	 * @param tableImage
	 *            The table image.
	 * @param tableDesc
	 *            The table description.
	 */
	public void setTable(ColorPatchTable table, String tableImage, String tableDesc)
	{
		// The new table replaces the old one, and the listeners below are added to its models.
		this.table = table;
		this.tableImage = tableImage;

		ColorPatchTableModel model = (ColorPatchTableModel) this.table.getModel();
		ColorPatchTableSelectionModel selModel = (ColorPatchTableSelectionModel) this.table.getSelectionModel();

		tableDescLabel.setText(tableDesc);
		// Selects the combo item named like the model's method, as the combo holds method objects.
		setDeltaEMethod(model.getDeltaEMethod().getName());

		// Any model change, such as a load, a clear or a new delta-E method, refreshes the
		// statistics and the button state.
		model.addTableModelListener(new TableModelListener()
		{
			public void tableChanged(TableModelEvent e)
			{
				updateStatistics();
				enableButtons();
			}
		});

		// The position label follows every selection change.
		selModel.addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				positionLabel.setText(getPosition());
			}
		});

		// Holds the selected index, or -1 when nothing is selected. Selecting even the same item
		// fires the combo's action listener, which applies the read mode's selection mode to the
		// new table.
		int readModeItemCount = readModeCombo.getSelectedIndex();
		readModeCombo.setSelectedIndex(Math.max(0, readModeItemCount));

		// Reading starts from the first patch.
		selModel.selectFirst();

		enableButtons();
	}

	/**
	 * Update the statistics based off of the current table calculations.
	 */
	final void updateStatistics()
	{
		ReadingsCalculations calculations = table.getCalculations();

		boolean hasReadings = calculations.getNumReadings() > 0;
		boolean hasReferences = calculations.getNumReferences() > 0;

		// Delta-E statistics need references; without them the labels keep their current text, and
		// with references but no readings they are emptied.
		if (hasReferences)
		{
			if (hasReadings)
			{
				avgDeltaELabel.setText(PtFormatter.formatDouble(calculations.getAverageDeltaE()));
				maxDeltaELabel.setText(PtFormatter.formatDouble(calculations.getMaximumDeltaE()));
				stdDevDeltaELabel.setText(PtFormatter.formatDouble(calculations.getStdDeviationDeltaE()));
			}
			else
			{
				avgDeltaELabel.setText("");
				maxDeltaELabel.setText("");
				stdDevDeltaELabel.setText("");
			}
		}
	}
}
