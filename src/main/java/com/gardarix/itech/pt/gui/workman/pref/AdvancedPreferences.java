/*
 * Builds a preferences panel that puts a QueuePanel beside an Auto Layout group, whose only live
 * control is a checkbox tied to a static AutoLayoutAppearance setting. The constructor runs
 * createLayout, which nests the pieces. createComponents places the queue column and the composite
 * column side by side, and the composite column stacks the Auto Layout group above glue. The panel
 * keeps no fields. The checkbox reads its starting state from AutoLayoutAppearance and writes
 * every toggle straight back.
 */
package com.gardarix.itech.pt.gui.workman.pref;

import com.gardarix.itech.pt.gui.workman.AutoLayoutAppearance;
import com.gardarix.itech.pt.gui.workman.QueuePanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.MatteBorder;
import javax.swing.border.TitledBorder;

/**
 * A GUI panel for specifying System advanced preferences.
 *
 * @see     AutoLayoutAppearance
 */
public class AdvancedPreferences extends JPanel
{
    /** Constructs a new instance. */
    public AdvancedPreferences()
    {
        // Create the GUI components.
        createLayout();
    }

    /**
     * Creates the configuration panel for Auto Layout.
     *
     * @return  the configuration panel for Auto Layout.
     */
    private JPanel createAutoLayoutPanel()
    {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.setBorder(new TitledBorder("Auto Layout"));
        // Height is capped at 50 so the vertical box in createCompositePanel cannot stretch this
        // group, while width may grow to fill the column.
        panel.setMaximumSize(new Dimension(Integer.MAX_VALUE, 50));
        panel.setMinimumSize(new Dimension(0, 0));

        // The box is created already checked or unchecked from the stored setting, before its
        // listener is attached, so building the panel does not write the setting back.
        JCheckBox cbox = new JCheckBox("Allow Image Rotation", AutoLayoutAppearance.isAutoLayoutAllowRotationEnabled());
        cbox.addItemListener
            (
              new ItemListener()
              {
                  public void itemStateChanged(ItemEvent e)
                  {
                      // SELECTED stores true and DESELECTED stores false, so the stored flag
                      // always matches the box.
                      AutoLayoutAppearance.setAutoLayoutAllowRotationEnabled(e.getStateChange() == ItemEvent.SELECTED);
                  }
              }
            );

        panel.add(cbox);
        // Glue takes the spare width and keeps the checkbox pinned to the left edge.
        panel.add(Box.createHorizontalGlue());

        return panel;
    }

    /**
     * Creates the user interface for this panel.
     *
     * @return  the user interface for this panel.
     */
    private JPanel createComponents()
    {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

        panel.add(createQueuePanel());
        panel.add(Box.createHorizontalStrut(30));
        panel.add(createCompositePanel());
        panel.add(Box.createHorizontalGlue());

        return panel;
    }

    private JPanel createCompositePanel()
    {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        panel.add(createAutoLayoutPanel());
        // Vertical glue absorbs extra height so the Auto Layout group stays at the top of its
        // column.
        panel.add(Box.createVerticalGlue());

        return panel;
    }

    /** Creates the main layout. */
    private void createLayout()
    {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        TitledBorder border = new TitledBorder(new MatteBorder(1, 1, 1, 1, Color.LIGHT_GRAY), "Advanced");
        border.setTitlePosition(TitledBorder.TOP);
        setBorder(border);
        setMinimumSize(new Dimension(0, 0));
        setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));

        // A 30-pixel strut leaves a fixed gap under the titled border before the content.
        add(Box.createVerticalStrut(30));
        add(createComponents());
        add(Box.createVerticalGlue());
    }

    private JPanel createQueuePanel()
    {
        JComponent queuePanel = new QueuePanel();
        queuePanel.setBorder(new TitledBorder("Enabled Queues"));
        // With unbounded maximum and a 200-pixel minimum width, the queue panel takes most of the
        // spare horizontal space and never shrinks below 200.
        queuePanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
        queuePanel.setMinimumSize(new Dimension(200, 0));

        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        panel.add(queuePanel);
        panel.add(Box.createVerticalGlue());

        return panel;
    }
}
