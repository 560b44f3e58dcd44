package com.gardarix.itech.pt.gui.colorman.tools;

import com.gardarix.itech.pt.gui.widget.color.SmoothCurve;
import com.gardarix.itech.pt.gui.widget.color.SmoothCurveAxis;
import com.gardarix.itech.pt.gui.widget.color.SmoothCurveGraph;
import com.gardarix.itech.pt.gui.widget.color.SmoothCurvePoint;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.List;

/**
 * Dot graph that draws the curve points and the band lines around the first
 * two points of each curve.
 * 
 */
public class PrintableDotGraph extends SmoothCurveGraph {
	
	/**
	 * The axis bounds are copied once here, so later changes to the axes do not move the band
	 * lines.
	 */
	private double minX;
	private double maxX;
	private double minY;
	private double maxY;
	
	public PrintableDotGraph(SmoothCurveAxis horizontalAxis,
			SmoothCurveAxis verticalAxis) {
		super(horizontalAxis, verticalAxis);
		minX = horizontalAxis.getMin();
		maxX = horizontalAxis.getMax();
		minY = verticalAxis.getMin();
		maxY = verticalAxis.getMax();
	}
	
	/**
	 * Draws a curve
	 * 
	 * @param g The Graphics2D object to draw the curve in
	 * @param curve The curve to draw
	 */
	@Override
	protected void drawCurve(Graphics2D g, SmoothCurve curve) {
		double x;
		double y;
		double z;
		int pX;
		int pY;
		// Draw the points as small circles when they are editable
		for (SmoothCurvePoint point : (List<SmoothCurvePoint>) curve.getPoints()) {
			x = point.getX();
			y = curve.getYForX(x);
			// The point is clamped to the axes before conversion, so a circle is never drawn
			// outside the plot area.
			x = validateAxisValue(xAxis, x);
			y = validateAxisValue(yAxis, y);
			if (curve.canEditPoints()) {
				final Color color = point.getColor();
				g.setColor(color != null ? color : curve.getColor());
				g.fillOval((int) pointToPixelX(x) - 3,
						(int) pointToPixelY(y) - 3, 6, 6);
			}
		}
		g.setColor(curve.getColor());
		// Draw the horizontal and vertical axis for the little bands
		SmoothCurvePoint point;
		// Needs at least two points, since getPoint(1) is read below; only points whose Y lies in
		// the vertical axis range get band lines.
		point = curve.getPoint(0);
		x = point.getX();
		y = point.getY();
		if (y >= minY && y <= maxY) {
			pX = (int) pointToPixelX(x);
			pY = (int) pointToPixelY(y);
			int pX2 = (int) pointToPixelX(minX);
			int pY2 = (int) pointToPixelY(minY);
			int px15 = (int) pointToPixelX(15);
			int py15 = (int) pointToPixelY(15);
			// Line from the point towards 15/15
			g.drawLine(pX, pY, px15, py15);
			// Vertical axis left
			g.drawLine(pX, pY, pX, pY2);
			// Horizontal axis bottom
			g.drawLine(pX, pY2, pX2, pY2);
		}
		point = curve.getPoint(1);
		// The Y value is cut to a whole number before the range check, so a value just above maxY,
		// such as maxY + 0.5, still passes; the drawing below uses the unrounded Y.
		z = (int) point.getY();
		if (z >= minY && z <= maxY) {
			x = point.getX();
			y = point.getY();
			pX = (int) pointToPixelX(x);
			pY = (int) pointToPixelY(y);
			int pX2 = (int) pointToPixelX(maxX);
			int pY2 = (int) pointToPixelY(maxY);
			int px85 = (int) pointToPixelX(85);
			int py85 = (int) pointToPixelY(85);
			// Line from the point towards 85/85
			g.drawLine(pX, pY, px85, py85);
			// Vertical axis right
			g.drawLine(pX, pY, pX, pY2);
			// Horizontal axis top
			g.drawLine(pX, pY2, pX2, pY2);
		}
	}
	
	/**
	 * Moves the curve point to the given location
	 * 
	 * @param curve The curve to manipulate
	 * @param point The point to move
	 * @param x The X value to move the point to
	 * @param y The Y value to move the point to
	 */
	@Override
	protected void movePoint(SmoothCurve curve, SmoothCurvePoint point,
			double x, double y) {
		// Unless the point may leave the curve, keep it on the diagonal
		if (super.getCanMoveOffCurve()) {
			super.movePoint(curve, point, x, y);
		} else {
			// Passing x as both coordinates keeps the point on the line where Y equals X.
			super.movePoint(curve, point, x, x);
		}
	}
	
}
