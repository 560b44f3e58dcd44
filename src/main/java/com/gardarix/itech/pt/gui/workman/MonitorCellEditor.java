package com.gardarix.itech.pt.gui.workman;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * Tree editor whose editing component is the node's own display object, so printer, job and image
 * nodes stay live components rather than a text field.
 */
class MonitorCellEditor extends DefaultTreeCellEditor {

  public MonitorCellEditor(JTree tree, DefaultTreeCellRenderer renderer) {
    super(tree, renderer);
  }

  public Component getTreeCellEditorComponent(JTree tree, Object object,
					      boolean isSelected,
					      boolean isExpanded,
					      boolean isLeaf,
					      int row) {
    // Any node whose user object is not a PrinterDisplay or JobDisplay is cast to JobImage, so
    // another type throws ClassCastException here; isCellEditable keeps other nodes from reaching
    // this.
    if(((DefaultMutableTreeNode)object).getUserObject() instanceof 
       PrinterDisplay){
      return (PrinterDisplay)((DefaultMutableTreeNode)object).getUserObject();
    }
    else if(((DefaultMutableTreeNode)object).getUserObject() instanceof
	    JobDisplay){
      return (JobDisplay)((DefaultMutableTreeNode)object).getUserObject();
    }
    else{
      return (JobImage)((DefaultMutableTreeNode)object).getUserObject();
    }        

  }

  public boolean isCellEditable(EventObject event) {

    // accept the edit call only for a mouse event on a printer, job or image
    // node; otherwise block the default behavior, where the default tree cell
    // editor pops up rendered by its default renderer.
    //
    if (event instanceof MouseEvent) {

      // getPathForLocation returns null when the click is not on a row, so a click on empty tree
      // space is not accepted as an edit.
      JTree tree = (JTree)((MouseEvent)event).getComponent();
      TreePath path = tree.getPathForLocation(((MouseEvent)event).getX(),
					      ((MouseEvent)event).getY());
      if (path == null)
	return false;
      DefaultMutableTreeNode node = 
	(DefaultMutableTreeNode)path.getLastPathComponent();

      if ((node.getUserObject() instanceof PrinterDisplay) ||
	  (node.getUserObject() instanceof JobDisplay) ||
	  (node.getUserObject() instanceof JobImage))
	return true;

    }

    return false;

  }

}
