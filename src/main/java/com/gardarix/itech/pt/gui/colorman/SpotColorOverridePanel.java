/*
 * Lists spot color override matches for one spot color, filtered to the current printer view, in a
 * single-selection table with add, edit and delete controls. loadData is the entry point. A null
 * name clears the table; otherwise every override is loaded from the database and then narrowed by
 * a filter built from the name and the printer view keys. enableActions ties the add controls to
 * the spot color selected in ColorManager's spot color panel, and the edit and delete controls to
 * the table selection. It runs on every table selection change and after each load. The query runs
 * on the thread that calls loadData.
 */
package com.gardarix.itech.pt.gui.colorman;

import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.db.DataSetFilterFactory;
import com.gardarix.itech.pt.gui.colorman.action.AddSpotColorOverrideAction;
import com.gardarix.itech.pt.gui.colorman.action.DeleteSpotColorOverrideAction;
import com.gardarix.itech.pt.gui.colorman.action.EditSpotColorOverrideAction;
import com.gardarix.itech.pt.gui.db.DataSetTable;
import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.widget.TablePopupMenu;
import com.gardarix.itech.pt.props.ResourceManager;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;

public final class SpotColorOverridePanel extends JPanel {

    // table
    private DataSetTable table;
    
    // toolbar
    private JToolBar toolBar;
    
    // popup menu
    private TablePopupMenu menu;
    
    // actions
    private JButton addButton;
    private JMenuItem addItem;
    private JButton editButton;
    private JMenuItem editItem;
    private JButton deleteButton;
    private JMenuItem deleteItem;
    
    
    /**
     * Loads a class by name and turns a ClassNotFoundException into a NoClassDefFoundError.
     */
    static Class class$ (String className) {

        try {
            return Class.forName (className);

        } catch (ClassNotFoundException cnfe) {
            throw new java.lang.NoClassDefFoundError (cnfe.getMessage ());

        }

    } // class$

    
    /**
     * GridLayout(1, 1) lets the single layout box fill the whole panel.
     */
    public SpotColorOverridePanel () {

        setLayout (new GridLayout (1, 1));

        createTable ();
        createToolBar ();
        
        add (createLayout ());
        
    } // constructor


    /**
     * The title label sits on the left and the toolbar on the right of a header row, placed above
     * the scrolled table.
     */
    private Box createLayout () {
        
        JLabel filterLabel = new JLabel (getResource ("title"));

        JScrollPane scrollPane = new JScrollPane (table);
        
        return BoxUtil.alignVerticalCenter (new JComponent[] { 
            BoxUtil.alignHorizontalCenter (new JComponent[]
                { BoxUtil.alignLeft (filterLabel), BoxUtil.alignRight (toolBar) }, 5),
            scrollPane }, 5);
        
    } // createLayout
    
    
    private void createTable () {

        // Column indexes 0 to 2 here are the indexes used by the headers and renderers below.
        String[] columns = new String[] {
            // spot color in, color set, override iterates
            "match", "color_set_inst_name", "override_iterate_count"
        };
        
        table = new DataSetTable (columns);
        table.setSelectionMode (ListSelectionModel.SINGLE_SELECTION);
        
        // set table headers
        table.setColumnHeader (0, getResource ("table.col0"));
        table.setColumnHeader (1, getResource ("table.col1"));
        table.setColumnHeader (2, getResource ("table.col2"));
        // The iterate-count column is capped at 100 pixels wide.
        table.getColumnModel ().getColumn (2).setMaxWidth (100);
        
        // Shared by columns 0 and 1. A null match or a null color set shows "ALL", for example for
        // an override that applies to every color set.
        final DefaultTableCellRenderer stringRenderer = new DefaultTableCellRenderer () {
            
            // null values show as ALL
            public Component getTableCellRendererComponent (JTable table,
                Object value,
                boolean isSelected, boolean hasFocus,
                int row, int column) {
                
                return super.getTableCellRendererComponent (table, 
                    value == null ? "ALL" : value, isSelected, hasFocus, row, column);
                
            } // getTableCellRendererComponent
        };
        
        table.getColumnModel ().getColumn (0).setCellRenderer (stringRenderer);
        table.getColumnModel ().getColumn (1).setCellRenderer (stringRenderer);
        
        // Every selection change recomputes which controls are enabled.
        table.getSelectionModel ().addListSelectionListener (new ListSelectionListener () {
            public void valueChanged (ListSelectionEvent e) {
                enableActions ();                
            } // valueChanged
        });
        
    } // createTable
    
    
    private void createToolBar () {
        
        // toolbar
        toolBar = new JToolBar ();
        toolBar.setFloatable (false);
        
        // popup menu
        menu = new TablePopupMenu (table);
        
        // add match
        String toolTipText = getResource ("addTip");
        // Each action gets one popup item and one toolbar button. All three actions use the VK_E
        // mnemonic.
        AddSpotColorOverrideAction addAct = new AddSpotColorOverrideAction (toolTipText, new Integer (KeyEvent.VK_E));
        addItem = new JMenuItem (toolTipText);
        addItem.addActionListener (addAct);
        String text = getResource ("addButton");
        addButton = ColorManagerUtil.createToolBarButton (
            "26/btn_add.png", "26/pressed/btn_add.png", text, toolTipText, addAct); 
        // Buttons start disabled; enableActions sets their real state on the first selection
        // change or load.
        addButton.setEnabled (false);
        toolBar.add (addButton);
        menu.add (addItem);
        
        // edit match
        toolTipText = getResource ("editTip");
        EditSpotColorOverrideAction editAct = new EditSpotColorOverrideAction (toolTipText, new Integer (KeyEvent.VK_E));
        editItem = new JMenuItem (toolTipText);
        editItem.addActionListener (editAct);
        text = getResource ("editButton");
        editButton = ColorManagerUtil.createToolBarButton (
            "26/btn_edit.png", "26/pressed/btn_edit.png", text, toolTipText, editAct); 
        editButton.setEnabled (false);
        toolBar.add (editButton);
        menu.add (editItem);
        
        // delete match
        toolTipText = getResource ("deleteTip");
        DeleteSpotColorOverrideAction deleteAct = new DeleteSpotColorOverrideAction (toolTipText, new Integer (KeyEvent.VK_E));
        deleteItem = new JMenuItem (toolTipText);
        deleteItem.addActionListener (deleteAct);
        text = getResource ("deleteButton");
        deleteButton = ColorManagerUtil.createToolBarButton (
            "26/btn_delete2.png", "26/pressed/btn_delete2.png", text, toolTipText, deleteAct);
        deleteButton.setEnabled (false);
        toolBar.add (deleteButton);
        menu.add (deleteItem);
        
    } // createToolBar
    
    
    /**
     * Add needs a selected spot color whose group differs from one specific group name. Edit and
     * delete need a selected override row.
     */
    private void enableActions () {
        
        DataSet spotColor = 
            ColorManager.getSpotColorPanel ().getSelectedSpotColor ();
        boolean spotColorSelected = spotColor != null;
        // spot_color_group is cast to String and equals is called on it, so a selected spot color
        // must have a non-null group.
        spotColorSelected = spotColorSelected && !((String) spotColor.getFirst ("spot_color_group")).equals ("DuPont");
        boolean rowSelected = table.getSelectedRow () >= 0;
        
        addButton.setEnabled (spotColorSelected);
        deleteButton.setEnabled (rowSelected);
        editButton.setEnabled (rowSelected);
        
        addItem.setEnabled (spotColorSelected);
        deleteItem.setEnabled (rowSelected);
        editItem.setEnabled (rowSelected);
        
    } // enableActions

    
    private static String getResource (String key) {
        
        return ResourceManager
            .getColorManagerResources ()
            .getResource (class$ ("com.gardarix.itech.pt.gui.colorman.SpotColorOverridePanel"), key);
        
    } // getResource
    
    
    protected DataSetTable getTable () {
        return table;
    } // getTable

    
    /**
     * Expects the spot color name, or null to empty the table.
     */
    protected void loadData (String spotColorName) {
        try {
            
            // set to null if null
            if (spotColorName == null) {
                ColorManagerUtil.setTableDataSet (table, null);
                
            // otherwise load override matches for printer view
            } else {
                // When there is no printer view, all three keys are null and are passed to the
                // filter that way.
                DataSet printerView = ColorManager.getPrinterView ();
                String printerKey = (printerView == null)
                    ? null : (String) printerView.getFirst ("printer_inst_key");
                String colorSetKey = (printerView == null)
                    ? null : (String) printerView.getFirst ("color_set_inst_key");
                String pchrKey = (printerView == null)
                    ? null : (String) printerView.getFirst ("pchr_file");

                // The full override set is loaded first; the filter then keeps only the rows for
                // this spot color and printer view.
                DataSet matchSets = ColorManager.getDatabase ().getSpotColorOverrides ();
                ColorManagerUtil.setTableDataSet (table, matchSets);
                table.setFilter (DataSetFilterFactory.getSpotColorOverridesFilter (spotColorName, 
                    printerKey, colorSetKey, pchrKey));
                
            } // null
            
        } catch (Exception e) {
            // A failed load is only logged, and the table keeps whatever it held before.
            ColorManager.LOGGER.error ("Failed to load spot color overrides", e);
            
        } // try
        
        // Runs after success, failure or clearing, so the controls always match the table's
        // current state.
        enableActions ();
        
    } // loadData

    
} // class SpotColorOverridePanel
