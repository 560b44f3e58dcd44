/*
 * Base for each tab of the colour manager frame: it stores the tab title and the panel's index in
 * the frame's array, while subclasses supply loading, unloading, refreshing, Action-menu items and
 * printer-view handling.
 */
package com.gardarix.itech.pt.gui.colorman;

import javax.swing.JMenu;
import javax.swing.JPanel;

public abstract class ColorManagerPanel extends JPanel {
   private String title;
   private int index;
   
   public ColorManagerPanel(String title, int index) {
      super();
      this.title = title;
      this.index = index;
   }
   
   public int getIndex() {
      return index;
   }
   
   public String getTitle() {
      return title;
   }
   
   public abstract void load();
   public abstract void loadActionMenu(JMenu menu);
   public abstract void printerViewChanged();
   public abstract void refresh();
   public abstract void unload();
}
