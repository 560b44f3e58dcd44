/*
 * Builds the Swing panel that lists targets in a single-selection, four-column table, with a
 * toolbar, a popup menu on the table, and items for an outside action menu. Each action object is
 * shared by one toolbar button, one action-menu item and one popup item. Every selection change
 * calls enableActions, which reads the selected row's distributed flag, type, color space and name
 * and turns the dependent controls on or off. Data comes in through load, which uses a background
 * TargetPanelLoader, or through printerViewChanged, which runs on the calling thread; both end by
 * selecting the first row, and unload clears the table.
 */
package com.gardarix.itech.pt.gui.colorman;

import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.gui.colorman.action.AddTargetAction;
import com.gardarix.itech.pt.gui.colorman.action.CalibrateTargetAction;
import com.gardarix.itech.pt.gui.colorman.action.DeleteTargetAction;
import com.gardarix.itech.pt.gui.colorman.action.EnableProfilesAction;
import com.gardarix.itech.pt.gui.colorman.action.PrintableDotAction;
import com.gardarix.itech.pt.gui.colorman.action.SaveAsICCAction;
import com.gardarix.itech.pt.gui.colorman.action.UncalibrateTargetAction;
import com.gardarix.itech.pt.gui.colorman.action.ViewTargetHeaderAction;
import com.gardarix.itech.pt.gui.db.DataSetTable;
import com.gardarix.itech.pt.gui.db.DataSetTableFilter;
import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.widget.TablePopupMenu;
import com.gardarix.itech.pt.props.ResourceManager;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

/**
 * The target panel layout
 * 
 */
public final class TargetPanel extends ColorManagerPanel
{
	
	// child widgets
	private JToolBar toolBar;
	
	/**
	 * Package-private because TargetPanelLoader writes the loaded data set straight into this
	 * table.
	 */
	DataSetTable table;

	/**
	 * Popup menu bound to the table; it holds only the "2" items.
	 */
	private TablePopupMenu menu;

	/**
	 * Items without a suffix go to the outside action menu through loadActionMenu, and the "2"
	 * copies go to the popup; two copies are needed because a Swing component can have only one
	 * parent, so adding one item to both menus would remove it from the first.
	 */
	private JMenuItem addItem;
	private JMenuItem addItem2;
	private JMenuItem enableItem;
	private JMenuItem enableItem2;
	private JMenuItem deleteItem;
	private JMenuItem deleteItem2;
	/**
	 * Kept as fields because enableActions toggles it; the enable and add buttons are held only in
	 * a local variable and are never toggled.
	 */
	private JButton deleteButton;
	private JMenuItem calibrateItem;
	private JMenuItem calibrateItem2;
	private JButton calibrateButton;

	private JMenuItem uncalibrateItem;
	private JMenuItem uncalibrateItem2;
	private JButton uncalibrateButton;
	
	private JMenuItem printableDotItem;
	private JMenuItem printableDotItem2;
	private JButton printableDotButton;
	
	private JMenuItem viewHeaderItem;
	private JMenuItem viewHeaderItem2;
	private JButton viewHeaderButton;
	
	private JMenuItem saveAsICCItem;
	private JMenuItem saveAsICCItem2;
	private JButton saveAsICCButton;

	/**
	 * Constructor
	 * 
	 * @param title
	 * @param index
	 */
	public TargetPanel(String title, int index)
	{
		super(title, index);
		
		setLayout(new BorderLayout());
		
		// create widgets and layout
		createTable();
		// createTable has already run at this point, which is required because the popup menu
		// built here is bound to this.table.
		createToolBar();
		add(this.toolBar, BorderLayout.NORTH);
		add(createLayout(), BorderLayout.CENTER);

		// Must come after the table and toolbar exist, since it reads the selection and sets the
		// buttons; with an empty table no row is selected, so every selection-dependent control
		// starts disabled.
		enableActions();
	}
	
	/**
	 * Cached Class used by getResource as the resource lookup key; it is filled on the first
	 * getResource call.
	 */
	static Class targetPanelClass;

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so getResource can
     * call this without a checked exception.
     */
    static Class loadClass(String className)
    {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
	/**
	 * Places the scrolling table above its filter field; both are passed to
	 * BoxUtil.alignVerticalCenter together with 5.
	 */
	private Box createLayout()
	{
		// create table scroller
		JScrollPane scroller = new JScrollPane(this.table);
		
		// create table filter
		DataSetTableFilter filter = new DataSetTableFilter(this.table);
		
		// return Box
		return BoxUtil.alignVerticalCenter(
			new JComponent[] {
				scroller, 
				filter
		}, 5);
	}
	
	/**
	 * crate the table widget
	 */
	private void createTable()
	{
		// create data set table and define table columns and types
		this.table = new DataSetTable(
			new String[] {
				"chr", 
				"chr_type", 
				"chr_color_space", 
				"chr_clb_date"
		});
		
		// Single selection lets enableActions reason from getSelectedRow alone.
		this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// set column headers
		this.table.setColumnHeader(0, getResource("table.col0"));
		this.table.setColumnHeader(1, getResource("table.col1"));
		this.table.setColumnHeader(2, getResource("table.col2"));
		this.table.setColumnHeader(3, getResource("table.col3"));
		
		// set the calibration date column to use our special date renderer
        TableColumn column = this.table.getColumnModel().getColumn(3);
		// Column 3 is chr_clb_date, so its Long values are shown as dates or as "Uncalibrated".
		column.setCellRenderer(new TargetDateRenderer());
		
		// add selection listener
		this.table.getSelectionModel().addListSelectionListener(
			new ListSelectionListener() 
			{
				public void valueChanged(ListSelectionEvent evt) 
				{
					// Runs on every selection change, including clearing the selection, so the
					// controls always match the current row.
					enableActions();
				}
			}
		);
	}
	
	
	/**
	 * Create the tool bar for this panel
	 */
	private void createToolBar()
	{
		String toolTip;
		AbstractButton button;
		
		// create tool bar
		this.toolBar = new JToolBar();
		// Keeps the toolbar fixed at the top of the BorderLayout.
		this.toolBar.setFloatable(false);

		// create popup menu and add enable profiles button
		this.menu = new TablePopupMenu(this.table);
		// Same pattern for each action below: fetch the tool tip, build one action, wire it to two
		// menu items and one toolbar button, then add the button to the toolbar and the "2" item
		// to the popup.
		toolTip = getResource("enableTip"); //$NON-NLS-1$
		EnableProfilesAction enableProfileAction = new EnableProfilesAction(toolTip, new Integer(KeyEvent.VK_E));
		this.enableItem = new JMenuItem(toolTip);
		this.enableItem2 = new JMenuItem(toolTip);
		this.enableItem.addActionListener(enableProfileAction);
		this.enableItem2.addActionListener(enableProfileAction);
		// The enable button stays in the local variable only, so enableActions never changes it
		// and it is always enabled.
		button = ColorManagerUtil.createToolBarButton(
			"26/btn_loadProfile.png", 
			"26/pressed/btn_loadProfile.png",     
			getResource("enableButton"), 
			toolTip,
			enableProfileAction
		);
		button.setMnemonic(KeyEvent.VK_E);
		this.toolBar.add(button);
		this.menu.add(this.enableItem2);
		
		// add add target button
		toolTip = getResource("addTip");
		AddTargetAction addTargetAction = new AddTargetAction(toolTip, new Integer(KeyEvent.VK_A));
		this.addItem = new JMenuItem(toolTip);
		this.addItem2 = new JMenuItem(toolTip);
		this.addItem.addActionListener(addTargetAction);
		this.addItem2.addActionListener(addTargetAction);
		button = ColorManagerUtil.createToolBarButton(
			"26/btn_add.png",
			"26/pressed/btn_add.png", 
			getResource("addButton"),
			toolTip,
			addTargetAction
		);
		button.setMnemonic(KeyEvent.VK_A);
		this.toolBar.add(button);
		this.menu.add(this.addItem2);

		// add delete target button
		toolTip = getResource("deleteTip");
		DeleteTargetAction delAction = new DeleteTargetAction(toolTip, new Integer(KeyEvent.VK_D));
		this.deleteItem = new JMenuItem(toolTip);
		this.deleteItem2 = new JMenuItem(toolTip);
		this.deleteItem.addActionListener(delAction);
		this.deleteItem2.addActionListener(delAction);
		this.deleteButton = ColorManagerUtil.createToolBarButton(
			"26/btn_delete2.png",
			"26/pressed/btn_delete2.png",
			getResource("deleteButton"),
			toolTip,
			delAction 
		);
		this.deleteButton.setMnemonic(KeyEvent.VK_D);
		this.toolBar.add(this.deleteButton);
		this.menu.add(this.deleteItem2);

		// add separator
		this.toolBar.addSeparator();
		// The toolbar and popup get separators at the same places so their groups line up.
		this.menu.addSeparator();

		// add calibrate target button
		toolTip = getResource("calibrateTip");
		CalibrateTargetAction clbTargetAction = new CalibrateTargetAction(toolTip, new Integer(KeyEvent.VK_C));
		this.calibrateItem = new JMenuItem(toolTip);
		this.calibrateItem2 = new JMenuItem(toolTip);
		this.calibrateItem.addActionListener(clbTargetAction);
		this.calibrateItem2.addActionListener(clbTargetAction);
		this.calibrateButton = ColorManagerUtil.createToolBarButton(
			"26/btn_calibrate.png",
			"26/pressed/btn_calibrate.png",
			getResource("calibrateButton"),
			toolTip,
			clbTargetAction
		);
		this.calibrateButton.setMnemonic(KeyEvent.VK_C);
		this.toolBar.add(this.calibrateButton);
		this.menu.add(this.calibrateItem2);
		
		// add uncalibrate target button
		toolTip = getResource("uncalibrateTip");
		UncalibrateTargetAction uncalibrateTargetAction = new UncalibrateTargetAction(toolTip, new Integer(KeyEvent.VK_U)); 
		this.uncalibrateItem = new JMenuItem(toolTip);
		this.uncalibrateItem2 = new JMenuItem(toolTip);
		this.uncalibrateItem.addActionListener(uncalibrateTargetAction);
		this.uncalibrateItem2.addActionListener(uncalibrateTargetAction);
		this.uncalibrateButton = ColorManagerUtil.createToolBarButton(
			"26/btn_uncalibrate.png",
			"26/pressed/btn_uncalibrate.png",
			getResource("uncalibrateButton"),
			toolTip,
			uncalibrateTargetAction
		);
		this.uncalibrateButton.setMnemonic(KeyEvent.VK_U);			
		this.toolBar.add(this.uncalibrateButton);
		this.menu.add(this.uncalibrateItem2);
		
		// add separator
		this.toolBar.addSeparator();
		this.menu.addSeparator();
		
		// add printable dot editor button
		toolTip = getResource("printableDotTip");
		PrintableDotAction printableDotAction = new PrintableDotAction(toolTip, new Integer(KeyEvent.VK_P));
		this.printableDotItem = new JMenuItem(toolTip);
		this.printableDotItem2 = new JMenuItem(toolTip);
		this.printableDotItem.addActionListener(printableDotAction);
		this.printableDotItem2.addActionListener(printableDotAction);
		this.printableDotButton = ColorManagerUtil.createToolBarButton(
			"26/btn_editPrintableDot.png",
			"26/pressed/btn_editPrintableDot.png",
			getResource("printableDotButton"),
			toolTip,
			printableDotAction
		);
		this.printableDotButton.setMnemonic(KeyEvent.VK_P);			
		this.toolBar.add(this.printableDotButton);
		this.menu.add(this.printableDotItem2);
		
		// add view target button
		toolTip = getResource("viewHeaderTip");
		ViewTargetHeaderAction viewHeaderAction = new ViewTargetHeaderAction(toolTip, new Integer(KeyEvent.VK_I));
		this.viewHeaderItem = new JMenuItem(toolTip);
		this.viewHeaderItem2 = new JMenuItem(toolTip);
		this.viewHeaderItem.addActionListener(viewHeaderAction);
		this.viewHeaderItem2.addActionListener(viewHeaderAction);
		this.viewHeaderButton = ColorManagerUtil.createToolBarButton(
			"26/btn_jobInfo.png",
			"26/pressed/btn_jobInfo.png",
			getResource("viewHeaderButton"),
			toolTip,
			viewHeaderAction
		);
		this.viewHeaderButton.setMnemonic(KeyEvent.VK_I);
		this.toolBar.add(this.viewHeaderButton);
		this.menu.add(this.viewHeaderItem2);
		
		// add save profile as button
		toolTip = getResource("saveAsTip");
		SaveAsICCAction saveAsICCAction = new SaveAsICCAction(toolTip, new Integer(KeyEvent.VK_I));
		this.saveAsICCItem = new JMenuItem(toolTip);
		this.saveAsICCItem2 = new JMenuItem(toolTip);
		this.saveAsICCItem.addActionListener(saveAsICCAction);
		this.saveAsICCItem2.addActionListener(saveAsICCAction);
		this.saveAsICCButton = ColorManagerUtil.createToolBarButton(
			"26/btn_save.png",
			"26/pressed/btn_save.png",
			getResource("saveAsButton"),
			toolTip,
			saveAsICCAction
		);
		this.saveAsICCButton.setMnemonic(KeyEvent.VK_I);
		this.toolBar.add(this.saveAsICCButton);
		this.menu.add(this.saveAsICCItem2);
	}
	
	
	/**
	 * Enable and Disable actions on the panel
	 */
	private void enableActions()
	{
		// getSelectedRow returns -1 when nothing is selected, which leaves every flag at its
		// default, so the delete, calibrate, uncalibrate, printable-dot and save controls all end
		// up disabled.
		int row = table.getSelectedRow();
		boolean itemSelected = row >= 0;
		boolean enabled = false;
		boolean isCharacterization = false;
		boolean isCMYK = false;
		boolean isEditable = true;
		
		if (itemSelected)
		{
			// set enabled flag
			enabled = !((Boolean)table.getValueAt(row, "chr_distributed")).booleanValue();
			
			// set is characterization flag
			String tchrType = (String)table.getValueAt(row, "chr_type");
			// Exact, case-sensitive match; any other type disables calibration and the
			// printable-dot editor.
			isCharacterization = tchrType.equals("Characterization");
			
			// set is cmyk flag
			String tchrColorSpace = (String)table.getValueAt(row, "chr_color_space");
			isCMYK = tchrColorSpace.equals("CMYK");
			
			// set is is editable flag
			String tchrName = (String)table.getValueAt(row, "chr");
			// ColorManagerUtil decides from the target name whether it may be changed; this gates
			// delete, calibrate, uncalibrate and printable dot but not save-as.
			isEditable = ColorManagerUtil.isEditable(tchrName);
		}
		
		// update action status for action menu items
		this.deleteItem.setEnabled(enabled && isEditable);
		this.calibrateItem.setEnabled(isCharacterization && isEditable);
		this.uncalibrateItem.setEnabled(isCharacterization && isEditable);
		this.printableDotItem.setEnabled(isCMYK && isCharacterization && isEditable);
		this.saveAsICCItem.setEnabled(itemSelected);

		// update action status for popup menu items
		this.deleteItem2.setEnabled(enabled && isEditable);
		this.calibrateItem2.setEnabled(isCharacterization && isEditable);
		this.uncalibrateItem2.setEnabled(isCharacterization && isEditable);
		this.printableDotItem2.setEnabled(isCMYK && isCharacterization && isEditable);
		this.saveAsICCItem2.setEnabled(itemSelected);
		
		// update action status for tool bar buttons
		this.deleteButton.setEnabled(enabled && isEditable);
		this.calibrateButton.setEnabled(isCharacterization && isEditable);
		this.uncalibrateButton.setEnabled(isCharacterization && isEditable);
		this.printableDotButton.setEnabled(isCMYK && isCharacterization && isEditable);
		this.saveAsICCButton.setEnabled(itemSelected);
	}
	
	
	
	/**
	 * get resource string
	 * 
	 * @param key
	 * @return
	 */
	private static String getResource(String key)
	{
		// On the first call loadClass resolves the TargetPanel class and stores it in
		// targetPanelClass; later calls reuse the cached value.
		return ResourceManager.getColorManagerResources().getResource(
			targetPanelClass != null ? 
			targetPanelClass :	
			(targetPanelClass = loadClass("com.gardarix.itech.pt.gui.colorman.TargetPanel")), 
			key
		);
	}
	
	/**
	 * Get the table widget
	 * 
	 * @return
	 */
	public DataSetTable getTable()
	{
		// Gives outside code the same table the panel lays out and updates.
		return this.table;
	}
	
	/**
	 * Load data into the panel
	 */
	public void load()
	{
		// Returns at once; the loader thread fetches the targets, then fills the table and selects
		// the first row on the event dispatch thread.
		TargetPanelLoader loader = new TargetPanelLoader(this);
		loader.start();
	}
	
	/**
	 * Load the action menu
	 * 
	 * @param menu
	 */
	public void loadActionMenu(JMenu menu)
	{
		// Adds the items without a suffix in the same order and grouping as the toolbar; the popup
		// keeps its own copies.
		menu.add(this.enableItem);
		menu.add(this.addItem);
		menu.add(this.deleteItem);
		menu.addSeparator();
		menu.add(this.calibrateItem);
		menu.add(this.uncalibrateItem);
		menu.add(this.printableDotItem);
		menu.add(this.viewHeaderItem);
		menu.add(this.saveAsICCItem);
	}
	
	/**
	 * Printer view changed
	 */
	public void printerViewChanged()
	{
		try 
		{
			// retrieve the table list
			DataSet tchrs = ColorManager.getDatabase().getTchrs();
			// Unlike load, this fetch and table update run on the calling thread.
			ColorManagerUtil.setTableDataSet(this.table, tchrs);
			
			// select first row
			selectFirstRow();
		}
		catch (Exception ex)
		{
			// A failure is only logged; enableActions still runs afterwards, so the controls match
			// whatever the table now holds.
			ColorManager.LOGGER.error("Failed updating printer view", ex);
		}
		
		// update actions
		enableActions();
	}
	
	/**
	 * Refresh the panel
	 */
	public void refresh()
	{
		// Refreshing simply reloads through the background loader.
		load();
	}
	
	/**
	 * Function to select the first row of the table
	 */
	final void selectFirstRow()
	{
		// The check matters because JTable rejects a selection row outside its range; selecting
		// row 0 fires the selection listener, which calls enableActions.
		if (table.getRowCount() > 0)
		{
			table.setRowSelectionInterval(0, 0);
		}
	}
	
	/**
	 * Unload all data from the panel
	 */
	public void unload()
	{
		try 
		{
			// Passing null clears the table's data.
			ColorManagerUtil.setTableDataSet(this.table, null);
		}
		catch (Exception ex)
		{
			ColorManager.LOGGER.error("Failed unloading profiles", ex);
		}
	}
}
