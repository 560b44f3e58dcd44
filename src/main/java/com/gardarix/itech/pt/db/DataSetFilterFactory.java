package com.gardarix.itech.pt.db;

import com.gardarix.itech.pt.color.ColorMatch;
import com.gardarix.itech.pt.color.SpotColorManager;

/**
 * DataSetFilterFactory provides methods for creating filters. Filters are 
 * applied to DataSet objects to restrict access to relevant rows.
 */
public class DataSetFilterFactory {
    
    /**
     * Not instantiable; every filter is made through the static methods.
     */
    private DataSetFilterFactory() {}
    
    //Generic data set filter creators
    
    //Returns a filter which accepts rows in which a given column does not have a given value
    private static DataSetFilter createExclusiveFilter(final String colName, final Object exclVal) {
        // Calls equals on the cell value, so a null cell throws NullPointerException. A null
        // exclVal accepts every row whose cell is not null.
        return new DataSetFilter() {
            public boolean accept(DataSet dataSet, int row) {
                return !dataSet.getValueAt(row, colName).equals(exclVal);
            }
        };
    }
    
    //Returns a filter which accepts rows in which a given column has a given value
    private static DataSetFilter createInclusiveFilter(final String colName, final Object inclVal) {
        // A null cell throws NullPointerException. A null inclVal accepts no row, since
        // equals(null) is false.
        return new DataSetFilter() {
            public boolean accept(DataSet dataSet, int row) {
                return dataSet.getValueAt(row, colName).equals(inclVal);
            }
        };
    }
    
    /**
     * Returns a filter that accepts matches that are not RGB matches.
     * @return a filter that blocks RGB matches.
     */
    public static DataSetFilter getCmykMatchesFilter() {
        // Exact complement of getRgbMatchesFilter: each row passes exactly one of the two.
        return new DataSetFilter() {
            public boolean accept(DataSet dataSet, int row) {
                return !ColorMatch.isRgbMatch(dataSet, row);
            }
        };
    }
    
    /**
     * Returns a filter that allows CMYK profiles.
     * @return a filter that allows just CMYK profiles.
     */
    public static DataSetFilter getCmykProfilesFilter() {
        // Compares with String.equals, so the match is exact and case-sensitive; "cmyk" is
        // rejected.
        return createInclusiveFilter("chr_color_space", "CMYK");
    }
    
    /**
     * Returns a filter that allows rows of a given color set instance. Checks the color set instance key.
     * @param colorSetInstKey the color set instance to allow.
     * @return a filter that allows a certain color set instance.
     */
    public static DataSetFilter getColorSetInstFilter(String colorSetInstKey) {
        // The public form always keeps only the given key, never the inverse.
        return getColorSetInstFilter(colorSetInstKey, true);
    }
    
    //Returns a filter which accepts color set instances that match a given color set instance key (or all but)
    private static DataSetFilter getColorSetInstFilter(String colorSetInstKey, boolean blockAllBut) {
        // True keeps only rows with this key; false keeps every row except those with it.
        if (blockAllBut) {
            return createInclusiveFilter("color_set_inst_key", colorSetInstKey);
        }
        
        return createExclusiveFilter("color_set_inst_key", colorSetInstKey);
    }
    
    /**
     * Returns a filter that allows color tables for certain spectrophotometry.
     * @param spectro the allowed spectrophotometry.
     * @return a filter that blocks all spectrophotometry but the one given.
     */
    public static DataSetFilter getColorTableSpectroFilter(String spectro) {
        return createInclusiveFilter("spectro", spectro);
    }
    
    /**
     * Returns a filter that accepts rows with the given match and pchr.
     * @param match the match to accept.
     * @param pchr the pchr to accept.
     * @return a filter that accepts individual color matches/pchrs.
     */
    public static DataSetFilter getMatchFilter(final String match, final String pchr) {
        // Both cells must hold Strings. Any other type throws ClassCastException and a null cell
        // throws NullPointerException. A row passes only if both columns match.
        return new DataSetFilter() {
            public boolean accept(DataSet dataSet, int row) {
                return ((String) dataSet.getValueAt(row, "match")).equals(match)
                        && ((String) dataSet.getValueAt(row, "pchr")).equals(pchr);
            }
        };
    }
    
    //Returns a filter which accepts rows with a given 'match' value (or all but)
    private static DataSetFilter getMatchFilter(String match, boolean blockAllBut) {
        // True keeps only this match; false keeps all other matches.
        if (blockAllBut) {
            return createInclusiveFilter("match", match);
        }
        
        return createExclusiveFilter("match", match);
    }
    
    //Returns a filter which accepts printer instances matching a given key (or all but)
    private static DataSetFilter getPrinterInstFilter(String printerInstKey, boolean blockAllBut) {
        // True keeps only this printer instance; false keeps all others.
        if (blockAllBut) {
            return createInclusiveFilter("printer_inst_key", printerInstKey);
        }
        
        return createExclusiveFilter("printer_inst_key", printerInstKey);
    }
    
    /**
     * Returns a filter that accepts only RGB matches.
     * @return a filter that blocks all but RGB matches.
     */
    public static DataSetFilter getRgbMatchesFilter() {
        return new DataSetFilter() {
            public boolean accept(DataSet dataSet, int row) {
                return ColorMatch.isRgbMatch(dataSet, row);
            }
        };
    }
    
    /**
     * Returns a filter that allows RGB profiles.
     * @return a filter that allows RGB profiles.
     */
    public static DataSetFilter getRgbProfilesFilter() {
        return createInclusiveFilter("chr_color_space", "RGB");
    }
    
    /**
     * Returns a filter that accepts rows of the given spot color group.
     * @param spotColorGroup the spot color group to allow.
     * @return a filter that allows a certain spot color group.
     */
    public static DataSetFilter getSpotColorGroupFilter(String spotColorGroup) {
        return createInclusiveFilter("spot_color_group", spotColorGroup);
    }
    
    /**
     * Returns the spot color overrides filter provided by the SpotColorManager.
     */
    public static DataSetFilter getSpotColorOverridesFilter(String pchr, String spot_color_pchr, 
            String key, String spectro_select) {
        // Arguments are passed straight through in the same order.
        return SpotColorManager.getSpotColorOverridesFilter(pchr, spot_color_pchr, key, spectro_select);
    }
}
