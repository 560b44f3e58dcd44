package com.gardarix.itech.pt.color;

import com.gardarix.itech.pt.gui.widget.color.SmoothCurve;

import java.io.Serializable;

/**
 * Simple class to hold value object information.
 */
public class ImageGrain implements Serializable {
  private SmoothCurve[] m_cmykCurves;

  /**
   * Constructor.
   * @param pCmykCurves
   */
  public ImageGrain(SmoothCurve[] pCmykCurves) {
    // Keeps the caller's array itself, so later changes to its elements show through
    // getCmykCurves.
    m_cmykCurves = pCmykCurves;
  }

  /**
   * Get the CmykCurves.
   * @return SmoothCurve[]
   */
  public SmoothCurve[] getCmykCurves() { return m_cmykCurves; }

}
