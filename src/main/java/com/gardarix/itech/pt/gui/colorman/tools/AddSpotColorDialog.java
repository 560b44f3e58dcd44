/*
 * Builds or edits a spot color as a table of tint percentages, each row holding L, a and b values
 * and a preview color. Rows come from a percent sub-dialog, from direct cell edits, or, in Measure
 * mode, from a background thread that waits on the Spectro tab's panel for readings and asks for a
 * percent on the event thread. Every insertion goes through addSpotPercent, which keeps rows
 * sorted from highest to lowest percent, so OK succeeds only when the 100 percent row sits first.
 * While spotColor is null, OK adds a new color to the database; after setSpotColor it updates that
 * color instead. Cancel, a successful OK and both window-close events disconnect the spectro
 * panel.
 */
package com.gardarix.itech.pt.gui.colorman.tools;

import com.gardarix.itech.pt.color.ColorUtilClient;
import com.gardarix.itech.pt.color.SpotColor;
import com.gardarix.itech.pt.color.util.LabPoint;
import com.gardarix.itech.pt.db.DatabaseClient;
import com.gardarix.itech.pt.gui.colorman.ColorManager;
import com.gardarix.itech.pt.gui.colorman.SpotColorTablePatchRenderer;
import com.gardarix.itech.pt.gui.device.ConfigSpectroPanel;
import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.util.DefaultSizes;
import com.gardarix.itech.pt.gui.util.DoubleDocument;
import com.gardarix.itech.pt.gui.util.GuiUtil;
import com.gardarix.itech.pt.gui.util.IntegerDocument;
import com.gardarix.itech.pt.io.Clb;
import com.gardarix.itech.pt.logging.Logger;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumnModel;

/**
 * Columns 0 to 3 of the table hold strings that are parsed again on each read, and column 4 holds
 * a Color, so code reading the table casts accordingly.
 */
public class AddSpotColorDialog extends JDialog
{
    static final Logger LOGGER = new Logger("SpotColor");
    private JTabbedPane tabbedPane;
    JTextField nameField;
    private JComboBox modeCombo;
    private JButton addButton;
    private JButton deleteButton;
    private JTable table;
    /**
     * Created on first use by addSpotPercent() and reused afterwards, so its OK listener is
     * registered only once.
     */
    AddSpotColorPercentDialog addDialog;
    ConfigSpectroPanel spectroPanel;
    /**
     * Written on the event thread and read by the loop thread, hence volatile. It keeps a second
     * loop from starting and tells the running loop to stop.
     */
    volatile boolean readActive;
    /**
     * Null while a new color is being built. Set by setSpotColor, after which OK rewrites and
     * updates this object instead of adding one.
     */
    SpotColor spotColor;

    public AddSpotColorDialog(JFrame parent, String title, boolean modal)
    {
        super(parent, title, modal);

        getContentPane().add(createLayout());
        setSize(400, 350);
        setLocationRelativeTo(parent);
        // Both close events disconnect the spectro panel, so a window-manager close and a dispose
        // each reach a disconnect.
        addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosed(WindowEvent e)
            {
                LOGGER.debug("windowClosed: disconnect()");
                spectroPanel.disconnect();
            }
            
            @Override
            public void windowClosing(WindowEvent e)
            {
                LOGGER.debug("windowClosing: disconnect()");
                spectroPanel.disconnect();
            }
        });
    }

    final void addSpotPercent()
    {
        // The sub-dialog is built lazily; its OK action reads the entered percent, Lab and RGB and
        // passes them to the three-argument addSpotPercent.
        if (addDialog == null)
        {
            addDialog = new AddSpotColorPercentDialog(this);
            addDialog.addOKActionListener(new AbstractAction()
            {
                public void actionPerformed(ActionEvent e)
                {
                    int percent = addDialog.getPercent();
                    LabPoint lab = addDialog.getLab();
                    Color rgb = addDialog.getRgb();

                    addSpotPercent(percent, lab, rgb);
                }
            });
        }

        // With a row selected, its Lab values preset the sub-dialog; with no selection the index
        // is -1 and nothing is preset.
        int row = table.getSelectedRow();

        if (row >= 0)
        {
            addDialog.setLab(getLabPoint(row));
        }

        addDialog.setVisible(true);
    }

    final void addSpotPercent(int percent, LabPoint lab, Color rgb)
    {
        int row;

        // Finds the first row whose percent is below the new one, keeping descending order.
        // Inserting 50 into 100, 70, 30: 50 is not above 100 or 70, is above 30, so the loop stops
        // at row 2 and the table becomes 100, 70, 50, 30.
        for (row = 0; row < table.getRowCount(); row++)
        {
            // Percent cells are written with String.valueOf(int), so parsing as double and
            // comparing with the int is exact.
            double value = Double.parseDouble((String)table.getValueAt(row, 0));

            if (percent > value)
            {
                break;
            }
            else if (percent == value)
            {
                // A percent already in the table is rejected and the table is left unchanged.
                JOptionPane.showMessageDialog(addDialog, "Select a new percent", "Duplicate Percent",
                    JOptionPane.ERROR_MESSAGE);
                return;
            }
        }

        // If no smaller percent was found, row equals the row count and the new row is appended.
        // insertRow stores the values directly, not through the overridden setValueAt, so the
        // given rgb becomes the preview without being recomputed.
        DefaultTableModel model = (DefaultTableModel)table.getModel();

        model.insertRow(row, new Object[]{ String.valueOf(percent), String.valueOf(lab.getL()),
            String.valueOf(lab.getA()), String.valueOf(lab.getB()), rgb });
    }

    public Box createButtonLayout()
    {
        // Kept so the anonymous listeners can name the dialog as parent of their message boxes and
        // dispose it.
        final AddSpotColorDialog parent = this;

        AbstractButton cancelButton = new JButton("Cancel");
        DefaultSizes.setButtonSize(cancelButton);
        cancelButton.addActionListener(new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                LOGGER.debug("Cancel: disconnect()");
                spectroPanel.disconnect();
                dispose();
            }
        });

        AbstractButton okButton = new JButton("OK");
        DefaultSizes.setButtonSize(okButton);
        okButton.addActionListener(new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Because rows are sorted descending, this check only needs the first row; an
                // empty table also fails it.
                if (!hundredPercentDefined())
                {
                    JOptionPane.showMessageDialog(parent, "The hundred percent value is missing",
                        "Add Failed", JOptionPane.ERROR_MESSAGE);
                    return;
                }

                try
                {
                    // A null spotColor means a new color; its name is required here, while in edit
                    // mode the name field is disabled and not read.
                    if (spotColor == null)
                    {
                        String name = nameField.getText().trim();

                        if (name.length() == 0)
                        {
                            JOptionPane.showMessageDialog(parent, "Enter a spot color name",
                                "Add Failed", JOptionPane.ERROR_MESSAGE);
                            return;
                        }

                        DatabaseClient.getServerInstance().addSpotColor(getSpotColor(name));
                    }
                    else
                    {
                        // The held object is rewritten from the current table rows before being
                        // sent.
                        updateSpotColor();
                        DatabaseClient.getServerInstance().updateSpotColor(spotColor);
                    }

                    // Disconnect and dispose run only after the database call returns; if it
                    // throws, the dialog stays open with its contents so the user can retry.
                    LOGGER.debug("OK: disconnect()");
                    spectroPanel.disconnect();
                    parent.dispose();
                }
                catch (Exception ex)
                {
                    String msg = "Failed to add the spot color";
                    ColorManager.LOGGER.error(msg, ex);
                    JOptionPane.showMessageDialog(parent, msg, "Add Failed", JOptionPane.ERROR_MESSAGE);
                }
            }
        });

        return BoxUtil.createPadding(BoxUtil.alignRight(new JComponent[]{ cancelButton, okButton }, 0, 5), 10);
    }

    private DocumentListener createDocumentListener()
    {
        return new DocumentListener()
        {
            public void changedUpdate(DocumentEvent e)
            {
            }

            // Runs on each insertion into a cell editor's text field. It reads the selected cell's
            // editor text and, once it parses as a number, pushes it into the model so the preview
            // follows the typing.
            public void insertUpdate(DocumentEvent e)
            {
                int row = table.getSelectedRow();
                int col = table.getSelectedColumn();
                DefaultCellEditor cellEditor = (DefaultCellEditor)table.getCellEditor(row, col);
                JTextField textField = (JTextField)cellEditor.getComponent();
                String txt = textField.getText();

                try
                {
                    // Text that does not parse yet, such as a lone minus sign, falls to the catch
                    // and only logs a debug message.
                    Double.parseDouble(txt);
                    cellEditor = (DefaultCellEditor)table.getCellEditor(row, col);
                    textField = (JTextField)cellEditor.getComponent();
                    txt = textField.getText();
                    // This goes to the model's setValueAt override, which also recomputes the
                    // preview for the row.
                    table.setValueAt(txt, row, col);
                }
                catch (Exception ex)
                {
                    ColorManager.LOGGER.debug("Spot color value at (" + row + "," + col + ") is not in a " +
                        "valid number format");
                }
            }

            public void removeUpdate(DocumentEvent e)
            {
            }
        };
    }

    private Box createLayout()
    {
        tabbedPane = new JTabbedPane();

        tabbedPane.add("Spot Color", createSpotLayout());

        // The same panel serves as the Spectro tab and as the reading source for the loop, and is
        // the object disconnected on close.
        spectroPanel = new ConfigSpectroPanel();
        tabbedPane.add("Spectro", spectroPanel);

        tabbedPane.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent event)
            {
                // Returning to the Spot Color tab picks the mode from whether a spectro is
                // configured: 0 (Manual) without one, 1 (Measure) with one. If the combo already
                // shows that index, the read loop is started directly in Measure mode, as
                // updateEditMode does. Otherwise the selection change runs updateEditMode through
                // the combo's listener.
                if (tabbedPane.getSelectedIndex() == 0)
                {
                    int combo = (spectroPanel.getSpectro() == null) ? 0 : 1;

                    if (modeCombo.getSelectedIndex() == combo)
                    {
                        if (combo == 1)
                        {
                            startReadLoop();
                        }
                    }
                    else
                    {
                        modeCombo.setSelectedIndex(combo);
                    }
                }
                else
                {
                    stopReadLoop();
                }
            }
        });

        return BoxUtil.alignTop(new JComponent[]{ tabbedPane }, 0, 5);
    }

    public Box createSpotLayout()
    {
        addButton = GuiUtil.createIconButton("26/btn_add.png", "26/pressed/btn_add.png", "Add Spot Percent");
        addButton.addActionListener(new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                addSpotPercent();
            }
        });
        deleteButton = GuiUtil.createIconButton("26/btn_delete2.png", "26/pressed/btn_delete2.png", "Delete " +
                "Spot Percent");
        deleteButton.addActionListener(new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                deleteSpotPercent();
            }
        });

        // Index 0 is Manual and 1 is Measure; updateEditMode and the tab listener test these
        // indices.
        modeCombo =  new JComboBox<>(new String[]{"Manual", "Measure"});
        DefaultSizes.setComboSize(modeCombo);
        Box box = BoxUtil.alignLeft(new Component[]{ getFixedWidthLabel("Edit Mode:"),
            modeCombo }, 0, 5);
        // Runs for selections made in code as well, which the tab listener relies on when it sets
        // the index.
        modeCombo.addActionListener(new AbstractAction()
        {
            public void actionPerformed(ActionEvent evt)
            {
                updateEditMode();
            }
        });

        nameField = new JTextField();
        DefaultSizes.setTextFieldSize(nameField);
        Box box2 = BoxUtil.alignHorizontalCenter(new Component[]{ getFixedWidthLabel("Spot Name:"),
            nameField, Box.createHorizontalGlue(), addButton, deleteButton }, 5);

        table = new JTable(new DefaultTableModel(new Object[][]{}, new Object[]{ "%", "L", "a", "b",
                "Preview" })
        {
            @Override
            public boolean isCellEditable(int row, int col)
            {
                // Only L, a and b can be edited; the percent is fixed once inserted and the
                // preview is derived.
                return col > 0 && col < 4;
            }
            
            @Override
            public void setValueAt(Object obj, int row, int col)
            {
                // Writes to columns 0 and 4 through this method are dropped; those cells are
                // filled only by insertRow or the preview update below.
                if (col > 0 && col < 4)
                {
                    super.setValueAt(obj, row, col);
                    
                    try
                    {
                        // All three Lab strings are parsed again, so a preview is produced only
                        // when every one is a number; otherwise the error is logged and the old
                        // preview stays.
                        double L = Double.parseDouble((String)getValueAt(row, 1));
                        double a = Double.parseDouble((String)getValueAt(row, 2));
                        double b = Double.parseDouble((String)getValueAt(row, 3));
                        Color rgb = ColorUtilClient.getServerColorUtil().labToRgb(new LabPoint(L, a, b));
                        // Calls super so the column filter above does not drop the preview write.
                        super.setValueAt(rgb, row, 4);
                    }
                    catch (Exception e)
                    {
                        ColorManager.LOGGER.error("Failed to update spot color percentage preview", e);
                    }
                }
            }
        });
        TableColumnModel columnModel = table.getColumnModel();
        // L gets bounds 0 to 100 and a and b get -127 to 127, passed to the document of each
        // editor's text field.
        columnModel.getColumn(1).setCellEditor(getEditor(0.0, 100.0));
        columnModel.getColumn(2).setCellEditor(getEditor(-127.0, 127.0));
        columnModel.getColumn(3).setCellEditor(getEditor(-127.0, 127.0));
        columnModel.getColumn(4).setCellRenderer(new SpotColorTablePatchRenderer());

        Box box3 = BoxUtil.alignLeft(new JScrollPane(table));

        return BoxUtil.createPadding(BoxUtil.alignTop(new Component[]{ box, box2, box3, createButtonLayout() }, 0,
                5), 10);
    }

    final void deleteSpotPercent()
    {
        int[] rows = table.getSelectedRows();

        // Removes from the highest index down so earlier indices stay valid. With rows 1 and 3
        // selected, row 3 goes first; removing row 1 first would shift the old row 3 to index 2.
        for (int i = rows.length - 1; i >= 0; i--)
        {
            DefaultTableModel model = (DefaultTableModel)table.getModel();
            model.removeRow(rows[i]);
        }
    }

    public TableCellEditor getEditor(double min, double max)
    {
        // Each editor gets its own text field, document and listener, so one column's edits do not
        // reach another's field.
        JTextField textField = new JTextField();
        textField.setDocument(new DoubleDocument(min, max));
        textField.getDocument().addDocumentListener(createDocumentListener());
        return new DefaultCellEditor(textField);
    }

    public TableCellEditor getEditor(int min, int max)
    {
        JTextField textField = new JTextField();
        textField.setDocument(new IntegerDocument(min, max));
        textField.getDocument().addDocumentListener(createDocumentListener());
        return new DefaultCellEditor(textField);
    }

    /**
     * Note, the JLabel is constructed with fixed size of 75.
     */
    private JLabel getFixedSizeLabel(String label)
    {
        JLabel l = new JLabel(label);
        DefaultSizes.setLabelSize(l, 75);
        return l;
    }

    /**
     * Note, the JLabel is constructed with fixed size of 65.
     */
    private JLabel getFixedWidthLabel(String label)
    {
        JLabel l = new JLabel(label);
        DefaultSizes.setLabelSize(l, 65);
        return l;
    }

    /**
     * Throws NumberFormatException if a cell does not hold a number.
     */
    private LabPoint getLabPoint(int row)
    {
        double L = Double.parseDouble((String)table.getValueAt(row, 1));
        double a = Double.parseDouble((String)table.getValueAt(row, 2));
        double b = Double.parseDouble((String)table.getValueAt(row, 3));
        return new LabPoint(L, a, b);
    }

    final SpotColor getSpotColor(String spotColorName)
    {
        SpotColor spotColor = new SpotColor(spotColorName);

        // Every row becomes one entry of the new color, keyed by its integer percent with its Lab
        // point and preview color.
        for (int i = 0; i < table.getRowCount(); i++)
        {
            int percent = Integer.parseInt((String)table.getValueAt(i, 0));
            Color rgb = (Color)table.getValueAt(i, 4);
            spotColor.setLab(percent, getLabPoint(i), rgb);
        }

        return spotColor;
    }

    final boolean hundredPercentDefined()
    {
        // Since rows are kept in descending order, the first row holds the largest percent.
        if (table.getRowCount() > 0)
        {
            int percent = Integer.parseInt((String)table.getValueAt(0, 0));
            return percent == 100;
        }

        return false;
    }

    public void loadSpotColor(SpotColor spotColor)
    {
        DefaultTableModel model = (DefaultTableModel)table.getModel();
        int rowCount = model.getRowCount();

        // The count is taken before the loop because it shrinks with each removal; removing index
        // 0 each time clears every row.
        for (int i = 0; i < rowCount; i++)
        {
            model.removeRow(0);
        }

        Map labMap = spotColor.getLabMap();
        Iterator percentIter = labMap.keySet().iterator();

        while (percentIter.hasNext())
        {
            // Keys are cast to Double and truncated, so 62.5 becomes 62. Iteration order does not
            // matter, since addSpotPercent sorts; two keys that truncate to the same percent
            // trigger the duplicate message and the second is skipped.
            Double percent = (Double)percentIter.next();
            addSpotPercent(percent.intValue(), (LabPoint)labMap.get(percent), spotColor.getRgb(percent.intValue()));
        }
    }

    final int promptForPercent()
    {
        String input = JOptionPane.showInputDialog(this, "Enter percent:", "Select percent",
            JOptionPane.PLAIN_MESSAGE);
        // The typed text is parsed as a double and truncated, so 75.9 gives 75.
        return new Double(input).intValue();
    }

    public void setSpotColor(SpotColor spotColor)
    {
        this.spotColor = spotColor;
        loadSpotColor(this.spotColor);
        // The name field is disabled so the name cannot change while editing an existing color.
        nameField.setText(spotColor.getName());
        nameField.setEnabled(false);
    }

    private void startReadLoop()
    {
        if (!readActive)
        {
            // Set before the thread starts so a second call in the meantime does not launch
            // another loop.
            readActive = true;

            Thread loopThread = new Thread()
            {
                public void run()
                {
                    while (readActive)
                    {
                        try
                        {
                            // A null result ends the thread; any other reading is handled below
                            // and the loop waits again.
                            Clb clb = spectroPanel.blockForReadings();

                            if (clb != null)
                            {
                                int sampleIDs[] = clb.getSampleIDs();

                                // Only a reading with exactly one sample is used. Readings with
                                // several samples are silently skipped. The prompt and the table
                                // change run on the event thread, and the loop waits for them.
                                if (sampleIDs.length == 1)
                                {
                                    final LabPoint lab = clb.getLab(sampleIDs[0]);
                                    final Color rgb = clb.getRgb(sampleIDs[0]);
                                    // invokeAndWait holds the loop until the prompt is answered
                                    // and the row inserted, so only one prompt is shown at a time.
                                    SwingUtilities.invokeAndWait(new Runnable()
                                    {
                                        public void run()
                                        {
                                            int percent = promptForPercent();
                                            addSpotPercent(percent, lab, rgb);
                                        }
                                    });
                                }
                            }
                            else
                            {
                                return;
                            }
                        }
                        catch (Exception ex)
                        {
                            // The error message is shown on the event thread, and the loop keeps
                            // waiting for readings while readActive stays true.
                            SwingUtilities.invokeLater(new Runnable()
                            {
                                public void run()
                                {
                                    JOptionPane.showMessageDialog(AddSpotColorDialog.this,
                                        "Failed to get spectro readings", "Read Failed", JOptionPane.ERROR_MESSAGE);
                                }
                            });
                        }
                    }
                }
            };

            loopThread.start();
        }
    }

    private void stopReadLoop()
    {
        // A pending reading is cancelled only when a loop was started; clearing the flag
        // afterwards makes the loop exit once its current call returns.
        if (readActive)
        {
            spectroPanel.cancelReading();
        }

        readActive = false;
    }

    final void updateEditMode()
    {
        // Manual re-enables the add and delete buttons and stops reading; Measure disables them so
        // rows come only from readings.
        if (modeCombo.getSelectedIndex() == 0)
        {
            addButton.setEnabled(true);
            deleteButton.setEnabled(true);
            stopReadLoop();
        }
        else
        {
            addButton.setEnabled(false);
            deleteButton.setEnabled(false);

            if (spectroPanel.getSpectro() == null)
            {
                // Without a spectro the Spectro tab is shown instead; that tab change stops the
                // loop, and returning to the first tab sets the mode again from whether a spectro
                // is configured.
                tabbedPane.setSelectedIndex(1);
            }
            else
            {
                startReadLoop();
            }
        }
    }

    final void updateSpotColor()
    {
        // The held color is reset with this fixed call before every row is written again from the
        // table.
        spotColor.setLab("100,0,0,0", "100,0,0,0");
        
        // Rows are written the same way as in getSpotColor, so a new color and an edited one end
        // up with the same entries.
        for (int i = 0; i < table.getRowCount(); i++)
        {
            int percent = Integer.parseInt((String)table.getValueAt(i, 0));
            Color rgb = (Color)table.getValueAt(i, 4);
            spotColor.setLab(percent, getLabPoint(i), rgb);
        }
    }
}
