/*
 * Returns the first rectangle in list order that fits the bin. A rectangle that does not fit as it
 * is comes back rotated if rotation is allowed and the rotated shape fits. Unlike BestFitPicker,
 * it never rotates a rectangle that already fits. It returns null when none fit.
 */
package com.gardarix.itech.pt.gui.layout;

import java.util.Iterator;
import java.util.List;

public class FirstFitPicker
    implements RectanglePicker
{
    public FirstFitPicker(){}

    public SortableRectangle pick(RectangleBin bin, List rectangles, boolean canRotate) {
        for (Iterator iter = rectangles.iterator(); iter.hasNext(); ) {
            SortableRectangle rect = (SortableRectangle) iter.next();

            if (bin.canHoldRectangle(rect)) {
                return rect;
            } else {
                if (canRotate && bin.canHoldRectangleRotated(rect)) {
                    return rect.rotate();
                }
            }
        }
        return null;
    }
}
