package com.gardarix.itech.pt.archive;

import com.jgoodies.plaf.plastic.PlasticLookAndFeel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.UIManager;

/**
 * The SystemSnapshotDialog creates a backup or restores a backup of the Archive Manager. From the command line you can specify an
 * existing backup file to restore from and/or a new output file to backup to.
 *
 * <dl>
 * <dt>Command line arguments have the following format:</dt>
 * <dd>[-dccroot <i>root</i>] [-backup <i>backup</i>] [-version <i>version</i>] [-restore <i>restore</i>] [-service
 * <i>service</i>]</dd>
 * <dt>-dccroot <i>root</i> =</dt>
 * <dd>The root of the Archive Manager installed directory (i.e. D:\version\dcc).</dd>
 * <dt>-backup <i>backup</i> =</dt>
 * <dd>The output location for the backup.</dd>
 * <dt>-version <i>version</i> =</dt>
 * <dd>The version string (Major#.Minor#.Release#.BuildNB#).</dd>
 * <dt>-restore <i>restore</i> =</dt>
 * <dd>An existing backup to restore from.</dd>
 * <dt>-service <i>service</i> =</dt>
 * <dd>The database service to shutdown and restart.</dd>
 * </dl>
 *
 */
public class SystemSnapshotDialog extends javax.swing.JDialog
{
   private String root;
   private String tempRootPath;
   private String backupZipPath;
   private String restoreZipPath;
   private String service;
   private String version;
   private javax.swing.JProgressBar progressBar;
   private javax.swing.JLabel stateLabel;
   private javax.swing.JLabel locationLabel;
   private javax.swing.JLabel statusLabel;
   private javax.swing.JLabel timeLabel;
   private java.util.Timer timeTimer;
   private Thread archiveThread;
   private boolean stopThread = false;
   private boolean success = true;
   private boolean renameSuccess = true;
   private boolean serviceStopped = false;
   private int state;  //represents either a backup or a restore

   private final static int BACKUP = 0;
   private final static int RESTORE = 1;
   private final static int COMBINED = 2;


   public SystemSnapshotDialog(String root, String restoreZipPath, String backupZipPath, String service, String version)
   {
      this.root = normalizePath(root);
      this.service = service;
      this.version = version;
      tempRootPath = this.root + "_NEW";

      // An empty backup path selects RESTORE even if the restore path is also empty. main rejects
      // that combination before it reaches this point.
      if (backupZipPath.length() > 0)
      {
         if (restoreZipPath.length() > 0) //combined mode
         {
            this.restoreZipPath = normalizePath(restoreZipPath);
            this.backupZipPath = normalizePath(backupZipPath);
            state = COMBINED;
         }
         else
         {
            this.backupZipPath = normalizePath(backupZipPath);
            state = BACKUP;
         }
      }
      else
      {
         this.restoreZipPath = normalizePath(restoreZipPath);
         state = RESTORE;
      }

      //initialize window
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      setTitle("System Snapshot");
      addWindowListener(new WindowAdapter()
      {
         public void windowClosing(WindowEvent e)
         {
            System.exit(0);
         }
      });
      setSize(650, 450);
      getContentPane().add(createLayout());
      setLocationRelativeTo(null);
      setVisible(true);

      // The constructor runs on the calling thread after the dialog is shown, so the wait below
      // and the start of the archive thread happen outside the Swing event thread.
      progressBar.setIndeterminate(true);

      //using a sentinel file to determine if ArchiveManager is still running
      try
      {
         // ArchiveManager is treated as stopped once this file disappears. The loop polls about
         // once per second, and after 15 polls the whole program exits.
         File sentinel = new File(normalizePath(root + "\\bin\\isArchiveManagerRunning"));
         int counter = 0;
         while (sentinel.exists())
         {
            if (counter == 15)
            {
               JOptionPane.showMessageDialog(this, "Failed to stop Archive Manager. Click OK to exit", "Failed to shutdown",
                  JOptionPane.ERROR_MESSAGE);
               System.exit(0);
            }
            Thread.sleep(1000);
            counter++;
         }
      }
      catch (Exception e)
      {
         logMessage(JOptionPane.ERROR_MESSAGE,
                    "Sleep interrupted while waiting for deletion of sentinel file. " + e.getMessage());
      }

      // stopThread can only already be true if Cancel was pressed during the sentinel wait, which
      // ends the program before any work starts.
      if (!stopThread)
      {
         startElapsedTimeTimer();
         archive();
      }
      else
         System.exit(0);
   }

   private JPanel createLayout()
   {
      JPanel panel = new JPanel();
      panel.setSize(650, 450);
      panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

      panel.add(createTitleLayout());
      panel.add(alignHorizontally(new JComponent[] { createWorkLayout() }, 30, 0, true));
      panel.add(createCancelButton());

      return panel;
   }

   private Box createWorkLayout()
   {
      //state is backup or restore
      stateLabel = new JLabel(state == RESTORE ? "Restoring From:" : "Backup Location:");
      locationLabel = new JLabel(state == RESTORE ? restoreZipPath : backupZipPath);
      Box locationBox = createKeyValueLayout(stateLabel, locationLabel);
      statusLabel = new JLabel("Waiting for system to shut down");
      statusLabel.setForeground(new Color(0, 0, 200));
      Box statusBox = createKeyValueLayout(new JLabel("Status:"), statusLabel);
      timeLabel = new JLabel();
      Box timeBox = createKeyValueLayout(new JLabel("Elapsed Time:"), timeLabel);

      progressBar = new JProgressBar();
      progressBar.setValue(0);
      Dimension size = new Dimension(350, 15);
      progressBar.setMaximumSize(size);
      progressBar.setMinimumSize(size);
      progressBar.setPreferredSize(size);
      Box progressBox = alignHorizontally(new JComponent[] { progressBar }, 0, 0, true);

      return alignTop(new JComponent[] { locationBox, statusBox, timeBox, progressBox }, 0, 5);
   }

   private Box createTitleLayout()
   {
      Box box = new Box(BoxLayout.Y_AXIS);

      String title = (state == BACKUP ? "Backing up data..." : "Restoring data...");
      String message = "Please wait while archiving (may take a few minutes).";

      JLabel titleLabel = new JLabel(title);
      titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD, 14f));
      box.add(alignHorizontally(new JComponent[] { titleLabel }, 5, 0, true));
      box.add(Box.createVerticalStrut(5));
      JLabel messageText = new JLabel(message);
      box.add(alignHorizontally(new JComponent[] { messageText }, 30, 0, true));

      box.add(Box.createVerticalStrut(5));
      return box;
   }

   private Box createCancelButton()
   {
      JButton cancelButton = new JButton("Cancel");
      cancelButton.setPreferredSize(new Dimension(75, 20));
      cancelButton.addActionListener(new AbstractAction()
      {
         public void actionPerformed(ActionEvent e)
         {
            // This only sets a flag. The backup and restore loops check it between entries, so the
            // file being copied is finished before the loop stops.
            stopThread = true;
         }
      });
      return alignHorizontally(new JComponent[] { cancelButton }, 20, 0, false);
   }

   private void archive()
   {
      //start the archive thread
      archiveThread = new Thread()
      {
         public void run()
         {
            switch (state)
            {
               case BACKUP:
                  backup();
                  if (stopThread)
                  {
                     new File(backupZipPath).delete();
                  }
                  break;
               case RESTORE:
                  restore();
                  if (stopThread)
                  {
                     deleteDirectory(new File(tempRootPath));
                  }
                  break;
               case COMBINED:
                  // In combined mode a cancelled backup skips the restore altogether. A failed
                  // backup that was not cancelled still continues into the restore.
                  backup();
                  if (stopThread)
                  {
                     new File(backupZipPath).delete();
                     break;
                  }
                  else
                  {
                     //change the state to Restore since the backup phase is complete
                     EventQueue.invokeLater(new Runnable()
                     {
                        public void run()
                        {
                           progressBar.setValue(0);
                           progressBar.setIndeterminate(true);
                           stateLabel.setText("Restoring From:");
                           locationLabel.setText(restoreZipPath);
                        }
                     });
                  }
                  restore();
                  if (stopThread)
                  {
                     deleteDirectory(new File(tempRootPath));
                  }
                  break;
            }

            //change from waiting for shutdown to finished

            EventQueue.invokeLater(new Runnable()
            {
               public void run()
               {
                  progressBar.setValue(progressBar.getMaximum());
                  statusLabel.setText(stopThread ? "Cancelled" : "Finished");
                  statusLabel.setForeground(success ? new Color(0, 180, 0) : new Color(180, 0, 0));
               }
            });

            //stop the elapsed time timer
            timeTimer.cancel();

            //Was the rename of tempRoot to Archive Manager Successful?
            //This should only be false when a Restore or a Combined was done AND the rename failed.
            if (!renameSuccess && serviceStopped)
            {
               success = false;
               String title = "Rename Failed";
               String msg = root + " was unable to be overwritten. Please shutdown any tasks that may be using it.\n" +
                            "Click 'Retry' to continue or 'Cancel' to exit.";
               int msgType = JOptionPane.ERROR_MESSAGE;
               int choice = JOptionPane.showOptionDialog(getThis(), msg, title,
                               JOptionPane.OK_CANCEL_OPTION, 
                               msgType, null, new Object[] { "Retry", "Cancel" }, "Retry");
               // The options array has two entries, so the first button "Retry" returns index 0,
               // which equals YES_OPTION.
               if (choice == JOptionPane.YES_OPTION) //"Retry"
               {
                  success = renameDirectory(new File(tempRootPath), new File (root), new File(root + "_AMORIG"));
                  //clean up again
                  deleteDirectory(new File(tempRootPath));                 
               }
            }

            //for a Restore or Combined, copy the jobs/image_pool data from the original file system back to the current one
            if (state == RESTORE || state == COMBINED)
            {
               new File(root + "_AMORIG/jobs").renameTo(new File(root + "/jobs"));
               new File(root + "_AMORIG/image_pool").renameTo(new File(root + "/image_pool"));             
            }
            try
            {
               //restart database service
               Runtime.getRuntime().exec("sc.exe start " + service);
            }
            catch (Exception e)
            {
               String msg = "The Database did not start try rebooting. Click OK to exit";
               logMessage(JOptionPane.ERROR_MESSAGE, msg + "Unable to start " + service + ". " + e.getMessage());
            }

            //final notification and exit
            int msgType = JOptionPane.INFORMATION_MESSAGE;
            String msg;
            if (!stopThread)
            {
               msg = success ? "The operation has successfully completed." : "The operation was unable to complete.";
               msgType = success ? JOptionPane.INFORMATION_MESSAGE : JOptionPane.ERROR_MESSAGE;
            }
            else
            {
               msg = "The operation has been successfully cancelled.";
            }
            logMessage(msgType, msg);

            System.exit(0);
         }
      };

      archiveThread.start();
   }

   private void backup()
   {
      //get the list of valid Archive Manager files
      List files = new ArrayList();
      // True filters out the top-level jobs and image_pool directories only. Restore later moves
      // those two directories back from _AMORIG instead of reading them from the zip.
      getBackupFiles(new File(root), files, true);

      //prepare the progress bar
      progressBar.setMaximum(files.size());
      progressBar.setIndeterminate(false);

      String info = createInfoComment();

      logMessage("Starting backup.  " + info);

      File destination = new File(backupZipPath);
      File backupDirectory = destination.getParentFile();
      //make sure the directory exists at this point
      if (!backupDirectory.exists() && !backupDirectory.mkdirs())
      {
         logMessage(JOptionPane.ERROR_MESSAGE, "Unable to create the directory for the backup zip file.");
         success = false;
      }
      else
      {
         try
         {
            ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(destination));

            Iterator iter = files.iterator();
            while (iter.hasNext() && !stopThread)
            {
               final File file = (File) iter.next();

               //set status
               EventQueue.invokeLater(new Runnable()
               {
                  public void run()
                  {
                     statusLabel.setText(file.getPath());
                  }
               });

               //add to the zip file
               ZipEntry entry = new ZipEntry(file.getAbsolutePath().substring(root.length()));
               // The entry comment holds the entry type. Restore reads "Directory" from it to
               // decide between mkdirs and a file copy, so backups must always set it.
               entry.setComment(file.isFile() ? "File" : "Directory");
               zos.putNextEntry(entry);
               if (file.isFile())
               {
                  FileInputStream is = new FileInputStream(file);

                  int rdcnt;
                  byte[] buf = new byte[4096];
                  while (-1 != (rdcnt = is.read(buf, 0, buf.length)))
                     zos.write(buf, 0, rdcnt);
                  is.close();
               }
               zos.closeEntry();

               //increase progress bar
               EventQueue.invokeLater(new Runnable()
               {
                  public void run()
                  {
                     progressBar.setValue(progressBar.getValue() + 1);
                  }
               });
            }

            // The info entry has no data, and its text lives only in the entry comment. Restore
            // recognizes it by name and skips it. If the comment could not be built, the entry is
            // omitted.
            if (info.length() > 0)
            {
               ZipEntry entry = new ZipEntry("AM_INFO_COMMENT_ENTRY");
               entry.setComment(info);
               zos.putNextEntry(entry);
               zos.closeEntry();
            }

            zos.close();

            //test the integrity of the zip file
            new ZipFile(destination).close();

            logMessage("Backup completed.  " + info);
         }
         catch (Exception e)
         {
            logMessage(JOptionPane.ERROR_MESSAGE,
                       "Error occurred while trying to backup " + root + ". " + e.getMessage());
            success = false;
            // This removes only the partial backup zip file, not its parent directory.
            destination.delete();
         }
      }
   }

   private synchronized void restore()
   {
      try
      {
         //set status
         EventQueue.invokeLater(new Runnable()
         {
            public void run()
            {
               statusLabel.setText("Beginning restore operation");
            }
         });

         //open the zip file and get the list of files
         ZipFile zipFile = new ZipFile(restoreZipPath);
         List files = getRestoreFiles(zipFile);

         //prepare the progress bar
         progressBar.setMaximum(files.size());
         progressBar.setIndeterminate(false);

         //clean out any possible previous temp files
         File tempRootFile = new File(tempRootPath);
         if (tempRootFile.exists())
         {
            deleteDirectory(tempRootFile);
         }

         //now we will actually try to restore each file from the zip file
         Iterator iter = files.iterator();
         while (iter.hasNext() && !stopThread)
         {
            //get the file entry
            final ZipEntry entry = (ZipEntry) iter.next();

            //do not restore the Info Comment Entry file
            if (!entry.getName().equals("AM_INFO_COMMENT_ENTRY"))
            {
               //set status
               EventQueue.invokeLater(new Runnable()
               {
                  public void run()
                  {
                     statusLabel.setText(root + normalizePath(entry.getName()));
                  }
               });

               // Entry names are appended without a separator because they already begin with one.
               // For example, root "D:/dcc" gives "D:/dcc_NEW/bin/x.jar".
               String extractPath = normalizePath(tempRootPath + entry.getName());
               File extracted = new File(extractPath);
               if (!isInsideDirectory(tempRootFile, extracted))
               {
                  throw new IOException("Entry " + entry.getName() + " lies outside of " + tempRootPath);
               }

               //create a directory
               if (entry.getComment().equals("Directory"))
               {
                  extracted.mkdirs();
               }
               else //copy the file
               {
                  //make sure the directory exists
                  File extractDirectory = extracted.getParentFile();
                  // A failed parent directory ends the restore before any directories are swapped.
                  if (!extractDirectory.exists() && !extractDirectory.mkdirs())
                  {
                     throw new IOException("Unable to make directory for " + extractPath);
                  }
                  else
                  {
                     //now write the restoring file
                     InputStream input = zipFile.getInputStream(entry);
                     FileOutputStream output = new FileOutputStream(extracted);

                     int rdcnt;
                     byte[] buf = new byte[4096];
                     while (-1 != (rdcnt = input.read(buf, 0, buf.length)))
                        output.write(buf, 0, rdcnt);

                     input.close();
                     output.close();
                  }
               }

               //increase progress bar
               EventQueue.invokeLater(new Runnable()
               {
                  public void run()
                  {
                     progressBar.setValue(progressBar.getValue() + 1);
                  }
               });
            }
         }

         // The service is stopped and directories are swapped only after every entry was
         // extracted. A cancel leaves root untouched, and the caller then deletes the temp tree.
         if (!stopThread)
         {
            //set status
            EventQueue.invokeLater(new Runnable()
            {
               public void run()
               {
                  statusLabel.setText("Finalizing restore operation");
               }
            });

            //attempt to shutdown Database service
            try
            {
               // The result of "stop" is not checked here. The query loop below decides whether
               // the service counts as stopped.
               Runtime.getRuntime().exec("sc.exe stop " + service);
               Thread.sleep(1000);
               //give the service spooling time to make sure we don't overlap and try to start it again
               for (int i = 1; i < 5; i++)
               {
                  Process p = Runtime.getRuntime().exec("sc.exe query " + service);
                  if (!isServiceStopped(p))
                  {
                     //wait longer the more retries we get
                     Thread.sleep(i * 2000);
                  }
                  else
                  {
                     serviceStopped = true;
                  }
               }
            }
            catch (Exception e)
            {
               logMessage(JOptionPane.ERROR_MESSAGE, "Unable to stop " + service + ". " + e.getMessage());
               deleteDirectory(tempRootFile);
               success = false;
            }

            if (serviceStopped)
            {
               //delete the original copy of ArchiveManager
               new File(root + "_AMORIG").delete();
               //rename the root directory to name _AMORIG
               //Rename the Temp Root to the actual Root directory (only Zip files copied)            	   
               renameSuccess = renameDirectory(new File(tempRootPath), new File (root), new File(root + "_AMORIG"));            	   
            }
            else
            {
               logMessage(JOptionPane.ERROR_MESSAGE, "Unable to stop " + service + ".");
               deleteDirectory(tempRootFile);
               success = false;
            }
         }
      }
      catch (Exception e)
      {
         logMessage(JOptionPane.ERROR_MESSAGE,
                    "Error occurred while trying to restore from " + restoreZipPath + ". " + e.getMessage());
         success = false;

      }
   }

   private boolean isInsideDirectory(File directory, File file) throws IOException
   {
      // Both paths are made canonical before comparing, so "..", "." and symbolic links in an
      // entry name are resolved first. An entry such as "/../x" then resolves outside tempRootPath
      // and fails the prefix test.
      String base = directory.getCanonicalPath();
      String path = file.getCanonicalPath();
      // The separator is appended so that a sibling sharing the prefix is not treated as inside.
      // For example, "C:\dcc_NEWER\a" starts with "C:\dcc_NEW" but does not start with
      // "C:\dcc_NEW\".
      String prefix = base.endsWith(File.separator) ? base : base + File.separator;
      return path.equals(base) || path.startsWith(prefix);
   }

   private boolean isServiceStopped(Process p) throws IOException
   {
      String line;
      BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
      while ((line = reader.readLine()) != null)
      {
         //string check to see if it is stopped or not
         if (line.trim().startsWith("STATE") && line.trim().endsWith("STOPPED"))
            return true;
      }
      return false;
   }

   private String createInfoComment()
   {
      try
      {
         String hostName = InetAddress.getLocalHost().getHostName();
         String date = new Date().toString();
         String user = System.getProperty("user.name");

         String comment = "Date-" + date + ":Host-" + hostName + ":User-" + user + ":Version-" +
                          version;

         return comment;
      }
      catch (Exception e)
      {
         logMessage(JOptionPane.ERROR_MESSAGE, "Unable to create version comment. " + e.getMessage());
         return "";
      }
   }

   /**
    * Swaps source into destination and keeps the old destination as temp. For example, with
    * destination=root and temp=root_AMORIG: an existing root_AMORIG is moved to root_AMORIG_TEMP,
    * root becomes root_AMORIG, and root_NEW becomes root. If a rename fails, the earlier renames
    * are undone in reverse order and false is returned. Otherwise the _TEMP copy is deleted.
    */
   private boolean renameDirectory(File source, File destination, File temp)
   {
      boolean success = true;
      if (temp.exists())
      {
         File tempCopy = new File(temp.getParent(), temp.getName() + "_TEMP");
         if (temp.renameTo(tempCopy))
         {
            if (destination.renameTo(temp)) //to original
            {
               if (!source.renameTo(destination)) //copy
               {
                  logMessage(JOptionPane.ERROR_MESSAGE, "Unable to rename " + source + " to " + destination);
                  temp.renameTo(destination);
                  tempCopy.renameTo(temp);
                  success = false;
               }
            }
            else
            {
               logMessage(JOptionPane.ERROR_MESSAGE, "Unable to rename " + destination + " to " + temp);
               tempCopy.renameTo(temp);
               success = false;
            }
            // This runs whenever temp was moved aside, including on failure. By then tempCopy
            // either has already been renamed back to temp or still holds the previous temp
            // contents.
            deleteDirectory(tempCopy);
         }
         else
         {
            logMessage(JOptionPane.ERROR_MESSAGE, "Unable to rename " + temp + " to " + tempCopy);
            success = false;
         }
      }
      else
      {
         // The temp directory does not exist, so only two renames are needed and only one has to
         // be undone on failure.
         if (destination.renameTo(temp)) //save to AMORIG
         {
            if (!source.renameTo(destination)) //copy
            {
               logMessage(JOptionPane.ERROR_MESSAGE, "Unable to rename " + source + " to " + destination);
               temp.renameTo(destination);
               success = false;
            }
         }
         else
         {
            success = false;
            logMessage(JOptionPane.ERROR_MESSAGE, "Unable to rename " + destination + " to " + temp);
         }
      }
      return success;
   }

   private void deleteDirectory(File directory)
   {
      //Recursively delete all the files and sub-folders in the
      //given directory, then delete the given directory itself.
      if (directory.exists())
      {
         if (directory.isDirectory())
         {
            // listFiles can return null for an unreadable directory, and Arrays.asList then
            // throws.
            Iterator iter = Arrays.asList(directory.listFiles()).iterator();
            while (iter.hasNext())
            {
               File file = (File) iter.next();
               if (file.isDirectory())
                  deleteDirectory(file);
               // Subdirectories are emptied by the recursive call first, because File.delete only
               // removes empty directories.
               file.delete();
            }
         }

         directory.delete();
      }
   }

   private Box createKeyValueLayout(JLabel keyLabel, JLabel valueLabel)
   {
      Dimension size = new Dimension(100, 20);
      keyLabel.setMaximumSize(size);
      keyLabel.setMinimumSize(size);
      keyLabel.setPreferredSize(size);
      return alignHorizontally(new JComponent[] { keyLabel, valueLabel }, 0, 5, true);
   }

   public static Box alignHorizontally(Component[] pComponents, int pIndent, int pSpacing, boolean leftAlign)
   {
      //Create the sub-box for setting up the rows
      Box box = new Box(BoxLayout.X_AXIS);
      box.add(leftAlign ? Box.createHorizontalStrut(pIndent) : Box.createHorizontalGlue());
      for (int iii = 0; iii < pComponents.length; iii++)
      {
         box.add(pComponents[iii]);
         if (iii != pComponents.length - 1)
         {
            //Don't add spacing on the last one
            box.add(Box.createHorizontalStrut(pSpacing));
         }
      }
      box.add(leftAlign ? Box.createHorizontalGlue() : Box.createHorizontalStrut(pIndent));
      return box;
   }

   public static Box alignTop(Component[] pComponents, int pIndent, int pSpacing)
   {
      //Create the sub-box for setting up the rows
      Box box = new Box(BoxLayout.Y_AXIS);
      box.add(Box.createVerticalStrut(pIndent));
      for (int iii = 0; iii < pComponents.length; iii++)
      {
         box.add(pComponents[iii]);
         if (iii != pComponents.length - 1)
         {
            //Don't add spacing on the last one
            box.add(Box.createVerticalStrut(pSpacing));
         }
      }
      box.add(Box.createVerticalGlue());
      return box;
   }

   private void startElapsedTimeTimer()
   {
      final long startTime = System.currentTimeMillis();
      //set up the start time
      timeTimer = new Timer();
      // The first update comes after one second and then once per second. The label is set from
      // the timer thread, not the event thread. The timer is cancelled when the archive thread
      // finishes.
      timeTimer.scheduleAtFixedRate(new TimerTask()
      {
         public void run()
         {
            //set the elapsed time
            long elapsedSeconds = (System.currentTimeMillis() - startTime) / 1000;
            timeLabel.setText(elapsedSeconds + " seconds");
         }
      }, 1000, 1000);
   }

   private String normalizePath(String path)
   {
      // Backslashes become '/' so that the root-length substring and the string concatenation use
      // a single separator. Java file APIs on Windows accept either form.
      return path.replace('\\', '/');
   }

   private void getBackupFiles(File rootFile, List files, boolean doFilter)
   {
      // listFiles returns null when rootFile is not a readable directory, and Arrays.asList then
      // throws. The caller must pass an existing directory.
      Iterator iter = Arrays.asList(rootFile.listFiles()).iterator();
      while (iter.hasNext())
      {
         File file = (File) iter.next();
         if (file.isDirectory())
         {
            //if the directory is jobs or image_pool, skip the directories.  But not during a recursive call

             if (!doFilter || !(file.getName().equalsIgnoreCase("jobs") || 
            	   file.getName().equalsIgnoreCase("image_pool")))	             
            {
               files.add(file);
               getBackupFiles(file, files, false);
            }
         }
         else
            files.add(file);
      }
   }

   private List getRestoreFiles(ZipFile zipFile)
   {
      List files = new ArrayList(zipFile.size());
      Enumeration entries = zipFile.entries();
      while (entries.hasMoreElements())
         files.add(entries.nextElement());
      return files;
   }

   private void logMessage(int errorType, String message)
   {
      // Any type other than INFORMATION_MESSAGE is given the title "Error".
      String title = (errorType == JOptionPane.INFORMATION_MESSAGE) ? "Status" : "Error";

      JOptionPane.showMessageDialog(this, message, title, errorType);
      logMessage(message);
   }

   private static void logMessage(String message)
   {
      Date date = new Date();
      System.out.println(date + "; " + message);
   }

   private JDialog getThis()
   {
      return this;
   }


   /**
    * Main method for executing the System Snapshot.
    *
    * @param args Command line argument list of key/value pairs. At least one of -backup or -restore must be passed
    * and/or (both can be used). The -version must be used if the -backup is used and -service must be used if -restore is used.
    *
    *             <dccroot> is required.
    *             <blockquote>
    *             The absolute path to the root of the ArchiveManager installation, (i.e. D:\version\dcc).
    *             </blockquote>
    *
    *             <backup> is optional for Backup. You must specify a <version>.
    *             <blockquote>
    *             The location of where to store the backup. Example: D:\Archive_Manager\MyBackupDir\DCCbackup.zip
    *             </blockquote>
    *
    *             <version> Must be present if <backup> is used.
    *             <blockquote>
    *             The version string (Major#.Minor#.Release#.BuildNB#) of the installation that is being backed up to store in the comment of the
    *             zip file.
    *             </blockquote>
    *
    *             <restore> is optional for Restore. You must specify the <service> name.
    *             <blockquote>
    *             The location of a previously created backup. Example: D:\Archive_Manager\MyBackupDir\DCCbackup.zip
    *             </blockquote>
    *
    *             <service> Must be present if <restore> is used.
    *             <blockquote>
    *             The service of the database that is running.
    *             </blockquote>
    */
   public static void main(String[] args)
   {
      String root = "";
      String backup = "";
      String restore = "";
      String service = "";
      String version = "";
      boolean validBackupArgs = true;
      boolean validRestoreArgs = true;

      Map argMap = new TreeMap();

      try
      {
         UIManager.setLookAndFeel(new PlasticLookAndFeel());
      }
      catch (Exception e)
      {
         logMessage("Failed to set look and feel. " + e.getMessage());
      }

      //valid value checks are handled in the respective section
      if (args.length % 2 == 0) //even number of args
      {
         for (int i = 0; i < args.length; i = i + 2)
         {
            argMap.put(args[i], args[i + 1]);
         }

         //require the dccroot
         if (argMap.containsKey("-dccroot")) //this check is automatically case sensitive
         {
            root = (String) argMap.get("-dccroot");
            // Passing neither -backup nor -restore is rejected here. A mode flag given without its
            // companion (-version or -service) is rejected further down.
            if (!argMap.containsKey("-backup") && !argMap.containsKey("-restore"))
            {
               validBackupArgs = false;
            }
            else
            {
               //check that backupZipPath entered
               if (argMap.containsKey("-backup"))
               {
                  backup = (String) argMap.get("-backup");
                  validBackupArgs = false;

                  //We should also require the version string as well for a backup
                  if (argMap.containsKey("-version"))
                  {
                     version = (String) argMap.get("-version");
                     validBackupArgs = true;
                  }
               }
               //check that restoreZipPath entered
               if (argMap.containsKey("-restore"))
               {
                  restore = (String) argMap.get("-restore");
                  //get the service to be shutdown along with Archive Manager for the restore.
                  validRestoreArgs = false;
                  if (argMap.containsKey("-service"))
                  {
                     service = (String) argMap.get("-service");
                     validRestoreArgs = true;
                  }
               }
            }
         }
      }


      if (validBackupArgs && validRestoreArgs)
      {
         new SystemSnapshotDialog(root, restore, backup, service, version);
      }
      else
      {
         logMessage("Invalid arguments given:");
         for (int i = 0; i < args.length; i++)
         {
            logMessage("   " + i + ": " + args[i]);
         }
         System.exit(0);
      }
   }
      
}
