package com.gardarix.itech.pt.gui.widget;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;

/**
 * Displays a label in a window with a gradient background.
 */
public class MessageWindow extends JWindow {
  private final JLabel label = new JLabel();
  private GradientPanel panel;
  /**
   * Create a new instance and display the window with the specified text.
   * @param text to display in the label
   */
  public MessageWindow(String text) {
    this(text,null);
  }
  /**
   * Create a new instance and display the window with the specified text,
   * centered on the specified owner.
   * @param text to display in the label
   * @param owner a <code>Window</code> object that this window is centered on
   */
  public MessageWindow(String text,Window owner) {
    super(owner);
    label.setText(text);
    // This local variable shadows the field of the same name. Both refer to the same GradientPanel
    // that createLayout() builds.
    JPanel panel = createLayout();
    getContentPane().add(panel);
    pack();
    // Must come after pack(), because the centering uses the packed size.
    positionWindow(owner,this);
    setVisible(true);
    toFront();
    // The window paints synchronously so the message appears even while the calling thread keeps
    // the event queue busy.
    panel.paintImmediately(panel.getBounds());
  }
  /**
   * Create the layout.
   * @return the container that holds the label of the window
   */
  private JPanel createLayout() {
    panel = new GradientPanel();
    panel.setLayout(new BoxLayout(panel,BoxLayout.Y_AXIS));
    Dimension windowSize = new Dimension(300,100);
    // The height is fixed at 100 while the width can grow. The 300 width of windowSize is never
    // used.
    panel.setMaximumSize(new Dimension(Integer.MAX_VALUE,windowSize.height));
    panel.setMinimumSize(new Dimension(100,windowSize.height));
    JPanel subPanel = new JPanel();
    subPanel.setLayout(new BoxLayout(subPanel,BoxLayout.X_AXIS));
    subPanel.setOpaque(false);
    subPanel.add(Box.createHorizontalGlue());
    subPanel.add(Box.createHorizontalStrut(20));
    subPanel.add(label);
    subPanel.add(Box.createHorizontalStrut(20));
    subPanel.add(Box.createHorizontalGlue());
    panel.add(Box.createVerticalGlue());
    panel.add(Box.createVerticalStrut(20));
    panel.add(subPanel);
    panel.add(Box.createVerticalStrut(20));
    panel.add(Box.createVerticalGlue());
    return panel;
  }
  /**
   * Center the specified window on its owner.
   * @param owner the parent window, or null
   * @param window the window to position
   */
  private void positionWindow(Window owner,JWindow window) {
    Dimension windowSize = window.getSize();
    Point ownerLocation;
    ownerLocation = (owner==null) ?
      new Point(0,0) : owner.getLocation();
    // With no owner, the reference area is the window's own size at (0,0), so the window lands at
    // (0,0). For example, a 300x100 window gives a center of (150,50) and a location of (0,0).
    Dimension ownerSize = (owner==null) ?
      new Dimension(windowSize) : owner.getSize();
    Point ownerCenter = new Point((int)(ownerLocation.x+(ownerSize.width/2)),
      (int)(ownerLocation.y+(ownerSize.height/2)));
    Point windowLocation = new Point(
      (int)(ownerCenter.x-(windowSize.width/2)),
      (int)(ownerCenter.y-(windowSize.height/2)));
    window.setLocation(windowLocation);
  }
  public void setEndColor(Color color) {
    // Works only after construction, which sets panel through createLayout().
    panel.setEndColor(color);
  }
  public void setStartColor(Color color) {
    panel.setStartColor(color);
  }
}
