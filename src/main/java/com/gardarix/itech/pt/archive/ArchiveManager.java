/*
 * Launches a standalone archive wizard and keeps the last backup location in a property store.
 * main sets up logging, the property file and the server connection, gives a frame an icon, and
 * builds the wizard. The wizard's constructor adds an intro pane and a closing pane and shows
 * itself; main then ends the VM through shutdown. The static getter and setter share one lazily
 * created PropertyManager, initialising it from "ArchiveManager.props" when no instance has been
 * taken yet.
 */
package com.gardarix.itech.pt.archive;

import com.gardarix.itech.pt.gui.util.ServerConnector;
import com.gardarix.itech.pt.gui.widget.DefaultWizardPane;
import com.gardarix.itech.pt.gui.widget.Wizard;
import com.gardarix.itech.pt.logging.Logger;
import com.gardarix.itech.pt.util.Icon;
import com.gardarix.itech.pt.util.PropertyManager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

public class ArchiveManager extends Wizard {
   
   protected static final Logger LOGGER = new Logger("ArchiveManager");

   private static final String LAST_BACKUP_LOCATION_KEY = "Archive.lastBackupLocation";
   
   /**
    * Shared by the constructor and the static accessors; null until one of them first needs it.
    */
   private static PropertyManager manager;
   
   
   public ArchiveManager(JFrame frame) {
      super(frame, true, "Archive Manager");
      // Any exception while building or showing the wizard is logged and swallowed, so the
      // constructor still returns and main continues to shutdown.
      try {
      if (manager == null) {
         manager = PropertyManager.getInstance();
      }

      setDefaultCloseOperation(DISPOSE_ON_CLOSE);

      addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent we) {
               // Closing the window ends the whole process rather than only disposing this wizard.
               System.exit(0);
            }
         });

      createLayout();
      setSize(650, 450);
      setLocationRelativeTo(null);
      setVisible(true);
      } catch (Exception e) {LOGGER.info("Unable to start ArchiveManager", e);}
   }
   
   
   /**
    * Activates the given archival item.
    * 
    * @return true if activation was successful.
    * @throws ArchiveException
    */
   public static boolean activate(ArchivalItem archive) throws ArchiveException {
      // Delegates to the item; its ArchiveException propagates to the caller.
      return archive.activate();
   }


   /**  Creates the layout of the screens that make up the Archive Manager.
    */
   private void createLayout() {
      String title       = "Backup or Restore Data...";
      String description = "Welcome to the Archive Management Wizard.  This wizard allows you to backup data and restore previous backups.  Select whether you want to backup or restore and then enter the path to your archive folder.\nYou may also choose to backup or restore your entire system excluding jobs and image pool images by checking the System Snapshot box.\n\nClick 'Next' to continue...";
      IntroPane introPane = new IntroPane(this, title, description);
      // Added in order: the intro pane first, then the Finished pane.
      this.addPane(introPane);
      
      title = "Finished";
      description = "Your operation finished.";
      DefaultWizardPane finalPane = new DefaultWizardPane(this, title, description);
      this.addPane(finalPane);
   }

   
   /**  Returns the last backup location.
    */
   public static String getBackupLocation() {
      if(manager == null) {
         PropertyManager.setInstance("ArchiveManager.props");
         manager = PropertyManager.getInstance();
      }

      // Returns an empty string when no location has been saved.
      return manager.getProperty(LAST_BACKUP_LOCATION_KEY, "");
   }
   
   
   /**  Begin the Archive Manager.
    */
   public static void main(String[] args) {
      Logger.setAppName("ArchiveManager");

      if(manager == null) {
         // Only the property file is chosen here; the constructor later takes the instance.
         PropertyManager.setInstance("ArchiveManager.props");
      }

      ServerConnector.connectToServer(new String[0]);
      final JFrame frame = new JFrame();
      frame.setLocationRelativeTo(null);
      
      try {
         frame.setIconImage(Icon.getIcon("applicationImages/archiveManager-icon.png").getImage());
      }
      catch(Exception e) {
         LOGGER.error("Failed to set the window icon", e);
      }

      new ArchiveManager(frame);
      
      // Runs once the constructor returns, ending the VM.
      shutdown();
   }


   /**  Sets the last backup location.
    */
   public static void setBackupLocation(String backupLocation) {
      if(manager == null) {
         PropertyManager.setInstance("ArchiveManager.props");
         manager = PropertyManager.getInstance();
      }

      // Writes under the same key that getBackupLocation reads.
      manager.setProperty(LAST_BACKUP_LOCATION_KEY, backupLocation);
   }

   
   /**  Shuts down the VM.
    */
   public static void shutdown() {
      System.exit(0);
   }
}
