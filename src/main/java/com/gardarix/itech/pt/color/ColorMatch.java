package com.gardarix.itech.pt.color;

import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.printer.PrinterProperties;
import com.gardarix.itech.pt.props.ServerProps;
import com.gardarix.itech.pt.rmi.client.PrinterModelClient;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Simple class to hold the value object information.
 *
 */
public class ColorMatch
    implements Serializable {
    /**
     * Can this color match use red ink?
     */
    private boolean m_useRed;
    /**
     * Can this color match use green ink?
     */
    private boolean m_useGreen;
    /**
     * Can this color match use blue ink?
     */
    private boolean m_useBlue;
    /**
     * Can this color match use black ink?
     */
    private boolean m_useBlack;
    /**
     * What is the match mode that this color match uses?
     */
    private int m_matchMode;
    /**
     * Holds the raw match data (all the columns)
     * for the color match.
     */
    private DataSet m_matchData;

    /**
     * Creates a color match from its match data and loads the
     * printer-specific settings from the server.
     * @param matchData
     */
    public ColorMatch(DataSet matchData) {
        // Every getter in this class reads a single column from this DataSet, so the data must
        // carry the columns they name.
        m_matchData = matchData;

        // printer specific variables
        try {
            // Asks the server for this printer's properties. Any failure, including a match
            // without printer columns, drops to the defaults below.
            PrinterProperties pp =
                PrinterModelClient.getServerPrinterModel().
                getPrinterProperties(getPrinterInstance(),
                                     getColorSetInstance(), true);

            m_useRed = pp.getPrinterType().getUseRed();
            m_useGreen = pp.getPrinterType().getUseGreen();
            m_useBlue = pp.getPrinterType().getUseBlue();
            m_useBlack = pp.getPrinterType().getUseBlack();
            m_matchMode = pp.getColorSetType().getMatchMode();
        }
        catch (Exception e) {
            // set printer-specific vars to default values
            m_useRed = false;
            // The fallback allows black ink only and match mode 0, so a match whose printer lookup
            // fails still gets defined values.
            m_useGreen = false;
            m_useBlue = false;
            m_useBlack = true;
            m_matchMode = 0;
        }
    }

    /**
     * Returns the color set instance key, which is the same as
     * the folder name containing the color set specific data
     * for the printer type/printer instance combination.
     * @return color set instance.
     */
    public String getColorSetInstance() {
        return (String) m_matchData.getFirst("color_set_inst_key");
    }

    /**
     * Returns the color set type.
     * @return type of color set.
     */
    public String getColorSetType() {
        return (String) m_matchData.getFirst("color_set_key");
    }

    /**
     * Returns all of the color spaces used in the given match data.
     *
     * @todo make this a non-static method.
     * @param matchData DataSet
     * @return List
     */
    public static List getColorSpaces(DataSet matchData) {
        List spaces = new ArrayList();

        // Each row contributes one color space, taken from the first non-null of ichr, tchr and
        // pchr in that order. The list keeps first-seen order without duplicates, and an empty
        // DataSet gives an empty list.
        for (int i = 0; i < matchData.getRowCount(); i++) {
            String ichrSpace = (String) matchData.getValueAt(i, "ichr_color_space");
            if (ichrSpace != null) {
                if (!spaces.contains(ichrSpace)) {
                    spaces.add(ichrSpace);
                }
            }
            else {
                String tchrSpace = (String) matchData.getValueAt(i, "tchr_color_space");
                if (tchrSpace != null) {
                    if (!spaces.contains(tchrSpace)) {
                        spaces.add(tchrSpace);
                    }
                }
                else {
                    // Reached only when both the ichr and tchr spaces are null.
                    String pchrSpace = (String) matchData.getValueAt(i, "pchr_color_space");
                    if (!spaces.contains(pchrSpace)) {
                        spaces.add(pchrSpace);
                    }
                }
            }
        }

        return spaces;
    }

    /**
     * Returns the ichr name.
     * @return ichr name.
     */
    public String getIchr() {
        return (String) m_matchData.getFirst("ichr");
    }

    /**
     * Returns the full path and file name of the ichr used in the match.
     *
     * @return String
     */
    public String getIchrFileName() {
        return (String) m_matchData.getFirst("ichr_file");
    }

    /**
     * Returns the DataSet containing the linear match, given a DataSet
     * containing multiple rows of color matches.
     *
     * @param matchData the DataSet containing multiple match records.
     * @return the match record for the linear match, or null if none is found.
     */
    public static DataSet getLinearMatch(DataSet matchData) {
        // Picks the first row whose match name starts with "Linear_". This checks the name only,
        // unlike isLinearMatch, which looks at the ichr and tchr columns.
        int rowCount = matchData.getRowCount();

        for (int i = 0; i < rowCount; i++) {
            String matchName = (String) matchData.getValueAt(i, "match");

            if (matchName.startsWith("Linear_")) {
                return matchData.getRow(i);
            }
        }

        ColorUtil.LOGGER.error("Could not find a linear match");
        // Callers must handle null when no row qualifies.
        return null;
    }

    /**
     * Returns the color set type match mode.
     * @return the color set type match mode.
     */
    public int getMatchMode() {
        return m_matchMode;
    }

    /**
     * Returns the names of all matches used in this dataset
     * that are of the color space.
     * @param matches DataSet
     * @param colorSpace String
     * @return List of matches.
     */
    public static List getMatches(DataSet matches, String colorSpace) {
        // Names come back in row order. Each row is classed with the same ichr, tchr, pchr
        // precedence as isColorSpaceMatch.
        List list = new ArrayList();

        for (int i = 0; i < matches.getRowCount(); i++) {
            if (isColorSpaceMatch(matches, i, colorSpace)) {
                list.add(matches.getValueAt(i, "match"));
            }
        }

        return list;
    }

    /**
     * Returns the color match name, key.
     * @return match name.
     */
    public String getName() {
        return (String) m_matchData.getFirst("match");
    }

    /**
     * Returns the printer match name.
     * @return pchr name.
     */
    public String getPchr() {
        return (String) m_matchData.getFirst("pchr");
    }

    /**
     * Returns the full path and file name of the pchr used in the match.
     *
     * @return String
     */
    public String getPchrFileName() {
        return (String) m_matchData.getFirst("pchr_file");
    }

    /**
     * Returns the printer instance key.
     * @return printer instance key
     */
    public String getPrinterInstance() {
        return (String) m_matchData.getFirst("printer_inst_key");
    }

    /**
     * Returns the local path for the printer instance directory.
     * @return printer instance local path.
     */
    public String getPrinterInstancePath() {
        // For printer instance "P1" and color set instance "C1", the path is "P1/C1" under
        // ServerProps.PrinterInstancesPath.
        return FileUtilities.
            getNormalizedPath(ServerProps.PrinterInstancesPath,
                              (getPrinterInstance() + "/" +
                               getColorSetInstance()));
    }

    /**
     * Returns the printer type key.
     * @return printer type key
     */
    public String getPrinterType() {
        return (String) m_matchData.getFirst("printer_type_key");
    }

    /**
     * Returns the full path and file name of the tchr used in the match.
     *
     * @return String
     */
    public String getTchrFileName() {
        return (String) m_matchData.getFirst("tchr_file");
    }

    /**
     * Returns the local path for the printer type directory.
     * @return printer type local path.
     */
    public String getPrinterTypePath() {
        // For printer type "T1" and color set type "S1", the path is "T1/S1" under
        // ServerProps.PrinterClassesPath.
        return FileUtilities.
            getNormalizedPath(ServerProps.PrinterClassesPath,
                              (getPrinterType() + "/" +
                               getColorSetType()));
    }

    /**
     * Returns the target name.
     * @return tchr name.
     */
    public String getTchr() {
        return (String) m_matchData.getFirst("tchr");
    }

    /**
     * Based on the printer instance, returns whether or not black ink is
     * used by the printer.
     * @return true if black is used by the printer.
     */
    public boolean getUseBlack() {
        return m_useBlack;
    }

    /**
     * Based on the printer instance, returns whether or not blue ink is
     * used by the printer.
     * @return true if blue is used by the printer.
     */
    public boolean getUseBlue() {
        return m_useBlue;
    }

    /**
     * Based on the printer instance, returns whether or not green ink is
     * used by the printer.
     * @return true if green is used by the printer.
     */
    public boolean getUseGreen() {
        return m_useGreen;
    }

    /**
     * Based on the printer instance, returns whether or not red ink is
     * used by the printer.
     * @return true if red is used by the printer.
     */
    public boolean getUseRed() {
        return m_useRed;
    }

    /**
     * Determines whether or not this match has a pchr.
     * @return true if this match contains pchr data
     */
    public boolean hasPrinterData() {
        // Checks only that the column exists, not that it holds a value.
        return m_matchData.containsColumn("printer_inst_key");
    }

    /**
     * Returns true if the row of a DataSet is of the specified color space.
     * The ichr color space is checked first, then the tchr color space,
     * then the pchr color space.
     *
     * @param colorSet the DataSet containing the row to be examined.
     * @param row the row of the DataSet to be examined.
     * @param colorSpace the color space to test for.
     * @return true if the row is of the specified color space.
     */
    public static boolean isColorSpaceMatch(DataSet colorSet, int row,
                                      String colorSpace) {
        // A row is classed by its first non-null space: an ichr space wins over tchr, and tchr
        // wins over pchr. A linear row falls through to pchr.
        String colorspace = (String) colorSet.getValueAt(row, "ichr_color_space");
        if (colorspace == null) { //printer or tweak
            colorspace = (String) colorSet.getValueAt(row, "tchr_color_space");
            if (colorspace == null) {
                colorspace =
                    (String) colorSet.getValueAt(row, "pchr_color_space");

            }
        }

        return colorspace.equals(colorSpace);
    }

    /**
     * Is this color matching record a linear(inputless) match?
     * A match is linear when it has neither an ichr nor a tchr.
     *
     * @param matches DataSet
     * @param row int
     * @return boolean
     */
    public static boolean isLinearMatch(DataSet matches, int row) {
        // Linear here means the row has neither an input nor a target profile; the printer columns
        // are not consulted.
        return ( (matches.getValueAt(row, "ichr") == null)
                && (matches.getValueAt(row, "tchr") == null));
    }

    /**
     * Is this color matching record a rgb match?
     *
     * @param dataSet  is the DataSet with the match records in question.
     * @param row      is the row that gets checked.
     * @return         boolean
     */
    public static boolean isRgbMatch(DataSet dataSet, int row) {
        // Compares against exactly "RGB", and the comparison is case-sensitive.
        return isColorSpaceMatch(dataSet, row, "RGB");
    }
}
