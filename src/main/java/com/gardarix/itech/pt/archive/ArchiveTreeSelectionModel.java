package com.gardarix.itech.pt.archive;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

/**
 * Specialized tree selection model for the Archive Trees.
 */
class ArchiveTreeSelectionModel extends DefaultTreeSelectionModel {

	static final long serialVersionUID = 715986340509865188L;

	private List unselectableNodes;

	/**
	 * Constructor for ArchiveTreeSelectionModel.
	 * 
	 * @param persistentlyUnselectableNodes List
	 */
	public ArchiveTreeSelectionModel(List persistentlyUnselectableNodes) {
		super();
		// The list is kept by reference, not copied, so later additions by ArchiveTree take
		// effect.
		unselectableNodes = persistentlyUnselectableNodes;
	}

	/**
	 * Overridden to prevent unselectable nodes from being selected.
	 * 
	 * @param treePath TreePath
	 */
	@Override
	public void addSelectionPath(TreePath treePath) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) treePath.getLastPathComponent();
		if (!unselectableNodes.contains(node)) {
			super.addSelectionPath(treePath);
		}
	}

	/**
	 * Overridden to prevent unselectable nodes from being selected.
	 * 
	 * @param treePaths TreePath[]
	 */
	@Override
	public void addSelectionPaths(TreePath[] treePaths) {
		// Filtered-out and null paths leave null slots at the tail of the array passed to the
		// superclass.
		TreePath[] selections = new TreePath[treePaths.length];
		int count = 0;
		for (Iterator it = Arrays.asList(treePaths).iterator(); it.hasNext();) {
			TreePath tp = (TreePath) it.next();
			// A null path in the array is skipped rather than dereferenced.
			if (tp == null) {
				continue;
			}
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) tp.getLastPathComponent();
			if (!unselectableNodes.contains(node)) {
				selections[count] = tp;
				count++;
			}
		}
		super.addSelectionPaths(selections);
	}

	/**
	 * Overridden to prevent unselectable nodes from being selected.
	 * 
	 * @param treePath TreePath
	 */
	@Override
	public void setSelectionPath(TreePath treePath) {
		// An unselectable path is ignored entirely, so the previous selection stays.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) treePath.getLastPathComponent();
		if (!unselectableNodes.contains(node)) {
			super.setSelectionPath(treePath);
		}
	}

	/**
	 * Overridden to prevent unselectable nodes from being selected.
	 * 
	 * @param treePaths TreePath[]
	 */
	@Override
	public void setSelectionPaths(TreePath[] treePaths) {
		TreePath[] selections = new TreePath[treePaths.length];
		int count = 0;
		for (Iterator it = Arrays.asList(treePaths).iterator(); it.hasNext();) {
			TreePath tp = (TreePath) it.next();
			// unfilled slots are left by ArchiveTree.select when items are skipped
			if (tp == null) {
				continue;
			}
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) tp.getLastPathComponent();
			if (!unselectableNodes.contains(node)) {
				selections[count] = tp;
				count++;
			}
		}
		super.setSelectionPaths(selections);
	}

}
