/*
 * A palette of shared color constants for the interface's users; all but DARK_YELLOW are fixed RGB
 * values, and DARK_YELLOW is worked out once, when the interface loads, by darkening standard
 * yellow.
 */
package com.gardarix.itech.pt.gui.util;

import java.awt.Color;

public interface Colors
{
  static final Color DUPONT_RED = new Color(210,16,52);
  static final Color LIGHT_RED = new Color(250,180,155);
  static final Color LIGHT_GREEN = new Color(190,225,170);
  static final Color LIGHT_BLUE = new Color(185,210,230);
  static final Color LIGHT_CYAN = new Color(170,225,250);
  static final Color LIGHT_MAGENTA = new Color(250,190,215);
  static final Color DARK_YELLOW = Color.yellow.darker();
  static final Color LIGHT_BLACK = new Color(190,190,190);
}
