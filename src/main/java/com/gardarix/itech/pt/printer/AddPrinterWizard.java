/*
 * Collects a new printer's name, model, physical interface, address and description as the first
 * step of the add-printer flow. The model combo is filled from the database's printer_type_key
 * column, shown through Printer.getHumanType. Choosing a model asks the printer model server for
 * that type's allowed interfaces and refills both the interface combo and a name-to-interface map.
 * The map decides whether the address field is enabled, and Next is enabled only while the name
 * field has text. On Next, the entered values are written into fresh PrinterProperties, and the
 * configure, output types and finish panes are registered and added to the PrinterWizard.
 */
package com.gardarix.itech.pt.printer;

import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.db.DatabaseClient;
import com.gardarix.itech.pt.gui.widget.DefaultWizardPane;
import com.gardarix.itech.pt.gui.widget.WizardPane;
import com.gardarix.itech.pt.rmi.client.PrinterModelClient;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.PlainDocument;

/**
 * AddPrinterWizard
 */
class AddPrinterWizard extends WizardPane
{
    
	/**
	 * Both sizes are applied as preferred, maximum and minimum, so labels and inputs line up in
	 * fixed columns.
	 */
	private static final Dimension LABEL_SIZE = new Dimension(75, 20);
	private static final Dimension SELECTOR_SIZE = new Dimension(200, 20);
	
    
    /**
     * Created at field initialisation because the model listener and createAddressField use it
     * before its own row is built. Items are interface names, as strings.
     */
    private JComboBox physicalInterfaceCombo = new JComboBox();
    private final JTextField addressField = new JTextField();
	private final JTextField nameField = new JTextField(new PlainDocument(), "",20);
	private final JTextField descriptionField = new JTextField();
	private JComboBox printerTypes;

    private PrinterWizard printerWizard;
    /**
     * Maps interface name to PhysicalInterface. It is cleared and refilled together with the
     * interface combo each time a model is selected.
     */
    private final Map physicalInterfacesMap = new HashMap();
    
	public AddPrinterWizard(PrinterWizard printerWizard)
	{
		super(printerWizard);
        
        this.printerWizard = printerWizard;
		
		createLayout();
		enableNextButton(false);
	}
	
	
	private JPanel createAddressField()
	{
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		
		String description = "The address of the printer.  This may not be necessary depending on your model of printer.";
		
		JComponent label = createLabel("Address:"); 
		label.setToolTipText(description);
		
		setSelectorSize(addressField);
		addressField.setToolTipText(description);
		// Runs once while building. createLayout builds the model row before the interface and
		// address rows, so the map already holds the default model's interfaces. The combo's own
		// listener is not attached when the model row fills it, so this line sets the initial
		// state; no interface disables the field.
		PhysicalInterface physicalInterface = (PhysicalInterface) physicalInterfacesMap.get(physicalInterfaceCombo.getSelectedItem());
        addressField.setEnabled(physicalInterface == null ? false : physicalInterface.isAddressRequired());
		
		panel.add(label);
		panel.add(Box.createHorizontalStrut(5));
		panel.add(addressField);
		
		return panel;
	}
	
	
	private JPanel createDescriptionField()
	{
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		
		String description = "A description for the printer.  Use this to help describe the printer.";
		
		JComponent label = createLabel("Description:"); 
		label.setToolTipText(description);
		
		setSelectorSize(descriptionField);
		descriptionField.setToolTipText(description);
		
		panel.add(label);
		panel.add(Box.createHorizontalStrut(5));
		panel.add(descriptionField);
		
		return panel;
	}
	
	
	private JLabel createLabel(String text)
	{
		JLabel label = new JLabel(text, SwingConstants.RIGHT);
		label.setPreferredSize(LABEL_SIZE);
		label.setMaximumSize(LABEL_SIZE);
		label.setMinimumSize(LABEL_SIZE);
		return label;
	}


    
	private void createLayout()
	{
		// Rows stack vertically, and their order matters: the model row must be built before the
		// interface and address rows, for the reason given in createAddressField.
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		add(createNameField());
		add(Box.createVerticalStrut(10));
		add(createPrinterTypeField());
        add(Box.createVerticalStrut(10));
        add(createPhysicalInterfaceField());
		add(createAddressField());
        add(Box.createVerticalStrut(10));
		add(createDescriptionField());
		add(Box.createVerticalStrut(20));
	}
	
	
	private JPanel createNameField()
	{
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		
		String description = "The name you would like to assign to the printer.";
		
		JComponent label = createLabel("Name:"); 
		label.setToolTipText(description);
		
		setSelectorSize(nameField);
		nameField.setToolTipText(description);
		nameField.getDocument().addDocumentListener(new DocumentListener()
		{
            // Only insertions and removals change the text, so only those two run update.
            public void changedUpdate(DocumentEvent e)
            {
                //nothing to do here
            }
		    
            public void insertUpdate(DocumentEvent event)
            {
                update(event);
            }

            public void removeUpdate(DocumentEvent event)
            {
                update(event);
            }
            
            public void update(DocumentEvent event)
            {
                // The untrimmed length decides, so Next is enabled whenever at least one character
                // is present.
                if (nameField.getText().length() == 0)
                {
                    enableNextButton(false);
                }
                else
                {
                    enableNextButton(true);
                }
            }
		});
		
		panel.add(label);
		panel.add(Box.createHorizontalStrut(5));
		panel.add(nameField);
		
		return panel;
	}


	private JPanel createPhysicalInterfaceField()
	{
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		
		JLabel label = createLabel("Interface:");
	
		physicalInterfaceCombo.addActionListener(new ActionListener()
        {
			public void actionPerformed(ActionEvent event)
			{
                // Also runs while the model listener clears and refills this combo. A null or
                // unknown name maps to null and disables the address field.
                PhysicalInterface physicalInterface = (PhysicalInterface) physicalInterfacesMap.get(physicalInterfaceCombo.getSelectedItem());
                
                if (physicalInterface != null && physicalInterface.isAddressRequired())
                {
                    addressField.setEnabled(true);
                }
                else
                {
                    addressField.setEnabled(false);
                }
			}
		});
		setSelectorSize(physicalInterfaceCombo);
		
		panel.add(label);
        panel.add(Box.createHorizontalStrut(5));
		panel.add(physicalInterfaceCombo);
		
		return panel;
	}
	
	
	private JPanel createPrinterTypeField()
	{
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		
		JLabel label = createLabel("Model:");
	
		printerTypes = new JComboBox(getPrinterTypes());
		setSelectorSize(printerTypes);
        printerTypes.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                try
                {
                    // Both are cleared before refilling so no interface of the previously chosen
                    // model remains. getMachineType turns the displayed model back into its key,
                    // and null is passed as the output type, as in nextButtonPressed.
                    physicalInterfacesMap.clear();
                    physicalInterfaceCombo.removeAllItems();
                    
                    PrinterProperties printerProperties =
                        PrinterModelClient.getServerPrinterModel().getPrinterProperties(Printer.getMachineType((String)printerTypes.getSelectedItem()), null, false);
                    PrinterType printerType = printerProperties.getPrinterType();
                    List allowedPhysicalInterfaces = printerType.getAllowedPhysicalInterfaces();
                    
                    for (int i = 0; i < allowedPhysicalInterfaces.size(); i ++)
                    {
                        PhysicalInterface physicalInterface = (PhysicalInterface) allowedPhysicalInterfaces.get(i);
                        physicalInterfacesMap.put(physicalInterface.getName(), physicalInterface);
                        physicalInterfaceCombo.addItem(physicalInterface.getName());
                    }
                }
                catch (Exception e)
                {
                    // On failure the combo and map stay empty because they were cleared first, so
                    // getPhysicalInterface returns null.
                    Printer.LOGGER.error(
                        "Failed while trying to get the PrinterProperties for the printer type: " + printerTypes.getSelectedItem(), e);
                }
            }
        });
        // Selecting index 0 runs the listener once, so the interface combo is filled for the
        // default model. This call happens after the listener is attached, and it is skipped if
        // the model list is empty.
        if (printerTypes.getItemCount() > 0)
        {
            printerTypes.setSelectedIndex(0);
        }
	
		panel.add(label);
		panel.add(Box.createHorizontalStrut(5));
		panel.add(printerTypes);
		
		return panel;
	}
	
	
	public String getPhysicalInterface()
	{
        // Returns the selected interface name, or null when the combo is empty.
        return (String) physicalInterfaceCombo.getSelectedItem();
	}
    
	
	/**
	 * get PrinterAddress
	 */
	public String getPrinterAddress()
	{
		return addressField.getText().trim();
	}
	
	
	/**
	 * get PrinterDescription
	 */
	public String getPrinterDescription()
	{
		return descriptionField.getText().trim();
	}
	
	
	/**
	 * get PrinterName
	 */
	public String getPrinterName()
	{
		// Trimmed, so the name used as key and name in nextButtonPressed has no surrounding
		// spaces; the same holds for address and description.
		return nameField.getText().trim();
	}
	
	
    /**
     * Returns the PrinterModelKey of the printer model selected in the Printer Model Selector.
     * 
     */
    public String getPrinterType()
    {
        return Printer.getMachineType((String)printerTypes.getSelectedItem());
    }
    
	
	/**
	 * get PrinterType
	 */
	private String[] getPrinterTypes()
	{
		// Defaults to an empty array. On failure an error dialog parented to this pane is shown
		// during construction, the model combo starts empty, and the default selection in
		// createPrinterTypeField is skipped.
		String[] printerTypeArray = new String[0];

		try
        {
			DataSet dataSet = DatabaseClient.getServerInstance().getPrinterTypes();
			java.util.List printerTypes = dataSet.getColumn("printer_type_key").getColumnData();
			// toArray with a String array needs every column value to be a String; otherwise the
			// exception is caught below.
			printerTypeArray = (String[])printerTypes.toArray(new String[0]);
            
            for (int i = 0; i < printerTypeArray.length; i ++)
            {
                // Keys are replaced in place by their display form, and getPrinterType maps a
                // selection back with getMachineType.
                printerTypeArray[i] = Printer.getHumanType(printerTypeArray[i]);
            }
		}
		catch (Exception e)
        {
            String message = "Could not retrieve the available types of printers.";
			JOptionPane.showMessageDialog(this, message, "Printer Error", JOptionPane.ERROR_MESSAGE);
			Printer.LOGGER.fatal(message, e);
		}
		
		return printerTypeArray;
	}
	
	/**
	 * @see	WizardPane#nextButtonPressed()
	 */
	public void nextButtonPressed()
	{
        ConfigurePrinterPropertiesWizard configurePrinterPropertiesWizard = null;

		try
        {
            String printerType = printerWizard.getAddPrinterWizard().getPrinterType();
            String printerName = printerWizard.getAddPrinterWizard().getPrinterName();
            // Properties are fetched fresh on every press, so the values currently on this pane
            // are copied into a new object each time.
            PrinterProperties printerProperties =
                PrinterModelClient.getServerPrinterModel().getPrinterProperties(printerType, null, false);
            
            PrinterInstance printerInstance = printerProperties.getPrinterInstance();
            PrinterAttribute printerAttribute = printerInstance.getPrinterAttribute();
            printerInstance.setPhysicalInterface(getPhysicalInterface());
            printerInstance.setInterfaceAddress(getPrinterAddress());
            printerAttribute.setKey(getPrinterName());
            printerAttribute.setName(getPrinterName());
            printerAttribute.setDescription(getPrinterDescription());
            
            String description = "Configure settings for " + printerWizard.getAddPrinterWizard().getPrinterName();
            configurePrinterPropertiesWizard = new ConfigurePrinterPropertiesWizard(printerWizard, printerProperties, description);
            configurePrinterPropertiesWizard.setPrinterPropertiesOwner(printerName, null);
			// The configure pane is registered before AddOutputTypesWizard is constructed.
			// AddOutputTypesWizard.nextButtonPressed later reads it through
			// getConfigurePrinterWizard.
			printerWizard.setConfigurePrinterWizard(configurePrinterPropertiesWizard);
            
			// Constructing this pane queries the database for the model's color sets, so any
			// failure there happens on this press.
			AddOutputTypesWizard addOutputTypesWizard = new AddOutputTypesWizard(printerWizard, printerWizard.getAddPrinterWizard().getPrinterType());
			printerWizard.setAddOutputTypesWizard(addOutputTypesWizard);

			// After clearing, the panes are added in the order configure, output types, finish.
			// AddOutputTypesWizard.nextButtonPressed later adds its own finish pane after
			// clearing.
			printerWizard.clearAfterPane(this);
	        printerWizard.addPane(configurePrinterPropertiesWizard);
            printerWizard.addPane(addOutputTypesWizard);
	        printerWizard.addPane(new FinishWizard(printerWizard));
		}
		catch (Exception e)
        {
            // A failure at any step replaces the trailing panes with a message pane; registrations
            // made before the failing step are kept.
            Printer.LOGGER.error("bad mojo", e);
            
            String message = "An error occurred while trying to add your printer.\n";
            message += "You're printer has not been added.";
            
            DefaultWizardPane defaultWizardPane = new DefaultWizardPane(printerWizard, "Printer Wizard Failure", message);
            printerWizard.clearAfterPane(this);
            printerWizard.addPane(defaultWizardPane);
		}
	}
	
    
    /**
     * The updates to the Printer Model and Printer Data are made when the "next" button is pressed.
     * Therefore, this implementation of save does nothing and returns true.
     */
    public boolean save()
    {
        return true;
    }
    
	
	/**
	 * All three bounds get the same size, so BoxLayout neither stretches nor shrinks these inputs.
	 */
	private void setSelectorSize(JComponent component)
	{
		component.setPreferredSize(SELECTOR_SIZE);
		component.setMaximumSize(SELECTOR_SIZE);
		component.setMinimumSize(SELECTOR_SIZE);
	}
}
