package com.gardarix.itech.pt.color;

import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.db.DataSetFilter;
import com.gardarix.itech.pt.logging.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**

 * Manage the retrieval of spot colors based on the color set instance key and

 * optionally the printer instance key.  The manager uses the spot color data

 * set instance and optionally the spot color override data set instance.

 */

public class SpotColorManager {

    private static final Logger LOGGER = new Logger("SpotColor");
    /**
     * This is read once at class load, so changing the log level later does not affect this class.
     */
    private static final boolean isDebugEnabled = LOGGER.isEnabledFor(Logger.DEBUG);

    private DataSet spotColorData = null;
    private DataSet spotColorOverrideData = null;

    /* Create spot color manager instance. */

    public SpotColorManager(DataSet pSpotColorData) {
        spotColorData = pSpotColorData;
    }

    public SpotColorManager(DataSet pSpotColorData, DataSet pSpotColorOverrideData) {
        spotColorData = pSpotColorData;
        spotColorOverrideData = pSpotColorOverrideData;
    }

    /**
     * @return the SpotColor instance for the given spot color name
     */
    public SpotColor find(String pSpotColor) {
        return find(pSpotColor,
                null, null, null, null);
    }

    /**
     * @return the SpotColor instance for the given spot color name and optional parameters
     */
    public SpotColor find(String pSpotColor,
                          String pPrinterInstanceKey,
                          String pColorSetInstanceKey,
                          String pMatch,
                          String pPchrFile) {
        SpotColorOverride spotColorOverride;
        SpotColor spotColor;

        // Null arguments become "null" in the key, so a null argument and the literal string
        // "null" share a cache entry.
        String key = this.cache.makeKey(pSpotColor, pPrinterInstanceKey, pColorSetInstanceKey, pMatch, pPchrFile);

        /*
         * Use the cached spot color, if one was found before for the same parameters.
         */
        if (this.cache.find(key)) {
            spotColor = this.cache.value();
            if (isDebugEnabled)
                LOGGER.debug(new StringBuffer("find(").append(pSpotColor).append(",").append(pPrinterInstanceKey)
                        .append(",").append(pColorSetInstanceKey).append(",").append(pMatch).append(",")
                        .append(pPchrFile).append(") => Cache").append(spotColor.toStringDump()).toString());
            return spotColor;
        }

        /*
         * Get the defined match SpotColorOverride, if any.
         */
        spotColorOverride = findSpotColorOverride(pSpotColor,
                pPrinterInstanceKey, pColorSetInstanceKey, pMatch, pPchrFile);
        if (spotColorOverride != null) {
            this.cache.set(key, spotColorOverride);
            if (isDebugEnabled)
                LOGGER.debug(new StringBuffer("find(").append(pSpotColor).append(",").append(pPrinterInstanceKey)
                        .append(",").append(pColorSetInstanceKey).append(",").append(pMatch).append(",")
                        .append(pPchrFile).append(") => Override").append(spotColorOverride.toStringDump()).toString());
            return spotColorOverride;
        }

        /*
         * Find the first spot color matching the input spot color.
         */
        List rowIndices = this.spotColorData.findRows(getSpotColorNameFilter(pSpotColor));
        // Only the first matching row is used, and the color takes the caller's spelling of the
        // name rather than the stored one.
        if (rowIndices.size() > 0) {
            int rowIndex = ((Integer) rowIndices.get(0)).intValue();
            spotColor = new SpotColor(rowIndex, this.spotColorData);
            spotColor.setName(pSpotColor);
            this.cache.set(key, spotColor);
            if (isDebugEnabled)
                LOGGER.debug(new StringBuffer("find(").append(pSpotColor).append(",").append(pPrinterInstanceKey)
                        .append(",").append(pColorSetInstanceKey).append(",").append(pMatch).append(",")
                        .append(pPchrFile).append(") => ").append(spotColor.toStringDump()).toString());
            return spotColor;
        }

        this.cache.set(key, null);
        if (isDebugEnabled)
            LOGGER.debug(new StringBuffer("find(").append(pSpotColor).append(",").append(pPrinterInstanceKey)
                    .append(",").append(pColorSetInstanceKey).append(",").append(pMatch).append(",")
                    .append(pPchrFile).append(") => null").toString());
        return null;
    }

    /**
     * @return the SpotColorOverride instance for the given spot color name and optional keys
     */
    public SpotColorOverride findSpotColorOverride(String pSpotColor,
                                                   String pPrinterInstanceKey,
                                                   String pColorSetInstanceKey,
                                                   String pMatch,
                                                   String pPchrFile) {
        SpotColorOverride spotColorOverride = null;

        if (this.spotColorOverrideData != null) {

            /*
             * Find the spot color that specifies a match.
             */
            List rowIndices = this.spotColorOverrideData.findRows(getSpotColorOverridesFilter(pSpotColor,
                    pPrinterInstanceKey,
                    pColorSetInstanceKey,
                    pPchrFile));
            Iterator iter = rowIndices.iterator();
            int rowIndex;
            String dataMatch;
            DataSet spotColorOverrideDS;
            while (iter.hasNext()) {
                rowIndex = ((Integer) iter.next()).intValue();
                dataMatch = (String) this.spotColorOverrideData.getValueAt(rowIndex, "match");

                //
                // NOTE: a row with a null match is accepted whatever pMatch is.
                //
                if (dataMatch == null || dataMatch.equals(pMatch)) {

                    /*
                     * Make a copy of the single override spot color row.
                     */
                    spotColorOverrideDS = this.spotColorOverrideData.getRow(rowIndex);
                    spotColorOverride = new SpotColorOverride(spotColorOverrideDS);
                    spotColorOverride.setName(pSpotColor);
                    break;
                }
            }
        }

        return spotColorOverride;
    }

    /**
     * The filtered data set must contain a spot_color column.
     */
    public static DataSetFilter getSpotColorNameFilter(String pSpotColorName) {
        return new DataSetFilter() {
            public boolean accept(DataSet aSpotColorOrOverride, int aRow) {
                // Names are compared after normalization, trimming and case folding, so a stored
                // name that differs only in those respects still matches.
                return spotColorNamesMatch((String) aSpotColorOrOverride.getValueAt(aRow, "spot_color"),
                        pSpotColorName);
            }
        };
    }

    /**
     * The filtered data set must contain spot_color, color_set_inst_key, match, printer_inst_key, and pchr_file columns.
     */
    public static DataSetFilter getSpotColorOverridesFilter(String pSpotColor,
                                                            String pPrinterInstanceKey,
                                                            String pColorSetInstanceKey,
                                                            String pPchrFile) {
        // The override row's spot_color must match in every case; the remaining checks depend on
        // which key columns are null.
        return new DataSetFilter() {
            public boolean accept(DataSet aOverride, int aRow) {
                {
                    String spotColor = (String) aOverride.getValueAt(aRow, "spot_color");
                    if (!spotColorNamesMatch(pSpotColor, spotColor))
                        return false;
                }

                String dataColorSetInstanceKey = (String) aOverride.getValueAt(aRow, "color_set_inst_key");
                String dataMatch = (String) aOverride.getValueAt(aRow, "match");
                String dataPrinterInstanceKey = (String) aOverride.getValueAt(aRow, "printer_inst_key");
                String dataPchrFile = (String) aOverride.getValueAt(aRow, "pchr_file");

                //
                // NOTE: if match or pchr file is null, then the pchr file is not used when matching.
                //
                boolean matchOrPchrFileNull = dataMatch == null || dataPchrFile == null;

                //
                // NOTE: if printer instance or color set instance is null, then they are not used when matching.
                //
                boolean printerOrColorSetNull = dataPrinterInstanceKey == null || dataColorSetInstanceKey == null;

                //
                // when both groups have a null value, the row matches for certain.
                //
                if (matchOrPchrFileNull && printerOrColorSetNull)
                    return true;

                //
                // when either match OR pchr file is null, then just match the printer inst AND color set
                // to the corresponding data in the override table.
                //
                if (matchOrPchrFileNull)
                    return dataPrinterInstanceKey.equals(pPrinterInstanceKey) &&
                            dataColorSetInstanceKey.equals(pColorSetInstanceKey);

                //
                // if this line executes, then only printer OR color set is null
                // so, only look for a pchr file match.
                //
                if (printerOrColorSetNull)
                    return dataPchrFile.equals(pPchrFile);

                //
                // when all three criteria match then that's the best we can do.
                //
                return dataPrinterInstanceKey.equals(pPrinterInstanceKey) &&
                        dataColorSetInstanceKey.equals(pColorSetInstanceKey) &&
                        dataPchrFile.equals(pPchrFile);
            }
        };
    }

    /**
     * The name must not be null. Names not starting with PANTONE or PMS (in any case) are returned
     * unchanged. For example, "PMS 185 C" becomes "PANTONE 185 CV" and "pms 185 UP" becomes
     * "PANTONE 185 U". Each step replaces at most one match.
     */
    private static String normalizeSpotColorName(String aNormalized) {
        // if not Pantone color
        if (!aNormalized.toUpperCase().matches("^(PANTONE|PMS).*"))
            return aNormalized;

        // else replace a leading PMS with PANTONE, chomp off any trailing CVC, CXC, CVP, PC, EC or C
        // at the end and replace with CV, and also change a trailing CVU, CVU 2X or UP to U.
        String returned = aNormalized.replaceFirst("(?i)^PMS", "PANTONE")
                .replaceFirst("(?i)(\\s+CVC|\\s+CXC|\\s+CVP|\\s+PC|\\s+EC|\\s+C)$", " CV")
                .replaceFirst("(?i)(\\s+CVU|\\s+CVU 2X|\\s+UP)$", " U");
        return returned;
    }

    /**
     * Both names must be non-null, because normalization calls toUpperCase on them.
     */
    protected static boolean spotColorNamesMatch(String aNameA, String aNameB) {
        aNameA = normalizeSpotColorName(aNameA);
        aNameB = normalizeSpotColorName(aNameB);
        return aNameA.trim().toUpperCase().equals(aNameB.trim().toUpperCase());
    }

    // The purpose of this cache is to allow a whole color set of colors
//	to be searched for without having to look through the overrides for
//	each color over and over and over again.
    private class Cache {
        private HashMap map;
        SpotColor last = null;

        Cache() {
            this.map = new HashMap();
        }

        /**
         * A key stored with a null value reports false, the same as a key that was never stored.
         */
        boolean find(String aKey) {
            last = (SpotColor) this.map.get(aKey);
            return (last != null);
        }

        String makeKey(String pSpotColor,
                       String pPrinterInstanceKey,
                       String pColorSetInstanceKey,
                       String pMatch,
                       String pPchrFile) {
            return new StringBuffer(String.valueOf(pSpotColor))
                    .append('|')
                    .append(pPrinterInstanceKey)
                    .append('|')
                    .append(pColorSetInstanceKey)
                    .append('|')
                    .append(pMatch)
                    .append('|')
                    .append(pPchrFile)
                    .toString();
        }

        void reset() {
            this.map.clear();
        }

        void set(String aKey, SpotColor aValue) {
            this.map.put(aKey, aValue);
        }

        /**
         * Holds the result of the most recent find(), so it is only meaningful right after find()
         * returns true.
         */
        SpotColor value() {
            return this.last;
        }
    }

    private Cache cache = new Cache();
}
