/*
 * Builds a Swing panel where a user enters ink and media prices for a print job's printer model
 * and then views a cost report for that job. On construction it lays out printer, ink, media and
 * unit sections, then loads the model's saved cost library from the printer-model server into the
 * spinners, table and combos. Combo changes write units straight into that shared library, while
 * media spinner values reach it only through updateInkCostNV, which runs before saving and before
 * reporting. The report path builds a CostStats, which fetches drop-count statistics and the first
 * page's image size from the server to compute ink, media and total cost. The updating flag keeps
 * combo selections made by code from running the combo listeners' work.
 */
package com.gardarix.itech.pt.gui.cost;

import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.util.DefaultSizes;
import com.gardarix.itech.pt.gui.util.DoubleDocument;
import com.gardarix.itech.pt.gui.util.TableSorter;
import com.gardarix.itech.pt.gui.workman.UnitConverter;
import com.gardarix.itech.pt.gui.workman.WorkflowManager;
import com.gardarix.itech.pt.io.ImageInfo;
import com.gardarix.itech.pt.io.NameValueGroup;
import com.gardarix.itech.pt.io.job.DefaultJobContext;
import com.gardarix.itech.pt.io.job.Job;
import com.gardarix.itech.pt.io.job.PageInfo;
import com.gardarix.itech.pt.io.job.Printer;
import com.gardarix.itech.pt.rmi.client.PrinterModelClient;
import com.gardarix.itech.pt.text.PtFormatter;
import com.gardarix.itech.pt.text.UnitsFormatter;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Panel hosted by a PrintCostDialog; the job must have at least one printer, since the printer
 * section, isRollFed and the choice of media layout all read job.getPrinters().get(0).
 */
public class PrintCostPanel extends JPanel
{
	/**
	 * Dialog holding this panel; Close disposes it and it is the parent of the report preview
	 * dialog.
	 */
	private             JDialog                owner;
	
	/**
	 * All four spinners start at 0 and step by 1 within 0..Double.MAX_VALUE, so their values are
	 * Double objects; updateInkCostNV and updateMediaSpinners rely on that when they cast
	 * getValue().
	 */
	private final       JSpinner               mediaPriceSpinner           = new JSpinner(new SpinnerNumberModel(0d, 0d, Double.MAX_VALUE, 1d));
	private final       JSpinner               mediaWidthSpinner           = new JSpinner(new SpinnerNumberModel(0d, 0d, Double.MAX_VALUE, 1d));
	private final       JSpinner               mediaHeightSpinner          = new JSpinner(new SpinnerNumberModel(0d, 0d, Double.MAX_VALUE, 1d));
	private final       JSpinner               wastedMediaHeightSpinner    = new JSpinner(new SpinnerNumberModel(0d, 0d, Double.MAX_VALUE, 1d));	
	
	/**
	 * Each label shows the abbreviation of the current media unit; updateMediaSpinners reads their
	 * text as the unit to convert from, so they must still hold the old unit when it runs.
	 */
	private final       JLabel                 mediaWidthUnit              = new JLabel();
	private final       JLabel                 mediaHeightUnit             = new JLabel();
	private final       JLabel                 wastedMediaHeightUnit       = new JLabel();
	
	/**
	 * Package-visible; the price column renderer reads its selected item on every paint to choose
	 * the currency symbol.
	 */
	final               JComboBox              currencyCombo               = new JComboBox(PriceFormat.getCurrencies());
	
	/**
	 * Item strings must equal the unit names stored in the cost library, since loading selects
	 * them with setSelectedItem; on a non-editable JComboBox a value not in the list leaves the
	 * selection unchanged.
	 */
	private final       JComboBox              inkUnitCombo                = new JComboBox(new String[] {"Litre", "Gallon"});
	private final       JComboBox              mediaUnitCombo              = new JComboBox(new String[] {"Millimeters", "Centimeters", "Inches", "Feet", "Meters"});
	/**
	 * Save is enabled by settingsChanged on any edit and disabled again after loading and after
	 * saving.
	 */
	private             JButton                saveButton                  = new JButton("Save As Default");
	private             JButton                reportButton                = new JButton("Report...");
	private             JButton                closeButton                 = new JButton("Close");
	private             JTable                 inkUnitPriceTable;
	private             InkUnitPriceTableModel inkUnitPriceTableModel;

	private             Job                    job;
	/**
	 * Cost library for the job's printer model, fetched in loadDefaultCalculationValues; the combo
	 * listeners, updateInkCostNV, saving and CostStats all work on this one object.
	 */
	private             InkCostLibrary         inkCostData;					
	/**
	 * Result of the last report request that computed successfully; null until Report succeeds
	 * once.
	 */
	private             CostStats              costStats;

	/**
	 * Re-entry guard for the three combo listeners: while true they do nothing, so selections set
	 * during loading or inside another listener neither mark settings changed nor write back to
	 * inkCostData.
	 */
	private		boolean																updating						= false;
	
	/**
	 * Fixed widths handed to DefaultSizes and createLabel so the labels, fields, combos and
	 * spinners line up in columns.
	 */
	private	static final      int											PRINTER_LABEL_WIDTH    = 90;
	private	static final      int											PRINTER_FIELD_WIDTH    = 170;
	private	static final      int                     UNIT_LABEL_WIDTH       = 130;
	private	static final      int                     UNIT_COMBOBOX_WIDTH    = 100;
	private	static final      int                     MEDIA_LABEL_WIDTH      = 130;
	private	static final      int                     BUTTON_WIDTH           = 95;
	private	static final      int                     SPINNER_WIDTH          = 100;
	private	static final      int                     UNIT_LABEL             = 20;
	
	/**
	 * Builds the layout before loading, because loading fills the table model and spinners created
	 * there; if loading throws, the panel still appears with its zero defaults after an error
	 * dialog and a log entry.
	 */
	public PrintCostPanel(PrintCostDialog dialog, Job theJob) 
	{		
		owner = dialog;

		job = theJob;
		
		// A GridLayout with one component makes the whole form fill the panel.
		setLayout(new GridLayout());
		setSize(new Dimension(550, 460));
		add(createLayout());

		try 
		{
			loadDefaultCalculationValues();
		} 
		catch (Exception e) 
		{			
			final String MSG = 
				"An error occured while loading the default cost settings.\n" + "(" + e.getMessage() + ").";
			JOptionPane.showMessageDialog(this, MSG, "Load Failed", JOptionPane.ERROR_MESSAGE);			
			WorkflowManager.LOGGER.error(MSG + "\n" + e.getMessage());
		}
	}
	
	/**
	 * Any spinner change, including values set by code, enables Save; unlike the combo listeners
	 * this one ignores the updating flag.
	 */
	private void addSpinnerChangeListener(JSpinner spinner)
	{
		spinner.addChangeListener
		( 
			new ChangeListener()
			{
				public void stateChanged(ChangeEvent event)
				{
					settingsChanged();
				}
			}
		);
	}

	/**
	 * Lays the buttons out right-aligned, with a 295-wide strut separating Save from Close and
	 * Report.
	 */
	private Box createButtons() 
	{
		DefaultSizes.setButtonSize(reportButton, BUTTON_WIDTH);
		DefaultSizes.setButtonSize(closeButton, BUTTON_WIDTH);
		DefaultSizes.setButtonSize(saveButton, 120);
		
		closeButton.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent event) 
			{							
				owner.dispose();
			}
		});

		reportButton.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent event) 
			{
				loadPrintCostPreviewDialog();
			}
		});



		saveButton.addActionListener
		( 
			new ActionListener() 
			{
				public void actionPerformed(ActionEvent event) 
				{
					// Copies the spinners into the shared library and sends it to the server, then
					// disables the button until the next edit.
					saveSettingsAsDefaults(inkCostData);
					saveButton.setEnabled(false);
				}
			}
		);
		
		// Nothing has been edited yet, so Save starts disabled.
		saveButton.setEnabled(false);

		return BoxUtil.createPadding(BoxUtil.alignRight(new JComponent[] 
		{
			saveButton, (JComponent) Box.createHorizontalStrut(295), closeButton, reportButton                                                                                                                
		}, 3, 5), 5);
	}

	/**
	 * Builds the ink price table with an empty model; its rows arrive later when
	 * loadDefaultCalculationValues passes the library to setInkCost.
	 */
	private Box createInkCostSettingsBoxComponents() 
	{					
		Box result = new Box(BoxLayout.Y_AXIS);
		
		inkUnitPriceTableModel = new InkUnitPriceTableModel(0);
		inkUnitPriceTable = createSortableTable(inkUnitPriceTableModel);
		inkUnitPriceTable.setPreferredSize(new Dimension(260, 150));

		// Columns 0, 1 and 2 get preferred widths of 80, 80 and 100.
		inkUnitPriceTable.getColumnModel().getColumn(0).setPreferredWidth(80);
		inkUnitPriceTable.getColumnModel().getColumn(1).setPreferredWidth(80);
		inkUnitPriceTable.getColumnModel().getColumn(2).setPreferredWidth(100);
		
		// Both editable numeric columns edit through a centered JTextField backed by a
		// DoubleDocument bounded by 0 and Double.MAX_VALUE.
		inkUnitPriceTable.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(new JTextField(new DoubleDocument(0.0, Double.MAX_VALUE), null, JTextField.CENTER)));	
		inkUnitPriceTable.getColumnModel().getColumn(1).setCellRenderer(new DefaultTableCellRenderer()
		{
			public String getPresentationText(String symbol, String value)
			{
				return symbol + " " + value;
			}
			
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)				
			{
				
				// The cell value is parsed back from its string form, so it must print as a
				// number; it is formatted with 2 decimals by PtFormatter, then prefixed with the
				// symbol of the currency selected at paint time and a space.
				String displayedValue = PtFormatter.formatDouble(Double.parseDouble(value.toString()), 2);
				
				displayedValue = getPresentationText(PriceFormat.getCurrencySymbol((String)currencyCombo.getSelectedItem()),displayedValue);
				super.setText(displayedValue);
				super.setHorizontalAlignment(JLabel.RIGHT);
																
				// The formatted string is passed as the value so the superclass shows it in place
				// of the raw number.
				return super.getTableCellRendererComponent(table, displayedValue, isSelected, hasFocus, row, column);
			}	
		});	
		
		inkUnitPriceTable.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(new JTextField(new DoubleDocument(0.0, Double.MAX_VALUE), null, JTextField.CENTER)));		
		inkUnitPriceTable.getColumnModel().getColumn(2).setCellRenderer(new DefaultTableCellRenderer()
		{
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)				
			{
				// Column 2 is shown with 4 decimals and no currency symbol, right-aligned like
				// column 1.
				String displayedValue = PtFormatter.formatDouble(Double.parseDouble(value.toString()), 4);
				super.setText(displayedValue);
				super.setHorizontalAlignment(JLabel.RIGHT);											
								
				return super.getTableCellRendererComponent(table, displayedValue, isSelected, hasFocus, row, column);
			}	
		});				
		
		// Every key press, release and typed key in the table enables Save, including keys that
		// only move the selection.
		inkUnitPriceTable.addKeyListener(new KeyListener()
		{
			public void keyPressed(KeyEvent paramKeyEvent) 			
			{
				settingsChanged();
			}

			public void keyReleased(KeyEvent paramKeyEvent) 
			{
				settingsChanged();
			}

			public void keyTyped(KeyEvent paramKeyEvent) 
			{
				settingsChanged();				
			}	
		});				
		
		JComponent sp = new JScrollPane(inkUnitPriceTable);
		inkUnitPriceTable.setPreferredScrollableViewportSize(new Dimension(300, 150));
		sp.setPreferredSize(new Dimension(300, 150));
		
		result.add(sp);
		result.setBorder(BorderFactory.createTitledBorder("Ink Cost Settings"));
		return BoxUtil.createPadding(result, 5);
	}
	
	public static JLabel createLabel(String labelText, int labelWidth) 
	{
		JLabel result = new JLabel();
		DefaultSizes.setLabelSize(result, labelWidth); 
		result.setText(labelText);
		
		return result;
	}
	
	/**
	 * Puts the printer and ink sections in one column and the media and unit sections in a second
	 * column beside it, then stacks a 15-high gap, that row, the buttons and a 5-high gap.
	 */
	private Box createLayout() 
	{
		final Box layout = new Box(BoxLayout.Y_AXIS);
		final Box firstBox = new Box(BoxLayout.X_AXIS);
		final Box rightBoxLayout = new Box(BoxLayout.Y_AXIS);
		final Box leftBoxLayout = new Box(BoxLayout.Y_AXIS);		
		
		rightBoxLayout.add(createMediaCostSettingsBoxComponents());
		rightBoxLayout.add(Box.createVerticalStrut(5));
		rightBoxLayout.add(createUnitSettingsBoxComponents());
		layout.add(createPrinterSettingsBoxComponents());
		layout.add(Box.createVerticalStrut(5));
		layout.add(createInkCostSettingsBoxComponents());

		firstBox.add(layout);
		firstBox.add(rightBoxLayout);

		leftBoxLayout.add(Box.createVerticalStrut(15));
		leftBoxLayout.add(firstBox);
		leftBoxLayout.add(createButtons());
		leftBoxLayout.add(Box.createVerticalStrut(5));

		return leftBoxLayout;		
	}
	
	/**
	 * Sheet-fed layout has no wasted-edge row; the wasted height spinner keeps its loaded value,
	 * which updateInkCostNV still copies into the library.
	 */
	private Box createManualFeedMediaBox() 
	{
		Box mediaPriceBox = BoxUtil.alignLeft(new Component[] 
		{
				createLabel("Sheet Price:", MEDIA_LABEL_WIDTH), mediaPriceSpinner
		}, 0, 5);

		Box mediaHeightBox = BoxUtil.alignLeft(new Component[] 
		{
				createLabel("Sheet Height:", MEDIA_LABEL_WIDTH), mediaHeightSpinner, mediaHeightUnit
		}, 0, 5);

		Box mediaWidthBox = BoxUtil.alignLeft(new Component[] 
		{
				createLabel("Sheet Width:", MEDIA_LABEL_WIDTH), mediaWidthSpinner, mediaWidthUnit
		}, 0, 5);

		JComponent result = BoxUtil.alignVerticalCenter(new Component[] 
		{
				mediaPriceBox, mediaHeightBox, mediaWidthBox
		}, 5);
		result.setBorder(BorderFactory.createTitledBorder("Media Settings"));

		return BoxUtil.createPadding(result, 5);
	}
	
	/**
	 * Sizes and change listeners go onto the shared spinner and label instances before a layout is
	 * chosen, so either layout gets the same configured controls.
	 */
	private Box createMediaCostSettingsBoxComponents() 
	{
		DefaultSizes.setSpinnerSize(mediaPriceSpinner, SPINNER_WIDTH);
		DefaultSizes.setSpinnerSize(mediaWidthSpinner, SPINNER_WIDTH);
		DefaultSizes.setSpinnerSize(mediaHeightSpinner, SPINNER_WIDTH);
		DefaultSizes.setSpinnerSize(wastedMediaHeightSpinner, SPINNER_WIDTH);
			   
		DefaultSizes.setLabelSize(mediaWidthUnit, UNIT_LABEL);
		DefaultSizes.setLabelSize(mediaHeightUnit, UNIT_LABEL);
		DefaultSizes.setLabelSize(wastedMediaHeightUnit, UNIT_LABEL);

		addSpinnerChangeListener(mediaPriceSpinner);
		addSpinnerChangeListener(mediaWidthSpinner);
		addSpinnerChangeListener(mediaHeightSpinner);
		addSpinnerChangeListener(wastedMediaHeightSpinner);		
			
		if (isRollFed(job))
			return createRollFedMediaBox();
		else
			return createManualFeedMediaBox();		
	}
	
	/**
	 * Shows the first printer's user name, the print specification's color set, and the media path
	 * as decided by isRollFed.
	 */
	private Box createPrinterSettingsBoxComponents()
	{
		Box printerBox = BoxUtil.alignLeft(new Component[] 
		{
				createLabel("Printer:", PRINTER_LABEL_WIDTH), createLabel("  " + ((Printer) job.getPrinters().get(0)).getUserName(), PRINTER_FIELD_WIDTH)
		}, 0, 5);
						
		Box outputBox = BoxUtil.alignLeft(new Component[] 
		{
				createLabel("Output Type:", PRINTER_LABEL_WIDTH), createLabel("  " + job.getPrintSpecification().getColorSet(), PRINTER_FIELD_WIDTH)
		}, 0, 5);
		
		Box mediaPathBox = BoxUtil.alignLeft(new Component[] 	
		{
				createLabel("Media Path:", PRINTER_LABEL_WIDTH), createLabel("  " + (isRollFed(job) ? "Roll Fed" : "Sheet Fed"), PRINTER_FIELD_WIDTH)
		}, 0, 5);
				
		JComponent result = BoxUtil.alignVerticalCenter(new Component[] 
		{
				printerBox, outputBox, mediaPathBox
		}, 5);
		result.setBorder(BorderFactory.createTitledBorder("Printer Settings"));

		return BoxUtil.createPadding(result, 5);		
	}
	
	private Box createRollFedMediaBox() 
	{	
		Box mediaPriceBox = BoxUtil.alignLeft(new Component[] 
		{
				createLabel("Roll Price:", MEDIA_LABEL_WIDTH), mediaPriceSpinner
		}, 0, 5);

		Box mediaHeightBox = BoxUtil.alignLeft(new Component[] 
		{
				createLabel("Roll Height:", MEDIA_LABEL_WIDTH), mediaHeightSpinner, mediaHeightUnit
		}, 0, 5);
		
		Box mediaWidthBox = BoxUtil.alignLeft(new Component[] 
		{
				createLabel("Roll Width:", MEDIA_LABEL_WIDTH), mediaWidthSpinner, mediaWidthUnit
		}, 0, 5);

		Box mediaWasteHeightBox = BoxUtil.alignLeft(new Component[] 
		{
				createLabel("Wasted Edge Height:", MEDIA_LABEL_WIDTH), wastedMediaHeightSpinner, wastedMediaHeightUnit
		}, 0, 5);				

		JComponent result = BoxUtil.alignVerticalCenter(new Component[] 
		{
				mediaPriceBox, mediaHeightBox, mediaWidthBox, mediaWasteHeightBox
		},0);
		result.setBorder(BorderFactory.createTitledBorder("Media Settings"));

		return BoxUtil.createPadding(result, 5);
	}	
	
	/**
	 * The JTable's model is the TableSorter wrapping the given model, and header clicks sort
	 * through the mouse listener the sorter installs.
	 */
	private JTable createSortableTable(TableModel model) 
	{
		TableSorter sorter = new TableSorter(model);
		JTable result =  new JTable(sorter);
		sorter.addMouseListenerToHeaderInTable(result);
		
		return result;		
	}	
	
	/**
	 * Wires the three unit combos; each listener sets updating for its duration so changes it
	 * makes to other controls cannot re-enter a combo listener.
	 */
	private Box createUnitSettingsBoxComponents() 
	{	
		DefaultSizes.setComboSize(currencyCombo, UNIT_COMBOBOX_WIDTH);
		DefaultSizes.setComboSize(inkUnitCombo, UNIT_COMBOBOX_WIDTH);
		DefaultSizes.setComboSize(mediaUnitCombo, UNIT_COMBOBOX_WIDTH);
		
		// Tooltip shows the full name of the initially selected currency; the currency listener
		// keeps it current.
		currencyCombo.setToolTipText(PriceFormat.getCurrencyName(currencyCombo.getSelectedItem().toString()));
		
		mediaUnitCombo.addActionListener
		(	
			new ActionListener() 
			{
				public void actionPerformed(ActionEvent event) 
				{
					
					if(!isUpdating())
					{
						setUpdating(true);
						settingsChanged();
						// Order matters: the spinners are converted while the unit labels still
						// show the previous unit, and only then are the labels switched; swapping
						// the two calls would take the new unit as the source as well.
						String unitName = (String) ((JComboBox) event.getSource()).getSelectedItem();
						inkCostData.setMediaMeasureUnit(unitName);
						updateMediaSpinners(unitName);
						updateMediaUnitLabels(unitName);
						// Copies the converted spinner values into the library so its media values
						// match the unit just stored.
						updateInkCostNV();
						setUpdating(false);
					}					
				}
			}
		);

		currencyCombo.addActionListener
		( 
			new ActionListener() 
			{
				public void actionPerformed(ActionEvent event) 
				{
					if(!isUpdating())
					{
						setUpdating(true);
						settingsChanged();
						String currency = (String) ((JComboBox) event.getSource()).getSelectedItem();
						inkCostData.setCurrency(currency);
						currencyCombo.setToolTipText(PriceFormat.getCurrencyName(currency));
						// Repainting makes the price column renderer pick up the new currency
						// symbol.
						inkUnitPriceTable.repaint(); 
						setUpdating(false);
					}					
				}
			}
		);	
		
		inkUnitCombo.addActionListener
		( 
			new ActionListener() 
			{
				public void actionPerformed(ActionEvent event) 
				{
					if(!isUpdating())
					{
						setUpdating(true);
						settingsChanged();
						inkUnitPriceTable.repaint();						
						// Stores the chosen ink unit in the library; the repaint above redraws the
						// table with its current values.
						inkCostData.setInkMeasureUnit((String) ((JComboBox) event.getSource()).getSelectedItem());
						setUpdating(false);
					}				
				}
			}
		);		

		Box currencyBox = BoxUtil.alignLeft(new Component[] 
		{
				createLabel("Currency:", UNIT_LABEL_WIDTH), currencyCombo
		}, 0, 5);

		Box inkBox = BoxUtil.alignLeft(new Component[] 
		{
				createLabel("Ink Measure Unit:", UNIT_LABEL_WIDTH), inkUnitCombo
		}, 0, 5);

		Box mediaBox = BoxUtil.alignLeft(new Component[] 
		{
				createLabel("Media Measure Unit:", UNIT_LABEL_WIDTH), mediaUnitCombo
		}, 0, 5);

		JComponent result = BoxUtil.alignVerticalCenter(new Component[] 
		{
				currencyBox, inkBox, mediaBox
		}, 5);

		result.setBorder(BorderFactory.createTitledBorder("Unit Settings"));

		return BoxUtil.createPadding(result, 5);		
	}

	/**
	 * Returns the figures built by the last successful Report request, or null before one
	 * succeeds.
	 */
	public CostStats getCostStats() 
	{
		return costStats;
	}
	
	/**
	 * Reads inputSourceName from the first printer's user settings, defaulting to "Roll Fed"; any
	 * value containing "Sheet" (case-sensitive) means sheet fed, so "Sheet Feeder" gives false
	 * while a missing setting or "Roll 1" gives true.
	 */
	public static boolean isRollFed(Job job) 
	{
		return (((Printer) job.getPrinters().get(0)).getUserSetting().getStringValue("inputSourceName", "Roll Fed").indexOf("Sheet") == -1);	
	}
	
	private boolean isUpdating() 
	{
		return updating;
	}	
	
	/**
	 * Runs with updating set so the combo selections below skip their listeners' work; spinner
	 * listeners still fire and enable Save, which is why Save is disabled again at the end.
	 * Missing media values default to 0.
	 */
	private void loadDefaultCalculationValues() throws Exception
	{
		setUpdating(true);
		String printerModelName = job.getPrintSpecification().getPrinterType();
		// Fetches the library for the job's printer type from the printer-model server; any
		// failure propagates to the constructor's handler.
		inkCostData = PrinterModelClient.getServerPrinterModel().getPrinterCostSettings(printerModelName);
		inkUnitPriceTableModel.setInkCost(inkCostData);
		NameValueGroup mediaGroup = inkCostData.getGroup("media");
		mediaPriceSpinner.setValue(new Double(mediaGroup.getDoubleValue("unitPrice", new Double(0d))));
		mediaWidthSpinner.setValue(new Double(mediaGroup.getDoubleValue("xWidth", new Double(0d))));
		mediaHeightSpinner.setValue(new Double(mediaGroup.getDoubleValue("yHeight", new Double(0d))));
		wastedMediaHeightSpinner.setValue(new Double(mediaGroup.getDoubleValue("yWasteWidth", new Double(0d))));
		currencyCombo.setSelectedItem(inkCostData.getCurrency());
		inkUnitCombo.setSelectedItem(inkCostData.getInkMeasureUnit());
		mediaUnitCombo.setSelectedItem(inkCostData.getMediaMeasureUnit());	
		
		// Labels are set here directly because the media unit combo listener, which normally
		// updates them, is suppressed while updating is true.
		updateMediaUnitLabels((String) mediaUnitCombo.getSelectedItem());		
		saveButton.setEnabled(false);
		setUpdating(false);
	}

	/**
	 * Copies the spinners into the library, computes a new CostStats into costStats, then opens
	 * the preview dialog with this panel; if the calculation throws, costStats keeps its earlier
	 * value and the error is logged and shown.
	 */
	private void loadPrintCostPreviewDialog() 
	{
		updateInkCostNV();
		try 
		{
			// costStats is assigned before the preview dialog is built, so the panel passed to it
			// already returns the new figures from getCostStats.
			costStats = new CostStats(job, inkCostData);	
			new ReportPreviewDialog(this.owner, "Print the Cost Report", this);			
		} 
		catch (Exception e) 
    {
			String errMsg = "An unexpected error occured while loading "
					+ "the printing cost report preview \n(" + e.getMessage() + ")";
			WorkflowManager.LOGGER.error(errMsg, e);
			JOptionPane.showMessageDialog(this, errMsg, "Error", JOptionPane.ERROR_MESSAGE);
		}
	}	
	
	/**
	 * Writes the given library to the server under the job's printer type after copying the
	 * spinners into inkCostData; errors are logged and shown, not rethrown.
	 */
	private void saveSettingsAsDefaults(InkCostLibrary inkCostObject) 
	{
		updateInkCostNV();
		String printerModelName = job.getPrintSpecification().getPrinterType();
		
		try 
		{
			PrinterModelClient.getServerPrinterModel().setPrinterCostSettings(printerModelName, inkCostObject);
		} 
		catch (Exception e) 
		{
			String warningMsg = "Failed to save settings for  \"" + printerModelName + "\"";
			WorkflowManager.LOGGER.error(warningMsg, e);
			JOptionPane.showMessageDialog(this, warningMsg, "Save Failed", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	private void setUpdating(boolean isUpdating) 
	{
		this.updating = isUpdating;
	}
	
	/**
	 * Only enables Save; nothing is written to the library here.
	 */
	private void settingsChanged() 
	{
		saveButton.setEnabled(true);
	}
	
	/**
	 * Copies the four media spinners into the library's "media" group under the keys that
	 * loadDefaultCalculationValues and performMediaCostCalculation read; yWasteWidth holds the
	 * wasted edge height.
	 */
	private void updateInkCostNV() 
	{
		NameValueGroup group = inkCostData.getGroup("media");			
			
		group.setDoubleValue("unitPrice", (Double) mediaPriceSpinner.getValue());
		group.setDoubleValue("xWidth", (Double) mediaWidthSpinner.getValue());
		group.setDoubleValue("yHeight", (Double) mediaHeightSpinner.getValue());
		group.setDoubleValue("yWasteWidth", (Double) wastedMediaHeightSpinner.getValue());				
	}
	
	/**
	 * Converts each media spinner from the unit named by its label text to unitName; each setValue
	 * also fires the spinner's listener, enabling Save.
	 */
	private void updateMediaSpinners(String unitName) 
	{
		mediaWidthSpinner.setValue(new Double(UnitConverter.convert(((Double) mediaWidthSpinner.getValue()).doubleValue(),
				mediaWidthUnit.getText(), unitName)));
		
		mediaHeightSpinner.setValue(new Double(UnitConverter.convert(((Double) mediaHeightSpinner.getValue()).doubleValue(),
				mediaHeightUnit.getText(), unitName)));
		
		wastedMediaHeightSpinner.setValue(new Double(UnitConverter.convert(((Double) wastedMediaHeightSpinner.getValue()).doubleValue(),
				wastedMediaHeightUnit.getText(), unitName)));
	}	
	
	/**
	 * Shows the same abbreviation of unitName on all three unit labels.
	 */
	private void updateMediaUnitLabels(String unitName)
	{
		mediaWidthUnit.setText(UnitsFormatter.getAbbreviation(unitName));
		mediaHeightUnit.setText(UnitsFormatter.getAbbreviation(unitName));
		wastedMediaHeightUnit.setText(UnitsFormatter.getAbbreviation(unitName));
	}
	
	
	/**
	 * Cost figures for one job, computed once in the constructor from the library passed in; later
	 * edits to that library are not reflected until a new CostStats is built.
	 */
	class CostStats
	{
		private Job                job;
		private DefaultJobContext  jobContext;
		private InkCostLibrary     inkCostObject;
						
		/**
		 * Ink figures as returned by CostCalculator.doInkCalculation; the map must hold a Double
		 * under "Total", which the media step adds into the total print cost.
		 */
		private HashMap            inkCostStats;
		/**
		 * Media figures, keyed by the constants below.
		 */
		private HashMap            mediaCostStats;
		
		public static final String MEDIA_PRICE_KEY = "MediaPrice";
		public static final String MEDIA_WIDTH_KEY = "MediaWidth";
		public static final String MEDIA_HEIGHT_KEY = "MediaHeight";
		public static final String MEDIA_WASTED_HEIGHT_KEY = "MediaWastedHeight";
		public static final String PAGE_FILE_HEIGHT = "PageFileHeight";
		public static final String PAGE_FILE_WIDTH = "PageFileWidth";
		public static final String USED_MEDIA_COST = "UsedMediaCost";
		public static final String TOTAL_PRINT_COST = "TotalPrintCost";
		public static final String COVERED_AREA = "CoveredArea";						
		
		/**
		 * Calculation runs inside the constructor, so a server or file error makes construction
		 * throw and no object is produced.
		 */
		public CostStats(Job j, InkCostLibrary nvObject) throws IOException, Exception
		{
			job = j;
			jobContext = new DefaultJobContext(job); 
			inkCostObject = nvObject;
			
			performCalculations();			
		}	
		
		/**
		 * Elapsed time runs from the first page's print start date to the last page's printed
		 * date, both passed to CostCalculator as strings; with one page both dates come from that
		 * page, and an empty page list makes get(0) throw.
		 */
		public String getElapsedPrintTime() 
		{
			List PageInfoList = job.getPageInfos();
			int firstPageIndex = 0;
			int lastPageIndex = PageInfoList.size() - 1;
			PageInfo firstPageObject = (PageInfo) PageInfoList.get(firstPageIndex);
			PageInfo lastPageObject = (PageInfo) PageInfoList.get(lastPageIndex);
			
			firstPageObject.getPrintStartDate();
			lastPageObject.getPrintedDate();
						
			return CostCalculator.calculateElapsedPrintTime(String.valueOf(firstPageObject.getPrintStartDate()), 
					String.valueOf(lastPageObject.getPrintedDate()));
		}	
		
		public InkCostLibrary getInkCostObject() 
		{
			return inkCostObject;
		}

		public HashMap getInkCostStats() 
		{
			return inkCostStats;
		}

		public HashMap getMediaCostStats() 
		{
			return mediaCostStats;
		}		
		
		/**
		 * Ink must be computed first, because the media step reads inkCostStats "Total" to form
		 * the total print cost.
		 */
		private void performCalculations() throws IOException, Exception 
		{
			performInkCostCalculation();
			performMediaCostCalculation();
		}	
		
		private void performInkCostCalculation() throws IOException, Exception
		{						
			String jobName = job.getJobName();
			// Drop-count statistics are requested from the server by job name.
			DropCountStatistics jobPrintStatsObject = PrinterModelClient.getServerPrinterModel().getJobPrintStatistics(jobName, 0);
		  inkCostStats = (HashMap) CostCalculator.doInkCalculation(inkCostObject, jobPrintStatsObject);
		}
		
		private void performMediaCostCalculation() throws IOException, Exception
		{						
			// A new map is built on each call, so earlier media figures are not carried over.
			mediaCostStats = new HashMap();
			
			NameValueGroup mediaGroup = inkCostObject.getGroup("media");
			double mediaPrice = mediaGroup.getDoubleValue("unitPrice", new Double(0d));
			double mediaHeight = mediaGroup.getDoubleValue("yHeight", new Double(0d));
			double mediaWidth = mediaGroup.getDoubleValue("xWidth", new Double(0d));
			double mediaWastedHeight = mediaGroup.getDoubleValue("yWasteWidth", new Double(0d));
			String mediaUnit = inkCostObject.getMediaMeasureUnit();
			
			mediaCostStats.put(MEDIA_PRICE_KEY, new Double(mediaPrice));
			mediaCostStats.put(MEDIA_HEIGHT_KEY, new Double(mediaHeight));
			mediaCostStats.put(MEDIA_WIDTH_KEY, new Double(mediaWidth));
			mediaCostStats.put(MEDIA_WASTED_HEIGHT_KEY, new Double(mediaWastedHeight));
							
			double usedMediaCost = 0d;
			
			// Only the first page's image size is read; every page is costed as if it had that
			// size.
			PageInfo pageObject = (PageInfo) job.getPageInfos().get(0);
			String fileName = pageObject.getFileName();
			String imagePath = jobContext.getImagePath(fileName);
			ImageInfo imageModel = PrinterModelClient.getServerPrinterModel().getImageInfo(imagePath);
			
			// Image sizes arrive in centimeters and are converted into the library's media unit so
			// they share units with the media height, width and wasted height.
			double pageFileHeight = UnitConverter.convert(imageModel.getYImageSizeCM(new Double(0.0)), "Centimeters", mediaUnit);
			double pageFileWidth  = UnitConverter.convert(imageModel.getXImageSizeCM(new Double(0.0)), "Centimeters", mediaUnit);
									
			// Roll-fed cost uses roll height, price, page height and wasted height; sheet-fed cost
			// uses sheet height and width, price and both page dimensions.
			if (isRollFed(job))
				usedMediaCost = CostCalculator.doRollFedMediaCostCalculation(mediaHeight, mediaPrice, pageFileHeight, mediaWastedHeight);
			else		
				usedMediaCost = CostCalculator.doManualFedMediaCostCalculation(mediaHeight, mediaWidth, mediaPrice, pageFileHeight, 
																												pageFileWidth);
			// Per-page media cost times page count: for example, 2.5 per page over 4 pages gives
			// 10.
			usedMediaCost = usedMediaCost * job.getPageInfos().size();
				
			mediaCostStats.put(PAGE_FILE_HEIGHT, new Double(pageFileHeight));
			mediaCostStats.put(PAGE_FILE_WIDTH, new Double(pageFileWidth));			
			mediaCostStats.put(USED_MEDIA_COST, new Double(usedMediaCost));
			
			// Adds the ink Total to the media cost, so media 10 plus ink 3.2 gives 13.2; covered
			// area is page height times width, so a 30 by 20 page gives 600 square media units.
			double totalPrintCost = usedMediaCost + ((Double) inkCostStats.get("Total")).doubleValue();			
			double coveredArea = pageFileHeight * pageFileWidth;			
			
			mediaCostStats.put(TOTAL_PRINT_COST, new Double(totalPrintCost));
			mediaCostStats.put(COVERED_AREA, new Double(coveredArea));
		}
	}
}
