/*
 * A text document that accepts an insertion only if the whole resulting text parses as a double
 * within the inclusive range from min to max; a rejected insertion beeps and leaves the text
 * unchanged.
 */
package com.gardarix.itech.pt.gui.util;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class DoubleDocument extends PlainDocument
{
  private double min, max;

  public DoubleDocument()
  {
    // The default bounds admit every finite double, so only the parse has to succeed.
    this(-Double.MAX_VALUE, Double.MAX_VALUE);
  }
  
  public DoubleDocument(double min, double max)
  {
    this.min = min;
    this.max = max;
  }
  
  @Override
  public void insertString( int offs, String str, AttributeSet a )
    throws BadLocationException
  {
    if( str == null )
        return;

    final int length = getLength();
    final String input;

    // The insertion is first tried on a copy of the current text, so the check sees the complete
    // result; for example, text "12" with "5" inserted at offset 1 gives "152".
    if( length == 0 )
      input = str;
    else
    {
      String text = getText(0, length);
      StringBuffer buf = new StringBuffer(text);
      buf.insert(offs, str);
      input = buf.toString();
    }

    try
    {
      final double value = Double.parseDouble(input);

      if( (value >= min) && (value <= max) )
        super.insertString(offs, str, a);
      else
        Toolkit.getDefaultToolkit().beep();
    }
    catch(NumberFormatException e)
    {
      // A lone minus sign is accepted as the start of a negative number.
      if( input.equals("-") )
        super.insertString(offs, str, a);
      else
        Toolkit.getDefaultToolkit().beep();
    }
  }
}
