/*
 * Builds an editor for canvas appearance. A list picks one of four colors, a color chooser edits
 * it, and further controls set overflow painting and scale units, all stored through static
 * MediaAppearance and ScaleAppearance calls. Selecting a list item loads that property's current
 * color into the chooser and shows the chooser. Each chooser change writes the color back to the
 * selected item and repaints both the media and the template media. A units change notifies resize
 * listeners on both Media objects and then every ScaleUnitsListener in a class-wide list, so a
 * listener registered once hears changes made through any instance.
 */
package com.gardarix.itech.pt.gui.workman.pref;

import com.gardarix.itech.pt.gui.workman.Media;
import com.gardarix.itech.pt.gui.workman.MediaAppearance;
import com.gardarix.itech.pt.gui.workman.ScaleAppearance;
import com.gardarix.itech.pt.gui.workman.ScaleUnitsListener;
import com.gardarix.itech.pt.util.Icon;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.MatteBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A GUI panel for specifying Media appearance preferences.
 *
 * @see     MediaAppearance
 */
public class CanvasPreferences extends JPanel
{
    /**
     * Both Media objects are repainted after color edits and a restore, and both get resize
     * notifications on a units change. Only media is repainted for the overflow toggle.
     */
    Media media, templateMedia;
    private JList list;
    private JColorChooser colorChooser;
    private JPanel colorChooserPanel;
    /**
     * The list is static, so it is shared by all instances and outlives any single panel. Nothing
     * shown here removes entries.
     */
    private static final List scaleUnitsListeners = new ArrayList();

    /**
     * Constructs a new instance for the specified <code>Media</code>.
     *
     * @param   media   the <code>Media</code> whose appearance is to be
     *                  customized.
     */
    public CanvasPreferences(Media media, Media templateMedia)
    {
        this.media = media;
        this.templateMedia = templateMedia;

        // Create the GUI components.
        createLayout();
    }

    /**
     * Adds the specified <code>ScaleUnitsListener</code>.
     *
     * @param   l   the <code>ScaleUnitsListener</code> to be registered.
     */
    public static void addScaleUnitsListener(ScaleUnitsListener l)
    {
        // contains uses equals, so registering the same listener twice leaves one entry and it is
        // notified once per change.
        if(scaleUnitsListeners.contains(l) == false)
            scaleUnitsListeners.add(l);
    }

    /**
     * Creates the panel holding the <code>JColorChooser</code> for this panel.
     * The color chooser can be used to modify Media object colors.
     *
     * @return  the panel holding the JColorChooser for this panel.
     */
    private JPanel createColorChooser()
    {
        colorChooserPanel = new JPanel();
        colorChooserPanel.setLayout(new BoxLayout(colorChooserPanel, BoxLayout.X_AXIS));
        // The chooser area has a fixed 500 by 300 size and starts hidden. The list's selection
        // listener shows it only once an item is chosen.
        Dimension dim = new Dimension(500, 300);
        colorChooserPanel.setPreferredSize(dim);
        colorChooserPanel.setMaximumSize(dim);
        colorChooserPanel.setMinimumSize(dim);
        colorChooserPanel.setVisible(false);

        colorChooser = new JColorChooser();
        colorChooser.getSelectionModel().addChangeListener
            (
              new ChangeListener()
              {
                  public void stateChanged(ChangeEvent e)
                  {
                      // This relies on a list item being selected. That holds while the chooser is
                      // visible, because the selection listener hides it when the selection is
                      // cleared. The last branch covers "Overflow", the fourth list entry.
                      if(((String) list.getSelectedValue()).equals("Background"))
                          MediaAppearance.setMediaColor(colorChooser.getColor());
                      else if(((String) list.getSelectedValue()).equals("Border"))
                          MediaAppearance.setMediaBorderColor(colorChooser.getColor());
                      else if(((String) list.getSelectedValue()).equals("Grid"))
                          MediaAppearance.setMediaGridColor(colorChooser.getColor());
                      else
                      	  MediaAppearance.setMediaOverflowColor(colorChooser.getColor());

                      // Both canvases are repainted so each one shows the new color at once.
                      media.repaint();
                      templateMedia.repaint();
                  }
              }
            );

        colorChooserPanel.add(colorChooser);

        return colorChooserPanel;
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

        panel.add(createSelectorPanel());
        panel.add(Box.createHorizontalStrut(50));
        panel.add(createColorChooser());
        panel.add(Box.createHorizontalGlue());

        return panel;
    }

    /** Creates the main layout. */
    private void createLayout()
    {
        // The vertical stack is a 30-pixel strut, the list-and-chooser row, a 10-pixel strut, the
        // overflow and units row, then glue that soaks up leftover height.
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        TitledBorder border = new TitledBorder(new MatteBorder(1, 1, 1, 1, Color.LIGHT_GRAY), "Canvas");
        border.setTitlePosition(TitledBorder.TOP);
        setBorder(border);
        setMinimumSize(new Dimension(0, 0));
        setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));

        add(Box.createVerticalStrut(30));
        add(createComponents());
        add(Box.createVerticalStrut(10));
        add(createNonColorPanel());
        add(Box.createVerticalGlue());
    }

    /**
     * Creates the panel holding the <code>JList</code> that is used to select
     * the Media property to change.
     *
     * @return  the panel holding the <code>JList</code> for this panel.
     */
    private JPanel createListPanel()
    {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

        // These strings are compared literally in both listeners, so renaming an entry here means
        // changing the matching equals checks. The selection mode allows a contiguous range, and
        // getSelectedValue returns the lowest selected entry. Selecting Border through Grid
        // therefore edits Border.
        list = new JList(new String[] {"Background", "Border", "Grid", "Overflow"});
        list.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        list.addListSelectionListener(createSelectionListener());
        Dimension dim = new Dimension(100, 300);
        list.setPreferredSize(dim);
        list.setMaximumSize(dim);
        list.setMinimumSize(dim);

        panel.add(list);

        // Restore? button.
        if(MediaAppearance.isFactorySettingsAvailable() == true)
        {
            panel.add(Box.createHorizontalStrut(5));
            panel.add(createRestoreButton());
        }

        panel.add(Box.createHorizontalGlue());

        return panel;
    }

    private JPanel createNonColorPanel()
    {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

        panel.add(createOverflowStatusPanel());
        panel.add(Box.createHorizontalStrut(20));
        panel.add(createScaleUnitsPanel());

        panel.add(Box.createHorizontalGlue());

        return panel;
    }

    private JPanel createOverflowStatusPanel()
    {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

        JCheckBox cbox = new JCheckBox("Paint Overflow", MediaAppearance.isPaintOverflowEnabled());
        cbox.addItemListener
            (
              new ItemListener()
              {
                  public void itemStateChanged(ItemEvent e)
                  {
                      MediaAppearance.setPaintOverflowEnabled(e.getStateChange() == ItemEvent.SELECTED);
                      // Overflow painting repaints only media, not templateMedia.
                      media.repaint();
                  }
              }
            );

        panel.add(cbox);

        return panel;
    }

    /**
     * Creates the Restore? button for this panel.
     *
     * @return  the Restore? button for this panel.
     */
    private JButton createRestoreButton()
    {
        JButton b = new JButton(Icon.getIcon("16/round/rotate_ccw_dark_red.gif"));
        b.setPressedIcon(Icon.getIcon("16/round/pressed/rotate_ccw_dark_red.gif"));
        b.setToolTipText("Restore Factory Settings");
        setButtonSize(b);
        b.setBorderPainted(false);
        b.setFocusPainted(false);
        b.setContentAreaFilled(false);
        b.addActionListener
            (
              new ActionListener()
              {
                  public void actionPerformed(ActionEvent e)
                  {
                      // The restore resets the stored values and repaints both canvases, but it
                      // does not reload the chooser's color or the overflow checkbox.
                      MediaAppearance.restoreFactorySettings();
                      media.repaint();
                      templateMedia.repaint();
                  }
              }
            );

        return b;
    }

    private JPanel createScaleUnitsPanel()
    {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

        // Each display string is passed unchanged to ScaleAppearance.setUnits, so the text doubles
        // as the stored unit value.
        String[] scaleUnits = new String[] {"Millimeters", "Centimeters", "Inches", "Feet", "Meters"};
        final JComboBox box = new JComboBox(scaleUnits);
        box.addActionListener
            (
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        ScaleAppearance.setUnits((String) box.getSelectedItem());
                        // Resize listeners on both Media objects run before the class-wide
                        // ScaleUnitsListeners are told.
                        media.notifyResizeListeners();
                        templateMedia.notifyResizeListeners();
                        notifyScaleUnitsListeners();
                    }
                }
            );
        // The listener is already attached, and JComboBox fires an action event from
        // setSelectedItem. Building this panel therefore runs the listener once, reapplying the
        // stored units and sending both kinds of notification.
        box.setSelectedItem(ScaleAppearance.getUnits());

        JLabel label = new JLabel("Scale Units:", SwingConstants.RIGHT);
        // Only the combo box gets the fixed 100 by 25 size, so it keeps that size beside its
        // label.
        setComponentSize(box);

        panel.add(label);
        panel.add(box);

        return panel;
    }

    /**
     * Creates a <code>ListSelectionListener</code> for this panel to handle
     * user action while selecting the Media property.
     *
     * @return  a <code>ListSelectionListener</code> for this panel.
     */
    private ListSelectionListener createSelectionListener()
    {
        return new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                // An index of -1 means the selection was cleared. The chooser is hidden and the
                // method returns before the casts below would see a null value.
                if(list.getSelectedIndex() == -1)
                {
                    colorChooserPanel.setVisible(false);
                    return;
                }

                // The chooser opens at the color now in effect. If that color differs from the
                // chooser's current one, setColor also fires the chooser's change listener, which
                // writes the same color back to the newly selected property and repaints.
                if(((String) list.getSelectedValue()).equals("Background"))
                    colorChooser.setColor(MediaAppearance.getMediaColor());
                else if(((String) list.getSelectedValue()).equals("Border"))
                    colorChooser.setColor(MediaAppearance.getMediaBorderColor());
                else if(((String) list.getSelectedValue()).equals("Grid"))
                    colorChooser.setColor(MediaAppearance.getMediaGridColor());
                else
                    colorChooser.setColor(MediaAppearance.getMediaOverflowColor());

                colorChooserPanel.setVisible(true);
            }
        };
    }

    /**
     * Creates a panel that contains the <code>JList</code> to select the Media
     * property to modify.
     *
     * @return  a panel that contains the <code>JList</code> to select the
     *          Media property to modify.
     */
    private JPanel createSelectorPanel()
    {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        JLabel label = new JLabel("Specify a color for:", SwingConstants.LEFT);
        Container c = new Box(BoxLayout.X_AXIS);
        c.add(label);
        c.add(Box.createHorizontalGlue());

        panel.add(c);
        panel.add(createListPanel());
        panel.add(Box.createVerticalGlue());

        return panel;
    }

    /** Notifies all the registered <code>ScaleUnitsListener</code>s. */
    final void notifyScaleUnitsListeners()
    {
        // Listeners are called in registration order on the calling thread. Each one finishes
        // before the next starts.
        for(Iterator i = scaleUnitsListeners.iterator(); i.hasNext();)
            ((ScaleUnitsListener) i.next()).scaleUnitsChanged();
    }

    /**
     * Sets the specified button's size to the small preset value.
     *
     * @param   button  the button whose size is to be set.
     */
    private void setButtonSize(JButton button)
    {
        // Preferred, maximum and minimum are all 16 by 16, so BoxLayout can neither grow nor
        // shrink the icon-only button.
        Dimension dim = new Dimension(16, 16);
        button.setPreferredSize(dim);
        button.setMaximumSize(dim);
        button.setMinimumSize(dim);
    }

    private void setComponentSize(JComponent component)
    {
        // The same 100 by 25 is used for preferred, maximum and minimum, which fixes the
        // component's size inside any BoxLayout row.
        Dimension dim = new Dimension(100, 25);
        component.setPreferredSize(dim);
        component.setMaximumSize(dim);
        component.setMinimumSize(dim);
    }
}
