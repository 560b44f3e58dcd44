package com.gardarix.itech.pt.gui.cromanet;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.border.Border;

/**
 *  An implementation of the Border interface to draw raised or lowered
 *  borders with rounded edges.<p>
 *
 *  You specify the type of border and optionally the colors to use for
 *  the highlight or shadow.<p>
 *
 */
class RoundBorder
        implements Border
{

    protected int etchType;

    protected int radius;

    protected Color highlight, shadow, color;

    public final static int RAISED = 0;
    public final static int LOWERED = 1;


    /**
     *  Creates a lowered border with a radius of 20.
     */
    public RoundBorder()
    {
        this(LOWERED, 20);
    }


    public RoundBorder(int etchType, int radius)
    {
        this(etchType, radius, null, null, Color.white);
    }


    public RoundBorder(int etchType, int radius, Color highlight, Color shadow, Color color)
    {
        this.etchType = etchType;
        this.radius = radius;
        this.highlight = highlight;
        this.shadow = shadow;
        this.color = color;
    }


    /**
     *  Creates an etched border with the specified etch-type
     *  and highlight/shadow colors.
     *
     *@param  etchType  the type of etch to be drawn by the border
     *@param  highlight the color to use for thehighlight
     *@param  shadow    the color to use for the shadow
     */
    public RoundBorder(int etchType, Color highlight, Color shadow)
    {
        this(etchType, 20, highlight, shadow, Color.white);
    }


    /**
     *  Returns the insets of this border.
     *
     *@param  c  the component for which this border insets value applies
     *@return    a new <code>Insets</code> object initialized with the borders
     *      insets
     */
    public Insets getBorderInsets(Component c)
    {
        // The inset is the radius projected at 45 degrees plus 2 pixels, so content stays inside
        // the rounded corner; radius 20 gives (int)(14.14 + 2) = 16 on every side.
        int inset = (int)(radius * Math.cos(Math.PI / 4) + 2);
        return new Insets(inset, inset, inset, inset);
    }


    /**
     *  Reinitialize the insets parameter with this Border's current Insets.
     *  Return the same object, but with new values in it.
     *
     *@param  c      the component for which this border insets value applies
     *@param  insets the object to be reinitialized
     *@return        the reinitialized <code>insets</code> parameter
     */
    public Insets getBorderInsets(Component c, Insets insets)
    {
        // Same formula as getBorderInsets(Component) so both overloads always agree.
        int inset = (int)(radius * Math.cos(Math.PI / 4) + 2);
        insets.bottom = inset;
        insets.right = inset;
        insets.top = inset;
        insets.left = inset;
        return insets;
    }


    /**
     *  Returns which etch-type is set on the etched border.
     *  Will be one of: RoundBorder.RAISED, RoundBorder.LOWERED.
     *
     *@return    the etch type
     */
    public int getEtchType()
    {
        return etchType;
    }


    /**
     *  Returns the highlight color of the etched border.
     *  If no highlight color was specified when creating
     *  the etched border, this will return null.
     *
     *@return    the highlight color
     */
    public Color getHighLightColor()
    {
        return highlight;
    }


    /**
     *  Returns the highlight color of the etched border.
     *  If no highlight color was specified when creating the
     *  etched border, a brighter version of the component's
     *  background color will be returned.
     *
     *@param  c  the component for which this border insets value applies
     *@return    the highlight color
     */
    public Color getHighlightColor(Component c)
    {
        // Falls back to a brighter background when no highlight was given; c must then be non-null
        // with a background.
        return highlight != null ? highlight : c.getBackground().brighter();
    }


    /**
     *  Returns the shadow color of the etched border.
     *  If no shadow color was specified when creating the
     *  etched border, this will return null.
     *
     *@return    the shadow color
     */
    public Color getShadowColor()
    {
        return shadow;
    }


    /**
     *  Returns the shadow color of the etched border.
     *  If no shadow color was specified when creating the
     *  etched border, a darker version of the component's
     *  background color is returned.
     *
     *@param  c  the component for which this border insets value applies
     *@return    the shadow color
     */
    public Color getShadowColor(Component c)
    {
        // Falls back to a darker background when no shadow was given; c must then be non-null with
        // a background.
        return shadow != null ? shadow : c.getBackground().darker();
    }


    /**
     *  Returns whether or not the border is opaque.
     *
     *@return    whether or not the border is opaque
     */
    public boolean isBorderOpaque()
    {
        // Not opaque, because the corners outside the rounded rectangle are left unpainted.
        return false;
    }


    /**
     *  Paints the border for the specified component
     *  with the specified position and size.
     *
     *@param  c       the component for which this border is being painted
     *@param  g       the paint graphics
     *@param  x       the x position of the painted border
     *@param  y       the y position of the painted border
     *@param  width   the width of the painted border
     *@param  height  the height of the painted border
     */
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
    {
        Color newColor;
        int w = width;
        int h = height;
        // Local copy so every step of this paint uses one radius value.
        int radius = this.radius;

        ((Graphics2D) g).setRenderingHint(
            RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_ON
        );
        // Drawing is done relative to the border origin; the matching translate at the end
        // restores the caller's graphics state.
        g.translate(x, y);
        // For LOWERED the filled background is painted before the edge lines, so the edges end up
        // on top of the fill.
        if (etchType == LOWERED)
        {
            //fundo do botao (quando nao selecionado
            g.setColor(getShadowColor(c));
            // Width and height are reduced by 2 to leave room for the edge lines drawn at w - 1
            // and h - 1.
            g.drawRoundRect(0, 0, w - 2, h - 2, 2 * radius, 2 * radius);
            g.setColor(color);
            g.fillRoundRect(0, 0, w - 2, h - 2, 2 * radius, 2 * radius);
        }
        // LOWERED edges use the highlight color and RAISED edges use the shadow color.
        newColor = etchType == LOWERED ? getHighlightColor(c) : getShadowColor(c);
        g.setColor(newColor);

        // Agora desenha a borda com cor Highlight ou Shadow dependendo do tipo
        g.drawLine(1, h - radius - 2, 1, radius + 1);
        g.drawLine(radius + 1, 1, w - radius - 2, 1);
        g.drawLine(radius, h - 1, w - radius - 1, h - 1);
        g.drawLine(w - 1, h - radius - 1, w - 1, radius);

        // Each arc spans 90 degrees and its start angle advances by 90 per corner, in the order
        // top-left, bottom-left, bottom-right, top-right. The bounding box is 2 * radius on a
        // side.
        int x1 = 1, y1 = 1, arc = 2 * radius, startAngle = 90, arcAngle = 90;
        g.drawArc(x1, y1, arc, arc, startAngle, arcAngle);
        // Moves the box down to the bottom-left corner; with h = 100 and radius 20, y1 = 59.
        y1 = h - 2 * radius - 1;
        startAngle += 90;
        g.drawArc(x1, y1, arc, arc, startAngle, arcAngle);
        // Moves the box right to the bottom-right corner; with w = 100 and radius 20, x1 = 59.
        x1 = w - 2 * radius - 1;
        startAngle += 90;
        g.drawArc(x1, y1, arc, arc, startAngle, arcAngle);
        y1 = 1;
        startAngle += 90;
        g.drawArc(x1, y1, arc, arc, startAngle, arcAngle);

        // For RAISED the fill is painted after the edges, so it covers the lines and arcs drawn
        // above.
        if (etchType == RAISED)
        {
            //Fundo do botao (quando selecionado)
            g.setColor(getHighlightColor(c));
            g.drawRoundRect(0, 0, w - 2, h - 2, 2 * radius, 2 * radius);
            g.setColor(color);
            g.fillRoundRect(0, 0, w - 2, h - 2, 2 * radius, 2 * radius);
        }
        // Undoes the translate so the Graphics goes back to the caller unchanged.
        g.translate(-x, -y);
    }

}
