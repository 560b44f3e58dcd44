package com.gardarix.itech.pt.db.sql;

import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.db.DataSetColumn;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.TreeMap;

/**
 * A DataSet holding the rows of an SQL query result. Every row is read when the data set is made,
 * so it stays usable after the statement and its ResultSet are closed.
 */
public class SqlDataSet extends DataSet {

   /**
    * Reads all remaining rows of the result set. Each column is named by its label, so an alias
    * given in the query ("chr as pchr") becomes the column name, and its type is the Java class
    * the driver reports for it.
    *
    * @param pResultSet the result of a query, positioned before its first row
    * @throws SQLException on failure to read the result
    */
   public SqlDataSet(ResultSet pResultSet) throws SQLException {

      super(readColumns(pResultSet));
   }

   private static TreeMap<String, DataSetColumn> readColumns(ResultSet pResultSet) throws SQLException {

      ResultSetMetaData metaData = pResultSet.getMetaData();
      // JDBC column indexes start at 1, so array slot i holds result column i + 1 throughout this
      // method.
      DataSetColumn[] columns = new DataSetColumn[metaData.getColumnCount()];
      TreeMap<String, DataSetColumn> columnsByName = new TreeMap<String, DataSetColumn>();

      for (int i = 0; i < columns.length; i++) {
         Class type;
         try {
            // A class name the JVM cannot load falls back to Object, so an unusual driver type
            // still gives a column instead of failing the whole read.
            type = Class.forName(metaData.getColumnClassName(i + 1));
         } catch (ClassNotFoundException e) {
            type = Object.class;
         }
         columns[i] = new DataSetColumn(metaData.getColumnLabel(i + 1), type);
         // The map is keyed by label. If two result columns share a label, the map keeps only the
         // later one, while both array entries are still filled below.
         columnsByName.put(columns[i].getColumnName(), columns[i]);
      }

      // Every row is copied before returning, so memory grows with the result. An empty result
      // gives columns with their types but no data.
      while (pResultSet.next()) {
         for (int i = 0; i < columns.length; i++) {
            columns[i].add(pResultSet.getObject(i + 1));
         }
      }

      return columnsByName;
   }
}
