/*
 * Builds an etched-border vertical stack of name and value rows for the print preview's job and
 * image descriptions. Each addLabel call appends one row with a right-aligned name label 100 px
 * wide that carries the tooltip, followed by a value label drawn in VALUE_COLOR.
 */
package com.gardarix.itech.pt.gui.workman.printpreview;

import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.util.DefaultSizes;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class LabelGroup extends JPanel {

    private static final Color VALUE_COLOR = new Color(80, 80, 180);

    public LabelGroup(final int count) {
        super();
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        this.setBorder(BorderFactory.createEtchedBorder());
    }

    /**
     * Rows are appended in call order, so the order of addLabel calls sets the order shown on
     * screen.
     */
    public void addLabel(final String labelName, final String labelValue, final String labelDescription) {
        final JLabel label = new JLabel(labelName, SwingConstants.RIGHT);
        label.setToolTipText(labelDescription);
        DefaultSizes.setLabelSize(label, 100);
        final JComponent value = new JLabel(labelValue);
        value.setForeground(VALUE_COLOR);
        final JComponent labelPanel = BoxUtil.alignLeft(new JComponent[] {
            label, value
        }, 0, 5);
        labelPanel.setBackground(Color.YELLOW);
        this.add(labelPanel);
    }
}
