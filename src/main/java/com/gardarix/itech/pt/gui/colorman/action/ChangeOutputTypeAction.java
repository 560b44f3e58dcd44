package com.gardarix.itech.pt.gui.colorman.action;

import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.db.DataSetFilter;
import com.gardarix.itech.pt.gui.colorman.ColorManager;
import com.gardarix.itech.pt.gui.db.DataSetTable;
import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.util.DefaultSizes;
import com.gardarix.itech.pt.gui.util.ManagedAction;
import com.gardarix.itech.pt.gui.widget.StatusBar;
import com.gardarix.itech.pt.props.ResourceManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;

/**
 * Handles the action of switching the current printer's output type.
 */
public class ChangeOutputTypeAction
    extends ManagedAction {

    /**
     * These fields hold state for a single dialog at a time; each action call overwrites them.
     */
    private String matchName;
    private DataSet matchData;
    private JList colorSetsList;
    private DataSet colorSets;
    /**
     * Package-private so the anonymous listeners can close the dialog.
     */
    JDialog dialog;

    /**
     * Creates a new <code>ChangeOutputTypeAction</code>.
     *
     * @param name   The name of this command.
     * @param number Must be a numeric character.
     */
    public ChangeOutputTypeAction(String name, Integer number) {
        super(name, number);
    }

    /**
     * Creates and shows the Change Match Output Type dialog.
     *
     * @param event The given event.
     */
    public void action(ActionEvent event) {
        // Make sure we have a printer selected first.
        if (ColorManager.getPrinterView() == null) {
            JOptionPane.showMessageDialog(ColorManager.getColorManager(),
                getResource("errNoPrinterSelection"),
                getResource("errNoPrinterSelectionTitle"),
                JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        // Make sure we have a match selected.
        DataSetTable table;
        table = ColorManager.getMatchPanel().getTable();
        int index = table.getSelectedRow();

        // A negative index means no match row is selected.
        if (index < 0) {
            // Tell the user that a match must be selected.
            JOptionPane.showMessageDialog(ColorManager.getColorManager(),
                getResource("errNoMatchSelection"),
                getResource("errNoMatchSelectionTitle"),
                JOptionPane.ERROR_MESSAGE);
            return;
        }

        matchData = table.getRow(index);
        // The match name is stored here but not read anywhere else in this class.
        matchName = (String) matchData.getFirst("match");

        // The timer is not kept, so this status message is never cleared by this action.
        StatusBar.setStatusMessage(getResource("status"), 0);

        // Show the change output type dialog
        try {
            // colorSets must be loaded before showDialog, because createLayout reads its
            // color_set_inst_key column.
            colorSets = getColorSets();
            showDialog();
        }
        catch (Exception e) {
            // Something went wrong...
            ColorManager.LOGGER.error("Exception caught while creating Change Match Output Type dialog.", e); //$NON-NLS-1$
        }
    }

    /**
     * Changes to output type selected.
     */
    private void changeToOutputType() {
        try {
            String colorSetKey;
            // With SINGLE_SELECTION at most one value is selected; with none, get(0) throws and
            // the catch below logs it.
            colorSetKey = (String) Arrays.asList(colorSetsList.getSelectedValues()).get(0);
            DataSet colorSets;
            // A fresh set is fetched instead of the field, so filtering does not alter the set
            // behind the list.
            colorSets = getColorSets();
            colorSets.applyFilter(new DataSetFilter() {
                public boolean accept(DataSet data, int row)
                {
                    // A null key in a row throws a NullPointerException, which the catch below
                    // logs.
                    String colorSetKeyToCheck = (String) data.getValueAt(row, "color_set_inst_key");
                    return colorSetKeyToCheck.equals(colorSetKey);
                }
            });
            // If no row matches the chosen key, the printer view is left unchanged.
            if (colorSets.getRowCount() > 0) {
                // The first row whose color set key matches becomes the new printer view.
                ColorManager.setPrinterView(colorSets.getRow(0));
            }
        }
        catch (Exception e)
        {
            ColorManager.LOGGER.error("Exception caught while trying to update match output types.", e); //$NON-NLS-1$
        }
    }

    /**
     * Creates the color sets list on the dialog's panel.
     */
    private JScrollPane createColorSetsList(Vector colorSetKeys, String currentOutputType) {
        // List entries are the raw color set instance keys, which are also the selection values
        // read in changeToOutputType.
        colorSetsList = new JList(colorSetKeys);
        colorSetsList.setFixedCellWidth(250);
        colorSetsList.setVisibleRowCount(12);
        JScrollPane listScroller = new JScrollPane(colorSetsList);
        // Preselects and scrolls to the current output type; if that key is not in the list,
        // nothing is selected.
        colorSetsList.setSelectedValue(currentOutputType, true);
        colorSetsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        return listScroller;
    }

    /**
     * Creates the layout containing the input fields and buttons.
     */
    private Box createLayout() {
        Box vertBox;
        JComponent[] components;

        // The same array is reused for both rows, so each group is built before its slots are
        // overwritten.
        components = new JComponent[2];
        Vector vector;
        // Copies the key column into a Vector for the JList constructor.
        vector = new Vector(colorSets.getColumn("color_set_inst_key").getColumnData());
        String currentOutputType;
        currentOutputType = (String) ColorManager.getPrinterView().getFirst("color_set_inst_key");

        components[0] = new JLabel("Output Types");
        components[1] = createColorSetsList(vector, currentOutputType);
        // The label and list are placed into a box here, before the array slots are overwritten
        // with the buttons.
        vertBox = BoxUtil.alignLeft(components, 0, 5);

        components[0] = new JButton("OK");
        DefaultSizes.setButtonSize((AbstractButton) components[0]);
        ((AbstractButton) components[0]).addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The new view is applied before dispose, while the list selection can still be
                // read.
                changeToOutputType();
                dialog.dispose();
            }
        });
        components[1] = new JButton("Cancel");
        DefaultSizes.setButtonSize((AbstractButton) components[1]);
        ((AbstractButton) components[1]).addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            dialog.dispose();
            }
        });
        Box horizBox = BoxUtil.alignRight(components, 0, 5);

        // A new array is needed because the old one still holds the buttons passed to alignRight.
        components = new JComponent[2];
        components[0] = vertBox;
        components[1] = horizBox;
        return BoxUtil.alignTop(components, 10, 5);
    }

    /**
     * Returns the color sets associated with the current printer.
     */
    private DataSet getColorSets()
        throws Exception {
        // Depends on the printer view checked at the start of action, so it must not be called
        // with no view set.
        String printerKey = (String) ColorManager.getPrinterView().getFirst("printer_inst_key");
        return ColorManager.getDatabase().getColorSetInstances(printerKey);
    }

    /**
     * Returns the text resource for the key passed in.
     *
     * @param key The key of the text resource to return.
     */
    private String getResource(String key) {
        return ResourceManager.getColorManagerResources().getResource(this, key);
    }

    /**
     * Creates and displays the dialog.
     */
    private void showDialog() {
        dialog = new JDialog(ColorManager.getColorManager(),
                "Change to Output Type", true); //$NON-NLS-1$
        dialog.getContentPane().add(createLayout());
        // Disposing on window close duplicates DISPOSE_ON_CLOSE; closing through either path never
        // applies a change.
        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                dialog.dispose();
            }
        });
        dialog.setLocationRelativeTo(ColorManager.getColorManager());
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // pack must come before setVisible so the dialog is sized to its layout; the modal
        // setVisible blocks until the dialog is closed.
        dialog.pack();
        dialog.setVisible(true);
    }
}
