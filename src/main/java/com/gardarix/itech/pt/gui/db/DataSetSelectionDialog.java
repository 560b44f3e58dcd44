/*
 * Shows a DataSetTable in a scroll pane above a right-aligned button row of Cancel, any added
 * buttons and OK. Pressing any of these buttons stores its text and hides the dialog, and OK also
 * stores the table's selected row. OK is enabled only while a row is selected, and the table is
 * limited to single selection. After showing the dialog, callers read getSelectedButtonText to see
 * which button closed it and getSelectedRow for the chosen row.
 */
package com.gardarix.itech.pt.gui.db;

import com.gardarix.itech.pt.gui.util.BoxUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 *  A datasource selection dialog.
 *
 */
public class DataSetSelectionDialog
        extends JDialog
{

    /**
     * Text of the button that closed the dialog; null until a button is pressed.
     */
    String buttonID;

    /**
     * View row selected when OK was pressed; it stays -1 if OK was never pressed and is a sorted
     * view index, so look rows up through DataSetTable.getRow or getValueAt, which map it through
     * the sorter.
     */
    int row = -1;

    DataSetTable table;

    /**
     * Created once and reused on every rebuild of the button row, so its enabled state carries
     * over.
     */
    private JButton okButton = new JButton("OK");

    private List extraButtonsList = new ArrayList();

    private Box buttonLayout;


    public DataSetSelectionDialog(
        JDialog pParentDialog,
        String pTitle,
        boolean pModal,
        DataSetTable pTable)
    {
        super(pParentDialog, pTitle, pModal);
        table = pTable;
        init();
    }


    public DataSetSelectionDialog(
        JFrame pParentFrame,
        String pTitle,
        boolean pModal,
        DataSetTable pTable)
    {
        super(pParentFrame, pTitle, pModal);
        table = pTable;
        init();
    }


    public void addButton(String pNewButtonID, AbstractAction pAction)
    {
        JButton newButton = new JButton(pNewButtonID);
        newButton.addActionListener(pAction);
        extraButtonsList.add(newButton);
        // The whole button box is replaced so the new button lands between Cancel and OK.
        getContentPane().remove(buttonLayout);
        buttonLayout = createButtonLayout();
        getContentPane().add(buttonLayout, BorderLayout.SOUTH);
    }


    private Box createButtonLayout()
    {
        AbstractAction action = new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                buttonID = ((JButton) e.getSource()).getText();
                setVisible(false);
            }
        };

        // Two extra slots hold Cancel at the start and OK at the end; e.g. two added buttons give
        // [Cancel, b1, b2, OK].
        JButton[] buttons = new JButton[extraButtonsList.size() + 2];

        buttons[0] = new JButton("Cancel");
        buttons[0].addActionListener(action);

        for (int index = 0; index < extraButtonsList.size(); index++)
        {
            buttons[index + 1] = (JButton) extraButtonsList.get(index);
            buttons[index + 1].addActionListener(action);
        }

        okButton.addActionListener(action);
        // Only OK records the row, so Cancel and the added buttons leave row at its previous
        // value.
        okButton.addActionListener(new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                row = table.getSelectedRow();
            }
        });

        buttons[extraButtonsList.size() + 1] = okButton;

        Box newButtonLayout = BoxUtil.alignRight(buttons, 5, 5);
        return newButtonLayout;
    }


    public String getSelectedButtonText()
    {
        return buttonID;
    }


    public int getSelectedRow()
    {
        return row;
    }


    public DataSetTable getTable()
    {
        return table;
    }


    private void init()
    {
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        buttonLayout = createButtonLayout();
        getContentPane().add(buttonLayout, BorderLayout.SOUTH);
        setSize(500, 350);
        setLocationRelativeTo(getOwner());
        // OK starts disabled, and the listener below enables it only while the table has a
        // selected row.
        okButton.setEnabled(false);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getSelectionModel().addListSelectionListener(
            new ListSelectionListener()
            {
                public void valueChanged(ListSelectionEvent pLSE)
                {
                    okButton.setEnabled(table.getSelectedRowCount() > 0);
                }
            }
        );
    }
}
