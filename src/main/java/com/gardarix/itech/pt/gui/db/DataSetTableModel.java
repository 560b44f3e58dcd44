package com.gardarix.itech.pt.gui.db;

import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.db.DataSetFilter;
import com.gardarix.itech.pt.db.DataSetListener;
import com.gardarix.itech.pt.db.Database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * A table model for a database data set.
 */
public class DataSetTableModel extends AbstractTableModel
	implements DataSetListener {
	
	private DataSet dataSet;								// An instance of a valid data set.
	private List columns;									// The list of columns
	private List dataSetListeners = new ArrayList();		// the list of data set listeners
	private DataSetTable table;
	
	/**
	 * Constructor.
	 */
	protected DataSetTableModel( DataSet dataSet, String [] columns ) {
		this( columns );
		
		setDataSet( dataSet );
	}// end constructor
	
	/**
	 * Constructor.
	 * 
	 * @param columns the columns of the data set table model
	 */
	protected DataSetTableModel( String [] columns ) {
		// Arrays.asList gives a fixed-size view backed by the caller's array, so the column list
		// cannot grow or shrink and later writes to that array show through here.
		this.columns = Arrays.asList( columns );
	}// end constructor
	
	/**
	 * Adds the given listener to the list of data set listeners.  If a valid data set
	 * has already been set, then the given listener will be registered as an observer
	 * of that data set.
	 * 
	 * @param listener the listener to add
	 * @see DataSet#addDataSetListener(DataSetListener)
	 */
	protected void addDataSetListener( DataSetListener listener ) {
		// The listener is kept in dataSetListeners even when no data set is set yet, so setDataSet
		// can register it with whatever data set arrives later.
		try {
			if( dataSet != null ) {
				dataSet.addDataSetListener( listener );
			}// end if
			
			dataSetListeners.add( listener );
		} catch( final Exception e ) {
			Database.LOGGER.error( "Failed to add a data set listener.", e );
		}// end try-catch
	}// end addDataSetListener(DataSetListener)
	
	/**
	 * This implementation provides no behaviour.
	 * 
	 * @see com.gardarix.itech.pt.db.DataSetListener#dataSetNeedsRefreshed()
	 */
	public void dataSetNeedsRefreshed() {
	}// end dataSetNeedsRefreshed()
	
	/**
	 * Called after a data set has refreshed.
	 */
	public void dataSetRefreshed() {
		// The table is told it is refreshing only around the change event, so it can tell a reload
		// from a user-driven change; without a table the event still fires.
		if( table != null ) {
			table.setRefreshing( true );
			
			// This fires a table data changed event reloading
			// the contents of the entire table.
			fireTableDataChanged();
			
			table.setRefreshing( false );
		} else {
			fireTableDataChanged();
		}// end if-else
	}// end dataSetRefreshed()
	
	/**
	 * Removes any listeners that were previously registered with a generated data set.
	 */
	public void finalize() {
		// Passing null unhooks this model and every kept listener from the current data set, if
		// that data set can refresh.
		setDataSet( null );
	}// end finalize()
	
	/**
	 * Returns the number of columns.
	 * 
	 * @return the number of columns in the data set
	 */
	public int getColumnCount() {
		return columns.size();
	}// end getColumnCount()
	
	/**
	 * Returns the header of the column at the given index.
	 * 
	 * @param column the index of the column whose header is being looked up
	 * @return the header of the column at the given index
	 */
	public String getColumnHeader( final int column ) {
	    return (String) columns.get(column);
	}// end getColumnHeader(int)
	
	/**
	 * Gets the column's index for the given column name.
	 * 
	 * @param columnName the name of the column to find
	 * @return the column's index
	 */
	public int getColumnIndex( final String columnName ) {
		return columns.indexOf( columnName );
	}// end getColumnIndex(String)
	
	/**
	 * Returns the list of columns in the data set.
	 * 
	 * @return the list of columns in the data set
	 */
	public List getColumns() {
		return columns;
	}// end getColumns()
	
	/**
	 * Retrieves an instance of the data set that was set
	 * for the table model.
	 * 
	 * @return the data model
	 */
	protected DataSet getDataSet() {
		return this.dataSet;
	}// end getDataSet()
	
	/**
	 * Returns the number of rows in the data set.  If no data set has
	 * been provided yet, 0 is returned.
	 * 
	 * @return the number of rows in the data set
	 */
	public int getRowCount() {
		// Swing may ask for the row count before any data set is given, so an empty table is
		// reported.
		if( dataSet == null ) {
			return 0;
		} else {
			return dataSet.getRowCount();
		}// end if-else
	}// end getRowCount()
	
	/**
	 * Returns an Object value at a specific row and column.
	 * 
	 * @param row the row
	 * @param column the column
	 * @return the value in the cell
	 */
	public Object getValueAt( final int row, final int column ) {
	    // The column index is mapped to a name, so the data set is looked up by name and its own
	    // column order does not matter.
	    String columnName = (String) columns.get(column);
	    
	    return getValueAt(row, columnName);
	}// end getValueAt(int,int)
	
	/**
	 * Returns an Object value at a specific row and column.
	 * 
	 * @param row the row
	 * @param columnName the name of the column
	 * @return the value in the cell
	 */
	public Object getValueAt( final int row, final String columnName ) {
		// A row past the end returns null rather than reaching the data set, for example row 5
		// when the data set has 5 rows (0 to 4).
		if( dataSet != null && row <= dataSet.getRowCount() - 1 ) {
			// A model column the data set lacks shows as an empty string instead of failing, so
			// one model can be laid over data sets with fewer columns.
			if( !dataSet.getColumnNames().contains(columnName) ) {
				return "";
			}// end if
			
			return dataSet.getValueAt(row, columnName);
		}// end if
		
		return null;
	}// end getValueAt(int,String)
	
	/**
	 * Denotes that this data set table model is not editable.
	 * 
	 * @param rowIndex the row
	 * @param columnIndex the column
	 * @return <code>false</code>
	 */
	public boolean isCellEditable( final int rowIndex, final int columnIndex ) {
		return false;
	}// end isCellEditable(int,int)
	
	/**
	 * Removes the given listener from the list of data set listeners.  If a
	 * valid data set has already been set, then the given listener will be
	 * removed as an observer of that data set.
	 * 
	 * @param listener the listener to remove
	 * @see DataSet#removeDataSetListener(DataSetListener)
	 */
	protected void removeDataSetListener( DataSetListener listener ) {
		try {
			if( dataSet != null ) {
				dataSet.removeDataSetListener( listener );
			}// end if
			
			dataSetListeners.remove( listener );
		} catch( final Exception e ) {
			Database.LOGGER.error( "Failed to remove a data set listener.", e );
		}// end try-catch
	}// end removeDataSetListener(DataSetListener)
	
	/**
	 * Sets the data set for the table model.  Since this model attempts to refresh the
	 * data set whenever a listener is notified of a data set modification, the
	 * old data model (if already set) will notified of the listener being removed.
	 * The new data model will be notified of the listener being added.
	 * 
	 * @param dataSet the data model to set for the table model
	 */
	protected void setDataSet( DataSet dataSet ) {
		// Listeners are moved only between data sets that can refresh; a non-refreshable data set
		// never gets this model or the kept listeners.
		try {
			// If the old data set is refreshable, then remove the model and
			// the registered listeners as its observers.
			if( this.dataSet != null && this.dataSet.canRefresh() ) {
				// The old data set is unhooked before the new one is hooked, so a model that
				// switches data sets hears events only from the current one.
				this.dataSet.removeDataSetListener( this );
				
				// Remove any listeners registered with this model as parameters.
				final Iterator iterator = dataSetListeners.iterator();
				
				while( iterator.hasNext() ) {
					this.dataSet.removeDataSetListener( (DataSetListener)iterator.next() );
				}// end while
			}// end if
			
			if( dataSet != null && dataSet.canRefresh() ) {
				dataSet.addDataSetListener( this );
				
				// (re)registers the listeners for the new data set.
				final Iterator iterator = dataSetListeners.iterator();
				
				while( iterator.hasNext() ) {
					dataSet.addDataSetListener( (DataSetListener)iterator.next() );
				}// end while
			}// end if
		} catch( final Exception e ) {
			Database.LOGGER.error( "Failed to add or remove a data set listener", e );
		}// end try-catch
		
		this.dataSet = dataSet;
		
		// Fired after the field is set, so the table reads its row count and cells from the new
		// data set.
		fireTableDataChanged();
	}// end setDataSet(DataSet)
	
	/**
	 * Sets the data set's filter.
	 * 
	 * @param filter the filter to set on the data set
	 */
	protected void setFilter( DataSetFilter filter ) {
		if( dataSet != null ) {
			dataSet.setFilter( filter );
			
			// A filter changes which rows the data set exposes, so the whole table is reloaded;
			// with no data set the filter is dropped.
			fireTableDataChanged();
		}// end if
	}// end setFilter(DataSetFilter)
	
	/**
	 * Sets the table for which this table model provides data.
	 * 
	 * @param table the table for which this table model provides data
	 */
	protected void setTable( DataSetTable table ) {
		this.table = table;
	}// end setTable(DataSetTable)

	/**
	 * Denotes that the table model doesn't allow setting values.
	 * 
	 * @param aValue the value to set
	 * @param rowIndex the row
	 * @param columnIndex the column
	 * 
	 * @throws java.lang.UnsupportedOperationException always
	 */
	public void setValueAt( Object aValue, int rowIndex, int columnIndex ) {
		throw new UnsupportedOperationException( "Data set is not editable." );
	}// end setValueAt(Object, int, int)
}// end DataSetTableModel
