/*
 * Checks that selecting an image under one job, after a different job was selected, points
 * MonitorTree's view-log action at the image's job. Jobs A and B are built through WorkOrder's
 * private constructor and added under the tree's root. Selecting A, then B's image, must leave the
 * action's private jobWoId at 2, B's id.
 */
package com.gardarix.itech.pt.gui.workman;

import static org.junit.Assert.assertEquals;

import com.gardarix.itech.pt.workflow.WorkOrder;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.junit.Test;

public class MonitorTreeTest {

    /**
     * Reads a private field declared by the owner's runtime class, not by its superclasses.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static DefaultMutableTreeNode jobNode(String name, int uniqueID) throws Exception {
        Constructor c = WorkOrder.class.getDeclaredConstructor(int.class, int.class, boolean.class,
            String.class, String.class, boolean.class, boolean.class);
        c.setAccessible(true);
        // uniqueID fills both int arguments, so job B's id is 2.
        WorkOrder workOrder = (WorkOrder) c.newInstance(uniqueID, uniqueID, false, name, "", false, false);
        return new DefaultMutableTreeNode(new JobDisplay(workOrder));
    }

    @Test
    public void selectingAnImageOfAnotherJobPointsViewLogAtThatJob() throws Exception {
        MonitorTree monitor = new MonitorTree(new JobImagePreviewPanel());
        JTree tree = (JTree) field(monitor, "tree");
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
        DefaultMutableTreeNode jobA = jobNode("A", 1);
        DefaultMutableTreeNode jobB = jobNode("B", 2);
        DefaultMutableTreeNode imageB = new DefaultMutableTreeNode(new JobImage("b.tif"));
        jobB.add(imageB);
        root.add(jobA);
        root.add(jobB);
        ((DefaultTreeModel) tree.getModel()).reload();
        // A is selected first, so the image selection must change the action away from job 1.
        tree.setSelectionPath(new TreePath(jobA.getPath()));
        tree.setSelectionPath(new TreePath(imageB.getPath()));
        assertEquals(2, field(field(monitor, "viewLogAction"), "jobWoId"));
    }
}
