package com.gardarix.itech.pt.gui.widget.color;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * A table of color patches.
 */
public class ColorPatchTable extends JTable {
	
	/** The renderer for the component */
	private CellRenderer renderer;
	
	/** The model for the table */
	ColorPatchTableModel model;
	
	/** The selection model for the table */
	ColorPatchTableSelectionModel selectionModel;

	/** Whether user input is enabled */
	boolean userInputEnabled = true;

	/**
	 * Creates a new ColorPatchTable.
	 */
	public ColorPatchTable(){
		// The table builds its own model and selection model and keeps typed references to them
		// below.
		super(new ColorPatchTableModel(), new DefaultTableColumnModel(),
				new ColorPatchTableSelectionModel());
		model = (ColorPatchTableModel)this.getModel();
		selectionModel = (ColorPatchTableSelectionModel)this.getSelectionModel();
		renderer = new CellRenderer(this);
		// Columns are built by updateTableStructure instead, with fixed width and the patch
		// renderer.
		this.setAutoCreateColumnsFromModel(false);
		this.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		this.addTableListeners();
	}

	/**
	 * Adds table listeners.
	 */
	private void addTableListeners(){
		model.addTableModelListener(new TableModelListener(){
			public void tableChanged(TableModelEvent event){
				// A first row of -1 marks a structure change; only then are columns and selectable
				// positions rebuilt.
				if(event.getFirstRow() == -1){
					updateTableStructure();
				}
			}
		});
		selectionModel.addListSelectionListener(new ListSelectionListener(){
			public void valueChanged(ListSelectionEvent event){
				// Scrolls the selected patch into view; getTableLocation returns the row as x and
				// the column as y.
				ColorPatchPosition position = selectionModel.getSelectedPosition();
				Point location = model.getTableLocation(position);
				scrollRectToVisible(getCellRect((int)location.getX(),
						(int)location.getY(), true));
			}
		});
		this.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent event){
				if(userInputEnabled){
					int row = rowAtPoint(event.getPoint());
					int column = columnAtPoint(event.getPoint());
					// Table row and column go into the Point as x and y, matching how the model
					// maps points to positions.
					ColorPatchPosition position = model.getPatchPosition(new Point(row, column));
					selectionModel.setSelectedPosition(position);
				}
			}
		});
		this.addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent event){
				if(userInputEnabled){
					switch(event.getKeyCode()){
					case KeyEvent.VK_BACK_SPACE:
					case KeyEvent.VK_DELETE:
						clearSelectedReadings();
						break;
					// Right and Enter step through patches in order; Up and Down move by column in
					// the selection model.
					case KeyEvent.VK_RIGHT:
					case KeyEvent.VK_ENTER:
						selectionModel.selectNext();
						break;
					case KeyEvent.VK_LEFT:
						selectionModel.selectPrevious();
						break;
					case KeyEvent.VK_HOME:
						selectionModel.selectFirst();
						break;
					case KeyEvent.VK_END:
						selectionModel.selectLast();
						break;
					case KeyEvent.VK_UP:
						selectionModel.selectPreviousColumn();
						break;
					case KeyEvent.VK_DOWN:
						selectionModel.selectNextColumn();
						break;
					default:
					}
				}
			}
		});

	}

	/**
	 * Clears all the readings in the table.
	 */
	public void clearAllReadings(){
		model.clearAllReadings();
	}

	/**
	 * Clears all the selected reading
	 */
	public void clearSelectedReadings(){
		model.clearReadings(this.getSelectedPatches());
	}

	/**
	 * Enables or disables user input.
	 * @param enabled If true then user input is enabled for the component
	 */
	public void enableUserInput(boolean enabled){
		this.userInputEnabled = enabled;
	}

	/**
	 * Gets calculations for the table.
	 * 
	 * @return Calculations for the table.
	 */
	public ReadingsCalculations getCalculations(){
		// Copies the patch collection so calculations work on their own list.
		return new ReadingsCalculations(new ArrayList(model.getPatches()),
				model.getDeltaEMethod());
	}

	/**
	 * Gets calculations for the currently selected cells.
	 * 
	 * @return Calculations for the currently selected cells.
	 */
	public ReadingsCalculations getCalculationsForSelection(){
		return new ReadingsCalculations(this.getSelectedPatches(),
				model.getDeltaEMethod());
	}

	/**
	 * Gets the list of currently selected patches.
	 * 
	 * @return The list of currently selected patches.
	 */
	public List getSelectedPatches(){
		List selected = new ArrayList();
		// Walks every patch and keeps those whose position the selection model reports selected,
		// so order follows the model's patch collection.
		for(ColorPatch patch : (Collection<ColorPatch>) model.getPatches()){
			if(selectionModel.isPatchSelected(patch.getModel().getPosition())){
				selected.add(patch);
			}
		}
		return selected;
	}

	/**
	 * Whether the given cell is selected
	 * 
	 * @param row The row
	 * @param column The column
	 * @return True if the cell is currently selected
	 */
	public boolean isCellSelected(int row, int column){
		// Overrides JTable selection so highlighting follows the patch selection model rather than
		// row and column selection.
		ColorPatch patch = (ColorPatch)this.getValueAt(row, column);
		if(patch != null){
			return selectionModel.isPatchSelected(patch.getModel().getPosition());
		}
		return false;
	}

	/**
	 * Updates the table structure.
	 */
	private void updateTableStructure(){
		TableColumnModel newColumnModel = new DefaultTableColumnModel();
		// Cells are 28 pixels, two more than the 26 pixel patch, leaving room for the one-pixel
		// selection border.
		int patchSize = 28;

		int numberOfColumns = this.getModel().getColumnCount();
		for(int i = 0; i < numberOfColumns; i++){
			TableColumn column = new TableColumn(i, patchSize, renderer, null);
			column.setResizable(false);
			newColumnModel.addColumn(column);
		}
		this.setRowHeight(patchSize);
		this.setColumnModel(newColumnModel);
		// The selection model is refreshed with the new positions after every structure change.
		selectionModel.setPositions(model.getPositions());
	}

	/**
	 * CellRender for the ColorPatchTable.
	 */
	static class CellRenderer extends DefaultTableCellRenderer {

		/** Border used for selected patches */
		private final Border SELECTED_PATCH_BORDER;

		/** Border used for selected row */
		private final Border SELECTED_ROW_BORDER;

		/** Empty border */
		private final Border EMPTY_BORDER;

		/** Table the renderer is rendering for */
		private final ColorPatchTable patchTable;

		/**
		 * Creates a new Cellrender.
		 * 
		 * @param patchTable The patch table to render for
		 */
		CellRenderer(ColorPatchTable patchTable){
			this.patchTable = patchTable;
			SELECTED_PATCH_BORDER = BorderFactory.createMatteBorder(1, 1, 1, 1, Color.YELLOW);
			SELECTED_ROW_BORDER = BorderFactory.createMatteBorder(1, 0, 1, 0, Color.YELLOW);
			EMPTY_BORDER = BorderFactory.createEmptyBorder();
		}

		/** {@inheritDoc} */
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column){
			// The value argument is ignored; the patch component itself is returned and
			// reconfigured on every call.
			JComponent component = (ColorPatch)patchTable.model.getValueAt(row, column);
			if(component != null){
				// Enabled means selected: unselected patches draw in the lightened, disabled
				// colors.
				component.setEnabled(isSelected);
				component.setBorder(EMPTY_BORDER);
				if(isSelected){
					// Selection mode 0 outlines the patch, mode 1 outlines the row
					if(patchTable.selectionModel.getSelectionMode() == 0){
						component.setBorder(SELECTED_PATCH_BORDER);
					} else if(patchTable.selectionModel.getSelectionMode() == 1){
						component.setBorder(SELECTED_ROW_BORDER);
					}
				}
			}
			// Empty cells return null.
			return component;
		}
	}
}
