/*
 * Swing dialog that creates a new spot color override or edits an existing one, and saves it
 * through the database server when OK is pressed. The scope is chosen with radio buttons: all
 * printers or the printer and color set of the printer view, and all matches or one match from the
 * match panel. When Override Lab is checked, a table of percent rows holds Lab values and a
 * preview Color. Rows come from the spot color's Lab map, from the add-percent sub-dialog, or from
 * spectro readings taken by a background thread in Measure mode. A null spotColorOverride field
 * means OK adds a new override, so setSpotColor must supply the base color first;
 * setSpotColorOverride switches OK to updating the given object.
 */
package com.gardarix.itech.pt.gui.colorman.tools;

import com.gardarix.itech.pt.color.ColorUtilClient;
import com.gardarix.itech.pt.color.SpotColor;
import com.gardarix.itech.pt.color.SpotColorOverride;
import com.gardarix.itech.pt.color.util.LabPoint;
import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.db.DataSetFilter;
import com.gardarix.itech.pt.db.DatabaseClient;
import com.gardarix.itech.pt.gui.colorman.ColorManager;
import com.gardarix.itech.pt.gui.colorman.SpotColorTablePatchRenderer;
import com.gardarix.itech.pt.gui.db.DataSetComboBoxModel;
import com.gardarix.itech.pt.gui.device.ConfigSpectroPanel;
import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.util.DefaultSizes;
import com.gardarix.itech.pt.gui.util.DoubleDocument;
import com.gardarix.itech.pt.gui.util.GuiUtil;
import com.gardarix.itech.pt.gui.util.IntegerDocument;
import com.gardarix.itech.pt.io.Clb;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumnModel;

/**
 * Dialog for adding spot color override entries to the table.
 */
public class AddSpotColorOverrideDialog extends JDialog {
    /**
     * Tab 0 holds the override form and tab 1 holds the spectro panel; enableLabEdits turns tab 1
     * on and off.
     */
    private JTabbedPane tabbedPane;
	JTextField nameField;
    private JComboBox modeCombo;
	private JButton addButton, deleteButton;
	private JRadioButton allPrintersButton, printerButton;
	private JRadioButton allMatchesButton;
	JRadioButton matchButton;
	JComboBox matchCombo;
	JCheckBox labCheck;
	JTable table;
	/**
	 * Built on first use and then reused, so its OK listener is registered only once.
	 */
	AddSpotColorPercentDialog addDialog;
	ConfigSpectroPanel spectroPanel;
	/**
	 * Volatile because the event thread sets it in start and stop, while the reader thread reads
	 * it on each pass of its loop.
	 */
	volatile boolean readActive;

	/**
	 * Read once when the dialog is built; the first row of this view supplies the printer and
	 * color set names and keys.
	 */
	private DataSet printerView = ColorManager.getPrinterView();

	private SpotColor spotColor;
	/**
	 * Stays null for a new override; setSpotColorOverride sets it, and OK then updates this object
	 * instead of building a new one.
	 */
	SpotColorOverride spotColorOverride;
	
	public AddSpotColorOverrideDialog(JFrame parent, String title, boolean modal) {
		super(parent, title, modal);
		getContentPane().add(createLayout());
		setSize(400, 400);
		setLocationRelativeTo(parent);
		// The spectro is disconnected both when the close box is used and after dispose, so a
		// Cancel or OK that has already disconnected leads to a second disconnect call.
		addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent ev) {
				spectroPanel.disconnect();
			}
			public void windowClosing(WindowEvent ev) {
				spectroPanel.disconnect();
            }
        });
	}
	
	final void addSpotPercent() {
		if (addDialog == null) {
			addDialog = new AddSpotColorPercentDialog(this);
			addDialog.addOKActionListener(new AbstractAction() {
				public void actionPerformed(ActionEvent ev) {
					int percent = addDialog.getPercent();
					LabPoint lab = addDialog.getLab();
					Color rgb = addDialog.getRgb();
					addSpotPercent(percent, lab, rgb);
				}
			});
		}
		// getSelectedRow returns -1 when nothing is selected, and the sub-dialog then keeps its
		// previous Lab values.
		int selectedRow = table.getSelectedRow();
		if (selectedRow >= 0) {
			addDialog.setLab(getLabPoint(selectedRow));
		}
		addDialog.setVisible(true);
	}
	
	/**
	 * Keeps rows in descending percent order by inserting before the first row with a smaller
	 * percent. Example: rows 100, 50, 25 and percent 75 give 75 > 100 false, then 75 > 50 true, so
	 * it breaks at i = 1 and the new row lands between 100 and 50. If no row is smaller, i ends at
	 * the row count and the row is appended. An equal percent shows an error and inserts nothing.
	 */
	final void addSpotPercent(int percent, LabPoint lab, Color rgb) {
		int i;
		for (i = 0; i < table.getRowCount(); ++i) {
			double p = Double.parseDouble((String) table.getValueAt(i, 0));
			if (percent > p) { 
				break;
			} else if (percent == p) {
				JOptionPane.showMessageDialog(addDialog, "Select a new percent", "Duplicate Percent", JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		DefaultTableModel tableModel = (DefaultTableModel) table.getModel();
		// insertRow does not go through the model's setValueAt, so the given rgb is stored as the
		// preview as it is. Percent and Lab are stored as strings, which later parsing depends on.
		tableModel.insertRow(i, new Object[] {String.valueOf(percent), String.valueOf(lab.getL()), String.valueOf(lab.getA()), String.valueOf(lab.getB()), rgb});
	}
	
	public Box createButtonLayout() {
		final AddSpotColorOverrideDialog dialog = this;// for use inside actions
		JButton cancelButton = new JButton("Cancel");
		DefaultSizes.setButtonSize(cancelButton);
		cancelButton.addActionListener(new AbstractAction() {
			public void actionPerformed(ActionEvent ev) {
				spectroPanel.disconnect();
				dispose();
			}
		});
		// This local OK button is separate from the addButton field, which is the add-percent icon
		// button.
		JButton addButton = new JButton("OK");
		DefaultSizes.setButtonSize(addButton);
		addButton.addActionListener(new AbstractAction() {
			public void actionPerformed(ActionEvent ev) {
				// Rows are sorted in descending order, so this checks that the top row is 100; an
				// empty table also fails. The check runs even when Override Lab is unchecked.
				if (hundredPercentDefined()) {
					try {
						if (spotColorOverride == null) {
							if (nameField.getText().trim().length() == 0) {
								JOptionPane.showMessageDialog(dialog, "Enter a spot color name", "Add Failed", JOptionPane.ERROR_MESSAGE);
								return;
							} else {
								// This local variable shadows the field, which stays null after an
								// add.
								SpotColorOverride spotColorOverride = getSpotColorOverride();
								// A duplicate is an existing override with the same printer, color
								// set and match keys.
								if (overrideExists(spotColorOverride)) {
									JOptionPane.showMessageDialog(dialog, "That spot color override already exists.", "Add Failed", JOptionPane.ERROR_MESSAGE);
									return;
								} else {
									DatabaseClient.getServerInstance().addSpotColorOverride(spotColorOverride);
								}
							}
						} else {
							// The table rows are written into the existing override before it is
							// sent to the server.
							updateSpotColorOverride();
							DatabaseClient.getServerInstance().updateSpotColorOverride(spotColorOverride);
						}
						// The dialog closes only after the server call succeeds; on any exception
						// it stays open so the user can retry.
						spectroPanel.disconnect();
						dispose();
					} catch (Exception e) {
						String errorMessage = "Failed to add the spot color";
						ColorManager.LOGGER.error(errorMessage, e);
						JOptionPane.showMessageDialog(dialog, errorMessage, "Add Failed", JOptionPane.ERROR_MESSAGE);
					}
				} else {
					JOptionPane.showMessageDialog(dialog, "The hundred percent value is missing", "Add Failed", JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		return BoxUtil.createPadding(BoxUtil.alignRight(new JComponent[] {cancelButton, addButton}, 0, 5), 10);
	}
	
	/**
	 * Each inserted character pushes the editor's text into the cell being edited, so the preview
	 * updates while the user types. Removals push nothing. The cell is taken to be the table's
	 * selected row and column.
	 */
	private DocumentListener createDocumentListener() {
		return new DocumentListener() {    
			public void removeUpdate(DocumentEvent ev) {
			}
			public void insertUpdate(DocumentEvent ev) {
				int row = table.getSelectedRow();
				int column = table.getSelectedColumn();
				JTextField textField = (JTextField) ((DefaultCellEditor) table.getCellEditor(row, column)).getComponent();
				String textValue = textField.getText();
				try {
					// The value is parsed only to check it. Partial text such as "-" fails and is
					// logged at debug level, leaving the cell unchanged.
					Double.parseDouble(textValue);
					table.setValueAt(((JTextField) ((DefaultCellEditor) table.getCellEditor(row, column)).getComponent()).getText(), row, column);
				} catch (Exception e) {
					ColorManager.LOGGER.debug(new StringBuffer("Spot color value at (").append(row).append(",").append(column).append(") is not in a valid number format").toString());
				}
			}
			public void changedUpdate(DocumentEvent ev) {
			}
		};
	}
	
	private Box createLayout() {
		tabbedPane = new JTabbedPane();
		tabbedPane.add("Spot Color Override", createSpotLayout());
		spectroPanel = new ConfigSpectroPanel();
		tabbedPane.add("Spectro", spectroPanel);
		tabbedPane.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
				// Leaving the override tab stops the reader; it starts again only through this
				// listener or updateEditMode.
				if (tabbedPane.getSelectedIndex() == 0) {
					// Returning to the first tab picks Manual when no spectro is connected and
					// Measure when one is. If the mode is already the right one, the combo fires
					// no action event, so the read loop is started here directly in Measure mode,
					// as updateEditMode does. Otherwise changing the selection fires
					// updateEditMode.
					int editModeIndex;// forcing Manual mode in spectro not available
					if (spectroPanel.getSpectro() == null) {
						editModeIndex = 0;
					} else {
						editModeIndex = 1;
					}
					if (modeCombo.getSelectedIndex() == editModeIndex) {
						if (editModeIndex == 1) {
							startReadLoop();
						}
					} else {
						modeCombo.setSelectedIndex(editModeIndex);
					}
				} else {
					stopReadLoop();
				}
            }
        });
		// Must run after both tabs and the table exist, because it touches the table, the buttons,
		// modeCombo and tab 1. It starts the dialog with Lab edits off and in Manual mode.
		enableLabEdits(false);
		return BoxUtil.alignTop(new JComponent[] { tabbedPane }, 0, 5);
	}

	/**
	 * Builds the override form. Its controls start in the state for a new override covering all
	 * printers and all matches.
	 */
	public Box createSpotLayout() {
		modeCombo = new JComboBox(new String[] {"Manual", "Measure"});
		DefaultSizes.setComboSize(modeCombo);
		Box modeLayout = BoxUtil.alignLeft(new Component[] {getFixedWidthLabel("Edit Mode:"), modeCombo}, 0, 5);
		modeCombo.addActionListener(new AbstractAction() {
			public void actionPerformed(ActionEvent ev) {
				updateEditMode();
			}
		});
		nameField = new JTextField();
		DefaultSizes.setTextFieldSize(nameField);
		// Not editable by the user; setSpotColor fills it with the spot color's name.
		nameField.setEnabled(false);
		Box spotNameLayout = BoxUtil.alignLeft(new Component[] {getFixedWidthLabel("Spot Name:"), nameField}, 0, 5);
		allPrintersButton = new JRadioButton("All Printers", true);
		DefaultSizes.setButtonSize(allPrintersButton, 75);
		printerButton = new JRadioButton(getPrinterViewString());
		ButtonGroup group = new ButtonGroup();
		group.add(allPrintersButton);
		group.add(printerButton);
		Box printerBox = BoxUtil.alignLeft(new JComponent[] {allPrintersButton, printerButton}, 0, 5);
		allMatchesButton = new JRadioButton("All Matches", true);
		DefaultSizes.setButtonSize(allMatchesButton, 75);
		matchButton = new JRadioButton("Match: ");
		// The match combo lists the "match" column of the match panel's data set.
		// getSpotColorOverride reads its selected index as a row of that data set.
		DataSet matchView = ColorManager.getMatchPanel().getTable().getDataSet();
		matchCombo = new JComboBox(new DataSetComboBoxModel(matchView, "match"));
		DefaultSizes.setComboSize(matchCombo);
		ButtonGroup matchGroup = new ButtonGroup();
		matchGroup.add(allMatchesButton);
		matchGroup.add(matchButton);
		Box matchBox = BoxUtil.alignLeft(new JComponent[] {allMatchesButton, matchButton, matchCombo}, 0, 5);
		// Shared by both match radio buttons, so the combo is enabled only while "Match:" is
		// selected.
		ActionListener matchListener = new AbstractAction() {
			public void actionPerformed(ActionEvent ev) {
				matchCombo.setEnabled(matchButton.isSelected());
			}
		};
		allMatchesButton.addActionListener(matchListener);
		matchButton.addActionListener(matchListener);
		matchCombo.setEnabled(false);
		addButton = GuiUtil.createIconButton("26/btn_add.png", "26/pressed/btn_add.png", "Add Spot Percent");
		addButton.addActionListener(new AbstractAction() {
			public void actionPerformed(ActionEvent ev) {
				addSpotPercent();
			}
		});
		deleteButton = GuiUtil.createIconButton("26/btn_delete2.png", "26/pressed/btn_delete2.png", "Delete Spot Percent");
		deleteButton.addActionListener(new AbstractAction() {
			public void actionPerformed(ActionEvent ev) {
				deleteSpotPercent();
			}
		});
		labCheck = new JCheckBox("Override Lab", false);
		labCheck.addActionListener(new AbstractAction() {
			public void actionPerformed(ActionEvent ev) {
				enableLabEdits(labCheck.isSelected());
			}
		});
		Box labCheckLayout = BoxUtil.alignHorizontalCenter(new Component[] { labCheck, Box.createHorizontalGlue(), addButton, deleteButton }, 5);
		return BoxUtil.createPadding(BoxUtil.alignTop(new Component[] {modeLayout, spotNameLayout, printerBox, matchBox, labCheckLayout, createTableLayout(), createButtonLayout()}, 0, 5), 10);
	}

	private Box createTableLayout() {
		// only the L, a and b columns are editable; editing them refreshes the preview column
		DefaultTableModel tableModel = new DefaultTableModel(new String[][] {}, new String[] {"%", "L", "a", "b", "Preview"}) {
			// Only the L, a and b columns (1 to 3) accept edits.
			public boolean isCellEditable(int row, int col) {
				return (col > 0) && (col < 4);
			}
			// Writes to columns 0 and 4 through this method are ignored. After an L, a or b write,
			// all three cells are parsed and the server converts the Lab value to the preview
			// Color. Any parse or server failure is logged, and the old preview is kept.
			public void setValueAt(Object obj, int row, int col) {
				if ((col > 0) && (col < 4)) {
					super.setValueAt(obj, row, col);
					try {
						double l = Double.parseDouble((String) getValueAt(row, 1));
						double a = Double.parseDouble((String) getValueAt(row, 2));
						double b = Double.parseDouble((String) getValueAt(row, 3));
						Color labColor = ColorUtilClient.getServerColorUtil().labToRgb(new LabPoint(l, a, b));
						super.setValueAt(labColor, row, 4);
					} catch (Exception e) {
						ColorManager.LOGGER.error("Failed to update spot color percentage preview", e);
					}
				}
			}
		};
		// Draws each cell as enabled or disabled to match the table, which follows the Override
		// Lab checkbox.
		DefaultTableCellRenderer cellRenderer = new DefaultTableCellRenderer() {
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				Component component =  super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				component.setEnabled(AddSpotColorOverrideDialog.this.table.isEnabled());
				return component;
			}
		};
		table = new JTable(tableModel);
		TableColumnModel columnModel = table.getColumnModel();
		// The double casts select the DoubleDocument overload, bounding L to 0..100 and a and b to
		// -127..127.
		columnModel.getColumn(1).setCellEditor(getEditor((double) 0, (double) 100));
		columnModel.getColumn(2).setCellEditor(getEditor((double) -127, (double) 127));
		columnModel.getColumn(3).setCellEditor(getEditor((double) -127, (double) 127));
		columnModel.getColumn(0).setCellRenderer(cellRenderer);
		columnModel.getColumn(1).setCellRenderer(cellRenderer);
		columnModel.getColumn(2).setCellRenderer(cellRenderer);
		columnModel.getColumn(3).setCellRenderer(cellRenderer);
		// The preview column holds a Color and is drawn as a patch.
		columnModel.getColumn(4).setCellRenderer(new SpotColorTablePatchRenderer());
		return BoxUtil.alignLeft(new JScrollPane(table));
	}

	/**
	 * Removes rows from the highest selected index down so that earlier removals don't shift
	 * indices still waiting. Example: with rows 1 and 3 selected, row 3 goes first, then row 1.
	 * Going upward instead, removing row 1 would turn old row 3 into row 2 and remove the wrong
	 * row.
	 */
	final void deleteSpotPercent() {
		int[] selectedRows = table.getSelectedRows();
		DefaultTableModel tableModel = (DefaultTableModel) table.getModel();
		for (int i = selectedRows.length - 1; i >= 0; --i) {
			tableModel.removeRow(selectedRows[i]);
		}
	}

	/**
	 * When disabling, Manual is selected before the combo is disabled. If the index changes, this
	 * fires updateEditMode, which stops any reading. The spectro tab can be opened only while Lab
	 * edits are enabled.
	 */
	final void enableLabEdits(boolean enable) {
		table.setEnabled(enable);
		addButton.setEnabled(enable);
		deleteButton.setEnabled(enable);
		tabbedPane.setEnabledAt(1, enable);
		if (!enable) {
			modeCombo.setSelectedIndex(0);
		}
		modeCombo.setEnabled(enable);
	}
	
	/**
	 * Each editor gets its own text field, a bounded DoubleDocument and its own live-update
	 * listener.
	 */
	public TableCellEditor getEditor(double min, double max) {
		JTextField textField = new JTextField();
		textField.setDocument(new DoubleDocument(min, max));
		textField.getDocument().addDocumentListener(createDocumentListener());
		return new DefaultCellEditor(textField);
	}
	
	/**
	 * Integer counterpart that uses IntegerDocument for its bounds.
	 */
	public TableCellEditor getEditor(int min, int max) {
		JTextField textField = new JTextField();
		textField.setDocument(new IntegerDocument(min, max));
		textField.getDocument().addDocumentListener(createDocumentListener());
		return new DefaultCellEditor(textField);
	}

	private JLabel getFixedWidthLabel(String text) {
		JLabel label = new JLabel(text);
		DefaultSizes.setLabelSize(label, 65);
		return label;
	}
	
	/**
	 * Parses the string cells of a row. A cell that is not a number throws NumberFormatException
	 * to the caller.
	 */
	private LabPoint getLabPoint(int index) {
		double l = Double.parseDouble((String) table.getValueAt(index, 1));
		double a = Double.parseDouble((String) table.getValueAt(index, 2));
		double b = Double.parseDouble((String) table.getValueAt(index, 3));
		return new LabPoint(l, a, b);
	}
	
	public String getPrinterViewString() {
		String printerName = (String) printerView.getFirst("printer_inst_name");
		String colorSetName = (String) printerView.getFirst("color_set_inst_name");
		// A null printer or color set name appears as the text "null", as String.valueOf and
		// StringBuffer.append produce.
		return new StringBuffer(String.valueOf(printerName)).append(" (").append(colorSetName).append(")").toString();
	}
	
	/**
	 * Builds a new override from the form. Null printer and color set keys stand for all printers,
	 * and a null match and pchr stand for all matches.
	 */
	final SpotColorOverride getSpotColorOverride() {
		String printerInstanceKey = null;
		String colorSetInstanceKey = null;
		if (printerButton.isSelected()) {
			printerInstanceKey = (String) printerView.getFirst("printer_inst_key");
			colorSetInstanceKey = (String) printerView.getFirst("color_set_inst_key");
		}
		String match = null;
		String pchr = null;
		if (matchButton.isSelected()) {
			int selectedIndex = matchCombo.getSelectedIndex();
			ComboBoxModel model = matchCombo.getModel();
			DataSet dataSet = ((DataSetComboBoxModel) model).getDataSet();
			match = (String) dataSet.getValueAt(selectedIndex, "match");
			pchr = (String) dataSet.getValueAt(selectedIndex, "pchr");
		}
		SpotColorOverride spotColorOverride = new SpotColorOverride(spotColor, printerInstanceKey, colorSetInstanceKey, match, pchr);
		if (labCheck.isSelected()) {
			// The two-string setLab call runs first; then each row adds its int percent, its Lab
			// and its preview Color.
			spotColorOverride.setLab("100,0,0,0", "100,0,0,0");
			for (int i = 0; i < table.getRowCount(); ++i) {
				int percent = Integer.parseInt((String) table.getValueAt(i, 0));
				Color rgb = (Color) table.getValueAt(i, 4);
				spotColorOverride.setLab(percent, getLabPoint(i), rgb);
			}
		}
		return spotColorOverride;
	}
	
	/**
	 * Row 0 holds the highest percent because of the descending order. Examples: rows 100, 50 give
	 * true; rows 80, 50 give false; no rows give false.
	 */
	final boolean hundredPercentDefined() {
		if (table.getRowCount() > 0) {
			return Integer.parseInt((String) table.getValueAt(0, 0)) == 100;
		} else {
			return false;
		}
	}
	
	/**
	 * Null-safe equality: two nulls are equal, and a null never equals a non-null.
	 */
	final boolean isEqual(String string1, String string2) {
		if (string1 == null) {
			return (string2 == null);
		} else {
			return string1.equals(string2);
		}
	}
	
	/**
	 * Clears the table by removing row 0 once per starting row, then inserts through
	 * addSpotPercent, so rows come out sorted whatever order the map iterates in. Double keys are
	 * truncated, so 50.0 becomes 50. Two keys that truncate to the same percent trigger the
	 * duplicate-percent error for the second one.
	 */
	private void loadSpotColor(SpotColor spotColor) {
		DefaultTableModel tableModel = (DefaultTableModel) table.getModel();
		int count = tableModel.getRowCount();
		for (int i = 0; i < count; ++i) {
			tableModel.removeRow(0);
		}
		Map labMap = spotColor.getLabMap();
		Iterator iter = labMap.keySet().iterator();
		while (iter.hasNext()) {
			Object key = iter.next();
			int percent = ((Double) key).intValue();
			LabPoint lab = (LabPoint) labMap.get(key);
			Color rgb = spotColor.getRgb(percent);
			addSpotPercent(percent, lab, rgb);
		}
	}
	
	/**
	 * Scans the override table's data set with a filter comparing printer key, color set key and
	 * match; pchr is not compared.
	 */
	final boolean overrideExists(final SpotColorOverride spotColorOverride) {
		DataSet dataSet = ColorManager.getSpotColorPanel().getOverrideTable().getDataSet();
		
		return dataSet.findRows(new DataSetFilter() {
			public boolean accept(DataSet dataSet, int row) {
				String printerInstanceKey = (String) dataSet.getValueAt(row, "printer_inst_key");
				String colorSetInstanceKey = (String) dataSet.getValueAt(row, "color_set_inst_key");
				String match = (String) dataSet.getValueAt(row, "match");
				return isEqual(printerInstanceKey, spotColorOverride.getPrinterInstanceKey()) && isEqual(colorSetInstanceKey, spotColorOverride.getColorSetInstanceKey()) && isEqual(match, spotColorOverride.getMatch());
			}
		}).size() > 0;
	}
	
	/**
	 * A cancelled prompt gives a null string, so the Double constructor throws; text that is not a
	 * number throws NumberFormatException. Fractions are truncated, so "62.9" gives 62.
	 */
	final int promptForPercent() {
		Double doublePercent = new Double(JOptionPane.showInputDialog(this, "Enter percent:", "Select percent", JOptionPane.PLAIN_MESSAGE));
		return doublePercent.intValue();
	}
	
	/**
	 * Rows are loaded only into an empty table, so rows already loaded by setSpotColorOverride are
	 * not replaced.
	 */
	public void setSpotColor(SpotColor spotColor) {
		this.spotColor = spotColor;
		if (table.getRowCount() == 0) {
			loadSpotColor(this.spotColor);
		}
		nameField.setText(this.spotColor.getName());
	}

	/**
	 * Loads an existing override for editing. When it has Lab data, its own rows are loaded into
	 * the table, which is possible because the override is a SpotColor. All four scope radio
	 * buttons end disabled, so the scope can't change while editing.
	 */
	public void setSpotColorOverride(SpotColorOverride spotColorOverride) {
		this.spotColorOverride = spotColorOverride;
		if ((spotColorOverride.getPrinterInstanceKey() != null) && (spotColorOverride.getColorSetInstanceKey() != null)) {
			printerButton.setEnabled(true);
		} else {
			allPrintersButton.setEnabled(true);
		}
		String match = spotColorOverride.getMatch();
		if (match == null) {
			allMatchesButton.setEnabled(true);
		} else {
			matchButton.setEnabled(true);
			// The combo is given the match string itself as its selected item.
			matchCombo.setSelectedItem(match);
		}
		if (spotColorOverride.hasLab()) {
			labCheck.setSelected(true);
			enableLabEdits(true);
			loadSpotColor(spotColorOverride);
		} else {
			labCheck.setSelected(false);
			enableLabEdits(false);
		}
		allPrintersButton.setEnabled(false);
		printerButton.setEnabled(false);
		allMatchesButton.setEnabled(false);
		matchButton.setEnabled(false);
	}
	
	/**
	 * The flag is set before the thread starts, so a second call while reading does nothing. When
	 * blockForReadings returns null, the loop breaks but readActive stays true, and later calls
	 * start no thread until stopReadLoop clears it.
	 */
	private void startReadLoop() {
		if (!readActive) {
			readActive = true;
			Thread readThread = new Thread() {
				public void run() {
					while (readActive) {
						try {
							Clb clb = spectroPanel.blockForReadings();
							if (clb != null) {
								int[] sampleIDs = clb.getSampleIDs();
								// Only readings with exactly one sample add a row; readings with
								// any other sample count are skipped.
								if (sampleIDs.length == 1) {
									// The prompt and the table change run on the event thread,
									// and the reader thread waits for them. If the input prompt
									// is cancelled or holds text that is not a number, the
									// exception is caught below, the error dialog is shown and
									// the loop keeps reading.
									final LabPoint lab = clb.getLab(sampleIDs[0]);
									final Color rgb = clb.getRgb(sampleIDs[0]);
									SwingUtilities.invokeAndWait(new Runnable() {
										public void run() {
											int percent = promptForPercent();
											addSpotPercent(percent, lab, rgb);
										}
									});
								}
							} else {
								break;
							}
						} catch (Exception e) {
							// invokeLater lets the reader go back to reading without waiting for
							// the error dialog to close.
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									JOptionPane.showMessageDialog(AddSpotColorOverrideDialog.this, "Failed to get spectro readings", "Read Failed", JOptionPane.ERROR_MESSAGE);
								}
							});
						}
					}
				}
			};
			readThread.start();
		}
	}

	/**
	 * cancelReading is called only while a loop is active, to end the pending blocking read;
	 * clearing the flag then ends the loop at its next check.
	 */
	private void stopReadLoop() {
		if (readActive) {
			spectroPanel.cancelReading();
		}
		readActive = false;
	}

	/**
	 * Manual enables the add and delete buttons only when Override Lab is checked. Measure
	 * disables them, and with no spectro connected it opens the spectro tab instead. Leaving tab 0
	 * that way stops reading through the tab listener.
	 */
	final void updateEditMode() {
		if (modeCombo.getSelectedIndex() == 0) {
			// Manual
			addButton.setEnabled(labCheck.isSelected());
			deleteButton.setEnabled(labCheck.isSelected());
			stopReadLoop();
		} else {
			// Measure
			addButton.setEnabled(false);
			deleteButton.setEnabled(false);
			if (spectroPanel.getSpectro() == null) {
				tabbedPane.setSelectedIndex(1);
			} else {
				startReadLoop();
			}
		}
	}

	/**
	 * Rewrites the existing override from the table in the same way getSpotColorOverride does.
	 * When Override Lab is unchecked, the two-string setLab is called with empty strings and no
	 * rows are added.
	 */
	final void updateSpotColorOverride() {
		if (labCheck.isSelected()) {
			spotColorOverride.setLab("100,0,0,0", "100,0,0,0");
			for (int i = 0; i < table.getRowCount(); ++i) {
				int percent = Integer.parseInt((String) table.getValueAt(i, 0));
				Color rgb = (Color) table.getValueAt(i, 4);
				spotColorOverride.setLab(percent, getLabPoint(i), rgb);
			}
		} else {
			spotColorOverride.setLab("", "");
		}
	}
	
}
