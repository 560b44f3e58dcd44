/*
 * Populates the server database from data archives and from directories on disk: input profiles,
 * spot colors, spectros with their color tables, printer types with their color sets, and printer
 * instances with their calibration and match records. loadFromFileSystem is the entry point; it
 * decides which groups to load from the caller's set and the dbreload flag file, then starts one
 * ManagedTask per group and joins each task before returning. Archive files are read into a
 * DataSet, and loadDataSet routes each set to a row loader chosen by the name of the method that
 * produced it. A failure that escapes a group's loaders sets the shared aborted flag and
 * interrupts every stored task, so the load ends with an exception. Most per-row and per-directory
 * errors are only logged, so the load goes on with the next row or directory.
 */
package com.gardarix.itech.pt.db;

import com.gardarix.itech.pt.color.ColorUtil;
import com.gardarix.itech.pt.color.ColorUtilClient;
import com.gardarix.itech.pt.color.ProfileType;
import com.gardarix.itech.pt.color.SpotColor;
import com.gardarix.itech.pt.color.SpotColorOverride;
import com.gardarix.itech.pt.db.sql.SqlDatabaseConnection;
import com.gardarix.itech.pt.device.Spectro;
import com.gardarix.itech.pt.event.ModelEventDispatcherClient;
import com.gardarix.itech.pt.gui.cromanet.CromaNetStatusEvent;
import com.gardarix.itech.pt.io.ChrFileFilter;
import com.gardarix.itech.pt.io.ICCFileFilter;
import com.gardarix.itech.pt.io.NameValueGroup;
import com.gardarix.itech.pt.io.NameValueUtil;
import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.logging.Logger;
import com.gardarix.itech.pt.printer.ColorSetInstance;
import com.gardarix.itech.pt.printer.ColorSetType;
import com.gardarix.itech.pt.printer.Printer;
import com.gardarix.itech.pt.printer.PrinterAttribute;
import com.gardarix.itech.pt.printer.PrinterInstance;
import com.gardarix.itech.pt.printer.PrinterProperties;
import com.gardarix.itech.pt.printer.PrinterType;
import com.gardarix.itech.pt.props.ServerProps;
import com.gardarix.itech.pt.rmi.client.PrinterModelClient;
import com.gardarix.itech.pt.rmi.server.PrinterModel;
import com.gardarix.itech.pt.util.ManagedTask;

import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * This class loads several database tables from the Colorease file system.
 */
public class DatabaseLoader {

    /**
     * Shared by all load tasks. loadFromFileSystem clears it before a load starts, and
     * abortActiveTasks sets it when any task fails. Once every task has been joined, it decides
     * whether the load throws.
     */
    private static boolean aborted;
    /**
     * Hold the task most recently started for each group, so abortActiveTasks can interrupt them
     * and loadFromFileSystem can join them. A field stays null until its group has been loaded
     * once.
     */
    private static ManagedTask profilesTask;
    private static ManagedTask spotColorsTask;
    private static ManagedTask colorTablesTask;
    private static ManagedTask printersTask;

    /**
     * Flag file name, resolved against ServerProps.DataPath. checkForDBReload reads it, and
     * loadFromFileSystem deletes it after a load that was not aborted.
     */
    private static String dbreloadName = "dbreload.props";

    /** Logger for database loading. */
    private static final Logger LOGGER = new Logger("Database");

    /**
     * Every member is static, so no instance is ever needed.
     */
    private DatabaseLoader() {
        // No implementation allowed.
        super();
    }

    /**
     * Raises the flag before interrupting the tasks, so the flag is already set by the time a
     * joined task returns. Each of the four task fields is checked for null, because a load may
     * start only some of the groups.
     */
    private static void abortActiveTasks() {
        aborted = true;

        if (profilesTask != null) {
            profilesTask.interrupt();
        }

        if (spotColorsTask != null) {
            spotColorsTask.interrupt();
        }

        if (colorTablesTask != null) {
            colorTablesTask.interrupt();
        }

        if (printersTask != null) {
            printersTask.interrupt();
        }
    }

    /**
     * Check for the dbreload flag property. All tables are reloaded if flag property exists.
     */
    public static boolean checkForDBReload(Set dbFiles) {
        // Returns true whenever the file exists, even if reading it fails, so the caller still
        // treats the load as a reload and deletes the file afterwards.
        File dbreload = new File(FileUtilities.getNormalizedPath(ServerProps.DataPath, dbreloadName));
        if (!dbreload.exists()) {
            return false;
        }

        try {
            // Only entries in the "dbreload" group count. Each key names an archive group such as
            // "profiles" or "all".
            NameValueGroup props = NameValueUtil.read(new FileReader(dbreload)).toNameValueGroup().getGroup("dbreload");
            for (Iterator i = props.toMap().keySet().iterator(); i.hasNext();) {
                String archiveName = (String) i.next();
                // A key is added only when its value reads as true; a missing or unparsable value
                // defaults to false. For example, profiles=true adds "profiles", while
                // spotColors=false adds nothing.
                if (props.getBoolValue(archiveName, false)) {
                    dbFiles.add(archiveName);
                }
            }
        } catch (Exception e) {
            // A malformed file is logged and skipped. Any names added before the failure stay in
            // dbFiles.
            LOGGER.warn("failed to load dbreload configuration", e);
        }

        return true;
    }

    /**
     * Appends a newline and sends the text to the server event dispatcher as a status event. A
     * dispatch failure is only logged, so status reporting can never stop a load.
     */
    private static void dispatchStatus(String status) {
        try {
            ModelEventDispatcherClient.getServerDispatcher()
                .dispatchModelEvent(new CromaNetStatusEvent(status + "\n"));
        } catch (Exception exception) {
            Database.LOGGER.error("Failed to dispatch status " + status);
        }
    }

    /**
     * Enables only printers based on the software key.
     */
    public static void enableKeyedPrinters(Database db, PrinterModel model) {
        // Starts by disabling every printer type, then enables only the keys collected here. With
        // no matching license key, every printer type ends up disabled.
        try {
            List printers = new ArrayList();

            // Disable all printer types so we can enable them based on the software key.
            db.enableAllPrinterTypes(false);

            // CROMALIN_DIGITAL is checked first, so when both license keys are enabled, the
            // CROMAPRINT printers are not added. DEVELOPER_TEST only decides whether the one
            // excluded printer key is kept.
            if (model.isKeyEnabled("CROMALIN_DIGITAL")) {
                if (model.isKeyEnabled("DEVELOPER_TEST")) {
                    printers.addAll(Printer.getCromalinPrinters());
                } else {
                    List list = Printer.getCromalinPrinters();
                    // Without DEVELOPER_TEST, "EPSON_4000" is removed from the Cromalin list
                    // before it is enabled.
                    list.remove("EPSON_4000");
                    printers.addAll(list);
                }
            } else if (model.isKeyEnabled("CROMAPRINT")) {
                if (model.isKeyEnabled("DEVELOPER_TEST")) {
                    printers.addAll(Printer.getCromalinPrinters());
                    printers.addAll(Printer.getCromaPrintPrinters());
                } else {
                    List list1 = Printer.getCromalinPrinters();
                    List list2 = Printer.getCromaPrintPrinters();
                    list2.remove("ART_2020");

                    printers.addAll(list1);
                    printers.addAll(list2);
                }
            }

            // Now enable the printer types in the database based on the license key.
            for (int i = 0; i < printers.size(); i++) {
                // A key that appears in both lists is simply enabled twice.
                String key = (String) printers.get(i);
                db.enablePrinterType(key, true);
            }
        } catch (Exception e) {
            // The error is logged and not rethrown, so a caller goes on with whatever enable state
            // was reached before the failure.
            Database.LOGGER.fatal("An error occurred while trying to enable printers based on the software key.", e);
        }
    }

    /**
     * Looks up the chr_id of a profile by its name through a new local "dcc" SQL connection on
     * each call. Returns -1 for an empty name, for a name with no row, or when the query fails, so
     * a caller can only tell found from not found.
     */
    private static int getModelID(String filename) {
        if (filename.length() > 0) {
            try {
                // Quotes are doubled so the name stays a single SQL string literal.
                DataSet set = new SqlDatabaseConnection("localhost", "dcc", true).runQuery("SELECT chr_id FROM chr WHERE name = '"
                    + filename.replace("'", "''") + "';");
                // Only the first matching row is used.
                if (set.getRowCount() > 0) {
                    return ((Integer) set.getValueAt(0, "chr_id")).intValue();
                }
                Database.LOGGER.debug("Model [" + filename + "] not found in database.");
            } catch (Exception exception) {
                Database.LOGGER.warn("Exception caught while trying to get the ID for the model [" + filename + "].",
                    exception);
            }
        }

        return -1;
    }

    /**
     * Get profile files from the colorease classes directory.
     *
     * @return List of profile files.
     */
    private static ArrayList getProfileFiles() {
        // Lists the classes directory twice, once per file filter. Duplicates are not removed.
        File dir = new File(ServerProps.TargetClassesPath);
        File[] chrFiles = dir.listFiles(new ChrFileFilter());
        File[] iccFiles = dir.listFiles(new ICCFileFilter());

        // The list is sized for both arrays. CHR files come first and ICC files second, which is
        // the order loadProfiles adds them.
        ArrayList fileList = new ArrayList(chrFiles.length + iccFiles.length);

        for (int i = 0; i < chrFiles.length; i++) {
            fileList.add(chrFiles[i]);
        }

        for (int i = 0; i < iccFiles.length; i++) {
            fileList.add(iccFiles[i]);
        }
        return fileList;
    }

    /**
     * Load the printer information plus enabled for each printer.
     *
     * @param db
     *            database connection
     * @param set
     *            DataSet with color sets
     * @param model
     *            the server side printer model
     */
    private static void loadColorSetDataSet(Database db, DataSet set, PrinterModel model) {
        // Loads rows of a getColorSets data set. Each row creates its printer type if it is new
        // and then replaces one color set of that type.
        int rowCount;
        List printerTypes;

        rowCount = set.getRowCount();
        try {
            // Starts from the printer type keys already in the database, so no type is added
            // twice. If the lookup fails, the list starts empty and every key in the set is
            // treated as new.
            printerTypes = db.getPrinterTypes().getColumn("printer_type_key").getColumnData();
        } catch (Exception exception) {
            printerTypes = new ArrayList();
        }

        for (int i = 0; i < rowCount; i++) {
            try {
                String key = (String) set.getValueAt(i, "printer_type_key");
                String name = (String) set.getValueAt(i, "printer_type_name");
                String desc = (String) set.getValueAt(i, "printer_type_desc");
                String queueName = (String) set.getValueAt(i, "queue_name");
                String driverFileName = (String) set.getValueAt(i, "driver_file_name");
                String controllerClass = (String) set.getValueAt(i, "controller_class");
                int compressionType = ((Integer) set.getValueAt(i, "compression_type")).intValue();

                String colorSetKey = (String) set.getValueAt(i, "color_set_key");
                String colorSetName = (String) set.getValueAt(i, "color_set_name");
                String colorSetDesc = (String) set.getValueAt(i, "color_set_desc");
                String media = (String) set.getValueAt(i, "media");
                String mode = (String) set.getValueAt(i, "mode");
                String pchrFileName = (String) set.getValueAt(i, "pchr_file");
                String tpcFileName = (String) set.getValueAt(i, "tpc_file_name");

                // A row's printer type is created only the first time its key is seen. For
                // example, three rows with key P and color sets K1, K2, K3 add one type and three
                // color sets.
                if (!printerTypes.contains(key)) {
                    db.addPrinterType(key, name, desc, queueName, driverFileName, controllerClass, compressionType);
                    printerTypes.add(key);
                }

                // Deleting first makes reloading the same archive replace a color set rather than
                // duplicate it.
                try {
                    db.deleteColorSet(key, colorSetKey);
                } catch (Exception exception) {
                    // If the table does not exist then it will throw an exception that needs to be ignored.
                }
                db.addColorSet(key, colorSetKey, colorSetName, colorSetDesc, media, mode, pchrFileName, tpcFileName);
            } catch (Exception exception) {
                // The row's color set key is read again only for the log message. After a failed
                // row, the loop goes on with the next one.
                String colorSetKey = (String) set.getValueAt(i, "color_set_key");
                Database.LOGGER.error("Failed to load color set: " + colorSetKey, exception);
            }
        }

        // Update printer availability based on the software key.
        enableKeyedPrinters(db, model);
    }

    /**
     * Load the spectro for each color table.
     *
     * @param db
     *            database connection
     * @param set
     *            DataSet with color tables
     */
    private static void loadColorTableDataSet(Database db, DataSet set) {
        // Loads a getColorTables data set. Each row links one color table image to one spectro.
        // Only spectros already present in the database are used, which is why the color tables
        // task loads the spectros first.
        int rowCount;
        List spectros;

        // If the spectro list cannot be read, no row is loaded and the whole set is logged as
        // failed.
        try {
            spectros = db.getSpectros().getColumn("spectro").getColumnData();

            List images = new ArrayList();
            rowCount = set.getRowCount();
            for (int i = 0; i < rowCount; i++) {
                try {
                    String colorTable = (String) set.getValueAt(i, "color_table");
                    String description = (String) set.getValueAt(i, "description");
                    String imageFile = (String) set.getValueAt(i, "image_file");
                    String spectro = (String) set.getValueAt(i, "spectro");
                    int points = ((Integer) set.getValueAt(i, "num_points")).intValue();
                    boolean isPrinterOnly = ((Boolean) set.getValueAt(i, "is_printer_only")).booleanValue();

                    // Rows naming a spectro that is not in the database are skipped without a log
                    // entry.
                    if (spectros.contains(spectro)) {
                        // A color table is created once per image file, from the first row that
                        // names it. For example, rows (img1, A) and (img1, B) create one table and
                        // link it to both A and B.
                        if (!images.contains(imageFile)) {
                            db.addColorTable(colorTable, description, imageFile, points, isPrinterOnly);
                            images.add(imageFile);
                        }
                        // The link to the spectro is made for every accepted row, including rows
                        // whose image file was already added.
                        db.enableColorTableForSpectro(imageFile, spectro);
                    }
                } catch (Exception exception) {
                    String colorTable = (String) set.getValueAt(i, "color_table");
                    Database.LOGGER.error("Failed to load color table: " + colorTable, exception);
                }
            }
        } catch (Exception exception) {
            Database.LOGGER.error("Failed to load color tables", exception);
        }
    }

    /**
     * Load the color tables.
     *
     * @param db
     *            database connection
     * @param model
     *            server side printer model
     * @throws IOException
     *             if archive could not be found.
     */
    public static void loadColorTables(Database db, PrinterModel model) throws IOException {
        // The table is cleared before loading. If clearing fails, the method returns without
        // loading.
        try {
            db.clearColorTables();
        } catch (Exception exception) {
            Database.LOGGER.error("Failed to clear spectros", exception);
            return;
        }

        // The archive's own data source method name decides which row loader runs, through
        // loadDataSet.
        String archiveFile = FileUtilities.getNormalizedPath(ServerProps.DataPath, "colorTables.archive");
        loadDataSet(db, archiveFile, model);
    }

    /**
     * Load a data set into the database.
     *
     * @param set
     *            DataSet to load
     */
    public static void loadDataSet(DataSet set) throws Exception {
        // Uses the server-side database and printer model obtained from their client helpers.
        loadDataSet(DatabaseClient.getServerInstance(), set, PrinterModelClient.getServerPrinterModel());
    }

    /**
     * Load a data set into the database.
     *
     * @param db
     *            database connection
     * @param set
     *            DataSet to load
     * @param model
     *            server side printer model
     */
    public static void loadDataSet(Database db, DataSet set, PrinterModel model) {
        // The method name recorded in the data set's source picks the loader. A name that matches
        // none of the branches loads nothing.
        String methodName = set.getDataSource().getMethodName();

        // This check stands apart from the chain below. A getSpotColors set matches none of the
        // later names, so only the spot color loader runs for it.
        if (methodName.equals("getSpotColors")) {
            loadSpotColorDataSet(db, set);
        }
        // Only the model-dependent color set loader receives the printer model; the other loaders
        // use only the database.
        if (methodName.equals("getSpotColorOverrides")) {
            loadSpotColorOverridesDataSet(db, set);
        } else if (methodName.equals("getColorTables")) { // load spectro
            loadColorTableDataSet(db, set);
        } else if (methodName.equals("getColorSets")) {
            loadColorSetDataSet(db, set, model); // load printers
        } else if (methodName.equals("getTchrs") || methodName.equals("getAllTchrs")) {
            loadProfilesDataSet(db, set);
        } else if (methodName.equals("getMatches")) {
            loadMatchesDataSet(db, set);
        }
    }

    /**
     * Load a data set into the database.
     *
     * @param db
     *            database connection
     * @param fileName
     *            DataSet archive to load
     * @param model
     *            server side printer model
     * @throws IOException
     *             an error occurred while reading the archive
     */
    public static void loadDataSet(Database db, String fileName, PrinterModel model) throws IOException {
        // Reading the archive can throw IOException; the caller gets it unchanged.
        loadDataSet(db, DataSet.readFile(fileName), model);
    }

    /**
     * Load a data set into the database.
     *
     * @param fileName
     *            DataSet archive to load
     */
    public static void loadDataSet(String fileName) throws Exception {
        // Same as the three-argument form, but with the server database and the server printer
        // model.
        loadDataSet(DatabaseClient.getServerInstance(), fileName, PrinterModelClient.getServerPrinterModel());
    }

    /**
     * Load files from the colorease file system.
     *
     * @param db
     *            database connection
     * @param model
     *            server side printer model
     * @throws Exception
     *             an error occurred while loading the database
     */
    public static synchronized void loadFromFileSystem(Database db, PrinterModel model, Set dbFiles) throws Exception {
        // Check for the dbreload flag property. All tables are reloaded if flag property exists.
        boolean dbreload = checkForDBReload(dbFiles);
        // An empty set returns at once, without resetting the abort flag or deleting the flag
        // file. The file is then left in place even when it exists.
        if (dbFiles.size() == 0) {
            return;
        }
        // Reset for each load, because the flag is static and may still be set from an earlier
        // aborted load.
        aborted = false;

        dispatchStatus("Loading the database...");
        LOGGER.info("loading the database(" + dbFiles + ")");

        // "all" recreates the database before any group loads, and then also selects every group
        // below.
        if (dbFiles.contains("all")) {
            db.create();
            dispatchStatus("    ...create database done.");
        }

        // Tasks start in the order profiles, spot colors, color tables, printers. Each start
        // method stores its task in the matching field that is joined below.
        if (dbFiles.contains("profiles") || dbFiles.contains("all")) {
            startProfilesTask(db);
        }

        if (dbFiles.contains("spotColors") || dbFiles.contains("all")) {
            startSpotColorsTask(db, model);
        }

        if (dbFiles.contains("colorTables") || dbFiles.contains("all")) {
            startColorTablesTask(db, model);
        }

        if (dbFiles.contains("printers") || dbFiles.contains("all")) {
            startPrintersTask(db, model);
        }

        // Need to wait for the threads to finish.
        waitFor(profilesTask);
        // The fields are joined whether or not their group was started in this call. A null field
        // is skipped.
        waitFor(spotColorsTask);
        waitFor(colorTablesTask);
        waitFor(printersTask);

        // The check comes only after every join, so a failure in one group still lets the other
        // groups finish before the caller gets the exception.
        if (aborted) {
            throw new RuntimeException("Database load failed");
        }

        // The flag file is deleted only after a load that was not aborted, so an aborted reload is
        // retried on the next load.
        if (dbreload) {
            LOGGER.debug("deleting dbreload.props");
            File dbreloadFile = new File(FileUtilities.getNormalizedPath(ServerProps.DataPath, dbreloadName));
            dbreloadFile.delete();
        }

        dispatchStatus("Database load done.");
        LOGGER.info("database load done");
    }

    /**
     * Called with a color set directory. It adds one match record for each .ctm file in that
     * directory's "matches" subdirectory, except the preview file "zz-preview-srgb.ctm". Any
     * exception goes up to loadPrinterInstances, which logs it and moves on to the next color set.
     */
    private static void loadMatches(File printerInstanceDir, String printerTypeKey, Database db) {
        // Exceptions from addMatch are caught per file, so one bad match file does not stop the
        // rest.
        File matchDirectory = new File(printerInstanceDir, "matches");
        List matchFileList = Arrays.asList(matchDirectory.listFiles());

        for (Iterator i = matchFileList.iterator(); i.hasNext();) {
            File matchFile = (File) i.next();
            String matchFileName = matchFile.getName();
            // The name check needs an exact match including case, and the extension test is
            // case-sensitive too.
            if (!matchFileName.equals("zz-preview-srgb.ctm") && matchFileName.endsWith(".ctm")) {
                final String gamutFileName = ColorUtil.getMatchGamutModel(matchFile.getPath());
                String gamutModelName = FileUtilities.baseFileName(gamutFileName);

                final String targetFileName = ColorUtil.getMatchTargetModel(matchFile.getPath());
                String targetModelName = FileUtilities.baseFileName(targetFileName);

                // Built from the printer type key and the directory name, giving "P_K1" for type P
                // and color set K1. This is the same name that loadPrinterInstances gives the
                // calibrated printer chr, and it goes into the pchr position of addMatch.
                String matchName = printerTypeKey + "_" + printerInstanceDir.getName();
                try {
                    // The target and gamut models are passed by base name only when getModelID
                    // finds them, and as null otherwise. Each check runs its own query.
                    db.addMatch(
                        FileUtilities.baseFileName(matchFile.getPath()),
                        matchName,
                        (getModelID(targetModelName) != -1) ? targetModelName : null,
                        (getModelID(gamutModelName) != -1) ? gamutModelName : null);
                } catch (Exception exception) {
                    Database.LOGGER.error("Failed to load match: " + matchFile + "(" + matchName + ").");
                }
            }
        }
    }

    /**
     * Load the matches.
     *
     * @param db
     *            database connection
     * @param set
     *            DataSet with matches
     */
    private static void loadMatchesDataSet(Database db, DataSet set) {
        // Loads rows of a getMatches data set. Each row replaces the match identified by its match
        // and pchr values.
        int rowCount = set.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            try {
                String match = (String) set.getValueAt(i, "match");
                String pchr = (String) set.getValueAt(i, "pchr");
                String ichr = (String) set.getValueAt(i, "ichr");
                String tchr = (String) set.getValueAt(i, "tchr");

                // Deleting by match and pchr first makes a reload replace an existing row rather
                // than add a second one.
                try {
                    db.deleteMatch(match, pchr);
                } catch (Exception exception) {
                    // If the table does not exist then it will throw an exception that needs to be ignored.
                }
                // The column order is match, pchr, ichr, tchr. loadMatches uses the same
                // positions.
                db.addMatch(match, pchr, ichr, tchr);
            } catch (Exception exception) {
                String match = (String) set.getValueAt(i, "match");
                Database.LOGGER.error("Failed to load match: " + match, exception);
            }
        }
    }

    /**
     * Load the printer instances and their attributes.
     *
     * @throws Exception
     *             an error occurred while loading the printer instances
     */
    public static void loadPrinterInstances() throws Exception {
        // Uses the server-side database and printer model.
        loadPrinterInstances(DatabaseClient.getServerInstance(), PrinterModelClient.getServerPrinterModel());
    }

    /**
     * @param db
     *            database connection
     * @param model
     *            server side printer model
     */
    private static void loadPrinterInstances(Database db, PrinterModel model) {
        // Only subdirectories count. Plain files under the instances path and under each printer
        // directory are ignored.
        FileFilter dirFilter = new FileFilter() {
            public boolean accept(File pathname) {
                return pathname.isDirectory();
            }
        };

        // Instances are rebuilt from scratch. If clearing fails, nothing is loaded.
        try {
            db.clearPrinterInstances();
        } catch (Exception exception) {
            Database.LOGGER.error("Failed to clear printer instances", exception);
            return;
        }

        // The layout is PrinterInstancesPath/<printer key>/<color set key>. The directory names
        // supply both keys.
        File printerInstanceDir = new File(ServerProps.PrinterInstancesPath);
        File[] printerDirs = printerInstanceDir.listFiles(dirFilter);

        // List of loaded printer instances
        List printers = new ArrayList();

        // The whole loop relies on listFiles returning an array, so the instances directory has to
        // exist.
        for (int i = 0; i < printerDirs.length; i++) {
            File dir = printerDirs[i];
            String printerKey = dir.getName();
            File[] colorSetDirs = dir.listFiles(dirFilter);

            for (int j = 0; j < colorSetDirs.length; j++) {
                File colorSetDir = colorSetDirs[j];
                String colorSetKey = colorSetDir.getName();
                try {
                    // The properties come from the model, looked up by the two directory names.
                    // The last argument is true here and false in loadPrinters.
                    PrinterProperties pProps = model.getPrinterProperties(printerKey, colorSetKey, true);
                    PrinterType type = pProps.getPrinterType();
                    PrinterInstance instance = pProps.getPrinterInstance();
                    ColorSetInstance setInstance = pProps.getColorSetInstance();

                    // Consistency test
                    if (!instance.getPrinterAttribute().getKey().equals(printerKey)
                        || !setInstance.getPrinterAttribute().getKey().equals(colorSetKey)) {
                        // A mismatch is thrown only to reach the catch below, which logs it and
                        // skips this color set.
                        throw new RuntimeException("Printer property keys do not match" + " file system keys");
                    }

                    // Each printer instance is added once, for the first of its color set
                    // directories that passes the check.
                    if (!printers.contains(printerKey)) {
                        PrinterAttribute printerAttr = instance.getPrinterAttribute();

                        db.addPrinterInstance(
                            type.getKey(),
                            printerAttr.getKey(),
                            printerAttr.getName(),
                            printerAttr.getDescription(),
                            instance.getPhysicalInterface(),
                            instance.getInterfaceAddress());

                        printers.add(printerKey);
                    }

                    // The color set instance is added even when the instance was added on an
                    // earlier pass.
                    db.addColorSetInstance(printerKey, colorSetKey);

                    // The printer chr is calibrated only when <color set key>.pchr exists in the
                    // color set directory. Its last-modified time becomes the calibration date.
                    String pchrFileName = colorSetKey + ".pchr";
                    File pchrFile = new File(colorSetDir, pchrFileName);
                    if (pchrFile.exists()) {
                        long date = pchrFile.lastModified();

                        // The chr name has the form <type key>_<color set key>, matching the pchr
                        // name written by loadMatches.
                        db.calibratePrinterChr(
                            type.getKey() + "_" + colorSetKey,
                            printerKey,
                            colorSetKey,
                            "Eye-One",
                            date);
                    }

                    // Load the match files
                    loadMatches(colorSetDir, type.getKey(), db);
                } catch (Exception exception) {
                    Database.LOGGER.error("Failed to load printer profile: " + printerKey + " (" + colorSetKey + ")");
                }
            }
        }
    }

    /**
     * Load the printing device information from the files
     *
     * @throws Exception
     *             an error occurred while loading the printers
     */
    public static void loadPrinters() throws Exception {
        // Uses the server-side database and printer model.
        loadPrinters(DatabaseClient.getServerInstance(), PrinterModelClient.getServerPrinterModel());
    }

    /**
     * @param db
     *            database connection
     * @param model
     *            server side printer model
     */
    public static void loadPrinters(Database db, PrinterModel model) {
        // Only subdirectories are walked, as in loadPrinterInstances.
        FileFilter dirFilter = new FileFilter() {
            public boolean accept(File pathname) {
                return pathname.isDirectory();
            }
        };

        // Printer profiles are rebuilt from scratch. If clearing fails, the method returns before
        // enableKeyedPrinters runs.
        try {
            db.clearPrinterProfiles();
        } catch (Exception exception) {
            Database.LOGGER.error("Failed to clear printer profiles", exception);
            return;
        }

        // The layout is PrinterClassesPath/<printer key>/<color set key>, and each level must be a
        // directory.
        File printerClassesDirFile = new File(ServerProps.PrinterClassesPath);
        File[] printerDirs = printerClassesDirFile.listFiles(dirFilter);

        // List of loaded printer types
        List printers = new ArrayList();

        for (int pdi = 0; pdi < printerDirs.length; pdi++) {
            File pDir = printerDirs[pdi];
            String printerKey = pDir.getName();
            File[] kDirs = pDir.listFiles(dirFilter);
            // A printer with no color set directories is only logged. Its type is never added,
            // because types are added inside the color set loop.
            if (kDirs.length <= 0) {
                Database.LOGGER.error("No Colorsets for printer " + printerKey + ", printer not added.");
            }
            for (int kdi = 0; kdi < kDirs.length; kdi++) {
                File kDir = kDirs[kdi];
                String colorSetKey = kDir.getName();
                try {
                    // Gives the printer type, the color set type and the mode and media attributes
                    // used below.
                    PrinterProperties pProps = model.getPrinterProperties(printerKey, colorSetKey, false);
                    PrinterType type = pProps.getPrinterType();
                    ColorSetType set = pProps.getColorSetType();
                    PrinterAttribute mode = pProps.getModeAttribute();
                    PrinterAttribute media = pProps.getMediaAttribute();

                    // Consistency test
                    if (!type.getKey().equals(printerKey) || !set.getKey().equals(colorSetKey)) {
                        throw new RuntimeException("Printer property keys do not match" + " file system keys");
                    }

                    // The type is added once per printer key. If adding it fails, the key is not
                    // recorded, so the next color set of the same printer tries again.
                    if (!printers.contains(printerKey)) {
                        try {
                            // The inner catch keeps a failed type from stopping the color set
                            // insert below.
                            db.addPrinterType(
                                printerKey,
                                type.getName(),
                                type.getDescription(),
                                type.getQueueName(),
                                type.getDriverFileName(),
                                type.getControllerClass(),
                                type.getCompressionType());
                            printers.add(printerKey);
                        } catch (Exception exception) {
                            Database.LOGGER.error("Failed to add printer profile to database: " + printerKey + " (" + colorSetKey + ") (" + exception.getMessage() + ")");
                        }
                    }
                    // The media and mode columns take the keys of those attributes, not their
                    // names.
                    db.addColorSet(
                        printerKey,
                        colorSetKey,
                        set.getName(),
                        set.getDescription(),
                        media.getKey(),
                        mode.getKey(),
                        set.getPchrReferenceFileName(),
                        set.getToneCurveFileName());
                } catch (Exception exception) {
                    Database.LOGGER.error("Failed to load printer profile: " + printerKey + " (" + colorSetKey + ") (" + exception.getMessage() + ")");
                }
            }
        }
        // Finally update the printer based on key
        enableKeyedPrinters(db, model);
    }

    /**
     * Load input profiles.
     *
     * @throws Exception
     *             an error occurred while loading the profiles
     */
    public static void loadProfiles() throws Exception {
        // Uses the server-side database.
        loadProfiles(DatabaseClient.getServerInstance());
    }

    /**
     * Load input profiles.
     *
     * @param db
     *            database connection
     */
    public static void loadProfiles(Database db) {
        // Input profiles are rebuilt from scratch. If clearing fails, nothing is loaded.
        try {
            db.clearInputProfiles();
        } catch (Exception exception) {
            Database.LOGGER.error("Failed to clear input profiles", exception);
            return;
        }
        // Holds the CHR files and then the ICC files from the classes directory.
        ArrayList fileList = getProfileFiles();

        for (int i = 0; i < fileList.size(); i++) {
            File file = (File) fileList.get(i);
            String fileName = file.getName();
            // The profile name is the file name without its extension, so two files with the same
            // base name give the same chr name.
            String chr = FileUtilities.baseFileName(fileName);
            try {
                // The server color utility reads the file to get the file type and color space
                // stored with the chr.
                ProfileType type = ColorUtilClient.getServerColorUtil().getProfileType(file.getPath());
                db.addChr(chr, fileName, type.getFileType(), type.getColorSpace());

                // A file with the same name under the target instances path marks the profile as
                // calibrated. That file's modification time is used as the calibration date.
                String tchrFileName = FileUtilities.getNormalizedPath(ServerProps.TargetInstancesPath, fileName);

                File tchrFile = new File(tchrFileName);
                if (tchrFile.exists()) {
                    long date = tchrFile.lastModified();
                    db.calibrateChr(chr, "Eye-One", date);
                }
            } catch (Exception exception) {
                Database.LOGGER.error("Failed to load profile: " + chr, exception);
            }
        }
        // After a file system load, every tchr is left disabled. Only loadProfilesDataSet restores
        // per-profile enable flags.
        try {
            db.enableAllTchrs(false);
        } catch (Exception exception) {
            Database.LOGGER.error("Failed to disable profiles", exception);
        }
    }

    /**
     * Load the profiles from the data set.
     *
     * @param db
     *            database connection
     * @param set
     *            DataSet with table CHRS
     */
    private static void loadProfilesDataSet(Database db, DataSet set) {
        // Loads rows of a getTchrs or getAllTchrs data set. Enable states are collected during the
        // loop and applied in two batch calls at the end.
        int rowCount = set.getRowCount();
        List enabled = new ArrayList();
        List disabled = new ArrayList();

        // A row that fails is logged and added to neither list, so its enable state is left as it
        // was.
        for (int i = 0; i < rowCount; i++) {
            try {
                String chr = (String) set.getValueAt(i, "chr");
                String chrFile = (String) set.getValueAt(i, "chr_file");
                String chrType = (String) set.getValueAt(i, "chr_type");
                String chrColorSpace = (String) set.getValueAt(i, "chr_color_space");

                // Deleting first makes a reload replace the chr rather than duplicate it.
                try {
                    db.deleteChr(chr);
                } catch (Exception exception) {
                    // If the table does not exist then it will throw an exception that needs to be ignored.
                }
                db.addChr(chr, chrFile, chrType, chrColorSpace);

                // The chr_enabled column must hold a Boolean. Any other value makes the cast fail,
                // and the row is logged as a failed load after its chr was already added.
                if (((Boolean) set.getValueAt(i, "chr_enabled")).booleanValue()) {
                    enabled.add(chr);
                } else {
                    disabled.add(chr);
                }
            } catch (Exception exception) {
                String chr = (String) set.getValueAt(i, "chr");
                Database.LOGGER.error("Failed to load profile: " + chr, exception);
            }
        }
        // Both batches share one try, so if the enable call fails, the disable call is skipped.
        try {
            db.enableTchrs(enabled, true);
            db.enableTchrs(disabled, false);
        } catch (Exception exception) {
            Database.LOGGER.error("Failed to enable/disable profiles after load", exception);
        }
    }

    /**
     * Load the spectros.
     *
     * @param db
     *            database connection
     */
    public static void loadSpectros(Database db) {
        // Spectros are rebuilt from scratch. If clearing fails, nothing is loaded.
        try {
            db.clearSpectros();
        } catch (Exception exception) {
            Database.LOGGER.error("Failed to clear spectros", exception);
            return;
        }

        // Device types come from Spectro.queryTypes. Each one is added on its own, so one failure
        // does not stop the others.
        String[] spectros = Spectro.queryTypes();

        for (int i = 0; i < spectros.length; i++) {
            try {
                db.addSpectro(spectros[i]);
            } catch (Exception exception) {
                Database.LOGGER.error("Failed to add spectro " + spectros[i], exception);
            }
        }

        // Two fixed spectro names are added on top of the queried types, each in its own try, so
        // either can fail alone.
        try {
            String spectro = "Eye-One (online)";
            db.addSpectro(spectro);
        } catch (Exception exception) {
            String spectro = "Eye-One (online)";
            Database.LOGGER.error("Failed to add spectro " + spectro, exception);
        }

        try {
            String spectro = "SpectroProofer";
            db.addSpectro(spectro);
        } catch (Exception exception) {
            String spectro = "SpectroProofer";
            Database.LOGGER.error("Failed to add spectro " + spectro, exception);
        }
    }

    /**
     * Load the spot colors.
     *
     * @param db
     *            database connection
     * @param set
     *            DataSet with table SPOT COLORS
     */
    private static void loadSpotColorDataSet(Database db, DataSet set) {
        // Loads rows of a getSpotColors data set. Each spot color is deleted and then added again.
        int rowCount = set.getRowCount();

        for (int i = 0; i < rowCount; i++) {
            try {
                String spotColor = (String) set.getValueAt(i, "spot_color");
                try {
                    db.deleteSpotColor(spotColor);
                } catch (Exception exception) {
                    // If the table does not exist then it will throw an exception that needs to be ignored.
                }

                // The format is chosen once per set by the cmyk column. With it, the whole row is
                // turned into a SpotColor; without it, only the group, lab and rgb columns are
                // stored.
                if (set.containsColumn("cmyk")) {
                    db.addSpotColor(new SpotColor(i, set));
                } else {
                    db.addSpotColor(
                        spotColor,
                        (String) set.getValueAt(i, "spot_color_group"),
                        (String) set.getValueAt(i, "lab"),
                        (String) set.getValueAt(i, "rgb"));
                }
            } catch (Exception exception) {
                String spotColor = (String) set.getValueAt(i, "spot_color");
                Database.LOGGER.error("Failed to load spot color: " + spotColor, exception);
            }
        }
    }

    /**
     * Load the spot color overrides.
     *
     * @param db
     *            database connection
     * @param set
     *            DataSet with table SPOT COLORS
     */
    private static void loadSpotColorOverridesDataSet(Database db, DataSet set) {
        // Loads spot color override rows. Each row is turned into a SpotColorOverride before
        // anything touches the database.
        int rowCount = set.getRowCount();

        for (int i = 0; i < rowCount; i++) {
            try {
                // If the row cannot be converted, the catch logs the spot_color column and goes on
                // with the next row.
                SpotColorOverride spotColorOverride = new SpotColorOverride(set.getRow(i));

                // The delete uses the same override object, so it removes the stored override for
                // this row before the new one is added.
                try {
                    db.deleteSpotColorOverride(spotColorOverride);
                } catch (Exception exception) {
                    // If the table does not exist then it will throw an exception that needs to be ignored.
                }
                db.addSpotColorOverride(spotColorOverride);
            } catch (Exception exception) {
                String spotColor = (String) set.getValueAt(i, "spot_color");
                Database.LOGGER.error("Failed to load spot color override: " + spotColor, exception);
            }
        }
    }

    /**
     * Load the spot colors.
     *
     * @param db
     *            database connection
     * @param model
     *            server side printer model
     */
    public static void loadSpotColors(Database db, PrinterModel model) throws IOException {
        // Spot colors are cleared before loading. If clearing fails, the method returns without
        // loading.
        try {
            db.clearSpotColors();
        } catch (Exception exception) {
            Database.LOGGER.error("Failed to clear spectros", exception);
            return;
        }

        // The archive's recorded method name decides whether its rows load as spot colors or as
        // overrides.
        String archiveFile = FileUtilities.getNormalizedPath(ServerProps.DataPath, "spotColors.archive");
        loadDataSet(db, archiveFile, model);
    }

    /**
     * Start the color tables task.
     *
     * @param db
     *            database connection
     * @param printerModel
     *            server side printer model
     */
    private static void startColorTablesTask(final Database db, final PrinterModel printerModel) {
        // Spectros must load before color tables, because loadColorTableDataSet keeps only rows
        // whose spectro is already present. Any exception that gets out of either loader aborts
        // all tasks.
        colorTablesTask = new ManagedTask("LoadColorTables") {
            public void action() {
                try {
                    DatabaseLoader.loadSpectros(db);
                    dispatchStatus("    ...spectros load done.");
                    DatabaseLoader.loadColorTables(db, printerModel);
                    dispatchStatus("    ...color tables load done.");
                } catch (Exception exception) {
                    dispatchStatus("    ...color tables load failed.");
                    abortActiveTasks();
                }
            }
        };
        // The task is started by run right after it is stored, so the field already holds this
        // task when abortActiveTasks or waitFor use it.
        colorTablesTask.run();
    }

    /**
     * Start the load printers and load printer instances method.
     *
     * @param db
     *            database connection
     * @param printerModel
     *            server side printer model
     */
    private static void startPrintersTask(final Database db, final PrinterModel printerModel) {
        // Printer types and color sets load before instances. Only exceptions that get out of
        // these loaders reach the catch here.
        printersTask = new ManagedTask("LoadPrinters") {
            public void action() {
                try {
                    DatabaseLoader.loadPrinters(db, printerModel);
                    dispatchStatus("    ...printer types load done.");
                    DatabaseLoader.loadPrinterInstances(db, printerModel);
                    dispatchStatus("    ...printer instances load done.");
                } catch (Exception exception) {
                    dispatchStatus("    ...printers load failed.");
                    abortActiveTasks();
                }
            }
        };
        printersTask.run();
    }

    /**
     * Start the profiles loading work.
     *
     * @param db
     *            database connection
     */
    private static void startProfilesTask(final Database db) {
        // loadProfiles catches most of its own errors. What reaches this catch sets the abort flag
        // and interrupts every stored task.
        profilesTask = new ManagedTask("LoadProfiles") {
            public void action() {
                try {
                    DatabaseLoader.loadProfiles(db);
                    dispatchStatus("    ...profiles load done.");
                } catch (Exception exception) {
                    dispatchStatus("    ...profiles load failed.");
                    abortActiveTasks();
                }
            }
        };
        profilesTask.run();
    }

    /**
     * Start the spot color loading work.
     *
     * @param db
     *            database connection
     * @param printerModel
     *            server side printer model
     */
    private static void startSpotColorsTask(final Database db, final PrinterModel printerModel) {
        // loadSpotColors throws IOException when its archive cannot be read. That lands here and
        // aborts the whole load.
        spotColorsTask = new ManagedTask("LoadSpotColors") {
            public void action() {
                try {
                    DatabaseLoader.loadSpotColors(db, printerModel);
                    dispatchStatus("    ...spot colors load done.");
                } catch (Exception exception) {
                    dispatchStatus("    ... spot colors load failed.");
                    abortActiveTasks();
                }
            }
        };
        spotColorsTask.run();
    }

    /**
     * Wait for a task to complete.
     *
     * @param task
     *            the task to wait on
     * @throws InterruptedException
     *             if the thread is interrupted while waiting for completion
     */
    private static void waitFor(ManagedTask task) throws InterruptedException {
        // A null task is skipped, so groups that were never started do not block the wait.
        if (task != null) {
            task.join();
        }
    }
}
