/*
 * Shows a non-modal message dialog whose OK button counts down once per second and closes the
 * dialog when the count reaches zero or when the button is pressed. The constructor builds the
 * layout, creates a private Timer running on its own thread, registers the dialog as its observer
 * and calls start. Each Timer tick reaches update(Observable, Object), which hands the work to
 * update() on the event dispatch thread, where timeLeft is decremented and the button label
 * refreshed.
 */
package com.gardarix.itech.pt.gui.widget;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class JExpiringDialog extends JDialog implements Observer {

	JButton cancelButton;

	int waitSeconds;

	/**
	 * Seconds shown on the button; decremented only by update(), never below zero.
	 */
	int timeLeft;

	Timer timer;

	Thread timerThread;

	/**
	 * Builds a bare dialog with no layout and no timer; cancel, getCount and start need the timer
	 * that only the other constructor creates.
	 */
	public JExpiringDialog(Frame owner) {

		super(owner);
	}


	public JExpiringDialog(JFrame owner, String title, boolean modal,
			String mainLabel, String subLabel, int seconds) {

		super(owner, title, modal);

		waitSeconds = seconds;
		initGraphics(title, mainLabel, subLabel);
		timer = new Timer(this);
		timerThread = new Thread(timer);
		timer.addObserver(this);
		start();
	}


	public void cancel() {

		timer.setDelay(0);
		setVisible(false);
		dispose();
	}


	public static JExpiringDialog createJExpiringDialog(JFrame owner,
			String title, boolean modal, String mainLabel,
			String subLabel, int seconds) {

		JExpiringDialog jed = new JExpiringDialog(owner, title, modal,
				mainLabel, subLabel, seconds);
		return (jed);
	}


	public int getCount() {

		return (timer.getCount());
	}


	public void initGraphics(String title, String mainLabel, String subLabel) {

		// Forces the dialog non-modal whatever modal flag the constructor got, so setVisible(true)
		// in start returns at once and the timer thread gets started.
		setModal(false);
		setVisible(false);
		Container C1a = Box.createHorizontalBox();
		Container C1b = Box.createVerticalBox();
		C1a.add(Box.createHorizontalStrut(20));
		C1a.add(C1b);
		C1a.add(Box.createHorizontalStrut(20));
		C1b.add(Box.createVerticalStrut(10));
		if (mainLabel != null) {
			JComponent JT = new JLabel(mainLabel);
			C1b.add(Box.createVerticalGlue());
			C1b.add(Box.createVerticalStrut(10));
			C1b.add(JT);
			C1b.add(Box.createVerticalStrut(10));
			C1b.add(Box.createVerticalGlue());

			// label font size 22
			JT.setFont(new Font("SansSerif", Font.BOLD, 22));
		}
		if (subLabel != null) {
			JComponent JT = new JLabel(subLabel);
			C1b.add(Box.createVerticalGlue());
			C1b.add(Box.createVerticalStrut(10));
			C1b.add(JT);
			C1b.add(Box.createVerticalStrut(10));
			C1b.add(Box.createVerticalGlue());
			// label font size 20
			JT.setFont(new Font("SansSerif", Font.BOLD, 20));
		}
		C1b.add(Box.createVerticalStrut(10));
		Container buttonBox = new JPanel();
		buttonBox.setLayout(new FlowLayout());
		cancelButton = new JButton("OK");

		// button font size 18
		cancelButton.setFont(new Font("SansSerif", Font.BOLD, 18));
		cancelButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				cancel();
			}
		});
		cancelButton.setAlignmentX(0.5f);
		buttonBox.add(cancelButton);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(C1a, BorderLayout.CENTER);
		getContentPane().add(buttonBox, BorderLayout.SOUTH);
		pack();
	}


	public boolean isExpired() {

		// Expired once the dialog is hidden, by cancel or otherwise, or the countdown has reached
		// zero.
		return (!(isVisible() && (timeLeft > 0)));
	}


	public void start() {

		timeLeft = waitSeconds;
		timer.setDelay(waitSeconds);
		setVisible(true);
		setLocationRelativeTo(null);
		timerThread.start();
	}


	/**
	 * With seconds 3, the first tick arrives right after start and shows "OK: 2", the next ticks
	 * show 1 and then 0, which calls cancel; the timer's last extra tick finds timeLeft already 0
	 * and calls cancel again.
	 */
	public void update() {

		if (timeLeft > 0) {
			timeLeft--;
		}
		this.toFront();
		cancelButton.setText("OK: " + timeLeft);
		if (timeLeft <= 0) {
			cancel();
		}
	}


	public void update(Observable o, Object arg) {

		// Run the countdown update on the event dispatch thread
		try {
			// invokeAndWait holds the timer thread until the event dispatch thread has applied the
			// tick, so ticks cannot pile up ahead of the display; any failure is dropped.
			EventQueue.invokeAndWait(new Runnable() {

				public void run() {

					update();
				}
			});
		} catch (Exception ite) {
		}
		;
	}

	private static class Timer extends Observable implements Runnable {

		private final JExpiringDialog dialog;

		private int count, seconds;


		Timer(JExpiringDialog dialog) {

			this.dialog = dialog;
			// Only used if run starts before setDelay; start always sets it to waitSeconds first.
			this.seconds = 10;
		}


		public int getCount() {

			return (count);
		}


		public void run() {

			// seconds is read only here, so a later setDelay, as in cancel, does not shorten a
			// running countdown; a positive value gives seconds+1 notifications one second apart,
			// zero or less gives a single one.
			count = seconds;
			if (count > 0) {
				while (count >= 0) {
					setChanged();
					notifyObservers();
					count--;
					try {
						Thread.sleep(1000);
					} catch (Exception ex) {
					}
					;
				}
			} else {
				setChanged();
				notifyObservers();
			}
			// Detaches the dialog so no later notification can reach it.
			deleteObservers();
		}


		public void setDelay(int seconds) {

			this.seconds = seconds;
		}
	}
}
