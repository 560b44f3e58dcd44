/*
 * Shows a wizard pane offering two mutually exclusive choices, creating a new color set or copying
 * an existing one, and reports whether copy was picked.
 */
package com.gardarix.itech.pt.gui.colorman.wizard;

import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.widget.DefaultWizardPane;
import com.gardarix.itech.pt.gui.widget.Wizard;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JRadioButton;

public class CharacterizePrinterChoicePane extends DefaultWizardPane {
    private JRadioButton newRadio;
    private JRadioButton copyRadio; 
    
    public CharacterizePrinterChoicePane(Wizard wizard, String title, String desc) {
        super(wizard, title, desc);
    }
    
    @Override
    protected Box createLayout() {
        // The button group keeps exactly one radio selected, and "new" starts selected, so
        // isCopySelected returns false until the user picks copy.
        ButtonGroup group = new ButtonGroup();
        newRadio = new JRadioButton("Create New Color Set", true);
        group.add(newRadio);
        copyRadio = new JRadioButton("Copy Existing Color Set", false);
        group.add(copyRadio);
        return BoxUtil.alignTop(new JComponent[] { newRadio, copyRadio }, 0, 5);
    }
    
    /**
     * copyRadio is only assigned in createLayout, so this relies on that layout having been built.
     */
    public boolean isCopySelected() {
        return copyRadio.isSelected();
    }
}
