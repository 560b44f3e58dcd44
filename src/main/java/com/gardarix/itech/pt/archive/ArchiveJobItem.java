/*
 * Backs up a job's directory tree into a zip stream and restores that job's files from a zip
 * archive. backup hands the source directory to zipDirectory, which writes each file and
 * subdirectory as an entry named by its absolute path and tagged with the job name as the entry
 * comment. restore scans an archive and passes only entries whose comment equals this item's name
 * to extract. extract writes each file to a "_NEW" sibling first, then moves it into place or
 * exchanges it with the existing file. getInfo reads the comment of a special info entry.
 */
package com.gardarix.itech.pt.archive;

import com.gardarix.itech.pt.io.util.FileUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ArchiveJobItem extends ArchiveFileItem {

   public ArchiveJobItem(File source, String destination, String name) { 
      super(source, destination, name);
   }


   public boolean backup() {
      // The stream comes from ArchiveState by destination, so entries from several items may end
      // up in the same zip.
      ZipOutputStream zos = ArchiveState.getOutputStream(destination);
      return zipDirectory(Arrays.asList(source.listFiles()).iterator(), zos, source.getName());
   }


   private void extract(ZipFile zf, ZipEntry ze) {
      // Get the File and make sure all directories exist
      
      File restoreFile = new File(ze.getName());

      // The && binds tighter than the ||, so a zero-byte entry becomes a directory only when
      // marksDirectories(zf) is false. A real directory entry, named with a trailing "/", always
      // takes this branch.
      if(ze.isDirectory() || ze.getSize() == 0 && !marksDirectories(zf)) {
         restoreFile.mkdirs();
      }
      else {
         File parent = restoreFile.getParentFile();
         if(!parent.exists()) {
            if(!parent.mkdirs()) {
               ArchiveManager.LOGGER.warn("Unable to create restore directory for " + restoreFile);
               return;
            }
         }
      
         // Sibling path built by FileUtilities.appendDate with the AMORIG suffix, the same suffix
         // zipDirectory leaves out of later backups.
         File oldFile     = new File(FileUtilities.appendDate(ze.getName(), "AMORIG"));
         // The entry is extracted fully into this sibling first, so a failed read leaves the
         // current file untouched.
         File replaceFile = new File(ze.getName() + "_NEW");
         
         try {
            InputStream in = zf.getInputStream(ze);
            FileOutputStream out = new FileOutputStream(replaceFile);
            byte[] buf = new byte[4096];
            int len = -1;
         
            while((len = in.read(buf, 0, buf.length)) != -1) {
               out.write(buf, 0, len);
            }
         
            in.close();
            out.close();
         
            // An existing file goes through exchangeAndSaveOrig with the AMORIG path; otherwise
            // the new file is moved straight into place.
            if(restoreFile.exists()) {
               FileUtilities.exchangeAndSaveOrig(restoreFile, replaceFile, oldFile);
            }
            else {
               FileUtilities.moveFile(replaceFile, restoreFile);
            }
         }
         catch(Exception e) {
            ArchiveManager.LOGGER.warn(new StringBuffer("Failed while trying to extract ").append(restoreFile)
                                                                                           .append(" from ")
                                                                                           .append(source).toString(), e);
         }
      }
   }


   public String getInfo() {   
      try {
         final ZipFile zf = new ZipFile(source);
         final Enumeration en = zf.entries();
         
         while(en.hasMoreElements()) {
            final ZipEntry ze = (ZipEntry)en.nextElement();
            // The archive is closed on both paths. The method returns null when no such entry
            // exists or the source cannot be opened as a zip.
            if (ze.getName().equals("AM_INFO_COMMENT_ENTRY")) {
               zf.close();
               return new StringBuffer(source.getName()).append("  INFO: ").append(ze.getComment()).toString();
            }
         }
         zf.close();
      }
      catch(Exception e) {
         ArchiveManager.LOGGER.debug("Source is not a valid zip file.", e);
      }

      return null;
   }


   public boolean isContainer() {
      if (source.getName().equals("local")) {
         return true;
      }
      else {
         return false;
      }
   }


   /**
    * Returns true once the scan completes, even if single entries failed, because extract logs its
    * own failures without rethrowing.
    */
   public boolean restore() {
      ZipFile zf = null;
      try {
         zf = new ZipFile(source);
         final Enumeration en = zf.entries();
      
         while(en.hasMoreElements()) {
            final ZipEntry ze = (ZipEntry)en.nextElement();
            
            // Only entries tagged with this item's name are extracted, so one shared archive can
            // hold many jobs.
            if(ze.getComment().equals(name)) {
               extract(zf, ze);
            }
         }
      
         return true;
      }
      catch(Exception e) {
         ArchiveManager.LOGGER.error("Failed while trying to restore jobs from " + source, e);
         return false;
      }
      finally {
         if(zf != null) {
            try {
               zf.close();
            }
            catch(Exception ignored) {
            }
         }
      }
   }


   /**
    * Recurses depth-first. Each directory entry is written before its contents, and the first
    * failure returns false all the way up, leaving the remaining files unwritten.
    */
   private boolean zipDirectory(Iterator it, ZipOutputStream zos, String jobName) {
      while(it.hasNext()) {
         File fileObj = (File)it.next();
      
         try {
            if(fileObj.isDirectory()) {
               // The trailing "/" is what makes ZipEntry.isDirectory true when extract reads the
               // entry back.
               final ZipEntry ze = new ZipEntry(fileObj.getAbsolutePath() + "/");
               ze.setComment(jobName);
               zos.putNextEntry(ze);
               zos.closeEntry();
            
               if(!zipDirectory(Arrays.asList(fileObj.listFiles()).iterator(), zos, jobName))
                  return false;
            }
            else {
               //Filter .AMORIG files from backup.
               if(!fileObj.getName().endsWith("AMORIG")) {
                  final FileInputStream inputStream = new FileInputStream(fileObj);
                  final byte[] buf = new byte[4096];
                  // File entries use a normalized path, while directory entries keep the raw
                  // absolute path.
                  final ZipEntry ze = new ZipEntry(FileUtilities.getNormalizedPath(fileObj.getAbsolutePath(), ""));
                  ze.setComment(jobName);
                  zos.putNextEntry(ze);
                  int len = -1;
               
                  while((len = inputStream.read(buf, 0, buf.length)) != -1) {
                     zos.write(buf, 0, len);
                  }
               
                  inputStream.close();
                  zos.closeEntry();
               }
            }
         }
         catch(Exception e) {
            ArchiveManager.LOGGER.error(new StringBuffer("Failed while trying to add the file ").append(fileObj)
                                                                                                  .append(" to the zip file ")
                                                                                                  .append(destination).toString(), e);
            return false;
         }
      }
      
      return true;
   }
}
