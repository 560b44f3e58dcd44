/*
 * Models an editable curve through points kept in ascending x order, each with a slope, and
 * converts curves to and from colon- and comma-separated text. Adding, removing and moving points
 * keep that order and then call setDefaultSlopes, which sets interior slopes from neighbouring
 * chords and end slopes from those; a slope the caller supplies is kept as a per-point offset.
 * getYForX finds the bracketing pair with findPrevious and blends their tangents in
 * getYForSmoothCurve, and getSlopeForX differentiates that result numerically.
 */
package com.gardarix.itech.pt.gui.widget.color;

import com.gardarix.itech.pt.text.PtFormatter;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class SmoothCurve implements Serializable {
	private Color color;
	private String toolTip;
	/**
	 * Kept sorted by x; findPrevious and getYForX rely on this.
	 */
	private List points;
	/**
	 * The three edit flags are only stored and reported; no method here checks them before
	 * changing points.
	 */
	private boolean canAddRemovePoints = true;
	private boolean canEditPoints = true;
	private boolean canEditSlopes = true;
	private boolean visible = true;
	
	/** 
	 * Copy constructs a SmoothCurve from an existing SmoothCurve.
	 */
	public SmoothCurve(SmoothCurve curve) {
		this(curve, true);
	}
	
	/** 
	 * Copy constructs a SmoothCurve from an existing SmoothCurve.
	 */
	public SmoothCurve(SmoothCurve curve, boolean deepCopy) {
		// With deepCopy each point is rebuilt by SmoothCurvePoint's copy constructor; otherwise
		// both curves share one list, so an edit through either shows in both.
		List pointsA = curve.getPoints();
		if (deepCopy) {
			points = new ArrayList(pointsA.size());
			for (Iterator i = pointsA.iterator(); i.hasNext();) {
				SmoothCurvePoint p = (SmoothCurvePoint) i.next();
				points.add(new SmoothCurvePoint(p));
			}
		} else {
			points = pointsA;
		}
		color = curve.getColor();
		toolTip = curve.getToolTipText();
		canAddRemovePoints = curve.canAddRemovePoints;
		canEditPoints = curve.canEditPoints;
		canEditSlopes = curve.canEditSlopes;
	}
	
	public SmoothCurve(SmoothCurve curve, boolean canAddRemovePoints, boolean canEditPoints, boolean canEditSlopes) {
		this(curve, true);
		this.canAddRemovePoints = canAddRemovePoints;
		this.canEditPoints = canEditPoints;
		this.canEditSlopes = canEditSlopes;
	}
	
	public SmoothCurve(List points) {
		this(points, Color.WHITE);
	}
	
	public SmoothCurve(List points, Color color) {
		setPoints(points);
		this.color = color;
	}
	
	public SmoothCurve(List points, boolean canAddRemovePoints, boolean canEditSlopes) {
		this(points, Color.WHITE);
		this.canAddRemovePoints = canAddRemovePoints;
		this.canEditSlopes = canEditSlopes;
	}
	
	public SmoothCurve(SmoothCurvePoint[] points, boolean canAddRemovePoints, boolean canEditSlopes) {
		this(new ArrayList(Arrays.asList(points)));
		this.canAddRemovePoints = canAddRemovePoints;
		this.canEditSlopes = canEditSlopes;
	}
	
	/**
	 * Adds a point to the curve.
	 */
	public SmoothCurvePoint addPoint(double x) {
		// y and slope are read from the curve before the point is inserted.
		SmoothCurvePoint p = new SmoothCurvePoint(x, getYForX(x), getSlopeForX(x));
		addPoint(p);
		return p;
	}
	
	/**
	 * Adds a point to the curve.
	 */
	public void addPoint(SmoothCurvePoint p) {
		// Inserting after the last point whose x is not greater keeps the list sorted, and a
		// duplicate x goes after the existing points. The slope is saved before setDefaultSlopes
		// overwrites it, and its difference from the recomputed slope becomes p's offset.
		int prevIndex = findPrevious(p.getX());
		double slope = p.getSlope();
		points.add(prevIndex + 1, p);
		setDefaultSlopes();
		p.setSlopeOffset(slope - p.getSlope());
	}
	
	public boolean canAddRemovePoints() {
		return canAddRemovePoints;
	}
	
	public boolean canEditPoints() {
		return canEditPoints;
	}
	
	public boolean canEditSlopes() {
		return canEditSlopes;
	}
	
	public int find(double x) {
		int i = 0;
		for (Iterator iter = points.iterator(); iter.hasNext();) {
			SmoothCurvePoint p = (SmoothCurvePoint) iter.next();
			if (p.getX() == x) {
				return i;
			}
			i++;
		}
		return -1;	
	}
	
	/**
	 * Returns the index of the last point whose x is not greater than x, or -1 when there is none;
	 * the early break relies on the sort. For xs 0, 0.5, 1: x 0.5 gives 1, x -1 gives -1, x 2
	 * gives 2.
	 */
	public int findPrevious(double x) {
		int prevIndex = -1;
		for (Iterator iter = points.iterator(); iter.hasNext();) {
			SmoothCurvePoint p = (SmoothCurvePoint) iter.next();
			if (p.getX() > x) {
				break;
			}
			prevIndex++;
		}
		return prevIndex;
	}
	
	public Color getColor() {
		return color;
	}
	
	/**
	 * p1 is the end point and p2 its neighbour, whose slope must already be set. If the chord is
	 * steeper than that slope in the same direction, the neighbour slope is mirrored about the
	 * chord: chord 1, neighbour 1/3 gives 5/3. Otherwise the chord moves toward it by
	 * |chord|·diff/(|chord|+|diff|): chord 1, neighbour 2 gives 0.5.
	 */
	private double getDefaultEndPointSlope(SmoothCurvePoint p1, SmoothCurvePoint p2) {
		double defaultSlope = getDefaultSlope(p1, p2);
		double p2DefaultSlope = p2.getSlope();
		if ((defaultSlope > 0 && defaultSlope > p2DefaultSlope) || (defaultSlope < 0 && defaultSlope < p2DefaultSlope)) {
			return defaultSlope + (defaultSlope - p2DefaultSlope);
		}
		double s = defaultSlope;
		double absS = Math.abs(s);
		double diff = s - p2DefaultSlope;
		double absDiff = Math.abs(diff);
		double denom = absS + absDiff;
		if (denom == 0) {
			return defaultSlope;
		}
		return defaultSlope + absS * diff / denom;
	}
	
	/**
	 * p0 is the middle point. Each chord is weighted by the squared length of the other, so the
	 * shorter chord counts more: (0,0),(1,1),(2,1) gives (1·1+0·2)/(1·1+1·2) = 1/3.
	 */
	private double getDefaultMidPointSlope(SmoothCurvePoint p0, SmoothCurvePoint p1, SmoothCurvePoint p2) {
		double dy0 = p0.getY() - p1.getY();
		double dx0 = p0.getX() - p1.getX();
		double dy1 = p2.getY() - p0.getY();
		double dx1 = p2.getX() - p0.getX();
		return (dy0 * (dx1 * dx1 + dy1 * dy1) + dy1 * (dx0 * dx0 + dy0 * dy0)) / 
			   (dx0 * (dx1 * dx1 + dy1 * dy1) + dx1 * (dx0 * dx0 + dy0 * dy0));
	}
	
	private double getDefaultSlope(SmoothCurvePoint p0, SmoothCurvePoint p1) {
		return (p1.getY() - p0.getY()) / (p1.getX() - p0.getX());
	}
	
	public SmoothCurvePoint getPoint(int index) {
		return (SmoothCurvePoint) points.get(index);
	}
	
	public List getPoints() {
		return points;
	}
	
	public double getSlopeForX(double x) {
		// Central difference taken over a small step, scaled to x, on each side of x.
		double h = Math.sqrt(Math.ulp(1.0)) * Math.max(1.0, Math.abs(x));
		return (getYForX(x + h) - getYForX(x - h)) / (2 * h);
	}
	
	public String getToolTipText() {
		return toolTip;
	}
	
	/**
	 * Outside [x0, x1] the nearer end tangent is followed in a straight line. Inside, deltaY0 and
	 * deltaY1 are how far each end tangent lies from the chord at x. Points (0,0),(1,1) with
	 * slopes 2 and 0 at x 0.5 give same signs: 0.5 + 0.25/1 = 0.75. Slopes 0 and 0 at x 0.25 give
	 * opposite signs: 0.25 - 0.09375 = 0.15625, an S shape.
	 */
	private static double getYForSmoothCurve(double x, double x0, double y0, double x1, double y1, double s0, double s1) {
		if (x < x0) {
			return y0 + s0 * (x - x0);
		}
		if (x > x1) {
			return y1 + s1 * (x - x1);
		}
		if (x1 == x0) {
			return (y0 + y1) / 2;
		}
		double y = y0 + (y1 - y0) / (x1 - x0) * (x - x0);
		double deltaY0 = y0 + s0 * (x - x0) - y;
		double deltaY1 = y1 + s1 * (x - x1) - y;
		double product = deltaY0 * deltaY1;
		// Returning the chord value here avoids 0/0 below when both deviations are zero.
		if (product == 0) {
			return y;
		}
		if (product > 0) {
			return y + deltaY0 * deltaY1 / (deltaY0 + deltaY1);
		}
		return y + deltaY0 * deltaY1 * (x - x0 + x - x1) / ((deltaY0 - deltaY1) * (x1 - x0));
	}
	
	/**
	 * An empty list makes points.get(0) throw.
	 */
	public double getYForX(double x) {
		int prevIndex = findPrevious(x);
		// x is before the first point, so the first branch of getYForSmoothCurve runs and the zero
		// arguments are not read.
		if (prevIndex < 0) {
			SmoothCurvePoint end0 = (SmoothCurvePoint) points.get(0);
			return getYForSmoothCurve(x, end0.getX(), end0.getY(), 0, 0, end0.getSlope(), 0);
		}
		if (prevIndex + 1 >= points.size()) {
			SmoothCurvePoint end0 = (SmoothCurvePoint) points.get(points.size() - 1);
			return getYForSmoothCurve(x, 0, 0, end0.getX(), end0.getY(), 0, end0.getSlope());
		}
		SmoothCurvePoint p0 = (SmoothCurvePoint) points.get(prevIndex);
		SmoothCurvePoint p1 = (SmoothCurvePoint) points.get(prevIndex + 1);
		return getYForSmoothCurve(x, p0.getX(), p0.getY(), p1.getX(), p1.getY(), p0.getSlope(), p1.getSlope());
	}
	
	public boolean isVisible() {
		return visible;
	}
	
	/**
	 * x is clamped between the neighbours' x so the order holds; end points are unbounded outward.
	 * Slopes are recomputed because every default depends on positions.
	 */
	public void movePoint(SmoothCurvePoint p, double x, double y) {
		int index = points.indexOf(p);
		if (index > 0) {
			x = Math.max(x, ((SmoothCurvePoint) points.get(index - 1)).getX());
		}
		if (index < points.size() - 1) {
			x = Math.min(x, ((SmoothCurvePoint) points.get(index + 1)).getX());
		}
		p.setX(x);
		p.setY(y);
		setDefaultSlopes();
	}
	
	/** Constructs a smooth curve from a string.
	 * Format is "0.5,0.5,0.5:0.8,0.8,0.8".
	 */
	public static SmoothCurve parseCurve(String s) {
		// Groups without exactly three values (x, y, slope) are skipped and a bad number throws
		// NumberFormatException; null means no usable group. 0,0,1:1,1,1 yields two points.
		String[] pointStrings = s.split(":");
		List points = new ArrayList(pointStrings.length);
		for (int i = 0; i < pointStrings.length; ++i) {
			String[] coords = pointStrings[i].split(",");
			if (coords.length == 3) {
				SmoothCurvePoint p = new SmoothCurvePoint(Double.parseDouble(coords[0]), Double.parseDouble(coords[1]),
						Double.parseDouble(coords[2]));
				points.add(p);
			}
		}
		if (points.size() > 0) {
			return new SmoothCurve(points);
		}
		return null;
	}
	
	/** Constructs a smooth curve from a string.
	 * Format is "0.5,0.5,0.5:0.8,0.8,0.8".
	 */
	public static SmoothCurve parseCurve(String curveString, String rangeString) {
		SmoothCurve curve = parseCurve(curveString);
		if (curve != null) {
			// Group i applies to point i of the sorted curve; groups without six values are
			// skipped, and surplus groups make getPoint throw.
			String[] pointRangeStrings = rangeString.split(":");
			for (int i = 0; i < pointRangeStrings.length; ++i) {
				String[] ranges = pointRangeStrings[i].split(",");
				if (ranges.length == 6) {
					SmoothCurvePoint p = curve.getPoint(i);
					p.setXRange(Double.parseDouble(ranges[0]), Double.parseDouble(ranges[1]));
					p.setYRange(Double.parseDouble(ranges[2]), Double.parseDouble(ranges[3]));
					p.setSlopeRange(Double.parseDouble(ranges[4]), Double.parseDouble(ranges[5]));
				}
			}
		}
		return curve;
	}

	public static SmoothCurve[] parseCurves(String s) {
		// The pipe is escaped because split takes a regular expression; unusable entries come back
		// null.
		String[] curveStrings = s.split("\\|");
		SmoothCurve[] curves = new SmoothCurve[curveStrings.length];
		for (int i = 0; i < curveStrings.length; ++i) {
			curves[i] = parseCurve(curveStrings[i]);
		}
		return curves;
	}
	
	/**
	 * Removes a point from the curve.  Does not remove the end points.
	 */
	public void removePoint(SmoothCurvePoint p) {
		int index = points.indexOf(p);
		// End points, and points not found (index -1), are left in place.
		if (index > 0 && index < points.size() - 1) {
			points.remove(index);
			setDefaultSlopes();
		}
	}
	
	public void setCanAddRemovePoints(boolean b) {
		canAddRemovePoints = b;
	}
	
	public void setCanEditPoints(boolean b) {
		canEditPoints = b;
	}
	
	public void setCanEditSlopes(boolean b) {
		canEditSlopes = b;
	}
	
	public void setColor(Color color) {
		this.color = color;
	}

	public void setDefaultSlopes() {
		int numP = points.size();
		// One point or none keeps its slopes; two share the chord slope.
		if (numP == 2) {
			SmoothCurvePoint p0 = (SmoothCurvePoint) points.get(0);
			SmoothCurvePoint p1 = (SmoothCurvePoint) points.get(1);
			double s = getDefaultSlope(p0, p1);
			p0.setSlope(s);
			p1.setSlope(s);
		} else if (numP > 2) {
			// Interior slopes go first because getDefaultEndPointSlope reads the neighbour's
			// slope.
			for (int i = 1; i < numP - 1; ++i) {
				SmoothCurvePoint p = (SmoothCurvePoint) points.get(i);
				p.setSlope(getDefaultMidPointSlope(p, (SmoothCurvePoint) points.get(i - 1), (SmoothCurvePoint) points.get(i + 1)));
			}
			SmoothCurvePoint end0 = (SmoothCurvePoint) points.get(0);
			end0.setSlope(getDefaultEndPointSlope(end0, (SmoothCurvePoint) points.get(1)));
			SmoothCurvePoint end1 = (SmoothCurvePoint) points.get(points.size() - 1);
			end1.setSlope(getDefaultEndPointSlope(end1, (SmoothCurvePoint) points.get(points.size() - 2)));
		}
	}
	
	private void setPoints(List points) {
		int numP = points.size();
		this.points = new ArrayList(numP);
		// Sorts the caller's list in place before copying it.
		Collections.sort(points, new Comparator() {
			public int compare(Object a, Object b) {
				return Double.compare(((SmoothCurvePoint) a).getX(), ((SmoothCurvePoint) b).getX());
			}
		});
		this.points.addAll(points);
		// Given slopes are saved before setDefaultSlopes overwrites them and then stored as
		// offsets from the defaults.
		double[] originalSlopes = new double[numP];
		for (int i = 0; i < numP; ++i) {
			originalSlopes[i] = ((SmoothCurvePoint) this.points.get(i)).getSlope();
		}
		setDefaultSlopes();
		for (int i = 0; i < numP; ++i) {
			SmoothCurvePoint p = (SmoothCurvePoint) this.points.get(i);
			p.setSlopeOffset(originalSlopes[i] - p.getSlope());
		}
	}
	
	public void setSlopeOffset(SmoothCurvePoint p, double offset) {
		p.setSlopeOffset(offset);
	}
	
	public void setToolTipText(String s) {
		toolTip = s;
	}
	
	public void setVisible(boolean b) {
		visible = b;
	}

	public static String toRangesString(SmoothCurve curve) {
		if (curve == null) return "";
		StringBuffer ret = new StringBuffer();
		for (Iterator i = curve.getPoints().iterator(); i.hasNext();) {
			SmoothCurvePoint p = (SmoothCurvePoint) i.next();
			ret.append(PtFormatter.formatDouble(p.getXMin()) + "," +
					PtFormatter.formatDouble(p.getXMax()) + "," +
					PtFormatter.formatDouble(p.getYMin()) + "," + 
					PtFormatter.formatDouble(p.getYMax()) + "," + 
					PtFormatter.formatDouble(p.getSlopeMin()) + "," + 
					PtFormatter.formatDouble(p.getSlopeMax()));
			if (i.hasNext()) {
				ret.append(":");
			}
		}
		return ret.toString();
	}
	
	/** returns a string in the following format "0.5,0.5,0.5:0.7,0.7,0.7" */
	public static String toString(SmoothCurve curve) {
		if (curve == null) return "";
		StringBuffer ret = new StringBuffer();
		for (Iterator i = curve.getPoints().iterator(); i.hasNext();) {
			SmoothCurvePoint p = (SmoothCurvePoint) i.next();
			ret.append(PtFormatter.formatDouble(p.getX()) + "," +
					PtFormatter.formatDouble(p.getY()) + "," +
					PtFormatter.formatDouble(p.getSlope()));
			if (i.hasNext()) {
				ret.append(":");
			}
		}
		return ret.toString();
	}
	
	/** returns a string in the following format:
	 * "0.5,0.5,0.5:0.7,0.7,0.7|0.3,0.3,0.3:0.6,0.6,0.6"  */
	public static String toString(SmoothCurve[] curves) {
		if (curves == null) return "";
		// numC is the last index, so '|' falls only between curves; an empty array gives an empty
		// string.
		int numC = curves.length - 1;
		StringBuffer ret = new StringBuffer();
		for (int i = 0; i <= numC; ++i) {
			ret.append(toString(curves[i]));
			if (i < numC) {
				ret.append("|");
			}
		}
		return ret.toString();
	}
}
