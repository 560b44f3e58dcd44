/*
 * Presents one CMYK channel of a spot color trace as an editable curve. Its value at a percent X
 * is the trace's 0–255 channel value, rescaled to percent, plus the edit curve's value. Adding,
 * reading and removing points all go to the edit curve. The constructor first rewrites that
 * channel in the shared trace array, subtracting the edit offsets, so the sum reproduces the
 * starting values.
 */
package com.gardarix.itech.pt.gui.colorman.tools;

import com.gardarix.itech.pt.color.SpotColorTracePoint;
import com.gardarix.itech.pt.color.util.CMYKPoint;
import com.gardarix.itech.pt.gui.widget.color.SmoothCurve;
import com.gardarix.itech.pt.gui.widget.color.SmoothCurvePoint;

import java.util.List;

public class SpotColorCmykCurve extends SmoothCurve {

    private int cmykIdx;
    private SpotColorTracePoint trace[];
    private SmoothCurve cmykEditsCurve;

    /**
     * Offsets are subtracted in the caller's trace entries in place, so building two of these over
     * the same trace and channel subtracts the edits twice.
     */
    public SpotColorCmykCurve(int cmykIdx, SpotColorTracePoint trace[], SmoothCurve cmykEditsCurve) {
        super(cmykEditsCurve, false);
        removeTraceOffsets(cmykIdx, trace, cmykEditsCurve);
        this.cmykIdx = cmykIdx;
        this.trace = trace;
        this.cmykEditsCurve = cmykEditsCurve;
    }

    public SmoothCurvePoint addPoint(double x) {
        return cmykEditsCurve.addPoint(x);
    }

    public void addPoint(SmoothCurvePoint point) {
        cmykEditsCurve.addPoint(point);
    }

    private double byteToPercent(double x) {
        return 100D * (x / 255D);
    }

    public SmoothCurvePoint getPoint(int index) {
        return cmykEditsCurve.getPoint(index);
    }

    public List getPoints() {
        return cmykEditsCurve.getPoints();
    }

    /**
     * Central difference: half the change in total Y between x+1 and x-1.
     */
    public double getSlopeForX(double x) {
        return (getYForX(x + 1.0D) - getYForX(x - 1.0D)) / 2D;
    }

    private static int getTrace(int cmykIdx, int idx, SpotColorTracePoint trace[]) {
        CMYKPoint cmyk = trace[idx].getCmyk();
        switch (cmykIdx) {
        case 0:
            return cmyk.getC();

        case 1:
            return cmyk.getM();

        case 2:
            return cmyk.getY();

        case 3:
            return cmyk.getK();
        }
        // A channel index outside 0 to 3 reads as 0.
        return 0;
    }

    private double getTraceForX(double x) {
        int idx = getTraceIndex(x);
        return byteToPercent(getTrace(cmykIdx, idx, trace));
    }

    private int getTraceIndex(double x) {
        // Maps a percent to the nearest trace index, clamped to the array; x=50 gives 127.5,
        // rounded to 128.
        return (int) Math.round(Math.max(Math.min(percentToByte(x), trace.length - 1), 0.0D));
    }

    public double getYForX(double x) {
        return getTraceForX(x) + cmykEditsCurve.getYForX(x);
    }

    public void movePoint(SmoothCurvePoint point, double newX, double newY) {
        // newY is a total value, so only its gap from the current total at newX is added to the
        // point's own Y.
        double yDiff = newY - getYForX(newX);
        super.movePoint(point, newX, point.getY() + yDiff);
    }

    private double percentToByte(double x) {
        return x * 255D / 100D;
    }

    public void removePoint(SmoothCurvePoint point) {
        cmykEditsCurve.removePoint(point);
    }

    // Subtracts the edit curve's offsets from the trace values of the given channel.
    private void removeTraceOffsets(int cmykIdx, SpotColorTracePoint trace[], SmoothCurve cmykEditsCurve) {
        for (int i = 0; i < trace.length; i++) {
            // An edit of 10 percent here is 25.5 bytes; the difference is rounded to a whole
            // value.
            setTrace(cmykIdx, i, trace, (int) Math.round(getTrace(cmykIdx, i, trace) - percentToByte(cmykEditsCurve.getYForX(byteToPercent(i)))));
        }

    }

    public void setDefaultSlopes() {
        cmykEditsCurve.setDefaultSlopes();
    }

    private static void setTrace(int cmykIdx, int idx, SpotColorTracePoint trace[], int value) {
        CMYKPoint cmyk = trace[idx].getCmyk();
        // An unknown channel index leaves the trace unchanged.
        switch (cmykIdx) {
        case 0:
            cmyk.setC(value);
            break;

        case 1:
            cmyk.setM(value);
            break;

        case 2:
            cmyk.setY(value);
            break;

        case 3:
            cmyk.setK(value);
            break;
        }
    }
}
