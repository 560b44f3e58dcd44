package com.gardarix.itech.pt.db.sql;

import static org.junit.Assert.assertEquals;

import com.gardarix.itech.pt.gui.db.DataSetTableModel;

import org.junit.Test;

/**
 * Needs the PostgreSQL cluster of the project on port 5433 (database dcc, user proof).
 */
public class SqlDatabaseConnectionTest {

	@Test
	public void queryResultIsShownByATableModel() throws Exception {
		SqlDatabaseConnection connection = new SqlDatabaseConnection("localhost", false);
		SqlDataSet ds;
		try {
			// VALUES needs no tables, so the query runs on any database; ORDER BY puts PROCESS_C
			// at row 0.
			ds = connection.runQuery("SELECT * FROM (VALUES ('PROCESS_C', true, 3), ('PROCESS_M', false, NULL)) "
					+ "AS t(spot_color, spot_color_enabled, iterate_count) ORDER BY spot_color");
		} finally {
			connection.close();
		}

		// The rows are read while the statement is open and stay readable after it is closed.
		DataSetTableModel model = new DataSetTableModel(ds, new String[] { "spot_color", "spot_color_enabled", "iterate_count" }) {
		};
		assertEquals(2, model.getRowCount());
		assertEquals("PROCESS_M", model.getValueAt(1, 0));
		assertEquals(Boolean.TRUE, model.getValueAt(0, 1));
		assertEquals(Integer.valueOf(3), model.getValueAt(0, 2));
		// SQL NULL comes back as null, not as 0.
		assertEquals(null, model.getValueAt(1, 2));
		// The column type follows the SQL boolean, not the Java type of the first value.
		assertEquals(Boolean.class, ds.getColumn("spot_color_enabled").getColumnType());
	}
}
