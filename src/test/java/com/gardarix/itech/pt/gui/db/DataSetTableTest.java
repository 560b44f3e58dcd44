/*
 * Checks that a click on a DataSetTable header sorts the rows by that column, and that a second
 * click on the same header reverses the order. The data set has two columns filled from parallel
 * arrays, the click is sent to the header as a synthetic mouse event, and the result is read back
 * from the name column.
 */
package com.gardarix.itech.pt.gui.db;

import static org.junit.Assert.assertEquals;

import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.db.DataSetColumn;

import java.awt.event.MouseEvent;
import java.util.TreeMap;

import javax.swing.table.JTableHeader;

import org.junit.Test;

public class DataSetTableTest {

    private static DataSet dataSet() {
        DataSetColumn name = new DataSetColumn("name", String.class);
        DataSetColumn count = new DataSetColumn("count", Integer.class);
        String[] names = { "beta", "alpha", "gamma" };
        // If the counts were compared as text, "10" < "2" < "30" would give beta alpha gamma; only
        // a numeric sort gives alpha beta gamma.
        int[] counts = { 10, 2, 30 };
        for (int i = 0; i < names.length; i++) {
            name.add(names[i]);
            count.add(new Integer(counts[i]));
        }
        TreeMap<String, DataSetColumn> columns = new TreeMap<String, DataSetColumn>();
        columns.put("name", name);
        columns.put("count", count);
        return new DataSet(columns);
    }

    private static void clickHeader(DataSetTable table, int x) {
        JTableHeader header = table.getTableHeader();
        // A single click (click count 1) at height 5, inside the header, at the given x.
        header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0, x, 5, 1, false));
    }

    private static String names(DataSetTable table) {
        StringBuffer b = new StringBuffer();
        for (int row = 0; row < table.getRowCount(); row++) {
            b.append(table.getValueAt(row, "name")).append(' ');
        }
        return b.toString().trim();
    }

    @Test
    public void aHeaderClickSortsTheRowsByThatColumnAndASecondClickReversesThem() {
        DataSetTable table = new DataSetTable(dataSet(), new String[] { "name", "count" });
        // A width of 200 gives each of the two columns 100 pixels, so x 100 is the first pixel of
        // the count column.
        table.setSize(200, 100);

        clickHeader(table, 100); // the "count" column: numbers, so 2 < 10 < 30
        assertEquals("alpha beta gamma", names(table));
        // getRow reads rows in their sorted order, so index 1 is beta.
        assertEquals("beta", table.getRow(1).getFirst("name"));

        clickHeader(table, 100);
        assertEquals("gamma beta alpha", names(table));
    }
}
