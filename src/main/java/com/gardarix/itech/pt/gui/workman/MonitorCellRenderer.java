/*
 * Hands a node's own user object to the tree as the component to paint when it is a
 * PrinterDisplay, JobDisplay or JobImage, so those objects draw themselves; any other node falls
 * back to the default label, styled so that selection looks like non-selection and no icons
 * appear.
 */
package com.gardarix.itech.pt.gui.workman;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

class MonitorCellRenderer extends DefaultTreeCellRenderer {

  public MonitorCellRenderer() {

    super();

    // setup a background color, as necessary
    //
    setBackgroundSelectionColor(getBackgroundNonSelectionColor());
    setTextSelectionColor (Color.BLACK);
    setBorderSelectionColor(null);    

    // no icons ever - just backgrounds!
    //
    Icon nullIcon = null;
    setLeafIcon(nullIcon);
    setClosedIcon(nullIcon);
    setOpenIcon(nullIcon);

  }
  
  public Component getTreeCellRendererComponent(JTree tree, Object object,
						boolean selected,
						boolean expanded,         
						boolean leaf, int row,    
						boolean hasFocus) {

    // The casts require every node to be a DefaultMutableTreeNode; any other node type throws
    // ClassCastException.
    if(((DefaultMutableTreeNode)object).getUserObject() instanceof 
       PrinterDisplay){
      return (PrinterDisplay)((DefaultMutableTreeNode)object).getUserObject();
    }
    else if(((DefaultMutableTreeNode)object).getUserObject() instanceof
	    JobDisplay){
      return (JobDisplay)((DefaultMutableTreeNode)object).getUserObject();
    }
    else if(((DefaultMutableTreeNode)object).getUserObject() instanceof
	    JobImage){
      return (JobImage)((DefaultMutableTreeNode)object).getUserObject();
    }

    // Only plain nodes reach here: the superclass sets this label's text and colors before it is
    // returned.
    super.getTreeCellRendererComponent(tree, object, selected, expanded, leaf, 
				       row, hasFocus);
    return this;

  }
           
}
