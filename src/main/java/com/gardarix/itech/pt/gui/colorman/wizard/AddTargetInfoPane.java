/*
 * Builds a wizard page that collects descriptive header information for a profile and formats it
 * as a header text. createLayout makes one labelled text field for each name from
 * ColorProfile.getHeaderFields(), a spectro-type combo and a comments area. getHeaderInfo and
 * setComment read and write those widgets, so createLayout must run before either is called. The
 * combo is filled from the device library, and a failed query leaves only the "None" entry.
 */
package com.gardarix.itech.pt.gui.colorman.wizard;

import com.gardarix.itech.pt.color.ColorProfile;
import com.gardarix.itech.pt.device.DeviceRegistry;
import com.gardarix.itech.pt.device.Spectro;
import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.util.DefaultSizes;
import com.gardarix.itech.pt.gui.widget.DefaultWizardPane;
import com.gardarix.itech.pt.gui.widget.Wizard;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class AddTargetInfoPane extends DefaultWizardPane {
    private JTextArea commentText;
    /**
     * Maps each header field name to its text field. Because it is a TreeMap, getHeaderInfo writes
     * the fields in sorted key order, which can differ from the order they appear on screen.
     */
    private Map textFields;
    private JComboBox spectroCombo;

    public AddTargetInfoPane(Wizard owner, String title, String description) {
	super(owner, title, description);
    }

    public Box createLayout() {
	// Fields for key-value pairs
	textFields = new TreeMap();
	List fields = new ArrayList(8);
	List<String> headerFields = (List<String>) ColorProfile.getHeaderFields();
	for (String field : headerFields) {
	    JTextField textField = new JTextField();
	    DefaultSizes.setTextFieldSize(textField);
	    fields.add(BoxUtil.alignLeft(new JComponent[] {
		getFixedSizeLabel(field + ": "), textField }, 30, 5));
	    textFields.put(field, textField);
	}
	// Combo for spectro type
	spectroCombo = new JComboBox();
	DefaultSizes.setComboSize(spectroCombo, 150);
	fields.add(BoxUtil.alignLeft(new JComponent[] {
	    getFixedSizeLabel("Spectro Type: "), spectroCombo }, 30, 5));
	// Comments
	commentText = new JTextArea(18, 30);
	JScrollPane scroll = new JScrollPane(commentText);

	// Needs spectroCombo to exist already, which is why it runs after the combo is created.
	populateCombo();
	
	Box infoBox = BoxUtil
		.alignTop(
			(JComponent[])fields.toArray(new JComponent[8]), 0,
			5);
	Box commentsBox = BoxUtil.alignTop(new JComponent[] {
		getFixedSizeLabel("Comments:"), scroll }, 0, 0);
	return BoxUtil.alignLeft(new JComponent[] { infoBox, commentsBox }, 0,
		5);
    }

    /**
     * The fixed 100x25 size makes every label the same width, so the input widgets of all rows
     * line up in one column.
     */
    private JLabel getFixedSizeLabel(String text) {
	Dimension size = new Dimension(100, 25);
	JLabel label = new JLabel(text);
	label.setPreferredSize(size);
	label.setMaximumSize(size);
	label.setMinimumSize(size);
	return label;
    }

    /**
     * Produces "Header Version 1.0", then one trimmed "name: value" line for each field, then the
     * "Spectro Type:" line, then a blank line, "Comments:" and the comment text without trimming.
     */
    public String getHeaderInfo() {
	StringBuffer sb = new StringBuffer("Header Version 1.0\n");
	Set<String> keys = textFields.keySet();
	for (String key : keys) {
	    JTextField textField = (JTextField) textFields.get(key);
	    sb.append(key + ": " + textField.getText().trim() + "\n");
	}
	String spectroType = (String)spectroCombo.getSelectedItem();
	// The "None" placeholder is written as an empty value, giving the line "Spectro Type: ".
	sb.append("Spectro Type: " + (spectroType.equals("None")? "" : spectroType) + "\n");
	sb.append("\nComments:\n" + commentText.getText());
	return sb.toString();
    }
    
    /**
     * UnsatisfiedLinkError is an Error and not an Exception, so it needs its own catch. In either
     * failure spectroTypes stays an empty array and the loop adds nothing.
     */
    private void populateCombo() {
	String[] spectroTypes = new String[0];
	
	try {
	    spectroTypes = Spectro.queryTypes();
	}
	catch (UnsatisfiedLinkError ule) {
	    DeviceRegistry.LOGGER.error("device_util link error", ule);
	}
	catch (Exception e) {
	    DeviceRegistry.LOGGER.error("Failed to get spectro types from device library");
	}
	// "None" is always added first and then selected, so getSelectedItem never returns null in
	// getHeaderInfo.
	spectroCombo.addItem("None");	
	for (int i = 0; i < spectroTypes.length; i++) {
	    spectroCombo.addItem(spectroTypes[i]);
	}
	spectroCombo.setSelectedItem("None");
    }

    public void setComment(String comment) {
	commentText.setText(comment);
    }
}
