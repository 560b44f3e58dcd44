/*
 * Puts a PrinterPropertiesEditor in a vertical wizard pane and passes PrinterProperties in and out
 * of it.
 */
package com.gardarix.itech.pt.gui.colorman.wizard;

import com.gardarix.itech.pt.gui.widget.DefaultWizardPane;
import com.gardarix.itech.pt.gui.widget.Wizard;
import com.gardarix.itech.pt.printer.PrinterProperties;
import com.gardarix.itech.pt.printer.PrinterPropertiesEditor;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JOptionPane;

public class EditPrinterPropsPane extends DefaultWizardPane
{

	private PrinterPropertiesEditor editor;

	public EditPrinterPropsPane(Wizard wizard, String name, String text)
	{
		super(wizard, name, text);
	}

	protected Box createLayout()
	{
		Box box = new Box(BoxLayout.Y_AXIS);

		// If the editor constructor throws, the exception is swallowed and an empty box is
		// returned.
		try
		{
			editor = new PrinterPropertiesEditor(true, true, true);
			box.add(editor);
			box.add(Box.createVerticalGlue());
		}
		catch (Exception e)
		{

		}

		return (box);
	}

	public PrinterProperties getPrinterProperties()
	{
		return (editor.getPrinterProperties());
	}

	public void setPrinterProperties(PrinterProperties printerProperties)
	{
		try
		{
			editor.setPrinterProperties(printerProperties);
			// The owner window is validated after loading, so its layout reflects the editor's new
			// contents.
			getOwner().validate();
		}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog(getOwner(),
					"Failed to load the printer properties.", "Load Failed",
					JOptionPane.ERROR_MESSAGE);
		}
	}
}
