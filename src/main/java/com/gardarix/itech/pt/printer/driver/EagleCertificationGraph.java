/*
 * Turns a vector of EagleCertification records into one black curve of average delta E against
 * record position, with adding, removing and slope editing turned off. Records without a stored
 * value are skipped but still advance the position counter, so each point's x equals its index in
 * the vector. Calibration and auto-calibration jobs are coloured green or red by their pass flag.
 */
package com.gardarix.itech.pt.printer.driver;

import com.gardarix.itech.pt.gui.widget.color.SmoothCurve;
import com.gardarix.itech.pt.gui.widget.color.SmoothCurveAxis;
import com.gardarix.itech.pt.gui.widget.color.SmoothCurveGraph;
import com.gardarix.itech.pt.gui.widget.color.SmoothCurvePoint;
import com.gardarix.itech.pt.io.job.MeasurementJob;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class EagleCertificationGraph extends SmoothCurveGraph {
	private Vector eagleCerts; 

	public EagleCertificationGraph(SmoothCurveAxis pXAxis, SmoothCurveAxis pYAxis) {
		super(pXAxis, pYAxis);
	}

	protected String getToolTipText(SmoothCurve pCurve, SmoothCurvePoint pPoint) {
		// Points show no tooltip; the dialog's focus listener shows record details instead.
		return null;
	}

	public void setEagleCertifications(Vector pEagleCerts) {
		eagleCerts = pEagleCerts;
		removeCurves();
		if (eagleCerts != null) {
			List points = new ArrayList(eagleCerts.size());
			SmoothCurvePoint prevPoint = null;
			Iterator itr = eagleCerts.iterator();
			int cnt = 0;
			while (itr.hasNext()) {
				EagleCertification eagleCert = (EagleCertification) itr.next();
				// The default of -1 marks records with no "avgDeltaE" value, and only non-negative
				// values become points.
				double avgDeltaE = eagleCert.getAverageDeltaE(new Double("-1"));
				if (avgDeltaE >= 0) {
					double slope = 1.0D;
					if (prevPoint != null) {
						// The slope is measured from the previous kept point. For example, a
						// previous point at (2, 1.0) and this one at (3, 1.4) give 0.4. The first
						// point uses 1.0.
						slope = (avgDeltaE - prevPoint.getY()) / (cnt - prevPoint.getX());
					}
					prevPoint = new SmoothCurvePoint(cnt, avgDeltaE, slope);
					prevPoint.setXRange(cnt, cnt);
					prevPoint.setYRange(avgDeltaE, avgDeltaE);
					prevPoint.disableSlope();
					String jobType = eagleCert.getJobType("");
					if (jobType.equals(MeasurementJob.JOB_TYPE_AUTO_CALIBRATION) || jobType.equals(MeasurementJob.JOB_TYPE_CALIBRATION)) {
						prevPoint.setColor(eagleCert.getCertificationPassed(Boolean.FALSE) ? Color.GREEN : Color.RED);
					}
					points.add(prevPoint);
				}
				cnt++;
			}
			SmoothCurve curve = new SmoothCurve(points, Color.BLACK);
			curve.setCanAddRemovePoints(false);
			curve.setCanEditSlopes(false);
			addCurve(curve);
		}		
	}	
}
