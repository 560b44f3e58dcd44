package com.gardarix.itech.pt.db.sql;

import com.gardarix.itech.pt.color.SpotColor;
import com.gardarix.itech.pt.color.SpotColorOverride;
import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.db.DataSetRefreshEvent;
import com.gardarix.itech.pt.db.DataSetRefreshFilter;
import com.gardarix.itech.pt.db.DataSetSource;
import com.gardarix.itech.pt.db.Database;
import com.gardarix.itech.pt.event.ModelEventDispatcherClient;
import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.net.IP;
import com.gardarix.itech.pt.props.ServerProps;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.rmi.server.UnicastRemoteObject;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Database backed by an SQL server that is always reached at localhost, exported over RMI. Each
 * write builds one SQL string from escaped values and runs it. Most writes treat a row count of
 * zero or less as failure: they log the statement and throw. On success, most send a refresh event
 * so clients reload the data sets that hold the touched columns.
 */
public class SqlDatabase extends UnicastRemoteObject implements Database {

   public static final  String LOOKUPNAME    = "SqlDatabase_RevisionA";

   /**
    * For refreshing after a chr is added
    */
   static DataSetRefreshFilter addChrFilter = new DataSetRefreshFilter() {

      // Each filter picks the cached data sets to reload by the column names they contain. Those
      // names are the aliases in the SELECT statements further down, so renaming an alias there
      // needs the matching filter changed too.
      public boolean needsRefreshed(DataSet ds) {

         return ds.containsColumn("chr") || ds.containsColumn("tchr");
      }
   };

   /**
    * For refreshing after a color set is added
    */
   static DataSetRefreshFilter addColorSetFilter = new DataSetRefreshFilter() {

      public boolean needsRefreshed(DataSet ds) {

         // pchr covers the color set lists, where a color set's profile appears under that alias.
         return ds.containsColumn("color_set_key") ||
            ds.containsColumn("chr")               ||
            ds.containsColumn("pchr");
      }
   };

   /**
    * For refreshing after a color set instance is added
    */
   static DataSetRefreshFilter addColorSetInstanceFilter = new DataSetRefreshFilter() {

      public boolean needsRefreshed(DataSet ds) {

         return ds.containsColumn("color_set_inst_key");
      }
   };

   /**
    * For refreshing after a match is added
    */
   static DataSetRefreshFilter addMatchFilter = new DataSetRefreshFilter() {

      public boolean needsRefreshed(DataSet ds) {

         return ds.containsColumn("match");
      }
   };

   /**
    * For refreshing after a printer instance is added
    */
   static DataSetRefreshFilter addPrinterInstFilter = new DataSetRefreshFilter() {

      public boolean needsRefreshed(DataSet ds) {

         return ds.containsColumn("printer_inst_key");
      }
   };

   /**
    * For refreshing after a chr is calibrated
    */
   static DataSetRefreshFilter calibrateChrFilter = new DataSetRefreshFilter() {

      public boolean needsRefreshed(DataSet ds) {

         return ds.containsColumn("chr_clb_status") ||
            ds.containsColumn("pchr_clb_status");
      }
   };

   /**
    * For refreshing after a chr is deleted
    */
   static DataSetRefreshFilter deleteChrFilter = new DataSetRefreshFilter() {

      public boolean needsRefreshed(DataSet ds) {

         return ds.containsColumn("chr") ||
            ds.containsColumn("pchr")            ||
            ds.containsColumn("tchr");
      }
   };

   /**
    * For refreshing after a color set deleted
    */
   static DataSetRefreshFilter deleteColorSetFilter = new DataSetRefreshFilter() {

      public boolean needsRefreshed(DataSet ds) {

         return ds.containsColumn("color_set_key");
      }
   };

   /**
    * For refreshing after a color set instance is deleted
    */
   static DataSetRefreshFilter deleteColorSetInstanceFilter = new DataSetRefreshFilter() {

      public boolean needsRefreshed(DataSet ds) {

         return ds.containsColumn("color_set_inst_key");
      }
   };

   /**
    * For refreshing after match is deleted
    */
   static DataSetRefreshFilter deleteMatchFilter = new DataSetRefreshFilter() {

      public boolean needsRefreshed(DataSet ds) {

         return ds.containsColumn("match");
      }
   };

   /**
    * For refreshing after a printer instance is deleted
    */
   static DataSetRefreshFilter deletePrinterInstanceFilter = new DataSetRefreshFilter() {

      public boolean needsRefreshed(DataSet ds) {

         return ds.containsColumn("printer_inst_key");
      }
   };

   /**
    * For refreshing after all printer types are enabled
    */
   static DataSetRefreshFilter enableAllPrinterTypesFilter = new DataSetRefreshFilter() {

      public boolean needsRefreshed(DataSet ds) {

         return ds.containsColumn("printer_type_key") ||
            ds.containsColumn("color_set_key")        ||
            ds.containsColumn("chr")                  ||
            ds.containsColumn("pchr");
      }
   };

   /**
    * For refreshing after a color set is enabled
    */
   static DataSetRefreshFilter enableColorSetFilter = new DataSetRefreshFilter() {

      public boolean needsRefreshed(DataSet ds) {

         return ds.containsColumn("color_set_key") ||
                ds.containsColumn("chr")           ||
                ds.containsColumn("pchr");
      }
   };

   /**
    * For refreshing after a printer type is enabled
    */
   static DataSetRefreshFilter enablePrinterTypeFilter = new DataSetRefreshFilter() {

      public boolean needsRefreshed(DataSet ds) {

         return ds.containsColumn("printer_type_key") ||
            ds.containsColumn("color_set_key")        ||
            ds.containsColumn("chr")                  ||
            ds.containsColumn("pchr");
      }
   };

   /**
    * For refreshing after a chr is enabled
    */
   static DataSetRefreshFilter enableTchrsFilter = new DataSetRefreshFilter() {

      public boolean needsRefreshed(DataSet ds) {

         return ds.containsColumn("tchr") ||
            ds.containsColumn("chr");
      }
   };

   /**
    * For refreshing after a printer instances address is set
    */
   static DataSetRefreshFilter setPrinterInstAddressFilter = new DataSetRefreshFilter() {

      public boolean needsRefreshed(DataSet ds) {

         return ds.containsColumn("interface_address");
      }
   };

   /**
    * For refreshing after a chr is uncalibrated
    */
   static DataSetRefreshFilter uncalibrateChrFilter = new DataSetRefreshFilter() {

      public boolean needsRefreshed(DataSet ds) {

         return ds.containsColumn("chr_clb_status") ||
            ds.containsColumn("pchr_clb_status");
      }
   };

   /**
    * For refreshing after a match is iterated
    */
   static DataSetRefreshFilter iterateMatchFilter = new DataSetRefreshFilter() {

      public boolean needsRefreshed(DataSet ds) {

         return ds.containsColumn("match_iter_status");
      }
   };

   /**
    * For refreshing after a spot color changes
    */
   static DataSetRefreshFilter spotColorChangeFilter = new DataSetRefreshFilter() {

      public boolean needsRefreshed(DataSet ds) {

         return ds.containsColumn("spot_color");
      }
   };

   /**
    * For refreshing after a spot color override changes
    */
   static DataSetRefreshFilter spotColorOverrideChangeFilter = new DataSetRefreshFilter() {

      public boolean needsRefreshed(DataSet ds) {

         // Both columns are required, so override lists (which carry a match column) reload, but
         // the plain spot color lists do not.
         return ds.containsColumn("spot_color") &&
            ds.containsColumn("match");
      }
   };

   /**
    * The connection to the database
    */
   private transient SqlDatabaseConnection connection;

   /**
    * The name of the database
    */
   private String databaseName;

   /**
    * Whether this is the server or not
    */
   private boolean serverAvailable = true;

   /**
    * Constructor
    */
   public SqlDatabase() throws Exception {

      // Uses the database named dcc. A failed connection does not throw here; connection stays
      // null and exists() reports false.
      this("dcc");
   }

   /**
    * Constructor
    */
   public SqlDatabase(boolean serverAvailable) throws Exception {

      // The default constructor runs first and connects while serverAvailable is still true. The
      // flag is set only afterwards, so that connection is closed and replaced below.
      this();
      this.serverAvailable = serverAvailable;

      // Rebuild the connection with the requested flag
      if (connection != null) {
         connection.close();
      }
      try {
         this.connection = new SqlDatabaseConnection("localhost",
         this.databaseName,
         serverAvailable);
      } catch (Exception e) {
         // Leave the connection unset; exists() then reports false
         this.connection = null;
      }
   }

   /**
    * Constructor
    */
   public SqlDatabase(String databaseName) throws Exception {

      // Must be set before the connection is built. create() and delete() also splice this name as
      // is into their DDL.
      this.databaseName = databaseName;

      try {
         this.connection = new SqlDatabaseConnection("localhost",
         this.databaseName,
         serverAvailable);
      } catch (Exception e) {
         // Leave the connection unset; exists() then reports false
      }
   }

   /**
    * Adds a input profile
    *
    * @param name the name of the profile
    * @param chrFile the characterization file name
    * @param chrType the type of the characterization file
    * @param colorSpace the color space of the profile
    */
   public void addChr(String name,
                      String chrFile,
                      String chrType,
                      String colorSpace) throws Exception {

      // See if a profile with the same name exists
      if (getTchrs().getColumn(
         "chr").getColumnData().contains(name)) {

         // A duplicate name is rejected before any write, so nothing is inserted and no listener
         // is notified. The check reads the chr column of getTchrs, which is
         // calibrate_target_view.
         throw new Exception("The profile '" + name +
            "' already exists.");
      }

      // Add the chr
      String insertString =
         "INSERT INTO chr " +
         "(name, chr_file, chr_type_fk, color_space_fk, enabled) " +
         "SELECT '" + escape(name) + "', " +
         "'" + escape(chrFile) + "', " +
         "chr_type_id, " +
         "color_space_id, " +
         "'T' " +
         "FROM chr_type, color_space " +
         "WHERE chr_type.name = '" + escape(chrType) + "' AND " +
         "      color_space.name = '" + escape(colorSpace) + "'";

      // INSERT ... SELECT looks up the type id and color space id by name. If either name matches
      // no row, zero rows are inserted and this throws. A new profile always starts enabled ('T').
      if (connection.runUpdateQuery(insertString) <= 0) {

         String msg = "Failed to add the profile.";

         LOGGER.error(msg + ": " + insertString);

         throw new Exception(msg);
      } else {

         // Runs only after a successful insert, so a failed add never triggers a reload.
         notifyRefreshListeners(addChrFilter);
      }
   }

   /**
    * Adds a color set
    *
    * @param printerTypeKey the key of the printer type
    * @param key the key of the color set
    * @param name the name of the output mode
    * @param description the description of the output mode
    * @param media the media of the output mode
    * @param mode the mode of output
    * @param chrFile the characterization file name
    * @param tpcFileName the TPC file name of the output mode
    */
   public void addColorSet(String printerTypeKey,
                           String key,
                           String name,
                           String description,
                           String media,
                           String mode,
                           String chrFile,
                           String tpcFileName) throws Exception {

      // Make up the name of the characterization file
      String chrName = printerTypeKey + "_" + key;

      // See if a color set in this printer type with the same key exists
      if (getColorSets(printerTypeKey).getColumn(
         "color_set_key").getColumnData().contains(key)) {

         // This is checked before addChr, so a duplicate key adds no profile. The profile name is
         // printerTypeKey + "_" + key: type "P1" and key "Gloss" give "P1_Gloss". deleteColorSet
         // rebuilds that same name.
         throw new Exception("Output type '" + key +
                             "'already exists.");
      }

      // Add the chr
      addChr(chrName, chrFile, "Characterization", "CMYK");

      // Add the color set
      String insertString =
         "INSERT INTO color_set " +
         "(key, name, description, printer_type_fk, pchr_fk, media, mode, tpc_file_name, enabled) " +
         "SELECT '" + escape(String.valueOf(key)) + "', " +
         "'" + escape(String.valueOf(name)) + "', " +
         "'" + escape(String.valueOf(description)) + "', " +
         "printer_type_id, " +
         "chr_id, " +
         "'" + escape(String.valueOf(media)) + "', " +
         "'" + escape(String.valueOf(mode)) + "', " +
         "'" + escape(String.valueOf(tpcFileName)) + "', " +
         "'T' " +
         "FROM printer_type, chr " +
         "WHERE printer_type.key = '" + escape(printerTypeKey) + "' AND " +
         "      chr.name = '" + escape(chrName) + "' AND " +
         "      chr.chr_file = '" + escape(chrFile) + "'";

      // The profile is found by both name and file, so this insert relies on addChr having just
      // stored chrName with chrFile. If this insert fails, that profile stays. On success, a match
      // named "Linear_" + key with no ichr or tchr is added; deleteColorSet removes that same
      // name.
      if (connection.runUpdateQuery(insertString) <= 0) {

         String msg = "Failed to add the output type.";

         LOGGER.error(msg + ": " + insertString);

         throw new Exception(msg);
      }

      // Add a linear match using the new input profile
      addMatch("Linear_" + key, chrName, null, null);

      // Notify the model listeners
      notifyRefreshListeners(addColorSetFilter);
   }

   /**
    * Adds a color set instance
    *
    * @param printerInstKey the key of the printer instance
    * @param key the key of the color set instance
    */
   public void addColorSetInstance(String printerInstKey,
                                   String key) throws Exception {

      // See if a color set instance with the same key exists for
      // the same printer instance
      if (getColorSetInstances(printerInstKey).getColumn(
         "color_set_inst_key").getColumnData().contains(key)) {

         // Only keys under the same printer instance count as duplicates. The same key may exist
         // on other printers.
         throw new Exception("The output type '" + key + "' already exists.");
      }

      // Add a new color set instance
      String insertString =
         "INSERT INTO color_set_inst (key, name, description, color_set_fk, printer_inst_fk) " +
         "SELECT color_set.key, " +
         "       color_set.name, " +
         "       color_set.description, " +
         "       color_set_id, " +
         "       printer_inst_id " +
         "FROM color_set, printer_inst " +
         "WHERE color_set.key = '" + escape(key) + "' AND " +
         "      printer_inst.key = '" + escape(printerInstKey) + "' AND " +
         "      color_set.printer_type_fk = printer_inst.printer_type_fk";

      // Key, name and description are copied from the color set. That color set must belong to the
      // printer instance's own printer type; a key from another type inserts nothing and throws.
      if (connection.runUpdateQuery(insertString) <= 0) {

         String msg = "Failed to add the output type.";

         LOGGER.error(msg + ": " + insertString);

         throw new Exception(msg);
      }

      // Make the directory for color set instance calibration files
      File dest = new File(FileUtilities.getNormalizedPath(FileUtilities.getNormalizedPath(ServerProps.PrinterInstancesPath,
                                                                                           printerInstKey),
                                                           key));
      // The folders are PrinterInstancesPath/printerInstKey/key, with clbs and matches under it.
      // They are made only after the row exists. The result of mkdirs is not used, so a folder
      // that already exists does not stop the call.
      dest.mkdirs();

      // Make the directories for all the match calibration files
      // and iterated files
      (new File(dest, "clbs")).mkdirs();
      (new File(dest, "matches")).mkdirs();

      // Notify the model listeners
      notifyRefreshListeners(addColorSetInstanceFilter);
   }

   /**
    * Adds a color table
    *
    * @param name the name of the color table
    * @param description the description of the color table
    * @param imageFile the image file of the color table
    * @param numPoints the number of points in the color table
    * @param isPrinterOnly whether the color table is for printers only
    */
   public void addColorTable(String name,
                             String description,
                             String imageFile,
                             int numPoints,
                             boolean isPrinterOnly) throws Exception {

      // Add the user-defined table
      String insertString =
         "INSERT INTO color_table " +
         "(name, description, image_file, num_points, is_printer_only) " +
         "VALUES " +
         "('" + escape(String.valueOf(name)) + "', " +
         "'" + escape(String.valueOf(description)) + "', " +
         "'" + escape(String.valueOf(imageFile)) + "', " +
         "'" + numPoints + "', " +
         "'" + isPrinterOnly + "')";

      // numPoints and isPrinterOnly are written as quoted text ("true" or "false" for the flag),
      // and the database converts them. No refresh event is sent for color tables.
      if (connection.runUpdateQuery(insertString) <= 0) {

         String msg = "Failed to add the color table.";

         LOGGER.error(msg + ": " + insertString);

         throw new Exception(msg);
      }
   }

   /**
    * Adds a match
    *
    * @param matchName the name of the match
    * @param pchrName the name of the input profile
    * @param ichrName the name of the intermediate characterization file
    * @param tchrName the name of the target profile
    */
   public void addMatch(String matchName,
                        String pchrName,
                        String ichrName,
                        String tchrName) throws Exception {

      // See if a match with the same name exists
      if (getMatches(pchrName).getColumn(
         "match").getColumnData().contains(matchName)) {

         // The duplicate check looks at matches that reference pchrName in any role. The same
         // match name may therefore exist under another profile.
         throw new Exception("The match '" + matchName + "' already exists.");
      }

      // Enable the tchr for the ichr and/or tchr
      if (ichrName != null || tchrName != null) {

         // The intermediate and target profiles are enabled before the insert, and stay enabled
         // even if the insert then fails.
         List targets = new ArrayList(1);

         if (ichrName != null) {
            targets.add(ichrName);
         }

         if (tchrName != null) {
            targets.add(tchrName);
         }

         // enableTchrs skips any name that a color set uses as its profile, so only target-style
         // profiles change.
         enableTchrs(targets, true);
      }

      // Add the match
      String insertString = null;
      // There is one INSERT form for each combination of the optional profiles; an absent ichr or
      // tchr leaves its foreign key column unset. Every named profile must exist, or the SELECT
      // yields no row and this throws.
      if (tchrName != null && ichrName != null) {

         insertString =
            "INSERT INTO match (name, pchr_fk, ichr_fk, tchr_fk) " +
            "SELECT '" + escape(matchName) + "', " +
            "pchr.chr_id, " +
            "ichr.chr_id, " +
            "tchr.chr_id " +
            "FROM chr as pchr, chr as ichr, chr as tchr " +
            "WHERE pchr.name = '" + escape(pchrName) + "' AND " +
            "      ichr.name = '" + escape(ichrName) + "' AND " +
            "      tchr.name = '" + escape(tchrName) + "'";
      } else if (ichrName != null) {

         insertString =
            "INSERT INTO match (name, pchr_fk, ichr_fk) " +
            "SELECT '" + escape(matchName) + "', " +
            "pchr.chr_id, " +
            "ichr.chr_id " +
            "FROM chr as pchr, chr as ichr " +
            "WHERE pchr.name = '" + escape(pchrName) + "' AND " +
            "      ichr.name = '" + escape(ichrName) + "'";
      } else if (tchrName != null) {

         insertString =
            "INSERT INTO match (name, pchr_fk, tchr_fk) " +
            "SELECT '" + escape(matchName) + "', " +
            "pchr.chr_id, " +
            "tchr.chr_id " +
            "FROM chr as pchr, chr as tchr " +
            "WHERE pchr.name = '" + escape(pchrName) + "' AND " +
            "      tchr.name = '" + escape(tchrName) + "'";
      } else {

         insertString =
            "INSERT INTO match (name, pchr_fk) " +
               "SELECT '" + escape(matchName) + "', " +
               "pchr.chr_id " +
               "FROM chr as pchr " +
               "WHERE pchr.name = '" + escape(pchrName) + "'";
      }

      if (connection.runUpdateQuery(insertString) <= 0) {

         String msg = "Failed to add the match.";

         LOGGER.error(msg + ": " + insertString);

         throw new Exception(msg);
      }

      notifyRefreshListeners(addMatchFilter);
   }

   /**
    * Adds a printer instance
    *
    * @param printerTypeKey the key of the printer type
    * @param key the key of the printer instance
    * @param name the name of the printer instance
    * @param description the description of the printer instance
    * @param physicalInterface the physical interface of the printer instance
    * @param interfaceAddress the interface address of the printer instance
    */
   public void addPrinterInstance(String printerTypeKey,
                                  String key,
                                  String name,
                                  String description,
                                  String physicalInterface,
                                  String interfaceAddress) throws Exception {

      // See if a printer instance with the same key exists
      if (getPrinterInstances().getColumn(
         "printer_inst_key").getColumnData().contains(key)) {

         // Checked against getPrinterInstances, which lists only instances of enabled printer
         // types. A key under a disabled type is not seen here.
         throw new Exception("Printer '" + key + "' already exists.");
      }

      // Add the printer instance
      String insertString =
         "INSERT INTO printer_inst " +
         "(key, name, description, physical_interface, interface_address, printer_type_fk) " +
         "SELECT '" + escape(key) + "', " +
         "'" + escape(name) + "', " +
         "'" + escape(description) + "', " +
         "'" + escape(physicalInterface) + "', " +
         "'" + escape(interfaceAddress) + "', " +
         "printer_type_id " +
         "FROM printer_type " +
         "WHERE key = '" + escape(printerTypeKey) + "'";

      // The printer type is found by key. An unknown key inserts nothing and throws before any
      // folder is made.
      if (connection.runUpdateQuery(insertString) <= 0) {

         String msg = "Failed to add the printer.";

         LOGGER.error(msg + ": " + insertString);

         throw new Exception(msg);
      }

      // Make the directory for the printer instance
      File dest = new File(FileUtilities.getNormalizedPath(ServerProps.PrinterInstancesPath,
                                                           key));
      // Creates PrinterInstancesPath/key. Color set instances later put their folders under it.
      dest.mkdirs();

      // Notify the model listeners
      notifyRefreshListeners(addPrinterInstFilter);
   }

   /**
    * Adds a printer type
    *
    * @param key the key of the printer type
    * @param name the name of the printer type
    * @param description the description of the printer type
    * @param queueName the queue name of the printer type
    * @param driverFileName the driver file of the printer type
    * @param controllerClass the controllerClass of the printer type
    * @param compressionType the compression type of the printer type
    */
   public void addPrinterType(String key,
                              String name,
                              String description,
                              String queueName,
                              String driverFileName,
                              String controllerClass,
                              int compressionType) throws Exception {

      // Add the printer type
      String insertString =
         "INSERT INTO printer_type " +
         "(key, name, description, queue_name, driver_file_name, controller_class, compression_type, enabled) " +
         "VALUES " +
         "('" + escape(key) + "', " +
         "'" + escape(name) + "', " +
         "'" + escape(description) + "', " +
         "'" + escape(queueName) + "', " +
         "'" + escape(driverFileName) + "', " +
         "'" + escape(String.valueOf(controllerClass)) + "', " +
         "'" + compressionType + "', " +
         "'F')";

      // A new printer type always starts disabled ('F'). It stays out of every list that filters
      // on enabled = 'T' until it is enabled. No refresh event is sent.
      if (connection.runUpdateQuery(insertString) <= 0) {

         String msg = "Failed to add the printer type.";

         LOGGER.error(msg + ": " + insertString);

         throw new Exception(msg);
      }
   }

   /**
    * Adds a spectro
    *
    * @param name the name of the spectrophotometer
    */
   public void addSpectro(String name) throws Exception {

      // Add the spectro
      String insertString =
         "INSERT INTO spectro " +
         "(name) " +
         "VALUES " +
         "('" + escape(String.valueOf(name)) + "')";

      // No refresh event is sent after a spectro is added.
      if (connection.runUpdateQuery(insertString) <= 0) {

         String msg = "Failed to add the spectro.";

         LOGGER.error(msg + ": " + insertString);

         throw new Exception(msg);
      }
   }

   /**
    * Adds a spot color
    *
    * @param spotColor the spot color to be added
    */
   public void addSpotColor(SpotColor spotColor) throws Exception {

      // Get the members' values
      String enabled = spotColor.isEnabled() ? "T" : "F";
      String lab     = spotColor.getLab();
      String rgb     = spotColor.getRgb();
      // lab and rgb are always written. Optional fields without a value are stored as empty
      // strings, not NULL.
      String cmyk    = spotColor.hasCmyk() ? spotColor.getCmyk() : "";
      String tonal   = spotColor.hasTonal() ? spotColor.getTonal() : "";
      String opacity = spotColor.hasOpacity() ? spotColor.getOpacity() : "";
      String pd      = spotColor.hasPrintableDot() ? spotColor.getPrintableDot() : "";

      // Insert the row
      String insertString =
         "INSERT INTO spot_color " +
         "(name, enabled, spot_color_group_fk, lab, rgb, cmyk, tonal, opacity, printable_dot) " +
         "SELECT '" + escape(spotColor.getName()) + "', " +
         "'" + enabled + "', " +
         "spot_color_group_id, " +
         "'" + escape(lab) + "', " +
         "'" + escape(rgb) + "', " +
         "'" + escape(cmyk) + "', " +
         "'" + escape(tonal) + "', " +
         "'" + escape(opacity) + "', " +
         "'" + escape(pd) + "' " +
         "FROM spot_color_group " +
         "WHERE name = '" + escape(String.valueOf(spotColor.getGroup())) + "'";

      // The group is found by name. An unknown group inserts nothing and throws. String.valueOf
      // turns a null group into the text "null".
      if (connection.runUpdateQuery(insertString) <= 0) {

         String msg = "Failed to add the spot color.";

         LOGGER.error(msg + ": " + insertString);

         throw new Exception(msg);
      }

      notifyRefreshListeners(spotColorChangeFilter);
   }

   /**
    * Adds a spot color
    *
    * @param name the name of the spot color
    * @param spotColorGroup the name of the spot color group
    * @param lab the lab representation of the spot color
    * @param rgb the rgb representation of the spot color
    */
   public void addSpotColor(String name,
                            String spotColorGroup,
                            String lab,
                            String rgb) throws Exception {

      // Insert the row
      String insertString =
         "INSERT INTO spot_color " +
         "(name, spot_color_group_fk, lab, rgb) " +
         "SELECT '" + escape(name) + "', " +
         "spot_color_group_id, " +
         "'" + escape(lab) + "', " +
         "'" + escape(rgb) + "' " +
         "FROM spot_color_group " +
         "WHERE name = '" + escape(spotColorGroup) + "'";

      // Sets only name, group, lab and rgb. All other columns take their database defaults.
      if (connection.runUpdateQuery(insertString) <= 0) {

         String msg = "Failed to add the spot color.";

         LOGGER.error(msg + ": " + insertString);

         throw new Exception(msg);
      }

      notifyRefreshListeners(spotColorChangeFilter);
   }

   /**
    * Adds a spot color override
    *
    * @param sco the spot color override to be added
    */
   public void addSpotColorOverride(SpotColorOverride sco) throws Exception {

      // Get the members' values
      String name = sco.getName();

      // Absent values are written as empty strings, not NULL.
      String lab = sco.hasLab() ? sco.getLab() : "";
      String rgb = sco.hasLab() ? sco.getRgb() : "";
      String cmyk = sco.hasCmyk() ? sco.getCmyk() : "";
      String tonal = sco.hasTonal() ? sco.getTonal() : "";
      String opacity = sco.hasOpacity() ? sco.getOpacity() : "";
      String pd = sco.hasPrintableDot() ? sco.getPrintableDot() : "";
      int iterateCount = sco.getIterateCount();

      // This holds the printer instance key and is matched against printer_inst_key below.
      String selPrinterTypeKey = sco.getPrinterInstanceKey();
      String selColorSetKey = sco.getColorSetInstanceKey();
      String selMatch = sco.getMatch();
      String selPchr = sco.getPchr();

      // Build the query
      String sql =
         "INSERT INTO spot_color_override " +
         "(spot_color_fk, color_set_inst_fk, match_fk, lab, rgb, cmyk, tonal, opacity, printable_dot, iterate_count) ";

      // The scope decides which keys are filled. A global override leaves both NULL. A
      // color-set-global override keeps only the match. A match-global override keeps only the
      // color set instance. Otherwise both are set. getUpdateOverrideWhereClause finds the row
      // again by which keys are null.
      if (sco.isGlobal()) {

         sql += (
            "SELECT spot_color_id, " +
            "NULL, " +
            "NULL, " +
            "'" + escape(lab) + "', " +
            "'" + escape(rgb)+ "', " +
            "'" + escape(cmyk)+ "', " +
            "'" + escape(tonal)+ "', " +
            "'" + escape(opacity)+ "', " +
            "'" + escape(pd)+ "', " +
            "'" + iterateCount + "' " +
            "FROM spot_color " +
            "WHERE spot_color.name = '" + escape(name) + "'");
      } else if (sco.isColorSetGlobal()) {

         // A match is found by match name plus profile name, because match names repeat across
         // profiles.
         sql += (
            "SELECT spot_color_id, " +
            "NULL, " +
            "match_id, " +
            "'" + escape(lab) + "', " +
            "'" + escape(rgb)+ "', " +
            "'" + escape(cmyk)+ "', " +
            "'" + escape(tonal)+ "', " +
            "'" + escape(opacity)+ "', " +
            "'" + escape(pd)+ "', " +
            "'" + iterateCount + "' " +
            "FROM spot_color, match_view " +
            "WHERE spot_color.name = '" + escape(name) + "' AND " +
            "     match = '" + escape(selMatch) + "' AND " +
            "     pchr = '" + escape(selPchr) + "'");

      } else if (sco.isMatchGlobal()) {

         sql += (
            "SELECT spot_color_id, " +
            "color_set_inst_id, " +
            "NULL, " +
            "'" + escape(lab) + "', " +
            "'" + escape(rgb)+ "', " +
            "'" + escape(cmyk)+ "', " +
            "'" + escape(tonal)+ "', " +
            "'" + escape(opacity)+ "', " +
            "'" + escape(pd)+ "', " +
            "'" + iterateCount + "' " +
            "FROM spot_color, printer_inst_view " +
            "WHERE spot_color.name = '" + escape(name) + "' AND " +
            "     printer_inst_key = '" + escape(selPrinterTypeKey) + "' AND " +
            "color_set_inst_key = '" + escape(selColorSetKey) + "'");

      } else {

         // The last condition ties the match's profile to the color set instance's profile. A
         // match from another profile therefore inserts nothing and this throws.
         sql += (
            "SELECT spot_color_id, " +
            "color_set_inst_id, " +
            "match_id, " +
            "'" + escape(lab) + "', " +
            "'" + escape(rgb)+ "', " +
            "'" + escape(cmyk)+ "', " +
            "'" + escape(tonal)+ "', " +
            "'" + escape(opacity)+ "', " +
            "'" + escape(pd)+ "', " +
            "'" + iterateCount + "' " +
            "FROM spot_color, match_view, printer_inst_view " +
            "WHERE spot_color.name = '" + escape(name) + "' AND " +
            "     printer_inst_key = '" + escape(selPrinterTypeKey) + "' AND " +
            "color_set_inst_key = '" + escape(selColorSetKey) + "' AND " +
            "     match = '" + escape(selMatch) + "' AND " +
            " pchr = '" + escape(selPchr) + "' AND " +
            "     match_view.pchr_id = printer_inst_view.pchr_fk"
           );
      }

      if (connection.runUpdateQuery(sql) <= 0) {

         String msg = "Failed to add the spot color override.";

         LOGGER.error(msg + ": " + sql);

         throw new Exception(msg);
      }

      notifyRefreshListeners(spotColorOverrideChangeFilter);
   }

   /**
    * Calibrate a chr
    *
    * @param chrName the name of the characterization file
    * @param spectroName the name of the spectrophotometer
    * @param date the date of the calibration
    */
   public void calibrateChr(String chrName,
                            String spectroName,
                            long date) throws Exception {

      // A null printer key stores a calibration that is tied to no color set instance.
      calibratePrinterChr(chrName, null, null, spectroName, date);
   }

   /**
    * Calibrate a printer instance and chr
    *
    * @param chrName the name of the characterization file
    * @param printerInstKey the key of the printer instance, or null
    * @param colorSetInstKey the key of the color set instance
    * @param spectroName the name of the spectrophotometer
    * @param date the date of the calibration
    */
   public void calibratePrinterChr(String chrName,
                                   String printerInstKey,
                                   String colorSetInstKey,
                                   String spectroName,
                                   long date) throws Exception {

      // Add the new calibration
      String insertString = "";
      // Without a printer instance, the color set instance column is NULL. uncalibrateChr(chrName)
      // deletes exactly those rows.
      if (printerInstKey == null) {
         insertString =
            "INSERT INTO calibrate (calibrate_date, chr_fk, color_set_inst_fk, spectro_fk) " +
            "SELECT '" + date + "', " +
            "chr_id, " +
            "null, " +
            "spectro_id " +
            "FROM chr, spectro " +
            "WHERE chr.name = '" + escape(chrName) + "' AND " +
            "      spectro.name = '" + escape(spectroName) + "'";
      } else {
         // The color set instance key is resolved inside the named printer instance, because keys
         // repeat across printers.
         insertString =
            "INSERT INTO calibrate (calibrate_date, chr_fk, color_set_inst_fk, spectro_fk) " +
            "SELECT '" + date + "', " +
            "chr_id, " +
            "color_set_inst_id, " +
            "spectro_id " +
            "FROM chr, spectro, color_set_inst, printer_inst " +
            "WHERE chr.name = '" + escape(chrName) + "' AND " +
            "      spectro.name = '" + escape(spectroName) + "' AND " +
            "      color_set_inst.key = '" + escape(colorSetInstKey) + "' AND " +
            "      printer_inst_fk = printer_inst_id AND " +
            "      printer_inst.key = '" + escape(printerInstKey) + "'";
      }

      if (connection.runUpdateQuery(insertString) <= 0) {

         String msg = "Failed to add the calibration.";

         LOGGER.error(msg + ": " + insertString);

         throw new Exception(msg);
      }

      // Notify the model listeners
      notifyRefreshListeners(calibrateChrFilter);
   }

   /**
    * Deletes all of the color tables
    */
   public void clearColorTables() throws Exception {

      // No row-count check and no refresh event, so clearing an empty table is not an error.
      connection.runUpdateQuery("DELETE FROM color_table");
   }

   /**
    * Deletes all the input profiles that are not used in color sets
    */
   public void clearInputProfiles() throws Exception {

      // Keeps the profiles that a color set references; clearPrinterProfiles removes exactly
      // those.
      connection.runUpdateQuery("DELETE FROM chr " +
                                "WHERE chr_id NOT IN " +
                                "(SELECT pchr_fk FROM color_set)");
   }

   /**
    * Deletes all of the printer instances
    */
   public void clearPrinterInstances() throws Exception {

      // No row-count check and no refresh event.
      connection.runUpdateQuery("DELETE FROM printer_inst");
   }

   /**
    * Deletes all the printer profiles and printer types.
    */
   public void clearPrinterProfiles() throws Exception {

      // Delete the input profiles used by output types
      connection.runUpdateQuery("DELETE FROM chr " +
                                "WHERE chr_id IN " +
                                "(SELECT pchr_fk FROM color_set)");

      // Delete the printer types
      connection.runUpdateQuery("DELETE FROM printer_type");
   }

   /**
    * Deletes all the spectros
    */
   public void clearSpectros() throws Exception {

      connection.runUpdateQuery("DELETE FROM spectro");
   }

   /**
    * Deletes all the spot colors
    */
   public void clearSpotColors() throws Exception {

      connection.runUpdateQuery("DELETE FROM spot_color");
   }

   /**
    * Close the connection to the database
    */
   public void close() throws SQLException {

      // Needs an open connection; when exists() is false, connection is null here.
      connection.close();

      LOGGER.info("Database connection closed");
   }

   /**
    * Creates the database with the dcc tables
    */
   public void create() throws Exception {

      // First close any connection
      if (connection != null) {
         // Closed and cleared first. If anything below throws, this object is left with no
         // connection and exists() reports false.
         connection.close();
         connection = null;
      }

      // Make the connection to the root database
      SqlDatabaseConnection rootConnection = getRootConnection();

      // Remove the database
      try {
         // Any drop failure is ignored so that a first-time create works. A real server error
         // shows up at the CREATE that follows.
         rootConnection.runUpdateQuery("DROP DATABASE " + databaseName);
      } catch (Exception e) {
         // assume that it doesn't exist
      }

      // Create the database
      String createDdl = "CREATE DATABASE " + databaseName;
      rootConnection.runUpdateQuery(createDdl);

      // Close the connection to the root database
      rootConnection.close();

      // Load the file containing the data dictionary from a file
      BufferedReader infile = new BufferedReader(
         new InputStreamReader(SqlDatabase.class.getResourceAsStream("/DatabaseArchitecture.sql")));

      // Load it into a string
      StringBuffer buf = new StringBuffer();
      String input = null;
      while ((input = infile.readLine()) != null) {

         input = input.trim();

         // Comment lines and backslash command lines are dropped. Lines are trimmed first, so
         // indented ones are dropped too.
         if (!input.startsWith("--") && !input.startsWith("\\")) {

            buf.append(input + "\n");
         }
      }

      // Close the file
      infile.close();

      // Get the individual statements
      String[] commands = buf.toString().split(";\\s*\\n\\s*\\n");

      // Statements in the script must be separated by ";" followed by a blank line. "CREATE TABLE
      // a (...);\n\nCREATE TABLE b (...);" gives two commands. A semicolon followed by only one
      // newline keeps both statements in one command.
      if (commands.length == 0) {

         throw new Exception("Failed to create database " + databaseName);
      }

      // Connect to the database
      connection = new SqlDatabaseConnection("localhost",
                                             databaseName, serverAvailable);

      // Create all of the tables
      connection.runBatch(commands);
   }

   /**
    * Deletes the database.
    */
   public void delete() throws Exception {

      // First close any connection
      if (connection != null) {
         // Closed first so that this object holds no session on the database being dropped.
         connection.close();
         connection = null;
      }

      // Connect to the root database
      SqlDatabaseConnection rootConnection = getRootConnection();

      // Drop the database
      rootConnection.runUpdateQuery("DROP DATABASE " + databaseName);

      // Close the connection to the root database
      rootConnection.close();
   }

   /**
    * Deletes the input profile with the given name
    *
    * @param name the name of the input profile
    */
   public void deleteChr(String name) throws Exception {

      // First delete the input profile
      String deleteString =
         "DELETE FROM chr " +
         "WHERE name = '" + escape(name) + "'";

      // Deletes by name only. If no row is deleted, this throws and sends no event.
      if (connection.runUpdateQuery(deleteString) <= 0) {

         String msg = "Failed to delete the profile.";

         LOGGER.error(msg + ": " + deleteString);

         throw new Exception(msg);
      } else {

         notifyRefreshListeners(deleteChrFilter);
      }
   }

   /**
    * Deletes a color set
    *
    * @param printerTypeKey the key of the printer type
    * @param key the key of the color set
    */
   public void deleteColorSet(String printerTypeKey,
                              String key) throws Exception {

      // See if the the input profile is used in other matches
      String pchrName = printerTypeKey + "_" + key;
      // Counts the rows that reference the profile in any role. One row or none (its own linear
      // match) lets the delete go on; more blocks it. The match and the profile are removed before
      // the color set row.
      if (getMatches(pchrName).getRowCount() <= 1) {

         // Remove the linear match and input profile
         deleteMatch("Linear_" + key, pchrName);
         // Runs after the match delete, because the match refers to this profile.
         deleteChr(pchrName);

         // Delete the color set
         String deleteString =
            "DELETE FROM color_set " +
            "WHERE key = '" + escape(key) + "' AND " +
            "      printer_type_fk IN " +
            "(SELECT printer_type_id FROM printer_type " +
            " WHERE key = '" + escape(printerTypeKey) + "')";

         if (connection.runUpdateQuery(deleteString) <= 0) {

            String msg = "Failed to delete the output type.";

            LOGGER.error(msg + ": " + deleteString);

            throw new Exception(msg);
         } else {

            notifyRefreshListeners(deleteColorSetFilter);
         }
      } else {

         throw new Exception("Failed to delete the output type.  It is used " +
                             "in matches.");
      }
   }

   /**
    * Removes a color set instance from a printer instance
    *
    * @param printerInstKey the key of the printer instance
    * @param colorSetKey the key of the color set instance
    */
   public void deleteColorSetInstance(String printerInstKey,
                                      String colorSetKey) throws Exception {

      String deleteString =
         "DELETE FROM color_set_inst " +
         "WHERE key = '" + escape(colorSetKey) + "' AND " +
         "      printer_inst_fk IN " +
         "(SELECT printer_inst_id FROM printer_inst " +
         " WHERE key = '" + escape(printerInstKey) + "')";

      // The key is matched only within the named printer instance. The instance's folders on disk
      // are left in place.
      if (connection.runUpdateQuery(deleteString) <= 0) {

         String msg = "Failed to delete the output type.";

         LOGGER.error(msg + ": " + deleteString);

         throw new Exception(msg);
      } else {

         notifyRefreshListeners(deleteColorSetInstanceFilter);
      }
   }

   /**
    * Deletes a match
    *
    * @param match the name of the match
    * @param pchrName the name of the input profile
    */
   public void deleteMatch(String match,
                           String pchrName) throws Exception {

      // Delete the match
      String deleteString =
         "DELETE FROM match " +
         "WHERE match.name = '" + escape(match) + "' AND " +
         "      pchr_fk IN " +
         "(SELECT chr_id FROM chr where name = '" + escape(pchrName) + "')";

      // Match names repeat across profiles, so the profile name narrows the delete to one match.
      if (connection.runUpdateQuery(deleteString) <= 0) {

         String msg = "Failed to delete the match.";

         LOGGER.error(msg + ": " + deleteString);

         throw new Exception(msg);
      } else {

         notifyRefreshListeners(deleteMatchFilter);
      }
   }

   /**
    * Deletes the printer instance with a given key
    *
    * @param key the key of the printer instance
    */
   public void deletePrinterInstance(String key) throws Exception {

      // Delete the printer instance
      String deleteString =
         "DELETE FROM printer_inst " +
         "WHERE key = '" + escape(key) + "'";

      // The folder made by addPrinterInstance is left on disk.
      if (connection.runUpdateQuery(deleteString) <= 0) {

         String msg = "Failed to delete the printer.";

         LOGGER.error(msg + ": " + deleteString);

         throw new Exception(msg);
      } else {

         notifyRefreshListeners(deletePrinterInstanceFilter);
      }
   }

   /**
    * Deletes a spot color
    */
   public void deleteSpotColor(String name) throws Exception {

      // Delete the row
      String deleteString =
         "DELETE FROM spot_color " +
         "WHERE name = '" + escape(name) + "' AND " +
         "      spot_color_group_fk IN " +
         "(SELECT spot_color_group_id FROM spot_color_group WHERE distributed = 'F')";

      // Only colors in groups with distributed = 'F' can be deleted. A color in a distributed
      // group deletes nothing and throws.
      if (connection.runUpdateQuery(deleteString) <= 0) {

         String msg = "Failed to delete the spot color.";

         LOGGER.error(msg + ": " + deleteString);

         throw new Exception(msg);
      } else {

         notifyRefreshListeners(spotColorChangeFilter);
      }
   }

   /**
    * Deletes a spot color override
    */
   public void deleteSpotColorOverride(SpotColorOverride sco) throws Exception {

      // Delete the row
      String deleteString =
         "DELETE FROM spot_color_override " +
         getUpdateOverrideWhereClause(sco);

      // The row is found from the override's key fields through getUpdateOverrideWhereClause.
      if (connection.runUpdateQuery(deleteString) <= 0) {

         String msg = "Failed to delete the spot color.";

         LOGGER.error(msg + ": " + deleteString);

         throw new Exception(msg);
      } else {

         notifyRefreshListeners(spotColorOverrideChangeFilter);
      }
   }

   /**
    * Enables/disables all the euro target profiles
    *
    * @param enable whether to enabled or disable
    */
   public void enableAllEuroTchrs(boolean enable) throws Exception {

      // Matches every chr whose name starts with EURO, including any used as a color set profile.
      // There is no row-count check, so zero matches is not an error.
      String updateString =
         "UPDATE chr " +
         "SET enabled = '" + enable + "' " +
         "WHERE name LIKE 'EURO%'";
      connection.runUpdateQuery(updateString);

      // Notify the model listeners
      notifyRefreshListeners(enableTchrsFilter);
   }

   /**
    * Enables/disables all printer types, color sets and input profiles.
    *
    * @param enable whether to enabled or disable
    */
   public void enableAllPrinterTypes(boolean enable) throws Exception {

      // Enable/disable the printer types
      String updateString =
         "UPDATE printer_type " +
         "SET enabled = '" + enable + "'";
      connection.runUpdateQuery(updateString);

      // Enable/disable the color sets
      updateString =
         "UPDATE color_set " +
         "SET enabled = '" + enable + "'";
      connection.runUpdateQuery(updateString);

      // Enable/disable the input profiles
      updateString =
         "UPDATE chr " +
         "SET enabled = '" + enable + "' " +
         "WHERE chr_id IN " +
         "(SELECT pchr_fk FROM color_set)";
      // Only profiles that color sets use are changed here; target profiles are handled by
      // enableAllTchrs.
      connection.runUpdateQuery(updateString);

      // Notify the model listeners
      notifyRefreshListeners(enableAllPrinterTypesFilter);
   }

   /**
    * Enables/disables all target profiles
    *
    * @param enable whether to enabled or disable
    */
   public void enableAllTchrs(boolean enable) throws Exception {

      // Enable/disable the target profiles
      String updateString =
         "UPDATE chr " +
         "SET enabled = '" + enable + "' " +
         "WHERE chr_id NOT IN " +
         "(SELECT pchr_fk FROM color_set)";
      // This is the complement of enableAllPrinterTypes: every profile that no color set uses.
      connection.runUpdateQuery(updateString);

      // Notify the model listeners
      notifyRefreshListeners(enableTchrsFilter);
   }

   /**
    * Enable/disable a color set
    *
    * @param printerTypeKey the key of the printer type
    * @param key the mode of the color sets
    * @param enable whether to enabled or disable
    */
   public void enableColorSet(String printerTypeKey,
                              String key,
                              boolean enable) throws Exception {

      // Enable/disable the color set
      String updateString =
         "UPDATE color_set " +
         "SET enabled = '" + enable + "' " +
         "WHERE mode = '" + escape(key) + "' AND " +
         "      printer_type_fk IN " +
         "(SELECT printer_type_id FROM printer_type " +
         " WHERE key = '" + escape(printerTypeKey) + "' AND " +
         " enabled = 'T')";
      // key is compared with the mode column, not with the color set key. Every color set of that
      // printer type with the same mode changes. Only printer types already enabled ('T') are
      // touched.
      connection.runUpdateQuery(updateString);

      // Enable/disable the input profiles
      updateString =
         "UPDATE chr " +
         "SET enabled = '" + enable + "' " +
         "WHERE chr_id IN " +
         "(SELECT pchr_fk FROM color_set, printer_type " +
         " WHERE printer_type_fk = printer_type_id AND " +
         "       printer_type.key = '" + escape(printerTypeKey) + "' AND " +
         "       printer_type.enabled = 'T' AND " +
         "       color_set.mode = '" + escape(key) + "')";
      // Uses the same mode and enabled-type conditions, so the profiles follow exactly the color
      // sets changed above.
      connection.runUpdateQuery(updateString);

      // Notify the model listeners
      notifyRefreshListeners(enableColorSetFilter);
   }

   /**
    * Adds a color table for a spectrophotometer
    *
    * @param colorTableName the image file of the color table
    * @param spectroName the name of the spectro
    */
   public void enableColorTableForSpectro(
      String colorTableName,
      String spectroName) throws Exception {

         // Add the link
         String insertString =
            "INSERT INTO color_table_to_spectro (color_table_fk, spectro_fk) " +
            "SELECT color_table_id, spectro_id " +
            "FROM color_table, spectro " +
            "WHERE color_table.image_file = '" + escape(colorTableName) + "' AND " +
            "spectro.name = '" + escape(spectroName) + "'"    ;

         // The table is found by its image_file column. No refresh event is sent.
         if (connection.runUpdateQuery(insertString) <= 0) {

            String msg = "Failed to add the color table.";

            LOGGER.error(msg + ": " + insertString);

            throw new Exception(msg);
         }
   }

   /**
    * Enable/disable a printer type
    *
    * @param key the key of the printer type
    * @param enable whether to enabled or disable
    */
   public void enablePrinterType(String key,
                                 boolean enable) throws Exception {

      // Enable/disable the printer type
      String updateString =
         "UPDATE printer_type " +
         "SET enabled = '" + enable + "' " +
         "WHERE key = '" + escape(key) + "'";
      connection.runUpdateQuery(updateString);

      // Enable/disable the color sets
      updateString =
         "UPDATE color_set " +
         "SET enabled = '" + enable + "' " +
         "WHERE printer_type_fk IN " +
         "(SELECT printer_type_id FROM printer_type " +
         " WHERE key = '" + escape(key) + "')";
      connection.runUpdateQuery(updateString);

      // Enable/disable the input profiles
      updateString =
         "UPDATE chr " +
         "SET enabled = '" + enable + "' " +
         "WHERE chr_id IN " +
         "(SELECT pchr_fk FROM color_set, printer_type " +
         " WHERE printer_type_fk = printer_type_id AND " +
         "       printer_type.key = '" + escape(key) + "' AND " +
         "       printer_type.enabled = 'T' AND " +
         "       color_set.enabled = 'T')";
      // This update reads the printer type and color set flags, so it must stay after the two
      // updates above.
      connection.runUpdateQuery(updateString);

      // Notify the model listeners
      notifyRefreshListeners(enablePrinterTypeFilter);
   }

   /**
    * Enables/disables a spot color
    */
   public void enableSpotColor(String name,
                               boolean enable) throws Exception {

      // Update the row
      String enabled = enable ? "T" : "F";
      // Writes 'T' or 'F'. A name with no row throws and sends no event.
      String updateString =
         "UPDATE spot_color " +
         "SET enabled = '" + enabled + "' " +
         "WHERE name = '" + escape(name) + "'";

      if (connection.runUpdateQuery(updateString) <= 0) {

         String msg = "Failed to enable/disable the spot color.";

         LOGGER.error(msg + ": " + updateString);

         throw new Exception(msg);
      } else {

         notifyRefreshListeners(spotColorChangeFilter);
      }
   }

   /**
    * Enable a list of chrs.
    *
    * @param targetNames a list of the names of the target chrs
    * @param enable whether to enabled or disable the chrs
    */
   public void enableTchrs(List targetNames, boolean enable) throws Exception {

      // An empty list returns before any query, because it would build "WHERE ()". No event is
      // sent in that case.
      if (targetNames.size() == 0) {

         return;
      }

      StringBuffer buf = new StringBuffer();

      Iterator names = targetNames.iterator();
      while (names.hasNext()) {

         // Each name becomes one OR term: [A, B] gives (name = 'A') OR (name = 'B'). toString() is
         // called on each element, so a null element throws NullPointerException.
         buf.append("(name = '" + escape(names.next().toString()) + "')");

         if (names.hasNext()) {

            buf.append(" OR ");
         }
      }

      // Update
      String updateString =
         "UPDATE chr " +
         "SET enabled = '" + enable + "' " +
         "WHERE (" + buf + ") AND " +
         "      chr_id NOT IN (SELECT pchr_fk FROM color_set)";
      // Profiles that a color set uses are never changed here. There is no row-count check.
      connection.runUpdateQuery(updateString);

      // Notify the model listeners
      notifyRefreshListeners(enableTchrsFilter);
   }

   /**
    * Escapes the special characters of a string for use in a query
    *
    * @param s the string to escape
    * @return the escaped string
    */
   private static String escape(String s) {

      // Doubles each single quote and puts a backslash before % and \. For example, it's 5%
      // becomes it''s 5\%. A null argument throws NullPointerException at s.length().
      StringBuffer buf = new StringBuffer();

      for (int i = 0; i < s.length(); i++) {

         // Get the ith character
         char c = s.charAt(i);

         // Get the escape
         if (c == '\'') {

            // The quote ends up written twice: this one, plus the one appended below.
            buf.append('\'');
         } else if (needsEscaped(c)) {

            buf.append("\\");
         }

         // Write out the character
         buf.append(c);
      }

      return buf.toString();
   }

   /**
    * Returns whether the database exists.
    *
    * @return whether the database exists
    */
   public boolean exists() throws Exception {

      // Only tells whether a connection was made at construction or by create(). No query is run.
      return connection != null;
   }

   /********************************
    * Retrievals
    ********************************/
   /**
    * Returns all of the target characterization files
    *
    * @return all of the target characterization files
    */
   public DataSet getAllTchrs() throws Exception {

      // A profile that no color set uses as its pchr counts as a target profile here.
      String selectString = "SELECT name as chr, " +
         "chr_type, color_space as chr_color_space, " +
         "enabled as chr_enabled, chr_file, distributed as chr_distributed " +
         "FROM chr_view " +
         "WHERE chr_id NOT IN (SELECT pchr_fk FROM color_set) " +
         "ORDER BY chr_type, chr_color_space, chr";

      SqlDataSet ds = connection.runQuery(selectString);

      setDataSetSource(ds);

      return ds;
   }

   /**
    * Returns the available spot color overrides
    *
    * @param spotColorOverridesAM the data set holding the spot color
    * @param printerAM the data set holding the printer selection, or null
    * @return the available spot color overrides
    */
   public DataSet getAvailableSpotColorOverrides(DataSet spotColorOverridesAM,
                                                 DataSet printerAM) throws Exception {

      // Only the first row's spot color is used.
      String sca = (String)spotColorOverridesAM.getFirst("spot_color");

      // The always valid combination is:
      String selectString =
         "SELECT NULL as match_id, NULL as match, " +
         "NULL as pchr_id, NULL as pchr, " +
         "NULL as printer_inst_id, NULL as printer_inst_key, NULL as printer_inst_name, " +
         "NULL as color_set_inst_id, NULL as color_set_inst_key, NULL as color_set_inst_name " +
         "FROM spot_color " +
         "WHERE spot_color.name = '" + escape(sca) + "' AND " +
         "spot_color.name NOT IN " +
         "(SELECT spot_color FROM spot_color_override_view WHERE match IS NULL and color_set_inst_key IS NULL)";

      // The other combinations depend on the selected printer
      if (printerAM != null) {

         // Each UNION branch offers one scope that is not yet overridden for this color: match
         // plus color set instance, color set instance only, or match only. The global scope is
         // the part above. UNION needs every branch to return the same ten columns in the same
         // order.
         String pchrName = (String)printerAM.getFirst("pchr");
         String printerName = (String)printerAM.getFirst("printer_inst_key");
         String colorSetName = (String)printerAM.getFirst("color_set_inst_key");

         selectString += (
            " UNION " +

            "SELECT match_id, match, pchr_id, pchr, " +
               "printer_inst_id, printer_inst_key, printer_inst_name, " +
              "color_set_inst_id, color_set_inst_key, color_set_inst_name " +
            "FROM match_view, printer_inst_view " +
            "WHERE match_view.pchr = '" + escape(pchrName) + "' AND " +
            "      color_set_inst_key = '" + escape(colorSetName) + "' AND " +
            "      printer_inst_key = '" + escape(printerName) + "' AND " +
            "      (match, pchr, printer_inst_key, color_set_inst_key) NOT IN " +
            "(SELECT match, pchr, printer_inst_key, color_set_inst_key FROM " +
            "spot_color_override_view " +
            " WHERE spot_color = '" + escape(sca) + "' AND " +
            "match IS NOT NULL AND color_set_inst_key IS NOT NULL) " +
            "UNION " +
            "SELECT NULL as match_id, NULL as match, NULL as pchr_id, NULL as pchr, " +
            "printer_inst_id, printer_inst_key, " +
            "printer_inst_name, color_set_inst_id, color_set_inst_key, color_set_inst_name " +
            "FROM printer_inst_view " +
            "WHERE color_set_inst_key = '" + escape(colorSetName) + "' AND " +
            "      printer_inst_key = '" + escape(printerName) + "' AND " +
            "      (printer_inst_key, color_set_inst_key) NOT IN " +
            "(SELECT printer_inst_key, color_set_inst_key FROM " +
            "spot_color_override_view " +
            " WHERE spot_color = '" + escape(sca) + "' AND " +
            "match IS NULL AND color_set_inst_key IS NOT NULL) " +
            "UNION " +
            "SELECT match_id, match, pchr_id, pchr, " +
            "NULL as printer_inst_id, NULL as printer_inst_key, " +
            "NULL as printer_inst_name, NULL as color_set_inst_id, NULL as color_set_inst_key, NULL as color_set_inst_name " +
            "FROM match_view " +
            "WHERE match_view.pchr = '" + escape(pchrName) + "' AND " +
            "      (match, pchr) NOT IN " +
            "(SELECT match, pchr FROM spot_color_override_view " +
            " WHERE spot_color = '" + escape(sca) + "' AND " +
            "match IS NOT NULL AND color_set_inst_key IS NULL)"
         );
      }

      // Run the query
      DataSet ds =  connection.runQuery(selectString);

      // This result gets no data set source, unlike the other getters.
      return ds;
   }

   /**
    * Returns the calibrations
    *
    * @return the calibrations
    */
   public DataSet getCalibrations() throws Exception {

      String selectString = "SELECT calibrate_date, chr, printer_inst_key, " +
         "color_set_inst_key, spectro " +
         "FROM calibrate_view";

      SqlDataSet ds = connection.runQuery(selectString);

      setDataSetSource(ds);

      return ds;
   }

   /**
    * Returns all of the color set instances
    *
    * @return all of the color set instances
    */
   public DataSet getColorSetInstances() throws Exception {

      // The aliases pchr, pchr_clb_status and pchr_clb_date are the names that the refresh filters
      // test for.
      String selectString =
         "SELECT color_set_inst_key, color_set_inst_name, color_set_inst_desc, " +
         "       printer_inst_key, printer_inst_name, printer_inst_desc, " +
         "       physical_interface, interface_address, " +
         "       printer_type_key, printer_type_name, printer_type_desc, " +
         "       color_set_key, color_set_name, color_set_desc, mode, media, tpc_file_name, " +
         "       queue_name, driver_file_name, controller_class, compression_type, chr as pchr, " +
         "       chr_file as pchr_file, chr_distributed, color_space as chr_color_space, " +
         "       status as pchr_clb_status, calibrate_date as pchr_clb_date " +
         "FROM calibrate_printer_view " +
         "ORDER BY printer_inst_key, color_set_inst_key";

      // Run the query
      SqlDataSet ds =  connection.runQuery(selectString);

      setDataSetSource(ds);

      return ds;
   }

   /**
    * Returns all of the color set instances for the given printer instance
    *
    * @param printerInstKey the key of the printer instance
    */
   public DataSet getColorSetInstances(String printerInstKey) throws Exception {

      // Run the query
      String selectString =
         "SELECT color_set_inst_key, color_set_inst_name, color_set_inst_desc, " +
         "       printer_inst_key, printer_inst_name, printer_inst_desc, " +
         "       physical_interface, interface_address, " +
         "       printer_type_key, printer_type_name, printer_type_desc, " +
         "       color_set_key, color_set_name, color_set_desc, mode, media, tpc_file_name, " +
         "       queue_name, driver_file_name, controller_class, compression_type, chr as pchr, " +
         "       chr_file as pchr_file, chr_distributed, color_space as chr_color_space, " +
         "       status as pchr_clb_status, calibrate_date as pchr_clb_date " +
         "FROM calibrate_printer_view " +
         "WHERE printer_inst_key = '" + escape(printerInstKey) + "' " +
         "ORDER BY printer_inst_key, color_set_inst_key";

      SqlDataSet ds = connection.runQuery(selectString);

      // The printer instance key is stored with the source, together with the server address.
      setDataSetSource(ds, printerInstKey);

      return ds;
   }

   /**
    * Returns all of the color sets in the database
    *
    * @return all of the color sets in the database
    */
   public DataSet getColorSets() throws Exception {

      // Only enabled printer types and enabled color sets appear, so checks built on this list do
      // not see disabled ones.
      String selectString = "SELECT printer_type.key as printer_type_key, " +
         "printer_type.name as printer_type_name, " +
         "printer_type.description as printer_type_desc, " +
         "color_set.key as color_set_key, " +
         "color_set.name as color_set_name, " +
         "color_set.description as color_set_desc, " +
         "queue_name, driver_file_name, controller_class, compression_type, mode, media, tpc_file_name, chr.name as pchr, " +
         "chr_file as pchr_file, chr.distributed as chr_distributed " +
         "FROM color_set, printer_type, chr " +
         "WHERE printer_type_fk = printer_type_id AND " +
         "      printer_type.enabled = 'T' AND " +
         "      color_set.enabled = 'T' AND " +
         "      pchr_fk = chr_id " +
         "ORDER BY printer_type.key, color_set.key";

      SqlDataSet ds = connection.runQuery(selectString);

      setDataSetSource(ds);

      return ds;
   }

   /**
    * Returns all of the color sets for the named printer type
    *
    * @param printerTypeKey the key of the printer type
    * @return all of the color sets for the named printer type
    */
   public DataSet getColorSets(String printerTypeKey) throws Exception {

      String selectString = "SELECT printer_type.key as printer_type_key, " +
         "printer_type.name as printer_type_name, " +
         "printer_type.description as printer_type_desc, " +
         "color_set.key as color_set_key, " +
         "color_set.name as color_set_name, " +
         "color_set.description as color_set_desc, " +
         "queue_name, driver_file_name, controller_class, compression_type, mode, media, tpc_file_name, chr.name as pchr, " +
         "chr_file as pchr_file, chr.distributed as chr_distributed " +
         "FROM color_set, printer_type, chr " +
         "WHERE printer_type_fk = printer_type_id AND " +
         "      printer_type.enabled = 'T' AND " +
         "      color_set.enabled = 'T' AND " +
         "      pchr_fk = chr_id AND " +
         "      printer_type.key = '" + escape(printerTypeKey) + "' " +
         "ORDER BY printer_type.key, color_set.key";

      // Same filters as getColorSets(); addColorSet's duplicate check does not see a disabled
      // color set with the same key.
      SqlDataSet ds = connection.runQuery(selectString);

      setDataSetSource(ds, printerTypeKey);

      return ds;
   }

   /**
    * Returns the color tables for the application
    *
    * @return the color tables for the application
    */
   public DataSet getColorTables() throws Exception {

      // Inner join with spectros. A table not linked by enableColorTableForSpectro is not listed,
      // and a table linked to two spectros appears twice.
      String selectString =
         "SELECT color_table.name as color_table, description, image_file, num_points, is_printer_only, spectro.name as spectro " +
         "FROM color_table, color_table_to_spectro, spectro " +
         "WHERE color_table_fk = color_table_id AND " +
         "      spectro_fk = spectro_id " +
         "ORDER BY num_points";

      SqlDataSet ds = connection.runQuery(selectString);

      setDataSetSource(ds);

      return ds;
   }

   /**
    * Returns all of the iterations
    *
    * @return all of the iterations
    */
   public DataSet getIterations() throws Exception {

      String selectString =
         "SELECT iterate_date, match.name as match, spectro.name as spectro, csi.key as color_set_inst_key " +
         "FROM iterate, match, spectro, color_set_inst as csi " +
         "WHERE match_fk = match_id AND " +
         "      spectro_fk = spectro_id AND " +
         "      color_set_inst_fk = color_set_inst_id " +
         "ORDER BY iterate_date";

      SqlDataSet ds = connection.runQuery(selectString);

      setDataSetSource(ds);

      return ds;
   }

   /**
    * Returns all the matches in the database sorted by printer instance
    *
    * @return all the matches in the database sorted by printer instance
    */
   public DataSet getMatches() throws Exception {

      // ichr and tchr are optional, so a NULL enabled flag passes. A disabled profile in any role
      // hides the match.
      String selectString = "SELECT printer_inst_key, printer_inst_name, printer_inst_desc, " +
         "physical_interface, interface_address, color_set_inst_key, " +
         "color_set_inst_name, color_set_inst_desc, printer_type_key, " +
         "printer_type_name, printer_type_desc, queue_name, " +
         "driver_file_name, controller_class, compression_type, color_set_key, color_set_name, color_set_desc, " +
         "media, mode, tpc_file_name, match_id, match, match_distributed, " +
         "pchr, pchr_type, pchr_color_space, pchr_file, pchr_distributed, " +
         "ichr, ichr_type, ichr_color_space, ichr_file, ichr_distributed, " +
         "tchr, tchr_type, tchr_color_space, tchr_file, tchr_distributed, " +
         "status as match_iter_status, iterate_count as match_iter_count " +
         "FROM iterate_view " +
         "WHERE pchr_enabled = 'T' AND " +
         "      (ichr_enabled IS NULL OR ichr_enabled = 'T') AND " +
         "      (tchr_enabled IS NULL OR tchr_enabled = 'T') " +
         "ORDER BY printer_inst_key, color_set_inst_key, match";

      SqlDataSet ds = connection.runQuery(selectString);

      setDataSetSource(ds);

      return ds;
   }

   /**
    * Returns all the matches in the database that reference the given profile
    *
    * @return all the matches in the database that reference the given profile
    */
   public DataSet getMatches(String pchrName) throws Exception {

      // Returns matches where the name is the pchr, ichr or tchr. Each match repeats for every
      // printer_inst_view row whose pchr_fk equals its pchr_id, and a match with no such row is
      // left out. addMatch and deleteColorSet count on this result.
      String selectString =
         "SELECT printer_type_name, printer_type_desc, queue_name, " +
         "driver_file_name, controller_class, compression_type, color_set_key, color_set_name, color_set_desc, " +
         "media, mode, tpc_file_name, match_id, match, match_distributed, " +
         "pchr, pchr_type, pchr_color_space, pchr_file, pchr_distributed, " +
         "ichr, ichr_type, ichr_color_space, ichr_file, ichr_distributed, " +
         "tchr, tchr_type, tchr_color_space, tchr_file, tchr_distributed " +
         "FROM match_view, printer_inst_view " +
         "WHERE pchr_fk = pchr_id AND " +
         "      (pchr = '" + escape(pchrName) + "' OR " +
         "       ichr = '" + escape(pchrName) + "' OR " +
         "       tchr = '" + escape(pchrName) + "') " +
         "ORDER BY printer_type_key, color_set_key, match";

      SqlDataSet ds = connection.runQuery(selectString);

      setDataSetSource(ds, pchrName);

      return ds;
   }

   /**
    * Returns the matches for the named printer and color set instance
    *
    * @param printerName the key of the printer instance
    * @param colorSetKey the key of the color set instance
    * @return the matches for the named printer and color set instance
    */
   public DataSet getMatches(String printerName, String colorSetKey) throws Exception {

      String selectString = "SELECT printer_inst_key, printer_inst_name, printer_inst_desc, " +
         "physical_interface, interface_address, color_set_inst_key, " +
         "color_set_inst_name, color_set_inst_desc, printer_type_key, " +
         "printer_type_name, printer_type_desc, queue_name, " +
         "driver_file_name, controller_class, compression_type, color_set_key, color_set_name, color_set_desc, " +
         "media, mode, tpc_file_name, match_id, match, match_distributed, " +
         "pchr, pchr_type, pchr_color_space, pchr_file, pchr_distributed, " +
         "ichr, ichr_type, ichr_color_space, ichr_file, ichr_distributed, " +
         "tchr, tchr_type, tchr_color_space, tchr_file, tchr_distributed, " +
         "status as match_iter_status, iterate_count as match_iter_count " +
         "FROM iterate_view " +
         "WHERE printer_inst_key = '" + escape(printerName) + "' AND " +
         "      color_set_inst_key = '" + escape(colorSetKey) + "' AND " +
         "      pchr_enabled = 'T' AND " +
         "      (ichr_enabled IS NULL OR ichr_enabled = 'T') AND " +
         "      (tchr_enabled IS NULL OR tchr_enabled = 'T') " +
         "ORDER BY printer_inst_key, color_set_inst_key, match";

      SqlDataSet ds = connection.runQuery(selectString);

      setDataSetSource(ds, printerName, colorSetKey);

      return ds;
   }

   /**
    * Returns all of the printer instances in the database
    *
    * @return all of the printer instances in the database
    */
   public DataSet getPrinterInstances() throws Exception {

      // enabled here comes from the printer type, so instances of disabled types are left out.
      String selectString =
         "SELECT pi.key as printer_inst_key, pi.name as printer_inst_name, " +
         "pi.description as printer_inst_desc, " +
         "physical_interface, interface_address, " +
         "pt.key as printer_type_key, pt.name as printer_type_name, " +
         "pt.description as printer_type_desc " +
         "FROM printer_inst as pi, printer_type as pt " +
         "WHERE printer_type_fk = printer_type_id AND " +
         "enabled = 'T' " +
         "ORDER BY printer_inst_key";

      SqlDataSet ds = connection.runQuery(selectString);

      setDataSetSource(ds);

      return ds;
   }

   /**
    * Returns all the printer types in the database
    *
    * @return all the printer types in the database
    */
   public DataSet getPrinterTypes() throws Exception {

      String selectString =
         "SELECT key as printer_type_key, name as printer_type_name, " +
         "description as printer_type_desc, queue_name, driver_file_name, controller_class, compression_type " +
         "FROM printer_type " +
         "WHERE enabled = 'T' " +
         "ORDER BY key";

      // Run the query
      SqlDataSet ds =  connection.runQuery(selectString);

      setDataSetSource(ds);

      return ds;
   }

   /**
    * Gets the root connection to the database
    */
   private SqlDatabaseConnection getRootConnection() throws Exception {

      // template1 always exists on a PostgreSQL server, so it serves as the connection for CREATE
      // and DROP DATABASE.
      return new SqlDatabaseConnection("localhost",
         "template1", serverAvailable);
   }

   /**
    * Returns the host name of the machine where the database server resides
    *
    * @return the host name of the machine where the database server resides
    */
   public String getServerHostName() throws Exception {

      // Reports this JVM's host, since the database is always reached at localhost.
      return IP.getLocalHostName();
   }

   /**
    * Returns the IP address of the machine where the database server resides
    *
    * @return the IP address of the machine where the database server resides
    */
   public String getServerIPAddress() throws Exception {

      return InetAddress.getLocalHost().getHostAddress();
   }

   /**
    * Returns all of the spectros
    */
   public DataSet getSpectros() throws Exception {

      String selectString =
         "SELECT name as spectro " +
         "FROM spectro";

      SqlDataSet ds = connection.runQuery(selectString);

      setDataSetSource(ds);

      return ds;
   }

   /**
    * Returns all of the spot color groups in the database
    *
    * @return all of the spot color groups in the database
    */
   public DataSet getSpotColorGroups() throws Exception {

      String selectString =
         "SELECT name as spot_color_group, distributed as spot_distributed " +
         "FROM spot_color_group " +
         "ORDER BY name";

      SqlDataSet ds = connection.runQuery(selectString);

      setDataSetSource(ds);

      return ds;
   }

   /**
    * Returns all of the spot color overrides
    *
    * @return all of the spot color overrides in the database
    */
   public DataSet getSpotColorOverrides() throws Exception {

      String selectString =
         "SELECT spot_color, spot_color_enabled, spot_color_group, spot_color_distributed, " +
         "override_lab, override_rgb, override_tonal, override_opacity, override_printable_dot, " +
         "override_cmyk, override_iterate_count, lab, rgb, tonal, opacity, printable_dot, cmyk, " +
         "iterate_count, match, pchr, ichr, tchr, printer_inst_key, printer_inst_name, " +
         "color_set_inst_key, color_set_inst_name, printer_type_key, printer_type_name, " +
         "color_set_key, color_set_name " +
         "FROM spot_color_override_view " +
         "ORDER BY match, color_set_inst_key";

      SqlDataSet ds = connection.runQuery(selectString);

      setDataSetSource(ds);

      return ds;
   }

   /**
    * Returns all of the spot colors in the database
    *
    * @return all of the spot colors in the database
    */
   public DataSet getSpotColors() throws Exception {

      String selectString =
         "SELECT sc.name as spot_color, sc.enabled as spot_color_enabled, " +
         "scg.name as spot_color_group, distributed as spot_color_distributed, " +
         "lab, rgb, tonal, opacity, printable_dot, cmyk, iterate_count " +
         "FROM spot_color as sc, spot_color_group as scg " +
         "WHERE spot_color_group_fk = spot_color_group_id " +
         "ORDER BY scg.name, sc.name";

      SqlDataSet ds = connection.runQuery(selectString);

      setDataSetSource(ds);

      return ds;
   }

   /**
    * Returns the spot colors of the given group in the database
    *
    * @param group the spot color group to retrieve
    * @return the spot colors of the given group in the database
    */
   public DataSet getSpotColors(String group) throws Exception {

      String selectString =
         "SELECT sc.name as spot_color, sc.enabled as spot_color_enabled, " +
         "scg.name as spot_color_group, distributed as spot_color_distributed, " +
         "lab, rgb, tonal, opacity, printable_dot, cmyk, iterate_count " +
         "FROM spot_color as sc, spot_color_group as scg " +
         "WHERE spot_color_group_fk = spot_color_group_id AND " +
         "      scg.name = '" + escape(group) + "' " +
         "ORDER BY scg.name, sc.name";

      SqlDataSet ds = connection.runQuery(selectString);

      setDataSetSource(ds, group);

      return ds;
   }

   /**
    * Returns the target profiles with their calibration status
    *
    * @return the target profiles with their calibration status
    */
   public DataSet getTchrs() throws Exception {

      // addChr reads the chr column of this result for its duplicate check.
      String selectString =
         "SELECT chr, " +
         "chr_type, color_space as chr_color_space, " +
         "chr_file, chr_distributed, status as chr_clb_status, " +
         "calibrate_date as chr_clb_date " +
         "FROM calibrate_target_view " +
         "ORDER BY chr_type, chr_color_space, chr";

      SqlDataSet ds = connection.runQuery(selectString);

      setDataSetSource(ds);

      return ds;
   }

   /**
    * Gets the where clause used to locate a spot color override
    *
    * @param sco the spot color override to find
    * @return the where clause used to locate a spot color override
    */
   private String getUpdateOverrideWhereClause(SpotColorOverride sco) {

      String printerInst = sco.getPrinterInstanceKey();
      String colorSetInst = sco.getColorSetInstanceKey();
      String match = sco.getMatch();
      String pcharacterization = sco.getPchr();

      // The scope comes from which keys are null, not from the override's scope flags. A missing
      // printer key or color set instance key means no color set instance.
      boolean isGlobal = printerInst == null || colorSetInst == null;
      boolean isMatchGlobal = match == null;

      // The name condition is always present and ends in AND, so every branch below must append a
      // condition.
      String sql = "WHERE spot_color_fk IN (SELECT spot_color_id FROM spot_color WHERE name = '" + escape(sco.getName()) + "') AND ";

      // Add the appropriate part
      if (isGlobal && isMatchGlobal) {

         // Global: both keys are NULL, matching the row that addSpotColorOverride writes for a
         // global override.
         sql += "color_set_inst_fk IS NULL AND match_fk IS NULL";
      } else if (isGlobal) {

         sql += (
            "color_set_inst_fk IS NULL AND " +
            "match_fk IN (SELECT match_id FROM match_view WHERE " +
            "match = '" + escape(match) + "' AND " +
            "pchr = '" + escape(pcharacterization) + "')");
      } else if (isMatchGlobal) {

         sql += (
            "match_fk IS NULL AND " +
            "color_set_inst_fk IN (SELECT color_set_inst_id FROM color_set_inst, printer_inst " +
            " WHERE printer_inst_fk = printer_inst_id AND " +
            "       printer_inst.key = '" + escape(printerInst) + "' AND " +
            "       color_set_inst.key = '" + escape(colorSetInst) + "')");
      } else {

         sql += (
            "match_fk IN (SELECT match_id FROM match_view WHERE " +
            "match = '" + escape(match) + "' AND " +
            "pchr = '" + escape(pcharacterization) + "') AND " +
            "color_set_inst_fk IN (SELECT color_set_inst_id FROM color_set_inst, printer_inst " +
            " WHERE printer_inst_fk = printer_inst_id AND " +
            "       printer_inst.key = '" + escape(printerInst) + "' AND " +
            "       color_set_inst.key = '" + escape(colorSetInst) + "')");

      }

      return sql;
   }

   /**
    * Iterate a match
    *
    * @param matchName the name of the match
    * @param printerInstKey the key of the printer instance containing the color set
    * @param colorSetInstKey the key of the color set instance of the match
    * @param spectroName the name of the spectrophotometer used for iteration
    * @param date the date of the iteration
    */
   public void iterateMatch(String matchName,
                            String printerInstKey,
                            String colorSetInstKey,
                            String spectroName,
                            long date) throws Exception {

      // The match is tied to the color set instance through the shared profile: match.pchr_fk must
      // equal the color set's pchr_fk. Otherwise nothing is inserted and this throws.
      String insertString =

         "INSERT INTO iterate(iterate_date, match_fk, color_set_inst_fk, spectro_fk) " +
         "SELECT '" + date + "', " +
         "match_id, " +
         "color_set_inst_id, " +
         "spectro_id " +
         "FROM match, spectro, color_set_inst, color_set, printer_inst " +
         "WHERE match.name = '" + escape(matchName) + "' AND " +
         "      spectro.name = '" + escape(spectroName) + "' AND " +
         "      color_set_inst.key = '" + escape(colorSetInstKey) + "' AND " +
         "      printer_inst_fk = printer_inst_id AND " +
         "      printer_inst.key = '" + escape(printerInstKey) + "' AND " +
         "      color_set_fk = color_set_id AND " +
         "      match.pchr_fk = color_set.pchr_fk";

      if (connection.runUpdateQuery(insertString) <= 0) {

         String msg = "Failed to add the iteration.";

         LOGGER.error(msg + ": " + insertString);

         throw new Exception(msg);
      } else {

         // Notify the model listeners
         notifyRefreshListeners(iterateMatchFilter);
      }
   }

   /**
    * Gets whether a character needs escaped
    *
    * @param c the character to check
    * @return whether a character needs escaped
    */
   private static boolean needsEscaped(char c) {

      if (c == '%' || c == '\\') {

         return true;
      } else {

         return false;
      }
   }

   /**
    * Notifies listeners that a change to the database occurred
    */
   private void notifyRefreshListeners(DataSetRefreshFilter filter) throws Exception {

      // When no server is available, no event is sent. The dispatcher is always reached at
      // localhost.
      if (serverAvailable) {
         // Refresh the data sets
         ModelEventDispatcherClient.getModelEventDispatcher("localhost").
            dispatchModelEvent(new DataSetRefreshEvent(filter));
      }
   }

   /**
    * Sets the data set source of a data set
    *
    * @param ds the data set to set
    * @param arguments the arguments used to retrieve the data set
    */
   private void setDataSetSource(SqlDataSet ds, Object... arguments) {

      try {

         // A failure here is only logged. The data set is then returned with no source set.
         ds.setDataSource(new DataSetSource(getServerIPAddress(),
            arguments,
            2));
      } catch (Exception e) {

         LOGGER.error("Failed to set the data set source", e);
      }
   }

   /**
    * Sets the physical interface and interface address for a printer instance
    *
    * @param printerInstKey the key of the printer instance
    * @param physicalInterface the name of the physical interface
    * @param interfaceAddress the address of the interface
    */
   public void setPrinterInstAddress(String printerInstKey,
                                     String physicalInterface,
                                     String interfaceAddress) throws Exception {

      // Update the address of the printer instance
      String updateString =
         "UPDATE printer_inst " +
         "SET physical_interface = '" + escape(physicalInterface) + "', " +
         "       interface_address = '" + escape(interfaceAddress) + "'" +
         "WHERE key = '" + escape(printerInstKey) + "'";

      // An unknown key updates zero rows and throws.
      if (connection.runUpdateQuery(updateString) <= 0) {

         String msg = "Failed to set the printer address.";

         LOGGER.error(msg + ": " + updateString);

         throw new Exception(msg);
      } else {

         notifyRefreshListeners(setPrinterInstAddressFilter);
      }
   }

   /**
    * Uncalibrates a target or intermediate characterization file.
    *
    * @param chrName the name of the characterization file
    */
   public void uncalibrateChr(String chrName) throws Exception {

      uncalibrateChr(chrName, null, null);
   }

   /**
    * Uncalibrates an intermediate characterization file and/or
    * target characterization file.
    *
    * @param chrName the name of the characterization file
    * @param printerInstKey the key of the printer instance, or null
    * @param colorSetInstKey the key of the color set instance
    */
   public void uncalibrateChr(String chrName,
                              String printerInstKey,
                              String colorSetInstKey) throws Exception {

      // A null printer key removes only the calibrations that have no color set instance, which
      // are the ones calibrateChr writes.
      if (printerInstKey == null) {

         String deleteString =
            "DELETE FROM calibrate " +
            "WHERE color_set_inst_fk IS NULL AND " +
            "chr_fk IN (SELECT chr_id FROM chr WHERE name = '" + escape(chrName) + "')";

         // If there is no such calibration, this throws and sends no event.
         if (connection.runUpdateQuery(deleteString) <= 0) {

            String msg = "Failed to delete the calibration.";

            LOGGER.error(msg + ": " + deleteString);

            throw new Exception(msg);
         }
      } else {

         // Remove the calibration
         String deleteString =
            "DELETE FROM calibrate " +
            "WHERE chr_fk IN (SELECT chr_id FROM chr WHERE name = '" + escape(chrName) + "') AND " +
            "       color_set_inst_fk IN " +
            "(SELECT color_set_inst_id FROM color_set_inst, printer_inst " +
            " WHERE color_set_inst.key = '" + escape(colorSetInstKey) + "' AND " +
            "       printer_inst_fk = printer_inst_id AND " +
            "       printer_inst.key = '" + escape(printerInstKey) + "')";

         if (connection.runUpdateQuery(deleteString) <= 0) {

            String msg = "Failed to delete the calibration.";

            LOGGER.error(msg + ": " + deleteString);

            throw new Exception(msg);
         }
      }

      // Notify the model listeners
      notifyRefreshListeners(uncalibrateChrFilter);
   }

   /**
    * Removes an iteration
    *
    * @param matchName the name of the match
    * @param printerInstKey the key of the printer instance containing the color set
    * @param colorSetInstKey the key of the color set instance containing the match
    */
   public void uniterateMatch(String matchName,
                              String printerInstKey,
                              String colorSetInstKey) throws Exception {

      // Remove the iteration
      String deleteString =
         "DELETE FROM iterate " +
         "WHERE match_fk IN (SELECT match_id FROM match WHERE name = '" + escape(matchName) + "') AND " +
         "      color_set_inst_fk IN " +
         "(SELECT color_set_inst_id FROM color_set_inst, printer_inst " +
         " WHERE color_set_inst.key = '" + escape(colorSetInstKey) + "' AND " +
         "       printer_inst_fk = printer_inst_id AND " +
         "       printer_inst.key = '" + escape(printerInstKey) + "')";

      // If there is no iteration to remove, this throws. On success it sends the same filter as
      // iterateMatch.
      if (connection.runUpdateQuery(deleteString) <= 0) {

         String msg = "Failed to delete the iteration.";

         LOGGER.error(msg + ": " + deleteString);

         throw new Exception(msg);
      } else {

         notifyRefreshListeners(iterateMatchFilter);
      }
   }

   /**
    * Updates a spot color
    */
   public void updateSpotColor(SpotColor spotColor) throws Exception {

      // Get the members' values
      String lab = spotColor.getLab();
      String rgb = spotColor.getRgb();
      String cmyk = spotColor.hasCmyk() ? spotColor.getCmyk() : "";
      String tonal = spotColor.hasTonal() ? spotColor.getTonal() : "";
      String opacity = spotColor.hasOpacity() ? spotColor.getOpacity() : "";
      String pd = spotColor.hasPrintableDot() ? spotColor.getPrintableDot() : "";
      // Stored as quoted text; 3 becomes '3'.
      String ic = Integer.toString(spotColor.getIterateCount());

      // Update the row
      String updateString =
         "UPDATE spot_color " +
         "SET lab = '" + escape(lab) + "', " +
         "rgb = '" + escape(rgb) + "', " +
         "cmyk = '" + escape(cmyk) + "', " +
         "tonal = '" + escape(tonal) + "', " +
         "opacity = '" + escape(opacity) + "', " +
         "printable_dot = '" + escape(pd) + "', " +
         "iterate_count = '" + ic + "' " +
         "WHERE name = '" + escape(spotColor.getName()) + "' AND " +
         "      spot_color_group_fk IN (SELECT spot_color_group_id FROM spot_color_group WHERE distributed = 'F')";

      // Only colors in non-distributed groups can be updated. Every field is overwritten, and
      // absent ones get empty strings.
      if (connection.runUpdateQuery(updateString) <= 0) {

         String msg = "Failed to update the spot color.";

         LOGGER.error(msg + ": " + updateString);

         throw new Exception(msg);
      } else {

         notifyRefreshListeners(spotColorChangeFilter);
      }
   }

   /**
    * Updates a spot color override
    */
   public void updateSpotColorOverride(SpotColorOverride sco) throws Exception {

      // Get the members' values
      String lab = sco.hasLab() ? sco.getLab() : "";
      String rgb = sco.hasLab() ? sco.getRgb() : "";
      String cmyk = sco.hasCmyk() ? sco.getCmyk() : "";
      String tonal = sco.hasTonal() ? sco.getTonal() : "";
      String opacity = sco.hasOpacity() ? sco.getOpacity() : "";
      String pd = sco.hasPrintableDot() ? sco.getPrintableDot() : "";
      String ic = Integer.toString(sco.getIterateCount());

      // Update the row
      String updateString =
         "UPDATE spot_color_override " +
         "SET lab = '" + escape(lab) + "', " +
         "rgb = '" + escape(rgb) + "', " +
         "cmyk = '" + escape(cmyk) + "', " +
         "tonal = '" + escape(tonal) + "', " +
         "opacity = '" + escape(opacity) + "', " +
         "printable_dot = '" + escape(pd) + "', " +
         "iterate_count = '" + ic + "' " +
         getUpdateOverrideWhereClause(sco);

      if (connection.runUpdateQuery(updateString) <= 0) {

         String msg = "Failed to update the spot color.";

         LOGGER.error(msg + ": " + updateString);

         throw new Exception(msg);
      } else {

         // Sends spotColorChangeFilter, which reloads every data set with a spot_color column,
         // override lists included.
         notifyRefreshListeners(spotColorChangeFilter);
      }
   }

   /**
    * Defrags the database
    */
   public void vacuum() throws Exception {

      // No row-count check and no refresh event, because no row content changes.
      connection.runUpdateQuery("VACUUM");
   }
}
