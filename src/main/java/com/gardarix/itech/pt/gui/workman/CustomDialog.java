package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.gui.util.BoxUtil;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Modal dialog asking which loading policy to apply; after it closes, the caller reads the chosen
 * options and whether Load was pressed.
 */
class CustomDialog extends JDialog implements ActionListener, PropertyChangeListener 
{
	private JCheckBox autoRotateCheckBox;
	private JCheckBox autoScaleCheckBox;
	private JCheckBox autoGenerateCheckBox;
	private JCheckBox noneCheckBox;
	JOptionPane optionPane;
	private String btnString1 = "Load";
	private String btnString2 = "Cancel";
	
	private boolean loadPressed = false;

	public CustomDialog() 
	{
		// Modal with the workflow manager as owner, so setVisible blocks the caller until the
		// dialog is hidden.
		super(WorkflowManager.getWorkflowManager(), true);

		setTitle("Select Loading Policy");
		
		this.autoRotateCheckBox = new JCheckBox("Auto-rotate template");
		this.autoScaleCheckBox = new JCheckBox("Auto-scale image");
		this.autoGenerateCheckBox = new JCheckBox("Auto-generate template");
		this.noneCheckBox = new JCheckBox("None");
		
		//Create an array of the text and components to be displayed.
		Object[] array = {"\nSelect from the following actions. The actions are applied in the order \nthat they are shown.\n", BoxUtil.alignTop(new Component[] { this.autoRotateCheckBox, this.autoScaleCheckBox, this.autoGenerateCheckBox, Box.createVerticalStrut(10), this.noneCheckBox }, 5, 5)};
	
		//Create an array specifying the number of dialog buttons
		//and their text.
		Object[] options = {btnString1, btnString2};
	
		//Create the JOptionPane.
		optionPane = new JOptionPane(array,
								 JOptionPane.QUESTION_MESSAGE,
								 JOptionPane.YES_NO_OPTION,
								 null,
								 options,
								 options[0]);
		
		//Make this dialog display it.
		setContentPane(optionPane);
		// Placed before setSize, so centering uses the size the dialog had up to then.
		setLocationRelativeTo(WorkflowManager.getWorkflowManager());
		setSize(425, 225);
		setResizable(false);
		
		//Handle window closing correctly.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		// Closing the window is sent through the option pane value so it takes the same path as a
		// button, leaving loadPressed false.
		addWindowListener(new WindowAdapter() 
		{
			public void windowClosing(WindowEvent we) 
			{
				//Instead of directly closing the window,
				//we're going to change the JOptionPane's
				//value property.
				optionPane.setValue(new Integer(JOptionPane.CLOSED_OPTION));
			}
		});

		//Register an event handler that reacts to changes of the option pane.
		optionPane.addPropertyChangeListener(this);
		
		addListeners();
		
		this.autoRotateCheckBox.setToolTipText("Requests to rotate the template for a better fit.");
		this.autoScaleCheckBox.setToolTipText("Requests to scale the current image size to template image size.");
		this.autoGenerateCheckBox.setToolTipText("Requests to generate the first cell of the template and apply it to whole image area.");
		this.noneCheckBox.setToolTipText("Requests to load the template as is without any modifications.");
		
		this.noneCheckBox.setSelected(true);
	}

	/** This method selects the load option of the option pane. */
	public void actionPerformed(ActionEvent e)
	{
		optionPane.setValue(btnString1);
	}
	
	private void addListeners()
	{
		// since none corresponds to the "as is" option, make other options mutually exclusive
		// of this one
		this.noneCheckBox.addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent ie)
				{
					if (ie.getStateChange() == ItemEvent.SELECTED)
					{
						autoRotateCheckBox.setSelected(false);
						autoScaleCheckBox.setSelected(false);
						autoGenerateCheckBox.setSelected(false);
					}
				}
			});
		
		this.autoRotateCheckBox.addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent ie)
				{
					if (ie.getStateChange() == ItemEvent.SELECTED)
						noneCheckBox.setSelected(false);
				}
			});
		
		this.autoScaleCheckBox.addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent ie)
				{
					if (ie.getStateChange() == ItemEvent.SELECTED)
						noneCheckBox.setSelected(false);
				}
			});
		
		this.autoGenerateCheckBox.addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent ie)
				{
					if (ie.getStateChange() == ItemEvent.SELECTED)
						noneCheckBox.setSelected(false);
				}
			});
	}
	
	/** This method hides the dialog. */
	public void clearAndHide() 
	{
		setVisible(false);
	}

	public boolean isGenerate()
	{
		return this.autoGenerateCheckBox.isSelected();
	}
	
	public boolean isLoadPressed()
	{
		return this.loadPressed;
	}
	
	public boolean isRotate()
	{
		return this.autoRotateCheckBox.isSelected();
	}
	
	public boolean isScale()
	{
		return this.autoScaleCheckBox.isSelected();
	}
	
	/** This method reacts to property changes in the option pane. */
	public void propertyChange(PropertyChangeEvent e) 
	{
		// Property changes while hidden, and the reset to UNINITIALIZED_VALUE below, are ignored
		// so each press is handled exactly once.
		if (isVisible()
		 && (e.getSource() == optionPane))
		{
			Object answer = optionPane.getValue();
	
			if (answer == JOptionPane.UNINITIALIZED_VALUE)
				return;

			//Reset the JOptionPane's value.
			//If you don't do this, then if the user
			//presses the same button next time, no
			//property change event will be fired.
			optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);

			// Only the Load button counts; Cancel and the window close both leave this false.
			loadPressed = answer.equals(btnString1);
			clearAndHide();
		}
	}	
}
