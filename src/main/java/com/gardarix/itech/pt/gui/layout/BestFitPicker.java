/*
 * Chooses the next rectangle for a bin, favouring a landscape orientation. It scans the list in
 * order and returns the first rectangle that fits. A rectangle that fits both ways and is taller
 * than wide is returned rotated. One that fits only when rotated is returned rotated if rotation
 * is allowed. It returns null when nothing fits.
 */
package com.gardarix.itech.pt.gui.layout;

import java.util.Iterator;
import java.util.List;

public class BestFitPicker
    implements RectanglePicker
{
    public SortableRectangle pick(RectangleBin bin, List rectangles, boolean canRotate) {
	// find first rectangle that fits into bin, put it there.
        for (Iterator iter = rectangles.iterator(); iter.hasNext(); ) {
            SortableRectangle rect = (SortableRectangle) iter.next();
            if (bin.canHoldRectangle(rect)) {
                // Example: a 3x5 rectangle in a bin that holds it either way comes back as 5x3; a
                // 5x3 one comes back unchanged.
                if (
                    canRotate
                    && bin.canHoldRectangleRotated(rect)
                    && rect.getHeight() > rect.getWidth()
                    ) {
                    return rect.rotate();
                } else {
                    return rect;
                }
            } else {
                if (canRotate && bin.canHoldRectangleRotated(rect)) {
                    return rect.rotate();
                }
            }
        }
        return null;
    }
}
