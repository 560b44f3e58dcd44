package com.gardarix.itech.pt.gui.widget.color;

import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.util.DefaultSizes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * SmoothCurveGroupDialog provides a dialog for managing sets of smooth curves.
 */
public class SmoothCurveGroupDialog extends JDialog
{

    private SmoothCurveGroup group;
    private JList keysList;
    private JTextField keyText;
    private List keys;
    private JButton okButton;

    /**
     * Constructs the dialog with the specified parent and configuration.
     * @param parent the dialog
     * @param title the dialog title
     * @param modal the dialog modal state
     * @param group the smooth curve group
     */
    public SmoothCurveGroupDialog(JDialog parent, String title, boolean modal, SmoothCurveGroup group)
    {
        super(parent, title, modal);
        this.group = group;
        getContentPane().add(createLayout());
        pack();
        // Fixed size set after pack, so the packed preferred size is discarded.
        setSize(300, 250);
        setLocationRelativeTo(parent);
    }

    /**
     * Constructs the dialog with the specified parent and configuration.
     * @param parent the frame
     * @param title the dialog title
     * @param modal the dialog modal state
     * @param group the smooth curve group
     */
    public SmoothCurveGroupDialog(JFrame parent, String title, boolean modal, SmoothCurveGroup group)
    {
        super(parent, title, modal);
        this.group = group;
        getContentPane().add(createLayout());
        pack();
        setSize(300, 250);
        setLocationRelativeTo(parent);
    }

    public void addOkActionListener(ActionListener listener)
    {
        // The Load button has no action of its own. Callers attach behaviour here, and
        // createLayout must have run first.
        okButton.addActionListener(listener);
    }

    private Box createButtonLayout()
    {
        JButton cancelButton;
        JButton deleteButton;
        int buttonSpace = 5;

        cancelButton = new JButton("Cancel");
        DefaultSizes.setButtonSize(cancelButton);
        cancelButton.addActionListener(new AbstractAction()
        {

            public void actionPerformed(ActionEvent e)
            {
                // Cancel only hides the dialog and does not dispose it.
                setVisible(false);
            }
        });

        deleteButton = new JButton("Delete");
        DefaultSizes.setButtonSize(deleteButton);
        deleteButton.addActionListener(new AbstractAction()
        {

            public void actionPerformed(ActionEvent e)
            {
                deleteSelectedCurves();
            }
        });

        okButton = new JButton("Load");
        DefaultSizes.setButtonSize(okButton);

        return BoxUtil.alignRight(
                new JComponent[]
                {
                    cancelButton, deleteButton, okButton
                },
                0, buttonSpace);
    }

    private Box createLayout()
    {
        JScrollPane keysScroll;
        JLabel keyLabel;
        Box keyBox;
        Box subBox;

        keyText = new JTextField();
        DefaultSizes.setTextFieldSize(keyText);

        keyLabel = new JLabel("Name:");
        keyBox = BoxUtil.alignLeft(
                new JComponent[]
                {
                    keyLabel, keyText
                },
                0, 5);

        keysList = new JList(new DefaultListModel());
        keysList.setSelectionMode(
                ListSelectionModel.SINGLE_SELECTION);
        keysScroll = new JScrollPane(keysList);

        // Selecting a list entry copies it into the name field, and every getter reads the key
        // from that field.
        keysList.addListSelectionListener(new ListSelectionListener()
        {

            public void valueChanged(ListSelectionEvent e)
            {
                // Clearing the list makes the selection null, which puts null into the field.
                keyText.setText((String) keysList.getSelectedValue());
            }
        });

        loadList();

        subBox = BoxUtil.alignTop(
                new JComponent[]
                {
                    keysScroll,
                    keyBox,
                    createButtonLayout()
                },
                0, 5);

        return BoxUtil.createPadding(subBox, 10);
    }

    /** Delete the selected smooth curves. */
    public void deleteSelectedCurves()
    {
        // Acts on whatever is typed in the name field, even when nothing is selected. The list is
        // refreshed afterward.
        this.group.deleteCurves(getSelectedKey());
        loadList();
    }

    /**
     * Determines whether the selected key exists or not.
     * @return true if the selected key exists, false otherwise.
     */
    public boolean doesSelectedKeyExist()
    {
        // Depends on keys, which loadList refreshes, so it reflects the list as last loaded.
        return (keys.contains(getSelectedKey()));
    }

    /**
     * Returns the selected smooth curves.
     * @return the smooth curves.
     */
    public SmoothCurve[] getSelectedCurves()
    {
        return this.group.getCurves(getSelectedKey());
    }

    /**
     * Returns the current selected key.
     * @return a string with the key value.
     */
    public String getSelectedKey()
    {
        // Surrounding whitespace is trimmed, so " a " and "a" name the same key.
        return keyText.getText().trim();
    }

    /** Loads the list of keys available. */
    private void loadList()
    {
        DefaultListModel listModel = (DefaultListModel) keysList.getModel();
        listModel.removeAllElements();
        // The key list is rebuilt from the group every time, so deletions and saves appear when
        // this is called.
        keys = group.getKeys();
        Iterator iter = keys.iterator();
        while (iter.hasNext())
        {
            listModel.addElement(iter.next());
        }
    }

    /**
     * Sets the text shown in the OK button.
     * @param text the text to display
     */
    public void setOkButtonText(String text)
    {
        okButton.setText(text);
    }

    /**
     * Saves the selected smooth curves.
     * @param curves the smooth curves to save.
     */
    public void setSelectedCurves(SmoothCurve[] curves)
    {
        // Saving writes the whole shared file straight away.
        this.group.setCurves(getSelectedKey(), curves);
    }
}
// End of file SmoothCurveGroupDialog.java
