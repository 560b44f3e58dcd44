/*
 * Lets the user choose output types for one printer type by moving ColorSet entries between two
 * lists. The available list is filled from the database's color sets for that type, and the added
 * list starts empty. Each arrow button is enabled only while its source list has a selection. The
 * wizard's Next button is enabled only while the added list has entries. On Next, each added
 * entry's name is used to fetch PrinterProperties from the printer model server. These are filled
 * from the first pane and the main configure pane, and each becomes a
 * ConfigurePrinterPropertiesWizard handed to the PrinterWizard before a FinishWizard pane is
 * added.
 */
package com.gardarix.itech.pt.printer;

import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.db.DatabaseClient;
import com.gardarix.itech.pt.gui.widget.DefaultWizardPane;
import com.gardarix.itech.pt.gui.widget.WizardPane;
import com.gardarix.itech.pt.rmi.client.PrinterModelClient;
import com.gardarix.itech.pt.util.Icon;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * AddOutputTypesWizard
 */
class AddOutputTypesWizard extends WizardPane
{
    
	/**
	 * Used as the preferred, maximum and minimum size of both scroll panes, so BoxLayout keeps
	 * each list at 200 by 250 pixels.
	 */
	private static final Dimension SCROLL_PANE_SIZE = new Dimension(200, 250);
	
	/**
	 * Key passed to getColorSets to fill the available list; nextButtonPressed reads the type from
	 * the AddPrinterWizard pane instead.
	 */
	private String printerType;	
	private JList availableList;
	private JList addedList;
	private JButton addButton;
	private JButton removeButton;
	
    private PrinterWizard printerWizard;

    
	public AddOutputTypesWizard(PrinterWizard printerWizard, String printerType)
	{
		super(printerWizard);
        
        this.printerWizard = printerWizard;
        this.printerType = printerType;
		
		createLayout();
		// Next starts disabled because the added list built by createLayout is empty.
		enableNextButton(false);
	}
	

	private JPanel createAddButton()
	{
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		
		addButton = new JButton(Icon.getIcon("16/masked/arrow_right_masked_dark_red.gif"));
		addButton.setPressedIcon(Icon.getIcon("16/masked/pressed/arrow_right_masked_dark_red.gif"));
		addButton.setBorderPainted(false);
		addButton.setFocusPainted(false);
		addButton.setContentAreaFilled(false);
		// Stays disabled until the available list has a selection, which the listener from
		// createAvailableListSelectionListener tracks.
		addButton.setEnabled(false);
		addButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				// Each selected value is appended to the end of the added list and then removed
				// from the available list by equals, which ColorSet defines on name, mode and
				// media. Selecting two entries moves both, in selection order.
				Object[] selectedValues = availableList.getSelectedValues();
				
				for (int i = 0; i < selectedValues.length; i ++)
				{
					Object o = selectedValues[i];
					
					((DefaultListModel)addedList.getModel()).addElement(o);
					((DefaultListModel)availableList.getModel()).removeElement(o);
				}
				
				// Only enables here, since adding can never empty the added list; disabling is
				// left to the remove handler.
				if (addedList.getModel().getSize() > 0)
				{
					enableNextButton(true);
				}
			}
		});
		
		panel.add(addButton);
		
		return panel;
	}
	
	
	private JPanel createAddedList()
	{
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		
		TitledBorder border = new TitledBorder(new EmptyBorder(5, 5, 5, 5), "Added Output Types");
		border.setTitleJustification(TitledBorder.CENTER);
		panel.setBorder(border);
		
		// The model must stay a DefaultListModel because both button handlers and
		// getAddedOutputTypes cast to it.
		addedList = new JList(new DefaultListModel());
		addedList.addListSelectionListener(createAddedListSelectionListener());
		JComponent component = new JScrollPane(addedList);
		component.setPreferredSize(SCROLL_PANE_SIZE);
		component.setMaximumSize(SCROLL_PANE_SIZE);
		component.setMinimumSize(SCROLL_PANE_SIZE);
		
		panel.add(component);
		
		return panel;
	
	}
	
	private ListSelectionListener createAddedListSelectionListener()
	{
        return new ListSelectionListener()
        {
        	public void valueChanged(ListSelectionEvent event)
            {
				// getSelectedIndex is -1 when nothing is selected, so the remove button follows
				// whether the added list has a selection.
				if (addedList.getSelectedIndex() == -1)
				{
					removeButton.setEnabled(false);
				}
				else
				{
					removeButton.setEnabled(true);	
				}
            }
        };
	
	}
	
	private JPanel createAvailableList()
	{
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		
		TitledBorder border = new TitledBorder(new EmptyBorder(5, 5, 5, 5), "Available Output Types");
		border.setTitleJustification(TitledBorder.CENTER);
		panel.setBorder(border);
		
		DefaultListModel model = new DefaultListModel();
		
		// If the lookup fails, this is empty, and the list starts with no output types.
		ColorSet[] colorSets = getColorSetTypes();
		
        // Entries appear in the order of the database rows; an empty result leaves the list empty.
        for (int i = 0; i < colorSets.length; i ++)
        {
            model.addElement(colorSets[i]);
        }
        
        availableList = new JList(model);
		availableList.addListSelectionListener(createAvailableListSelectionListener());
		JComponent component = new JScrollPane(availableList);
		component.setPreferredSize(SCROLL_PANE_SIZE);
		component.setMaximumSize(SCROLL_PANE_SIZE);
		component.setMinimumSize(SCROLL_PANE_SIZE);
		
		panel.add(component);
		
		return panel;
	
	}
	
	private ListSelectionListener createAvailableListSelectionListener()
	{
        return new ListSelectionListener()
        {
        	public void valueChanged(ListSelectionEvent event)
            {
				// Same rule as for the remove button: the add button is enabled only while the
				// available list has a selection.
				if (availableList.getSelectedIndex() == -1)
				{
					addButton.setEnabled(false);
				}
				else
				{
					addButton.setEnabled(true);	
				}
            }
        };
	
	}
	
	private JPanel createButtons()
	{
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		
		panel.add(createAddButton());
		panel.add(createRemoveButton());
		
		return panel;
	}
	
	
	private void createLayout()
	{
		// Laid out horizontally as glue, available list, button column, added list, glue. The two
		// glues split spare width so the group stays centred, and the unbounded maximum size lets
		// this pane stretch.
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
		
		add(Box.createHorizontalGlue());
		add(createAvailableList());
		add(Box.createHorizontalStrut(10));
		add(createButtons());
		add(Box.createHorizontalStrut(10));
		add(createAddedList());
		add(Box.createHorizontalGlue());
	}
	
	
	private JPanel createRemoveButton()
	{
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		
		removeButton = new JButton(Icon.getIcon("16/masked/arrow_left_masked_dark_red.gif"));
		removeButton.setPressedIcon(Icon.getIcon("16/masked/pressed/arrow_left_masked_dark_red.gif"));
		removeButton.setBorderPainted(false);
		removeButton.setFocusPainted(false);
		removeButton.setContentAreaFilled(false);
		// Disabled until the added list has a selection.
		removeButton.setEnabled(false);
		removeButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				// The reverse move: entries go to the end of the available list, not back to their
				// earlier position.
				Object[] selectedValues = addedList.getSelectedValues();
				
				for (int i = 0; i < selectedValues.length; i ++)
				{
					Object o = selectedValues[i];
					
					((DefaultListModel)availableList.getModel()).addElement(o);
					((DefaultListModel)addedList.getModel()).removeElement(o);
				}
				
				// Next is disabled again once the last entry has been removed.
				if (addedList.getModel().getSize() == 0)
				{
					enableNextButton(false);
				}
			}
		});
		
		panel.add(removeButton);
		
		return panel;
	}
	
	
    /**
     * Returns only the names, in added-list order; the list is empty if nothing was added.
     */
    public List getAddedOutputTypes()
    {
        List addedOutputTypes = new ArrayList();
        
		DefaultListModel model = (DefaultListModel)addedList.getModel();
		
        for (int i = 0; i < model.getSize(); i ++)
        {
            addedOutputTypes.add(((ColorSet)model.get(i)).getName());
        }
        
        return addedOutputTypes;
    }
    
    
	/**
	 * Builds one ColorSet per database row, taking color_set_key as the name. On any exception the
	 * error is logged and an empty array is returned.
	 */
	private ColorSet[] getColorSetTypes()
	{
		ColorSet[] colorSets = null;
		
		try
		{
			DataSet dataSet = DatabaseClient.getServerInstance().getColorSets(printerType);
			colorSets = new ColorSet[dataSet.getRowCount()];
			
			for (int i = 0; i < dataSet.getRowCount(); i ++)
			{
				// The casts expect string columns; a failed cast is caught below like any other
				// exception and yields an empty array.
				String colorSetKey = (String)dataSet.getValueAt(i, "color_set_key");
                String mode = (String)dataSet.getValueAt(i, "mode");
                String media = (String)dataSet.getValueAt(i, "media");
                
				colorSets[i] = new ColorSet(colorSetKey, mode, media);
			}
		}
		catch (Exception e)
		{
			Printer.LOGGER.fatal("Could not retrieve the available output types.", e);
			colorSets = new ColorSet[0];
		}
		
		return colorSets;
	}
	
	
	/**
	 * @see	WizardPane#nextButtonPressed()
	 */
	public void nextButtonPressed()
	{
		try
        {
            // Each press calls clearAfterPane(this) first, and only then registers the configure
            // panes and adds the finish pane. The failure path repeats the call before adding its
            // message pane.
            printerWizard.clearAfterPane(this);

			// The array length equals the added-list size, and slot i holds the configure pane for
			// the i-th added entry.
			ConfigurePrinterPropertiesWizard[] additionalConfigOutputTypesWizards = new ConfigurePrinterPropertiesWizard[addedList.getModel().getSize()];
			
			for (int i = 0; i < addedList.getModel().getSize(); i ++)
			{			
			    // The type and name come from the AddPrinterWizard pane, not from this pane's
			    // printerType field, and are read again on every pass.
			    String printerType = printerWizard.getAddPrinterWizard().getPrinterType();
			    String printerName = printerWizard.getAddPrinterWizard().getPrinterName();
		        String outputType = ((ColorSet)addedList.getModel().getElementAt(i)).getName();
		        // The output type name is passed as the second argument; AddPrinterWizard passes
		        // null there.
		        PrinterProperties printerProperties = PrinterModelClient.getServerPrinterModel().getPrinterProperties(printerType, outputType, false);
			    ColorSetInstance colorSetInstance = printerProperties.getColorSetInstance();
                PrinterAttribute attribute = colorSetInstance.getPrinterAttribute();
                
				// The instance attribute takes the key, name and description of the color set
				// type's attribute, and the instance gets the type's pchr reference file name.
				ColorSetType colorSetType = printerProperties.getColorSetType();
                PrinterAttribute typeAttribute = colorSetType.getPrinterAttribute();
                attribute.setKey(typeAttribute.getKey());
                attribute.setName(typeAttribute.getName());
                attribute.setDescription(typeAttribute.getDescription());
                colorSetInstance.setPchrFileName(colorSetType.getPchrReferenceFileName());

                // Interface, address and name come from the first pane. The description is set to
                // an empty string here, while AddPrinterWizard uses the entered description.
                PrinterInstance printerInstance = printerProperties.getPrinterInstance();
                printerInstance.setPhysicalInterface(printerWizard.getAddPrinterWizard().getPhysicalInterface());
                printerInstance.setInterfaceAddress(printerWizard.getAddPrinterWizard().getPrinterAddress());
                
                PrinterAttribute printerInstanceAttribute = printerInstance.getPrinterAttribute();
                printerInstanceAttribute.setKey(printerWizard.getAddPrinterWizard().getPrinterName());
                printerInstanceAttribute.setName(printerWizard.getAddPrinterWizard().getPrinterName());
                printerInstanceAttribute.setDescription("");
				
				// Each output type's properties receive the user settings of the main configure
				// pane. AddPrinterWizard.nextButtonPressed calls setConfigurePrinterWizard before
				// constructing this pane, so that pane exists here.
				printerProperties.setSettings(printerWizard.getConfigurePrinterWizard().getPrinterProperties().getUserSettings());
				
			    String description = "Configure settings for " + outputType;
				ConfigurePrinterPropertiesWizard configurePrinterPropertiesWizard =
                    new ConfigurePrinterPropertiesWizard(printerWizard, printerProperties, description);
                // The owner is the printer name plus this output type, where the main configure
                // pane uses the printer name and null.
                configurePrinterPropertiesWizard.setPrinterPropertiesOwner(printerName, outputType);
                 
				additionalConfigOutputTypesWizards[i] = configurePrinterPropertiesWizard;
			}
			
			printerWizard.setConfigureOutputTypesWizards(additionalConfigOutputTypesWizards);
	        
	        printerWizard.addPane(new FinishWizard(printerWizard));
		}
		catch (Exception e)
        {
            // Any exception in the loop means setConfigureOutputTypesWizards is never reached, so
            // none of the panes built so far are registered.
            Printer.LOGGER.error("bad mojo", e);
            
            String message = "An error occurred while trying to add your printer.\n";
            message += "You're printer has not been added.";
            
            DefaultWizardPane defaultWizardPane = new DefaultWizardPane(printerWizard, "Printer Wizard Failure", message);
            printerWizard.clearAfterPane(this);
            printerWizard.addPane(defaultWizardPane);
		}
	}
	
}
