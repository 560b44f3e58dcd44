package com.gardarix.itech.pt.gui.layout;

import com.gardarix.itech.pt.gui.util.Size2D;

/**
 * <p>
 * Title: SmartLayout
 * </p>
 * <p>
 * Description: A tile to be laid out: an image with its strips stacked below it. The tile is as
 * wide as the wider of the image and the strips and as high as both together. Sizes and location
 * are in centimetres. Rotation codes follow Rotation: 0 none, 1 CW, 2 180, 3 CCW.
 * </p>
 */
public class SortableRectangle implements Cloneable {
  private double x;
  private double y;
  private double imageWidth;
  private double imageHeight;
  private double stripWidth;
  private double stripHeight;
  private int rotation;
  private boolean placed = false;
  private boolean rotated = false;

  /**
   * @param imageWidth width of the image in cm
   * @param imageHeight height of the image in cm
   * @param rotation rotation code of the image as given
   * @param stripsSize bounding size of the strips below the image in cm
   */
  public SortableRectangle(double imageWidth, double imageHeight, int rotation,
                           Size2D stripsSize) {
    super();
    this.imageWidth = imageWidth;
    this.imageHeight = imageHeight;
    this.rotation = rotation;
    this.stripWidth = stripsSize.getWidth();
    this.stripHeight = stripsSize.getHeight();
  }

  /**
   * The copy is independent of this rectangle, so the packer can place and rotate it freely.
   */
  public SortableRectangle clone() {
    try {
      // super.clone copies every field, including location, placed and rotated. All of them are
      // primitives, so the copy starts in the same state as this tile and shares nothing with it.
      return (SortableRectangle) super.clone();
    } catch (CloneNotSupportedException e) {
      throw new InternalError(e.toString());
    }
  }

  public double getArea() {
    // The area counts the whole tile, strips included. An image of 10 by 20 with strips of 12 by 3
    // gives a tile of 12 by 23, so 276.
    return getWidth() * getHeight();
  }

  public double getHeight() {
    return imageHeight + stripHeight;
  }

  public double getImageHeight() {
    return imageHeight;
  }

  public double getImageWidth() {
    return imageWidth;
  }

  public int getRotation() {
    return rotation;
  }

  public double getStripHeight() {
    return stripHeight;
  }

  public double getStripWidth() {
    return stripWidth;
  }

  public double getWidth() {
    // The wider part decides. An image 10 cm wide over strips 12 cm wide gives 12.
    return Math.max(imageWidth, stripWidth);
  }

  public double getX() {
    return x;
  }

  /**
   * The image sits at the top-left corner of the tile, so this is also the image's x in cm.
   */
  public double getX_CM() {
    return getX();
  }

  public double getY() {
    return y;
  }

  public double getY_CM() {
    return getY();
  }

  public boolean isPlaced() {
    return placed;
  }

  public boolean isRotated() {
    return rotated;
  }

  /**
   * Turns the image a quarter turn clockwise: its width and height swap, the strips stay below it
   * as they are, and the rotation code steps on (3 becomes 0).
   * @return this rectangle
   */
  public SortableRectangle rotate() {
    double w = imageWidth;
    imageWidth = imageHeight;
    imageHeight = w;
    rotation = (rotation + 1) % 4;
    // This flag flips on each call. After two turns it reads false again while the rotation code
    // has moved on by 2; after four turns both are back where they started.
    rotated = !rotated;
    return this;
  }

  public void setImageHeight(double imageHeight) {
    this.imageHeight = imageHeight;
  }

  public void setImageWidth(double imageWidth) {
    this.imageWidth = imageWidth;
  }

  /**
   * Setting a location does not mark the tile placed; setPlaced is separate.
   */
  public void setLocation(double x, double y) {
    this.x = x;
    this.y = y;
  }

  public void setPlaced(boolean placed) {
    this.placed = placed;
  }

  public void setRotation(int rotation) {
    // Only the code changes here. The image size and the rotated flag are left as they are.
    this.rotation = rotation;
  }

  public void setStripHeight(double stripHeight) {
    this.stripHeight = stripHeight;
  }

  public void setStripWidth(double stripWidth) {
    this.stripWidth = stripWidth;
  }

  public String toString() {
    StringBuffer btab = new StringBuffer("SortableRectangle{");
    btab.append("x=").append(getX());
    btab.append(",y=").append(getY());
    btab.append(",w=").append(getWidth());
    btab.append(",h=").append(getHeight());
    btab.append(",rotation=").append(rotation);
    btab.append(",placed=").append(placed);
    btab.append("}");
    return btab.toString();
  }
}
