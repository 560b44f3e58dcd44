package com.gardarix.itech.pt.db;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * DataSetColumn represents a column on a DataSet.
 */
public class DataSetColumn implements Serializable {

    /**
     * Column-name keys for a DataSet; the string values, not the constant names, are what appear
     * as column names in the data.
     */
    public static final String CHR = "chr";
    public static final String CHR_TYPE = "chr_type";
    public static final String CHR_COLOR_SPACE = "chr_color_space";
    public static final String CHR_FILE = "chr_file";
    public static final String CHR_DISTRIBUTED = "chr_distributed";
    public static final String CHR_ENABLED = "chr_enabled";
    public static final String CHR_CLB_STATUS = "chr_clb_status";
    public static final String CHR_CLB_DATE_MILLIS = "chr_clb_date";

    /**
     * Keys for color table columns; description and image_file are short generic names, so they
     * can collide with same-named columns from other groups in one DataSet.
     */
    public static final String COLOR_TABLE_NAME = "color_table";
    public static final String COLOR_TABLE_DESCRIPTION = "description";
    public static final String COLOR_TABLE_IMAGE = "image_file";
    public static final String COLOR_TABLE_NUM_POINTS = "num_points";
    public static final String COLOR_TABLE_PRINTER_ONLY = "is_printer_only";

    /**
     * Keys for color set columns; media and mode are stored without a prefix.
     */
    public static final String COLOR_SET_KEY = "color_set_key";
    public static final String COLOR_SET_NAME = "color_set_name";
    public static final String COLOR_SET_DESCRIPTION = "color_set_desc";
    public static final String COLOR_SET_MEDIA = "media";
    public static final String COLOR_SET_MODE = "mode";
    public static final String COLOR_SET_INST_KEY = "color_set_inst_key";
    public static final String COLOR_SET_INST_NAME = "color_set_inst_name";
    public static final String COLOR_SET_INST_DESCRIPTION = "color_set_inst_desc";

    /**
     * Keys for match columns.
     */
    public static final String MATCH = "match";
    public static final String MATCH_ID = "match_id";
    public static final String MATCH_IS_DISTRIBUTED = "match_distributed";
    public static final String MATCH_ITERATE_STATUS = "match_iter_status";
    public static final String MATCH_ITERATE_COUNT = "match_iter_count";

    /**
     * Same pattern as the chr keys, using the pchr prefix.
     */
    public static final String PCHR = "pchr";
    public static final String PCHR_TYPE = "pchr_type";
    public static final String PCHR_COLOR_SPACE = "pchr_color_space";
    public static final String PCHR_FILE = "pchr_file";
    public static final String PCHR_DISTRIBUTED = "pchr_distributed";
    public static final String PCHR_CLB_STATUS = "pchr_clb_status";
    public static final String PCHR_CLB_DATE_MILLIS = "pchr_clb_date";

    /**
     * Same pattern as the chr keys, using the ichr prefix; there are no enabled or calibration
     * keys.
     */
    public static final String ICHR = "ichr";
    public static final String ICHR_TYPE = "ichr_type";
    public static final String ICHR_COLOR_SPACE = "ichr_color_space";
    public static final String ICHR_FILE = "ichr_file";
    public static final String ICHR_DISTRIBUTED = "ichr_distributed";

    /**
     * Same pattern as the ichr keys, using the tchr prefix.
     */
    public static final String TCHR = "tchr";
    public static final String TCHR_TYPE = "tchr_type";
    public static final String TCHR_COLOR_SPACE = "tchr_color_space";
    public static final String TCHR_FILE = "tchr_file";
    public static final String TCHR_DISTRIBUTED = "tchr_distributed";

    /**
     * Keys for printer instance columns; the last two carry no printer prefix.
     */
    public static final String PRINTER_INST_KEY = "printer_inst_key";
    public static final String PRINTER_INST_NAME = "printer_inst_name";
    public static final String PRINTER_INST_DESCRIPTION = "printer_inst_desc";
    public static final String PRINTER_INST_PHYSICAL_INTERFACE = "physical_interface";
    public static final String PRINTER_INST_INTERFACE_ADDRESS = "interface_address";

    /**
     * Keys for printer type columns; the queue, driver, controller and compression keys carry no
     * printer prefix.
     */
    public static final String PRINTER_TYPE_KEY = "printer_type_key";
    public static final String PRINTER_TYPE_NAME = "printer_type_name";
    public static final String PRINTER_TYPE_DESCRIPTION = "printer_type_desc";
    public static final String PRINTER_TYPE_QUEUE = "queue_name";
    public static final String PRINTER_TYPE_DRIVER = "driver_file_name";
    public static final String PRINTER_TYPE_CONTROLLER = "controller_class";
    public static final String PRINTER_TYPE_COMPRESSION = "compression_type";

    /**
     * Unprefixed keys for the spectro and tpc file name columns.
     */
    public static final String SPECTRO = "spectro";
    public static final String TPC_FILE = "tpc_file_name";

    /**
     * Keys for spot color columns; each override key is the matching base key with override_ in
     * front.
     */
    public static final String SPOT_COLOR_NAME = "spot_color";
    public static final String SPOT_COLOR_ENABLED = "spot_color_enabled";
    public static final String SPOT_COLOR_GROUP = "spot_color_group";
    public static final String SPOT_COLOR_GROUP_DISTRIBUTED = "spot_color_distributed";
    public static final String SPOT_COLOR_LAB = "lab";
    public static final String SPOT_COLOR_RGB = "rgb";
    public static final String SPOT_COLOR_TONAL = "tonal";
    public static final String SPOT_COLOR_OPACITY = "opacity";
    public static final String SPOT_COLOR_PRINTABLE_DOT = "printable_dot";
    public static final String SPOT_COLOR_CMYK = "cmyk";
    public static final String SPOT_COLOR_ITERATE_COUNT = "iterate_count";
    public static final String SPOT_COLOR_OVERRIDE_LAB = "override_lab";
    public static final String SPOT_COLOR_OVERRIDE_RGB = "override_rgb";
    public static final String SPOT_COLOR_OVERRIDE_TONAL = "override_tonal";
    public static final String SPOT_COLOR_OVERRIDE_OPACITY = "override_opacity";
    public static final String SPOT_COLOR_OVERRIDE_PRINTABLE_DOT = "override_printable_dot";
    public static final String SPOT_COLOR_OVERRIDE_CMYK = "override_cmyk";
    public static final String SPOT_COLOR_OVERRIDE_ITERATE_COUNT = "override_iterate_count";
    /**
     * These values are cell contents, not column names: spot color group names and reserved spot
     * color names.
     */
    public static final String SPOT_COLOR_GROUP_CUSTOM = "Custom";
    public static final String SPOT_COLOR_GROUP_DUPONT = "DuPont";
    public static final String SPOT_COLOR_WHITE = "WHITE";
    public static final String SPOT_COLOR_PAPER = "PAPER";
    public static final String SPOT_COLOR_PROCESS_CYAN = "PROCESS_C";
    public static final String SPOT_COLOR_PROCESS_MAGENTA = "PROCESS_M";
    public static final String SPOT_COLOR_PROCESS_YELLOW = "PROCESS_Y";
    public static final String SPOT_COLOR_PROCESS_BLACK = "PROCESS_K";

    /**
     * Predefined constant for chr_type.
     */
    public static final String CHR_TYPE_CHARACTERIZATION = "Characterization";

    /**
     * Predefined constant for chr_type.
     */
    public static final String CHR_TYPE_ICC_PROFILE = "ICC Profile";

    /**
     * Predefined constant for chr_color_space.
     */
    public static final String COLOR_SPACE_CMYK = "CMYK";

    /**
     * Predefined constant for chr_color_space.
     */
    public static final String COLOR_SPACE_RGB = "RGB";

    /**
     * Predefined constant for chr_color_space.
     */
    public static final String COLOR_SPACE_LAB = "Lab";

    /**
     * Predefined constant for chr_clb_status.
     */
    public static final String CHR_CALIBRATED_STATUS = "Calibrated";

    /**
     * Predefined constant for chr_clb_status.
     */
    public static final String CHR_CALIBRATING_STATUS = "Calibrating";

    /**
     * Predefined constant for chr_clb_status.
     */
    public static final String CHR_UNCALIBRATED_STATUS = "Uncalibrated";

    /**
     * Column key with no chr prefix, unlike CHR_CLB_DATE_MILLIS.
     */
    public static final String CALIBRATE_DATE = "calibrate_date";

    /**
     * Predefined constant for iterate status.
     */
    public static final String CHR_ITERATED_STATUS = "Iterated";

    /**
     * Predefined constant for iterate status.
     */
    public static final String CHR_ITERATING_STATUS = "Iterating";

    /**
     * Predefined constant for iterate status.
     */
    public static final String CHR_UNITERATED_STATUS = "Uniterated";

    /**
     * The column name.
     */
    private String name;

    /**
     * The class of the data in this column.
     */
    private Class type;

    /**
     * The ordered list of data in this column.
     */
    private List data = new ArrayList();

    /**
     * Class constructor
     *
     * @param name the name of the column
     * @param type the data type of the column
     */
    public DataSetColumn(String name, Class type) {
        // The type is not checked against added values; readFile and DataSet only use it to parse
        // and write cells.
        this.name = name;
        this.type = type;
    }

    /**
     * Adds an object to the column data.
     *
     * @param o the object to add
     * @return true if it succeeded (per Collection.add(...))
     */
    public boolean add(Object o) {
        // Any object, including null, is accepted regardless of the column type.
        return data.add(o);
    }

    /**
     * Adds a collection of data to the end of the data in this column.
     *
     * @param dataCollection the collection of data to add
     * @return true if the column data changed (per Collection.addAll(...))
     */
    public boolean addAll(Collection dataCollection) {
        // Appends in the iteration order of the given collection; the column does not keep a
        // reference to it.
        return data.addAll(dataCollection);
    }

    /**
     * Returns the data associated with the column
     *
     * @return column data
     */
    public List getColumnData() {
        // Returns the live list, not a copy: DataSet.setFilter removes rows through it, so
        // callers' changes alter the column.
        return data;
    }

    /**
     * Returns the name of this column.
     *
     * @return the name of the column
     */
    public String getColumnName() {
        return name;
    }

    /**
     * Returns the class associated with data in this column.
     *
     * @return the class associated with the column
     */
    public Class getColumnType() {
        return type;
    }

    /**
     * Returns the size of this column
     *
     * @return size of the column
     */
    public int size() {
        // DataSet takes this from the first column as the row count of the whole set.
        return data.size();
    }
}
