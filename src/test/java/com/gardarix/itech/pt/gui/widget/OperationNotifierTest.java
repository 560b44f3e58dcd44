/*
 * Starts an OperationNotifier over a 200 by 30 panel in a shown frame and records the thread of
 * each paint. After about 1.5 seconds it stops the notifier. The test needs at least three paints,
 * and none may run off the event dispatch thread.
 */
package com.gardarix.itech.pt.gui.widget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class OperationNotifierTest {

	@Test
	public void paintsTheScrollingRectangleOnTheEventThread() throws Exception {
		// One entry per paint: whether it ran on the event dispatch thread.
		final List paints = Collections.synchronizedList(new ArrayList());
		final JFrame frame = new JFrame("notifier");
		final OperationNotifier[] notifier = new OperationNotifier[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				JPanel wrapped = new JPanel(null);
				wrapped.setPreferredSize(new Dimension(200, 30));
				frame.getContentPane().add(wrapped);
				frame.pack();
				// The subclass records the thread of every paint before the real painting runs.
				notifier[0] = new OperationNotifier(wrapped) {
					protected void paintComponent(Graphics g) {
						paints.add(Boolean.valueOf(SwingUtilities.isEventDispatchThread()));
						super.paintComponent(g);
					}
				};
				wrapped.add(notifier[0]);
				frame.setVisible(true);
				// Started only after the frame is visible, so the timer's repaints reach a shown
				// component.
				notifier[0].start();
			}
		});
		// About seven steps of the timer.
		Thread.sleep(1500);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Stopped before dispose, so no timer step paints a disposed frame.
				notifier[0].stop();
				frame.dispose();
			}
		});

		// With about seven timer steps in 1.5 seconds, three paints is a margin for a slow
		// machine.
		assertTrue(paints.toString(), paints.size() >= 3);
		assertFalse(paints.toString(), paints.contains(Boolean.FALSE));
	}
}
