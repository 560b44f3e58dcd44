package com.gardarix.itech.pt.color;

import java.io.Serializable;

/**
 * Simple class to hold the value object information.
 */
public class GamutCompression implements Serializable {
  /**
   * Unlike the other value holders here, all three fields can change after construction through
   * the setters below. No range is enforced on the percentages.
   */
  private int m_huePercent;
  private int m_lightnessPercent;
  private boolean m_isColorimetric;

  /**
   * Constructor.
   * @param huePercent
   * @param lightnessPercent
   * @param isColorimetric
   */
  public GamutCompression(int huePercent, int lightnessPercent,
                          boolean isColorimetric) {
    m_huePercent = huePercent;
    m_lightnessPercent = lightnessPercent;
    m_isColorimetric = isColorimetric;
  }

  /**
   * Get the HuePercent.
   * @return int
   */
  public int getHuePercent(){
      return m_huePercent;
  }

  /**
   * Get the LightnessPercent.
   * @return int
   */
  public int getLightnessPercent() { return m_lightnessPercent; }

  public boolean isColorimetric() { return m_isColorimetric; }
  public void setColorimetric(boolean isColorimetric) { m_isColorimetric = isColorimetric; }

  public void setHuePercent(int huePercent) { m_huePercent = huePercent; }
  public void setLightnessPercent(int lightnessPercent) { m_lightnessPercent = lightnessPercent; }

}
