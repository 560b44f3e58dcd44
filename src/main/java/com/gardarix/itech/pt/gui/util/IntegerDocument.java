/*
 * A Swing document that accepts an insertion only when the whole resulting text parses as an int
 * between min and max; otherwise it beeps and leaves the text unchanged.
 */
package com.gardarix.itech.pt.gui.util;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * This is an integer document.
 */
public class IntegerDocument extends PlainDocument
{
    private int max;
    private int min;

    /**
     * Default constructor with min and max values set
     */
    public IntegerDocument()
    {
        // Bounds spanning the whole int range mean only whether the text parses is checked.
        this(Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    /**
     * Constructor with min and max values
     */
    public IntegerDocument(int min, int max)
    {
        this.min = min;
        this.max = max;
    }
    	
    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
    {
		if (str == null || str.equals(""))
	    	return;

		try
		{
			String contents;
			int length = getLength();
			
			if (length == 0)
				contents = str;
			else
			{
				String old = getText(0, length);
				StringBuffer newBuf = new StringBuffer(old);
				newBuf.insert(offs, str);
				contents = newBuf.toString();
			}
	
	    	// Example: text "12" with "3" inserted at offset 1 gives "132", which beeps when max
	    	// is 100. A lone "-" or digits beyond int range throw NumberFormatException, caught
	    	// below.
	    	int val = Integer.parseInt(contents);
	    
	    	if ((val >= min) && (val <= max))
				super.insertString(offs, str, a);
	    	else
				Toolkit.getDefaultToolkit().beep();
		}
		catch (NumberFormatException e)
		{
	    	Toolkit.getDefaultToolkit().beep();
		}
    }
}
