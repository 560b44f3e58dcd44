/*
 * Holds a free rectangular area as x, y, width and height, and answers whether a tile fits it
 * either as given or turned a quarter turn. Picker's cutHorz and cutVert create these for the
 * space left over after a tile is placed, and compareTo orders bins by their top edge.
 */
package com.gardarix.itech.pt.gui.layout;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * <p>
 * Title: SmartLayout
 * </p>
 * <p>
 * Description: Represents a empty space (or bin that is awaiting to be filled
 * </p>
 * <p>
 *
 */
public class RectangleBin implements Comparable {
  private Rectangle2D.Double rect;

  public RectangleBin(double w, double h) {
    this(0, 0, w, h);
  }

  public RectangleBin(double x, double y, double w, double h) {
    super();
    rect = new Rectangle2D.Double();
    rect.setRect(x, y, w, h);
  }

  /**
   * The test uses >=, so a tile exactly the bin's size fits; a bin with zero or negative width or
   * height never holds anything.
   */
  public boolean canHoldRectangle(SortableRectangle tile) {
    if (isEmpty()) {
      return false;
    }
    return getWidth() >= tile.getWidth() &&
        getHeight() >= tile.getHeight();
  }

  /**
   * Same test with the tile's width and height swapped, e.g. a 3 x 5 tile fits a 5 x 3 bin only
   * this way.
   */
  public boolean canHoldRectangleRotated(SortableRectangle tile) {
    if (isEmpty()) {
      return false;
    }
    return getWidth() >= tile.getHeight() &&
        getHeight() >= tile.getWidth();
  }

  /**
   * Orders by y alone, so two bins at the same y but different x compare as 0.
   */
  public int compareTo(Object b) {
    RectangleBin bin = (RectangleBin) b;
    double diff = getY() - bin.getY();
    return diff < 0 ? -1 : diff > 0 ? 1 : 0;
  }

  public boolean equals(Object o) {
    RectangleBin b = (RectangleBin) o;
    return rect.equals(b.rect);
  }

  public double getArea() {
    return getWidth() * getHeight();
  }

  public double getHeight() {
    return rect.height;
  }

  public Point2D.Double getLocation() {
    return new Point2D.Double(rect.getX(), rect.getY());
  }

  public double getWidth() {
    return rect.width;
  }

  public double getX() {
    return rect.x;
  }

  public double getY() {
    return rect.y;
  }

  public boolean isEmpty() {
    return rect.isEmpty();
  }

  public String toString() {
    StringBuffer btab = new StringBuffer("RectangleBin{");
    btab.append("x=").append(getX());
    btab.append(",y=").append(getY());
    btab.append(",w=").append(getWidth());
    btab.append(",h=").append(getHeight());
    btab.append("}");
    return btab.toString();
  }
}
