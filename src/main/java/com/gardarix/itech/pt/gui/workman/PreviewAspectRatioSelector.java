package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.util.PropertyManager;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

/** 
 * PreviewAspectRatioSelector is an encapsulation of the JComponent responsible for enabling and disabling aspect ratio maintenance when resizing previews.
 * 
 */

public class PreviewAspectRatioSelector{
    private JCheckBox checkBox;
    /**
     * Static, so every instance shares one setting, and each new selector reloads it from the
     * stored property.
     */
    static boolean maintainAspectRatioEnabled;
    final static PropertyManager MANAGER = PropertyManager.getInstance();
    private static final String KEY = "PreviewAspectRatioSelector.enabled";


    public PreviewAspectRatioSelector() {
	// Anything other than "true" (ignoring case) reads as false; a missing key defaults to true.
	maintainAspectRatioEnabled =
	    new Boolean(
		MANAGER.getProperty(
		    KEY,
		    "true")).booleanValue();
	checkBox =
	    new JCheckBox(
		"Maintain Aspect Ratio", maintainAspectRatioEnabled);

	checkBox.addItemListener(new ItemListener() {
	    public void itemStateChanged(ItemEvent ie) {
		// Every toggle updates the shared flag and persists it at once.
		maintainAspectRatioEnabled =
		    ie.getStateChange() == ItemEvent.SELECTED;
		MANAGER.setProperty(
		    KEY, 
		    Boolean.toString(maintainAspectRatioEnabled));				
	    }
	});
    }
    
    /**
     * @return the JComponent that is responsible for enabling and disabling aspect ratio maintenance when resizing previews
     */
    public JComponent getSelector() {
        return checkBox;
    }
		
    /**
     * @return true if preview aspect ratio is maintained
     */
    public static boolean isMaintainAspectRatioEnabled() {
	return maintainAspectRatioEnabled;
    }
}
