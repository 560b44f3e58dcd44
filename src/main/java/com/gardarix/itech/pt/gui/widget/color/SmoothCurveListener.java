package com.gardarix.itech.pt.gui.widget.color;

/**
 * SmoothCurveListener interface is implemented by components that wish
 * to be notified when points have been changed on a smooth curve.
 */
public interface SmoothCurveListener
{

    /**
     * This method is called when a new point is added to the curve.
     * @param curve the smooth curve
     * @param newPoint the newly added point
     */
    public void pointAdded(SmoothCurve curve, SmoothCurvePoint newPoint);

    /** This method is called when a point is changed on the smooth curve. */
    public void pointChanged(SmoothCurve curve, SmoothCurvePoint changedPoint);

    /**
     * This method is called when a point is removed from the smooth curve.
     * @param curve the smooth curve
     * @param deletedPoint the deleted point
     */
    public void pointRemoved(SmoothCurve curve, SmoothCurvePoint deletedPoint);
}
// End of file SmoothCurveListener.java
