package com.gardarix.itech.pt.db;

import com.gardarix.itech.pt.event.ModelEventListener;
import com.gardarix.itech.pt.event.ModelEventListenerPortalImpl;
import com.gardarix.itech.pt.io.NameValueGroup;
import com.gardarix.itech.pt.io.NameValueStreamData;
import com.gardarix.itech.pt.io.NameValueUtil;
import com.gardarix.itech.pt.props.ServerProps;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

/**
 * DataSet represents a data set that can be filtered and refreshed.
 */
public class DataSet implements Serializable {

    /**
     * The data source for this DataSet.  This is used to refresh itself after
     * changes to the server state.
     */
    private DataSetSource             source;

    /**
     * The columns represented by this DataSet.
     */
    private TreeMap<String, DataSetColumn> columnsByName;

    /**
     * The filtered version of the columns represented by this DataSet.
     */
    private TreeMap<String, DataSetColumn> filteredColumnsByName;

    /**
     * Filter used to give a subset of rows from the source.
     */
    private DataSetFilter             filter;

    /**
     * Flag indicating whether this DataSet should be refreshed whenever
     * a server-originated event indicates that something in which it
     * is interested has changed.
     */
    private boolean                   autoRefresh = false;

    /**
     * The object that forwards events from the server to the DataSet.
     */
    private ModelEventListener        sdsEventForwarder;

    /**
     * Flag indicating whether this DataSet has added itself as a refresh
     * event listener.
     */
    private boolean                   refreshListenerAdded = false;

    /**
     * The collection of listeners to this source data set.
     */
    private List                      listeners = new ArrayList();

    /**
     * Constructor.
     */
    public DataSet() {
    }

    /**
     * Constructor used by subclasses.
     *
     * @param sds the DataSet to copy (great for creating a filtered version)
     */
    public DataSet(DataSet sds) {
        // The copy shares the column maps and filter with sds rather than duplicating them, so a
        // later setFilter or applyFilter on either object replaces only that object's references;
        // listeners, autoRefresh and the forwarder are not carried over.
        source = sds.source;
        columnsByName = sds.columnsByName;
        filteredColumnsByName = sds.filteredColumnsByName;
        filter = sds.filter;
    }

    /**
     * Constructor used by subclasses.
     *
     * @param columns the column data
     */
    public DataSet(TreeMap<String, DataSetColumn> columns) {
        // The given map is kept by reference, so the caller's later changes to it show up here
        // until the next setFilter rebuilds the filtered view.
        this.columnsByName = columns;
        // Builds filteredColumnsByName; without this call every getter that reads the filtered
        // view would fail on a null map.
        setFilter(null);
    }

    /**
     * Adds the given listener to this DataSet's collections.
     *
     * @param listener the listener to add
     * @exception RuntimeException if the data source was not originally
     * provided
     */
    public void addDataSetListener(DataSetListener listener) {
        // Refresh registration needs the source's host name, so a DataSet built from a plain
        // column map cannot accept listeners.
        if (source == null) {
            // We can't add the listener unless the source was provided.
            throw new RuntimeException("Data source not available");
        }

        // At least the first one must add the server-event listener.
        if (!refreshListenerAdded) {
            // Only the first listener registers with the server; later ones reuse the same
            // forwarder.
            addRefreshListener();
        }

        // Add the listener to our internal collection.
        listeners.add(listener);
    }

    /**
     * Attempts to add this DataSet to the server's collection of registered
     * server-event listeners.
     */
    private void addRefreshListener() {
        // Ensure that we have a server-event listener object.
        if (sdsEventForwarder == null) {
            // The forwarder is created once and reused, so removeRefreshListener can unregister
            // the same object that was added.
            createModelEventListener();
        }

        // Attempt to add the registered server-event listener.
        try {
            // The event class is resolved lazily and cached in the shared static refreshEventType;
            // a missing class surfaces as NoClassDefFoundError from classForName, which the catch
            // below does not handle because it is an Error.
            ModelEventListenerPortalImpl.addModelEventListener
                (source.getServerHostName(),
                 refreshEventType == null
                     ? (refreshEventType = classForName
                           ("com.gardarix.itech.pt.db.DataSetRefreshEvent"))
                     : refreshEventType,
                 sdsEventForwarder);
            // Set only after a successful registration, so a failed attempt leaves the flag false
            // and the next listener or setAutoRefresh call retries.
            refreshListenerAdded = true;
            Database.LOGGER.debug
                ("Added server event listener for dataset: " +
                 source.getMethodName());
        } catch (Exception e) {
            // Just give an error message; we'll see if it's important later.
            Database.LOGGER.error
                ("Failed to register a server event listener for dataset: " +
                 source.getMethodName());
        }
    }

    /**
     * Applies the given filter to the DataSet.
     *
     * @param filter the filter to apply
     */
    public void applyFilter(DataSetFilter filter) {
        // Builds filteredColumnsByName from the current columns with this filter applied.
        setFilter(filter);  // Filters or re-filters.
        // The filtered rows become the new base data, so rejected rows are gone for good until
        // refresh reloads them.
        columnsByName = filteredColumnsByName;  // Keeps only the filtered rows.
        // Clears the filter and rebuilds the filtered view as a full copy of the new base, so
        // later filters start from the reduced rows.
        setFilter(null);  // Removes the filter from the DataSet.
    }

    /**
     * Returns whether the DataSet can be refreshed, i.e. whether it has a
     * data source.
     *
     * @return the flag indicating whether the DataSet can be refreshed
     */
    public boolean canRefresh() {
        return source != null;
    }

    /**
     * Shared cache for the refresh event class, filled on first use by addRefreshListener or
     * removeRefreshListener; unsynchronized, so two threads may both load it, which yields the
     * same Class.
     */
    static Class refreshEventType;

    /**
     * Utility method used to get the class associated with the given name.
     *
     * @param name the name of the class to find
     * @return the class of the given name
     * @throws NoClassDefFoundError if no such class was found
     */
    static Class classForName(String name) {
        // Turns the checked ClassNotFoundException into an unchecked Error so callers can use this
        // inside expressions.
        try {
            return Class.forName(name);
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Returns whether the DataSet contains the column with a given name.
     *
     * @return the flag indicating containment
     */
    public boolean containsColumn(String columnName) {
        // Checks the filtered view, so the name must be present in filteredColumnsByName, which
        // every column in the base map is.
        return getColumnNames().contains(columnName);
    }

    /**
     * Returns deep copy of the list of columns.
     *
     * @return deep copy
     */
    private TreeMap<String, DataSetColumn> copyColumnsByName() {
        // Each column gets a new list, so removing rows in setFilter never alters columnsByName;
        // the cell objects themselves are shared, not cloned.
        TreeMap<String, DataSetColumn> clonedList = new TreeMap<String, DataSetColumn>();
        for (String columnName : columnsByName.keySet()) {
            DataSetColumn column = columnsByName.get(columnName);
            DataSetColumn clonedColumn = new DataSetColumn(column.getColumnName(), column.getColumnType());
            clonedColumn.addAll(column.getColumnData());
            clonedList.put(columnName, clonedColumn);
        }
        return clonedList;
    }

    /**
     * This creates the object listening to the server's events on behalf
     * of this DataSet.  It is added by the registration methods of this
     * DataSet.
     */
    private void createModelEventListener() {
        // Event checks run against the unfiltered data, so a server change to rows this filter
        // hides still counts as relevant.
        final DataSet sds = getUnfilteredDataSet();
        sdsEventForwarder = new ModelEventListener() {
            public void modelEventOccurred(EventObject evt) {
                DataSetRefreshEvent sdsevt =
                    (DataSetRefreshEvent) evt;

                // Tell all of our listeners that this DataSet needs to be
                // refreshed.
                if (sdsevt.getRefreshFilter().needsRefreshed(sds)) {
                    // autoRefresh is read when the event arrives, not when the forwarder was
                    // created, so toggling it later takes effect at once.
                    if (autoRefresh) {
                        // Refresh immediately.
                        try {
                            refresh();
                        } catch(Exception e) {
                            // Log the error and notify our listeners anyway.
                            Database.LOGGER.error
                                ("Failed to refresh the data set.", e);
                            // A failed refresh still tells listeners the data is stale so they can
                            // retry.
                            notifyListenersOfNeedsRefresh();
                        }
                    } else {
                        // Notify our listeners that we need to be refreshed.
                        notifyListenersOfNeedsRefresh();
                    }
                }
            }
        };
        // Uses source, which addRefreshListener has already required to be non-null.
        Database.LOGGER.debug
            ("Created model event listener for data set: " +
             source.getMethodName());
    }

    /**
     * Gets a list of Integers describing which row number indexes apply to
     * the given filter.
     *
     * @param filter the filter by which to limit the rows read
     * @return list of row number indexes
     */
    public List findRows(DataSetFilter filter) {
        // A null filter yields an empty list, not every row.
        List rowList = new ArrayList();
        if (filter != null) {
            boolean keepRow;
            // Row indexes are those of the filtered view, matching what filter.accept sees through
            // getValueAt.
            for (int rowNum = 0, lastRowNum = getRowCount();
                 rowNum < lastRowNum; rowNum ++) {
                keepRow = filter.accept(this, rowNum);
                if (keepRow) {
                    rowList.add(new Integer(rowNum));
                }
            }
        }
        return rowList;
    }

    /**
     * @see #setAutoRefresh
     *
     * @return the flag indicating whether this DataSet refreshes itself
     * automatically when it notifies its listeners of server events
     */
    public boolean getAutoRefresh() {
        return autoRefresh;
    }

    /**
     * Returns the column with the given name.
     *
     * @param columnName the name of the column to retrieve
     * @return the column
     */
    public DataSetColumn getColumn(String columnName) {
        // Reads the filtered view; returns null for an unknown name.
        return filteredColumnsByName.get(columnName);
    }

    /**
     * Returns the number of columns.
     *
     * @return the number of columns
     */
    public int getColumnCount() {
        // Counts columns of the filtered view, which always has the same names as the base map.
        return filteredColumnsByName.size();
    }

    /**
     * Returns a list of the names of the columns in this DataSet.
     *
     * @return a list of column names
     */
    public List getColumnNames() {
        // return a safe copy so we don't risk changing the returned values
        return new ArrayList(filteredColumnsByName.keySet());
    }

    /**
     * Returns a simple (lightweight) copy of this DataSet.
     *
     * @return a copy of this DataSet
     */
    public DataSet getCopy() {
        // Lightweight: the copy shares column maps with this DataSet, see the copy constructor.
        return new DataSet(this);
    }

    /**
     * @see #setDataSource
     *
     * @return the source of the data for this DataSet
     */
    public DataSetSource getDataSource() {
        return source;
    }

    /**
     * Returns the first entry in the named column.
     *
     * @param columnName the name of the column being used
     * @return the value in the column
     */
    public Object getFirst(String columnName) {
        // Throws IndexOutOfBoundsException when the named column has no rows; returns null for an
        // unknown column.
        return getValueAt(0, columnName);
    }

    /**
     * Returns a DataSet containing a single row of data of the given row.
     *
     * @param rowIndex the number reference for the row desired.
     * @return the sampled DataSet
     */
    public DataSet getRow(int rowIndex) {
        // The result has no source, so it cannot be refreshed or take listeners.
        DataSet ds = new DataSet();
        ds.columnsByName = new TreeMap<String, DataSetColumn>();
        DataSetColumn myColumn, dstColumn;
        for (Iterator myColumns = filteredColumnsByName.values().iterator();
             myColumns.hasNext(); ) {
            myColumn = (DataSetColumn) myColumns.next();
            dstColumn = new DataSetColumn
                (myColumn.getColumnName(), myColumn.getColumnType());
            // The cell object is shared with this DataSet, not copied; an out-of-range rowIndex
            // throws IndexOutOfBoundsException.
            dstColumn.add(myColumn.getColumnData().get(rowIndex));
            ds.columnsByName.put(myColumn.getColumnName(), dstColumn);
        }
        ds.setFilter(null);
        return ds;
    }

    /**
     * Returns the number of rows.
     *
     * @return the number of rows
     */
    public int getRowCount() {
        // All columns are assumed to have equal length, so the first column by name order gives
        // the row count; a set with no columns has 0 rows.
        Iterator columns = filteredColumnsByName.values().iterator();
        if (columns.hasNext()) {
            return ((DataSetColumn) columns.next()).size();
        } else {
            return 0;
        }
    }

    /**
     * Returns the data for a specific row.
     *
     * @param rowNum the index of the row
     * @return List of column data
     */
    public List getRowData(int rowNum) {
        // Cells come back in ascending column-name order, the key order of the TreeMap.
        List tempColNames = getColumnNames();
        ArrayList tempRowData = new ArrayList(tempColNames.size());

        for (Iterator i = tempColNames.iterator(); i.hasNext();) {
            String curColName = (String) i.next();
            Object curCellValue = getValueAt(rowNum, curColName);
            tempRowData.add(curCellValue);
        }

        return tempRowData;
    }

    /**
     * Recovers the DataSet that can be refreshed from the server.  If the
     * DataSet itself can be refreshed, this returns itself.  Otherwise,
     * it returns the copy that is created from the filter.
     *
     * @return the refreshable dataset
     */
    private DataSet getUnfilteredDataSet() {
        if (filter != null) {
            try {
                DataSet sds = new DataSet(this);
                sds.setFilter(null);
                return sds;
            } catch (Exception e) {
                Database.LOGGER.error
                    ("Failed to create an unfiltered data set.", e);
            }
        }
        return this;
    }

    /**
     * Returns the value for the cell at the given column and row index.
     * <p>
     * <b>Preconditions:</b>
     * <ul>
     *   <li>This DataSet must not be null, defunct, or have a null store.
     *   <li>The columnIndex and rowIndex must be valid.
     * </ul>
     * <b>Postconditions:</b>
     * <ul>
     *   <li>This method shall return the value of the requested entry.
     *   <li>The provided row and column shall not change.
     *   <li>This DataSet will not change in any way.
     * </ul>
     *
     * @param rowIndex the row whose value is to be queried
     * @param columnName the name of the column whose value is to be queried
     * @return the value Object at the specified cell
     */
    public Object getValueAt(int rowIndex, String columnName) {
        // Unknown column names give null, but a bad rowIndex still throws
        // IndexOutOfBoundsException.
        if (containsColumn(columnName)) {
            return filteredColumnsByName.get(columnName).getColumnData().get(rowIndex);
        } else {
            return null;
        }
    }

    /**
     * Returns a flag indicating whether this DataSet needs its refresh
     * listener affixed to the server.  This is true if either it should
     * respond to source data set changes (<tt>autoRefresh</tt> is
     * <tt>true</tt>) or contains any listeners that would care to know
     * about those types of source data set changes.
     *
     * @return a flag indicating that refresh event listeners are needed
     */
    private boolean needsRefreshListener() {
        // The server registration stays while any client listener exists or autoRefresh is on.
        return (listeners.size() > 0 || autoRefresh);
    }

    /**
     * Sends the appropriate event to the listeners when it is known that
     * the dataset is stale.
     */
    private void notifyListenersOfNeedsRefresh() {
        // Notify my listeners (who may not be my autoRefresh peeps).
        if (listeners != null) {
            // Runs on the server-event thread and reads source, which must be non-null here.
            for (Iterator i = listeners.iterator(); i.hasNext(); ) {
                ((DataSetListener) i.next()).dataSetNeedsRefreshed();
            }
        }

        // Log the change for future review.
        Database.LOGGER.debug
            ("DataSet needs refreshed: " + this.source.getMethodName() +
             "; notified " + listeners.size() + " listeners.");
    }

    /**
     * Sends the appropriate event to the listeners when this DataSet is
     * refreshed.
     */
    private void notifyListenersOfRefresh() {
        // Notify my listeners (who are not my autoRefresh peeps).
        if (listeners != null) {
            // Called from refresh, which holds this DataSet's lock while listeners run.
            for (Iterator i = listeners.iterator(); i.hasNext(); ) {
                ((DataSetListener) i.next()).dataSetRefreshed();
            }
        }

        // Log the change for future review.
        Database.LOGGER.debug
            ("DataSet refreshed: " + this.source.getMethodName() +
             "; notified " + listeners.size() + " listeners.");
    }

    /**
     * Reads a data set file to create a DataSet.
     *
     * @param fileName the file name to read
     * @return the created DataSet
     * @throws IOException if the file data were invalid
     */
    public static DataSet readFile(String fileName) throws IOException {
        // create data set
        DataSet ds = new DataSet();

        // Get the column data from the given data stream.
        ds.columnsByName = new TreeMap<String, DataSetColumn>();
        // The FileReader is handed to NameValueUtil.read and not closed here.
        NameValueStreamData nvsd = NameValueUtil.read(new FileReader(fileName));
        NameValueGroup nvg = new NameValueGroup("dataSet", nvsd.getNameValueList());
        // Only the method name is read back; argument entries written by writeFile are not
        // restored.
        ds.source = new DataSetSource(nvg.getStringValue("source.method", ""));

        // read each column from the file
        List colNVGs = nvg.getGroupList("col");
        DataSetColumn currColumn = null;
        Class currColType = null;
        String currValue = null;
        String colName, colType;
        for (int i = 0; i < colNVGs.size(); i ++) {
            NameValueGroup colNVG = (NameValueGroup) colNVGs.get(i);
            colName = colNVG.getStringValue("name", "");
            colType = colNVG.getStringValue("type", "");
            try {
                // An unknown or blank type name falls back to String, so the column still loads as
                // text.
                currColType = Class.forName(colType);
            } catch(ClassNotFoundException e) {
                currColType = stringType == null
                    ? (stringType = classForName("java.lang.String"))
                    : stringType;
            }
            currColumn = new DataSetColumn(colName, currColType);

            // read each row in the current column
            List rowNVGs = colNVG.getGroupList("row");
            for (int j = 0; j < rowNVGs.size(); j ++) {
                NameValueGroup rowNVG = (NameValueGroup) rowNVGs.get(j);
                currValue = rowNVG.getStringValue("value", "");
                // The literal text NULL stands for a null cell, matching writeFile; a real string
                // value of NULL therefore reads back as null.
                if (currValue.equals("NULL")) {
                    currColumn.add(null);
                } else if (currColType.equals(integerType == null
                                    ? (integerType = classForName("java.lang.Integer"))
                                    : integerType)) {
                    // Integer, Double and Float parsing throw NumberFormatException and
                    // Timestamp.valueOf throws IllegalArgumentException on bad text, which escape
                    // this method unwrapped.
                    currColumn.add(Integer.valueOf(currValue));
                } else if (currColType.equals(booleanType == null
                                    ? (booleanType = classForName("java.lang.Boolean"))
                                    : booleanType)) {
                    // Boolean.valueOf never throws: any text other than true, ignoring case,
                    // becomes false.
                    currColumn.add(Boolean.valueOf(currValue));
                } else if (currColType.equals(doubleType == null
                                    ? (doubleType = classForName("java.lang.Double"))
                                    : doubleType)) {
                    currColumn.add(Double.valueOf(currValue));
                } else if (currColType.equals(floatType == null
                                    ? (floatType = classForName("java.lang.Float"))
                                    : floatType)) {
                    currColumn.add(Float.valueOf(currValue));
                } else if (currColType.equals(timestampType == null
                                    ? (timestampType = classForName("java.sql.Timestamp"))
                                    : timestampType)) {
                    currColumn.add(Timestamp.valueOf(currValue));
                } else {
                    // Any other type keeps the raw string even if the declared class is something
                    // else.
                    currColumn.add(currValue);
                }
            }
            // A repeated column name replaces the earlier column.
            ds.columnsByName.put(colName, currColumn);
        }

        // build the unfiltered column view
        ds.setFilter(null);

        // Return the data set
        return ds;
    }

    /**
     * Shared caches of the parsed column classes, filled lazily by readFile.
     */
    static Class stringType;
    static Class integerType;
    static Class booleanType;
    static Class doubleType;
    static Class floatType;
    static Class timestampType;

    /**
     * Gets the latest copy from the server of this DataSet from the server.
     * <p>
     * <b>Preconditions:</b>
     * <ul>
     *   <li>The DataSet's data source must be properly defined.
     * </ul>
     * <b>Postconditions:</b>
     * <ul>
     *   <li>The DataSet will have new data from the server giving its current
     *       state.  Its registered listeners will have been notified.
     *   <li>If any problem was encountered, an exception is thrown.
     * </ul>
     *
     * @exception Exception indicates that the DataSet could not recover
     * the changes from the server
     */
    public synchronized void refresh() throws Exception {
        // Refresh the data set from the server.
        try {
            // reinvoke repeats the original server call; an exception here leaves the current data
            // and filter untouched.
            DataSet sds = source.reinvoke();
            // The new data becomes the base before the filter is reapplied.
            columnsByName = sds.columnsByName;
            // The current filter is reapplied to the new rows, so a filtered set stays filtered
            // after refresh.
            setFilter(filter); // This sets up the filters.

            // Notify all listeners that we have been refreshed.
            notifyListenersOfRefresh();
        } catch(Exception e) {
            // Any failure, including one from a listener, is reported as the source being
            // unavailable, with the cause attached.
            throw new Exception("Data source not available", e);
        }
    }

    /**
     * Removes the given listener from this DataSet's collections.
     *
     * @param listener the listener to remove
     */
    public void removeDataSetListener(DataSetListener listener) {
        // First, try to remove the client listener.
        listeners.remove(listener);

        // Then, try to remove the server-event listener (if the removed
        // client listener was the last listener).
        if (refreshListenerAdded && !needsRefreshListener()) {
            // Drops the server registration once no listener and no autoRefresh remain.
            removeRefreshListener();
        }
    }

    /**
     * Attempts to remove this DataSet from the server's collection of
     * registered server-event listeners.
     */
    private void removeRefreshListener() {
        try {
            ModelEventListenerPortalImpl.removeModelEventListener
                (source.getServerHostName(),
                 refreshEventType == null
                     ? (refreshEventType = classForName
                           ("com.gardarix.itech.pt.db.DataSetRefreshEvent"))
                     : refreshEventType,
                 sdsEventForwarder);
            // Cleared only on success; after a failure the flag stays true so a later removal can
            // retry.
            refreshListenerAdded = false;
            Database.LOGGER.debug
                ("Removed server event listener for dataset: " +
                 source.getMethodName());
        } catch (Exception e) {
            // Just give an error message; we'll see if it's important later.
            Database.LOGGER.error
                ("Failed to unregister a server event listener for dataset: " +
                 source.getMethodName());
        }
    }

    /**
     * Sets the flag indicating whether this DataSet refreshes itself when a
     * server event indicates that it is stale, instead of only notifying
     * its listeners.
     *
     * @param autoRefresh the flag indicating whether this DataSet refreshes
     * automatically when it notifies its listeners of server events
     */
    public void setAutoRefresh(boolean autoRefresh) {
        // The field is set before the checks because needsRefreshListener reads it.
        this.autoRefresh = autoRefresh;
        if (this.autoRefresh && !refreshListenerAdded) {
            // Turning autoRefresh on registers with the server even without client listeners; this
            // needs a non-null source.
            addRefreshListener();
        } else if (refreshListenerAdded && !needsRefreshListener()) {
            // Turning it off unregisters only if no client listener still needs the events.
            removeRefreshListener();
        }
    }

    /**
     * This provides the means for a DataSet to repeat the invocation so that
     * it can reflect changes to the server.
     *
     * @param source the source by which this DataSet is defined
     */
    public void setDataSource(DataSetSource source) {
        // Does not register or move any server listener already added with the old source.
        this.source = source;
    }

    /**
     * Sets the filter to apply to the DataSet.
     *
     * @param filter the filter to use
     */
    public synchronized void setFilter(DataSetFilter filter) {
        // Always starts from a full copy of the base columns, so filters do not stack; passing
        // null leaves every row.
        this.filter = filter;
        filteredColumnsByName = copyColumnsByName();
        if (this.filter != null) {
            // Rows are removed from last to first so removing one does not shift the indexes still
            // to be tested.
            for (int i = getRowCount() - 1; i >= 0; i --) {
                // The filter sees this DataSet, whose filtered view is being cut down, so for a
                // row index below i it still sees the same rows it saw before.
                if (!this.filter.accept(this, i)) {
                    for (DataSetColumn column : filteredColumnsByName.values()) {
                        column.getColumnData().remove(i);
                    }
                }
            }
        }
    }

    /**
     * Writes the given DataSet to a file.
     *
     * @param ds the DataSet to save
     * @param fileName the file name to use
     * @throws IOException if the file cannot be created
     */
    public static void writeFile(DataSet ds, String fileName) throws IOException {
        // Set up the DataSet (Name-Value) properties
        NameValueGroup nvg = new NameValueGroup("dataSet");
        // The software version is written but readFile does not read it back.
        nvg.setStringValue("softwareVersion", ServerProps.SoftwareVersion);
        if (ds.source != null) {
            // write the method invocation information
            nvg.setStringValue("source.method", ds.source.getMethodName());
            Class[] argTypes = ds.source.getArgTypes();
            Object[] argValues = ds.source.getArgValues();
            // Stops at the shorter of the two arrays; a null argument value throws
            // NullPointerException here.
            for (int i = 0; i < argTypes.length && i < argValues.length; i ++) {
                nvg.setStringValue("source.arg[" + i + "].type", argTypes[i].getName());
                nvg.setStringValue("source.arg[" + i + "].value", argValues[i].toString());
            }
        }

        // write each column from the DS
        DataSetColumn currColumn = null;
        // Only the filtered view is written, so rows hidden by the current filter are not saved.
        int colPos = 0;
        int rowPos = 0;
        // Columns are numbered in ascending name order, so col[0] is the first name
        // alphabetically.
        for (String columnName : ds.filteredColumnsByName.keySet()) {
            currColumn = ds.filteredColumnsByName.get(columnName);

            // write each row from the current column
            nvg.set("col[" + colPos + "].name", currColumn.getColumnName());
            nvg.set("col[" + colPos + "].type", currColumn.getColumnType().getName());
            rowPos = 0;
            for (Object columnValue : currColumn.getColumnData()) {
                // Nulls are written as the text NULL, which readFile turns back into null.
                String value = (columnValue == null) ? "NULL" : columnValue.toString();
                nvg.set("col[" + colPos + "].row[" + rowPos + "].value", value);
                rowPos ++;
            }
            colPos ++;
        }

        // Write out the collected DataSet parameters.
        NameValueUtil.write(new NameValueStreamData("", "", nvg.toList()), new FileWriter(fileName));
    }
}
