/*
 * Backs up one match file, given as source, together with its related files into a shared zip
 * stream, and restores such a zip back onto disk and into the database. backup adds the files in
 * the match's color set folder, the printer instance prp, the iteration clb files and the target
 * and gamut model files. Each entry carries a comment that restore later passes to merge for prp
 * files. restore opens zipFile, extracts every entry with extractEntry and records the last .ctm
 * entry in ctmPath, which updateDatabase and the methods it calls depend on. Entry names are
 * absolute paths, so files are restored to the locations they were read from.
 */
package com.gardarix.itech.pt.archive;

import com.gardarix.itech.pt.color.ColorUtil;
import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.db.DatabaseClient;
import com.gardarix.itech.pt.db.sql.SqlDatabaseConnection;
import com.gardarix.itech.pt.io.Clb;
import com.gardarix.itech.pt.io.ClbReader;
import com.gardarix.itech.pt.io.NameValueGroup;
import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.printer.PrinterProperties;
import com.gardarix.itech.pt.props.ServerProps;
import com.gardarix.itech.pt.rmi.client.PrinterModelClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ArchiveMatchItem extends ArchiveFileItem{
      
  /**
   * Stream obtained from ArchiveState for the destination and written by createEntry; it is not
   * closed in this class.
   */
  private ZipOutputStream zos;
  /**
   * Opened by updateDatabase, so getModelID can only query once updateDatabase has run.
   */
  private SqlDatabaseConnection connection;
  
  //this field is used when updating the database, there's probably a better way to do it
  private String ctmPath;
  
  //archive being restored, read by extractEntry
  private ZipFile zipFile = null;

  
  public ArchiveMatchItem(File source, String destination, String name){
    super(source, destination, name);
    ctmPath = "";
  }
  
  /**
   * Stops and returns false at the first failed entry among the color set files, the printer prp
   * and the iterations; results from the zipCHR entries are ignored.
   */
  public boolean backup(){
    zos = ArchiveState.getOutputStream(destination);
    createEntry(source, "");
    // The color set folder is two levels above the match file, and the printer folder is one level
    // above that.
    File colorSet = source.getParentFile().getParentFile();
    Iterator files = Arrays.asList(colorSet.listFiles()).iterator();
    while(files.hasNext()){
      File file = (File)files.next();
      // Names ending in AMORIG are skipped; AMORIG is the marker extractEntry passes to appendDate
      // when it saves the file it replaces.
      if(!file.getName().endsWith("AMORIG")){
        File prp = file;
        // The OutputType comment makes merge compare the restored file with the class prp in the
        // same color set folder.
        if(!createEntry(prp, "OutputType")){
          return false;
        }
      }
    }
    String printerKey = colorSet.getParentFile().getName();
    // The printer prp is read from the instances tree as key/key.prp, and its Printer comment
    // later selects the class-level prp in merge.
    File printerPrp = new File(FileUtilities.getNormalizedPath(ServerProps.PrinterInstancesPath, printerKey + "/" + printerKey + ".prp"));
    if(!createEntry(printerPrp, "Printer")){
      return false;
    }
    File iterationFolder = new File(FileUtilities.getNormalizedPath(colorSet.getPath(), "clbs"));
    if(iterationFolder.exists()){
      Iterator iterations = Arrays.asList(iterationFolder.listFiles()).iterator();
      while(iterations.hasNext()){
        File current = (File)iterations.next();
        String iterName = current.getName();
        // With find and an unescaped dot, a match named M1 picks up iter-M1_3.clb, and the pattern
        // can also match inside longer names.
        Pattern p = Pattern.compile("iter-" + name + "_\\d+.clb");
        Matcher m = p.matcher(iterName);
        if(m.find()){
          if(!createEntry(current, "")){
            return false;
          }
        }
      }
    }
    
    String targetCHR = ColorUtil.getMatchTargetModel(source.getPath()); //get the target
    // If the returned path has no dot, lastIndexOf gives -1 and substring throws an exception that
    // backup does not catch.
    targetCHR = targetCHR.substring(0, targetCHR.lastIndexOf('.'));//get rid of extension
    this.zipCHR(targetCHR);
    String gamutCHR = ColorUtil.getMatchGamutModel(source.getPath()); //get the gamut
    // An empty gamut path means the match has no gamut model, so nothing more is zipped.
    if(gamutCHR.length() > 0){
      gamutCHR = gamutCHR.substring(0, gamutCHR.lastIndexOf('.'));//get rid of extension
      this.zipCHR(gamutCHR);
    }
    return true;
  }
  
  /**
   * Adds the .tchr model file and its .ctd file only where each exists on disk.
   */
  private void zipCHR(String chr){
    File chrFile = new File(chr + ".tchr");
    File auxFile = new File(chr + ".ctd");
    if(chrFile.exists()){
      createEntry(chrFile, "");
    }
    if(auxFile.exists()){
      createEntry(auxFile, "");
    }
  }
  
  private boolean createEntry(File file, String comment){
    try{
      // The entry name is the file's absolute path, which extractEntry uses directly as the
      // restore path.
      ZipEntry ctmEntry = new ZipEntry(FileUtilities.getNormalizedPath(file.getAbsolutePath(), ""));
      // The comment travels with the entry and is read back in extractEntry to choose the merge
      // target.
      ctmEntry.setComment(comment);
      zos.putNextEntry(ctmEntry);
      // Directories get an entry with no data, which extractEntry recognises by its size of zero.
      if(file.isFile()){
        FileInputStream fis = new FileInputStream(file);
        byte[] data = new byte[4096];
        int count = -1;
        while ((count = fis.read(data, 0, data.length)) != -1) {
          zos.write(data, 0, count);
        }
        fis.close();
      }
      zos.closeEntry();
      return true;
    }
    catch(Exception e){
      ArchiveManager.LOGGER.warn("Unable to add the file " + file +
        " to the zip file " + destination, e);
      return false;
    }
  }
  

  
  private boolean extractEntry(ZipEntry e){
    File ctmFile = new File(e.getName());
    Date currentTime = new Date();
    // A size of zero is handled as a directory entry, matching what createEntry writes for
    // directories.
    if(e.getSize() == 0){
      ctmFile.mkdirs();
    }
    else if(!ctmFile.exists() || currentTime.getTime()-ctmFile.lastModified() > 1000*60){
      File targetDir = ctmFile.getParentFile();
      if (!targetDir.exists()) {
        if (!targetDir.mkdirs()) {
          ArchiveManager.LOGGER.warn("Unable to create restore directory for " + ctmFile);
          return false;
        }
      }
      File origFile = new File(FileUtilities.appendDate(e.getName(), "AMORIG"));
      // Data is written to a _NEW file first, so the existing file is only replaced after the
      // whole entry has been read.
      File newFile = new File(e.getName() + "_NEW");
      try {
        InputStream is;
        is = zipFile.getInputStream(e);
      
        FileOutputStream fos = new FileOutputStream(newFile);
        byte[] data = new byte[4096];
        int count = -1;
        while ((count = is.read(data, 0, data.length)) != -1) {
          fos.write(data, 0, count);
        }
        is.close();
        fos.close();
        if(!ctmFile.exists()){//it's safe to put the file
          FileUtilities.moveFile(newFile, ctmFile);
        }
        else{
          // When the file already exists, exchangeAndSaveOrig is given origFile as the place to
          // keep the existing copy.
          FileUtilities.exchangeAndSaveOrig(ctmFile, newFile, origFile);
        }  
        
        // Restored prp files are merged with their class-level counterpart, using the entry
        // comment to pick which one.
        if (ctmFile.getName().endsWith(".prp")) {
          this.merge(ctmFile, e.getComment());
        }
      } catch (Exception e1) {
        ArchiveManager.LOGGER.warn("Unable to extract " + ctmFile + " from " + zipFile, e1);
        return false;
      }
    }
    else{
      ArchiveManager.LOGGER.debug("File [" + ctmFile +
        "] restored by another match in the same operation. Restore skipped.");
    }
    return true;
  }

  private String getBaseName(String file){
    return FileUtilities.baseFileName(file);
  }
  
  /**
   * Lists the zip's entries, or the source folder's files if source cannot be opened as a zip.
   */
  public List getChildren() {
    try{
      ZipFile zf = new ZipFile(source);
      List result = new ArrayList();
      Enumeration items = zf.entries();
      while(items.hasMoreElements()){
        result.add(items.nextElement());
      }
      zf.close();
      return result;
    }
    catch(Exception e){
      return Arrays.asList(source.listFiles());
    }
  }
  
  public boolean restore(){
    try{
      zipFile = new ZipFile(source);
      Enumeration entries = zipFile.entries();
      while(entries.hasMoreElements()){
        ZipEntry e = (ZipEntry)entries.nextElement();
        // The AM_INFO_COMMENT_ENTRY entry holds archive information and is not written to disk.
        if(!e.getName().equals("AM_INFO_COMMENT_ENTRY")){
          if(!this.extractEntry(e)){
            return false;
          }
          // If several .ctm entries exist, the last one wins; if there are none, ctmPath keeps its
          // earlier value.
          if(e.getName().endsWith(".ctm")){//okay, maybe not the best way to do this
            ctmPath = e.getName();
          }
        }
      }
      // updateDatabase logs its own failures, so restore still returns true when the database
      // update fails.
      this.updateDatabase();
      return true;
    }
    catch(Exception e){
      ArchiveManager.LOGGER.error("Failed to create a zip file from the source [" + source +
        "].  Unable to restore matches.", e);
      return false;
    }
    finally{
      if(zipFile != null){
        try{
          zipFile.close();
        }
        catch(Exception ignored){
        }
      }
    }
  }
  
  /*
   * Adds match information into the database, if necessary
   */
  private void updateDatabase(){
    try{
      // Matches are added before iterations, so iterateMatch runs after addMatch for the same
      // match.
      connection = new SqlDatabaseConnection("localhost", "dcc", true);
      updateMatches();
      updateIterations();
    }
    catch(Exception e){
      ArchiveManager.LOGGER.error("Failed to connect to database.  Unable to update database with restored matches.", e);
    }
  }
  
  /**
   * Each clb's CREATED and SPECTRO header tags are sent as one iteration record, and a failure on
   * one file is logged without stopping the rest.
   */
  private void updateIterations(){
    List<File> iterations = this.getIterations();
    File ctmPathFile = new File(ctmPath);
    File colorSetFolder = ctmPathFile.getParentFile().getParentFile();
    String colorSetName = colorSetFolder.getName();
    String printerName = colorSetFolder.getParentFile().getName();
    Iterator<File> i = iterations.iterator();
    while(i.hasNext()){
      File clbFile = i.next();
      try{
        Clb clb = ClbReader.readClb(clbFile.getPath());
        String dateString = clb.getHeaderTag("CREATED");
        // The pattern expects a full month name, two-digit day, four-digit year, 24-hour time with
        // an am/pm marker and a zone name in parentheses.
        SimpleDateFormat simpleDate = new SimpleDateFormat ("MMMMMMMMM dd, yyyy HH:mm:ss a (zzz)");
        Date date = simpleDate.parse(dateString);
        String spectroName = clb.getHeaderTag("SPECTRO");
        DatabaseClient.getServerInstance().iterateMatch(
          this.getBaseName(ctmPath), printerName, colorSetName, spectroName, date.getTime());
      }
      catch(Exception e){
        ArchiveManager.LOGGER.warn("Exception caught while trying to add the iteration [" +
          clbFile + "] to the database.", e);
      }
    }
  }
  
  /**
   * Uses a prefix test rather than the regex in backup, so a match M1 also collects
   * iter-M10_2.clb.
   */
  private List getIterations(){
    List result = new ArrayList();
    String ctmFolder = FileUtilities.getParent(FileUtilities.getParent(ctmPath));
    String iterationsFolder = FileUtilities.getNormalizedPath(ctmFolder, "clbs");
    File iterFolder = new File(iterationsFolder);
    if(iterFolder.exists()){
      Iterator files = Arrays.asList(iterFolder.listFiles()).iterator();
      while(files.hasNext()){
        File file = (File)files.next();
        String iterName = file.getName();
        if(iterName.startsWith("iter-"+getBaseName(ctmPath)) && iterName.endsWith(".clb")){
          result.add(file);
        }
      }
    }
    return result;
  }
  
  /*
   * Adds match records to the database, if necessary
   */
  private boolean updateMatches(){
    try{
      File ctmFile = new File(ColorUtil.getMatchOutputModel(ctmPath));
      String colorSetName = ctmFile.getParentFile().getName();
      String printerName = ctmFile.getParentFile().getParentFile().getName();
      // Slashes in the instances path are turned into backslashes before comparing, so the test
      // assumes backslash-separated paths.
      boolean instanceEntry = ctmFile.getPath().startsWith(ServerProps.PrinterInstancesPath.replace('/', '\\'));
      PrinterProperties prp = PrinterModelClient.getServerPrinterModel().getPrinterProperties(
        printerName, colorSetName, instanceEntry);
      // For example, a printer type key X with color set CMYK gives the output model name X_CMYK.
      String outputModelName = prp.getPrinterType().getKey() + "_" + colorSetName;
      String targetCHR = ColorUtil.getMatchTargetModel(ctmPath);
      String gamutCHR = ColorUtil.getMatchGamutModel(ctmPath); //get the gamut

      targetCHR = getBaseName(targetCHR);
      gamutCHR = getBaseName(gamutCHR);
      
      ArchiveManager.LOGGER.info(targetCHR);
      if(this.getModelID(outputModelName) != -1) {//continue if output model is found            
        try{
          // An existing record for this match is deleted first, so the restore replaces it rather
          // than adding a duplicate.
          if(matchExists(outputModelName)){
            DatabaseClient.getServerInstance().deleteMatch(getBaseName(ctmPath), outputModelName);
          }
          // Target and gamut names are passed only when they exist in the chr table; otherwise
          // null is sent, including for an empty gamut name.
          DatabaseClient.getServerInstance().addMatch(
            getBaseName(ctmPath),
            outputModelName,
            (this.getModelID(targetCHR) != -1) ? targetCHR : null,
            (this.getModelID(gamutCHR) != -1) ? gamutCHR : null);
          return true;
        }
        catch(Exception e){
          ArchiveManager.LOGGER.warn("Exception caught while trying to add the match [" +
            this.getBaseName(ctmPath) + "] to the database.", e);
        }
      }
      else{
        ArchiveManager.LOGGER.error("The output model [" + outputModelName  +
            "] was not found.  Unable to add match to the database.");
      }
    }
    catch(Exception e){
      ArchiveManager.LOGGER.error("Failed to get the printer type associated with the match [" +
        getBaseName(ctmPath) + "].  " +
        "Unable to restore match to the database.", e);
    }
    return false;
  }

  /*
   * Gets the model ID for the specified model, or if none is found,
   * returns -1
   */
  private int getModelID(String model){
    // An empty name returns -1 without querying the database.
    if(model.length() > 0){
      try{
        // Single quotes are doubled for the SQL literal, so a'b becomes 'a''b'.
        DataSet ds = connection.runQuery(
          "SELECT chr_id " +
          "FROM chr " +
          "WHERE name = '" +
          model.replace("'", "''") + "';");
        if(ds.getRowCount() > 0){
          // Only the first row's chr_id is used when several rows share the name.
          return ((Integer)ds.getValueAt(0, "chr_id")).intValue();
        }
        else{
          ArchiveManager.LOGGER.debug("Model [" + model  +
            "] not found in database.");
        }
      }
      catch(Exception e){
        ArchiveManager.LOGGER.warn("Exception caught while " +
        "trying to get the ID for the model [" + model + "].", e);
      }
    }
    return -1;
  }
  
  /*
   * Checks to see whether the given printer contains the match
   */
  private boolean matchExists(String printer) throws Exception{
    // Compares each value in the match column of the printer's matches with the base name of
    // ctmPath.
    DataSet ds = DatabaseClient.getServerInstance().getMatches(printer);

    if(ds.getRowCount() > 0){
      Iterator profiles = ds.getColumn("match").getColumnData().iterator();
      while(profiles.hasNext()){
        String x = (String)profiles.next();
        if(x.equals(getBaseName(ctmPath))){
          return true;
        }
      }
    }
    return false;
  }
  
  /**
   * Reads the printerType group's key from a prp file, returning an empty string if the file
   * cannot be read.
   */
  private String getPrinterType(File colorSet){
    try{
      FileReader fr = new FileReader(colorSet);
      NameValueGroup nameValueGroup = new NameValueGroup(fr);
      NameValueGroup ptdata = nameValueGroup.getGroup("printerType");
      return ptdata.getStringValue("key", "");
    }
    catch(Exception e){
      ArchiveManager.LOGGER.warn("Unable to open PRP for the " +
        this.name + " printer.", e);
      return "";
    }
  }
  
  private void merge(File ctmPrp, String type){
    try{
      String printerName = this.getPrinterType(ctmPrp);
      String prpName = ctmPrp.getName();
      File current = null;
      // Printer prp files are compared with the class file type/type.prp; all other prp files use
      // the same file name under type/colorSetName.
      if (type.equals("Printer")){
        current =new File(FileUtilities.getNormalizedPath(ServerProps.PrinterClassesPath, printerName + "/" + printerName + ".prp"));
      }
      else{
        File colorSet = ctmPrp.getParentFile();
        String colorSetName = colorSet.getName();
        File parent = new File(FileUtilities.getNormalizedPath(ServerProps.PrinterClassesPath, printerName + "/" + colorSetName));
        current = new File(FileUtilities.getNormalizedPath(parent.getPath(), prpName));
      }
      FileReader frCtm = new FileReader(ctmPrp);
      NameValueGroup ctmGroup = new NameValueGroup(frCtm);
      FileReader fr = new FileReader(current);
      NameValueGroup currentGroup = new NameValueGroup(fr);
      this.mergePrp(ctmGroup, currentGroup);
      // The group built from the current class file is written over the restored prp after
      // mergePrp runs.
      currentGroup.write(new FileWriter(ctmPrp));
    }
    catch(Exception e){
      // A merge failure is only logged, so extractEntry still reports the entry as restored.
      ArchiveManager.LOGGER.error("Exception caught while trying to merge prp [" + ctmPrp + "].", e);
    }
  }
}
