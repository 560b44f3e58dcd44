package com.gardarix.itech.pt.gui.widget;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JComponent;

/**
 * Shows how full a store is (such as a disk) as a stack of horizontal bars filled bottom-up. Bars
 * above the warning level, in percent of the range, are painted in the warning colour.
 */
public class CapacityMeter extends JComponent
{
    private static final Color USED_COLOR = new Color(0, 210, 0);
    private static final Color WARNING_COLOR = Color.red;
    private static final Color FREE_COLOR = Color.gray;

    /**
     * Each bar is 5 px tall with a 1 px gap, so bars repeat every 6 px.
     */
    private static final int BAR_SIZE = 5;
    private static final int BUFFER_SIZE = 1;

    private final BoundedRangeModel model;

    /** Warning level in percent */
    private final int warningLevel;

    /**
     * Creates an empty meter.
     * @param minimum the value of an empty store
     * @param maximum the value of a full store
     * @param warning the warning level in percent
     */
    public CapacityMeter(int minimum, int maximum, int warning)
    {
        // The meter starts at the minimum with extent 0, so the value can reach the maximum
        // itself.
        model = new DefaultBoundedRangeModel(minimum, 0, minimum, maximum);
        warningLevel = warning;
    }

    /**
     * Sets the used amount (kept within the range) and repaints.
     */
    public void setValue(int value)
    {
        model.setValue(value);
        repaint();
    }

    protected void paintComponent(Graphics g)
    {
        int range = model.getMaximum() - model.getMinimum();
        // A range of 0 or less counts as empty instead of dividing by zero; range 0 to 200 with
        // value 50 gives 25 percent.
        double usedPercentage = range <= 0 ? 0 : 100.0 * (model.getValue() - model.getMinimum()) / range;
        // Leftover height stays unpainted; a 64 px tall meter holds 10 bars and leaves 4 px.
        int bars = getHeight() / (BAR_SIZE + BUFFER_SIZE);
        // Painting starts with the bottom bar and moves up 6 px per bar.
        int y = getHeight() - BAR_SIZE;
        for (int i = 0; i < bars; i++)
        {
            // The bar's position as a percentage of the stack; with 10 bars, bar 3 sits at 30.
            double percent = 100.0 * i / bars;
            // A bar counts as used only when its position is below the used percentage; with 10
            // bars at 25 percent, bars 0 to 2 are filled.
            if (percent >= usedPercentage)
                g.setColor(FREE_COLOR);
            else if (percent >= warningLevel)
                g.setColor(WARNING_COLOR);
            else
                g.setColor(USED_COLOR);
            g.fillRect(0, y, getWidth(), BAR_SIZE);
            y -= BAR_SIZE + BUFFER_SIZE;
        }
    }
}
