package com.gardarix.itech.pt.gui.layout;

import java.util.List;

/**
 * <p>
 * Title: SmartLayout
 * </p>
 * <p>
 * Description: This class sets up all the comparison factories to sort the list
 * of rectangles.  It then calls the picker factories to work and give back the
 * a vast list of statistics.  From that list, all the best results must be
 * chosen for each report.
 * </p>
 * <p>
 *
 */

public interface SortableLayout {

  /**
   * This method is where the layout algorithm will be invoked, then the stats
   * will be calculated.
   * <p>
   * @param tiles the list of tiles that will be layed out
   */
  void layout(List tiles);
}
