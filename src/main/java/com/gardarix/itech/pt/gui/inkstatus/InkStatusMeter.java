/*
 * Draws a vertical ink gauge as a stack of thin bars, each filled according to where it sits
 * against the current value and the warning level, and overlays a labelled triangle when ink runs
 * low. The constructors set up a DefaultBoundedRangeModel that starts full and clamp the warning
 * level. setValue stores the value in the model and sets the error flag. paint reads the model,
 * the warning level and the error flag on every repaint. Bars are painted from the bottom up, and
 * the last bar that is not empty decides whether the triangle is shown.
 */
package com.gardarix.itech.pt.gui.inkstatus;

import com.gardarix.itech.pt.logging.Logger;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Polygon;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JComponent;

public class InkStatusMeter extends JComponent
{
    private static final Logger LOGGER = new Logger("InkStatus");
 
    /**
     * Set by setValue when the value plus iInkOver drops below zero; paint then shows the red
     * triangle with its label instead of the low or out label.
     */
    boolean bErr = false;
    /**
     * Amount the value may go below zero before bErr is raised.
     */
    int iInkOver = 0;
    
    //Ink warning level in percent
    private int warningLevel;
    /**
     * Holds the range and the current value; paint divides the value by the maximum only, so a
     * non-zero minimum does not shift the percentage.
     */
    private BoundedRangeModel model;
    
    //Graphical representation of current state
    private static final Color SAFE_COLOR = new Color(0,210, 0);
    private static final Color WARN_COLOR = new Color(0, 140, 0);
    private static final Color EMPTY_COLOR = Color.gray;
    private static final Color ERROR_COLOR = Color.red;
    private static final Color ZERO_COLOR = Color.pink;
    private static final Color WARNING_COLOR = Color.yellow;
    
    /**
     * Each bar is this many pixels tall, and with BUFFER_SIZE below it one bar step is 6 pixels.
     */
    private static final int BAR_SIZE = 5;
    private static final int BUFFER_SIZE = 1;
    
    /**
     * Constructor creating a new InkStatusMeter component with the defined properties.
     */
    public InkStatusMeter(int minimum, int maximum, int warning)
    {
    	// With no overshoot, any negative value passed to setValue raises the error flag.
    	this(minimum, maximum, warning, 0);
    }
    
    //Constructor creating a new InkStatusMeter component with the defined properties.
    public InkStatusMeter(int minimum, int maximum, int warning, int InkOver) 
    {
    	
    	iInkOver = InkOver;//Set ink overshoot
    	
        model = new DefaultBoundedRangeModel();
        model.setMinimum(minimum);
        model.setMaximum(maximum);
        // The meter starts full.
        model.setValue(maximum);
        
        // The level is clamped to 0..100 because it is compared against bar percentages.
        setWarning(warning);
    }

    /** Paints the graphical representation of the parameters */
    public void paint (Graphics g)
    {
        //Value as percentage
        int valuePercentage = (int) (((double)model.getValue()/(double)model.getMaximum())*100);
        
        //Current height
        int height = this.getHeight()-BAR_SIZE;
        
        //Bars count
        int bars = this.getHeight()/(BAR_SIZE+BUFFER_SIZE);
        
        //Warning flag
        boolean bWarn = false;
        
        //Painting
        for(int i=0; i < bars; i++)
        {
            // Bar i stands for i/bars of the range; with 10 bars, bar 3 is 30.
            int percent = (int) (((double)i/(double)bars)*100);
            
            //Set color according to parameters
            if (percent < valuePercentage && percent > warningLevel) {
                drawRectangle(g, height, SAFE_COLOR);
                bWarn = false;
            } else {
                // Because the grey branch leaves bWarn unchanged, bWarn ends up reflecting the
                // highest lit bar. At a value of 0 the bottom bar (percent 0) still lands here, so
                // the triangle appears.
                if (percent <= valuePercentage && percent <= warningLevel) {
                    drawRectangle(g, height, WARN_COLOR);
                    bWarn = true;
                } else {
                    drawRectangle(g, height, EMPTY_COLOR);
                }
            }
            
            //Increase height
            height -= BAR_SIZE+BUFFER_SIZE;
        }
        
        //Warning triangle at low level data
	int x_r[] = { 0, this.getWidth()/2, this.getWidth()};
	// The base spans the full width at mid-height and the apex is one component width above it.
	int y_r[] = { this.getHeight()/2, this.getHeight()/2 - this.getWidth(), this.getHeight()/2 };
                    
	char ea[] = {'!'};
	char laa[] = {'L','O','W'};
	char oua[] = {'O', 'U','T'};
        char err[] = {'E', 'R', 'R'};
        
	Font aFont = new Font("TimesRoman", Font.BOLD, 12);
        // Text widths are measured with the FontMetrics of g's current font and used to centre
        // each label on the vertical midline.
        this.setFont(aFont);
	FontMetrics metrics = g.getFontMetrics();
	int fh = (int)metrics.getHeight();
	int eab = metrics.charsWidth(ea, 0, 1);
	int lab = metrics.charsWidth(laa, 0, 3);
	int oub = metrics.charsWidth(oua, 0, 3);
        int errb = metrics.charsWidth(err, 0, 3);
                
	// Priority: the error flag first, then a value at or below zero, then plain low ink.
	if(bWarn)
        {
            Polygon p = new Polygon(x_r,y_r,3);
            if(bErr)
            {
                g.setColor(ERROR_COLOR);
                g.fillPolygon(p);
                g.setColor(Color.black);
                // The '!' sits one line height plus 5 pixels below the apex, and the label sits
                // two line heights plus 10 below it.
                g.drawChars(ea, 0, 1, this.getWidth()/2-eab/2, (this.getHeight()/2 -this.getWidth()) + fh+5);
                g.drawChars(err, 0, 3, this.getWidth()/2-errb/2, this.getHeight()/2 - this.getWidth()+(fh*2+10));
            }
            else
            {
		// This tests the value stored in the model, which DefaultBoundedRangeModel keeps within
		// its range, so with a minimum of 0 a negative input reads as 0 here.
		if(model.getValue() <= 0)
		{
                    g.setColor(ZERO_COLOR);
                    g.fillPolygon(p);
                    g.setColor(Color.black);
                    g.drawChars(ea, 0, 1, this.getWidth()/2-eab/2, (this.getHeight()/2 -this.getWidth()) + fh+5);
                    g.drawChars(oua, 0, 3, this.getWidth()/2-oub/2, this.getHeight()/2 - this.getWidth()+(fh*2+10));
                                        
		}else
                {
                    g.setColor(WARNING_COLOR);
                    g.fillPolygon(p);
                    g.setColor(Color.black);
                    g.drawChars(ea, 0, 1, this.getWidth()/2-eab/2, (this.getHeight()/2 -this.getWidth()) + fh+5);
                    g.drawChars(laa, 0, 3, this.getWidth()/2-lab/2, this.getHeight()/2 - this.getWidth()+(fh*2+10));
		}
            }
                        
        }
            
    }

    //Draws a simple rectangle with the defined color
    private void drawRectangle(Graphics g, int height, Color color) 
    {
        g.setColor(color);
        // Full-width strip of BAR_SIZE pixels whose top edge is at the given y.
        g.fillRect(0, height, this.getWidth(), BAR_SIZE);
    }
    
    
    //Sets the ink warning level
    private void setWarning(int warningLevel) 
    {
        // Clamps to 0..100, e.g. -5 becomes 0 and 130 becomes 100.
        if (warningLevel < 0) {
            this.warningLevel = 0;
        } else {
            if (warningLevel > 100) {
                this.warningLevel = 100;
            } else {
                this.warningLevel = warningLevel;
            }
        }
    }

    //Sets the meter value
    public void setValue(int iValue)
    {
    	// The flag is worked out from the raw argument before the model clamps it. Example: with
    	// overshoot 5, a value of -3 gives 2 (no error) and -6 gives -1 (error).
    	if (iValue + iInkOver < 0)
    		bErr = true;
    	else
    		bErr = false;
    	
    	model.setValue(iValue);
    }

    
}
