/*
 * Feeds a Swing table with color measurement data from a ReadingsCalculations, using one of four
 * column layouts. When the calculations hold a single patch, each row is one of its readings;
 * otherwise each row is a patch, showing its current reading and delta-E statistics. Reference Lab
 * and delta-E columns appear only when references are requested and every patch has a reference.
 * The mode flags are fixed in the constructor, so getColumnNames and getValueAt always pick
 * matching layouts, and clearReading recalculates before telling the table to refresh.
 */
package com.gardarix.itech.pt.gui.widget.color;

import com.gardarix.itech.pt.color.util.LabPoint;
import com.gardarix.itech.pt.text.PtFormatter;

import java.util.List;

import javax.swing.table.AbstractTableModel;

class ReadingsCalculationsTableModel extends AbstractTableModel {
    
	/**
	 * Raw list of ColorPatch objects taken from the calculations; entries are cast on each access.
	 */
	private List patches;
    
    private ReadingsCalculations calculations;
    
    private String[] columnNames;
    
    private ColorPatchTable table;
    
    /**
     * True when the calculations report as many references as patches; only then are the reference
     * Lab and delta-E layouts used.
     */
    private boolean hasReferences;
    
    /**
     * Switches what a row means: with one patch rows are that patch's readings, otherwise rows are
     * patches.
     */
    private boolean singlePatch;
    
    /**
     * The caller's request to show references; it has effect only together with hasReferences.
     */
    private boolean referencesVisible;
    
    private boolean expectedDeltaE;
    
    
    public ReadingsCalculationsTableModel(ReadingsCalculations calculations,
    		                              boolean referencesVisible,
    		                              boolean expectedDeltaE,
    		                              ColorPatchTable table) {
    	this.calculations = calculations;
    	this.patches = this.calculations.getColorPatches();
    	// Counts are compared rather than each patch being checked, so 5 patches and 5 references
    	// enable the reference layouts, while 5 and 4 do not.
    	this.hasReferences = this.calculations.getNumPatches()==this.calculations.getNumReferences();
    	this.singlePatch = this.calculations.getNumPatches()==1;
    	this.referencesVisible = referencesVisible;
    	this.expectedDeltaE = expectedDeltaE;
    	this.table = table;
    }

    /**
     * In single-patch mode the row is a reading index, so only that reading is removed; in
     * multi-patch mode the row is a patch and all its readings are cleared.
     */
    public void clearReading(int row) {
    	if (this.singlePatch)
        	((ColorPatch)patches.get(0)).getModel().clearReading(row);
    	else
    		((ColorPatch)patches.get(row)).getModel().clearReadings();    		
    	// Recalculate before firing so the averages and deviations shown after the refresh match
    	// the remaining readings; a full data change is fired because the row count can shrink in
    	// single-patch mode.
    	this.calculations.calculate();
    	this.fireTableDataChanged();
    }
    
    public int getColumnCount() {
        return getColumnNames().length;
    }
    
    /**
     * Built once and cached, which holds because the flags it depends on never change after
     * construction. One patch with references shown gives 10 columns, many patches with references
     * give 11, and either case without references gives 6.
     */
    public String[] getColumnNames() {
        if (columnNames==null) {
            if (singlePatch) 
                columnNames = (referencesVisible && hasReferences)?
                		getSingleWithReferencesColumns():
                		getSingleWithoutReferencesColumns();
            else 
                columnNames = (referencesVisible && hasReferences)?
                		getMultipleWithReferencesColumns():
                		getMultipleWithoutReferencesColumns();
        }
        return columnNames;
    }

    /**
     * Only the multi-patch reference layout has Std. Dev., a statistic taken over a patch's
     * several readings.
     */
    private String[] getMultipleWithReferencesColumns() {
        return new String[] { 
        		"Position",        	
            	"L(a)",
            	"a(a)",
            	"b(a)",
            	"L(e)",
            	"a(e)",
            	"b(e)",
            	"Delta-E",
            	"Std. Dev.",
            	"Actual", 
            	"Expected"
        };    	
    }
    
    /**
     * Row is a patch. Lab and delta-E columns show the patch's current reading and averaged
     * delta-E, or an empty string when the patch has no readings yet; reference columns are always
     * filled.
     */
    private Object getMultipleWithReferencesValueAt(int row, int column) {
        ColorPatch patch = (ColorPatch)patches.get(row);
        boolean hasReadings = patch.getModel().hasReadings();
    	switch (column) {
        	case 0:
           		return patch.getModel().getPosition();
        	case 1:
            	if (!hasReadings) 
            		return "";
            	// The value passes through PtFormatter.formatDouble and is then wrapped in a
            	// Double, so the cell stays numeric.
            	return new Double(
            			PtFormatter.formatDouble(
            					patch.getModel().getReading().getLab().getL()
                )
        	);
        	case 2:
            	if (!hasReadings)
            		return "";
            	return new Double(
            			PtFormatter.formatDouble(
            					patch.getModel().getReading().getLab().getA()
                )
        	);	
        	case 3:
            	if (!hasReadings)
            		return "";
            	return new Double(
            			PtFormatter.formatDouble(
            					patch.getModel().getReading().getLab().getB()
                )
        	);	
        	// Reference columns skip the hasReadings check, since this layout is used only when
        	// every patch has a reference.
        	case 4:            	
            	return new Double(
            			PtFormatter.formatDouble(
            					patch.getModel().getReference().getLab().getL()
                )
        	);
        	case 5:
            	return new Double(
            			PtFormatter.formatDouble(
            					patch.getModel().getReference().getLab().getA()
                )
        	);	
        	case 6:
        		return new Double(
        			PtFormatter.formatDouble(
        					patch.getModel().getReference().getLab().getB()
            	)
        	);	
        	case 7: 
        		if (!hasReadings)
        			return "";
            	return new Double (
            			PtFormatter.formatDouble(
            					patch.getCalculations().getAverageDeltaE()
                )
            );	
        	case 8:
            	if (!hasReadings)
            		return "";
            	return new Double(
            		PtFormatter.formatDouble(
            				patch.getCalculations().getStdDeviationDeltaE()
                )
            );	
            // Swatch columns return RGB objects; a patch without readings yields null here instead
            // of an empty string.
            case 9:
            	return hasReadings? patch.getModel().getReading().getRGB(): null;
            case 10: 
            	return patch.getModel().getReference().getRGB(); 
        }
       // Column indices outside the layout give null.
       return null;
    }
    
    private String[] getMultipleWithoutReferencesColumns() {
        return new String[] { 
        		"Position",        	
            	"L(a)",
            	"a(a)",
            	"b(a)",
            	"Actual", 
            	"Expected"
        };
    }
    
    /**
     * Same row meaning as the reference layout, but the reference Lab and delta-E columns are
     * dropped, so Actual and Expected move to indices 4 and 5.
     */
    private Object getMultipleWithoutReferencesValueAt(int row, int column) {
        ColorPatch patch = (ColorPatch)patches.get(row);
        boolean hasReadings = patch.getModel().hasReadings();
    	switch (column) {
	    	case 0:
	       		return patch.getModel().getPosition();
	    	case 1:
	        	if (!hasReadings) 
	        		return "";
	        	return new Double(
	        			PtFormatter.formatDouble(
	        					patch.getModel().getReading().getLab().getL()
	            )
	    	);
	    	case 2:
	        	if (!hasReadings)
	        		return "";
	        	return new Double(
	        			PtFormatter.formatDouble(
	        					patch.getModel().getReading().getLab().getA()
	            )
	    	);	
	    	case 3:
	        	if (!hasReadings)
	        		return "";
	        	return new Double(
	        			PtFormatter.formatDouble(
	        					patch.getModel().getReading().getLab().getB()
	            )
	    	);
	    	case 4:
	    		return hasReadings? patch.getModel().getReading().getRGB(): null; 
		    case 5:
		    	return patch.getModel().getReference().getRGB(); 
    	}
       return null;
    }
    
    /**
     * Must agree with the row meaning used by the value methods: one patch with 3 readings gives 3
     * rows, while 4 patches give 4 rows however many readings each holds.
     */
    public int getRowCount() {
        if (singlePatch) 
            return ((ColorPatch)patches.get(0)).getModel().getNumberOfReadings();
        
        return patches.size();
    }
    
    private String[] getSingleWithReferencesColumns() {
        return new String[] { 
        		"Position",
            	"L(a)",
            	"a(a)",
            	"b(a)",
            	"L(e)",
            	"a(e)",
            	"b(e)",
            	"Delta-E",
            	"Actual", 
            	"Expected" 
        };    	
    }
    /**
     * Row is a reading index of the only patch. No hasReadings guard is needed because getRowCount
     * yields one row per existing reading, and Position is the same on every row.
     */
    private Object getSingleWithReferencesValueAt(int row, int column) {
        ColorPatch patch = (ColorPatch)patches.get(0);
    	switch (column) {
        	case 0:
           		return patch.getModel().getPosition();
	        case 1:
	        	return new Double(
	        			PtFormatter.formatDouble(
	        					patch.getModel().getReading(row).getLab().getL()
	            )
	    	);
	    	case 2:
	        	return new Double(
	        			PtFormatter.formatDouble(
	        					patch.getModel().getReading(row).getLab().getA()
	            )
	    	);	
	    	case 3:
	        	return new Double(
	        			PtFormatter.formatDouble(
	        					patch.getModel().getReading(row).getLab().getB()
	            )
	    	);	
	    	case 4:
	        	return new Double(
	        			PtFormatter.formatDouble(
	        					patch.getModel().getReference().getLab().getL()
	            )
	    	);
	    	case 5:
	        	return new Double(
	        			PtFormatter.formatDouble(
	        					patch.getModel().getReference().getLab().getA()
	            )
	    	);	
	    	case 6:
	    		return new Double(
	    			PtFormatter.formatDouble(
	    					patch.getModel().getReference().getLab().getB()
	        	)
        	);
	    	case 7:
	    		// Delta-E is computed for this one reading against the reference, using the
	    		// calculations' configured method, rather than the averaged value shown in the
	    		// multi-patch layout.
	    		LabPoint point1 = patch.getModel().getReading(row).getLab();
        		LabPoint point2 = patch.getModel().getReference().getLab();                   		 
	        	return new Double(
	        		PtFormatter.formatDouble(
	        			calculations.getDeltaEMethod().calculateDeltaE(point1, point2)
	                )
	            );
	        case 8:
	        	return patch.getModel().getReading(row).getRGB();
	        case 9: 
	        	return patch.getModel().getReference().getRGB(); 
    	}
       return null;
    }

    private String[] getSingleWithoutReferencesColumns() {
        return new String[] { 
        		"Position",
            	"L(a)",
            	"a(a)",
            	"b(a)",
            	"Actual", 
            	"Expected" 
        };
    }
    
    /**
     * Single patch without references: the layout above minus the reference Lab and delta-E
     * columns.
     */
    private Object getSingleWithoutReferencesValueAt(int row, int column) {
    	ColorPatch patch = (ColorPatch)patches.get(0);
    	switch (column) {
	    	case 0:
	       		return patch.getModel().getPosition();
	    	case 1:
	        	return new Double(
	        			PtFormatter.formatDouble(
	        					patch.getModel().getReading(row).getLab().getL()
	            )
	    	);
	    	case 2:
	        	return new Double(
	        			PtFormatter.formatDouble(
	        					patch.getModel().getReading(row).getLab().getA()
	            )
	    	);	
	    	case 3:
	        	return new Double(
	        			PtFormatter.formatDouble(
	        					patch.getModel().getReading(row).getLab().getB()
	            )
	    	);	
	    	case 4:
	    		return patch.getModel().getReading(row).getRGB();
            case 5:
            	return patch.getModel().getReference().getRGB(); 	
    	}
    	return null;
    }
    
    /**
     * Uses the same flag test as getColumnNames, so the column indices here always match the names
     * the table shows.
     */
    public Object getValueAt(int row, int column) {
        if (singlePatch) {
            return (referencesVisible && hasReferences)? 
            		getSingleWithReferencesValueAt(row, column):
            		getSingleWithoutReferencesValueAt(row, column);
        } else {
        	return (referencesVisible && hasReferences)? 
        			getMultipleWithReferencesValueAt(row, column):
        			getMultipleWithoutReferencesValueAt(row, column);
        }
    }
}
