package com.gardarix.itech.pt.archive;

import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.widget.DefaultWizardPane;
import com.gardarix.itech.pt.gui.widget.Wizard;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * A custom wizard pane that displays a UI with all categories of data available
 * for backup and restore operations grouped in three columns of checkboxes.
 *
 */
class CategorySelectionPane extends DefaultWizardPane
{
    //A list of the checkboxes on the UI
    private List checkBoxes;
    //A list of checkbox labels that correspond with the checkboxes above
    private List categoryNames;

    /**
     * Initializes the wizard pane with its title and instructions.
     */
    public CategorySelectionPane(Wizard owner)
    {
        // The instruction text is built once here, so ArchiveState.opName() must already reflect
        // the chosen operation when this pane is created.
        super(owner,
              "Select data categories...",
              (new StringBuffer("Select the categories of data that you want to ")).
                append(ArchiveState.opName()).append(".  Click 'Next' to continue...").
                toString());
    }

    /**
     * Adds the particular category checkbox to the list of components used
     * for layout in the UI.
     *
     * @param category the category represented by the checkbox.
     * @param boxes The list to which the checkbox should be added.
     */
    private void addCheckBox(ArchiveCategory category, List boxes)
    {
        // The owner is set before the selection button is requested. FileCategory's button opens a
        // dialog that reads getOwner() when it is clicked.
        category.setOwner(getOwner());
        JCheckBox box = new JCheckBox();
        // Every checkbox starts disabled and unchecked. It is handed to the category so that code
        // outside this pane can change its state.
        box.setEnabled(false);
        box.setSelected(false);
        category.setCheckBox(box);
        // checkBoxes and categoryNames are appended together, so index i in one always matches
        // index i in the other. unload depends on this pairing.
        checkBoxes.add(box);
        categoryNames.add(category.getName());
        JButton selectButton = category.getSelectionButton();
        if (selectButton != null)
        {
            boxes.add(BoxUtil.alignLeft(new JComponent[] {box, new JLabel(category.getName()), selectButton},
                              0, 5));
        }
        else
        {
            // A category without its own button still gets a "Select" button, which keeps the rows
            // aligned. This button has no listener attached.
            boxes.add(BoxUtil.alignLeft(new JComponent[] {box, new JLabel(category.getName()), new JButton("Select")},
                          0, 5));
        }

    }

    /**
     * Creates the UI framework for the backup operation.  The categories are
     * placed into three columns of up to four each, based on a naive approach
     * of assuming consistent categories list order.
     *
     * @return A box component for the UI.
     */
    private Box createBackupCategoriesLayout()
    {
        List categories = ArchiveState.getCategories();
        Iterator categoryIter = categories.iterator();
        // Both lists are recreated on every layout, so building the layout again does not keep
        // stale boxes from an earlier build.
        checkBoxes = new ArrayList(categories.size());
        categoryNames = new ArrayList(categories.size());
        List boxes = new ArrayList(categories.size());

        JPanel panel1 = new JPanel();
        JPanel panel2 = new JPanel();
        JPanel panel3 = new JPanel();
        Dimension panelSize = new Dimension(200, 250);

        //do first panel
        int count = 0;
        panel1.setPreferredSize(panelSize);
        panel1.setLayout(new BoxLayout(panel1, BoxLayout.X_AXIS));
        // Each column takes at most four categories, so only the first twelve get a checkbox. Any
        // category after that has no box, is never checked, and is removed by the retainAll in
        // unload.
        while (count < 4 && categoryIter.hasNext())
        {
            ArchiveCategory category = (ArchiveCategory) categoryIter.next();
            addCheckBox(category, boxes);
            count++;
        }
        panel1.add(BoxUtil.alignTop(boxes, 0, 5));

        //do second panel
        count = 0;
        // The same row list is reused for the next column, so it is cleared after the previous
        // column has been laid out.
        boxes.clear();
        panel2.setPreferredSize(panelSize);
        panel2.setLayout(new BoxLayout(panel2, BoxLayout.X_AXIS));
        while (count < 4 && categoryIter.hasNext())
        {
            ArchiveCategory category = (ArchiveCategory) categoryIter.next();
            addCheckBox(category, boxes);
            count++;
        }
        panel2.add(BoxUtil.alignTop(boxes, 0, 5));

        //do third panel
        count = 0;
        boxes.clear();
        panel3.setPreferredSize(panelSize);
        panel3.setLayout(new BoxLayout(panel3, BoxLayout.X_AXIS));
        while (count < 4 && categoryIter.hasNext())
        {
            ArchiveCategory category = (ArchiveCategory) categoryIter.next();
            addCheckBox(category, boxes);
            count++;
        }
        panel3.add(BoxUtil.alignTop(boxes, 0, 5));

        // Separators go only after the first two columns, which puts one between each pair of
        // adjacent columns.
        panel1.add(Box.createHorizontalStrut(5));
        panel1.add(new JSeparator(JSeparator.VERTICAL));
        panel2.add(Box.createHorizontalStrut(5));
        panel2.add(new JSeparator(JSeparator.VERTICAL));

        return BoxUtil.alignLeft(new JComponent[] {panel1, panel2, panel3}, 0, 5);
    }

    /**
     * Creates a <code>Box</code> with a button for deselecting all of the
     * categories for backup or restore.
     *
     * @return A <code>Box</code> containing a button to help the selection
     * process on the UI.
     */
    private Box createButtonsPanel()
    {
        AbstractButton none = new JButton("None");

        // The only bulk action is deselecting everything. Nothing here selects all the boxes.
        none.addActionListener(new AbstractAction() {
             public void actionPerformed(ActionEvent event){
                 setCheckBoxesSelected(false);
             }
         });
        return BoxUtil.alignLeft(none, 0);
    }

    /**
     * Creates the UI framework for displaying category checkboxes on the
     *<code>CategorySelectionPane</code>.
     *
     * @return A box component for the UI.
     */
    private Box createCategoriesLayout()
    {
        // isArchive() picks the backup layout. Any other state uses the restore layout.
        return ArchiveState.isArchive()?createBackupCategoriesLayout():createRestoreCategoriesLayout();
    }

    /**
     * Returns a box containing the categories checkboxes and the selection
     * buttons.
     *
     * @return A box component for the UI.
     */
    public Box createLayout()
    {
        return BoxUtil.alignTop(new JComponent[] {createCategoriesLayout(), createButtonsPanel()}, 0, 5);
    }

    /**
     * Displays the valid categories available for restore operations to the
     * program in a similar fashion to the backup operation (no totally
     * consistent grouping approach is used).  If no restore files are found,
     * then the next button is disabled and a message indicating the reason
     * for this state is displayed.
     *
     * @see #createBackupCategoriesLayout()
     */
    private Box createRestoreCategoriesLayout()
    {
        List categories = ArchiveState.getRestoreCategories();
        int categoryCount = categories.size();
        if (categoryCount > 0)
        {
            JPanel panel1 = new JPanel();
            JPanel panel2 = new JPanel();
            JPanel panel3 = new JPanel();
            List boxes = new ArrayList(categories.size());
            checkBoxes = new ArrayList(categories.size());
            categoryNames = new ArrayList(categories.size());
            Dimension panelSize = new Dimension(200, 250);
            int count = 0;
            Iterator categoryIter = categories.iterator();

            //do first panel
            panel1.setPreferredSize(panelSize);
            panel1.setLayout(new BoxLayout(panel1, BoxLayout.X_AXIS));
            while (count < 4 && categoryIter.hasNext())
            {
                ArchiveCategory category = (ArchiveCategory) categoryIter.next();
                // "Logs" is never offered for restore. categoryCount is lowered so that the later
                // categoryCount > count checks compare against the categories that are actually
                // shown.
                if (category.getName().equals("Logs"))
                {
                    categoryCount--;
                    continue;
                }
                addCheckBox(category, boxes);
                count++;
            }
            panel1.add(BoxUtil.alignTop(boxes, 0, 5));

            //do second panel if there are any categories left
            if (categoryCount > count)
            {
                // count is not reset between columns, so the limits here are 8 and 12. For
                // example, six non-Logs categories give four in the first column and two in the
                // second, and the method then returns two columns.
                boxes.clear();
                panel2.setPreferredSize(panelSize);
                panel2.setLayout(new BoxLayout(panel2, BoxLayout.X_AXIS));
                while (count < 8 && categoryIter.hasNext())
                {
                    ArchiveCategory category = (ArchiveCategory) categoryIter.next();
                    if (category.getName().equals("Logs"))
                    {
                        categoryCount--;
                        continue;
                    }
                    addCheckBox(category, boxes);
                    count++;
                }
                panel2.add(BoxUtil.alignTop(boxes, 0, 5));
            }
            else
            {
                // Everything fit in the first column, so only that column is returned, without a
                // separator.
                return BoxUtil.alignLeft(panel1, 0);
            }

            //do third panel if there are any categories left
            if (categoryCount > count)
            {
                boxes.clear();
                panel3.setPreferredSize(panelSize);
                panel3.setLayout(new BoxLayout(panel3, BoxLayout.X_AXIS));
                while (count < 12 && categoryIter.hasNext())
                {
                    ArchiveCategory category = (ArchiveCategory) categoryIter.next();
                    if (category.getName().equals("Logs"))
                        continue;
                    addCheckBox(category, boxes);
                    count++;
                }
                panel3.add(BoxUtil.alignTop(boxes, 0, 5));
            }
            else
            {
                panel1.add(Box.createHorizontalStrut(5));
                panel1.add(new JSeparator(JSeparator.VERTICAL));
                return BoxUtil.alignLeft(new JComponent[] {panel1, panel2}, 0, 5);
            }

            //add separators between panels and finish up
            panel1.add(Box.createHorizontalStrut(5));
            panel1.add(new JSeparator(JSeparator.VERTICAL));
            panel2.add(Box.createHorizontalStrut(5));
            panel2.add(new JSeparator(JSeparator.VERTICAL));
            return BoxUtil.alignLeft(new JComponent[] {panel1, panel2, panel3}, 0, 5);
        }
        else //no valid categories found, disable next button and inform the user
        {
            // With no restore categories, Next is disabled so the wizard cannot move past this
            // pane.
            enableNextButton(false);
            return BoxUtil.alignHorizontalCenter(new JLabel("No valid archive files found."));
        }
    }

    /**
     * Sets all of the category checkboxes to the specified state.  Called
     * from an action on the 'None' button.
     *
     * @param selected Indicates whether the checkboxes should be set to
     * selected (<code>true</code>) or not selected (<code>false</code>).
     */
    final void setCheckBoxesSelected(boolean selected)
    {
        Iterator boxes = checkBoxes.iterator();
        while (boxes.hasNext())
            ((JCheckBox)boxes.next()).setSelected(selected);
    }

    /**
     * Remove categories from the <code>ArchiveState</code> category list that
     * are not checked.  Creates the backup location if it does not exist.
     */
    public void unload()
    {
        List checkedCategories = new ArrayList();
        // This pane does its work only when getLoadOperation() returns 1. Otherwise the category
        // list and the later panes are left unchanged.
        if (getLoadOperation() == 1)
        {
            for (int index = 0; index < checkBoxes.size(); index++)
            {
                String catName = (String) categoryNames.get(index);
                boolean selected = ((JCheckBox)checkBoxes.get(index)).isSelected();
                List categories = ArchiveState.getCategories();
                for (int innerIndex = 0; innerIndex < categories.size(); innerIndex++)
                {
                    ArchiveCategory category = (ArchiveCategory) categories.get(innerIndex);
                    // Unchecked boxes add nothing. For a checked box, only the first category with
                    // a matching name is kept.
                    if (category.getName().equals(catName) && selected)
                    {
                        checkedCategories.add(category);
                        break;
                    }
                }
            }
            //remove categories from the global category list that are not selected
            ArchiveState.getCategories().retainAll(checkedCategories);
            // The panes after this one are cleared before a new pane is added, so passing through
            // this pane again does not append a second ActionPane.
            getOwner().clearAfterPane(this);
            if (ArchiveState.isArchive())
            {
                String path = ArchiveState.getLocation();
                //create the backup location if it doesn't exist; if that doesn't work inform the user and exit
                File backupLoc = new File(path);
                // The directory is created only if it is missing. If mkdirs fails, an error pane
                // is added instead of ActionPane and the backup location is not set.
                if (!backupLoc.exists())
                {
                    if (!backupLoc.mkdirs())
                    {
                        getOwner().addPane(new DefaultWizardPane(getOwner(),
                                                                 "Failed to create backup location.",
                                                                 "The backup location you specified is invalid.  The wizard will now exit."));
                        return;
                    }
                }
                // Set only once the directory is known to exist.
                ArchiveManager.setBackupLocation(path);
                getOwner().addPane(new ActionPane(getOwner()));
            }
            else
            {
                getOwner().addPane(new ActionPane(getOwner()));
            }
        }
    }
}
