/*
 * Shows printer and color-set instances in a single-selection table, with a toolbar, a table popup
 * menu and action-menu items that start printer actions. load runs the database query on a
 * background thread, installs the result on the event thread and then selects the first row. The
 * selection listener publishes the selected row to ColorManager as the printer view and then calls
 * enableActions to update which controls are enabled. unload detaches that listener before
 * clearing the data, and load attaches it again; refresh just calls load. Each action object is
 * created once and shared by a plain menu item, a popup item with the suffix 2 and a toolbar
 * button.
 */
package com.gardarix.itech.pt.gui.colorman;

import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.gui.colorman.action.AddPrinterAction;
import com.gardarix.itech.pt.gui.colorman.action.CalibratePrinterAction;
import com.gardarix.itech.pt.gui.colorman.action.CharacterizePrinterAction;
import com.gardarix.itech.pt.gui.colorman.action.DeletePrinterOutputAction;
import com.gardarix.itech.pt.gui.colorman.action.EagleCertificationAction;
import com.gardarix.itech.pt.gui.colorman.action.EditPrinterOutputAction;
import com.gardarix.itech.pt.gui.colorman.action.UncalibratePrinterAction;
import com.gardarix.itech.pt.gui.db.DataSetTable;
import com.gardarix.itech.pt.gui.db.DataSetTableFilter;
import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.widget.TablePopupMenu;
import com.gardarix.itech.pt.printer.Printer;
import com.gardarix.itech.pt.props.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * <p>
 * Column layout and headers correspond to the following
 * printer and characterization view columns:<br>
 * printer_inst_name, color_set_inst_name, printer_type_name,
 * mode, media, physical_interface, pchr_clb_date
 * </p>
 */
public final class PrinterPanel extends ColorManagerPanel {

    // table
    DataSetTable table;
    
    // toolbar
    private JToolBar toolBar;
    
    // menu
    private TablePopupMenu menu;
    
    // table menu
    private JMenuItem addPrinterItem, addPrinterItem2;
    /**
     * Plain items go to the frame's action menu through loadActionMenu, items with the suffix 2 go
     * to the table popup, and buttons go to the toolbar; enableActions sets the enabled state of
     * most of these together.
     */
    private JButton addPrinterButton;
    private JMenuItem addOutputItem, addOutputItem2;
    private JButton addOutputButton;
    private JMenuItem deleteOutputItem, deleteOutputItem2;
    private JButton deleteOutputButton;
    private JMenuItem editOutputItem, editOutputItem2;
    private JButton editOutputButton;
    private JMenuItem calibrateOutputItem, calibrateOutputItem2;
    private JButton calibrateOutputButton;
    private JMenuItem uncalibrateOutputItem, uncalibrateOutputItem2;
    private JButton uncalibrateOutputButton;
    private JMenuItem viewCertsItem, viewCertsItem2;
    private JButton viewCertsButton;
    
    /**
     * Kept as a field so that load and unload can remove and re-add this same listener instance.
     */
    private ListSelectionListener selectionListener;

    /**
     * Loads a class by name and turns a ClassNotFoundException into a NoClassDefFoundError, so
     * callers need no checked-exception handling.
     */
    static Class class$ (String className) {

        try {
            return Class.forName (className);

        } catch (ClassNotFoundException cnfe) {
            throw new java.lang.NoClassDefFoundError (cnfe.getMessage ());

        }

    } // class$


    /**
     * createTable must run before createToolBar, because the popup menu is built on the table and
     * enableActions reads the controls that createToolBar creates.
     */
    public PrinterPanel (String id, int displayIndex) {
        
        super (id, displayIndex);

        // BorderLayout places the toolbar in NORTH and the table with its filter in CENTER.
        setLayout (new BorderLayout ());
        
        createTable ();
        createToolBar ();
        
        add (toolBar, BorderLayout.NORTH);
        add (createLayout (), BorderLayout.CENTER);
        
        // No rows exist yet, so nothing is selected and every control that enableActions manages
        // starts disabled.
        enableActions ();
        
    } // constructor

    
    /**
     * Stacks the scrolled table above a DataSetTableFilter bound to the same table, with a gap of
     * 5 between them.
     */
    private Box createLayout () {
        
        JScrollPane scroller = new JScrollPane (table);
        DataSetTableFilter tableFilter = new DataSetTableFilter (table);
        
        return BoxUtil.alignVerticalCenter (new JComponent[]
            { scroller, tableFilter }, 5);
        
    } // createLayout
    
    
    /**
     * Builds the table, installs the renderers for the interface and date columns, and registers
     * the listener that drives the printer view.
     */
    private void createTable () {
        
        String[] columns = new String[] {
            "printer_inst_name", "color_set_inst_name",
            "printer_type_name", "mode", "media",
            "physical_interface", "pchr_clb_date"
        };
        
        // The column order fixes the indexes used below: 5 is physical_interface and 6 is
        // pchr_clb_date, and the header keys table.col0 to table.col6 follow the same order.
        table = new DataSetTable (columns);
        table.setSelectionMode (ListSelectionModel.SINGLE_SELECTION);
        
        // column headers
        table.getColumnModel ().getColumn (0).setHeaderValue (getResource ("table.col0"));
        table.getColumnModel ().getColumn (1).setHeaderValue (getResource ("table.col1"));
        table.getColumnModel ().getColumn (2).setHeaderValue (getResource ("table.col2"));
        table.getColumnModel ().getColumn (3).setHeaderValue (getResource ("table.col3"));
        table.getColumnModel ().getColumn (4).setHeaderValue (getResource ("table.col4"));
        table.getColumnModel ().getColumn (5).setHeaderValue (getResource ("table.col5"));
        table.getColumnModel ().getColumn (6).setHeaderValue (getResource ("table.col6"));

        // configure certain columns...
        
        //  interface type: <interface_type> <interface_address>
        table.getColumnModel ().getColumn (5).setCellRenderer (new DefaultTableCellRenderer () {
            // Reads interface_address from the same row by column name, even though it is not a
            // displayed column, and appends it to the rendered interface text.
            public Component getTableCellRendererComponent (
                    JTable table, 
                    Object value, 
                    boolean isSelected, boolean hasFocus, 
                    int row,
                    int column) {
                
                // The value is cast to String and its length is read below, so this column must
                // hold a String for every row that is rendered.
                String address = (String) ((DataSetTable) table).getValueAt (row, "interface_address");
                
                Component comp = super.getTableCellRendererComponent (table, value, isSelected, hasFocus, row, column);
                
                // The label text is changed only when the address is non-empty; for example, text
                // "USB" with address "3" shows "USB: 3", and an empty address leaves "USB".
                if (comp instanceof JLabel && address.length () > 0) {                        
                    ((JLabel) comp).setText (new StringBuffer (String.valueOf (((JLabel) comp).getText ()))
                        .append (": ")
                        .append (address)
                        .toString ());
                    
                } // address + instanceof JLabel
                
                return comp;
                
            } // getTableCellRendererComponent
        });

        //  calibration date
        table.getColumnModel ().getColumn (6).setCellRenderer (new DefaultTableCellRenderer () {
            // A Long time greater than 0 is formatted as a 12-hour date with an AM/PM marker, in
            // the default time zone. A value of 0 or less shows "Uncalibrated", and a value that
            // is not a Long is rendered unchanged.
            public Component getTableCellRendererComponent (JTable table,
                Object value,
                boolean isSelected, boolean hasFocus,
                int row,
                int column) {
                
                if (value instanceof Long) {
                    
                    long time = ((Long) value).longValue ();
                    if (time <= 0) {
                        return super.getTableCellRendererComponent (
                            table, 
                            "Uncalibrated", 
                            isSelected, hasFocus, 
                            row, column);
                        
                    } else {
                        return super.getTableCellRendererComponent (
                            table, 
                            new SimpleDateFormat ("MM/dd/yy hh:mma").format (new Date (time)),
                            isSelected, hasFocus, 
                            row, column);
                        
                    } // time <= 0
                    
                } // Long value
                
                return super.getTableCellRendererComponent (table, value, isSelected, hasFocus, row, column);

            } // getTableCellRendererComponent
        });

        //
        selectionListener = new ListSelectionListener () {
            // Handles three cases: an empty table clears the printer view, a selected row becomes
            // the printer view, and rows with no selection make selectPrinterView restore the
            // selection.
            public void valueChanged (ListSelectionEvent e) {
                
                // view change
                // null if no rows
                if (table.getRowCount () <= 0) {
                    
                    ColorManager.setPrinterView (null);
                    
                } else {
                    
                    // set if row selected
                    if (table.getSelectedRow () >= 0) {
                        
                        ColorManager.setPrinterView (table.getRow (table.getSelectedRow ()));
                        
                    // othewise, refresh selection
                    } else {
                        // Setting a selection here fires this listener again, this time with a
                        // selected row, so the printer view is set on that second pass.
                        selectPrinterView ();
                    
                    } // selectedRow >= 0
                    
                } // null if no rows

                // actions
                enableActions ();
                
            } // valueChanged
        };
        // This is the first registration; load removes it and adds it again each time.
        table.getSelectionModel ().addListSelectionListener (selectionListener);
        
    } // createTable
    
    
    /**
     * Each action is built once with a resource tooltip and a mnemonic, then wired to its menu
     * item, popup item and toolbar button; the separators split the controls into the same groups
     * in the toolbar and the popup.
     */
    private void createToolBar () {
        
        // toolbar
        toolBar = new JToolBar ();
        toolBar.setFloatable (false);
        
        // menu
        menu = new TablePopupMenu (table);
        
        // add printer
        String toolTipText = getResource ("addPrinterTip");
        // enableActions never changes the add-printer controls, so they stay enabled whether or
        // not a row is selected.
        AddPrinterAction printerAct = new AddPrinterAction (toolTipText, new Integer (KeyEvent.VK_A));
        addPrinterItem = new JMenuItem (toolTipText);
        addPrinterItem2 = new JMenuItem (toolTipText);
        addPrinterItem.addActionListener (printerAct);
        addPrinterItem2.addActionListener (printerAct);
        String text = getResource ("addPrinterButton");
        addPrinterButton = ColorManagerUtil.createToolBarButton (
            "26/btn_loadProfile.png", "26/pressed/btn_loadProfile.png", 
            text, toolTipText, printerAct);
        addPrinterButton.setMnemonic (KeyEvent.VK_A);
        toolBar.add (addPrinterButton);
        menu.add (addPrinterItem2);
        
        toolBar.addSeparator ();
        menu.addSeparator ();
        
        // add printer output
        toolTipText = getResource ("addTip");
        // Add-output uses the same VK_A mnemonic as add-printer.
        CharacterizePrinterAction addAct = new CharacterizePrinterAction (toolTipText, new Integer (KeyEvent.VK_A));
        addOutputItem = new JMenuItem (toolTipText);
        addOutputItem2 = new JMenuItem (toolTipText);
        addOutputItem.addActionListener (addAct);
        addOutputItem2.addActionListener (addAct);
        text = getResource ("addButton");
        addOutputButton = ColorManagerUtil.createToolBarButton ("26/btn_add.png", "26/pressed/btn_add.png",
            text, toolTipText, addAct);
        addOutputButton.setMnemonic (KeyEvent.VK_A);
        toolBar.add (addOutputButton);
        menu.add (addOutputItem2);
        
        // delete printer outputs
        toolTipText = getResource ("deleteTip");
        DeletePrinterOutputAction deleteAct = new DeletePrinterOutputAction (toolTipText, new Integer (KeyEvent.VK_D));
        deleteOutputItem = new JMenuItem (toolTipText);
        deleteOutputItem2 = new JMenuItem (toolTipText);
        deleteOutputItem.addActionListener (deleteAct);
        deleteOutputItem2.addActionListener (deleteAct);
        text = getResource ("deleteButton");
        deleteOutputButton = ColorManagerUtil.createToolBarButton ("26/btn_delete2.png",
            "26/pressed/btn_delete2.png",
            text, toolTipText, deleteAct);
        deleteOutputButton.setMnemonic (KeyEvent.VK_D);
        toolBar.add (deleteOutputButton);
        menu.add (deleteOutputItem2);

        // edit outputs
        toolTipText = getResource ("editTip");
        EditPrinterOutputAction editAct = new EditPrinterOutputAction (toolTipText, new Integer (KeyEvent.VK_T));
        editOutputItem = new JMenuItem (toolTipText);
        editOutputItem2 = new JMenuItem (toolTipText);
        editOutputItem.addActionListener (editAct);
        editOutputItem2.addActionListener (editAct);
        text = getResource ("editButton");
        editOutputButton = ColorManagerUtil.createToolBarButton ("26/btn_edit.png",
            "26/pressed/btn_edit.png",
            text, toolTipText, editAct);
        editOutputButton.setMnemonic (KeyEvent.VK_T);
        
        toolBar.addSeparator ();
        menu.addSeparator ();
        
        // calibrate printer
        toolTipText = getResource ("calibrateTip");
        // Calibrate, uncalibrate and view-certifications form the last group after the separator.
        CalibratePrinterAction calibrateAct = new CalibratePrinterAction (toolTipText, new Integer (KeyEvent.VK_C));
        calibrateOutputItem = new JMenuItem (toolTipText);
        calibrateOutputItem2 = new JMenuItem (toolTipText);
        calibrateOutputItem.addActionListener (calibrateAct);
        calibrateOutputItem2.addActionListener (calibrateAct);
        text = getResource ("viewCertsButton");
        calibrateOutputButton = ColorManagerUtil.createToolBarButton ("26/btn_calibrate.png", 
            "26/pressed/btn_calibrate.png",
            text, toolTipText, calibrateAct);
        calibrateOutputButton.setMnemonic (KeyEvent.VK_C);
        toolBar.add (calibrateOutputButton);
        menu.add (calibrateOutputItem2);

        // uncalibrate printer
        toolTipText = getResource ("uncalibrateTip");
        UncalibratePrinterAction uncalibrateAct = new UncalibratePrinterAction (toolTipText, new Integer (KeyEvent.VK_U));
        uncalibrateOutputItem = new JMenuItem (toolTipText);
        uncalibrateOutputItem2 = new JMenuItem (toolTipText);
        uncalibrateOutputItem.addActionListener (uncalibrateAct);
        uncalibrateOutputItem2.addActionListener (uncalibrateAct);
        text = getResource ("viewCertsButton");
        uncalibrateOutputButton = ColorManagerUtil.createToolBarButton ("26/btn_uncalibrate.png",
            "26/pressed/btn_uncalibrate.png",
            text, toolTipText, uncalibrateAct);
        uncalibrateOutputButton.setMnemonic (KeyEvent.VK_U);
        toolBar.add (uncalibrateOutputButton);
        menu.add (uncalibrateOutputItem2);

        // view certifications
        toolTipText = getResource ("viewCertsTip");
        EagleCertificationAction certsAct = new EagleCertificationAction (toolTipText, new Integer (KeyEvent.VK_E));
        viewCertsItem = new JMenuItem (toolTipText);
        viewCertsItem2 = new JMenuItem (toolTipText);
        viewCertsItem.addActionListener (certsAct);
        viewCertsItem2.addActionListener (certsAct);
        text = getResource ("viewCertsButton");
        viewCertsButton = ColorManagerUtil.createToolBarButton ("26/btn_graph.png", "26/pressed/btn_graph.png",
            text, toolTipText, certsAct);
        viewCertsButton.setMnemonic (KeyEvent.VK_U);
        toolBar.add (viewCertsButton);
        menu.add (viewCertsItem2);
        
    } // createToolBar
    
    
    /**
     * The selected row decides everything here. supportsCalib comes from Printer.isEaglePrinter
     * applied to the row's printer_type_key. certsEnabled also needs the OUTPUT_TYPE_CREATE key to
     * be enabled and supportsCalib to be false. For example, a row where isEaglePrinter is true
     * enables view-certifications and disables add-output. A row where it is false, with the key
     * enabled, does the reverse.
     */
    private void enableActions () {
        
        int row = table.getSelectedRow ();
        boolean rowSelected = row >= 0;
        boolean supportsCalib = false;
        boolean certsEnabled = false;
        
        // is eagle?
        if (rowSelected) {
            // The printer type is read from the underlying data set at the selected table row
            // index.
            supportsCalib = 
                Printer.isEaglePrinter ((String) table.getDataSet ().getValueAt (row, "printer_type_key"));
            certsEnabled = 
                ColorManager.isKeyEnabled ("OUTPUT_TYPE_CREATE") && !supportsCalib;
            
        } // row selected

        // menu
        addOutputItem.setEnabled (rowSelected && certsEnabled);
        deleteOutputItem.setEnabled (rowSelected);
        editOutputItem.setEnabled (rowSelected);
        calibrateOutputItem.setEnabled (rowSelected);
        uncalibrateOutputItem.setEnabled (rowSelected);
        viewCertsItem.setEnabled (supportsCalib);

        // popup menu
        addOutputItem2.setEnabled (rowSelected && certsEnabled);
        deleteOutputItem2.setEnabled (rowSelected);
        calibrateOutputItem2.setEnabled (rowSelected);
        uncalibrateOutputItem2.setEnabled (rowSelected);        
        viewCertsItem2.setEnabled (supportsCalib);

        // toolbar
        addOutputButton.setEnabled (rowSelected && certsEnabled);
        deleteOutputButton.setEnabled (rowSelected);
        calibrateOutputButton.setEnabled (rowSelected);
        uncalibrateOutputButton.setEnabled (rowSelected);
        viewCertsButton.setEnabled (supportsCalib);
        
    } // enableActions

    
    /**
     * Looks up a key scoped to this class in the color manager resource bundle.
     */
    private static String getResource (String key) {
        
        return ResourceManager
            .getColorManagerResources ()
            .getResource (class$ ("com.gardarix.itech.pt.gui.colorman.PrinterPanel"), key);
        
    } // getResource

    
    public DataSetTable getTable () {
        return table;
    } // getTable

    
    /**
     * The data query runs on a new thread so the caller is not blocked, and the table is then set
     * on the event thread; errors are only logged and the table keeps its earlier data.
     */
    public void load () {
        
        // query runs on a background thread
        new Thread () {
            // The database query runs off the event thread, so the caller is not blocked.
            public void run () {
                try {
                    
                    final DataSet printerSets = ColorManager.getDatabase ().getColorSetInstances ();
                    // The table and its listeners are changed only on the event thread.
                    SwingUtilities.invokeLater (new Runnable () {
                        public void run () {
                            try {
                                // unload removes the selection listener, so it is registered again
                                // here; removing it first keeps a single registration.
                                table.getSelectionModel ().removeListSelectionListener (selectionListener);
                                table.getSelectionModel ().addListSelectionListener (selectionListener);
                                // set table
                                ColorManagerUtil.setTableDataSet (table, printerSets);
                                ColorManager.LOGGER.debug ("Printers table listeners enabled, rowcount = " + table.getDataSet ().getRowCount ());
                                // Selecting row 0 fires the listener, which sets the printer view
                                // and enables the actions.
                                selectFirstRow ();

                            } catch (Exception e) {
                                ColorManager.LOGGER.error ("Failed loading printers", e);

                            } // try
                        } // run
                    });

                } catch (Exception e) {
                    // Covers a failed query; nothing is posted to the event thread, so the table
                    // keeps its earlier data.
                    ColorManager.LOGGER.error ("Failed loading printers", e);
                    
                } // try

            } // run
        }.start ();
        
    } // load
    
    
    /**
     * Adds the plain items in the same groups as the toolbar, with separators between the groups.
     */
    public void loadActionMenu (JMenu menu) {
        
        menu.add (addPrinterItem);

        menu.addSeparator ();
        
        menu.add (addOutputItem);
        menu.add (deleteOutputItem);

        menu.addSeparator ();
        
        menu.add (calibrateOutputItem);
        menu.add (uncalibrateOutputItem);
        menu.add (viewCertsItem);
        
    } // loadActionMenu


    /**
     * Recomputes which controls are enabled when the printer view changes.
     */
    public void printerViewChanged () {
        
        enableActions ();
        
    } // printerViewChanged
    
    
    public void refresh () {
        load ();
    } // refresh
    

    /**
     * Does nothing on an empty table; otherwise the selection change fires the selection listener.
     */
    final void selectFirstRow () {
        
        if (table.getRowCount () > 0) {
            table.setRowSelectionInterval (0, 0);
        }
        
    } // selectFirstRow

    
    /**
     * Expects a non-null printer view, since its first row is read directly. It compares that
     * row's printer_inst_key and color_set_inst_key with table columns 0 and 1, and selects the
     * first row that matches.
     */
    private void selectPrinterView () {
        
        // set selection
        DataSet printerRow = ColorManager.getPrinterView ();
        String printerKey = (String) printerRow.getValueAt (0, "printer_inst_key");
        String colorSetKey = (String) printerRow.getValueAt (0, "color_set_inst_key");
        // find match
        boolean found = false;
        // The found flag stops the loop at the first match.
        for (int i = 0; !found && i < table.getRowCount (); i++) {
            if (printerKey.equals ((String) table.getValueAt (i, 0))
                && colorSetKey.equals ((String) table.getValueAt (i, 1))) {
                table.setRowSelectionInterval (i, i);
                found = true;
            }
        } // search
        // Falls back to row 0. This method is reached only when the table has rows, so row 0
        // exists.
        if (!found) {
            table.setRowSelectionInterval (0, 0);
        }
        
    } // selectPrinterView
    
    
    /**
     * The listener is removed first so clearing the data set does not trigger printer-view
     * changes; load registers it again.
     */
    public void unload () {
        try {
            table.getSelectionModel ().removeListSelectionListener (selectionListener);
            // Passing null empties the table while the listener is detached, so no printer-view
            // change is fired.
            ColorManagerUtil.setTableDataSet (table, null);
            
        } catch (Exception e) {
            ColorManager.LOGGER.error ("Failed unloading printers", e);

        }
        
    } // unload

} // class PrinterPanel
