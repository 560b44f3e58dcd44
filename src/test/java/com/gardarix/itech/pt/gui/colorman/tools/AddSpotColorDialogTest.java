/*
 * Builds AddSpotColorDialog on the event thread, switches its tab pane to the second tab and back,
 * and checks that readActive stays false. The dialog is disposed on the event thread even when the
 * check fails.
 */
package com.gardarix.itech.pt.gui.colorman.tools;

import static org.junit.Assert.assertFalse;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class AddSpotColorDialogTest {

	/**
	 * Searches the component tree depth-first and returns the first JTabbedPane found, or null if
	 * there is none.
	 */
	private static JTabbedPane findTabs(Container container) {
		for (Component component : container.getComponents()) {
			if (component instanceof JTabbedPane) {
				return (JTabbedPane) component;
			}
			if (component instanceof Container) {
				JTabbedPane tabs = findTabs((Container) component);
				if (tabs != null) {
					return tabs;
				}
			}
		}
		return null;
	}

	@Test
	public void returningFromTheSpectroTabInManualModeStartsNoReading() throws Exception {
		final AddSpotColorDialog[] dialog = new AddSpotColorDialog[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// No spectro is configured on this host, so the dialog stays in Manual mode.
				dialog[0] = new AddSpotColorDialog(null, "Add Spot Color", false);
				JTabbedPane tabs = findTabs(dialog[0].getContentPane());
				// Selecting tab 1 then tab 0 is the move back from the spectro tab that the test
				// name describes.
				tabs.setSelectedIndex(1);
				tabs.setSelectedIndex(0);
			}
		});
		try {
			// Read after invokeAndWait has returned, so the tab changes have already run.
			assertFalse(dialog[0].readActive);
		} finally {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					dialog[0].dispose();
				}
			});
		}
	}
}
