package com.gardarix.itech.pt.gui.layout;

import java.util.List;

/**
 * <p>
 * Title: SmartLayout
 * </p>
 * <p>
 * Description: Defines the picker interface.  Method picks best rectangle
 * for a particular bin given the algorithm
 * </p>
 * <p>
 *
 */


public interface RectanglePicker {

  /**
   * returns the selected RectangleTile or null if no tile is available.
   * @param bin Rectangle for bin to be filled
   * @param rectangles list of available rectangles
   * @param canRotate true if the source rectangles can be rotated
   * @return SortableRectangle most suitable for the bin or null
   */
  SortableRectangle pick(RectangleBin bin, List rectangles, boolean canRotate);
}
