package com.gardarix.itech.pt.gui.colorman;

import com.gardarix.itech.pt.color.SpotColor;
import com.gardarix.itech.pt.color.SpotColorOverride;
import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.gui.colorman.action.AddSpotColorAction;
import com.gardarix.itech.pt.gui.colorman.action.DeleteSpotColorAction;
import com.gardarix.itech.pt.gui.colorman.action.EditSpotColorAction;
import com.gardarix.itech.pt.gui.colorman.action.EnableSpotColorAction;
import com.gardarix.itech.pt.gui.colorman.action.ImportSpotColorsAction;
import com.gardarix.itech.pt.gui.colorman.action.SpotColorCmykAction;
import com.gardarix.itech.pt.gui.colorman.action.SpotColorOpacityAction;
import com.gardarix.itech.pt.gui.colorman.action.SpotColorPrintableDotAction;
import com.gardarix.itech.pt.gui.colorman.action.SpotColorTonalAction;
import com.gardarix.itech.pt.gui.colorman.action.VerifySpotColorAction;
import com.gardarix.itech.pt.gui.db.DataSetComboBoxModel;
import com.gardarix.itech.pt.gui.db.DataSetTable;
import com.gardarix.itech.pt.gui.db.DataSetTableFilter;
import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.util.DefaultSizes;
import com.gardarix.itech.pt.gui.widget.TablePopupMenu;
import com.gardarix.itech.pt.props.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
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
 * A panel used to manage spot colors.
 */
public final class SpotColorPanel extends ColorManagerPanel {

    /**
     * A combo box for the group of the spot color
     */
    JComboBox groupCombo;

    /**
     * A toolbar
     */
    private JToolBar toolBar;

    /**
     * A table to display the spot colors
     */
    DataSetTable table;

    /**
     * A popup menu with the actions for the spot colors
     */
    private TablePopupMenu menu;

    /**
     * A menu item to add a spot color
     */
    private JMenuItem addItem;

    /**
     * A menu item to add a spot color
     */
    private JMenuItem addItem2;

    /**
     * A menu item to edit a spot color
     */
    private JMenuItem editItem;

    /**
     * A menu item to edit a spot color
     */
    private JMenuItem editItem2;

    /**
     * A button to edit a spot color
     */
    private JButton editButton;

    /**
     * A menu item to enable the spot color
     */
    private JMenuItem enableItem;

    /**
     * A menu item to enable the spot color
     */
    private JMenuItem enableItem2;

    /**
     * A button to enable the spot color
     */
    private JButton enableButton;

    /**
     * A menu item to delete a spot color
     */
    private JMenuItem deleteItem;

    /**
     * A menu item to delete a spot color
     */
    private JMenuItem deleteItem2;

    /**
     * A button to delete a spot color
     */
    private JButton deleteButton;

    /**
     * A menu item to verify a spot color
     */
    private JMenuItem verifyItem;

    /**
     * A menu item to verify a spot color
     */
    private JMenuItem verifyItem2;

    /**
     * A button to verify a spot color
     */
    private JButton verifyButton;

    /**
     * A menu item to edit cmyk of a spot color
     */
    private JMenuItem cmykItem;

    /**
     * A menu item to edit cmyk of a spot color
     */
    private JMenuItem cmykItem2;

    /**
     * A button to edit cmyk of a spot color
     */
    private JButton cmykButton;

    /**
     * A menu item to go to tonal panel
     */
    private JMenuItem tonalItem;

    /**
     * A menu item to go to tonal panel
     */
    private JMenuItem tonalItem2;

    /**
     * A menu button to go to tonal panel
     */
    private JButton tonalButton;

    /**
     * A menu item to go to opacity panel
     */
    private JMenuItem opacityItem;

    /**
     * A menu item to go to opacity panel
     */
    private JMenuItem opacityItem2;

    /**
     * A menu button to go to opacity panel
     */
    private JButton opacityButton;

    /**
     * A menu item to go to printable dot panel
     */
    private JMenuItem printableDotItem;

    /**
     * A menu item to go to printable dot panel
     */
    private JMenuItem printableDotItem2;

    /**
     * A menu button to go to printable dot panel
     */
    private JButton printableDotButton;

    /**
     * A menu item to import spot colors.
     */
    private JMenuItem importItem;

    /**
     * A menu item to import spot colors.
     */
    private JMenuItem importItem2;

    /**
     * A panel to view the overrides of the selected spot color
     */
    SpotColorOverridePanel overridePanel;

    /**
     * A table to view the spot color definition
     */
    private SpotColorTable spotTable;

    // used to detect a click on the already selected spot color
    int lastSelectedRow = -1;
    
    /**
     * Cached class handle for resource lookups; filled lazily on the first getResource call and
     * reused afterwards.
     */
    static Class spotColorPanelClass;

    /**
     * Construct a panel used for the spot color page.
     */
    public SpotColorPanel(String title, int type) {
        // The layout must be set before any add call, because the components are placed by
        // BorderLayout constraints.
        super(title, type);
        setLayout(new BorderLayout());

        // table
        createTable();

        // toolbar
        createToolBar();
        // createToolBar reads table to build the popup menu, so createTable must run first.
        add(toolBar, BorderLayout.NORTH);

        // panel
        add(createLayout(), BorderLayout.CENTER);

        // selection of the table
        addTableSelectionListeners();

        // enable the button
        enableActions();
    }

    /**
     * Add a listener to the table for the selection of the
     * spot colors.
     */
    private void addTableSelectionListeners() {

        // select a spot color
        table.getSelectionModel().addListSelectionListener(
            new ListSelectionListener() {
                    
                // Runs on every selection change, including the clear that happens when the data
                // set is replaced. The row is recorded first so a later click on the same row can
                // be recognised.
                public void valueChanged(ListSelectionEvent e) {
                    // Becomes -1 when nothing is selected, so a click on empty space never matches
                    // a row.
                    lastSelectedRow = table.getSelectedRow();
                    // The override panel is reloaded before the spot table, because loadSpotTable
                    // reads the override selection to choose between the spot color and an
                    // override.
                    loadOverridePanel();
                    loadSpotTable();
                    // Buttons are re-evaluated last, after the new selection is known.
                    enableActions();
                }
            }
        );

        // enable the buttons
        enableActions();

        // selection of the previous spot color
        table.addMouseListener(
            new MouseAdapter() {
                    
                public void mouseClicked(MouseEvent e) {

                    // A click on the row that is already selected fires no selection event. This
                    // listener covers that case by toggling the override selection instead.
                    if (
                        SwingUtilities.isLeftMouseButton(e) &&
                        table.rowAtPoint(e.getPoint()) == lastSelectedRow
                    ) {
                        JTable overrides = overridePanel.getTable();
                        int index = overrides.getSelectedRow();
                        // With toggle true, changeSelection deselects the override row when it is
                        // selected, so the spot table goes back to showing the plain spot color.
                        overrides.changeSelection(index, 0, true, false);
                        // Called directly, since the toggle may not change what
                        // getSelectedSpotColorOrOverride returns through the listener path.
                        loadSpotTable();
                    }
                }
            }
        );

        // selection of the override
        overridePanel.getTable().getSelectionModel().addListSelectionListener(
            new ListSelectionListener() {
                    
                public void valueChanged(ListSelectionEvent e) {
                    // Any change in the override selection switches the definition table between
                    // the override and the base spot color.
                    loadSpotTable();
                }
            }
        );
    }

    /**
     * Get a class for a given name. Used for resources.
     */
    static Class loadClass(String className) {

        // A missing class is rethrown as an Error, so resource lookup never returns with the class
        // left unset.
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Combine all of the other components into the panel.
     */
    private Box createLayout() {

        // create a panel for the combo box
        groupCombo = new JComboBox(
            new DataSetComboBoxModel("spot_color_group")
        );
        // Setting the combo size before the listener is added means no load is triggered during
        // construction.
        DefaultSizes.setComboSize(groupCombo);
        groupCombo.addActionListener(
            new AbstractAction() {
                    
                public void actionPerformed(ActionEvent e) {
                    // Fires whenever the selected group changes, including when load() repopulates
                    // the model, so the table always follows the combo.
                    loadSpotColors();
                }
            }
        );

        JComponent[] comps = {
            new JLabel(getResource("groupCombo")),
            groupCombo
        };
        Box comboPanel = BoxUtil.alignLeft(comps, BoxLayout.X_AXIS, 5);

        // create a panel for the table
        JScrollPane scroller = new JScrollPane(table);
        // spotTable is assigned here, not in the constructor, so loadSpotTable must not run before
        // createLayout.
        JScrollPane spotScroller = new JScrollPane(spotTable = new SpotColorTable());
        // overridePanel must exist before addTableSelectionListeners, which registers a listener
        // on its table.
        overridePanel = new SpotColorOverridePanel();

        // The definition table and the override list sit side by side, top aligned, with a 5 pixel
        // gap.
        comps = new JComponent[] {spotScroller, overridePanel};
        Box spotPanel = BoxUtil.alignTop(comps, BoxLayout.X_AXIS, 5);

        comps = new JComponent[] {scroller, spotPanel};
        // The spot color list sits above the definition and override row.
        Box tablePanel = BoxUtil.alignHorizontalCenter(comps, 5);

        // filter
        DataSetTableFilter tableFilter =
            new DataSetTableFilter(table, new String[] {"spot_color"});

        // The filter matches on the spot_color column of the main table only.
        comps = new JComponent[] {comboPanel, tablePanel, tableFilter};
        return BoxUtil.alignVerticalCenter(comps, 5);
    }

    /**
     * Create a table to display spot colors.
     */
    private void createTable() {

        table = new DataSetTable(new String[] {
                "spot_color",
                "rgb"
        });
        // Single selection is required, because every action and getSelectedSpotColor use only
        // getSelectedRow.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // These are this panel's "table.col" keys, distinct from those in SpotColorTableModel,
        // since getResource is scoped per class.
        table.setColumnHeader(0, getResource("table.col0"));
        table.setColumnHeader(1, getResource("table.col1"));

        // custom renderer for spot colors to display in red if disabled
        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer() {

            /**
             * Create the rendering component.
             */
            public Component getTableCellRendererComponent(
                JTable comp,
                Object value,
                boolean isSelected,
                boolean hasFocus,
                int row,
                int column
            ) {              
                // pass the data up the delegation chain
                Component rendComp = super.getTableCellRendererComponent(
                    comp, value, isSelected, hasFocus, row, column
                );

                // get the enabled flag
                boolean enabled = (
                    (Boolean) table.getValueAt(
                        row, "spot_color_enabled"
                    )
                ).booleanValue();
                
                // draw in red if disabled
                if (rendComp instanceof JLabel) {

                    // Selected rows are always drawn white for contrast, so a disabled color only
                    // shows red when it is not selected.
                    if (isSelected) {
                        ((JLabel) rendComp).setForeground(Color.WHITE);
                    }
                    else {
                        ((JLabel) rendComp).setForeground(
                            (enabled) ? Color.BLACK : Color.RED
                        );
                    }
                }
                return rendComp;
            }
        };
        // The red or black rule is applied only to the name column; the rgb column uses the swatch
        // renderer.
        table.getColumnModel().getColumn(0).setCellRenderer(renderer);

        // custom renderer for swatch components in second column
        table.getColumnModel().getColumn(1).setMaxWidth(100);
        // The column is capped at 100 pixels so the swatch does not take the width from the name
        // column.
        table.getColumnModel().getColumn(1).setCellRenderer(
            new SpotColorTablePatchRenderer()
        );
    }

    /**
     * Create a toolbar.
     */
    private void createToolBar() {

        //create the toolbar and items
        toolBar = new JToolBar();
        // The toolbar is not floatable, so it stays docked in the NORTH slot.
        toolBar.setFloatable(false);
        // The popup menu is bound to the table, which therefore must already exist.
        menu = new TablePopupMenu(table);

        // add
        String addTip = getResource("addTip");
        // Each action instance is shared by its menu bar item, popup item and toolbar button, so
        // all three run the same code.
        AddSpotColorAction addAction = new AddSpotColorAction(
            addTip, new Integer(KeyEvent.VK_A)
        );
        // Two items are needed per action because a Swing component can have only one parent. The
        // first goes to the menu passed to loadActionMenu, the second to the popup.
        addItem = new JMenuItem(addTip);
        addItem2 = new JMenuItem(addTip);
        addItem.addActionListener(addAction);
        addItem2.addActionListener(addAction);
        JButton addButton = ColorManagerUtil.createToolBarButton(
            "26/btn_add.png", "26/pressed/btn_add.png",
            getResource("addButton"), addTip, addAction
        );
        toolBar.add(addButton);
        menu.add(addItem2);

        // edit
        String editTip = getResource("editTip");
        EditSpotColorAction editAction = new EditSpotColorAction(
            editTip, new Integer(KeyEvent.VK_E)
        );
        editItem = new JMenuItem(editTip);
        editItem2 = new JMenuItem(editTip);
        editItem.addActionListener(editAction);
        editItem2.addActionListener(editAction);
        editButton = ColorManagerUtil.createToolBarButton(
            "26/btn_edit.png", "26/pressed/btn_edit.png",
            getResource("editButton"), editTip, editAction
        );
        toolBar.add(editButton);
        menu.add(editItem2);

        // enable
        String enableTip = getResource("enableTip");
        // No mnemonic is passed for enable, unlike the other actions.
        EnableSpotColorAction enableAction = new EnableSpotColorAction(
            enableTip, null
        );
        enableItem = new JMenuItem(enableTip);
        enableItem2 = new JMenuItem(enableTip);
        enableItem.addActionListener(enableAction);
        enableItem2.addActionListener(enableAction);
        enableButton = ColorManagerUtil.createToolBarButton(
            "26/btn_advancedPrefs.png", "26/pressed/btn_advancedPrefs.png",
            getResource("enableButton"), enableTip, enableAction
        );
        toolBar.add(enableButton);
        menu.add(enableItem2);

        // delete
        String deleteTip = getResource("deleteTip");
        DeleteSpotColorAction deleteAction = new DeleteSpotColorAction(
            deleteTip, new Integer(KeyEvent.VK_D)
        );
        deleteItem = new JMenuItem(deleteTip);
        deleteItem2 = new JMenuItem(deleteTip);
        deleteItem.addActionListener(deleteAction);
        deleteItem2.addActionListener(deleteAction);
        deleteButton = ColorManagerUtil.createToolBarButton(
            "26/btn_delete2.png", "26/pressed/btn_delete2.png",
            getResource("deleteButton"), deleteTip, deleteAction
        );
        toolBar.add(deleteButton);
        menu.add(deleteItem2);

        // The separators in the toolbar and in the popup keep the two menus grouped the same way.
        toolBar.addSeparator();
        menu.addSeparator();

        //verify
        String verifyTip = getResource("iterateTip");
        VerifySpotColorAction verifyAction = new VerifySpotColorAction(
            verifyTip, new Integer(KeyEvent.VK_V)
        );
        verifyItem = new JMenuItem(verifyTip);
        verifyItem2 = new JMenuItem(verifyTip);
        verifyItem.addActionListener(verifyAction);
        verifyItem2.addActionListener(verifyAction);
        verifyButton = ColorManagerUtil.createToolBarButton(
            "26/btn_iterate.png", "26/pressed/btn_iterate.png",
            getResource("iterateButton"), verifyTip, verifyAction
        );
        toolBar.add(verifyButton);
        menu.add(verifyItem2);

        // cmyk
        String cmykTip = getResource("cmykTip");
        SpotColorCmykAction cmykAction = new SpotColorCmykAction(
            cmykTip, new Integer(KeyEvent.VK_C)
        );
        cmykItem = new JMenuItem(cmykTip);
        cmykItem2 = new JMenuItem(cmykTip);
        cmykItem.addActionListener(cmykAction);
        cmykItem2.addActionListener(cmykAction);
        cmykButton = ColorManagerUtil.createToolBarButton(
            "26/btn_editCmykOffset.png",
            "26/pressed/btn_editCmykOffset.png",
            getResource("cmykButton"), cmykTip, cmykAction
        );
        toolBar.add(cmykButton);
        menu.add(cmykItem2);

        // tone selection
        String toneTip = getResource("toneTip");
        SpotColorTonalAction tonalAction = new SpotColorTonalAction(
            toneTip, new Integer(KeyEvent.VK_T)
        );
        tonalItem = new JMenuItem(toneTip);
        tonalItem2 = new JMenuItem(toneTip);
        tonalItem.addActionListener(tonalAction);
        tonalItem2.addActionListener(tonalAction);
        tonalButton = ColorManagerUtil.createToolBarButton(
            "26/btn_editTone.png", "26/pressed/btn_editTone.png",
            getResource("toneButton"), toneTip, tonalAction
        );
        toolBar.add(tonalButton);
        menu.add(tonalItem2);

        // opacity selection
        String opacityTip = getResource("opacityTip");
        SpotColorOpacityAction opacityAction = new SpotColorOpacityAction(
            opacityTip, new Integer(KeyEvent.VK_O)
        );
        opacityItem = new JMenuItem(opacityTip);
        opacityItem2 = new JMenuItem(opacityTip);
        opacityItem.addActionListener(opacityAction);
        opacityItem2.addActionListener(opacityAction);
        opacityButton = ColorManagerUtil.createToolBarButton(
            "26/btn_editOpacity.png", "26/pressed/btn_editOpacity.png",
            getResource("opacityButton"), opacityTip, opacityAction
        );
        toolBar.add(opacityButton);
        menu.add(opacityItem2);

        // printable dot selection
        String printableDotTip = getResource("printableDotTip");
        SpotColorPrintableDotAction printableDotAction =
            new SpotColorPrintableDotAction(
                printableDotTip, new Integer(KeyEvent.VK_P)
            );
        printableDotItem = new JMenuItem(printableDotTip);
        printableDotItem2 = new JMenuItem(printableDotTip);
        printableDotItem.addActionListener(printableDotAction);
        printableDotItem2.addActionListener(printableDotAction);
        printableDotButton = ColorManagerUtil.createToolBarButton(
            "26/btn_editPrintableDot.png",
            "26/pressed/btn_editPrintableDot.png",
            getResource("printableDotButton"),
            printableDotTip, printableDotAction
        );
        toolBar.add(printableDotButton);
        menu.add(printableDotItem2);

        menu.addSeparator();

        //import
        String importTip = getResource("importTip");
        // The action is built with addTip, while its menu items use importTip.
        ImportSpotColorsAction importAction = new ImportSpotColorsAction(
            addTip, new Integer(KeyEvent.VK_I)
        );
        importItem = new JMenuItem(importTip);
        importItem2 = new JMenuItem(importTip);
        importItem.addActionListener(importAction);
        importItem2.addActionListener(importAction);
        // Import has only menu items and no toolbar button, so enableActions never disables it.
        menu.add(importItem2);
    }

    /**
     * Enable the buttons.
     */
    private void enableActions() {

        // verification and cmyk need a printer view
        boolean printerView = (ColorManager.getPrinterView() == null) ? false : true;
        // Returns null when no row is selected, and every flag below then evaluates to false.
        DataSet spotColor = getSelectedSpotColor();
        boolean selected = (spotColor != null);

        // spot colors of the DuPont group cannot be modified
        boolean editable = selected && !(
            ((String) spotColor.getFirst("spot_color_group"))
                .equals("DuPont")
        );

        // distributed spot colors cannot be edited or deleted
        boolean distribute = selected &&
            !(((Boolean) spotColor.getFirst("spot_color_distributed"))
                .booleanValue());

        // Verify needs both a selection and a printer view; it is combined with editable below.
        boolean verify = selected && printerView;

        // edit, delete
        editItem.setEnabled(distribute);      
        // Enable and disable need only a selection, so they stay available even for DuPont and
        // distributed colors.
        enableItem.setEnabled(selected);
        deleteItem.setEnabled(distribute);        
        // The enable state is applied to all three copies of each control, the bar item, the popup
        // item and the button, so they stay in step.
        verifyItem.setEnabled(verify && editable);
        cmykItem.setEnabled(printerView && editable);
        tonalItem.setEnabled(editable);
        opacityItem.setEnabled(editable);
        printableDotItem.setEnabled(editable);
        editItem2.setEnabled(distribute);        
        enableItem2.setEnabled(selected);
        deleteItem2.setEnabled(distribute);
        verifyItem2.setEnabled(verify && editable);
        cmykItem2.setEnabled(printerView && editable);
        tonalItem2.setEnabled(editable);
        opacityItem2.setEnabled(editable);
        printableDotItem2.setEnabled(editable);
        editButton.setEnabled(distribute);        
        enableButton.setEnabled(selected);
        deleteButton.setEnabled(distribute);
        verifyButton.setEnabled(verify && editable);
        cmykButton.setEnabled(printerView && editable);
        tonalButton.setEnabled(editable);
        opacityButton.setEnabled(editable);
        printableDotButton.setEnabled(editable);
    }

    /**
     * Enable and disable to display the updates from the database.
     * @param enable Enable the table.
     */
    public void enableTableRefresh(boolean enable) throws Exception {

        // getDataSet returns null after unload or before the first load, in which case nothing
        // happens.
        DataSet spots = table.getDataSet();
        if (spots != null) {
            // When auto refresh was off, a refresh is done first so that updates missed while it
            // was off are picked up before the new setting takes effect.
            if (! spots.getAutoRefresh()) {
                spots.refresh();
            }            
            spots.setAutoRefresh(enable);
        }
    }

    /**
     * Get the table for overrides.
     */
    public DataSetTable getOverrideTable() {
        return overridePanel.getTable();
    }

    /**
     * Get the named specific resources of the panel.
     */
    private static String getResource(String name) {

        // The class is resolved by name, so renaming or moving this class breaks the resource
        // lookup.
        return ResourceManager.getColorManagerResources().getResource(
            (spotColorPanelClass != null) ? spotColorPanelClass :
                (spotColorPanelClass = loadClass(
                    "com.gardarix.itech.pt.gui.colorman.SpotColorPanel"
                )), name
        );
    }

    /**
     * Get the selected spot color.
     */
    public DataSet getSelectedSpotColor() {

        DataSet spotColor = null;
        // -1 means no selection, which gives null.
        int colorRow = table.getSelectedRow();
        if (colorRow >= 0) {
            spotColor = table.getRow(colorRow);
        }
        return spotColor;
    }

    /**
     * Get the currently selected spot color name.
     */
    private String getSelectedSpotColorName() {

        // Precondition: a row must be selected. Callers check getSelectedRow() >= 0 first.
        int colorRow = table.getSelectedRow();
        return (String) table.getValueAt(colorRow, "spot_color");
    }

    /**
     * Get the selected spot color or override based on the view.
     */
    public SpotColor getSelectedSpotColorOrOverride() {

        // An override is only used when a spot color is also selected. An override with no spot
        // color still gives null.
        DataSet spotColor = getSelectedSpotColor();
        DataSet override = getSelectedSpotColorOverride();
        SpotColor col = null;
        if (spotColor != null) {

            if (override != null) {
                col = new SpotColorOverride(override);
            }
            else {
                col = new SpotColor(spotColor);
            }
        }
        return col;
    }

    /**
     * Get the selected spot color override from the table.
     */
    public DataSet getSelectedSpotColorOverride() {

        DataSetTable table = overridePanel.getTable();
        DataSet spotColor = null;
        int colorRow = table.getSelectedRow();
        if (colorRow >= 0) {
            // The row is read from the data set rather than from the table, unlike
            // getSelectedSpotColor.
            spotColor = table.getDataSet().getRow(colorRow);
        }
        return spotColor;
    }

    /**
     * Get the table.
     */
    public DataSetTable getTable() {
        return table;
    }

    /**
     * Determines if a override is selected.
     */
    public boolean isOverrideSelected() {

        JTable overrides = overridePanel.getTable();
        return (overrides.getSelectedRow() >= 0);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.gardarix.itech.pt.gui.colorman.ColorManagerPanel#load()
     */
    public void load() {

        // The groups are queried off the event thread so the UI does not block. The Swing models
        // are updated on the event thread, where the spot colors of the group are loaded as on a
        // group change.
        new Thread() {

            /**
             * Run this thread.
             */
            public void run() {

                try {
                    final DataSet groups = ColorManager.getDatabase().getSpotColorGroups();
                    SwingUtilities.invokeLater(new Runnable() {

                        public void run() {
                            try {
                                // set the model
                                ColorManagerUtil.setComboDataSet(
                                    (DataSetComboBoxModel) groupCombo.getModel(), groups
                                );
                                // Called explicitly in case setting the combo model does not fire
                                // the combo's action listener.
                                loadSpotColors();
                            }
                            catch (Exception e) {
                                ColorManager.LOGGER.error(
                                    "Failed to load spot colors", e
                                );
                            }
                        }
                    });
                }
                catch (Exception e) {
                    // Failures are only logged, so the panel is left with whatever data it had
                    // before.
                    ColorManager.LOGGER.error(
                        "Failed to load spot colors", e
                    );
                }
            }
        }.start();
    }

    /**
     * Load the menu for action.
     */
    public void loadActionMenu(JMenu menu) {

        // add
        menu.add(addItem);
        // These are the first copies of the items; the popup menu already holds the second copies.
        menu.add(editItem);
        menu.add(enableItem);
        menu.add(deleteItem);
        menu.addSeparator();
        menu.add(verifyItem);
        menu.add(cmykItem);
        menu.add(tonalItem);
        menu.add(opacityItem);
        menu.add(printableDotItem);
        menu.addSeparator();
        menu.add(importItem);
    }

    /**
     * Load the override panel based on the selected spot color.
     */
    private void loadOverridePanel() {

        // With no selection, null is passed so the override panel clears.
        String color = (table.getSelectedRow() >= 0) ?
            getSelectedSpotColorName() : null;
        overridePanel.loadData(color);
    }

    /**
     * Load the spot colors based on the group.
     */
    final void loadSpotColors() {

        try {
            // get the group
            String group = (String) groupCombo.getSelectedItem();
            // A null group, for example an empty combo, clears the table instead of querying the
            // database.
            if (group == null) {
                ColorManagerUtil.setTableDataSet(table, null);
            }
            else {
                // get the new dataset, set new model
                ColorManagerUtil.setTableDataSet(
                    table, ColorManager.getDatabase().getSpotColors(group)
                );                    
            }
        }
        catch (Exception e) {
            // Errors are logged and the table keeps its previous data set.
            ColorManager.LOGGER.error("Failed to load the spot colors.", e);
        }
    }

    /**
     * Load the spot color table.
     */
    final void loadSpotTable() {
        // A null value, meaning no selection, empties the definition table.
        spotTable.setSpotColor(getSelectedSpotColorOrOverride());
    }

    /**
     * Display that the printer view has changes.
     */
    public void printerViewChanged() {

        // The order matches the selection listener: overrides first, then the definition, then the
        // buttons.
        loadOverridePanel();
        loadSpotTable();
        enableActions();
    }

    /**
     * Refresh the panel.
     */
    public void refresh() {
        // Refresh is a full reload, so the group list and the spot colors are fetched again in the
        // background.
        load();
    }

    /**
     * Release the data sets of the panel.
     */
    public void unload() {

        try {
            // The table is cleared before the combo; clearing the combo may fire loadSpotColors
            // with a null group, which also clears the table.
            ColorManagerUtil.setTableDataSet(table, null);
            ColorManagerUtil.setComboDataSet(
                (DataSetComboBoxModel) groupCombo.getModel(), null
            );
        }
        catch (Exception e) {
            // Errors are logged, not thrown, so the caller continues the unload.
            ColorManager.LOGGER.error("Failed to unload spot colors", e);
        }
    }
}
