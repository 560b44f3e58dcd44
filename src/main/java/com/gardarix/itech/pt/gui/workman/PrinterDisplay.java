package com.gardarix.itech.pt.gui.workman;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * <p>A panel showing a printer instance name and the number of its jobs in the monitor tree.</p>
 */
class PrinterDisplay extends JPanel {
    /**
     * The printer instance name.
     */
    private JLabel printerName;

    /**
     * The number of jobs shown under this printer.
     */
    private JLabel jobCount;

    /**
     * This starts at zero and only changes through the two methods below, which also refresh the
     * label.
     */
    private int totalJobs;

    /**
     * Creates a display for the named printer instance, with no jobs.
     */
    public PrinterDisplay(String instanceName) {
        // The component name is the instance name, which MonitorTree compares through getName.
        setName(instanceName);
        setBackground(Color.WHITE);
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

        printerName = new JLabel(instanceName);
        // Same fixed name column as JobDisplay, so printer and job rows line up.
        Dimension dimension = new Dimension(200, 30);
        printerName.setPreferredSize(dimension);
        printerName.setMaximumSize(dimension);
        printerName.setMinimumSize(dimension);

        jobCount = new JLabel();

        add(printerName);
        add(Box.createHorizontalStrut(20));
        add(jobCount);

        // The label reads "0 jobs" from the start instead of being blank.
        updateJobCount();
    }

    /**
     * Lowers the job count by one; it never goes below zero.
     */
    public void decrementTotalJobs() {
        // Without this guard, an extra decrement would show a negative count.
        if (totalJobs > 0) {
            totalJobs--;
        }
        updateJobCount();
    }

    public void incrementTotalJobs() {
        totalJobs++;
        updateJobCount();
    }

    /**
     * Describes this display by its printer instance name.
     */
    public String toString() {
        return getName();
    }

    /**
     * Shows e.g. "1 job" or "3 jobs".
     */
    private void updateJobCount() {
        // Only exactly one job uses the singular, so zero reads "0 jobs".
        jobCount.setText(totalJobs + (totalJobs == 1 ? " job" : " jobs"));
        // The text width changes with the count, so the layout is recomputed before the panel is
        // repainted.
        revalidate();
        repaint();
    }
}
