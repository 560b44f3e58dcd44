/*
 * Interactive Swing chart that plots one or more smooth curves over two configurable axes and lets
 * the user edit them with the mouse. Each paint draws the axes, grid and curves into an offscreen
 * image, copies it to the screen, and keeps it so that curves can be found under the cursor by
 * pixel color. A mouse press records the curve and control point under the cursor. Drags then move
 * that point or change its slope, and the release clears that state. Each edit snaps values to the
 * axis step, clamps them to the axis range, notifies point listeners and repaints, while mouse
 * movement updates the tooltip and notifies focus listeners.
 */
package com.gardarix.itech.pt.gui.widget.color;

import com.gardarix.itech.pt.text.PtFormatter;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;

/**
 * Curves are found by their drawn color, so curves that share a color cannot be told apart and the
 * one later in the list wins.
 */
public class SmoothCurveGraph extends JComponent {


    /** 
     * Axis along the x coordinate
     */  
    protected SmoothCurveAxis xAxis;
    /** 
     * Axis along the y coordinate
     */  

    protected SmoothCurveAxis yAxis;
    /**
     * Used for grid lines and for the italic hint text; it stays null until setGridColor is
     * called.
     */
    private Color gridColor;
    /**
     * Number of x units of light gray shading drawn from x = 0; shading is drawn only while the
     * value is above zero, so the default of -1 turns it off.
     */
    private int gridBackGroundBreak = -1;
    /**
     * Set through helperText; when true, drawAxes paints a three-entry color legend in the
     * top-left corner.
     */
    private boolean displayBlackSubstitionText = false;	
    
    /**
     * Curves in drawing order: later entries are painted over earlier ones and findCurve checks
     * them first, which is how bringCurveToFront works.
     */
    private List curves = new ArrayList();
    /**
     * Margin in pixels kept on every side of the plot; every conversion between points and pixels
     * is offset by it.
     */
    private double padding = 75; // Defines the plot size within the component
    
    /**
     * Drag state: set by mousePressed, read and updated by editActivePoint, and reset to null by
     * mouseReleased.
     */
    Point lastDragPoint;
    SmoothCurve activeCurve;
    SmoothCurvePoint activePoint;
    
    /**
     * Offscreen image rebuilt on every paint; besides being copied to the screen, it is the source
     * of pixel colors when looking for curves under the cursor.
     */
    private BufferedImage graph;
    /**
     * Cached by updateGraphDimensions at the start of each paint, so bounds checks and conversions
     * made between paints use the size from the last paint.
     */
    private int height;
    private int width;
    
    /**
     * Current zoom as a percentage; setZoom scales the component by the ratio of the new value to
     * this one.
     */
    private int zoomPercent = 100;
    
    // Calculated upon update
    private double pixPerX; // Pixels per x unit
    /**
     * Both scales are 0 when the matching axis range is not positive.
     */
    private double pixPerY; // Pixels per y unit
    
    // Cursor beans
    private Cursor moveCursor;
    private Cursor slopeCursor;
    /**
     * Cursor the component had at construction, restored when the mouse is released.
     */
    Cursor defaultCursor;
            
    //UI Widget Beans
    Popup editToolTip;
    
    // Listener beans
    private List listeners = new ArrayList();
    /**
     * Notified from updateToolTip on every mouse move and release, not only when the curve under
     * the cursor changes.
     */
    private List focusListeners = new ArrayList();

    // Configurable properties
    private boolean canAddRemovePoints = false;
    /**
     * This flag and the one above only decide which hints paintComponent shows; the edits
     * themselves are gated by each curve's own methods.
     */
    private boolean canEditSlopes = false;
    /**
     * Only stored and returned by its accessors; nothing in this class reads it while editing.
     */
    private boolean canMoveOffCurve = false;


    /**
     * Instantiate a new smooth curve graph with the given axis
     * @param xAxis
     * @param yAxis
     */
    public SmoothCurveGraph(SmoothCurveAxis xAxis, SmoothCurveAxis yAxis) {
        super();
        
        this.xAxis = xAxis;
        this.yAxis = yAxis;
        // Captured before any editing so mouseReleased can restore it after the move or slope
        // cursor.
        this.defaultCursor = getCursor();
        this.moveCursor = new Cursor(Cursor.MOVE_CURSOR);
        this.slopeCursor = new Cursor(Cursor.N_RESIZE_CURSOR);
        
        // Listeners are registered once here, and all editing is driven by them.
        initListeners();
    }

    /**
     * Add a new curve to the graph
     * @param curve
     */
    public void addCurve(SmoothCurve curve) {
        // Appended last, so a new curve is drawn on top and checked first by findCurve.
        this.curves.add(curve);
        
        // The flags are set as soon as any curve allows the edit.
        this.canAddRemovePoints |= curve.canAddRemovePoints();
        this.canEditSlopes |= curve.canEditSlopes();
    }

    
    /**
     * Add a listener for curve focus changes
     * @param listener
     */
    public void addFocusListener(SmoothCurveFocusListener listener) {
    	this.focusListeners.add(listener);
    }
    
    /**
     * Add a listener for graph points changes
     * @param listener
     */
    public void addListener(SmoothCurveListener listener) {
        this.listeners.add(listener);
    }
    
    /**
     * add or Remove a point
     * @param event
     */
    final void addOrRemovePoint(MouseEvent event) {
        // Add or remove Point requires the user to hold the
        // ctrl key
        if (isControlKeyPressed(event)) {
            // The curve is found by pixel color near the click, so this relies on the image from
            // the last paint.
            final SmoothCurve curve = findCurve(event.getX(), event.getY());
            
            if ((curve != null) && curve.canAddRemovePoints()) {
                // Find a matching point
                final SmoothCurvePoint point = findCurvePoint(curve, event.getX(), event.getY()); 

                // A click within 2 pixels of an existing control point removes it; anywhere else
                // on the curve adds a point at the clicked x, which addPoint snaps to the x-axis
                // step.
                if (point != null) {
                    removePoint(curve, point);
                } else {
                    addPoint(curve, pixelToPointX(event.getX()));
                }
            }
        }
    }

    /**
     * The curve picks the y for the new point; this method only supplies the snapped and clamped
     * x, then notifies listeners in registration order and repaints.
     */
    private void addPoint(SmoothCurve curve, double xValue) {
        // Add the point and get a reference to it
        final SmoothCurvePoint point = curve.addPoint(stepAxisValue(xAxis, xValue));
        
        // Notify all listeners
		for (Iterator i = this.listeners.iterator(); i.hasNext();) {
            ((SmoothCurveListener) i.next()).pointAdded(curve, point);
        }

		// Redraw the graph
		repaint();
    }

    /**
     * Brings the given tone curve to the front
     * @param curve
     */
    public void bringCurveToFront(SmoothCurve curve) {
        // Ignores null and curves not in this graph; moving the curve to the end of the list
        // changes both its draw order and its priority in findCurve.
        if ((curve != null) && this.curves.contains(curve)) {
            this.curves.remove(curve);
            this.curves.add(curve);
            repaint();
        }
    }

    /**
     * Draws the optional legend, then the grid, tick marks, tick labels, axis lines and axis names
     * of each visible axis into the offscreen image. Every position comes from pointToPixelX/Y, so
     * the scales must already be current.
     */
    private void drawAxes(Graphics2D g) {
        final FontMetrics fontMetrics = g.getFontMetrics();

        final double xMin = xAxis.getMin();
        final double xMax = xAxis.getMax();  
        final double yMin = yAxis.getMin();
        final double yMax = yAxis.getMax();
        
        // Each axis is drawn at the other axis's intercept rather than at the plot edge; e.g. with
        // an x-axis intercept of 0 on a y range of -50..50, the x axis runs through the vertical
        // middle.
        final int xStartPix = (int) pointToPixelX(xMin);
        final int xEndPix = (int) pointToPixelX(xMax);
        
        final int xAxisYPix = (int) pointToPixelY(xAxis.getIntercept());
        final int yStartPix = (int) pointToPixelY(yMin);
        final int yEndPix = (int) pointToPixelY(yMax);
        final int yAxisXPix = (int) pointToPixelX(yAxis.getIntercept());
        
        if ( displayBlackSubstitionText ) {
        	int fontHeight = fontMetrics.getHeight();
        	// Moves each 20x1 color bar up to about the middle of its label, since drawString
        	// places text on its baseline.
        	int adjustToCenter = (fontHeight/2) - 2;
        	int x = 5;
        	int y = fontHeight;
        	
			g.setColor( Color.RED);
			g.drawRect( x, (y - adjustToCenter), 20, 1);
			g.setColor( Color.BLACK);
			g.drawString("Maximum K", (x + 22), y);

			y = y + fontHeight;
			g.setColor( Color.GREEN);
			g.drawRect( x, (y - adjustToCenter), 20, 1);
			g.setColor( Color.BLACK);
			g.drawString("Maximum CMY", (x + 22), y);
			
			y = y + fontHeight;
        	g.setColor( Color.BLUE);
			g.drawRect( x, (y - adjustToCenter), 20, 1);
			g.setColor( Color.BLACK);
			g.drawString("Ratio Adjustment", (x + 22), y);
        }

        // Draw the X Axis
        if (xAxis.isVisible()) {
        	// Ticks start at the minimum and step by the interval while they do not pass the
        	// maximum, so a maximum that is off the interval gets no tick; e.g. 0..10 by 3 gives
        	// ticks at 0, 3, 6 and 9.
        	for (double x = xMin; x <= xMax; x += xAxis.getInterval()) {
        		final int xPix = (int) pointToPixelX(x);
        		final int yPix = xAxisYPix;
        		
        		// The first tick, at the axis minimum, gets only a tick mark and a label, with no
        		// grid line.
        		if (x > xMin) {
        			// Draw grid
        			g.setColor(this.gridColor);
        			g.drawLine(xPix, yStartPix, xPix, yEndPix);
        		}
        		
        		// Draw tic line
        		g.setColor(xAxis.getColor());
        		g.drawLine(xPix, yPix, xPix, yPix + 4);
                
                // Draw label
                final String s = PtFormatter.formatDouble(x);
                // The label is centered under the tick, one font height below the axis.
                g.drawString(s, xPix - (fontMetrics.stringWidth(s) / 2), yPix + fontMetrics.getHeight());
            }
        	
            // Draw x axis  
            g.setColor(xAxis.getColor());
        	g.drawLine(xStartPix, xAxisYPix, xEndPix, xAxisYPix);
            
        	// draw axis name
        	if (xAxis.getText() != null ) {
	            // The name is centered on the middle of the x range and placed one font height
	            // plus 15 pixels below the bottom edge of the plot.
	            g.drawString(xAxis.getText(), (int)(pointToPixelX(((xAxis.getRange()/2)+xAxis.getMin())) - (fontMetrics.stringWidth(xAxis.getText())/2)), (int)(height-padding + fontMetrics.getHeight() + 15));
        	}
        }

        // Draw the Y Axis
        if (yAxis.isVisible()) { 
        	for (double y = yMin; y <= yMax; y += yAxis.getInterval()) {
        		final int yPix = (int) pointToPixelY(y);
        		final int xPix = yAxisXPix;
        		
                if (y > yMin) {
                    // Draw grid
                	g.setColor(this.gridColor);
                    g.drawLine(xStartPix, yPix, xEndPix, yPix);
                }
                
                // Draw tic line
                g.setColor(yAxis.getColor());
                g.drawLine(xPix - 4, yPix, xPix, yPix);
                
                // Draw label
                final String s = PtFormatter.formatDouble(y);
                // Labels are right-aligned 5 pixels left of the tick and moved down by about half
                // a font height so they center on the tick.
                g.drawString(s, xPix - (fontMetrics.stringWidth(s) + 5), yPix + ((fontMetrics.getHeight()/2)-2));
            }

            // Draw y axis
            g.setColor(yAxis.getColor());
            g.drawLine(yAxisXPix, yStartPix, yAxisXPix, yEndPix);
            
    		// draw axis name name
    		if (yAxis.getText() != null ) {
                // The name is rotated to read upward, so adding half its width to the mid-range y
                // centers it vertically; its x sits one font height plus 15 pixels left of the
                // plot edge.
                drawVerticalString(g, yAxis.getText(), (int)(padding - fontMetrics.getHeight() -15) , (int)(pointToPixelY((yAxis.getRange()/2)+yAxis.getMin()) + (fontMetrics.stringWidth(yAxis.getText())/2)));
    		}
        }
    }

    /**
     * Draw the given curve
     * @param g
     * @param curve
     */
    protected void drawCurve(Graphics2D g, SmoothCurve curve) {
        // Points are taken in the curve's list order, and each consecutive pair is joined by a
        // path sampled at every pixel column between them. All values are clamped to the axis
        // ranges, which keeps curve samples inside the plot area.
        g.setColor(curve.getColor());
        
        SmoothCurvePoint previousPoint = null;
        // Use the x axis as the control value
        for (Iterator i = curve.getPoints().iterator(); i.hasNext();) {
            final SmoothCurvePoint point = (SmoothCurvePoint) i.next();
            final double x = validateAxisValue(xAxis, point.getX());
            final double y = validateAxisValue(yAxis, curve.getYForX(point.getX()));            
            
            // Control point dots are drawn only for curves that allow editing points, in the
            // point's own color when it has one.
            if (curve.canEditPoints()) {
            	Color pointColor = point.getColor();
            	
            	if (pointColor == null) {
            		pointColor = curve.getColor();
            	}
            	
            	g.setColor(pointColor);
                // A 6x6 oval offset by 3 so it centers on the point.
                g.fillOval((int) pointToPixelX(x) - 3, (int) pointToPixelY(y) - 3, 6, 6);
                g.setColor(curve.getColor());
            }
            
            if (previousPoint != null) {
                // The pair is ordered by x so the pixel loop always runs left to right, even when
                // the points are not sorted.
                boolean iPointInc = (previousPoint.getX() <= point.getX());
                   
                final SmoothCurvePoint lowerPoint = (iPointInc ? previousPoint : point);
                final SmoothCurvePoint upperPoint = (iPointInc ? point : previousPoint);

                GeneralPath path = new GeneralPath();
                
                double previousX = validateAxisValue(xAxis, lowerPoint.getX());  
                double previousY = validateAxisValue(yAxis, curve.getYForX(lowerPoint.getX()));
                path.moveTo((float) pointToPixelX(previousX), (float) pointToPixelY(previousY));
                
                // Draw a line for each pixel
                int start = (int) pointToPixelX(lowerPoint.getX());
                int end = (int) pointToPixelX(upperPoint.getX());
                
                // One lineTo per pixel column, with y taken from getYForX at that column's x; e.g.
                // points at pixels 100 and 140 give 41 samples.
                for (int k = start; k <= end; k++) {
                    final double x0 = pixelToPointX(k);
                    final double y0 = curve.getYForX(x0);
                    
                    previousX = validateAxisValue(xAxis, x0);  
                    previousY = validateAxisValue(yAxis, y0);
                    
                    path.lineTo((float) pointToPixelX(previousX), (float) pointToPixelY(previousY));
                }
                
                // On the last pair the path also ends exactly on the right point, which the
                // per-pixel samples can miss because pixels are truncated to whole numbers.
                if (!i.hasNext()) {
                    // Connect the path to the right most point.
                    previousX = validateAxisValue(xAxis, upperPoint.getX());  
                    previousY = validateAxisValue(yAxis, curve.getYForX(upperPoint.getX()));
                    
                    path.lineTo((float) pointToPixelX(previousX), (float) pointToPixelY(previousY));
                }
                g.draw(path);
            }
            
            previousPoint = point;
        }
    }
    /**
     * Draws text turned a quarter turn counterclockwise, starting at (x, y), so it reads bottom to
     * top. The transform is replaced rather than combined with the current one, and the old one is
     * restored afterwards.
     */
    private void drawVerticalString(Graphics2D g, String s, int x, int y) {
        AffineTransform oldxForm = g.getTransform();
        AffineTransform newXForm = new AffineTransform();
        newXForm.translate(x,y);
        newXForm.rotate(-Math.PI/2);
        g.setTransform(newXForm);
        g.drawString(s, 0, 0);
        g.setTransform(oldxForm);
    }

    /**
     * Called on every drag. With Shift held, it changes the slope offset by 0.1 per pixel of
     * upward motion since the last event: dragging up 10 pixels adds 1.0, and dragging down 10
     * subtracts 1.0. Without Shift, it moves the point to the mouse position. Both show a popup
     * with the new value, and nothing changes unless mousePressed found a point. lastDragPoint is
     * updated even when no edit happens, so slope changes stay incremental.
     */
    private void editActivePoint(MouseEvent event) {        
        if ((this.activePoint != null) && (this.lastDragPoint != null)) {
            if (isShiftKeyPressed(event)) {
                // Move the slope
            	if (this.activeCurve.canEditSlopes()) {
                    setCursor(slopeCursor);
                    
                    final double delta = 0.1 * (this.lastDragPoint.getY() - event.getY());
                    setSlopeOffset(this.activeCurve, this.activePoint, this.activePoint.getSlopeOffset() + delta);
                    
                    showToolTip((PtFormatter.formatDouble(this.activePoint.getSlope())), event.getX() - 10, event.getY() + 10);
                }
            } else {
                // Move the point
            	if (this.activeCurve.canEditPoints()) {
                    setCursor(moveCursor);
                    
                    // The mouse position is converted to axis units here; movePoint then snaps it
                    // to the axis steps and clamps it to the ranges.
                    movePoint(this.activeCurve, this.activePoint, pixelToPointX(event.getX()), pixelToPointY(event.getY()));
                    StringBuffer sb = new StringBuffer("(");
                    sb.append(PtFormatter.formatDouble(this.activePoint.getX()));
                    sb.append(", ");
                    // The popup shows the curve's y at the point's x, not the raw dragged y.
                    final double y = this.activeCurve.getYForX(this.activePoint.getX());
                    sb.append(PtFormatter.formatDouble(y));
                    sb.append(")");
                    
                    showToolTip(sb.toString(), event.getX() - 10, event.getY() + 10);
                }
            }
        }
        
        // Update the last point
        this.lastDragPoint = event.getPoint();
    }

    /**
     * Returns the tonecurv at the givin x, y location.
     * @param x
     * @param y
     * @return
     */
    final SmoothCurve findCurve(int x, int y) {
        // Positions outside the component never match.
        if (!outOfGraphBounds(x, y)) {
            // Check the topmost curve first
            final int offset = 2;
            // Walks from the end of the list so the curve drawn on top wins. For each curve it
            // scans a 5x5 pixel square around (x, y) and returns on the first pixel whose color
            // equals the curve's color.
            for (ListIterator i = this.curves.listIterator(this.curves.size()); i.hasPrevious();) {
                final SmoothCurve smoothCurve = (SmoothCurve) i.previous();
                
                for (int j = x - offset; j <= (x + offset); j++) {
                    for (int k = y - offset; k <= (y + offset); k++) {
                        final Color color = getGraphColor(j, k);
                        if (smoothCurve.getColor().equals(color)) {
                            return smoothCurve;
                        }
                    }
                }
            }
        }
        
        return null;
    }

    /**
     * find it the curve has been selected.
     * @param smoothCurve
     * @param x
     * @param y
     * @return
     */
    final SmoothCurvePoint findCurvePoint(SmoothCurve smoothCurve, int x, int y) {
        // Matches the first control point whose pixel position is within 2 pixels of (x, y) on
        // both axes, using the curve's value at the point's x, as drawn. A null curve or no match
        // gives null.
        final int offset = 2;
        if (smoothCurve != null) {
            for (Iterator j = smoothCurve.getPoints().iterator(); j.hasNext();) {
                final SmoothCurvePoint point = (SmoothCurvePoint) j.next();
                final int pointX = (int) pointToPixelX(point.getX());
                final int pointY = (int) pointToPixelY(smoothCurve.getYForX(point.getX()));

                if ((Math.abs(pointX - x) <= offset) && (Math.abs(pointY - y) <= offset)) {
                    return point;
                }
            }
        }
        
        return null;
    }

    public boolean getCanMoveOffCurve() {
        return this.canMoveOffCurve;
    }
    
    /**
     * Pixels outside the image report the background color, so scans near the edges stay within
     * the image.
     */
    private Color getGraphColor(int x, int y) {
        if (outOfGraphBounds(x, y)) {
            return getBackground();
        }
        
        return new Color(graph.getRGB(x, y));
    }
    
    public int getGridBackGroundBreak() {
        return this.gridBackGroundBreak;
    }
    
    /**
     * The usable width is the component width minus padding on both sides; e.g. width 650 and
     * padding 75 over a range of 100 gives 5 pixels per unit. A range that is not positive gives
     * 0. This reads the cached width, so that must be set first.
     */
    private double getPixPerX() {
        double range = xAxis.getRange();
        
        if (range > 0) {
            return (this.width  - (2 * padding)) / range;
        }
        return 0;
    }
    
    /**
     * Same as getPixPerX but for the height; it reads the cached height, so that must be updated
     * first.
     */
    private double getPixPerY() {
        double range = yAxis.getRange();
        
        if (range > 0) {
            return (this.height - (2 * padding)) / range;
        }
        return 0;
    }

    /**
     * get the tooltip text
     * @param smoothCurve
     * @param smoothCurvePoint
     * @return
     */
    protected String getToolTipText(SmoothCurve smoothCurve, SmoothCurvePoint smoothCurvePoint) {
        // Wrapped in HTML so the Swing tooltip shows X, Y and slope on separate lines; Y and slope
        // are taken from the curve at the point's x.
        StringBuffer sb = new StringBuffer("<HTML>");
        sb.append("X: ");
        sb.append(PtFormatter.formatDouble(smoothCurvePoint.getX()));
        sb.append("<BR>");
        sb.append("Y: ");
        sb.append(PtFormatter.formatDouble(smoothCurve.getYForX(smoothCurvePoint.getX())));
        sb.append("<BR>");
        sb.append("Slope: ");
        sb.append(PtFormatter.formatDouble(smoothCurve.getSlopeForX(smoothCurvePoint.getX())));
        sb.append("</HTML>");
        
        return sb.toString();
    }

    public int getZoom() {
        return zoomPercent;
    }

	public void helperText( boolean b) {
		displayBlackSubstitionText = b;
	}

    
    /**
     * Wires up the press-drag-release editing cycle plus hover tooltips; every handler reads and
     * writes the shared drag fields of the graph.
     */
    private void initListeners() {
        // Local class listener definations
        addMouseListener(new MouseAdapter() {
            /* (non-Javadoc)
             * @see java.awt.event.MouseAdapter#mousePressed(java.awt.event.MouseEvent)
             */
            public void mousePressed(MouseEvent event) {
                // Order matters: the point search needs the curve just found, and add/remove runs
                // last, after the drag state is recorded. A disabled graph ignores presses and
                // drags, but release and hover still run.
                if (SmoothCurveGraph.this.isEnabled()) {
                    SmoothCurveGraph.this.lastDragPoint = event.getPoint();
                    SmoothCurveGraph.this.activeCurve = findCurve(event.getX(), event.getY());
                    SmoothCurveGraph.this.activePoint = findCurvePoint(SmoothCurveGraph.this.activeCurve, event.getX(), event.getY());
                    SmoothCurveGraph.this.addOrRemovePoint(event);
                }
             }
            /* (non-Javadoc)
             * @see java.awt.event.MouseAdapter#mouseReleased(java.awt.event.MouseEvent)
             */
            public void mouseReleased(MouseEvent event) {
                // Runs even when disabled, clearing any drag state and edit popup.
                if (SmoothCurveGraph.this.editToolTip != null) {
                    SmoothCurveGraph.this.editToolTip.hide();
                }
                setCursor(SmoothCurveGraph.this.defaultCursor);
                SmoothCurveGraph.this.lastDragPoint = null;
                SmoothCurveGraph.this.activeCurve = null;
                SmoothCurveGraph.this.activePoint = null;
                // Refreshing the tooltip here fires focus events again for whatever is now under
                // the cursor.
                updateToolTip(event.getX(), event.getY());
            }
        });
        addMouseMotionListener(new MouseMotionListener() {
            /* (non-Javadoc)
             * @see java.awt.event.MouseMotionListener#mouseDragged(java.awt.event.MouseEvent)
             */
            public void mouseDragged(MouseEvent event) {
                if (SmoothCurveGraph.this.isEnabled()) {
                    editActivePoint(event);
                }
            }
            /* (non-Javadoc)
             * @see java.awt.event.MouseMotionListener#mouseMoved(java.awt.event.MouseEvent)
             */
            public void mouseMoved(MouseEvent event) {
                updateToolTip(event.getX(), event.getY());
            }
        });
    }        

    
    private boolean isControlKeyPressed(MouseEvent event) {
        // Tests the modifier mask, so Ctrl combined with other keys still counts.
        return (event.getModifiers() & InputEvent.CTRL_MASK) == InputEvent.CTRL_MASK;
    }

    private boolean isShiftKeyPressed(MouseEvent event) {
        return (event.getModifiers() & InputEvent.SHIFT_MASK) == InputEvent.SHIFT_MASK;
    }

    /**
     * @param smoothCurve
     * @param smoothCurvePoint
     * @param x
     * @param y
     */
    protected void movePoint(SmoothCurve smoothCurve, SmoothCurvePoint smoothCurvePoint, double x, double y) {
        // Move the curvePoint
        smoothCurve.movePoint(smoothCurvePoint, stepAxisValue(xAxis, x), stepAxisValue(yAxis, y));
        
        // Notify the listeners
        for (Iterator i = this.listeners.iterator(); i.hasNext();) {
            ((SmoothCurveListener) i.next()).pointChanged(smoothCurve, smoothCurvePoint);
        }
        
        // Redraw the curve
        repaint();
    }

    private boolean outOfGraphBounds(int x, int y) {
        // Bounds are the cached component size, not the plot area inside the padding.
        return (x < 0) || (x >= this.width) || (y < 0) || (y >= this.height);
    }

    /**
     * Paint the graph
     * @param graphics
     * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
     */
    public void paintComponent(Graphics graphics) {
        // Dimensions and scales are refreshed first because every later conversion depends on
        // them.
        updateGraphDimensions();
        
        // A new image at the current size is made on every paint, so findCurve's pixel lookups
        // match the latest layout.
        this.graph = new BufferedImage(this.width, this.height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = (Graphics2D) this.graph.getGraphics();

        // Initialize the graph and axes
        g.setColor(getBackground());
        g.fillRect(0, 0, this.width, this.height);
        // Light gray block from x = 0 to x = gridBackGroundBreak, with its top at y = 100 and a
        // height of 100 y units; e.g. a break of 20 at 5 pixels per x unit gives a block 100
        // pixels wide. It is drawn before the axes so the grid and curves appear over it.
        if ( this.gridBackGroundBreak > 0 ) {
        	g.setColor(Color.LIGHT_GRAY);
        	int startXPix = (int) pointToPixelX(0);
        	int totalGrayPix = (int) (getPixPerX() * this.gridBackGroundBreak);   // in pixels
        	int startYPix = (int) pointToPixelY(100);
        	int totalBelowGrayPix = (int) (getPixPerY() * 100);
        	g.fillRect(startXPix, startYPix, totalGrayPix, totalBelowGrayPix);
        }
        drawAxes(g);

        // Draw each smoothCurve
        for (Iterator i = this.curves.iterator(); i.hasNext();) {
            final SmoothCurve smoothCurve = (SmoothCurve) i.next();
            
            // Hidden curves are skipped, so they leave no pixels of their own for findCurve to
            // match.
            if (smoothCurve.isVisible()) {
                drawCurve(g, smoothCurve);
            }
        }

        // Draw the image
        graphics.drawImage(this.graph, 0, 0, this);
        // The hint line is drawn on the screen graphics after the image copy, so it never enters
        // the image used by findCurve. It lists only the edits that some added curve allows,
        // centered 10 pixels above the bottom.
        if (isEnabled()) {
            final String s1 = (this.canAddRemovePoints ? "'Ctrl-Click' Adds or Removes Points.  " : "");
            final String s2 = (this.canEditSlopes ? "'Shift-Drag' Rotates Points." : "");
            final String s3 = (s1 + s2).trim();
            
            graphics.setFont(graphics.getFont().deriveFont(Font.ITALIC));
            graphics.setColor(this.gridColor);
            graphics.drawString(s3,
                            ((this.width - graphics.getFontMetrics().stringWidth(s3)) / 2), 
                            (this.height - 10));
        }
    }
    
    /**
     * Inverse of pointToPixelX; e.g. with padding 75, 5 pixels per unit and a minimum of 0, pixel
     * 275 gives 40.
     */
    private double pixelToPointX(int xPix) {
        return ((xPix - this.padding) / this.pixPerX) + xAxis.getMin();
    }

    /**
     * Inverse of pointToPixelY, measuring up from the bottom plot edge because pixel y grows
     * downward.
     */
    private double pixelToPointY(int yPix) {
        return (((this.height - this.padding) - yPix) / this.pixPerY) + yAxis.getMin();
    }
    
    /**
     * Convert from an x postion to a pixel postion
     * @param x
     * @return
     */
    public double pointToPixelX(double x) {
        // E.g. x = 40 on an axis starting at 0 with 5 pixels per unit maps to 40 * 5 + 75 = 275.
        return ((x - xAxis.getMin()) * this.pixPerX) + this.padding;
    }
    
    /**
     * Convert from an y postion to a pixel postion
     * @param y
     * @return
     */
    public double pointToPixelY(double y) {
        // Flips the y direction so the axis minimum lands on the bottom edge at height - padding;
        // e.g. height 400, padding 75 and 2.5 pixels per unit map y = 40 to 325 - 100 = 225.
        return (this.height - this.padding) - ((y - yAxis.getMin()) * this.pixPerY);
    }

    /**
     * Removes the given smoothCurve from the panel
     * @param smoothCurve
     */
    public void removeCurve(SmoothCurve smoothCurve) {
        // Unlike removeCurves, this leaves the edit hint flags as they were and requests no
        // repaint.
        this.curves.remove(smoothCurve);
    }

    public void removeCurves() {
        // The hint flags are cleared too, since no curve remains to allow those edits.
        this.curves.clear();
        this.canAddRemovePoints = false;
        this.canEditSlopes = false;
    }
    
    /**
     * Remove a focus listener
     * @param listener
     */
    public void removeFocusListener(SmoothCurveFocusListener listener) {
    	this.focusListeners.remove(listener);
    }
    
    /**
     * Remove a graph listener
     * @param listener
     */
    public void removeListener(SmoothCurveListener listener) {
        this.listeners.remove(listener);
    }

    private void removePoint(SmoothCurve smoothCurve, SmoothCurvePoint smoothCurvePoint) {
        // Removes the point first, then notifies listeners with the removed point, then repaints.
        smoothCurve.removePoint(smoothCurvePoint);
        
        // Notify any listeners
        for (Iterator i = this.listeners.iterator(); i.hasNext();) {
            ((SmoothCurveListener) i.next()).pointRemoved(smoothCurve, smoothCurvePoint);
        }
        // Force a redraw if points were removed
        repaint();
    }

    /**
     * Sets whether a point can be moved off the continuous smoothCurve
     * @param b
     */
    public void setCanMoveOffCurve(boolean b) {
        this.canMoveOffCurve = b;
    }
    
    public void setGridBackGroundBreak( int b ) {
        this.gridBackGroundBreak = b;

        // Force a redraw
        repaint();
    }
    public void setGridColor( Color color ) {
    	// No repaint is requested, so the new color shows at the next paint.
    	this.gridColor = color;
    }
    
    private void setSlopeOffset(SmoothCurve smoothCurve, SmoothCurvePoint smoothCurvePoint, double d) {
        // The offset is absolute; editActivePoint passes the current offset plus the drag change.
        smoothCurve.setSlopeOffset(this.activePoint, d);
        
        // Notify the listeners
        for (Iterator i = this.listeners.iterator(); i.hasNext();) {
            ((SmoothCurveListener) i.next()).pointChanged(smoothCurve, smoothCurvePoint);
        }
        
        // Redraw the curve
        repaint();
    }

    /**
     * Set the zoom for the graph
     * @param i
     */
    public void setZoom(int i) {
        // (re)sets the size of the paiinted area
        double ratio = ((double) i) / this.zoomPercent;
        // The ratio is taken against the previous zoom before it is overwritten; e.g. 400x300 at
        // 100 percent becomes 600x450 after setZoom(150).
        this.zoomPercent = i;
        Dimension dim = new Dimension((int)(getWidth() * ratio), (int)(getHeight() * ratio));

        // Both the size and the preferred size are set, so the change takes effect now and is also
        // what a layout manager sees.
        setSize(dim);
        setPreferredSize(dim);
        // Redraw the smoothCurve
        repaint();
    }

    private void showToolTip(String text, int x, int y) {
        // The previous popup is hidden first so that only one edit popup shows during a drag.
        if (this.editToolTip != null) {
            this.editToolTip.hide();
        }
        
        JToolTip toolTip = new JToolTip();
        toolTip.setTipText(text);
        
        FontMetrics fontMetrics = toolTip.getFontMetrics(toolTip.getFont());
        // Sized to the text width plus 5 pixels and to one font height plus 5.
        toolTip.setPreferredSize(new Dimension(fontMetrics.stringWidth(text) + 5, fontMetrics.getHeight() + 5));
        
        // PopupFactory places popups in screen coordinates, so the position relative to the
        // component is converted.
        Point absLocation = new Point(x, y);
        SwingUtilities.convertPointToScreen(absLocation, this);

         PopupFactory factory = PopupFactory.getSharedInstance();
        this.editToolTip = factory.getPopup(this, toolTip, absLocation.x, absLocation.y); 
        this.editToolTip.show();
    }

    private double stepAxisValue(SmoothCurveAxis axis, double d) {
        // Rounds to the nearest multiple of the axis step, with halves going up, then clamps to
        // the axis range; e.g. with step 5, 12.7 has remainder 2.7 >= 2.5 and becomes 15, while 11
        // becomes 10.
        final double interval = axis.getStep();
        final double modulus = d % interval;
        final double lowerBound = d - modulus;
        final double remainder = modulus;
        
        return validateAxisValue(axis, (remainder >= (interval / 2)) ? lowerBound + interval : lowerBound);
    }

    /**
     * update tha graphs dimensions
     */
    public void updateGraphDimensions() {
        // Each size is stored before its scale is computed, because getPixPerY and getPixPerX read
        // the cached height and width.
        this.height = getHeight();
        this.pixPerY = getPixPerY();
        this.width = getWidth();
        this.pixPerX = getPixPerX();
    }

    /**
     * Updte the tooltip at the givin point
     * @param x
     * @param y
     */
    final void updateToolTip(int x, int y) {
        // Clear the existing tooltip
        setToolTipText(null);
        
        // A control point under the cursor gives the HTML point tooltip and focusGained with the
        // point. Elsewhere on a curve, it gives the curve's own tooltip text, if any, and
        // focusGained with just the curve. Off every curve, it gives focusLost.
        final SmoothCurve smoothCurve = findCurve(x, y);
        if (smoothCurve != null) {
            final SmoothCurvePoint smoothCurvePoint = findCurvePoint(smoothCurve, x, y);
            
            if (smoothCurvePoint != null) {
                setToolTipText(getToolTipText(smoothCurve, smoothCurvePoint));
                // Notify the listeners
                for (Iterator i = this.focusListeners.iterator(); i.hasNext();) {
                    ((SmoothCurveFocusListener) i.next()).focusGained(smoothCurve, smoothCurvePoint);
                }
            } else {
                // Set the tooltip to the smoothCurve description
                if (smoothCurve.getToolTipText() != null) {
                    setToolTipText(smoothCurve.getToolTipText());
                } 
                
                // Notify the listeners
                for (Iterator i = this.focusListeners.iterator(); i.hasNext();) {
                    ((SmoothCurveFocusListener) i.next()).focusGained(smoothCurve);
                }
            }
        } else {
            // Notify the listeners
            for (Iterator i = this.focusListeners.iterator(); i.hasNext();) {
                ((SmoothCurveFocusListener) i.next()).focusLost();
            }
        }
    }

    /**
     * Get a validated axis value
     * @param axis
     * @param d
     * @return
     */
    protected double validateAxisValue(SmoothCurveAxis axis, double d) {
        // Clamps into [min, max]; e.g. with 0..255, 300 becomes 255 and -4 becomes 0.
        return Math.min(Math.max(d, axis.getMin()), axis.getMax());
    }

}
