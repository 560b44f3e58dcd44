package com.gardarix.itech.pt.gui.util;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;

/**
 * Static helpers that wrap components in a Box with struts for fixed margins and gaps, and glue to
 * push the group to one side.
 */
public class BoxUtil
{
  private BoxUtil()
  {
  }

	/**
	* Aligns component at the bottom of the container. Glues
	* to top.
	*/
  public static Box alignBottom(Component comp)
  {
    // A single component has no gap, so only the margin applies; here the margin is 0 as well.
    return alignBottom(new Component[] { comp }, 0, 0);
  }

	/**
	* Aligns component at the bottom of the container. Glues
	* to top.
	*/
  public static Box alignBottom(Component comp, int bottomMargin)
  {
    return alignBottom(new Component[] { comp }, bottomMargin, 0);
  }

	/**
	* Aligns components at the bottom of the container. Glues
	* to top.
	*/
  public static Box alignBottom(Component[] comps, int bottomMargin, int gap)
  {
    // Order matters: glue first takes all spare height, which pushes the components and the bottom
    // strut down.
    Box retval = new Box(BoxLayout.Y_AXIS);

    retval.add(Box.createVerticalGlue());
    for(int i = 0; i < comps.length; i++)
    {
      retval.add(comps[i]);
      // Gap struts go only between components, so n components get n-1 gaps; an empty array yields
      // only the glue and margin.
      if( i != (comps.length - 1) )
        retval.add(Box.createVerticalStrut(gap));
    }
    // The margin strut comes last so that it sits between the last component and the bottom edge.
    retval.add(Box.createVerticalStrut(bottomMargin));

    return retval;
  }
  
	/**
	* Aligns component at the center of the box, angled horizontally.
	*/
  public static Box alignHorizontalCenter(Component comp)
  {
    return alignHorizontalCenter(new Component[] { comp }, 0);
  }
  
	/**
	* Aligns components at the center of the box, angled horizontally.
	*/
  public static Box alignHorizontalCenter(Component[] comps)
  {
    return alignHorizontalCenter(comps, 0);
  }

	/**
	* Aligns components at the center of the box, angled horizontally.
	*/
  public static Box alignHorizontalCenter(Component[] comps, int gap)
  {
    // No glue on either side, so where the row sits depends on the container's layout and the
    // components' alignment.
    Box retval = new Box(BoxLayout.X_AXIS);

    for(int i = 0; i < comps.length; i++)
    {
      retval.add(comps[i]);
      if( i != (comps.length - 1) )
        retval.add(Box.createHorizontalStrut(gap));
    }

    return retval;
  }

	/**
	* Aligns component at the left of the container. Locks to left,glues
	* to right.
	*/
  public static Box alignLeft(Component comp)
  {
    return alignLeft(new Component[] { comp }, 0, 0);
  }

	/**
	* Aligns component at the left of the container. Locks to left,glues
	* to right.
	*/
  public static Box alignLeft(Component comp, int leftMargin)
  {
    return alignLeft(new Component[] { comp }, leftMargin, 0);
  }

	/**
	* Aligns components at the left of the container. Locks to left,glues
	* to right.
	*/
  public static Box alignLeft(Component[] comps, int leftMargin, int gap)
  {
    Box retval = new Box(BoxLayout.X_AXIS);
    
    // Margin strut first, then components, then glue, which takes spare width on the right and
    // keeps the row against the left.
    retval.add(Box.createHorizontalStrut(leftMargin));
    for(int i = 0; i < comps.length; i++)
    {
      retval.add(comps[i]);
      if( i != (comps.length - 1) )
        retval.add(Box.createHorizontalStrut(gap));
    }
    retval.add(Box.createHorizontalGlue());
    
    return retval;
  }

	/**
	* Aligns component at the right of the container. Locks to right,glues
	* to left.
	*/
  public static Box alignRight(Component comp)
  {
    return alignRight(new Component[] { comp }, 0, 0);
  }

	/**
	* Aligns component at the right of the container. Locks to right,glues
	* to left.
	*/
  public static Box alignRight(Component comp, int rightMargin)
  {
    return alignRight(new Component[] { comp }, rightMargin, 0);
  }

	/**
	* Aligns components at the right of the container. Locks to right,glues
	* to left.
	*/
  public static Box alignRight(Component[] comps, int rightMargin, int gap)
  {
    Box retval = new Box(BoxLayout.X_AXIS);
    
    // Glue first takes spare width on the left, which keeps the row against the right edge less
    // the margin.
    retval.add(Box.createHorizontalGlue());
    for(int i = 0; i < comps.length; i++)
    {
      retval.add(comps[i]);
      if( i != (comps.length - 1) )
        retval.add(Box.createHorizontalStrut(gap));
    }
    retval.add(Box.createHorizontalStrut(rightMargin));
    
    return retval;
  }

	/**
	* Aligns component at the top of the container. Glues
	* to bottom.
	*/
  public static Box alignTop(Component comp)
  {
    return alignTop(new Component[] { comp }, 0, 0);
  }

	/**
	* Aligns component at the top of the container. Glues
	* to bottom.
	*/
  public static Box alignTop(Component comp, int topMargin)
  {
    return alignTop(new Component[] { comp }, topMargin, 0);
  }

	/**
	* Aligns components at the top of the container. Glues
	* to bottom.
	*/
  public static Box alignTop(final List comps, int topMargin, int gap)
  {
    // List form of the array version; each element is cast to Component, so any other element type
    // throws ClassCastException.
    Box retval = new Box(BoxLayout.Y_AXIS);

    retval.add(Box.createVerticalStrut(topMargin));
    
    final Iterator iter = comps.iterator();
    while( iter.hasNext() )
    {
      retval.add((Component)iter.next());
      // Checking hasNext after the add puts gaps only between elements, never after the last one.
      if( iter.hasNext() )
        retval.add(Box.createVerticalStrut(gap));
    }
    
    // Trailing glue takes spare height, which keeps the column at the top.
    retval.add(Box.createVerticalGlue());
    
    return retval;
  }

	/**
	* Aligns components at the top of the container. Glues
	* to bottom.
	*/
  public static Box alignTop(Component[] comps, int topMargin, int gap)
  {
    Box retval = new Box(BoxLayout.Y_AXIS);

    retval.add(Box.createVerticalStrut(topMargin));
    
    for(int i = 0; i < comps.length; i++)
    {
      retval.add(comps[i]);
      if( i != (comps.length - 1) )
        retval.add(Box.createVerticalStrut(gap));
    }
    
    retval.add(Box.createVerticalGlue());

    return retval;
  }
  
	/**
	* Aligns component at the center of the box, angled vertically.
	*/
  public static Box alignVerticalCenter(Component comp)
  {
    return alignVerticalCenter(new Component[] { comp }, 0);
  }

	/**
	* Aligns components at the center of the box, angled vertically.
	*/
  public static Box alignVerticalCenter(Component[] comps)
  {
    return alignVerticalCenter(comps , 0);
  }

	/**
	* Aligns components at the center of the box, angled vertically.
	*/
  public static Box alignVerticalCenter(Component[] comps, int gap)
  {
    // No glue, as in the horizontal version; centering is left to the enclosing layout.
    Box retval = new Box(BoxLayout.Y_AXIS);

    for(int i = 0; i < comps.length; i++)
    {
      retval.add(comps[i]);
      if( i != (comps.length - 1) )
        retval.add(Box.createVerticalStrut(gap));
    }

    return retval;
  }

	/**
	* Creates a box consisting of specified component padded by padding
	* size on all four sides.
	*/
	public static Box createPadding(Component comp, int padding)
	{
		// One square rigid area serves both boxes, so the padding is equal on all four sides; for
		// example, padding 5 adds 10 to both width and height.
		Dimension dim = new Dimension(padding, padding);
		// The inner row pads left and right, and the outer column pads top and bottom around that
		// row.
		Box hBox = new Box(BoxLayout.X_AXIS);
		hBox.add(Box.createRigidArea(dim));
		hBox.add(comp);
		hBox.add(Box.createRigidArea(dim));
		
		Box retval = new Box(BoxLayout.Y_AXIS);
		retval.add(Box.createRigidArea(dim));
		retval.add(hBox);
		retval.add(Box.createRigidArea(dim));
		
		return retval;
	}
}
