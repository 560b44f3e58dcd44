package com.gardarix.itech.pt.gui.util;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerNumberModel;
import javax.swing.table.TableCellEditor;

/**
 * Table cell editor that edits numbers with a JSpinner
 */
public class SpinnerCellEditor extends AbstractCellEditor implements TableCellEditor 
{
	JSpinner spinner;

	public SpinnerCellEditor(SpinnerNumberModel  pNumberModel, String pDecimalFormatPattern)
	{
		super();
	
		spinner = new JSpinner(pNumberModel);
		// The text field is read-only, so values change only through the spinner arrows, within
		// the model's bounds.
		spinner.setEditor(new JSpinner.NumberEditor(spinner, pDecimalFormatPattern));
		((JSpinner.NumberEditor)spinner.getEditor()).getTextField().setEditable(false);  
    }
	    
        
    /**
    * stopCellEditing
    *	Commits the spinner value before editing stops
    */ 	
	public boolean stopCellEditing()
	{	
		try
		{
			// Pushes any pending editor text into the model. If that fails, editing stays active.
			spinner.commitEdit();
		}								
		catch( Exception e )
		{
			return( false );
		}

		return super.stopCellEditing();    
	}
	
            
	/**
	* getCellEditorValue - Implements CellEditor Interface method
	*/
	public Object getCellEditorValue()
	{
		return( spinner.getValue() );
	}
	 
    /**
    * getTableCellEditorComponent - Implements TableCellEditor Interface method 
    */
	public Component getTableCellEditorComponent(JTable table, Object value,
												  boolean isSelected,
												  int row, int column)
	{
		// The same spinner is reused for every cell, and this is where it is reset to that cell's
		// value.
		spinner.setValue(value);
 		return spinner;
	}
}
