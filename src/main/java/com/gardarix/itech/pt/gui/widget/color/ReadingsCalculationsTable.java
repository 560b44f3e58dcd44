/*
 * Displays ReadingsCalculations in a JTable whose model is a TableSorter around a
 * ReadingsCalculationsTableModel, so a mouse listener on the header can sort the rows. The column
 * model is built by hand from the inner model's column names, and every column shares one
 * renderer. That renderer draws Color values as colored panels and right-aligns everything else.
 */
package com.gardarix.itech.pt.gui.widget.color;

import com.gardarix.itech.pt.gui.util.TableSorter;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class ReadingsCalculationsTable extends JTable
{
  private CellRenderer renderer;

  public ReadingsCalculationsTable(ReadingsCalculations readingsCalculations,
      boolean visible)
  {
    // Delegates with no expected delta E column and no ColorPatchTable.
    this(readingsCalculations, visible, false, null);
  }

  public ReadingsCalculationsTable(ReadingsCalculations readingsCalculations,
      boolean visible, boolean expectedDeltaE, ColorPatchTable patchTable)
  {
    ReadingsCalculationsTableModel tm = new ReadingsCalculationsTableModel(
        readingsCalculations, visible, expectedDeltaE, patchTable);
    TableSorter sorter = new TableSorter(tm);
    setModel(sorter);
    sorter.addMouseListenerToHeaderInTable(this);
    // The renderer must exist before initColumns, which assigns it to every column.
    renderer = new CellRenderer(this);
    initColumns(tm);
  }

  private void initColumns(ReadingsCalculationsTableModel tm)
  {
    // Replaces the automatically created column model; TableColumn(c) binds view column c to model
    // column c, and the headers come from the inner model rather than the sorter.
    TableColumnModel tcm = new DefaultTableColumnModel();
    String[] columnNames = tm.getColumnNames();
    for (int c = 0; c < columnNames.length; c++)
    {
      TableColumn newCol = new TableColumn(c);
      newCol.setCellRenderer(renderer);
      newCol.setHeaderValue(columnNames[c]);
      tcm.addColumn(newCol);
    }
    setColumnModel(tcm);
  }

  static class CellRenderer extends DefaultTableCellRenderer
  {
    private final ReadingsCalculationsTable outerTable;

    CellRenderer(ReadingsCalculationsTable outerTable)
    {
      super();
      this.outerTable = outerTable;
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
        boolean isSelected, boolean hasFocus, int row, int column)
    {
      // Each Color value gets a new JPanel filled with that color as a swatch, instead of being
      // drawn as text.
      if (value instanceof Color)
      {
        JComponent c = new JPanel();
        c.setBackground((Color) value);
        return c;
      }

      // Alignment is set on each call because this one renderer component is reused for every
      // cell.
      setHorizontalAlignment(SwingConstants.RIGHT);

      return super.getTableCellRendererComponent(table, value, isSelected,
          hasFocus, row, column);
    }
  }
}
