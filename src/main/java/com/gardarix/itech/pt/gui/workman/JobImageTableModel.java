/*
 * A Swing table model whose rows are string arrays, shown in five columns: image, job, match,
 * printer and message. Rows are added one at a time by addRow and all dropped at once by
 * removeAll, and each change fires the matching table event so attached tables redraw.
 */
package com.gardarix.itech.pt.gui.workman;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

class JobImageTableModel extends AbstractTableModel
{
  public static final int IMAGE_COLUMN           = 0;
  public static final int JOB_COLUMN             = 1;
  public static final int MATCH_COLUMN           = 2;
  public static final int PRINTER_COLUMN         = 3;
  public static final int MESSAGE_COLUMN         = 4;

  private final String[] columnNames = {"Image", "Job", "Match", "Printer",
                                        "Message"};
  /**
   * Each element is a String[] laid out by the column constants; a row may have fewer than five
   * entries.
   */
  private List data = new ArrayList();

  public JobImageTableModel()
  {
  }

  public void addRow(String[] row)
  {
    data.add(row);
    // Only the new last index is announced, e.g. the third row added fires an insert for row 2
    // alone.
    fireTableRowsInserted(data.size() - 1, data.size() - 1);
  }

  public int getColumnCount()
  {
    return columnNames.length;
  }

  public String getColumnName(int colIndex)
  {
    return columnNames[colIndex];
  }

  public int getRowCount()
  {
    return data.size();
  }

  public Object getValueAt(int rowIndex, int colIndex)
  {
 	if(data.size() == 0)
	{
		return null;
	}

    String[] row =(String[]) data.get(rowIndex);

    // A short row leaves its trailing cells blank instead of throwing an index error.
    if(row.length <= colIndex)
    {
       return null;
    }

    return row[colIndex];
  }

  public void removeAll()
  {
    int lastRow = (data.size() > 0) ? (data.size() - 1) : 0;
    data.clear();
    this.fireTableRowsDeleted(0, lastRow);
  }

}
