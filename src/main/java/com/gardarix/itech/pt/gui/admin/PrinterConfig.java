package com.gardarix.itech.pt.gui.admin;

import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.db.DataSetListener;
import com.gardarix.itech.pt.db.DatabaseClient;
import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.printer.Printer;

import java.awt.Dimension;
import java.util.Observer;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Two-pane panel: printers on the left; on the right the selected printer's details and its color
 * sets, both lists kept in step with the database.
 */
class PrinterConfig extends JPanel {

	private SystemConfig owner;
	
	private JList printerDevicesList;
	private JList colorSetsList;
	private final JLabel typeLabel = new JLabel();
	private final JLabel typeDescLabel = new JLabel();
	private final JLabel addressLabel = new JLabel();

	private DataSet colorSetsDataSet;

	/**
	 * Notifies observers when the user selects
	 * a different printer device in the printerDevicesList.
	 */
	private final ObservablePrinterDevicesList observablePrinterDevicesList = new ObservablePrinterDevicesList();
	
	/**
	 * Notifies observers when the user selects
	 * a different color set in the colorSetsList.
	 */
	private final ObservableColorSetsList observableColorSetsList = new ObservableColorSetsList();
	
	/**
	 * Constructor
	 * 
	 * @param 	owner		The owner of this device configuration window.
	 */
	public PrinterConfig(SystemConfig owner) {
		// Must be set before the panels are built, since they ask the owner for their add and
		// delete buttons.
		this.owner = owner;
		
		// Layout components horizontally.
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		
		// Add Printer Devices list.
		add(createPrinterDevicesPanel());
		
		// Add some space between the two panels.
		add(Box.createHorizontalStrut(20));
		
		// Add description and color set lists.
		add(createDescriptionAndColorSetsPanel());
	}

	/**
	 * Adds the given observer to listen to color set changes.
	 * 
	 * @param	colorSetsListObserver	The observer that wants to 
	 * 		listen for color set changes.
	 */
	public void addColorSetsListObserver(Observer colorSetsListObserver) {
		observableColorSetsList.addObserver(colorSetsListObserver);
	}

	/**
	 * Adds the given observer to listen to printer device changes.
	 * 
	 * @param	printerDevicesListObserver	The observer that wants to 
	 * 		listen for printer device changes.
	 */
	public void addPrinterDevicesListObserver(Observer printerDevicesListObserver) {
		observablePrinterDevicesList.addObserver(printerDevicesListObserver);
	}
	
	/**
	 * Create the data set listener.
	 */
	private void createColorSetsDataSetListener() {		
		// Expects a printer to be selected; a null selection would fail the cast and be logged as
		// fatal here.
		try {
			if (colorSetsDataSet != null) {
				// Turns off refresh on the old printer's data set so its listener no longer
				// overwrites the list with another printer's color sets.
				colorSetsDataSet.setAutoRefresh(false);
			}
			
			// Get the list of color sets from the DB and display them in GUI list.
			colorSetsDataSet = DatabaseClient.getServerInstance().getColorSetInstances(
				((Printer)printerDevicesList.getSelectedValue()).getName()
			);
		
			colorSetsDataSet.setAutoRefresh(true);
			updateColorSetsList(colorSetsDataSet);
			
			// Watch for color set table changes and update list accordingly.
			colorSetsDataSet.addDataSetListener(
				new DataSetListener() {
					
					public void dataSetNeedsRefreshed() {
					}
					
					public void dataSetRefreshed() {
						updateColorSetsList(colorSetsDataSet);
					}
				}
			);
		} catch(Exception e) {
			// Only the message is logged, not the stack trace.
			SystemConfig.LOGGER.fatal(
				new StringBuffer("Could not retrieve the color sets from the database: ")
					.append(e.getMessage())
					.toString()
			);
		}
	}
	
	private void createColorSetsListSelectionListener() {
		colorSetsList.addListSelectionListener(
			new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent event) {
					// Ignore selections made by dragging
					if (event.getValueIsAdjusting()) {
						return;
					}
				
					// Notify observers of the change.
					observableColorSetsList.notify((String)colorSetsList.getSelectedValue());
				}
			}
		);
	}
	
	private JPanel createColorSetsPanel() {
		JPanel vPanel = new JPanel();
		vPanel.setLayout(new BoxLayout(vPanel, BoxLayout.Y_AXIS));

		TitledBorder b = new TitledBorder(new EmptyBorder(5, 5, 5, 5), "Output Types");
		b.setTitleJustification(TitledBorder.CENTER);
		vPanel.setBorder(b);
		
		// Must come before the listener is attached, which dereferences colorSetsList.
		colorSetsList = createJList();
		
		JComponent component = new JScrollPane(colorSetsList);
		
		Dimension dim = new Dimension(200, 200);
		component.setPreferredSize(dim);
		component.setMaximumSize(
			new Dimension(
				Integer.MAX_VALUE, 
				Integer.MAX_VALUE
			)
		);
		component.setMinimumSize(new Dimension(200,100));
		
		createColorSetsListSelectionListener();
		
		// Create the color set buttons.
		Box buttonBox = BoxUtil.alignHorizontalCenter(
			new JComponent[]{
				owner.createAddColorSetButton(),
				owner.createDeleteColorSetButton()
			},
            5
		);

		vPanel.add(component);
		vPanel.add(buttonBox);
		
		return vPanel;
	}
	
	private JPanel createDescriptionAndColorSetsPanel() {
		JPanel vPanel = new JPanel();
        vPanel.setLayout(new BoxLayout(vPanel, BoxLayout.Y_AXIS));
        vPanel.add(Box.createVerticalStrut(5));
        vPanel.add(createDescriptionPanel());
        vPanel.add(Box.createVerticalStrut(20));
        vPanel.add(createColorSetsPanel());
        
        return vPanel;
	}

	private JPanel createDescriptionPanel() {
		JPanel vPanel = new JPanel();
		vPanel.setLayout(new BoxLayout(vPanel, BoxLayout.Y_AXIS));
		vPanel.setBorder(new TitledBorder("Description"));
		Dimension dim = new Dimension(250,100);
		vPanel.setPreferredSize(dim);
		// Keeps the height fixed at 100 while letting the width stretch freely.
		dim = new Dimension(Integer.MAX_VALUE,dim.height);
		vPanel.setMaximumSize(dim);
		dim = new Dimension(100,dim.height);
		vPanel.setMinimumSize(dim);		

		vPanel.add(createLabelBox("Type:",typeLabel));
		vPanel.add(createLabelBox("Description:",typeDescLabel));
		vPanel.add(createLabelBox("Address:",addressLabel));
		vPanel.add(Box.createVerticalGlue());
		return vPanel;
	}
		
	private JList createJList() {
		JList j = new JList(new DefaultListModel());
		j.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		return j;
	}

	private Box createLabelBox(String text, JLabel label) {
        Dimension labelDim = new Dimension(100,20);
		Box hBox = new Box(BoxLayout.X_AXIS);
		Dimension dim = new Dimension(300, 25);
		hBox.setPreferredSize(dim);
		hBox.setMaximumSize(dim);
		hBox.setMinimumSize(dim);
		JComponent component = new JLabel(text, SwingConstants.RIGHT);
		component.setPreferredSize(labelDim);
		component.setMaximumSize(labelDim);
		component.setMinimumSize(labelDim);
		hBox.add(component);
		hBox.add(Box.createHorizontalStrut(10));
		hBox.add(label);
		hBox.add(Box.createHorizontalGlue());
		
		return hBox;
	}
	
	/**
	 * Factory method for printerDevicesList selection listener.
	 */
	private void createPrinterDevicesListSelectionListener() {
		// Order matters: observers, labels, then the color sets; a null selection clears labels
		// and color sets instead of querying.
		ListSelectionListener l = new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent event) {
				// Ignore selections made by dragging
				if (event.getValueIsAdjusting()) {
					return;
				}
				
				// Let observers know about the new printer device.
				observablePrinterDevicesList.notify((Printer)printerDevicesList.getSelectedValue());
				
				// Update the text on the printer description labels.
				updateDescriptionLabels((Printer)printerDevicesList.getSelectedValue());
				
				// If there is a selection in the printer list get all the associated color sets,
				// otherwise remove all the elements from the color sets list.
				if (printerDevicesList.getSelectedIndex() == -1) {
					((DefaultListModel)colorSetsList.getModel()).removeAllElements();
				} else {
					createColorSetsDataSetListener();
				}
			}
		};
		
		printerDevicesList.addListSelectionListener(l);
	}

	/**
	 * Create the printer devices list data set listener.
	 */
	private void createPrinterDevicesListener() {
		try {
			final DataSet printerDs =
				DatabaseClient.getServerInstance().getPrinterInstances();
		
			printerDs.setAutoRefresh(true);
			updatePrinterDevicesList(printerDs);
		
			printerDs.addDataSetListener(
				new DataSetListener() {
					public void dataSetNeedsRefreshed() {
					}
					
					public void dataSetRefreshed () {
						updatePrinterDevicesList(printerDs);
					}
				}
			);
		} catch(Exception e) {
			SystemConfig.LOGGER.fatal("Could not retrieve the printer devices from the database.",e);
		}
	}
	
	private JPanel createPrinterDevicesPanel() {
		JPanel vPanel = new JPanel();
		vPanel.setLayout(new BoxLayout(vPanel, BoxLayout.Y_AXIS));
		
		TitledBorder b = new TitledBorder(new EmptyBorder(5, 5, 5, 5), "Printers");
		b.setTitleJustification(TitledBorder.CENTER);
		vPanel.setBorder(b);
		
		printerDevicesList = createJList();
		
		JComponent component = new JScrollPane(printerDevicesList);
		component.setPreferredSize(new Dimension(200,300));
		component.setMaximumSize(
			new Dimension(
				Integer.MAX_VALUE, 
				Integer.MAX_VALUE
			)
		);
		component.setMinimumSize(new Dimension(200, 100));
		
		// Fills the list before the selection listener exists, so the first fill raises no
		// selection events.
		createPrinterDevicesListener();
		
		createPrinterDevicesListSelectionListener();
		
		Box buttonBox = BoxUtil.alignHorizontalCenter(
			new JComponent[]{
				owner.createAddPrinterButton(),
				owner.createDeletePrinterButton()
			},
            5
		);

		vPanel.add(component);
		vPanel.add(buttonBox);
		
		return vPanel;
	}
	
	/**
	 * Rebuilding the model clears the selection, so the previous name is saved and reselected if
	 * it still exists.
	 */
	private void updateColorSetsList(DataSet colorSetsDs) {
		// Remember selection before updating
		String selectedColorSet = (String)colorSetsList.getSelectedValue();
		
		// Get data model, clear it and fill it with new values
		DefaultListModel model = (DefaultListModel)colorSetsList.getModel();
		model.removeAllElements();
		
		for (int i = 0; i < colorSetsDs.getRowCount(); i++) {
			model.addElement(
				(String)colorSetsDs.getValueAt(i, "color_set_inst_name")
			);
		}
		
		// Restore selection
		if (selectedColorSet != null) {
			colorSetsList.setSelectedValue(selectedColorSet, true);
		}
	}

	private void updateDescriptionLabels(Printer printerDevice) {
		if (printerDevice != null) {
			typeLabel.setText(Printer.getHumanType(printerDevice.getType()));
			typeDescLabel.setText(printerDevice.getDescription());
			addressLabel.setText(printerDevice.getAddress());
		} else {
			typeLabel.setText("");
    		typeDescLabel.setText("");
    		addressLabel.setText("");
		}
	}
	
	/**
	 * Rebuilds every Printer from the rows; restoring the selection relies on how Printer compares
	 * equal, since the old object is no longer in the model.
	 */
	final void updatePrinterDevicesList(DataSet printerDs) {
		// Remember selection before updating
		Printer selectedPrinter = (Printer)printerDevicesList.getSelectedValue();
		
		// Get data model, clear it and fill it with new values
		DefaultListModel model = (DefaultListModel)printerDevicesList.getModel();
		model.removeAllElements();
		
		for (int i = 0; i < printerDs.getRowCount(); i++) {
			String key = (String)printerDs.getValueAt(i, "printer_inst_key");
			String connType = (String)printerDs.getValueAt(i, "physical_interface");
			String connAddr = (String)printerDs.getValueAt(i, "interface_address");
			String ptk = (String)printerDs.getValueAt(i, "printer_type_key");
			String desc = (String)printerDs.getValueAt(i, "printer_inst_desc");
			
			SystemConfig.LOGGER.debug(
				new StringBuffer("device description: ")
					.append(desc)
					.toString()
			);
			
			Printer printer = new Printer(
				key,
				new StringBuffer(String.valueOf(connType)).append(":").append(connAddr).toString(),
				ptk,
				desc
			);
			
			model.addElement(printer);
		}
		
		// Restore selection
		if (selectedPrinter != null) {
			// setSelectedValue fires the selection listener, which reloads the color sets for the
			// restored printer.
			printerDevicesList.setSelectedValue(selectedPrinter, true);
		}
	}
}
