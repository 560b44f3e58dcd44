/*
 * Backs up and restores user-defined printer output types through a zip archive. backup walks the
 * subfolders of the source directory and keeps only those whose .prp file marks its colorSet group
 * as user defined. It writes each kept file into the zip stream that ArchiveState holds for the
 * destination, and tags each entry with a "typeFolder/outputFolder" comment. restore reads the zip
 * at source and extracts each entry whose comment starts with this item's name, collecting the
 * part after the slash as printer keys. It then registers those keys as color sets in the
 * database.
 */
package com.gardarix.itech.pt.archive;

import com.gardarix.itech.pt.db.DatabaseClient;
import com.gardarix.itech.pt.io.NameValue;
import com.gardarix.itech.pt.io.NameValueGroup;
import com.gardarix.itech.pt.io.NameValueStreamData;
import com.gardarix.itech.pt.io.NameValueUtil;
import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.printer.ColorSetType;
import com.gardarix.itech.pt.printer.PrinterAttribute;
import com.gardarix.itech.pt.printer.PrinterProperties;
import com.gardarix.itech.pt.printer.PrinterType;
import com.gardarix.itech.pt.props.ServerProps;
import com.gardarix.itech.pt.rmi.client.PrinterModelClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ArchiveOutputTypeItem extends ArchiveFileItem{

  public ArchiveOutputTypeItem(File source, String destination, String name){
    super(source, destination, name);
  }
  
  public boolean backup(){
    // The stream is looked up by destination and is not closed here; each entry is written into
    // whatever archive that stream represents.
    ZipOutputStream zos = ArchiveState.getOutputStream(destination);
    File sourceDir = source;
    // Source must be an existing directory, otherwise listFiles returns null and building the list
    // throws.
    Iterator files = Arrays.asList(sourceDir.listFiles()).iterator();
    while(files.hasNext()){
      File file = (File)files.next();
      if(file.isDirectory() && this.isUserDefined(file)){
        // For example, a source folder "P1" with subfolder "Glossy" gives the comment "P1/Glossy";
        // restore later compares "P1" with name and uses "Glossy" as the printer key.
        String outputTypeFolder = source.getName() + "/" + file.getName();
        // The first folder that fails to zip ends the backup with false; entries already written
        // stay in the stream.
        if(!zipDirectory(Arrays.asList(file.listFiles()).iterator(), zos, outputTypeFolder)){
          return false;
        }
      }
    }
    
    return true;
  }
  
  private void createDBReload(){
    try{
      File dbreload = new File(FileUtilities.getNormalizedPath(ServerProps.DataPath, "dbreload.props"));
      if(!dbreload.exists()){
        List fields = new ArrayList();

        NameValue nv = new NameValue("dbreload.printers", "true");
        fields.add(nv);

        NameValueStreamData  nvsd = new NameValueStreamData("#!" + NameValueUtil.DefaultVersion(), "", fields);

        NameValueUtil.write(nvsd, new FileWriter(dbreload));
      }
    }
    catch(Exception e){
      ArchiveManager.LOGGER.error("Unable to create dbreload file after restoring printers.", e);
    }
  }
  
  private void extract(ZipFile zipFile, ZipEntry e){
    // Entry names are used directly as file paths, so files go back to the paths recorded by
    // zipDirectory.
    File dir = new File(e.getName());
    File parentFile = dir.getParentFile();  // to check if parent of dir exists
    if (!parentFile.exists()) {
      if (!parentFile.mkdirs()) {
        ArchiveManager.LOGGER.warn("Unable to create restore directory for " + dir);
        return;
      }
    }
    File origFile = new File(FileUtilities.appendDate(e.getName(), "AMORIG"));
    // The data is copied to a "_NEW" file first, so a failed read leaves any existing target
    // untouched.
    File newFile = new File(e.getName() + "_NEW");
    try {
      InputStream is = zipFile.getInputStream(e);
      FileOutputStream fos = new FileOutputStream(newFile);
      byte[] data = new byte[4096];
      int count = -1;
      while ((count = is.read(data, 0, data.length)) != -1) {
        fos.write(data, 0, count);
      }
      is.close();
      fos.close();
      // A missing target is simply replaced by the moved file; otherwise exchangeAndSaveOrig
      // receives the target, the new file and the AMORIG-named path for the original.
      if(!dir.exists()){//it's safe to put the file
        FileUtilities.moveFile(newFile, dir);
      }
      else{
        FileUtilities.exchangeAndSaveOrig(dir, newFile, origFile);
      }
      // A restored .prp is merged with the installed class file PrinterClassesPath/name/name.prp,
      // and the merged installed group is then written over the restored file.
      if(dir.getName().endsWith(".prp")){
        File prp = new File(FileUtilities.getNormalizedPath(ServerProps.PrinterClassesPath, this.name + "/" + this.name + ".prp"));
        FileReader source = new FileReader(dir);
        NameValueGroup srcGroup = new NameValueGroup(source);
        FileReader dest = new FileReader(prp);
        NameValueGroup destGroup = new NameValueGroup(dest);
        mergePrp(srcGroup, destGroup);
        destGroup.write(new FileWriter(dir));
      }
    } catch (Exception e1) {
      // Errors are only logged, so restore goes on with the next entry and still records its
      // printer key.
      ArchiveManager.LOGGER.warn("Failed while trying to extract " + dir + " from " + source, e1);
    }
  }
  
  public boolean isContainer(){
    return false;
  }
  
  /**
   * Returns "zipName  INFO: comment" taken from the marker entry, or null when there is no marker
   * or source cannot be opened as a zip.
   */
  public String getInfo(){
    ZipFile zf;
    try {
      zf = new ZipFile(this.source);
    
      Enumeration entries = zf.entries();
      while(entries.hasMoreElements()){
        ZipEntry e = (ZipEntry)entries.nextElement();
        if(e.getName().equals("AM_INFO_COMMENT_ENTRY")){
          String result = source.getName() + "  INFO: "+e.getComment();
          zf.close();
          return result;
        }
      }
      zf.close();
    }
    catch (Exception e) {
      ArchiveManager.LOGGER.debug("Source is not a valid zip file.", e);
    }
    return null;
  }
  
  public boolean restore(){
    ZipFile zipFile = null;
    try{
      //restore output types
      TreeSet outputPrinters = new TreeSet();
      zipFile = new ZipFile(source);
      Enumeration entries = zipFile.entries();
      while(entries.hasMoreElements()){
        ZipEntry e = (ZipEntry)entries.nextElement();
        if(!e.getName().equals("AM_INFO_COMMENT_ENTRY")){
          String comment = e.getComment();
          // An entry comment without a slash makes substring throw, which ends the whole restore
          // with false.
          if(comment.substring(0, comment.indexOf("/")).equals(name)){
            this.extract(zipFile, e);
            outputPrinters.add(comment.substring(comment.indexOf("/")+1));
          }
        }
      }
      // The database is updated only after every matching entry has been extracted.
      this.updateDatabase(outputPrinters);
      return true;
    }
    catch(Exception e){
      ArchiveManager.LOGGER.error("Failed while trying to restore jobs from " + source, e);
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
  
  private void updateDatabase(Set outputPrinters){
    Iterator i = outputPrinters.iterator();
    while(i.hasNext()){
      String printer = (String)i.next();
      try{
        // Properties are read from the server printer model, so they reflect the files just
        // restored.
        PrinterProperties prp = PrinterModelClient.getServerPrinterModel().getPrinterProperties(this.name, printer, false);
        PrinterType printerType = prp.getPrinterType();
        ColorSetType colorSetType = prp.getColorSetType();
        PrinterAttribute mode = prp.getModeAttribute();
        PrinterAttribute media = prp.getMediaAttribute();
        // Both keys must match the type name and the folder-derived printer key; a mismatch is
        // thrown, logged as a warning, and the loop moves on to the next printer.
        if(printerType.getKey().equals(this.name) && colorSetType.getKey().equals(printer)){
          DatabaseClient.getServerInstance().addColorSet(this.name, printer, colorSetType.getName(), 
            colorSetType.getDescription(), media.getKey(), mode.getKey(), 
            colorSetType.getPchrReferenceFileName(), colorSetType.getToneCurveFileName());
        }
        else{
          throw new RuntimeException("Printer property keys do not match file system keys");
        }
      }
      catch(Exception e){
        ArchiveManager.LOGGER.warn("Exception caught while trying to load custom output type [" + printer +
          "] into the database.", e);
      }
    }
  }
  
  private boolean isUserDefined(File folder){
    Iterator i = Arrays.asList(folder.listFiles()).iterator();
    while(i.hasNext()){
      File file = (File)i.next();
      // The first .prp that parses decides the result; a parse failure is logged and the next .prp
      // is tried, and a folder with none counts as not user defined.
      if(file.getName().endsWith(".prp")){
        try{
          FileReader reader = new FileReader(file);
          NameValueGroup nvGroup = new NameValueGroup(reader);
          nvGroup = nvGroup.getGroup("colorSet");
          reader.close();
          // A missing isUserDefined value defaults to false.
          return nvGroup.getBoolValue("isUserDefined", new Boolean(false));
        }
        catch(Exception e){
          ArchiveManager.LOGGER.warn("Unable to open PRP for the " +
            folder.getName() + " output type.", e);
        }
      }
    }
    return false;
  }
  
  private boolean zipDirectory(Iterator files, ZipOutputStream zos, String relPath){
    while(files.hasNext()){
      File file = (File)files.next();
      // Files whose names end in "AMORIG" are left out of the archive.
      if(!file.getName().endsWith("AMORIG")){
        try{
          FileInputStream fis = new FileInputStream(file);
          byte[] data = new byte[4096];
          // The entry name is the file's absolute path, normalized. The comment carries relPath,
          // which restore uses for matching.
          String relFilePath = file.getAbsolutePath();
          relFilePath = FileUtilities.getNormalizedPath(relFilePath, "");
          ZipEntry e = new ZipEntry(relFilePath);
          e.setComment(relPath);
          zos.putNextEntry(e);
          int count = -1;
          while((count=fis.read(data, 0, data.length))!= -1){
            zos.write(data, 0, count);
          }
          fis.close();
          zos.closeEntry();
        }
        catch(Exception e){
          ArchiveManager.LOGGER.error("Failed while trying to add the file " + file +
            " to the zip file " + this.destination, e);
          // Subdirectories are not descended into. Opening one as a stream throws, which lands
          // here and fails the backup.
          return false;
        }
      }
    }
    return true;
  }
}
