package com.gardarix.itech.pt.color;

import java.awt.geom.Point2D;

/**
 * Holds the position and identification of a measurement patch.
 *
 */
public class MeasurementPoint {

    /**
     * Which sample this is a part of.
     */
    private int m_sampleID;
    /**
     * Which strip this point is a part of.
     */
    private int m_stripID;
    /**
     * What is the sequence number, in an actual print.
     */
    private int m_stripSequenceNumber;
    /**
     * If measuring a feature across the length of the print,
     * what is the patch width.
     */
    private double m_patchWidth;
    /**
     * The location of the center of the patch.
     */
    private Point2D.Double m_location;

    /**
     * Constructor.
     * @param sampleID which sample this point is a part of.
     * @param stripID which strip on the sample that this point is a part of.
     * @param stripSequenceNumber what is the sequence number in an actual print.
     * @param patchWidth if measuring a feature, what is the patch width (across).
     * @param location the location of the center of the patch.
     */
    public MeasurementPoint(int sampleID, int stripID,
                            int stripSequenceNumber,
                            double patchWidth,
                            Point2D.Double location) {
        m_sampleID = sampleID;
        m_stripID = stripID;
        m_stripSequenceNumber = stripSequenceNumber;
        m_patchWidth = patchWidth;
        // The point is stored by reference, and getLocation returns that same mutable object, so
        // moving it moves this patch.
        m_location = location;
    }

    /**
     * Returns the location of the center of the patch.
     * @return location.
     */
    public Point2D.Double getLocation() {
        return m_location;
    }

    /**
     * Returns the patch width.
     * @return patch width.
     */
    public double getPatchWidth() {
        return m_patchWidth;
    }

    /**
     * Returns which sample this is a part of.
     * @return sample ID.
     */
    public int getSampleID() {
        return m_sampleID;
    }

    /**
     * Returns the strip ID.
     * @return strip ID.
     */
    public int getStripID() {
        return m_stripID;
    }

    /**
     * Returns the strip sequence number.
     * @return strip sequence number.
     */
    public int getStripSequenceNumber() {
        return m_stripSequenceNumber;
    }

/**
 * Returns the measurement point as a string.
 * @return the measurement point as a string.
 */
    public String toString() {
      // Produces, e.g., "MeasurementPoint[sampleID: 1, stripID: 2, seq #: 3, patchWidth: 0.5,
      // location: (10.0, 20.0)]".
      StringBuffer buf = new StringBuffer();
      buf.append("MeasurementPoint[");
      buf.append("sampleID: ").append(getSampleID());
      buf.append(", stripID: ").append(getStripID());
      buf.append(", seq #: ").append(getStripSequenceNumber());
      buf.append(", patchWidth: ").append(getPatchWidth());
      // Requires a non-null location; the other fields are primitives and always print.
      buf.append(", location: (").append(m_location.getX()).append(", ").append(m_location.getY()).append(")]");
      return buf.toString();
    }

}
