/*
 * Converts a Color to and from text of three space-separated integers, red then green then blue,
 * so the output of formatColor parses back with parseColor; alpha is neither written nor read.
 */
package com.gardarix.itech.pt.gui.util;

import java.awt.Color;
import java.util.StringTokenizer;

/**
 * 
 * This class provides functionality for converting
 * color values to and from strings.
 *
 */
public class ColorParser
{
  private ColorParser()
  {
  }
  
  public static String formatColor(final Color value)
  {
    final StringBuffer sb = new StringBuffer();
    
    sb.append(value.getRed());
    sb.append(" ");
    sb.append(value.getGreen());
    sb.append(" ");
    sb.append(value.getBlue());

    return new String(sb);
  }

  /**
   * For example, "210 16 52" gives Color(210,16,52); fewer than three tokens or a non-integer
   * token throws, and any tokens after the third are ignored.
   */
  public static Color parseColor(final String s)
  {
    final StringTokenizer tok = new StringTokenizer(s);
    final int r = Integer.parseInt(tok.nextToken());
    final int g = Integer.parseInt(tok.nextToken());
    final int b = Integer.parseInt(tok.nextToken());
    
    return( new Color(r,g,b) );
  }
}
