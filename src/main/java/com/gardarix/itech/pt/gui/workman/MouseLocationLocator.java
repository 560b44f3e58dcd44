/*
 * Abstract mouse listener that makes each concrete subclass handle presses, releases, drags and
 * moves, by redeclaring those four inherited empty MouseAdapter methods abstract.
 */
package com.gardarix.itech.pt.gui.workman;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

abstract class MouseLocationLocator
    extends MouseAdapter
    implements MouseMotionListener
{
    public abstract void mouseDragged(MouseEvent evt);

    public abstract void mouseMoved(MouseEvent evt);

    public abstract void mousePressed(MouseEvent evt);

    public abstract void mouseReleased(MouseEvent evt);
}
