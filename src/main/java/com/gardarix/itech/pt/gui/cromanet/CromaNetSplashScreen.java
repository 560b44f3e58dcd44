/*
 * Borderless startup window that shows product, version, build and license details above a
 * scrolling status log. Status lines arrive as CromaNetStatusEvent objects through a model-event
 * listener registered with the portal on localhost; addStatusListener and removeStatusListener are
 * meant to be called in pairs around the time the window should follow progress. Each event's text
 * is appended and the view is moved to its end.
 */
package com.gardarix.itech.pt.gui.cromanet;

import com.gardarix.itech.pt.event.ModelEventListener;
import com.gardarix.itech.pt.event.ModelEventListenerPortalImpl;
import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.widget.ImagePanel;
import com.gardarix.itech.pt.props.ServerProps;
import com.gardarix.itech.pt.protection.SoftwareKeys;
import com.gardarix.itech.pt.server.ServerJNI;

import java.awt.Color;
import java.awt.Component;
import java.util.EventObject;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JWindow;

public class CromaNetSplashScreen extends JWindow implements ModelEventListener {
	private JTextArea 	statusPane;
	private JLabel 		productLabel;
	/**
	 * Looked up on first use by either listener method and reused afterwards.
	 */
	static Class statusEventClass;
        
	public CromaNetSplashScreen() {
		getContentPane().add(createLayout());
		getContentPane().setBackground(new Color(115,175,215));
		pack();
	}
	
	public void addStatusListener() {
		try {
			ModelEventListenerPortalImpl.
				addModelEventListener("localhost", 
						statusEventClass != null
					    ? statusEventClass
					    : (statusEventClass = classForName("com.gardarix.itech.pt.gui.cromanet.CromaNetStatusEvent")), this);
		} catch (Exception e) {
			// Any registration failure is rethrown unchecked, so callers need no checked-exception
			// handling.
			throw new RuntimeException("Failed to add cromanet status event listener", e);
		}
	}
	
	public void appendStatus(String s) {
		statusPane.append(s);
		// Placing the caret on the last character makes the scroll pane follow the newest status
		// text.
		int pos = statusPane.getText().length() - 1;
		statusPane.setCaretPosition(pos);
	}
	
	static Class classForName(String className)
	{
	    try {
		return Class.forName(className);
	    } catch (java.lang.ClassNotFoundException e) {
		// Turns a missing class into an Error, which the catch (Exception) blocks in the listener
		// methods do not intercept.
		throw new NoClassDefFoundError(e.getMessage());
	    }
	}
	
	private Box createCopyrightLayout() {
		ImagePanel dupontLabel = new ImagePanel("DuPont_icon.gif");
		dupontLabel.setMaximumSize(dupontLabel.getPreferredSize());
		
		JLabel label = new JLabel("\u00A9 2005 Acme Imaging");
		label.setForeground(Color.DARK_GRAY);
		return BoxUtil.alignLeft(new JComponent[] { label, dupontLabel }, BoxLayout.X_AXIS, 5);
	}
	
	private Box createLayout() {
		statusPane = new JTextArea(10, 40);
		statusPane.setForeground(Color.DARK_GRAY);

		Box statusBox = BoxUtil.alignLeft(new JScrollPane(statusPane, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER));
		
		Box box = BoxUtil.alignTop(
		        new Component[] { createProductLayout(), statusBox, createCopyrightLayout() }, 0, 5);
		box = BoxUtil.createPadding(box, 5);
		
		JComponent layout = BoxUtil.alignLeft(
		        new JComponent[] { new ImagePanel("Parrot.jpg"), box }, BoxLayout.X_AXIS, 10);
		layout.setBorder(new RoundBorder(0, 25));
		return BoxUtil.createPadding(layout, 2);
	}
	
	private Box createProductLayout() {
		productLabel = new JLabel();
		productLabel.setForeground(Color.DARK_GRAY);
		updateProductLabelText();
		return BoxUtil.alignLeft(productLabel);
	}
	
	private String getSoftwareKey() {
		try {
			return SoftwareKeys.getSoftwareKey();
		} catch (Exception e) {
			// Any failure reading the key shows as "Not Registered"; a null key is shown as "Not
			// Licensed" by updateProductLabelText.
			return "Not Registered";
		}
	}
	
	public void modelEventOccurred(EventObject e) {
		// Events of any other type are ignored.
		if (e instanceof CromaNetStatusEvent) {
			appendStatus(((CromaNetStatusEvent)e).getStatus());
		}
	}
    
	public void removeStatusListener() {
		try {
			ModelEventListenerPortalImpl.
				removeModelEventListener("localhost", 
						statusEventClass != null
					    ? statusEventClass
					    : (statusEventClass = classForName("com.gardarix.itech.pt.gui.cromanet.CromaNetStatusEvent")), this);
		} catch (Exception e) {
			throw new RuntimeException("Failed to remove cromanet status event listener", e);
		}
	}
	
	public void setVisible(boolean v) {
		if (v) {
			// Centering on the screen and forcing always-on-top happen only when showing; hiding
			// goes straight to the superclass.
			setLocationRelativeTo(null);
			ServerJNI.setWindowAlwaysOnTop(this);
		}
		super.setVisible(v);
	}
    
    /**
     * Can be called again to reread the license key and rebuild the label text.
     */
    public void updateProductLabelText() {
		String swKey = getSoftwareKey();
		if (swKey == null) {
			swKey = "Not Licensed";
		}
		
		// HTML lets one JLabel show several lines; the build date falls back to "Not available"
		// when the build properties lack it.
		String s = new StringBuffer().append("<html><body><b><font size=+1>Acme\u2122 Cromanet\u2122 CS</font></b><br>").
				append("Version: ").append(ServerProps.SoftwareVersion).append("<br>").
				append("Build: ").append(ServerProps.getBuildAttributesProperties().getProperty("builddate", "Not available")).append("<br>").
				append("License: ").append(swKey).
				append("</body></html>").toString();
		productLabel.setText(s);
    }
}
