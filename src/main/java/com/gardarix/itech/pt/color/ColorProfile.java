package com.gardarix.itech.pt.color;

import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.props.ServerProps;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Simple class to hold the color profile information.
 *
 */
public class ColorProfile
    implements Serializable {
    /**
     * Holds the printer type.
     */
    private String m_printerType;
    /**
     * Holds the color set type.
     */
    private String m_colorSetType;
    /**
     * Holds the printer instance.
     */
    private String m_printerInst;
    /**
     * Holds the color set instance.
     */
    private String m_colorSetInst;
    /**
     * Holds the match name.
     */
    private String m_chr;
    /**
     * Holds the full path/file name of the match.
     */
    private String m_chrFile;

    /**
     * Used when updating or retrieving header data.
     */
    private static final List m_headerFields;

    public static final String HEADER_VERSION = "Header Version 1.0";

    static {
        // Fields are returned by getHeaderFields in this insertion order.
        m_headerFields = new ArrayList(9);
        m_headerFields.add("Substrate Type");
        m_headerFields.add("Print Type");
        m_headerFields.add("Ink Type");
        m_headerFields.add("Dot Shape");
        m_headerFields.add("Screen Ruling");
        m_headerFields.add("Plate Type");
        m_headerFields.add("Creator");
    }

    /**
     * Creates a profile from a printer or global color set record.
     * @param colorSet
     */
    public ColorProfile(DataSet colorSet) {
        // A printer record is recognised by its printer_type_key column. Any other record is a
        // global profile, which leaves the printer and color set fields null, so isPrinterProfile
        // returns false for it.
        if (colorSet.containsColumn("printer_type_key")) { // Printer
            m_printerType = (String) colorSet.getFirst("printer_type_key");
            m_colorSetType = (String) colorSet.getFirst("color_set_key");

            // Without a printer_inst_key column the instance fields stay null, and hasPrinterData
            // returns false.
            if (colorSet.containsColumn("printer_inst_key")) {
                m_printerInst = (String) colorSet.getFirst("printer_inst_key");
                m_colorSetInst = (String) colorSet.getFirst("color_set_inst_key");
            }

            // Printer profiles take their name and file from the pchr columns; global ones take
            // them from chr.
            m_chr = (String) colorSet.getFirst("pchr");
            m_chrFile = (String) colorSet.getFirst("pchr_file");
        }
        else { // Global
            m_chr = (String) colorSet.getFirst("chr");
            m_chrFile = (String) colorSet.getFirst("chr_file");
        }
    }

    /**
     * Creates a profile from its individual values.
     * @param printerType
     * @param colorSetType
     * @param printerInst
     * @param colorSetInst
     * @param chr
     * @param chrFile
     */
    public ColorProfile(String printerType, String colorSetType,
                        String printerInst, String colorSetInst,
                        String chr, String chrFile) {
        m_printerType = printerType;
        m_colorSetType = colorSetType;
        m_printerInst = printerInst;
        m_colorSetInst = colorSetInst;
        m_chr = chr;
        m_chrFile = chrFile;
    }

    /**
     * Returns the color set instance.
     * @return color set instance
     */
    public String getColorSetInstance() {
        return m_colorSetInst;
    }

    /**
     * Returns the color set type.
     * @return color set type
     */
    public String getColorSetType() {
        return m_colorSetType;
    }

    /**
     * Returns the full path and file name of the profile.
     *
     * @return String
     */
    public String getFileName() {
        return m_chrFile;
    }

    /**
     * Get header fields for match.
     * @return List
     */
    public static List getHeaderFields() {
        // Returns the shared static list itself, not a copy, so every caller sees the same
        // instance.
        return m_headerFields;
    }

    /**
     * Return the name of the color profile.
     * @return String
     */
    public String getName() {
        return m_chr;
    }

    /**
     * Returns the printer instance.
     * @return printer instance
     */
    public String getPrinterInstance() {
        return m_printerInst;
    }

    /**
     * Returns the local path for the printer instance directory.
     * @return printer instance local path.
     */
    public String getPrinterInstancePath() {
        // Built from the stored keys as "printerInst/colorSetInst" under PrinterInstancesPath.
        return FileUtilities.
            getNormalizedPath(ServerProps.PrinterInstancesPath,
                              (getPrinterInstance() + "/" +
                               getColorSetInstance()));
    }

    /**
     * Returns the printer type.
     * @return printer type
     */
    public String getPrinterType() {
        return m_printerType;
    }

    /**
     * Returns the local path for the printer type directory.
     * @return printer type local path.
     */
    public String getPrinterTypePath() {
        return FileUtilities.
            getNormalizedPath(ServerProps.PrinterClassesPath,
                              (getPrinterType() + "/" +
                               getColorSetType()));
    }

    /**
     * Determines whether or not this profile has a pchr.
     * @return true if this profile contains pchr data
     */
    public boolean hasPrinterData() {
        // True only when the record or the constructor supplied a printer instance.
        return m_printerInst != null;
    }

    /**
     * Returns true if this is a printer profile.
     * @return true if printer profile
     */
    public boolean isPrinterProfile() {
        return m_printerType != null;
    }
}
