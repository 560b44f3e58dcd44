/*
 * Pairs a CMYK point with a seen flag, set at construction within this package and changeable
 * later through setSeen.
 */
package com.gardarix.itech.pt.certify;

import com.gardarix.itech.pt.color.util.CMYKPoint;

public class Patch extends CMYKPoint
{
    private boolean seen;

    Patch( CMYKPoint cmyk, boolean pSeen )
    {
        super( cmyk );
        seen = pSeen;
    }

    boolean getSeen()
    {
        return seen;
    }

    public void setSeen( boolean pSeen )
    {
        seen = pSeen;
    }
}
