package com.gardarix.itech.pt.gui.widget.color;

import com.gardarix.itech.pt.color.util.LabPoint;
import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.util.DefaultSizes;
import com.gardarix.itech.pt.text.PtFormatter;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentListener;

/**
 * Used to enter a color L*a*b*.  Values can be retrieved by getting the LabPoint value.
 */
public class LabPointEntry extends Box
{
	/** Don't display a label */
	public static final int LABEL_NONE = 0;

	/** Display the label to the left of the fields */
	public static final int LABEL_LEFT = 1;

	/** Display the label above the fields */
	public static final int LABEL_TOP = 2;

	// Private data
	private JTextField lText;
	private JTextField aText;
	private JTextField bText;

	/**
	 * Create a new LabPointEntry without labels
	 */
	public LabPointEntry()
	{
		super(BoxLayout.X_AXIS);
		this.add(createLayout(LABEL_NONE));
	}

	/**
	 * Create a new LabPointEntry
	 * 
     * @param labelPosition
     *            may be LABEL_NONE, LABEL_LEFT, LABEL_TOP
	 */
	public LabPointEntry(int labelPosition)
	{
		super(BoxLayout.X_AXIS);
		this.add(createLayout(labelPosition));
	}

	/**
	 * Allows another object to listen for this class's DocumentEvents
	 */
	public void addDocumentListener(DocumentListener l)
	{
		// The same listener is registered on all three documents, so it fires for an edit in any
		// of the L, a or b fields.
		this.lText.getDocument().addDocumentListener(l);
		this.aText.getDocument().addDocumentListener(l);
		this.bText.getDocument().addDocumentListener(l);
	}

	private JLabel createFixedSizeLabel(String text)
	{
		JLabel label = new JLabel(text, SwingConstants.CENTER);
		DefaultSizes.setLabelSize(label, 50);
		return label;
	}

	/**
	 * Builds the three fields and reassigns lText, aText and bText, so it must run once from the
	 * constructor before any other method touches the fields.
	 */
	private Box createLayout(int labelPosition)
	{
		this.lText = new JTextField();
		this.lText.setHorizontalAlignment(SwingConstants.RIGHT);
		DefaultSizes.setTextFieldSize(this.lText, 50);
		this.aText = new JTextField();
		this.aText.setHorizontalAlignment(SwingConstants.RIGHT);
		DefaultSizes.setTextFieldSize(this.aText, 50);
		this.bText = new JTextField();
		this.bText.setHorizontalAlignment(SwingConstants.RIGHT);
		DefaultSizes.setTextFieldSize(this.bText, 50);

		Box b;
		// Any value other than LABEL_LEFT and LABEL_TOP, including LABEL_NONE, falls through to
		// the layout without labels.
		if (labelPosition == LABEL_LEFT)
		{
			JComponent[] cl = new JComponent[] { new JLabel("L:"), this.lText, new JLabel("a:"), this.aText,
				new JLabel("b:"), this.bText };
			b = BoxUtil.alignLeft(cl, 0, 5);
		}
		else
		{
			b = new Box(BoxLayout.Y_AXIS);

			if (labelPosition == LABEL_TOP)
			{
				// Top labels get the same width of 50 as the fields below, which keeps each label
				// over its own column.
				JComponent[] cl = new JComponent[] { createFixedSizeLabel("L"), createFixedSizeLabel("a"),
					createFixedSizeLabel("b") };
				JComponent c = BoxUtil.alignLeft(cl, 0, 5);
				b.add(c);
			}
			JComponent[] cl = new JComponent[] { this.lText, this.aText, this.bText };
			JComponent c = BoxUtil.alignLeft(cl, 0, 5);

			b.add(c);

			b = BoxUtil.alignLeft(b);
		}

		return b;
	}

    /**
     * Returns a LabPoint based on the contents of the LabPointEntry text
     * fields.
     * 
     * @return a LabPoint based on the contents of the LabPointEntry text
     *         fields.
     */
	public LabPoint getLab()
	{
		// Throws NumberFormatException if a field is empty or not a number, and nothing is read
		// past the first field that fails.
		double l = Double.parseDouble(this.lText.getText());
		double a = Double.parseDouble(this.aText.getText());
		double b = Double.parseDouble(this.bText.getText());
		return new LabPoint(l, a, b);
	}

	/**
	 * Set whether the text fields are enabled to accept data
	 */
	public void setEnabled(boolean enabled)
	{
		this.lText.setEnabled(enabled);
		this.aText.setEnabled(enabled);
		this.bText.setEnabled(enabled);
	}

	/**
	 * Update the values in this component through a LabPoint
	 */
	public void setLab(LabPoint color)
	{
		// Text comes from PtFormatter, so a later getLab call returns the value as formatted,
		// which may differ from the LabPoint passed in.
		this.lText.setText(PtFormatter.formatDouble(color.getL()));
		this.aText.setText(PtFormatter.formatDouble(color.getA()));
		this.bText.setText(PtFormatter.formatDouble(color.getB()));
	}
}
