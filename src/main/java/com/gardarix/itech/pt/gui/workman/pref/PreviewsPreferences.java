package com.gardarix.itech.pt.gui.workman.pref;

import com.gardarix.itech.pt.gui.workman.Media;
import com.gardarix.itech.pt.gui.workman.PreviewAppearance;
import com.gardarix.itech.pt.util.Icon;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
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
 * A GUI panel for specifying Previews appearance preferences.
 *
 * @see     PreviewAppearance
 */
public class PreviewsPreferences extends JPanel
{
    private Media media;
    private JList list;
    private JColorChooser colorChooser;
    private JPanel colorChooserPanel;

    /**
     * Constructs a new instance for the specified <code>Media</code>.
     *
     * @param   media   the <code>Media</code> whose appearance is to be
     *                  customized.
     */
    public PreviewsPreferences(Media media)
    {
        this.media = media;

        // Create the GUI components.
        createLayout();
    }

    /**
     * Creates the panel with the preview's paint background and contain
     * options for this panel.
     *
     * @return  the panel with the preview's paint background and contain
     *          options for this panel.
     */
    private JPanel createBackgroundAndContainComponents()
    {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

        // Each check box starts from its stored PreviewAppearance value and writes through
        // immediately on every toggle.
        JCheckBox cbox1 = new JCheckBox("Paint Image Background", PreviewAppearance.isPreviewPaintBackgroundEnabled());
        cbox1.addItemListener
            (
              new ItemListener()
              {
                  public void itemStateChanged(ItemEvent e)
                  {
                      PreviewAppearance.setPreviewPaintBackgroundEnabled(e.getStateChange() == ItemEvent.SELECTED);
                      paintPreviews();
                  }
              }
            );

        JCheckBox cbox2 = new JCheckBox("Contain Image(s) in Canvas", PreviewAppearance.isPreviewContainEnabled());
        cbox2.addItemListener
            (
              new ItemListener()
              {
                  public void itemStateChanged(ItemEvent e)
                  {
                      PreviewAppearance.setPreviewContainEnabled(e.getStateChange() == ItemEvent.SELECTED);
                      paintPreviews();
                  }
              }
            );

        panel.add(cbox1);
        panel.add(Box.createHorizontalStrut(20));
        panel.add(cbox2);
        panel.add(Box.createHorizontalGlue());

        return panel;
    }

    /**
     * Creates the panel holding the <code>JColorChooser</code> for this panel.
     * The color chooser can be used to modify preview colors.
     *
     * @return  the panel holding the JColorChooser for this panel.
     */
    private JPanel createColorChooser()
    {
        colorChooserPanel = new JPanel();
        colorChooserPanel.setLayout(new BoxLayout(colorChooserPanel, BoxLayout.X_AXIS));
        Dimension dim = new Dimension(500, 300);
        colorChooserPanel.setPreferredSize(dim);
        colorChooserPanel.setMaximumSize(dim);
        colorChooserPanel.setMinimumSize(dim);
        // Stays hidden until a list entry is selected, so no color is applied without a target.
        colorChooserPanel.setVisible(false);

        colorChooser = new JColorChooser();
        colorChooser.getSelectionModel().addChangeListener
            (
              new ChangeListener()
              {
                  public void stateChanged(ChangeEvent e)
                  {
                      // Assumes a selection exists; anything that is not Background or Border is
                      // treated as Centerline, so a new entry needs its own branch here.
                      if(((String) list.getSelectedValue()).equals("Background"))
                          PreviewAppearance.setPreviewBackgroundColor(colorChooser.getColor());
                      else if(((String) list.getSelectedValue()).equals("Border"))
                          PreviewAppearance.setPreviewSelectedBorderColor(colorChooser.getColor());
                      else
                          PreviewAppearance.setPreviewCenterlineColor(colorChooser.getColor());

                      paintPreviews();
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
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        TitledBorder border = new TitledBorder(new MatteBorder(1, 1, 1, 1, Color.LIGHT_GRAY), "Previews");
        border.setTitlePosition(TitledBorder.TOP);
        setBorder(border);
        // A 700x400 preferred size sets the panel's initial footprint; the zero minimum and
        // unbounded maximum still let the parent resize it.
        setPreferredSize(new Dimension(700, 400));
        setMinimumSize(new Dimension(0, 0));
        setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));

        add(Box.createVerticalStrut(30));
        add(createComponents());
        add(Box.createVerticalStrut(10));
        add(createBackgroundAndContainComponents());
        add(Box.createVerticalGlue());
    }

    /**
     * Creates the panel holding the <code>JList</code> that is used to select
     * the preview property to change.
     *
     * @return  the panel holding the <code>JList</code> for this panel.
     */
    private JPanel createListPanel()
    {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

        // These strings must match the literals checked in the selection and change listeners.
        list = new JList(new String[] {"Background", "Border", "Centerline"});
        // A multi-row range can be selected, but only the first value decides which color is
        // edited.
        list.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        list.addListSelectionListener(createSelectionListener());
        Dimension dim = new Dimension(100, 300);
        list.setPreferredSize(dim);
        list.setMaximumSize(dim);
        list.setMinimumSize(dim);

        panel.add(list);

        // Restore? button.
        if(PreviewAppearance.isFactorySettingsAvailable() == true)
        {
            panel.add(Box.createHorizontalStrut(5));
            panel.add(createRestoreButton());
        }

        panel.add(Box.createHorizontalGlue());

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
                      PreviewAppearance.restoreFactorySettings();
                      // Restoring changes the stored colors but does not refresh the chooser, so
                      // it keeps showing the old color until the selection changes.
                      paintPreviews();
                  }
              }
            );

        return b;
    }

    /**
     * Creates a <code>ListSelectionListener</code> for this panel to handle
     * user action while selecting the preview property.
     *
     * @return  a <code>ListSelectionListener</code> for this panel.
     */
    private ListSelectionListener createSelectionListener()
    {
        return new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                // A cleared selection hides the chooser, so its listener is never triggered while
                // getSelectedValue is null.
                if(list.getSelectedIndex() == -1)
                {
                    colorChooserPanel.setVisible(false);
                    return;
                }

                // Calling setColor triggers the change listener, which stores the same color back
                // and repaints.
                if(((String) list.getSelectedValue()).equals("Background"))
                    colorChooser.setColor(PreviewAppearance.getPreviewBackgroundColor());
                else if(((String) list.getSelectedValue()).equals("Border"))
                    colorChooser.setColor(PreviewAppearance.getPreviewSelectedBorderColor());
                else
                    colorChooser.setColor(PreviewAppearance.getPreviewCenterlineColor());

                colorChooserPanel.setVisible(true);
            }
        };
    }

    /**
     * Creates a panel that contains the <code>JList</code> to select the
     * preview property to modify.
     *
     * @return  a panel that contains the <code>JList</code> to select the
     *          preview property to modify.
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

    /** Repaints the previews. */
    private void paintPreviews()
    {
        // Previews are drawn by the Media, so repainting it refreshes every preview.
        media.repaint();
    }

    /**
     * Sets the specified button's size to the small preset value.
     *
     * @param   button  the button whose size is to be set.
     */
    private void setButtonSize(JButton button)
    {
        Dimension dim = new Dimension(16, 16);
        button.setPreferredSize(dim);
        button.setMaximumSize(dim);
        button.setMinimumSize(dim);
    }
}
