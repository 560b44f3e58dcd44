package com.gardarix.itech.pt.gui.colorman.wizard;

import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.util.DefaultSizes;
import com.gardarix.itech.pt.gui.widget.DefaultWizardPane;
import com.gardarix.itech.pt.gui.widget.Wizard;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Intro page for AddTargetWizard.
 */
public class AddTargetIntroPane extends DefaultWizardPane {

    private JTextField nameText;
    private JRadioButton loadRadio;

    /**
     * Create a new wizard pane to take input for the AddTargetWizard.
     */
    public AddTargetIntroPane(Wizard owner, String title, String description) {
	super(owner, title, description);
    }

    /**
     * Create the layout for the bottom component of this pane.
     */
    protected Box createLayout() {
	// Target Name Text
	nameText = new JTextField("");
	DefaultSizes.setTextFieldSize(nameText);
	Box nameBox = BoxUtil.alignLeft(new JComponent[] { new JLabel("Name: "),
	    nameText}, 30, 5);
	
	// Option to load or characterize target
	loadRadio = new JRadioButton("Load an existing Cromanet\u2122 Profile...",
	    true);
	JRadioButton charRadio = new JRadioButton(
	    "Characterize a new target device Cromanet\u2122 Profile...", false);

	ButtonGroup loadButtons = new ButtonGroup();
	loadButtons.add(loadRadio);
	loadButtons.add(charRadio);
	
	Box loadBox = BoxUtil.alignLeft(loadRadio, 30);
	Box charBox = BoxUtil.alignLeft(charRadio, 30);
	
	Box optionsBox = BoxUtil.alignTop(new JComponent[] { loadBox, charBox }, 0, 0);
	Box infoBox = BoxUtil.alignTop(new JComponent[] { nameBox, optionsBox }, 0, 5);
	
	return infoBox;
    }

    /**
     * Get the target name.
     * 
     * @return	the name of the target
     */
    public String getTargetName() {
	// The name is trimmed, so an all-blank entry comes back as an empty string.
	return nameText.getText().trim();
    }

    /**
     * If true, the user has chosen to load a target from file.
     * 
     * @return	true if the user has chosen to load a target from file
     */
    public boolean loadFromFile() {
	// When this is false, the characterize option is selected; the two radios are in one
	// ButtonGroup, so exactly one of them is selected.
	return loadRadio.isSelected();
    }

    /**
     * Cancel the pane change if the current settings are not valid.
     */
    public void unload() {
	// Runs when the user leaves the pane. A blank name cancels the move, so the wizard stays on
	// this page.
	if (!verifyInput()) {
	    getOwner().cancelPaneChange();
	}
    }

    /**
     * Verify that the target name field is not blank.
     * 
     * @return	true if the field is valid
     */
    private boolean verifyInput() {
	// Only whitespace-only names are rejected; the name is not checked in any other way.
	if (nameText.getText().trim().equals("")) {
	    JOptionPane.showMessageDialog(this, "Please enter a Cromanet\u2122 Profile name",
		"Missing Name", JOptionPane.ERROR_MESSAGE);
	    return false;
	}
	return true;
    }
}
