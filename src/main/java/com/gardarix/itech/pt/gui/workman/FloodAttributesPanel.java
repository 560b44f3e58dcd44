/*
 * Lets the user edit the flood setting through a type combo, a layer combo and a tint slider on
 * the left, a spot color chooser on the right, and a one-line summary below. Each control's
 * listener, and the chooser's spotColorChanged callback, calls updateFlood, which copies all four
 * current values into the Flood returned by JobConfiguration.getFloodSetting() and then rewrites
 * the summary labels. Because updateFlood reads every control and label, it can run only after
 * createControls and createDescriptionPanel have built them.
 */
package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.gui.util.Colors;
import com.gardarix.itech.pt.gui.util.SpotColorChooserListener;
import com.gardarix.itech.pt.gui.widget.SpotColorChooser;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * UI panel for managing flood attributes.
 * 
 */
class FloodAttributesPanel extends JPanel implements SpotColorChooserListener {

    /**
     * Its items are Flood's own display names, so the selected item is one that Flood.setType
     * accepts.
     */
    private JComboBox typeCombo;

    private JComboBox layerCombo;

    /**
     * The range 0 to 100 matches the bounds Flood.setValue checks, so no slider value is rejected.
     */
    private JSlider tintSlider;

    /**
     * This and the next three labels are filled only by updateDescriptionLabel; the locals with
     * the same names in the create...Panel methods are row captions.
     */
    private JLabel typeLabel;

    private JLabel layerLabel;

    private JLabel tintLabel;

    private JLabel colorLabel;

    /**
     * Passed to Flood.setColorName unchanged until the chooser reports a color, so the flood's
     * color name starts as this placeholder text.
     */
    private String color = "<Not selected>";

    private static final Dimension LABEL_SIZE = new Dimension(50, 25);

    private static final Dimension COMPONENT_SIZE = new Dimension(100, 20);

    private static final Dimension PANEL_SIZE = new Dimension(160, 20);

    private static final Dimension SLIDER_SIZE = new Dimension(100, 50);

    /**
     * Height follows SLIDER_SIZE (50) so the row fits the slider's ticks and labels; the width of
     * 160 fits label 50 + strut 5 + slider 100 = 155.
     */
    private static final Dimension SLIDER_PANEL_SIZE = new Dimension(160,
            SLIDER_SIZE.height);

    /**
     * Creates a <code>FloodAttributesPanel</code>.
     */
    public FloodAttributesPanel() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBorder(new TitledBorder(new EmptyBorder(5, 5, 5, 5),
                "Flood Attributes", TitledBorder.CENTER, TitledBorder.TOP));
        add(createLayout());
    }

    private JPanel createColorPanel() {
        JPanel p = new JPanel();
        p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
        SpotColorChooser colorChooser = new SpotColorChooser();
        colorChooser.setAcceptingSpotColorsEnabled(true);
        // Registers this panel so spotColorChanged runs each time the chooser picks a color.
        colorChooser.addListener(this);
        p.add(colorChooser);
        p.add(Box.createVerticalGlue());
        return p;
    }

    private JPanel createControlPanel() {
        JPanel p = new JPanel();
        p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
        p.add(createTypePanel());
        p.add(Box.createVerticalStrut(5));
        p.add(createLayerPanel());
        p.add(Box.createVerticalStrut(5));
        p.add(createTintPanel());
        p.add(Box.createVerticalGlue());
        return p;
    }

    private JPanel createControls() {
        JPanel p = new JPanel();
        p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
        p.add(createControlPanel());
        p.add(Box.createHorizontalGlue());
        p.add(createColorPanel());
        return p;
    }

    private JPanel createDescriptionPanel() {
        JPanel p = new JPanel();
        p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));

        // Fixed at 425x25; the four value labels take 75 + 50 + 25 + 225 = 375 pixels of that
        // width.
        Dimension descriptionPanelSize = new Dimension(425, 25);
        p.setPreferredSize(descriptionPanelSize);
        p.setMaximumSize(descriptionPanelSize);
        p.setMinimumSize(descriptionPanelSize);

        Color textColor = Colors.DUPONT_RED;
        typeLabel = new JLabel("");
        typeLabel.setForeground(textColor);
        setLabelSize(typeLabel, new Dimension(75, 25));

        layerLabel = new JLabel("");
        layerLabel.setForeground(textColor);
        setLabelSize(layerLabel, new Dimension(50, 25));

        tintLabel = new JLabel("");
        tintLabel.setForeground(textColor);
        setLabelSize(tintLabel, new Dimension(25, 25));

        colorLabel = new JLabel("");
        colorLabel.setForeground(textColor);
        setLabelSize(colorLabel, new Dimension(225, 25));

        p.add(Box.createHorizontalGlue());
        p.add(new JLabel("Type:"));
        p.add(Box.createHorizontalStrut(2));
        p.add(typeLabel);
        p.add(Box.createHorizontalStrut(5));
        p.add(new JLabel("Layer:"));
        p.add(Box.createHorizontalStrut(2));
        p.add(layerLabel);
        p.add(Box.createHorizontalStrut(5));
        p.add(new JLabel("Tint:"));
        p.add(Box.createHorizontalStrut(2));
        p.add(tintLabel);
        p.add(Box.createHorizontalStrut(5));
        p.add(new JLabel("Color:"));
        p.add(Box.createHorizontalStrut(2));
        p.add(colorLabel);
        p.add(Box.createHorizontalGlue());
        return p;
    }

    private JLabel createLabel(String text) {
        JLabel label = new JLabel(text, SwingConstants.RIGHT);
        setComponentSize(label, LABEL_SIZE);
        return label;
    }

    private JPanel createLayerPanel() {
        JPanel p = new JPanel();
        p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
        // The PANEL_SIZE width of 160 holds the 50-pixel caption, the 5-pixel strut and the
        // 100-pixel combo, 155 in all.
        setComponentSize(p, PANEL_SIZE);
        JLabel layerLabel = createLabel("Layer:");
        layerCombo = new JComboBox(Flood.getLayers());
        setComponentSize(layerCombo, COMPONENT_SIZE);
        // The listener is added after the combo is filled, so building the combo fires no
        // updateFlood call.
        layerCombo.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                updateFlood();
            }
        });
        p.add(layerLabel);
        p.add(Box.createHorizontalStrut(5));
        p.add(layerCombo);
        return p;
    }

    private JPanel createLayout() {
        JPanel p = new JPanel();
        p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
        p.setBorder(new BevelBorder(BevelBorder.LOWERED));
        p.add(Box.createVerticalStrut(10));
        p.add(createControls());
        p.add(Box.createVerticalStrut(5));
        p.add(createDescriptionPanel());
        // The first call stores the default flood: the first item of each combo (Off, Bottom),
        // tint 100 and the placeholder color. It must follow createDescriptionPanel because it
        // writes those labels.
        updateFlood();
        return p;
    }

    private JPanel createTintPanel() {
        JPanel p = new JPanel();
        p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
        setComponentSize(p, SLIDER_PANEL_SIZE);
        JLabel tintLabel = createLabel("Tint %:");

        tintSlider = new JSlider(JSlider.HORIZONTAL, 0, 100, 100);
        // A spacing of 100 on a 0 to 100 range puts ticks and labels at 0 and 100 only.
        tintSlider.setMajorTickSpacing(100);
        tintSlider.setPaintTicks(true);
        tintSlider.setPaintLabels(true);

        setComponentSize(tintSlider, SLIDER_SIZE);

        tintSlider.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                updateFlood();
            }
        });

        p.add(tintLabel);
        p.add(Box.createHorizontalStrut(5));
        p.add(tintSlider);

        return p;
    }

    private JPanel createTypePanel() {
        JPanel p = new JPanel();
        p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
        setComponentSize(p, PANEL_SIZE);
        JLabel typeLabel = createLabel("Type:");
        setComponentSize(typeLabel, LABEL_SIZE);
        typeCombo = new JComboBox(Flood.getTypes());
        setComponentSize(typeCombo, COMPONENT_SIZE);
        typeCombo.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                updateFlood();
            }
        });
        p.add(typeLabel);
        p.add(Box.createHorizontalStrut(5));
        p.add(typeCombo);
        return p;
    }

    /**
     * Setting preferred, maximum and minimum to one size pins the component under BoxLayout, which
     * would otherwise stretch it up to its maximum.
     */
    private void setComponentSize(JComponent component, Dimension size) {
        component.setPreferredSize(size);
        component.setMaximumSize(size);
        component.setMinimumSize(size);
    }

    private static void setLabelSize(JLabel label, Dimension size) {
        label.setPreferredSize(size);
        label.setMaximumSize(size);
        label.setMinimumSize(size);
    }

    /**
     * Called by the color chooser when a new color selected.
     */
    public void spotColorChanged(String colorName) {
        // Stored first, because updateFlood takes the color from this field.
        color = colorName;
        updateFlood();
    }

    private void updateDescriptionLabel() {
        typeLabel.setText((String) typeCombo.getSelectedItem());
        layerLabel.setText((String) layerCombo.getSelectedItem());
        // Shows the plain slider value, for example 75 for a 75 percent tint.
        tintLabel.setText(String.valueOf(tintSlider.getValue()));
        colorLabel.setText(color);
        // The tooltip repeats the name, so text cut off by the 225-pixel label can still be read.
        colorLabel.setToolTipText(color);
    }

    private void updateFlood() {
        // Rewrites all four attributes on every call, not only the one that changed.
        Flood flood = JobConfiguration.getFloodSetting();
        flood.setType((String) typeCombo.getSelectedItem());
        flood.setLayer((String) layerCombo.getSelectedItem());
        flood.setValue(tintSlider.getValue());
        flood.setColorName(color);

        updateDescriptionLabel();
    }
}
