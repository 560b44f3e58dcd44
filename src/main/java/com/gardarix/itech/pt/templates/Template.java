/*
 * Names a template and keeps its frames in the order they were added. marshal writes them to
 * <name>.xml in the configured template directory, as an XML document whose frame elements come
 * from Frame.marshal. Equality and the hash code depend only on the name.
 */
package com.gardarix.itech.pt.templates;

import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.props.ServerProps;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Template implements Serializable
{
  String name;
  private List frames;

  public Template(String name)
  {
    super();
    this.name = name;
    this.frames = new ArrayList();
  }

  public void addFrame(Frame frame)
  {
    this.frames.add(frame);
  }

  public void clear()
  {
    frames.clear();
  }

  /**
   * Two templates with the same name are equal even when their frames differ.
   */
  public boolean equals(Object obj)
  {
    if(!(obj instanceof Template))
      return false;
    if(((Template) obj).getName().equals(this.getName()))
      return true;
    return false;
  }

  public Frame getFrame(int index)
  {
    // The index is zero-based; an index out of range throws IndexOutOfBoundsException.
    return (Frame) frames.get(index);
  }

  public int getFrameCount()
  {
    return frames.size();
  }

  public String getName()
  {
    return name;
  }

  public int hashCode()
  {
    return name.hashCode();
  }

  public void marshal()
    throws IOException
  {
    // Replaces any existing file of that name; if the file cannot be opened, the IOException
    // propagates before anything is written.
    PrintWriter out = new PrintWriter(new FileOutputStream(FileUtilities.getNormalizedPath(ServerProps.ImageTemplatesPath, this.name + ".xml")));
    out.println("<?xml version=\"1.0\"?>");
    out.println("<!DOCTYPE template SYSTEM \"../data/ImageTemplate.dtd\">");
    out.println("<template>");
    for(int i = 0; i < this.frames.size(); i++)
      ((Frame) this.frames.get(i)).marshal(out);
    out.println("</template>");
    out.close();
  }

  public String toString()
  {
    return name;
  }

}
