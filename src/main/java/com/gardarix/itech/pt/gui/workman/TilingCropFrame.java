package com.gardarix.itech.pt.gui.workman;

import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.HashMap;

/**
 * The datatype used for storing information for a crop area.
 */
public class TilingCropFrame implements Serializable {
    
    private double startX;
    private double startY;
    private double endX;
    private double endY;
    
    /**
     * Static and shared by every instance: the four edge lines always reflect whichever frame last
     * called setLineValues.
     */
    private static HashMap map = new HashMap();
    
    /**
     * Keys for the edge lines in the order left, top, right, bottom. Being a public mutable array,
     * changing an entry breaks lookups into the map.
     */
    public static final String[] array = new String[] { "startX", "startY", "endX", "endY" };
    
    static {
        // Left and right edges are vertical (Y_AXIS); top and bottom edges are horizontal
        // (X_AXIS).
        map.put(array[0], new TileLine(TileLine.Y_AXIS, 0.0d, 0.0d));
        map.put(array[1], new TileLine(TileLine.X_AXIS , 0.0d, 0.0d));
        map.put(array[2], new TileLine(TileLine.Y_AXIS, 0.0d, 0.0d));
        map.put(array[3], new TileLine(TileLine.X_AXIS , 0.0d, 0.0d));
    }

    /**
     * Creates a new instance of TilingCropFrame.
     */
    public TilingCropFrame() {
        this(0.0d, 0.0d, 0.0d, 0.0d);
    }
    
    /**
     * Creates a new instance of TilingCropFrame.
     * @param startX the frame's start x
     * @param startY the frame's start y
     * @param endX the frame's end x
     * @param endY the frame's end y
     */
    public TilingCropFrame(double startX, double startY, double endX, double endY) {
        this.startX = startX;
        this.startY = startY;
        this.endX   = endX;
        this.endY   = endY;
    }
    
    /**
     * Creates a new instance of TilingCropFrame.
     * @param area that will be cloned.
     */
    public TilingCropFrame(TilingCropFrame area) {
        this.startX = area.startX;
        this.startY = area.startY;
        this.endX = area.endX;
        this.endY = area.endY;
    }
    
    /**
     * @return ending x for the crop frame.
     */
    public double getCropEndX() {
        return endX;
    }
    
    /**
     * @return ending y for the crop frame.
     */
    public double getCropEndY() {
        return endY;
    }
    
    
    /**
     * @return starting x for the crop frame.
     */
    public double getCropStartX() {
        return startX;
    }
    
    /**
     * @return starting y for the crop frame.
     */
    public double getCropStartY() {
        return startY;
    }
    
    /**
     * Rotates the crop area by swapping its x and y coordinates.
     */
    public void rotate() {
        // Swaps x with y for both corners; a frame with startX 10, startY 20, endX 110, endY 220
        // becomes 20, 10, 220, 110.
        setCropArea(startY, startX, endY, endX);
    }
    
    /**
     * Sets this crop frame's area to the given coordinates.
     * 
     * @param startX the frame's start x
     * @param startY the frame's start y
     * @param endX the frame's end x
     * @param endY the frame's end y 
     */
    public void setCropArea(double startX, double startY, double endX, double endY) {
        this.startX = startX;
        this.startY = startY;
        this.endX   = endX;
        this.endY   = endY;
    }

    /**
     * Sets this crop frame's area to the given frame's area.
     * @param area the cropping area the user has made.
     */
    public void setCropArea(TilingCropFrame area) {
        setCropArea(area.getCropStartX(), area.getCropStartY(), area.getCropEndX(), area.getCropEndY());
    }

    public void setCropEndX(double value) {
        endX = value;
    }

    public void setCropEndY(double value) {
        endY = value;
    }


    public void setCropStartX(double value) {
        startX = value;
    }

    public void setCropStartY(double value) {
        startY = value;
    }

    /**
     * Sets the lines for the crop area.
     */
    public void setLineValues() {
        
        // left
        ((TileLine)map.get(array[0])).setLine(startX, startY, startX, endY);
        // top
        ((TileLine)map.get(array[1])).setLine(startX, startY, endX,   startY);
        // right
        ((TileLine)map.get(array[2])).setLine(endX,   startY, endX,   endY);
        // bottom
        ((TileLine)map.get(array[3])).setLine(startX, endY,   endX,   endY);
        
    }
    
    /**
     * Uses the values of this crop frame's area to create a rectangle with the same values.
     * @return a rectangle with the same coordinates as this crop frame's area.
     */
    public Rectangle2D.Double toRectangle() {
        // Width and height become negative if end is less than start.
        return new Rectangle2D.Double(startX, startY, endX - startX, endY - startY);
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer("Crop area starts at (");
        buffer.append(startX);
        buffer.append(",");
        buffer.append(startY);
        buffer.append(" ends at (");
        buffer.append(endX);
        buffer.append(",");
        buffer.append(endY);
        buffer.append(").");
        return buffer.toString();
    }

    public HashMap toTileLines() {
        // Refreshes the shared lines from this frame before returning the same shared map.
        setLineValues();
        return map;
    }
}
