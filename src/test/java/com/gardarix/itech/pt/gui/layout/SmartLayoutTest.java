/*
 * Exercises SmartLayout placing SortableRectangle tiles on the media. The tests cover the
 * footprint of images with strips, borders and gaps, rotation only when it is allowed, images kept
 * below a control strip, and a reused layout object. Each test builds identical tiles, runs
 * layout, then checks isPlaced and the positions; a tile that does not fit stays unplaced.
 */
package com.gardarix.itech.pt.gui.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gardarix.itech.pt.gui.util.Size2D;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SmartLayoutTest {

    /**
     * Builds count identical tiles of w by h, all sharing the given strips size.
     */
    private static List images(int count, double w, double h, Size2D strips) {
        List list = new ArrayList();
        for (int i = 0; i < count; i++) {
            list.add(new SortableRectangle(w, h, 0, strips));
        }
        return list;
    }

    @Test
    public void imagesWithStripsArePlacedOnTheMediaWithoutOverlap() {
        // An image of 10 x 8 cm with strips 12 x 2 cm below takes 12 x 10 cm: four fit on 24 x 20.
        List tiles = images(5, 10, 8, new Size2D(12, 2));
        // The media is 24 x 20 and each footprint is 12 x 10, so two fit across and two down; the
        // fifth tile is left unplaced.
        new SmartLayout(24, 20, 0, 0, 0, 0, null, false).layout(tiles);

        List placed = new ArrayList();
        for (int i = 0; i < tiles.size(); i++) {
            SortableRectangle r = (SortableRectangle) tiles.get(i);
            if (r.isPlaced()) {
                assertTrue(r.getX() >= 0 && r.getX() + 12 <= 24);
                assertTrue(r.getY() >= 0 && r.getY() + 10 <= 20);
                for (int j = 0; j < placed.size(); j++) {
                    SortableRectangle o = (SortableRectangle) placed.get(j);
                    // Two 12 x 10 footprints do not overlap when their x values are at least 12
                    // apart or their y values are at least 10 apart.
                    assertTrue(Math.abs(r.getX() - o.getX()) >= 12 || Math.abs(r.getY() - o.getY()) >= 10);
                }
                placed.add(r);
            }
        }
        assertEquals(4, placed.size());
    }

    @Test
    public void bordersAndSpacingAreKeptBetweenImages() {
        // 21 cm less two 0.5 cm borders leaves 20 cm: two 9.5 cm images and a 1 cm gap.
        List tiles = images(2, 9.5, 9, new Size2D());
        new SmartLayout(21, 10, 1, 1, 0.5, 0.5, null, false).layout(tiles);

        SortableRectangle first = (SortableRectangle) tiles.get(0);
        SortableRectangle second = (SortableRectangle) tiles.get(1);
        assertTrue(first.isPlaced() && second.isPlaced());
        // The first image starts at the 0.5 border, and the second at 0.5 + 9.5 + 1 = 11.0.
        assertEquals(0.5, Math.min(first.getX(), second.getX()), 1e-9);
        assertEquals(11.0, Math.max(first.getX(), second.getX()), 1e-9);
        assertEquals(0.5, first.getY(), 1e-9);
    }

    @Test
    public void aTallImageIsTurnedOnlyWhenRotationIsAllowed() {
        // The tile is 25 tall but the media is 12 high, so without rotation it cannot be placed.
        List fixed = images(1, 10, 25, new Size2D());
        new SmartLayout(30, 12, 0, 0, 0, 0, null, false).layout(fixed);
        assertFalse(((SortableRectangle) fixed.get(0)).isPlaced());

        List turned = images(1, 10, 25, new Size2D());
        // Turned, the tile is 25 x 10 and fits on the 30 x 12 media; the rotation becomes 1 and
        // the width and height swap.
        new SmartLayout(30, 12, 0, 0, 0, 0, null, true).layout(turned);
        SortableRectangle r = (SortableRectangle) turned.get(0);
        assertTrue(r.isPlaced());
        assertEquals(1, r.getRotation());
        assertEquals(25, r.getImageWidth(), 1e-9);
        assertEquals(10, r.getImageHeight(), 1e-9);
    }

    @Test
    public void imagesGoBelowTheControlStrip() {
        SortableRectangle controlStrip = new SortableRectangle(30, 2, 1, new Size2D());
        List tiles = images(1, 10, 10, new Size2D());
        new SmartLayout(30, 20, 0, 0, 0, 0, controlStrip, false).layout(tiles);

        assertTrue(controlStrip.isPlaced());
        // The 30 x 2 strip spans the full width at the top, so the image starts right under it at
        // 2.
        assertEquals(0, controlStrip.getY_CM(), 1e-9);
        SortableRectangle image = (SortableRectangle) tiles.get(0);
        assertTrue(image.isPlaced());
        assertEquals(2, image.getY_CM(), 1e-9);
    }

    @Test
    public void imagesBelowTheControlStripStayOnTheMedia() {
        // 20 cm less the 2 cm strip leaves 18 cm: one row of three 10 cm images, not two.
        SortableRectangle controlStrip = new SortableRectangle(30, 2, 1, new Size2D());
        List tiles = images(6, 10, 10, new Size2D());
        new SmartLayout(30, 20, 0, 0, 0, 0, controlStrip, false).layout(tiles);

        int placed = 0;
        for (int i = 0; i < tiles.size(); i++) {
            SortableRectangle r = (SortableRectangle) tiles.get(i);
            if (r.isPlaced()) {
                assertTrue(r.getY() + 10 <= 20);
                placed++;
            }
        }
        // Three 10 cm images fit across 30 cm, but the 18 cm left below the strip holds only one
        // 10 cm row.
        assertEquals(3, placed);
    }

    @Test
    public void aSecondLayoutPlacesOnlyTheNewTiles() {
        // The same layout object is used for both calls.
        SmartLayout layout = new SmartLayout(24, 20, 0, 0, 0, 0, null, false);
        // These four tiles fill the 24 x 20 media completely.
        layout.layout(images(4, 12, 10, new Size2D()));

        List tiles = images(2, 12, 10, new Size2D());
        layout.layout(tiles);
        SortableRectangle first = (SortableRectangle) tiles.get(0);
        SortableRectangle second = (SortableRectangle) tiles.get(1);
        assertTrue(first.isPlaced() && second.isPlaced());
        // The new tiles still start at y 0, so the tiles from the earlier call are not counted as
        // taking up space.
        assertEquals(0, first.getY(), 1e-9);
        assertEquals(0, second.getY(), 1e-9);
    }
}
