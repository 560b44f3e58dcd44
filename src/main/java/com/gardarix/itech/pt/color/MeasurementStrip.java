/*
 * Holds the measurement points of one strip, identified by a strip ID and carrying a gap width.
 * Points are kept in ascending order of strip sequence number as they are added.
 */
package com.gardarix.itech.pt.color;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class MeasurementStrip {

	private LinkedList points;
	private double gapWidth;
	private int stripID;

	public MeasurementStrip(int stripID, double gapWidth) {
		this.stripID = stripID;
		this.gapWidth = gapWidth;
		points = new LinkedList();
	}

	public void addPoint(MeasurementPoint newPoint) throws IllegalArgumentException {
		if (points.size() == 0) {
			points.add(newPoint);
			return;
		}
		MeasurementPoint currPoint;
		for (Iterator it = points.iterator(); it.hasNext(); ) {
			currPoint = (MeasurementPoint)it.next();
			// Inserts before the first point with a larger sequence number, and an equal number
			// throws before anything is added. With 2, 5, 9 stored, adding 7 passes 2 and 5 and
			// goes in at the index of 9, giving 2, 5, 7, 9.
			if (newPoint.getStripSequenceNumber() < currPoint.getStripSequenceNumber()) {
				points.add(points.indexOf(currPoint), newPoint);
				// Returning at once matters, because the iterator must not advance after the list
				// has changed.
				return;
			}
			else if (newPoint.getStripSequenceNumber() == currPoint.getStripSequenceNumber()) {
				throw new IllegalArgumentException("point " + newPoint.getSampleID() +
					" has the same strip sequence number (" + newPoint.getStripSequenceNumber() +
					") as point " + currPoint.getSampleID());
			}
		}
		// Reached only when every stored point has a lower number, so the new point goes last.
		points.addLast(newPoint);
	}

	public double getGapWidth() {
		return gapWidth;
	}

	public List getMeasurementPoints() {
		return points;
	}

	public int getStripID() {
		return stripID;
	}

	public String toString() {
		return new StringBuffer("MeasurementStrip[stripID: ").append(stripID).
			append(", # points: ").append(points.size()).append(", gapWidth: ").
			append(getGapWidth()).append("]").toString();
	}

}
