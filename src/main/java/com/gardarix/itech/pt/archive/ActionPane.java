package com.gardarix.itech.pt.archive;

import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.util.DefaultSizes;
import com.gardarix.itech.pt.gui.widget.DefaultWizardPane;
import com.gardarix.itech.pt.gui.widget.Wizard;
import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.props.ServerProps;

import java.awt.Color;
import java.awt.EventQueue;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

/**
 * The notification panel shown in Archive Manager. This panel shows the
 * status of the ongoing archive/restore operations. The panel indicates
 * how long the operation has been running and which category is currently
 * being processed. The operation cannot be cancelled from within this
 * panel.
 */
public class ActionPane extends DefaultWizardPane {
  /** Create a new action pane.
   *
   * @param owner wizard that contains this pane
   */
  public ActionPane(Wizard owner) {
    // The title and the action word are chosen once, when the pane is built, so the pane has to be
    // created after the archive or restore mode is set.
    super(owner, 
          (ArchiveState.isArchive() ? "Backing up data..." : "Restoring data..."),
          "Please wait while archiving (may take a few minutes). " +
          " Click 'Finish' when done...");
		
  }

  /**
   * Starts a background thread that backs up or restores the items of
   * every category, updates the status and progress display, reports
   * errors and offers a restart when a restored category requires one.
   */
  private void archive() {
    
    // All of the category work runs off the event thread so the Swing display keeps repainting,
    // and every label or progress update is posted back through EventQueue.invokeLater.
    archiveThread = new Thread() {
      public void run() {
        boolean askRestart = false;
        // This is reset on each run, so an earlier "All" answer only applies within that one run.
        forAll = false;
        
        EventQueue.invokeLater(new Runnable() {
            public void run() {
              enableNextButton(false);
            }
          });
        
        List categories = ArchiveState.getCategories();
        
        for (int i = 0; i < categories.size(); i++) {
          // The category is held in a final local so the posted Runnable shows this category's
          // name and not whatever the loop has moved on to.
          final ArchiveCategory category = (ArchiveCategory)categories.get(i);
          EventQueue.invokeLater(new Runnable() {
              public void run() {
                statusLabel.setText( (ArchiveState.isArchive() ? "Backing up " : "Restoring ") +
                                     category.getName() );
              }
            });
          
          int nCurrentIndex = 0;
          boolean bRestore = true;
          if (ArchiveState.isArchive()) {
            // do nothing
          }
          else {
            // if trying to restore a more recent archive, the user should confirm
            if (!forAll) {
              // The version check runs only on restore and only until the user picks "All" in
              // promptToContinue, which sets forAll and turns off every later check.
              if (categoryIsNewer(category)) {
                bRestore = promptToContinue(category);                                      
              }
            } // end 'if !forAll'
          } // if restoring
          
          if (bRestore) {
            try {
              ArchiveManager.LOGGER.debug("category path: " + category.getPath() +
                                          ", archive location: " + ArchiveState.getLocation());
                                
              // retrieve all archive items for the selected category
              List archiveItems = category.getArchiveItems();
                                
              // check if the user selected items for this category
              if (archiveItems != null) {
                // Items that share an info string are logged only once, so a run of items from the
                // same archive writes a single "Restoring" line.
                String sLastInfo = "";
                                        
                for (int j = 0; j < archiveItems.size(); j++) {
                  // save or restore the archive item to/from the output archive
                  if (ArchiveState.isArchive()) {
                    // The category folder is created before each item is written, and mkdirs does
                    // nothing if the folder is already there.
                    new File(FileUtilities.getNormalizedPath(ArchiveState.getLocation(),
                                                             category.getName())).mkdirs();
                                                
                    // A failed item flags the category and the loop carries on, so the other items
                    // in the category are still processed.
                    if (!((ArchiveItem)archiveItems.get(j)).backup()) 
                      category.setError();
                  }
                  else {
                    ArchiveItem item = (ArchiveItem)archiveItems.get(j);
                    String sInfo = item.getInfo();
                    if (!sLastInfo.equals(sInfo)) {
                      sLastInfo = sInfo;
                      ArchiveManager.LOGGER.info("Restoring " + sLastInfo);
                    }
                    if (!item.restore()) 
                      category.setError();
                    // The flag is OR-ed in, so a single category that needs a restart is enough to
                    // ask for one once the run ends.
                    askRestart |= category.needsRestart();
                  } // else restoring item
                } // for each item
                                                                
                // ensure that all streams are now closed before this method returns
                ArchiveState.closeOutputStreams();
              } // if items selected
              else {
                ArchiveManager.LOGGER.debug("No items selected for the " + 
                                            category.getName() + " category.");
              }
                                
              // The progress bar only moves ahead for categories that were processed, whether or
              // not they raised an exception; skipped or failed categories are covered by the
              // final set to the category count.
              EventQueue.invokeLater(new Runnable() {
                  public void run() {
                    progress.setValue(progress.getValue() + 1);
                  }
                });
            } // try archiving the category
            catch (Exception e) {
              // An exception stops only the current category; it gets flagged, and the loop moves
              // on to the next one.
              ArchiveManager.LOGGER.fatal("Failed to perform " + ArchiveState.opName() + 
                                          " of the category named " + category.getName(),
                                          e);
              category.setError();
            } // catch exceptions at the category level                        
          } // skip category                                                                              
          else {
            ArchiveManager.LOGGER.info("The " + category.getName() + 
                                        " category is from a newer version than the system." +
                                        " Restore skipped.");
          }
        } // for each category
        
        EventQueue.invokeLater(new Runnable() {
            public void run() {
              // This sets the bar to its maximum, so it reads full even when some categories were
              // skipped or failed partway.
              progress.setValue(ArchiveState.getCategories().size());
              statusLabel.setText("Finished");
              statusLabel.setForeground(new Color(0, 180, 0));
            }
          }); 
        
        EventQueue.invokeLater(new Runnable() {
            public void run() {
              enableNextButton(true);
            }
          });

        // turn off the elapsed time timer
        timeTimer.cancel();
        
        // compile the error list for the user
        boolean error_detected = false;
        String sErrorList = "<html><center><H4>Errors detected in the following categories."
          + "<BR>See logs for further details.<BR>";
        for (int i = 0; i < categories.size(); i++) {
          ArchiveCategory category = (ArchiveCategory)categories.get(i);
          // Only categories that are both selected and flagged show up in the list, so an error on
          // an unselected category is never reported.
          if (category.getCheckBox().isSelected() && category.isError()) {
            error_detected = true;
            sErrorList += category.getName() + "<BR>";
          }
        }
        
        // output the error list if necessary
        if (error_detected) {
          final String sErrorMsg = sErrorList + "</H4></center></html>";
          runAndWait(new Runnable() {
              public void run() {
                JOptionPane.showMessageDialog(getOwner(), 
                                              new JLabel(sErrorMsg),
                                              "Archive Results.", JOptionPane.ERROR_MESSAGE);
              }
            });
        }
        
        // if we're restarting...
        if (askRestart) {
          final int[] answer = {JOptionPane.NO_OPTION};
          runAndWait(new Runnable() {
              public void run() {
                answer[0] = JOptionPane.showOptionDialog(getOwner(), 
                                               "Cromanet must be restarted before all changes" +
                                               " will take effect.  Would you like to restart" +
                                               " now?", 
                                               "Restart Needed", JOptionPane.YES_NO_OPTION,
                                               JOptionPane.QUESTION_MESSAGE,
                                               null, null, null);
              }
            });
          int n = answer[0];
          if (n == JOptionPane.YES_OPTION) {
            // The marker file is written before the external restart is started, so the restarted
            // process can find it.
            try {              
              // create a temp file to save the state of the CS Archive Manager to the
              // restart process
              createTempFile();
              
              // restart Cromanet
              Runtime.getRuntime().exec(new String[] {
                  FileUtilities.getNormalizedPath(ServerProps.ExecutePath, "CromanetCS.exe"),
                  "-forceRestart"});
              
              // now shutdown before the restart process kills Cromanet
              ArchiveManager.shutdown();              
            }
            catch (Exception e) {
              ArchiveManager.LOGGER.warn("Unable to restart Cromanet after performing a restore.");
            }
          }
        } // if restart needed
      } // run()
    };

    archiveThread.start();
  }

  /**
   * Interrupting does not stop the loop, because the loop never checks the interrupt flag, and the
   * archive location is removed right away while the worker may still be writing.
   */
  public void cancelButtonPressed() {
    statusLabel.setText("Cancelling...");
    archiveThread.interrupt();
    
    // remove the partially written output
    FileUtilities.deleteDirectory(ArchiveState.getLocation());
  }
  
  /**
   * Retrieve the version of the first archive file in the list and compare it to the
   * version of the current software.
   *
   * @param category archive category to be compared with current software;
   *
   * @return <code>true</code> if the category is from a newer release
   */
  final boolean categoryIsNewer(ArchiveCategory category) {
    // Any exception while parsing, such as a missing '-' or space or a non-numeric part, ends up
    // returning false, so that category is restored without asking.
    try {
      List listArchiveItems = category.getArchiveItems();
      
      // this will be null if no data files were found for this module
      if (listArchiveItems != null) {
        // Only the first item's info is looked at, and the category is treated as if all its items
        // shared that version.
        String sInfo = ((ArchiveItem)category.getArchiveItems().get(0)).getInfo();
        
        if (sInfo.length() > 0) {
          // get version of backed up file
          String sSubString = sInfo.substring(sInfo.lastIndexOf('-') + 1);
          // This keeps the text between the last '-' and the next space, for example "...-4.2.1
          // (x)" gives "4.2.1", which is then split into its numeric parts.
          sSubString = sSubString.substring(0, sSubString.indexOf(' '));
          String sCatVersion[] = sSubString.split("\\.");
          
          // get the version of the current software
          sSubString = ServerProps.SoftwareVersion;
          // The software version also needs a space after the number, otherwise indexOf returns -1
          // and substring throws.
          sSubString = sSubString.substring(0, sSubString.indexOf(' '));
          String sSoftVersion[] = sSubString.split("\\.");
          
          // The parts are compared in order up to the shorter length; when they are equal the
          // longer version counts as newer, so 4.2.1 is newer than 4.2 while 4.2 is not newer than
          // 4.2.0.
          int end_index = (sCatVersion.length < sSoftVersion.length ? sCatVersion.length
                                                                    : sSoftVersion.length);
          for (int i = 0; i < end_index; i++) {
            if (Integer.parseInt(sCatVersion[i]) > Integer.parseInt(sSoftVersion[i])) {
              return true;	
            }
            if (Integer.parseInt(sCatVersion[i]) < Integer.parseInt(sSoftVersion[i])) {
              return false;
            }
          }
          
          if (sCatVersion.length > sSoftVersion.length) {
            return true;
          }
          
          return false;
        }
      }
    }
    // any exception results in false
    catch (Exception e) {
      ArchiveManager.LOGGER.info("EXCEPTION", e);
    }
		
    return false;
  }
	
  private Box createKeyValueLayout(String sKey, JLabel contents) {
    JLabel label = new JLabel(sKey);
    DefaultSizes.setLabelSize(label, 100);
		
    return BoxUtil.alignLeft( new JComponent[] {
      label,
      contents
    }, 0, 5);
  }
	
  public Box createLayout() {
    Box locationBox = createKeyValueLayout(ArchiveState.isArchive()? "Backup Location:" : "Restoring From:",
                                           new JLabel(ArchiveState.getLocation()));
		
    statusLabel = new JLabel("Initializing...");
    statusLabel.setForeground(new Color(0, 0, 200));
    Box statusBox = createKeyValueLayout("Status:", statusLabel);
		
    timeLabel = new JLabel();
    Box timeBox = createKeyValueLayout("Elapsed Time:", timeLabel);
	
    progress = new JProgressBar();
    
    progress.setValue(0);
    
    Box progressBar = BoxUtil.alignLeft(progress);
   
    // This lays out the location, status, elapsed time and progress bar rows from top to bottom
    // with 5 units of spacing.
    return BoxUtil.alignTop( new JComponent[] {
      locationBox,
      statusBox,
      timeBox,
      progressBar
    }, 0, 5);
  }

  //Utility function to create a temp file to let the CS know it can
  //restart (this is the ArchiveManager)
  final void createTempFile() throws IOException {
    File isArchiveManagerRunningFile = new File(FileUtilities.getNormalizedPath(ServerProps.ExecutePath,
                                                                                "isArchiveManagerRunning"));
    // deleteOnExit takes the marker away when this JVM exits, so the marker only lasts while this
    // process is running.
    isArchiveManagerRunningFile.createNewFile();
    isArchiveManagerRunningFile.deleteOnExit();
  }
  
  /**
   * Prev, Next and Cancel are all turned off, and the worker thread turns Next back on when it is
   * done.
   */
  public void load() {
    // disable/enable the navigation buttons
    enablePrevButton(false);
    enableNextButton(false);
    enableCancelButton(false);
  
    // set the progress bar's range
    progress.setMaximum(ArchiveState.getCategories().size());
	
    // start the counter as soon as the panel is created
    startElapsedTimeTimer();
                
    // start the backup
    archive();
  }
  
  final boolean promptToContinue(ArchiveCategory category) {
    // This assumes the category has at least one item, which holds when it is called from
    // archive() after categoryIsNewer has returned true.
    String sInfo = ((ArchiveItem)category.getArchiveItems().get(0)).getInfo();

    // build a warning asking the user whether to restore the newer archive
    final StringBuffer sBuffer = new StringBuffer("");
    if (sInfo.length() > 0) {
      // get version number from backup file
      String version = sInfo.substring(sInfo.lastIndexOf('-') + 1);
      
      // notify the user what versions we're talking about
      sBuffer.append("You are trying to restore a " + category.getName() + " archive from version " 
                      + version + " to version " + ServerProps.SoftwareVersion + ".");
    }
    else {
      sBuffer.append("You are trying to restore a " + category.getName()
                      + " archive from a newer version of the system than the current one.");
    }

    sBuffer.append("\nDo you want to continue?  Select 'All' to ignore this warning for other archives.");
      
    final Object options[] = {"Yes", "No", "All"};
    final int[] answer = {1};
    runAndWait(new Runnable() {
        public void run() {
          answer[0] = JOptionPane
                  .showOptionDialog(getOwner(),
                                    sBuffer,
                                    "Newer Archive", JOptionPane.YES_NO_CANCEL_OPTION,
                                    JOptionPane.QUESTION_MESSAGE, null,
                                    options, options[1]);
        }
      });
    int option = answer[0];

    // Index 2 is "All": it turns off the version prompt for every remaining category and also lets
    // this one be restored.
    if (option == 2) {
      forAll = true;
    }
              
    // Only "No" (index 1) skips the category; closing the dialog returns -1, and that is treated
    // as a yes.
    if (option == 1) {
      return false;
    }
    
    return true;
  }
  
  private static void runAndWait(Runnable r) {
    if (EventQueue.isDispatchThread()) {
      r.run();
      return;
    }
    try {
      EventQueue.invokeAndWait(r);
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    catch (InvocationTargetException e) {
      throw new RuntimeException(e.getCause());
    }
  }

  private void startElapsedTimeTimer() {
    // save the start time
    final long start_time = System.currentTimeMillis();
	
    // start the timer which will execute approximately every second
    timeTimer = new java.util.Timer();
    // The first update comes one second after start, and the label is changed from the timer
    // thread instead of the event thread.
    timeTimer.scheduleAtFixedRate(new java.util.TimerTask() {
        public void run() {
          long elapsed_seconds = (System.currentTimeMillis() - start_time) / 1000;
          
          // update the elapsed time label
          timeLabel.setText(elapsed_seconds + " seconds");			
		}
      }, 1000, 1000);		
  }
  
  JLabel statusLabel; // displays the current archive category
	
  JLabel timeLabel;	// displays the duration of the backup as it runs
    
  /**
   * Periodically updates the timeLabel while the backup is running.
   */
  java.util.Timer timeTimer;
    
  JProgressBar progress; // shows how far into the backup process we are as
		                     // categories are handled
    
  private Thread archiveThread;
  
  boolean forAll = false;
}
