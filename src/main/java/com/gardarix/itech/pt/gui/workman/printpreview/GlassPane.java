package com.gardarix.itech.pt.gui.workman.printpreview;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JLabel;

class GlassPane extends JLabel {

    public GlassPane() {
        super();
        // Empty listeners keep mouse events from reaching the components beneath.
        this.addMouseListener(new MouseAdapter() {});
        this.addMouseMotionListener(new MouseMotionAdapter() {});
    }

    protected void paintComponent(final Graphics g) {
        // Paint on a copy so the caller's graphics state is left untouched.
        final Graphics2D g2d = (Graphics2D) g.create();
        super.paintComponent(g2d);
        g2d.dispose();
    }
}
