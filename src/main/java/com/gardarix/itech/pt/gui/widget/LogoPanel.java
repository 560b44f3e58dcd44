/*
 * Builds a horizontal strip with the logo image on the left and a 2-pixel colored line along its
 * bottom; its height is fixed to the height the image panel reports.
 */
package com.gardarix.itech.pt.gui.widget;

import com.gardarix.itech.pt.gui.util.Colors;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.border.MatteBorder;

/**
 * Shows the logo image with a colored line underneath it.
 */
public class LogoPanel extends JPanel {
  public LogoPanel() {
    ImagePanel logoPanel = new ImagePanel("logo_dupont.png");
    setLayout(new BoxLayout(this,BoxLayout.X_AXIS));
    setPreferredSize(new Dimension(logoPanel.getWidth(),logoPanel.getHeight()));
    // Unbounded width lets a parent layout stretch the strip across the window, and the trailing
    // glue fills that extra space.
    setMaximumSize(new Dimension(Integer.MAX_VALUE,logoPanel.getHeight()));
    setMinimumSize(new Dimension(logoPanel.getWidth(),logoPanel.getHeight()));
    setBorder(new MatteBorder(0,0,2,0,Colors.DUPONT_RED));
    add(logoPanel);
    add(Box.createHorizontalGlue());
  }
}
