/*
 * Holds one rectangle of an image template: its position and size, how an image is bounded inside
 * it (fit, fill or crop), an image origin and a quarter-turn rotation code. The bounding and
 * rotation setters reject codes outside their ranges. Static helpers map bounding codes to and
 * from the names FIT, FILL and CROP. marshal writes the frame as a frame XML element, using the
 * same element and attribute names that TemplateContentHandler reads back.
 */
package com.gardarix.itech.pt.templates;

import com.gardarix.itech.pt.gui.util.Location2D;
import com.gardarix.itech.pt.gui.util.RectangleDouble;

import java.io.PrintWriter;
import java.io.Serializable;

public class Frame implements Serializable
{
		public static final int FIT = 0;
		public static final int FILL = 1;
		public static final int CROP = 2;
		
  
  /**
   * Holds one of FIT, FILL or CROP; the constructor and the setters throw on any other value.
   */
  private int boundingMethod;
  private RectangleDouble bounds;
  /**
   * Offset of the image inside the frame; marshal writes it only for CROP frames.
   */
  private Location2D imageOrigin;
  // 0 = none, 1 = 90 degrees, 2 = 180 degrees, 3 = 270 degrees
  private int rotationMethod;

  /**
   * Places the frame at 0,0 with the given size and no rotation; width and height are not checked.
   */
  public Frame(double width, double height, int boundingMethod) throws IllegalArgumentException
  {
    super();
    if(boundingMethod != Frame.FIT && boundingMethod != Frame.FILL && boundingMethod != Frame.CROP)
      throw new IllegalArgumentException("Illegal argument passed to the Frame constructor.  Must be Frame.FIT, Frame.FILL, or Frame.CROP");
    bounds = new RectangleDouble(0, 0, width, height);
    imageOrigin = new Location2D();
    this.boundingMethod = boundingMethod;
    rotationMethod = 0;
  }

  public Frame(Frame f)
  {
    // Takes size and bounding method through the checked constructor, then position, a new origin
    // object so the two frames do not share it, and rotation.
    this(f.getWidth(), f.getHeight(), f.getBoundingMethod());
    this.setX(f.getX());
    this.setY(f.getY());
    this.imageOrigin = new Location2D(f.getImageOrigin());
    this.setRotationMethod(f.getRotationMethod());
  }

  public int getBoundingMethod()
  {
    return boundingMethod;
  }

  public static int getBoundingMethod(String boundingMethodAsString)
  {
    // Names match case-sensitively, so "fit" throws, and a null name throws NullPointerException.
    if(boundingMethodAsString.equals("FIT"))
      return FIT;
    else
    if(boundingMethodAsString.equals("FILL"))
      return FILL;
    else
    if(boundingMethodAsString.equals("CROP"))
      return CROP;
    else
      throw new IllegalArgumentException("The bounding type '" + boundingMethodAsString + "' is not supported.");
  }

  public String getBoundingMethodAsString()
  {
    return getBoundingMethodAsString(getBoundingMethod());
  }

  public static String getBoundingMethodAsString(int boundingMethod)
  {
    // Any code that is neither FILL nor FIT yields "CROP", so 7 maps to CROP and does not throw.
    String boundingMethodAsString = "";
    if(boundingMethod == FILL)
      boundingMethodAsString = "FILL";
    else
    if(boundingMethod == FIT)
      boundingMethodAsString = "FIT";
    else
      boundingMethodAsString = "CROP";
    return boundingMethodAsString;
  }

  public static String[] getBoundingMethods()
  {
    // The order FIT, FILL, CROP follows the code values 0, 1, 2, so an index into this array
    // equals the code.
    return new String[] { getBoundingMethodAsString(Frame.FIT),
                          getBoundingMethodAsString(Frame.FILL),
                          getBoundingMethodAsString(Frame.CROP) };
  }

  public double getHeight()
  {
    return bounds.getHeight();
  }

  public Location2D getImageOrigin()
  {
    return imageOrigin;
  }

  public int getRotationMethod()
  {
    return rotationMethod;
  }

  public double getWidth()
  {
    return bounds.getWidth();
  }

  public double getX()
  {
    return bounds.getX();
  }

  public double getY()
  {
    return bounds.getY();
  }

  public void marshal(java.io.PrintWriter out)
  {
    // Lines are tab-indented so they nest inside the template element that Template.marshal writes
    // around them.
    out.println("\t<frame type=\"" + this.getBoundingMethodAsString() + "\">");
    out.println("\t\t<location x=\"" + this.getX() + "\" y=\"" + this.getY() + "\"/>");
    out.println("\t\t<size width=\"" + this.getWidth() + "\" height=\"" + this.getHeight() + "\"/>");
    // The origin is written only for CROP frames.
    if(this.getBoundingMethod() == Frame.CROP)
      out.println("\t\t<origin x=\"" + this.getImageOrigin().getX() + "\" y=\"" + this.getImageOrigin().getY() + "\"/>");
    // Code 0 writes no rotation element; codes 1, 2 and 3 write 90, 180 and 270 degrees, which
    // TemplateContentHandler maps back to the same codes.
    if(this.getRotationMethod() == 1)
    	out.println("\t\t<rotation degrees=\"90\"/>");
   	else if(this.getRotationMethod() == 3)
   		out.println("\t\t<rotation degrees=\"270\"/>");
   	else if(this.getRotationMethod() == 2)
   		out.println("\t\t<rotation degrees=\"180\"/>");
    out.println("\t</frame>");
  }

  public void setBoundingMethod(int boundingMethod)
  {
    if(boundingMethod != Frame.FIT && boundingMethod != Frame.FILL && boundingMethod != Frame.CROP)
      throw new IllegalArgumentException("Illegal bounding method: " + boundingMethod + ".  Must be Frame.FIT, Frame.FILL, or Frame.CROP");
    this.boundingMethod = boundingMethod;
  }

  public void setBoundingMethod(String boundingMethodAsString)
  {
    setBoundingMethod(getBoundingMethod(boundingMethodAsString));
  }

  public void setHeight(double height)
  {
    bounds.setHeight(height);
  }

  public void setRotationMethod(int rotationMethod) throws IllegalArgumentException
  {
    // Accepts only the codes 0 to 3, so 4 throws.
    if(rotationMethod != 1 && rotationMethod != 3 && rotationMethod != 0 && rotationMethod != 2)
      throw new IllegalArgumentException("'" + rotationMethod + "' is not an acceptable rotation method. " + "Must be Rotation.CW, Rotation.CCW, Rotation.ONE80, or Rotation.NONE");
    this.rotationMethod = rotationMethod;
  }

  public void setWidth(double width)
  {
    bounds.setWidth(width);
  }

  public void setX(double x)
  {
    bounds.setX(x);
  }

  public void setY(double y)
  {
    bounds.setY(y);
  }

  public String toString()
  {
    // Shows the bounds only, for example Frame[10.0, 20.0, 100.0, 50.0]; the bounding method,
    // origin and rotation are left out.
    return "Frame[" + this.getX() + ", " + this.getY() + ", " + this.getWidth() + ", " + this.getHeight() + "]";
  }

}
