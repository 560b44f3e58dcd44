/*
 * Locks Swing widgets to one size by giving the same Dimension as their minimum, preferred and
 * maximum size, so a layout that honours those bounds neither stretches nor shrinks them. The
 * defaults are 150 by 20 for combo boxes, spinners and text fields, and 85 by 20 for buttons. Each
 * overload that takes a width keeps the default height of 20 and builds a fresh Dimension from
 * that width.
 */
package com.gardarix.itech.pt.gui.util;

import java.awt.Dimension;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextField;

public class DefaultSizes
{
  public static final Dimension DEFAULT_COMBOBOX_SIZE = new Dimension(150,20);
	public static final Dimension DEFAULT_SPINNER_SIZE = new Dimension(150,20);
	public static final Dimension DEFAULT_TEXTFIELD_SIZE = new Dimension(150,20);
  /**
   * Buttons default to a narrower width than the other widgets, while all four defaults share the
   * height of 20.
   */
  public static final Dimension DEFAULT_BUTTON_SIZE = new Dimension(85,20);
  
  private DefaultSizes()
  {
  }

  public static void setButtonSize(AbstractButton button)
  {
    button.setMaximumSize(DEFAULT_BUTTON_SIZE);
    button.setMinimumSize(DEFAULT_BUTTON_SIZE);
    button.setPreferredSize(DEFAULT_BUTTON_SIZE);
  }
  
  public static void setButtonSize(AbstractButton button, int width)
  {
    final Dimension size = new Dimension(width, DEFAULT_BUTTON_SIZE.height);
    
    button.setMaximumSize(size);
    button.setMinimumSize(size);
    button.setPreferredSize(size);
  }
  
  public static void setComboSize(JComboBox box)
  {
    // Passing the default width through the width overload gives the same 150 by 20 size as the
    // constant, but as a new Dimension object.
    setComboSize(box, DEFAULT_COMBOBOX_SIZE.width);
  }
  
  public static void setComboSize(JComboBox box, int width)
  {
		final Dimension size = new Dimension(width, DEFAULT_COMBOBOX_SIZE.height);
    
		box.setMaximumSize(size);
		box.setMinimumSize(size);
    box.setPreferredSize(size);
  }
	
	/**
	 * No label default exists, so the height comes from the text-field default; a label sized here
	 * is 20 pixels high, like a text field at its default size.
	 */
	public static void setLabelSize(JLabel label, int width)
	{
		final Dimension size = new Dimension(width, DEFAULT_TEXTFIELD_SIZE.height);

		label.setMaximumSize(size);
		label.setMinimumSize(size);
		label.setPreferredSize(size);
	}
  
	public static void setSpinnerSize(JSpinner spinner)
	{
		spinner.setMaximumSize(DEFAULT_SPINNER_SIZE);
		spinner.setMinimumSize(DEFAULT_SPINNER_SIZE);
		spinner.setPreferredSize(DEFAULT_SPINNER_SIZE);
	}

	public static void setSpinnerSize(JSpinner spinner, int width)
	{
		Dimension size = new Dimension(width, DEFAULT_SPINNER_SIZE.height);
		spinner.setMaximumSize(size);
		spinner.setMinimumSize(size);
		spinner.setPreferredSize(size);
	}

	public static void setTextFieldSize(JTextField textField)
	{
		textField.setMaximumSize(DEFAULT_TEXTFIELD_SIZE);
		textField.setMinimumSize(DEFAULT_TEXTFIELD_SIZE);
		textField.setPreferredSize(DEFAULT_TEXTFIELD_SIZE);
	}

	public static void setTextFieldSize(JTextField textField, int width)
	{
		final Dimension size = new Dimension(width, DEFAULT_TEXTFIELD_SIZE.height);

		textField.setMaximumSize(size);
		textField.setMinimumSize(size);
		textField.setPreferredSize(size);
	}
	
	/**
	 * A fixed width of 250 with the combo height of 20, wider than the default 150.
	 */
	public static void setWideComboSize(JComboBox box)
	{
		setComboSize(box, 250);
	}
}
