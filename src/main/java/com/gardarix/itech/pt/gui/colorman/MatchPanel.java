/*
 * Shows the matches of the current printer view in a single-selection table and edits them through
 * shared actions offered three ways: toolbar buttons, a popup menu on the table, and items placed
 * into an outside menu. load() runs the database query on its own thread and hands the result to
 * showMatches, which installs it on the event thread only if no newer load has started. Installing
 * the data selects the first row, and the selection listener then calls enableActions, which sets
 * every control's enabled state from the selected row's fields.
 */
package com.gardarix.itech.pt.gui.colorman;

import com.gardarix.itech.pt.color.ColorMatch;
import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.gui.colorman.action.AddMatchAction;
import com.gardarix.itech.pt.gui.colorman.action.BlackSubstitutionAction;
import com.gardarix.itech.pt.gui.colorman.action.ChangeOutputTypeAction;
import com.gardarix.itech.pt.gui.colorman.action.DeleteMatchAction;
import com.gardarix.itech.pt.gui.colorman.action.GamutCompressionAction;
import com.gardarix.itech.pt.gui.colorman.action.ImageGrainAction;
import com.gardarix.itech.pt.gui.colorman.action.IterateMatchAction;
import com.gardarix.itech.pt.gui.colorman.action.MatchColorAction;
import com.gardarix.itech.pt.gui.colorman.action.MatchTonalAction;
import com.gardarix.itech.pt.gui.colorman.action.PaperPointAction;
import com.gardarix.itech.pt.gui.colorman.action.SaveMatchAsProfileAction;
import com.gardarix.itech.pt.gui.colorman.action.UniterateMatchAction;
import com.gardarix.itech.pt.gui.db.DataSetTable;
import com.gardarix.itech.pt.gui.db.DataSetTableFilter;
import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.widget.TablePopupMenu;
import com.gardarix.itech.pt.props.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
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
 * This is the ColorManagerPanel class which provides support for match editing.
 */

public final class MatchPanel extends ColorManagerPanel {

    /**
     * Gets one button per action and is placed at the top of the panel in the constructor.
     */
    private JToolBar toolBar;
    /**
     * Package-private so code in this package can reach the table directly; getTable exposes the
     * same instance.
     */
    DataSetTable table;
    /** Counts the loads started, so only the newest one updates the table. */
    private volatile int loads;

    /**
     * Popup menu bound to the table; it holds the second menu item of each action.
     */
    private TablePopupMenu menu;
    /**
     * Each action gets three controls: the first item for the outside menu filled by
     * loadActionMenu, the second item for the popup, and a toolbar button. Two menu items are
     * needed because a Swing component sits in only one container at a time.
     */
    private JMenuItem addItem;
    private JMenuItem addItem2;
    private JButton addButton;

    private JMenuItem deleteItem;
    private JMenuItem deleteItem2;
    private JButton deleteButton;

    private JMenuItem changeItem;
    private JMenuItem changeItem2;
    private JButton changeButton;

    private JMenuItem iterateItem;
    private JMenuItem iterateItem2;
    private JButton iterateButton;

    private JMenuItem uniterateItem;
    private JMenuItem uniterateItem2;
    private JButton uniterateButton;

    private JMenuItem editCompressionItem;
    private JMenuItem editCompressionItem2;
    private JButton editCompressionButton;

    private JMenuItem editBlackItem;
    private JMenuItem editBlackItem2;
    private JButton editBlackButton;

    private JMenuItem editGrainItem;
    private JMenuItem editGrainItem2;
    private JButton editGrainButton;

    private JMenuItem editPaperItem;
    private JMenuItem editPaperItem2;
    private JButton editPaperButton;

    private JMenuItem tonalItem;
    private JMenuItem tonalItem2;
    private JButton tonalButton;

    private JMenuItem colorItem;
    private JMenuItem colorItem2;
    private JButton colorButton;

    private JMenuItem saveAsProfileItem;
    private JMenuItem saveAsProfileItem2;
    private JButton saveAsProfileButton;

    /**
     * The order of steps matters: the table must exist before the toolbar, and the controls must
     * exist before their enabled state is set.
     */
    public MatchPanel(String label, int index) {
        super(label, index);
        setLayout(new BorderLayout());

        // Must run before createToolbar, because the popup menu is built on the table.
        createTable();
        createToolbar();
        add(toolBar, BorderLayout.NORTH);
        add(createLayout(), BorderLayout.CENTER);
        // Runs last because it touches every item and button, which stay null until createToolbar
        // has run; with nothing selected it leaves only add and change enabled.
        enableActions();
    }

    /**
     * Stacks the scrolling table above a filter component that is built on the same table.
     */
    private Box createLayout() {
        JScrollPane scroller = new JScrollPane(table);
        DataSetTableFilter filter = new DataSetTableFilter(table);
        return BoxUtil.alignVerticalCenter(new JComponent[]
                {scroller, filter}, 5);
    }

    /**
     * Five data set fields are shown as columns; other fields of each row are still read by name
     * in the renderer and in enableActions.
     */
    private void createTable() {
        table = new DataSetTable(new String[]
                {
                        "match", "ichr_color_space", "ichr", "tchr", "match_iter_count"
                });
        // Single selection keeps getSelectedRow meaningful, since enableActions judges exactly one
        // row.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setColumnHeader(0, getResource("table.col0"));
        table.setColumnHeader(1, getResource("table.col1"));
        table.setColumnHeader(2, getResource("table.col2"));
        table.setColumnHeader(3, getResource("table.col3"));
        table.setColumnHeader(4, getResource("table.col4"));
        // Caps the iteration count column at 100 pixels so the text columns get the remaining
        // width.
        table.getColumnModel().getColumn(4).setMaxWidth(100);
        table.getColumnModel().getColumn(1).setCellRenderer(
                new DefaultTableCellRenderer() {

                    // Renders the input color space column and fills in a value when that column
                    // is empty.
                    public Component getTableCellRendererComponent(JTable table,
                                                                   Object value,
                                                                   boolean selected,
                                                                   boolean focus,
                                                                   int row,
                                                                   int col) {
                        // A null input color space is shown as the row's pchr_color_space instead;
                        // only the displayed value changes, not the data.
                        if (value == null) {
                            value = ((DataSetTable) table).getValueAt(row,
                                    "pchr_color_space");
                        }
                        return super.getTableCellRendererComponent(table,
                                value, selected, focus, row, col);
                    }
                });
        // Re-evaluates the controls on every selection change, including the first-row selection
        // made after each load.
        table.getSelectionModel().addListSelectionListener(
                new ListSelectionListener() {

                    public void valueChanged(ListSelectionEvent e) {
                        enableActions();
                    }
                });
    }

    /**
     * Every block follows one pattern: a tooltip text from resources is used as the item label, an
     * action is built with that text and a key code, both items listen to the action, and a button
     * is made with normal and pressed icons, a label, the tooltip and the action.
     */
    private void createToolbar() {
        toolBar = new JToolBar();
        toolBar.setFloatable(false);
        // Bound to the table, so it can only be created after createTable.
        menu = new TablePopupMenu(table);
        Action action = null;

        // add        
        String text = getResource("addTip");
        // The variable is reassigned in each block; each control keeps its action because it is
        // registered as a listener.
        action = new AddMatchAction(text, new Integer(KeyEvent.VK_A));
        addItem = new JMenuItem(text);
        addItem2 = new JMenuItem(text);
        // The items only listen to the action, so their enabled state does not follow the
        // action's; enableActions sets it on each component directly.
        addItem.addActionListener(action);
        addItem2.addActionListener(action);
        addButton =
                ColorManagerUtil.createToolBarButton("26/btn_add.png",
                "26/pressed/btn_add.png",
                getResource("addButton"),
                text, action);
        addButton.setMnemonic(KeyEvent.VK_A);
        toolBar.add(addButton);
        menu.add(addItem2);

        // delete        
        text = getResource("deleteTip");
        action =
                new DeleteMatchAction(text, new Integer(KeyEvent.VK_D));
        deleteItem = new JMenuItem(text);
        deleteItem2 = new JMenuItem(text);
        deleteItem.addActionListener(action);
        deleteItem2.addActionListener(action);
        deleteButton =
                ColorManagerUtil.createToolBarButton("26/btn_delete2.png",
                "26/pressed/btn_delete2.png",
                getResource("deleteButton"),
                text, action);
        deleteButton.setMnemonic(KeyEvent.VK_D);
        toolBar.add(deleteButton);
        menu.add(deleteItem2);

        // change        
        text = getResource("changeTip");
        action = new ChangeOutputTypeAction(
                text,
                new Integer(KeyEvent.VK_O));
        changeItem = new JMenuItem(text);
        changeItem2 = new JMenuItem(text);
        changeItem.addActionListener(action);
        changeItem2.addActionListener(action);
        changeButton =
                ColorManagerUtil.createToolBarButton("26/btn_edit.png",
                "26/pressed/btn_edit.png",
                getResource("changeButton"),
                text, action);
        changeButton.setMnemonic(KeyEvent.VK_C);
        toolBar.add(changeButton);
        menu.add(changeItem2);

        // The toolbar and popup get separators at the same places, matching the groups that
        // loadActionMenu builds.
        toolBar.addSeparator();
        menu.addSeparator();

        // iterate        
        text = getResource("iterateTip");
        action = new IterateMatchAction(text, new Integer(KeyEvent.VK_I));
        iterateItem = new JMenuItem(text);
        iterateItem2 = new JMenuItem(text);
        iterateItem.addActionListener(action);
        iterateItem2.addActionListener(action);
        iterateButton =
                ColorManagerUtil.createToolBarButton("26/btn_iterate.png",
                "26/pressed/btn_iterate.png",
                getResource("iterateButton"),
                text, action);
        iterateButton.setMnemonic(KeyEvent.VK_I);
        toolBar.add(iterateButton);
        menu.add(iterateItem2);

        // uniterate        
        text = getResource("uniterateTip");
        action = new UniterateMatchAction(text, new Integer(KeyEvent.VK_U));
        uniterateItem = new JMenuItem(text);
        uniterateItem2 = new JMenuItem(text);
        uniterateItem.addActionListener(action);
        uniterateItem2.addActionListener(action);
        uniterateButton =
                ColorManagerUtil.createToolBarButton("26/btn_uniterate.png",
                "26/pressed/btn_uniterate.png",
                getResource("uniterateButton"),
                text, action);
        uniterateButton.setMnemonic(KeyEvent.VK_U);
        toolBar.add(uniterateButton);
        menu.add(uniterateItem2);

        toolBar.addSeparator();
        menu.addSeparator();

        // edit compression
        text = getResource("compressTip");
        action = new GamutCompressionAction(text,
                new Integer(KeyEvent.VK_C));
        editCompressionItem = new JMenuItem(text);
        editCompressionItem2 = new JMenuItem(text);
        editCompressionItem.addActionListener(action);
        editCompressionItem2.addActionListener(action);
        editCompressionButton =
                ColorManagerUtil.createToolBarButton("26/btn_editGamutComp.png",
                "26/pressed/btn_editGamutComp.png",
                getResource("compressButton"), text,
                action);
        editCompressionButton.setMnemonic(KeyEvent.VK_E);
        toolBar.add(editCompressionButton);
        menu.add(editCompressionItem2);

        // edit black substitution
        text = getResource("blackTip");
        action = new BlackSubstitutionAction(text,
                new Integer(KeyEvent.VK_K));
        editBlackItem = new JMenuItem(text);
        editBlackItem2 = new JMenuItem(text);
        editBlackItem.addActionListener(action);
        editBlackItem2.addActionListener(action);
        editBlackButton =
                ColorManagerUtil.createToolBarButton("26/btn_editBlackSub.png",
                "26/pressed/btn_editBlackSub.png",
                getResource("blackButton"),
                text, action);
        editBlackButton.setMnemonic(KeyEvent.VK_K);
        toolBar.add(editBlackButton);
        menu.add(editBlackItem2);

        // edit image grain
        text = getResource("grainTip");
        action =
                new ImageGrainAction(text, new Integer(KeyEvent.VK_G));
        editGrainItem = new JMenuItem(text);
        editGrainItem2 = new JMenuItem(text);
        editGrainItem.addActionListener(action);
        editGrainItem2.addActionListener(action);
        editGrainButton =
                ColorManagerUtil.createToolBarButton("26/btn_editGrain.png",
                "26/pressed/btn_editGrain.png",
                getResource("grainButton"),
                text, action);
        editGrainButton.setMnemonic(KeyEvent.VK_G);
        toolBar.add(editGrainButton);
        menu.add(editGrainItem2);

        // edit paper point
        text = getResource("paperTip");
        action = new PaperPointAction(text,
                new Integer(KeyEvent.VK_P));
        editPaperItem = new JMenuItem(text);
        editPaperItem2 = new JMenuItem(text);
        editPaperItem.addActionListener(action);
        editPaperItem2.addActionListener(action);
        editPaperButton =
                ColorManagerUtil.createToolBarButton("26/btn_editPaper.png",
                "26/pressed/btn_editPaper.png",
                getResource("paperButton"),
                text, action);
        editPaperButton.setMnemonic(KeyEvent.VK_G);
        toolBar.add(editPaperButton);
        menu.add(editPaperItem2);

        // edit tone
        text = getResource("toneTip");
        action = new MatchTonalAction(text,
                new Integer(KeyEvent.VK_T));
        tonalItem = new JMenuItem(text);
        tonalItem2 = new JMenuItem(text);
        tonalItem.addActionListener(action);
        tonalItem2.addActionListener(action);
        tonalButton =
                ColorManagerUtil.createToolBarButton("26/btn_editTone.png",
                "26/pressed/btn_editTone.png",
                getResource("toneButton"),
                text, action);
        tonalButton.setMnemonic(KeyEvent.VK_T);
        toolBar.add(tonalButton);
        menu.add(tonalItem2);

        // edit color
        text = getResource("colorTip");
        action = new MatchColorAction(text,
                new Integer(KeyEvent.VK_T));
        colorItem = new JMenuItem(text);
        colorItem2 = new JMenuItem(text);
        colorItem.addActionListener(action);
        colorItem2.addActionListener(action);
        colorButton =
                ColorManagerUtil.createToolBarButton("26/btn_editColor.png",
                "26/pressed/btn_editColor.png",
                getResource("colorButton"),
                text, action);
        colorButton.setMnemonic(KeyEvent.VK_C);
        toolBar.add(colorButton);
        menu.add(colorItem2);

        // save as profile        
        text = getResource("saveAsProfileTip");
        action = new SaveMatchAsProfileAction(text, new Integer(KeyEvent.VK_S));
        saveAsProfileItem = new JMenuItem(text);
        saveAsProfileItem2 = new JMenuItem(text);
        saveAsProfileItem.addActionListener(action);
        saveAsProfileItem2.addActionListener(action);
        saveAsProfileButton =
                ColorManagerUtil.createToolBarButton("26/btn_save.png",
                "26/pressed/btn_save.png",
                getResource("saveAsProfileButton"),
                text, action);
        saveAsProfileButton.setMnemonic(KeyEvent.VK_S);
        toolBar.add(saveAsProfileButton);
        menu.add(saveAsProfileItem2);
    }

    /**
     * Worked case: a selected match that is neither RGB nor linear, with ichr_type set and an
     * editable ichr, enables iterate, uniterate, every edit and save, and enables delete unless it
     * is distributed.
     */
    private void enableActions() {

        // getSelectedRow gives -1 when nothing is selected, which keeps every flag at its default
        // below.
        int row = table.getSelectedRow();
        boolean rowSelected = row >= 0;

        /* unselected state */
        boolean deleteable = true;
        // Defaults for no selection: linear starts true so that deleteable turns false at the
        // combination step and every edit stays off.
        boolean distMatch = false;
        boolean rgb = false;
        boolean known = true;
        boolean linear = true;
        boolean typed = false;

        /* selected state */
        if (rowSelected) {
            String ichr;
            // The match_distributed field must hold a non-null Boolean, or the unboxing throws;
            // distributed matches cannot be deleted.
            distMatch = ((Boolean) table.
                    getValueAt(row, "match_distributed")).booleanValue();
            deleteable = !distMatch;
            // The RGB test reads the selected row's data, passing index 0 as the second argument.
            rgb = ColorMatch.isRgbMatch(table.getRow(row), 0);
            ichr = (String) table.getValueAt(row, "ichr");
            // known comes from the ichr value and gates uniterate, save and every edit action.
            known = ColorManagerUtil.isEditable(ichr);
            // The linear test takes the whole data set and the row index, not just the row.
            linear = ColorMatch.isLinearMatch(table.getDataSet(), row);
            String ichrType = (String) table.getValueAt(row, "ichr_type");
            // typed is true only when the row's ichr_type is non-null; iterate and uniterate both
            // require it.
            typed = (ichrType != null);
        }

        // An RGB match has canIterate false, so iterate, uniterate and save are off, while the
        // edit actions depend only on editOclv and can still be on.
        boolean canIterate = rowSelected && !rgb && !linear;
        boolean cantIterate = rowSelected && rgb;
        boolean editOclv = !linear && rowSelected;

        // Linear matches are never deletable; with no selection this also turns delete off, since
        // linear stays true.
        deleteable = deleteable && !linear;

        // The same rules are applied three times, to the outside-menu items, the popup items and
        // the buttons; any change must be made in all three blocks or the controls will disagree.
        deleteItem.setEnabled(deleteable);
        iterateItem.setEnabled(canIterate && typed);
        uniterateItem.setEnabled((canIterate && typed && known));
        editCompressionItem.setEnabled((editOclv && known));
        editBlackItem.setEnabled((editOclv && known));
        editGrainItem.setEnabled((editOclv && known));
        editPaperItem.setEnabled((editOclv && known));
        tonalItem.setEnabled((editOclv && known));
        colorItem.setEnabled((editOclv && known));
        // Save as profile needs canIterate and known but, unlike iterate, does not need typed.
        saveAsProfileItem.setEnabled(canIterate && known);

        deleteItem2.setEnabled(deleteable);
        iterateItem2.setEnabled(canIterate && typed);
        uniterateItem2.setEnabled((canIterate && typed && known));
        editCompressionItem2.setEnabled((editOclv && known));
        editBlackItem2.setEnabled((editOclv && known));
        editGrainItem2.setEnabled((editOclv && known));
        editPaperItem2.setEnabled((editOclv && known));
        tonalItem2.setEnabled((editOclv && known));
        colorItem2.setEnabled((editOclv && known));
        saveAsProfileItem2.setEnabled(canIterate && known);

        deleteButton.setEnabled(deleteable);
        iterateButton.setEnabled(canIterate && typed);
        uniterateButton.setEnabled((canIterate && typed && known));
        editCompressionButton.setEnabled((editOclv && known));
        editBlackButton.setEnabled((editOclv && known));
        editGrainButton.setEnabled((editOclv && known));
        editPaperButton.setEnabled((editOclv && known));
        tonalButton.setEnabled((editOclv && known));
        colorButton.setEnabled((editOclv && known));
        saveAsProfileButton.setEnabled(canIterate && known);
    }

    /**
     * Installs the matches of load number loadNumber on the event thread, unless a later load has
     * started meanwhile. The first row, if any, is selected only after the new data set is
     * installed; the selection listener then re-enables the actions for that row.
     */
    private void showMatches(final DataSet matches, final int loadNumber) {
        // Swing components must only be changed on the event thread, and this method is called
        // from the load thread.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                // Drops stale results: if loads 1 and 2 are started and load 1 finishes last, its
                // number 1 no longer equals loads (2), so it returns without touching the table.
                if (loadNumber != loads) {
                    return;
                }
                try {
                    // If installing the data throws, the exception is logged and the first row is
                    // not selected.
                    ColorManagerUtil.setTableDataSet(table, matches);
                    selectFirstRow();
                } catch (Exception ex) {
                    ColorManager.LOGGER.
                            error("Failed to load matches", ex);
                }
            }
        });
    }

    /**
     * Looks up the key in the color manager resources, scoped to this class.
     */
    private static String getResource(String key) {
        return ResourceManager.getColorManagerResources().
            getResource(MatchPanel.class, key);
    }

    /**
     * Gives the panel's table to callers; it is the same instance that the actions and filter work
     * on.
     */
    public DataSetTable getTable() {
        return table;
    }

    /**
     * Loading runs on a new thread, so the caller is not blocked by the database query; the table
     * is then updated on the event thread, unless a later load has started meanwhile. Any
     * failure is logged and not rethrown, which leaves the table in its previous state. When no
     * printer view exists, the table is cleared. Each call starts another thread.
     */
    public void load() {

        // The number is taken on the caller's thread before the new thread starts, so it follows
        // call order no matter which query finishes first.
        final int loadNumber = ++loads;
        Thread thread = new Thread() {

            public void run() {
                try {
                    // The printer view is fetched on the background thread as well, so no database
                    // work blocks the caller.
                    DataSet printer = ColorManager.getPrinterView();
                    if (printer == null) {
                        // A null data set is passed on, so the table is cleared through the same
                        // stale check.
                        showMatches(null, loadNumber);
                    } else {
                        // Both keys are taken from the first row of the printer view and select
                        // the matches to load.
                        String printerInstKey =
                                (String) printer.getFirst("printer_inst_key");
                        String colorSetInstKey =
                                (String) printer.getFirst("color_set_inst_key");
                        DataSet matches =
                                ColorManager.getDatabase().getMatches(
                                printerInstKey, colorSetInstKey);
                        // Hands the result over together with this load's number, so showMatches
                        // can tell whether a newer load has started.
                        showMatches(matches, loadNumber);
                    }
                } catch (Exception ex) {
                    // The counter has already moved on, so an earlier load that is still running
                    // is also discarded when it finishes.
                    ColorManager.LOGGER.
                            error("Failed to load matches", ex);
                }
            }
        };

        // Each load uses its own thread, so several loads can be running at once.
        thread.start();
    }

    /**
     * Adds the first item of each pair to the given menu in the same groups as the popup; a second
     * call with another menu moves those items out of the first one, since a component has one
     * parent.
     */
    public void loadActionMenu(JMenu menu) {
        menu.add(addItem);
        menu.add(deleteItem);
        menu.add(changeItem);
        menu.addSeparator();
        menu.add(iterateItem);
        menu.add(uniterateItem);
        menu.addSeparator();
        menu.add(editCompressionItem);
        menu.add(editBlackItem);
        menu.add(editGrainItem);
        menu.add(editPaperItem);
        menu.add(tonalItem);
        menu.add(colorItem);
        menu.addSeparator();
        menu.add(saveAsProfileItem);
    }

    /**
     * enableActions runs at once against the current selection, because refresh only starts an
     * asynchronous load; the first-row selection after the new data arrives triggers it again
     * through the listener.
     */
    public void printerViewChanged() {
        refresh();
        enableActions();
    }

    /**
     * Same as load: it returns at once, and the table changes later on the event thread.
     */
    public void refresh() {
        load();
    }

    /**
     * Leaves an empty table with no selection; on a non-empty table the selection change fires the
     * listener, which updates the controls.
     */
    final void selectFirstRow() {
        if (table.getRowCount() > 0) {
            table.setRowSelectionInterval(0, 0);
        }
    }

    /**
     * Clears the table by installing a null data set; any failure is logged and not rethrown.
     */
    public void unload() {
        try {
            ColorManagerUtil.setTableDataSet(table, null);
        } catch (Exception ex) {
            ColorManager.LOGGER.error("Failed to unload matches", ex);
        }
    }
}
