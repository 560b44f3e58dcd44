/*
 * Builds a column of fifteen labelled text fields, one for each ink or ink combination, and keeps
 * each field in a map under its label text. getColumnValues reads the fields back by those labels
 * in a fixed order that differs from the on-screen order, and clearValues blanks every field.
 * createLayout must run first, because it creates the map that the other methods read.
 */
package com.gardarix.itech.pt.gui.colorman.wizard;

import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.util.DefaultSizes;
import com.gardarix.itech.pt.gui.widget.DefaultWizardPane;
import com.gardarix.itech.pt.gui.widget.Wizard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class SetInkLimitPane extends DefaultWizardPane {
	/**
	 * Keys are the exact label strings passed to createTextField, and getColumnValues looks the
	 * fields up by the same strings.
	 */
	private Map textFields;

	public SetInkLimitPane(Wizard wizard, String title, String description) {
		super(wizard, title, description);
	}

	public void clearValues() {
		// Only the text changes; the fields and the map stay in place, so the pane can be filled
		// again.
		for (Iterator iterator = textFields.keySet().iterator(); iterator.hasNext();) {
			JTextField textField = (JTextField)textFields.get(iterator.next());
			textField.setText("");
		}
	}

	protected Box createLayout() {
		// build the list of text fields
		textFields = new HashMap(15);
		List textBoxes = new ArrayList(textFields.size());
		textBoxes.add(createTextField("Cyan"));
		textBoxes.add(createTextField("Magenta"));
		textBoxes.add(createTextField("Yellow"));
		textBoxes.add(createTextField("Black"));
		textBoxes.add(createTextField("Red(MY)"));
		textBoxes.add(createTextField("Green(CY)"));
		textBoxes.add(createTextField("Blue(CM)"));
		textBoxes.add(createTextField("Neutral(CMY)"));
		textBoxes.add(createTextField("Cyan-Black(CK)"));
		textBoxes.add(createTextField("Magenta-Black(MK)"));
		textBoxes.add(createTextField("Yellow-Black(YK)"));
		textBoxes.add(createTextField("Red-Black(MYK)"));
		textBoxes.add(createTextField("Green-Black(CYK)"));
		textBoxes.add(createTextField("Blue-Black(CMK)"));
		textBoxes.add(createTextField("Neutral-Black(CMYK)"));
		return BoxUtil.alignTop(textBoxes, 0, 0);
	}

	private Box createTextField(String name) {
		// create the text field
		JTextField textField = new JTextField();
		DefaultSizes.setTextFieldSize(textField, 75);
		// Registering each field under its label ties display and lookup together: renaming a
		// label here needs the same change in getColumnValues, or the lookup there finds no field.
		textFields.put(name, textField);

		// create the box
		JLabel label = new JLabel(name);
		return BoxUtil.alignRight(new JComponent[] {label, textField}, 0, 5);
	}

	public java.util.List getColumnValues() {
		// The order counts through the inks as bits, with C=1, M=2, Y=4 and K=8: Cyan is 1,
		// Magenta 2, Blue(CM) 3, Yellow 4, and so on up to Neutral-Black(CMYK) at 15. Empty fields
		// give empty strings.
		List values = new ArrayList(textFields.size());
		values.add(((JTextField)textFields.get("Cyan")).getText());
		values.add(((JTextField)textFields.get("Magenta")).getText());
		values.add(((JTextField)textFields.get("Blue(CM)")).getText());
		values.add(((JTextField)textFields.get("Yellow")).getText());
		values.add(((JTextField)textFields.get("Green(CY)")).getText());
		values.add(((JTextField)textFields.get("Red(MY)")).getText());
		values.add(((JTextField)textFields.get("Neutral(CMY)")).getText());
		values.add(((JTextField)textFields.get("Black")).getText());
		values.add(((JTextField)textFields.get("Cyan-Black(CK)")).getText());
		values.add(((JTextField)textFields.get("Magenta-Black(MK)")).getText());
		values.add(((JTextField)textFields.get("Blue-Black(CMK)")).getText());
		values.add(((JTextField)textFields.get("Yellow-Black(YK)")).getText());
		values.add(((JTextField)textFields.get("Green-Black(CYK)")).getText());
		values.add(((JTextField)textFields.get("Red-Black(MYK)")).getText());
		values.add(((JTextField)textFields.get("Neutral-Black(CMYK)")).getText());
		return values;
	}
}
