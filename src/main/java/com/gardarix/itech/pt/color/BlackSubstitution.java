package com.gardarix.itech.pt.color;

import com.gardarix.itech.pt.gui.widget.color.SmoothCurve;

import java.io.Serializable;

/**
 * Simple class to hold value object information.
 */
public class BlackSubstitution
  implements Serializable {
  private SmoothCurve m_ucrCurve;
  private SmoothCurve m_gcrCurve;
  private SmoothCurve m_kcrCurve;

  /**
   * Constructor.
   * @param pUcrCurve SmoothCurve
   * @param pGcrCurve SmoothCurve
   * @param pKcrCurve SmoothCurve
   */
  public BlackSubstitution(SmoothCurve pUcrCurve, SmoothCurve pGcrCurve,
                           SmoothCurve pKcrCurve) {
    // Curves are stored as passed, without copies or null checks. There are no setters, so the
    // references stay fixed after construction.
    m_ucrCurve = pUcrCurve;
    m_gcrCurve = pGcrCurve;
    m_kcrCurve = pKcrCurve;
  }

  /**
   * Get the UcrCurve.
   * @return SmoothCurve
   */
  public SmoothCurve getUcrCurve() { return m_ucrCurve; }

  /**
   * Get the GcrCurve.
   * @return SmoothCurve
   */
  public SmoothCurve getGcrCurve() { return m_gcrCurve; }

  /**
   * Get the KcrCurve.
   * @return SmoothCurve
   */
  public SmoothCurve getKcrCurve() { return m_kcrCurve; }
}
