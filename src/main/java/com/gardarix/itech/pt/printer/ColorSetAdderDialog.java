/*
 * Presents a modal dialog that attaches one more output type to a given printer. It asks the
 * database server for the color sets defined for the printer's type and lists them in a combo box,
 * and each selection updates a description label. On Add, it sends the chosen set's name and the
 * printer's name to the server. Lookup and add failures are shown in message boxes and logged
 * through the printer logger, and a failed lookup also disposes the dialog.
 */
package com.gardarix.itech.pt.printer;

import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.db.Database;
import com.gardarix.itech.pt.db.DatabaseClient;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class ColorSetAdderDialog extends JDialog {
    /**
     * Its type selects which color sets are offered, and its name receives the added instance.
     */
    private Printer printerDevice;
    private JComboBox combo;
    private JLabel description;
    private static final Dimension LABEL_SIZE = new Dimension(75, 20);
    private static final Dimension SELECTOR_SIZE = new Dimension(200, 20);
    private static final Dimension BUTTON_SIZE = new Dimension(75, 20);

    public ColorSetAdderDialog(JFrame owner, Printer printerDeviceInstance) {
        super(owner, "Add Output Type", true);
        printerDevice = printerDeviceInstance;

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setLocationRelativeTo(owner);
        getContentPane().add(createLayout());
        pack();
        // Because the dialog is modal, this call returns only after the dialog is closed, so the
        // constructor blocks its caller for the dialog's whole lifetime.
        setVisible(true);
    }

    private JPanel createLayout() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.add(Box.createVerticalStrut(10));
        panel.add(createColorSetTypeField());
        panel.add(Box.createVerticalStrut(10));
        // The description label is created after the combo but before the first selection below,
        // so the combo listener finds it in place; with an empty list no selection is made and the
        // label stays blank.
        panel.add(createDescriptionPanel());
        panel.add(Box.createVerticalStrut(20));
        panel.add(createButtons());

        // selecting the first item fires the combo listener, which fills in the description
        if (combo.getItemCount() > 0) {
            combo.setSelectedIndex(0);
        }

        return panel;
    }

    private JPanel createColorSetTypeField() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        JLabel label = createLabel("Output Type:");
        ColorSet[] colorSetTypes = getColorSetTypes();
        // A null result from a failed lookup is replaced by an empty array, so the combo is still
        // built, with no items.
        combo = new JComboBox(colorSetTypes != null ? colorSetTypes : new ColorSet[0]);
        combo.addActionListener(createComboListener());
        setSelectorSize(combo);
        panel.add(label);
        panel.add(Box.createHorizontalStrut(5));
        panel.add(combo);
        return panel;
    }

    private JPanel createDescriptionPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        description = new JLabel("");
        panel.add(description);
        return panel;
    }

    private JPanel createButtons() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        JButton button = createButton("Add");
        button.setPreferredSize(BUTTON_SIZE);
        button.setMaximumSize(BUTTON_SIZE);
        button.setMinimumSize(BUTTON_SIZE);
        button.addActionListener(createAddButtonActionListener());
        // The glue takes up the free width and pushes the Add button to the right edge, and the
        // strut after it leaves a 5-pixel margin.
        panel.add(Box.createHorizontalGlue());
        panel.add(button);
        panel.add(Box.createHorizontalStrut(5));
        return panel;
    }

    private JLabel createLabel(String labelText) {
        JLabel label = new JLabel(labelText, SwingConstants.RIGHT);
        label.setPreferredSize(LABEL_SIZE);
        label.setMaximumSize(LABEL_SIZE);
        label.setMinimumSize(LABEL_SIZE);
        return label;
    }

    /**
     * Giving preferred, minimum and maximum the same value keeps BoxLayout from stretching the
     * combo across the row.
     */
    private void setSelectorSize(JComponent selector) {
        selector.setPreferredSize(SELECTOR_SIZE);
        selector.setMaximumSize(SELECTOR_SIZE);
        selector.setMinimumSize(SELECTOR_SIZE);
    }

    private JButton createButton(String buttonText) {
        JButton button = new JButton(buttonText);
        button.setPreferredSize(BUTTON_SIZE);
        button.setMaximumSize(BUTTON_SIZE);
        button.setMinimumSize(BUTTON_SIZE);
        return button;
    }

    /**
     * Builds one ColorSet per result row from the color_set_key, mode and media columns, so a
     * result with no rows gives an empty array. Any exception shows an error box, is logged at
     * fatal level and disposes the dialog, and then null is returned.
     */
    private ColorSet[] getColorSetTypes() {
        ColorSet[] colorSetTypes = null;
        try {
            Database server = DatabaseClient.getServerInstance();
            DataSet ds = server.getColorSets(printerDevice.getType());
            colorSetTypes = new ColorSet[ds.getRowCount()];
            for (int i = 0; i < ds.getRowCount(); ++i) {
                String name = (String) ds.getValueAt(i, "color_set_key");
                String mode = (String) ds.getValueAt(i, "mode");
                String media = (String) ds.getValueAt(i, "media");
                colorSetTypes[i] = new ColorSet(name, mode, media);
            }
        } catch (Exception e) {
            String msg = "Could not retrieve the available output types.";
            JOptionPane.showMessageDialog(this, msg, "Output Type Error", JOptionPane.ERROR_MESSAGE);
            Printer.LOGGER.fatal(msg, e);
            dispose();
        }
        return colorSetTypes;
    }

    private ActionListener createAddButtonActionListener() {
        ActionListener listener = new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                try {
                    ColorSet colorSet = (ColorSet) combo.getSelectedItem();
                    String name = colorSet.getName();
                    Database server = DatabaseClient.getServerInstance();
                    // Only the set's name is sent, paired with the printer's name, and the dialog
                    // stays open afterwards, so several types can be added one after another.
                    server.addColorSetInstance(printerDevice.getName(), name);

                    String msg = "Output type '" + name + "' has been added.";
                    JOptionPane.showMessageDialog(null, msg, "Output Type Added", JOptionPane.INFORMATION_MESSAGE);

                } catch (IllegalArgumentException iae) {
                    // An IllegalArgumentException's own message is shown as is and not logged,
                    // while any other exception gets a generic message and is logged at error
                    // level.
                    JOptionPane.showMessageDialog(null, iae.getMessage(), "Warning", JOptionPane.WARNING_MESSAGE);

                } catch (Exception e) {
                    String msg = "An error occurred while trying to add the output type.";
                    Printer.LOGGER.error(msg, e);
                    JOptionPane.showMessageDialog(null, msg, "Warning", JOptionPane.WARNING_MESSAGE);
                }
            }
        };
        return listener;
    }

    private ActionListener createComboListener() {
        ActionListener listener = new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // Runs on every selection, including the first one made in createLayout, and
                // prefixes the chosen set's description.
                description.setText("Description: " + ((ColorSet) combo.getSelectedItem()).getDescription());
            }
        };
        return listener;
    }
}
