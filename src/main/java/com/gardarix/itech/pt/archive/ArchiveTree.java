package com.gardarix.itech.pt.archive;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Component that displays the backup data for a category in tree format.
 */
public class ArchiveTree extends JPanel {

	private DefaultTreeModel treeModel;

	private JTree tree;

	private DefaultMutableTreeNode root;

	/**
	 * This same list is shared with the selection model, so nodes added later are filtered too.
	 */
	private List unselectableNodes = new ArrayList();

	/**
	 * Contructor for Archive Tree.
	 * 
	 * @param rootItem ArchiveItem
	 */
	public ArchiveTree(ArchiveItem rootItem) {
		root = new DefaultMutableTreeNode(rootItem);
		add(createTreeView());
	}

	/**
	 * Adds a new node to this tree.
	 * 
	 * @param child  ArchiveItem node to be added to the tree
	 * @param parent ArchiveItem parent node
	 */
	public void addNode(ArchiveItem child, ArchiveItem parent, boolean selectable) {
		// Nodes are matched by toString, so the first node with an equal name is used as the
		// parent.
		DefaultMutableTreeNode parentNode = findNode(parent.toString(), root);
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(child);
		treeModel.insertNodeInto(node, parentNode, parentNode.getChildCount());
		if (!selectable) {
			unselectableNodes.add(node);
		}
	}

	/**
	 * Creates the tree view.
	 * 
	 * @return tree view panel
	 */
	private JPanel createTreeView() {
		JPanel treePanel = new JPanel();
		// Must run before addNode, which inserts through this model.
		treeModel = new DefaultTreeModel(root);
		tree = new JTree(treeModel);
		tree.setSelectionModel(new ArchiveTreeSelectionModel(unselectableNodes));
		JScrollPane treeView = new JScrollPane(tree);
		treeView.setPreferredSize(new Dimension(400, 400));
		treePanel.add(treeView);
		return treePanel;
	}

	/**
	 * Recursively traverses the tree structure looking for a particular node.
	 * 
	 * @param subtreeRoot DefaultMutableTreeNode
	 * @return node if found, <code>null</code> otherwise
	 */
	private DefaultMutableTreeNode findNode(String text, DefaultMutableTreeNode subtreeRoot) {
		ArchiveItem userObject = (ArchiveItem) subtreeRoot.getUserObject();
		if (userObject.toString().equals(text)) {
			return subtreeRoot;
		}
		for (int i = 0; i < subtreeRoot.getChildCount(); i++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) subtreeRoot.getChildAt(i);
			DefaultMutableTreeNode result = findNode(text, child);
			if (result != null) {
				return result;
			}
		}
		return null;
	}

	/**
	 * Gets the archive item objects for all the currently selected nodes.
	 * 
	 * @return List of archive item objects.
	 */
	public List getSelectedNodes() {
		List result = new ArrayList(tree.getSelectionCount());
		if (tree.getSelectionCount() > 0) {
			List paths = Arrays.asList(tree.getSelectionPaths());
			for (Iterator it = paths.iterator(); it.hasNext();) {
				TreePath path = (TreePath) it.next();
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
				ArchiveItem archiveItem = (ArchiveItem) node.getUserObject();
				if (!archiveItem.isContainer()) {
					result.add(archiveItem);
				}
			}
		}
		return result;
	}

	/**
	 * Sets selection paths for nodes in the list.
	 * 
	 * @param items List of ArchiveItems to be selected
	 */
	public void select(List items) {
		TreePath[] paths = new TreePath[items.size()];
		int i = 0;
		for (Iterator selected = items.iterator(); selected.hasNext();) {
			ArchiveItem item = (ArchiveItem) selected.next();
			DefaultMutableTreeNode node = findNode(item.toString(), root);
			// Skipped items leave null slots at the end of paths, which the selection model
			// ignores.
			if (!this.unselectableNodes.contains(node)) {
				paths[i] = new TreePath(node.getPath());
				i++;
			}
		}

		for (int j = 0; j < paths.length; j++) {
			// expandPath receives null for the skipped slots.
			tree.expandPath(paths[j]);
		}

		tree.setSelectionPaths(paths);
	}

	/**
	 * Makes all children nodes in this tree panel selected.
	 */
	public void selectAll() {
		boolean atEnd = false;
		// Expanding can reveal new rows with children, so it repeats until the row count stops
		// growing.
		while (!atEnd) {
			int x = tree.getRowCount();
			for (int i = 0; i < x; i++) {
				tree.expandRow(i);
			}
			if ((x - tree.getRowCount()) == 0) {
				atEnd = true;
			}
		}

		int[] rowsToSelect = new int[tree.getRowCount()];
		for (int i = 0; i < tree.getRowCount(); i++) {
			rowsToSelect[i] = i;
		}
		// Unselectable rows are filtered out again by ArchiveTreeSelectionModel.
		tree.setSelectionRows(rowsToSelect);
	}

	/**
	 * Deselects all children nodes.
	 */
	public void selectNone() {
		tree.clearSelection();
	}
}
