/*
 * Shows a modal check-box tree of one archive category's items, built from a list of
 * child-to-parent maps, and writes the user's choice back to the category. OK stores the checked
 * nodes on the category and ticks the category's check box when anything is checked. In archive
 * mode, OK also warns when the category's total size exceeds 2 GiB. Cancel hides the dialog
 * without touching the category. Select All and Select None change only the tree's check marks;
 * nothing reaches the category until OK is pressed.
 */
package com.gardarix.itech.pt.archive;

import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.util.DefaultSizes;
import com.gardarix.itech.pt.gui.widget.Wizard;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Modal dialog that lets the user pick the items of an archive category.
 */
public class SelectArchiveFilesDialog extends JDialog {
    /**
     * Check-box tree rooted at the item passed to the constructor; its nodes are added by
     * populateTree.
     */
    private ArchiveTree tree;
    private ArchiveCategory category;
    private JCheckBox checkbox;
    
    public SelectArchiveFilesDialog(Wizard parent, JCheckBox checkbox, 
            ArchiveCategory category, ArchiveItem root, List tree) {
        this(parent, checkbox, category, root, tree, null);
    }
    
    /**
     * A null selected list means every node starts checked. The categories call selectNodes
     * afterwards to restore an earlier choice.
     */
    public SelectArchiveFilesDialog(Wizard parent, JCheckBox checkbox, 
            ArchiveCategory category, ArchiveItem root, List tree, List selected) {
        super(parent, "Select Archive Files", true);
        this.category = category;
        this.checkbox = checkbox;
        this.tree = new ArchiveTree(root);
        
        populateTree(tree, selected);
        
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setPreferredSize(new Dimension(400, 500));
        
        panel.add(this.tree);
        panel.add(Box.createVerticalStrut(20));
        panel.add(createButtonPanel());
        
        getContentPane().add(panel);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        
        pack();
        setLocationRelativeTo(parent);
    }
    
    private JPanel createButtonPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setPreferredSize(new Dimension(400, 50));
        
        JButton ok = new JButton("OK");
        DefaultSizes.setButtonSize(ok, 100);
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                List selected = tree.getSelectedNodes();
                category.setArchiveItems(selected);
                // The check box mirrors whether any item is chosen, so an empty selection unticks
                // the category.
                checkbox.setSelected((selected.size() > 0) ? true: false);                
                if (ArchiveState.isArchive()) {
                    long size = category.getSize();
                    // The limit is 2 × 1024³ = 2147483648 bytes. A 3221225472-byte selection is
                    // reported as 3 Gbytes and 2684354560 bytes as 2.5, because the format keeps
                    // at most one decimal.
                    long max = 2L * 1024 * 1024 * 1024;     // 2 Gbytes 
                    if (size > max) {
                        DecimalFormat format = new DecimalFormat("####.#");
                        double value = (double) size / (1024 * 1024 * 1024);
                        StringBuffer msg = new StringBuffer("Size of selections = ");
                        msg.append(format.format(value));
                        msg.append(" Gbytes. Backup produced may be unusable.  ");
                        msg.append("Cancel this operation and make multiple smaller backups.");
                        
                        JOptionPane.showMessageDialog(getOwner(), msg.toString(), 
                                "Archive Size Warning.", JOptionPane.WARNING_MESSAGE);
                    }
                }
                // OK and Cancel only hide the dialog; DISPOSE_ON_CLOSE applies when the window is
                // closed from its frame.
                setVisible(false);
            }
        });
        JButton cancel = new JButton("Cancel");
        DefaultSizes.setButtonSize(cancel, 100);
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Cancel leaves the category's items and its check box exactly as they were.
                setVisible(false);
            }
        });
        JButton selectAll = new JButton("Select All");
        DefaultSizes.setButtonSize(selectAll, 100);
        selectAll.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tree.selectAll();
            }
        });
        JButton selectNone = new JButton("Select None");
        DefaultSizes.setButtonSize(selectNone, 100);
        selectNone.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tree.selectNone();
            }
        });
        panel.add(BoxUtil.alignHorizontalCenter(new JComponent[] {selectAll, selectNone}));
        panel.add(BoxUtil.alignHorizontalCenter(new JComponent[] {ok, cancel}));
        
        return panel;
    }
    
    public void display() {
        setVisible(true);
    }
    
    /**
     * Adds the child/parent pairs of each map to the tree, sorted by child.
     * 
     * @param tree maps from child item to parent item
     * @param selected items to mark as selected, or null to select all
     */
    private void populateTree(List tree, List selected) {
        // Each map's keys are sorted by their natural ordering, so siblings appear in order. Maps
        // are processed in list order, which callers use to put the parent map ahead of the child
        // map.
        for (Map map : (List<Map>) tree) {
            List children = new ArrayList(map.size());
            children.addAll(map.keySet());
            Collections.sort(children);
            for (ArchiveItem child : (List<ArchiveItem>) children) {
                if (selected != null) {
                    this.tree.addNode(child, (ArchiveItem) map.get(child), 
                            selected.contains(child));
                }
                else {
                    this.tree.addNode(child, (ArchiveItem) map.get(child), true);
                }
            }
        }
    }
    
    /**
     * Marks the given items in the already populated tree, overriding the initial check state.
     */
    public void selectNodes(List selected) {
        tree.select(selected);
    }

}
