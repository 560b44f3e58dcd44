/*
 * Provides a horizontal Swing box with four right-aligned integer text fields for C, M, Y and K,
 * plus optional labels. Each constructor calls createLayout, which creates the fields, so every
 * other method depends on that having run. setCmyk writes a CMYKPoint into the fields, getCmyk
 * parses them back, and document listeners watch all four fields for edits.
 */
package com.gardarix.itech.pt.gui.widget.color;

import com.gardarix.itech.pt.color.util.CMYKPoint;
import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.util.DefaultSizes;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentListener;

/**
 * Allows entry of data into a CMYKPoint.
 * 
 */
public class CMYKPointEntry extends Box {

	/**
	 * Values for the labelPosition argument; createLayout treats any value other than LABEL_LEFT
	 * or LABEL_TOP like LABEL_NONE, with no labels.
	 */
	public static final int LABEL_NONE = 0;
	public static final int LABEL_LEFT = 1;
	public static final int LABEL_TOP = 2;
	
	/** The field displaying the C value */
	private JTextField cText;

	/** The field displaying the M value */
	private JTextField mText;

	/** The field displaying the Y value */
	private JTextField yText;

	/** The field displaying the K value */
	private JTextField kText;
	
	/** The default constructor */
	public CMYKPointEntry() {
		super(BoxLayout.X_AXIS);
		
		add(createLayout(LABEL_NONE));		
	}
	

	public CMYKPointEntry(int labelPosition) {
		super(BoxLayout.X_AXIS);
		
		add(createLayout(labelPosition));
	}
	
	
	/**
	 * Adds the specified listener.
	 */
	public void addDocumentListener(DocumentListener pDocumentListener) {
		// The same listener goes on all four documents, so it fires once for each edit in any
		// field and must read the whole value itself.
		cText.getDocument().addDocumentListener(pDocumentListener);
		mText.getDocument().addDocumentListener(pDocumentListener);
		yText.getDocument().addDocumentListener(pDocumentListener);
		kText.getDocument().addDocumentListener(pDocumentListener);
	}
	
	
	/**
	 * Helper method, creates a label set to a specified length.
	 */
	private JLabel createFixedSizeLabel(String pText) {
		JLabel l = new JLabel(pText, SwingConstants.CENTER);
		// Width 50 matches the text field width set in createLayout, so in LABEL_TOP each header
		// label sits over its field.
		DefaultSizes.setLabelSize(l, 50);
		return l;
	}
	
	
	/**
	 * Creates and lays out the component.
	 */
	private Box createLayout(int labelPosition) {
		cText = new JTextField();
		cText.setHorizontalAlignment(SwingConstants.RIGHT);
		DefaultSizes.setTextFieldSize(cText, 50);

		mText = new JTextField();
		mText.setHorizontalAlignment(SwingConstants.RIGHT);
		DefaultSizes.setTextFieldSize(mText, 50);

		yText = new JTextField();
		yText.setHorizontalAlignment(SwingConstants.RIGHT);
		DefaultSizes.setTextFieldSize(yText, 50);

		kText = new JTextField();
		kText.setHorizontalAlignment(SwingConstants.RIGHT);
		DefaultSizes.setTextFieldSize(kText, 50);

		// LABEL_LEFT puts each label inline before its field in one row; other values stack an
		// optional header row above the row of fields.
		if (labelPosition == LABEL_LEFT) {
			return BoxUtil.alignLeft(
				new JComponent[] {
						new JLabel("C:"),
						cText,
						new JLabel("M:"),
						mText,
						new JLabel("Y:"),
						yText,
						new JLabel("K:"),
						kText,
					},
					BoxLayout.X_AXIS,
					5);
		} else {
			Box b = new Box(BoxLayout.Y_AXIS);
			if (labelPosition == LABEL_TOP) {
				b.add(BoxUtil.alignLeft(
					new JComponent[] {
							createFixedSizeLabel("C"),
							createFixedSizeLabel("M"),
							createFixedSizeLabel("Y"),
							createFixedSizeLabel("K"),
						},
						BoxLayout.X_AXIS,
						5));
			}
			b.add(BoxUtil.alignLeft(
				new JComponent[] {
						cText,
						mText,
						yText,
						kText,
					},
					BoxLayout.X_AXIS,
					5));
			return BoxUtil.alignLeft(b);
		}
	}
	

	/**
	 * Returns the displayed CMYKPoint.
	 */
	public CMYKPoint getCmyk() {
		// Integer.parseInt throws NumberFormatException for empty or non-integer text, for example
		// while a field is being edited.
		int c = Integer.parseInt(cText.getText());
		int m = Integer.parseInt(mText.getText());
		int y = Integer.parseInt(yText.getText());
		int k = Integer.parseInt(kText.getText());
		
		return new CMYKPoint(c, m, y, k);
	}


	/**
	 * Sets the displayed CMYKPoint.
	 */
	public void setCmyk(CMYKPoint pCmyk) {
		cText.setText(Integer.toString(pCmyk.getC()));
		mText.setText(Integer.toString(pCmyk.getM()));
		yText.setText(Integer.toString(pCmyk.getY()));
		kText.setText(Integer.toString(pCmyk.getK()));
	}
	
	
	/**
	 * Only the four text fields change state; the labels and the box itself keep theirs.
	 */
	public void setEnabled(boolean enabled) {
		cText.setEnabled(enabled);
		mText.setEnabled(enabled);
		yText.setEnabled(enabled);
		kText.setEnabled(enabled);
	}
}
