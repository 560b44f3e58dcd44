package com.gardarix.itech.pt.gui.widget;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.util.Timer;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

/**
 * A one line area to display status messages.
 */
public class StatusBar {
    /**
     * Flag to indicate a NORMAL priority message.
     */
    public static final int NORMAL = 0;
    
    /**
     * Flag to indicate a URGENT priority message.
     */
    public static final int URGENT = 1;
    
    /**
     * The panel containing the main status bar.
     */
    private static final JPanel statusPanel = new JPanel();
    
    /**
     * The label that appears on the status bar itself.
     */
    private static final JLabel statusLabel = new JLabel("");
    
    /**
     * The color of the NORMAL status bar text.
     */
    private static final Color NORMAL_COLOR = new Color(20, 180, 20);
    
    /**
     * The timer used to clear the status bar after a given amount of time.
     */
    private static Timer timer;
    
    /**
     * The serial number of the most recent status message.  Only the most
     * recent message can be cleared with its serial number.
     */
    private static long serialNumber;
    
    /**
     * The priority of the current message, either NORMAL or URGENT.  A message
     * of lower priority is rejected.
     */
    private static int currentPriority;
    
    /**
     * Builds the status bar layout.
     */
    static {
        // The layout is built once, on class load, because the panel and label are shared static
        // components.
        createLayout();
    }
    
    /**
     * Prevents object instantiation.
     */
    private StatusBar() {
    }
    
    /**
     * Cancels the timer.
     */
    private static void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }
    
    /**
     * Clears the status message.
     * @param num The serial number associated with the current message.  The
     *   message is cleared if and only if the number corresponds to the most
     *   recent call to setStatusMessage.
     */
    public static synchronized void clearStatusMessage(final long num) {
    	// A stale serial number is ignored, so an older caller cannot clear a newer message.
    	if (num != serialNumber) {
    		return;
    	}
        
        // Stopping the timer keeps a pending timed clear from firing after a manual clear.
        cancelTimer();
        statusLabel.setText("");
        currentPriority = NORMAL;
    }
    
    /**
     * Creates a simple layout for the bottom status bar.
     */
    private static void createLayout() {
        final BoxLayout layout = new BoxLayout(statusPanel, BoxLayout.Y_AXIS);
        
        statusPanel.setLayout(layout);
        statusPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
        
        // Set the size of the status bar itself.
        final Dimension dimension = new Dimension(600, 25);
        
        statusPanel.setPreferredSize(dimension);
        // The bar may stretch to any width but keeps a fixed height of 25.
        statusPanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, 
                dimension.height));
        statusPanel.setMinimumSize(new Dimension(0, dimension.height));
        
        // Set the size of the status label.
        final Dimension textPanelSize = new Dimension(600, 25);
        statusLabel.setPreferredSize(textPanelSize);
        statusLabel.setMaximumSize(new Dimension(Integer.MAX_VALUE,
                textPanelSize.height));
        statusLabel.setMinimumSize(new Dimension(0, textPanelSize.height));

        // Center the label vertically between glue.
        final Container boxPanel = new Box(BoxLayout.X_AXIS);

        boxPanel.add(Box.createHorizontalStrut(5));
        boxPanel.add(statusLabel);
        boxPanel.add(Box.createHorizontalGlue());

        // The glue above and below centers the text row vertically.
        statusPanel.add(Box.createVerticalGlue());
        statusPanel.add(boxPanel);
        statusPanel.add(Box.createVerticalGlue());
    }
    
    /**
     * Retrieves the StatusBar panel for displaying on the client.
     * @return the StatusBar.
     */
    public static JPanel getPanel() {
        return statusPanel;
    }

    /**
     * Sets the text on the status bar to the string contained in $message.
     * This message does not time out.  You must call clearStatusMessage to 
     * clear this message.
     * @param message The text to be displayed
     * @param priority One of StatusBar.NORMAL or StatusBar.URGENT.
     * @return the serial number associated with this status message.  This
     *   serial number must be used in a call to $clearStatusMessage to clear 
     *   the status message from the status bar.
     */
    public static synchronized long setStatusMessage(final String message,
            final int priority) {
        // Only the two known priorities are accepted.
        if (priority != NORMAL && priority != URGENT) {
            throw new IllegalArgumentException("Illegal priority.  Must be " 
                    + "either StatusBar.NORMAL or StatusBar.URGENT.");
        }
        
        // A NORMAL message is refused with -1 while currentPriority is URGENT; currentPriority is
        // set when a message is shown and reset to NORMAL when it is cleared.
        if (priority < currentPriority) {
            return -1;
        }

        // The old message's timer is cancelled, so it cannot clear the new text.
        cancelTimer();
        statusLabel.setText(message);
        currentPriority = priority;
        statusLabel.setForeground(priority == URGENT ? Color.RED 
    		    : NORMAL_COLOR);
        
        // The label is repainted at once, so the text appears even when the caller is busy on the
        // event thread.
        statusPanel.paintImmediately(statusLabel.getBounds());
        
        // The serial number is the clock time in milliseconds, so two messages set within the same
        // millisecond share a number.
        serialNumber = System.currentTimeMillis();
        
        return serialNumber;
    }
    
    /**
     * Sets the status on the status bar to the string contained in $message for
     * the period of time indicated by $timeout.
     * @param message The text to be displayed.
     * @param priority One of StatusBar.NORMAL or StatusBar.URGENT.
     * @param timeout The number of milliseconds to show this message.  Any
     *   currently showing status will be overwritten.
     * @return the serial number associated with this status message.  This
     *   serial number must be used in a call to $clearStatusMessage to clear 
     *   the status message from the status bar.
     */
    public static synchronized long setStatusMessage(final String message, 
            final int priority, final long timeout) {
        // When the message is refused, the timer is still scheduled, with the current serial
        // number.
        setStatusMessage(message, priority);
        setTimer(timeout);
        
        // This returns the stored serial number even when the message was refused, not -1.
        return serialNumber;
    }

    /**
     * A convenience method for setting up the timer for the status bar to clear
     * the text after $timeout milliseconds.
     * @param timeout The number of milliseconds to wait before clearing the
     *   status bar.
     */
    private static void setTimer(final long timeout) {
        // A new Timer thread is started for each timed message; earlier timers are cancelled by
        // the next set or clear.
        timer = new Timer();
        timer.schedule(new SerialTimerTask(serialNumber), timeout);
    }
}
