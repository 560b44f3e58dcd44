/*
 * Builds a wizard pane that collects an output type name, a media name and a media type picked
 * from a combo box, each on its own labeled row. Callers fill the combo with populateMediaCombo
 * and can step through the media types in order with incrementMediaIndex and isMaxMediaIndex,
 * reading the current choice by its index. Text entries are returned trimmed of surrounding
 * whitespace.
 */
package com.gardarix.itech.pt.gui.colorman.wizard;

import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.util.DefaultSizes;
import com.gardarix.itech.pt.gui.widget.DefaultWizardPane;
import com.gardarix.itech.pt.gui.widget.Wizard;

import java.awt.Dimension;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class CharacterizePrinterIntroPane extends DefaultWizardPane {
    private JTextField colorSetNameText;
    private JTextField mediaNameText;
    private JComboBox mediaTypeCombo;
    
    public CharacterizePrinterIntroPane(Wizard wizard, String title, String desc) {
        super(wizard, title, desc);
    }
    
    /**
     * Fixing preferred, minimum and maximum size to 150 by 25 gives every label the same width, so
     * the three input fields line up in one column.
     */
    private JLabel createFixedSizeLabel(String text) {
        Dimension size = new Dimension(150, 25);
        JLabel label = new JLabel(text);
        label.setPreferredSize(size);
        label.setMaximumSize(size);
        label.setMinimumSize(size);
        return label;
    }

    @Override
    protected Box createLayout() {
        colorSetNameText = new JTextField();
        DefaultSizes.setTextFieldSize(colorSetNameText);
        Box b1 = BoxUtil.alignLeft(
                new JComponent[] { createFixedSizeLabel("Output Type:"), colorSetNameText }, 0, 5);
        
        mediaNameText = new JTextField();
        DefaultSizes.setTextFieldSize(mediaNameText);
        Box b2 = BoxUtil.alignLeft(
                new JComponent[] { createFixedSizeLabel("Media Name:"), mediaNameText }, 0, 5);
        
        mediaTypeCombo = new JComboBox();
        DefaultSizes.setComboSize(mediaTypeCombo, 275);
        Box b3 = BoxUtil.alignLeft(
                new JComponent[] { createFixedSizeLabel("Media Type:"), mediaTypeCombo }, 0, 5);
        
        Box b = BoxUtil.alignTop(new JComponent[] { b1, b2, b3 }, 0, 0);
        return BoxUtil.alignLeft(b, 30);
    }
    
    public String getColorSetName() {
        return colorSetNameText.getText().trim(); 
    }
    
    /**
     * Returns -1 when nothing is selected, as JComboBox does for an empty combo.
     */
    public int getMediaIndex() {
        return mediaTypeCombo.getSelectedIndex();
    }

    public String getMediaName() {
        return mediaNameText.getText().trim(); 
    }
    
    /**
     * Advances one item but stops at the last; with 3 items, index 0 becomes 1, then 2, and
     * further calls leave it at 2.
     */
    public void incrementMediaIndex() {
        if (mediaTypeCombo.getSelectedIndex() < mediaTypeCombo.getItemCount() - 1) {
            mediaTypeCombo.setSelectedIndex(mediaTypeCombo.getSelectedIndex() + 1);
        }
    }
    
    /**
     * With an empty combo the selected index is -1 and the item count minus one is also -1, so
     * this reports true.
     */
    public boolean isMaxMediaIndex() {
        return mediaTypeCombo.getSelectedIndex() == mediaTypeCombo.getItemCount() - 1; 
    }
    
    /**
     * Clearing first makes repeated calls replace the list rather than append to it; once the
     * combo is emptied, the first item added becomes the selection.
     */
    public void populateMediaCombo(Vector list) {
        mediaTypeCombo.removeAllItems();
        for (Iterator itr = list.iterator(); itr.hasNext();) {
            mediaTypeCombo.addItem(itr.next());
        }
    }
}
