/*
 * Runs a print-control dialog for one queued print entry and keeps the job file, the ink status
 * devices and the queue in step with what the operator does. run reads the entry, job and printer
 * properties from the PrintDriver and picks an ink mode from the printer type. For the 4Color mode
 * it first runs an external tool whose output updates the ink devices and the static ink caches.
 * It then builds the dialog, wires its buttons, fields and combos to handlers that rewrite the job
 * file or change the queue entry, and starts a timer that copies the entry's message into the
 * dialog. The dialog opens paused; un-pausing starts the print driver on its own thread, and run
 * blocks until the dialog is hidden and that thread has ended.
 */
package com.gardarix.itech.pt.gui.printer;

import com.gardarix.itech.pt.device.DeviceInfo;
import com.gardarix.itech.pt.device.DeviceNotFoundException;
import com.gardarix.itech.pt.device.InkController;
import com.gardarix.itech.pt.device.InkStatus;
import com.gardarix.itech.pt.device.InkStatusDevice;
import com.gardarix.itech.pt.gui.inkstatus.InterfaceInkStatus;
import com.gardarix.itech.pt.gui.util.GuiUtil;
import com.gardarix.itech.pt.io.Executable;
import com.gardarix.itech.pt.io.ExecutableAdapter;
import com.gardarix.itech.pt.io.FileContext;
import com.gardarix.itech.pt.io.NameValue;
import com.gardarix.itech.pt.io.job.Job;
import com.gardarix.itech.pt.io.job.PageInfo;
import com.gardarix.itech.pt.io.job.UserSetting;
import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.logging.Logger;
import com.gardarix.itech.pt.printer.Pick;
import com.gardarix.itech.pt.printer.Printer;
import com.gardarix.itech.pt.printer.PrinterProperties;
import com.gardarix.itech.pt.printer.Setting;
import com.gardarix.itech.pt.props.ServerProps;
import com.gardarix.itech.pt.server.QueueJNI;
import com.gardarix.itech.pt.spooler.PrintDriver;
import com.gardarix.itech.pt.util.PropertyManager;
import com.gardarix.itech.pt.workflow.Entry;

import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

public class FloraPrintController
   extends PrintController
{
   private static final Logger   LOGGER = Printer.LOGGER ;
   /**
    * Reassigned by every constructor call to PropertyManager's shared instance; exit and run use
    * it to save and restore the dialog's screen placement, so placement carries over between runs.
    */
   private static PropertyManager       PROPERTIES;
   private static final String   USER_SETTING_X_OFFSET          = "xOffsetMM" ;
   private static final String   USER_SETTING_Y_OFFSET          = "yOffsetMM" ;
   private static final String   USER_SETTING_PROMPTED_START    = "promptedStart" ;
   private static final String   USER_SETTING_HEAD_SPEED        = "headSpeed" ;
   private static final String   USER_SETTING_MEDIA_PATH        = "mediaPath" ;
   private static final String   USER_SETTING_DIRECTION_MODE    = "dirMode" ;

   /**
    * Created in run; while it is null, exit does nothing.
    */
   private FloraPrintControllerDialog _dialog ;

   private PrintDriver        _printDriver ;
   /**
    * Stays null until pause starts the driver and is never cleared, so driverStarted stays true
    * for the rest of this controller's life.
    */
   private Thread             _driverThread ;

   /**
    * Queue entry ID taken in run; every QueueJNI call and both external tool commands use it to
    * name this entry.
    */
   private int                _entryID ;
   /**
    * One Job object shared by all handlers; each of them rewrites the whole job file at
    * _job.getPathName(), so the last write wins.
    */
   private Job                _job ;
   private com.gardarix.itech.pt.io.job.Printer _printer ;
   private PrinterProperties  _printerProperties ;
   /**
    * Overwritten in run from the printer type. Only "4Color" triggers checkInk, and the same value
    * is passed to isErrorISD after an ink update.
    */
   private String             sPrinterMode    = "4Color" ;
   private String             sPrinterType    = "DCC_18UV" ;
   private boolean            bInkOffsetError = false ;
   /**
    * This is the upper bound on each per-channel ink delta in checkInk.
    */
   private int                MaximumInk      = 200 ;

   //for use with Additions to ISD
   private static int liCacheBK = 0 ;
   /**
    * Like liCacheBK, each of these static counts holds the last value parsed for one channel from
    * the ink tool's output. It stays 0 until such a value is parsed and is shared by all
    * instances.
    */
   private static int liCacheWH = 0 ;
   private static int liCacheCY = 0 ;
   private static int liCacheMG = 0 ;
   private static int liCacheYL = 0 ;
   private static int liCacheLC = 0 ;
   private static int liCacheLM = 0 ;

   /**
    * Read-only access to the static ink caches; each getter returns 0 until checkInk has parsed a
    * matching output line in this JVM.
    */
   public static int getCacheBK()
   {
      return FloraPrintController.liCacheBK ;
   }
   public static int getCacheWH()
   {
      return FloraPrintController.liCacheWH ;
   }
   public static int getCacheCY()
   {
      return FloraPrintController.liCacheCY ;
   }
   public static int getCacheMG()
   {
      return FloraPrintController.liCacheMG ;
   }
   public static int getCacheYL()
   {
      return FloraPrintController.liCacheYL ;
   }
   public static int getCacheLC()
   {
      return FloraPrintController.liCacheLC ;
   }
   public static int getCacheLM()
   {
      return FloraPrintController.liCacheLM ;
   }

   public FloraPrintController()
   {
      // Points the shared PropertyManager at this controller's props file before caching it, so
      // creating a controller changes the instance that other callers of getInstance see.
      PropertyManager.setInstance("FloraPrintController.props") ;
      PROPERTIES = PropertyManager.getInstance() ;
   }

   /**
    * Called from run, abort, the status timer and the driver listener. It only acts while the
    * dialog is visible, so repeat calls are harmless, and it saves the placement before hiding so
    * the next run restores it.
    */
   public void exit()
   {
      if (_dialog != null && _dialog.isVisible())
      {
         // Save component location
         GuiUtil.saveComponentPlacement(PROPERTIES, "", _dialog) ;
         _dialog.setVisible(false) ;
      }
   }

   /**
    * Copies each NameValue into the first printer's UserSetting under the part of its name after
    * the last '.', then writes the job file. For "a.b.mediaPath" the key becomes "mediaPath"; a
    * name with no '.' gives lastIndexOf -1, so substring starts at 0 and the whole name is kept.
    */
   private void updateUserSetting(List pJobData)
   {
      com.gardarix.itech.pt.io.job.Printer printer = (com.gardarix.itech.pt.io.job.Printer)_job.getPrinters().get(0) ;
      UserSetting userSetting = printer.getUserSetting() ;
      
      for( int j = 0 ; j < pJobData.size() ; j++ )
      {
         NameValue nv = (NameValue)pJobData.get(j) ;
         
         String newName = nv.getName().substring(nv.getName().lastIndexOf(".")+1, nv.getName().length());
         NameValue newNameValue = new NameValue(newName, nv.getValue(), nv.getComment());
         
         userSetting.setNameValue(newNameValue) ;
      }

      printer.setUserSetting(userSetting) ;

      // The job's printer list is replaced by a one-element list holding the updated first
      // printer.
      List printers = new ArrayList(1) ;
      printers.add(printer) ;

      _job.setPrinters(printers) ;
      try
      {
         Job.writeFile(_job, _job.getPathName()) ;
      }
      catch (Exception e)
      {
         // A failed write only shows an error dialog; the UserSetting already changed in memory
         // stays changed.
         JOptionPane.showMessageDialog(_dialog,
                                       "Failed to update user setting",
                                       "Update Failed",
                                       JOptionPane.ERROR_MESSAGE) ;
      }
   }

   /**
    * Scans every setting, and for each one keyed "mediaPath" sets the pick's selection and saves
    * the job data that pick then reports. If no setting has that key, nothing is changed or
    * written.
    */
   private void updateMediaPath( String pSelection )
   {
      Iterator iSettings = _printerProperties.getSettings().iterator();
      
      while( iSettings.hasNext() )
      {
         Setting setting = (Setting)iSettings.next() ;
         
         if (setting.getKey().equals(USER_SETTING_MEDIA_PATH))
         {
            Pick settingPick = (Pick)setting.getFeatureSet() ;
            
            settingPick.setPickSelection(pSelection) ;
            
            List jobData = settingPick.getJobData() ;
            
            updateUserSetting(jobData);
         }
      }
   }
   
   /**
    * Same flow as updateMediaPath, but for the setting keyed "dirMode".
    */
   private void updateDirectionMode( String pSelection )
   {
      Iterator iSettings = _printerProperties.getSettings().iterator();
      
      while( iSettings.hasNext() )
      {
         Setting setting = (Setting)iSettings.next() ;
         
         if (setting.getKey().equals(USER_SETTING_DIRECTION_MODE))
         {
            Pick settingPick = (Pick)setting.getFeatureSet() ;
            
            settingPick.setPickSelection(pSelection) ;
            
            List jobData = settingPick.getJobData() ;
            
            updateUserSetting(jobData);
         }
      }
   }
   
   /**
    * Execute controller
    * 
    * @param pPrintDriver
    *                   print driver
    */
   public void run(final PrintDriver pPrintDriver)
   {
      _printDriver = pPrintDriver ;

      // The entry ID is kept so the status timer, pause, abort and both tool commands can refer to
      // this entry after the driver's current entry changes.
      _entryID = pPrintDriver.getCurrentEntry().getEntry().getEntryID() ;
      LOGGER.debug("EntryID: " + _entryID ) ;
            
      _job = pPrintDriver.getCurrentEntry().getJob() ;
      _printer = (com.gardarix.itech.pt.io.job.Printer)_job.getPrinters().get(0) ;

      String colorSet = _job.getPrintSpecification().getColorSet("") ;

      try
      {
         // The properties path is built from the printer's user name and the job's color set, with
         // the file named after the color set plus ".prp".
         String props1 = FileContext.getPrinterInstancePath(_printer.getUserName(), colorSet);
         String props2 = FileUtilities.getNormalizedPath(props1, colorSet+".prp");
         _printerProperties = PrinterProperties.readFile(props2) ;
      }
      catch (Exception e)
      {
          // A load failure is only logged; run carries on and builds the dialog with whatever
          // _printerProperties then holds.
          LOGGER.error("Failed to load printer properties", e);
      }

      // The dialog is always shown paused, so printing only starts once the operator un-pauses it.
      boolean bPromptedStart = true;

      // Maps the printer type to an ink mode: null or an unlisted type gives "NoCheck", "DCC_18UV"
      // gives "4Color", and the three other listed types give "7Color".
      sPrinterType = _job.getPrintSpecification().getPrinterType() ;
      if (sPrinterType == null)
      {
         sPrinterMode       = "NoCheck" ;
      }
      else if (sPrinterType.equals ( "DCC_18UV" ))
      {
         sPrinterMode       = "4Color" ;
      }
      else if (sPrinterType.equals ( "DCC_22UV" ))
      {
         sPrinterMode       = "7Color" ;
      }
      else if (sPrinterType.equals ( "DCC_22UV_SE" ))
      {
         sPrinterMode       = "7Color" ;
      }
      else if (sPrinterType.equals ( "DCC_25UV" ))
      {
         sPrinterMode       = "7Color" ;
      }
      else
      {
         sPrinterMode       = "NoCheck" ;
      }



      // Check if ink cans need replacing if 4-color mode
      if( sPrinterMode.equals("4Color") )
      {
          // checkInk runs only when isNetOk returns true; any exception from the ink check is
          // swallowed so the dialog still opens.
          InterfaceInkStatus iis = new InterfaceInkStatus();
          try
          {
              if( iis.isNetOk() )
              {
                  // checkInk joins the tool's thread, so run does not build the dialog until the
                  // ink check has finished.
                  checkInk();
              }
          }
          catch( Exception exCheckInks )
          {
              //do not check if error occured on ISD
          }
      }

      _dialog = new FloraPrintControllerDialog(_job, _printerProperties) ;
      GuiUtil.loadComponentPlacement(PROPERTIES, "", _dialog) ;

      _dialog.addPauseAction(new AbstractAction()
      {
         public void actionPerformed(ActionEvent ae)
         {
            LOGGER.info("addPauseAction: actionPerformed") ;
            // The pause button passes the dialog's current paused flag, so one action both pauses
            // and starts or resumes.
            pause(_dialog.isPaused()) ;
         }
      }) ;

      _dialog.addAbortAction(new AbstractAction()
      {
         public void actionPerformed(ActionEvent ae)
         {
            abort() ;
         }
      }) ;

      _dialog.addServiceAction(new AbstractAction()
         {
            public void actionPerformed(ActionEvent ae)
            {
               service() ;
            }
         }) ;

      // Every edit of the X offset field, even a single keystroke, triggers a parse and a job file
      // write through updateOffset.
      _dialog.addXOffsetListener(new DocumentListener()
      {
         public void changedUpdate( DocumentEvent e )
         {
            updateOffset( USER_SETTING_X_OFFSET, e );
         }
         public void insertUpdate( DocumentEvent e )
         {
            updateOffset( USER_SETTING_X_OFFSET, e );
         }
         public void removeUpdate( DocumentEvent e )
         {
            updateOffset( USER_SETTING_X_OFFSET, e );
         }
      }) ;
      
      _dialog.addYOffsetListener(new DocumentListener()
      {
         public void changedUpdate( DocumentEvent e )
         {
            updateOffset( USER_SETTING_Y_OFFSET, e );
         }
         public void insertUpdate( DocumentEvent e )
         {
            updateOffset( USER_SETTING_Y_OFFSET, e );
         }
         public void removeUpdate( DocumentEvent e )
         {
            updateOffset( USER_SETTING_Y_OFFSET, e );
         }
      }) ;

      _dialog.addMirrorPrintListener(new AbstractAction()
      {
         public void actionPerformed(ActionEvent e)
         {
            // Sets the left-right flip flag of every page to the checkbox state, then writes the
            // job file once for all pages.
            JCheckBox mirrorCheck = (JCheckBox) e.getSource() ;
   
            List pageInfos = _job.getPageInfos() ;
            LOGGER.debug("Page Info Count: "+pageInfos.size()) ;
            
            for( int i = 0 ; i < pageInfos.size() ; i++ )
            {
               LOGGER.debug("PageInfo["+i+"].isFlipLR = "+mirrorCheck.isSelected()) ;
               
               PageInfo pageInfo = (PageInfo)pageInfos.get(i) ;
               
               pageInfo.setIsFlipLR(mirrorCheck.isSelected()) ;
            }
            
            try
            {
               Job.writeFile(_job, _job.getPathName()) ;
            }
            catch (Exception ee)
            {
               JOptionPane.showMessageDialog( _dialog,
                                              "Failed to update mirror settings",
                                              "Update Failed",
                                              JOptionPane.ERROR_MESSAGE );
            }
         }
      }) ;
      
      _dialog.addMediaPathListener(new AbstractAction()
      {
          public void actionPerformed(ActionEvent e) 
         {
            JComboBox mediaPathCombo = (JComboBox) e.getSource();
           
            String selection = (String) mediaPathCombo.getSelectedItem();
            
            // A null selection, as from an empty combo, is ignored and nothing is written.
            if( selection != null )
            {
               updateMediaPath( selection );
            }
         }
      }) ;

      _dialog.addDirectionModeListener(new AbstractAction()
      {
          public void actionPerformed(ActionEvent e) 
         {
            JComboBox directionModeCombo = (JComboBox) e.getSource();
           
            String selection = (String) directionModeCombo.getSelectedItem();
            
            if( selection != null)
            {
               updateDirectionMode( selection );
            }
         }
      }) ;
      
      // A daemon timer, so it does not keep the JVM alive; it fires at once and then every 2000
      // ms.
      Timer statusTimer = new Timer(true);
      statusTimer.scheduleAtFixedRate(new TimerTask()
      {
         public void run()
         {
            Entry myEntry = QueueJNI.getEntry(_entryID) ;
            // Once the queue no longer returns the entry, polling stops and the dialog is hidden;
            // run's wait loop still holds until any driver thread has ended.
            if( myEntry == null )
            {
               statusTimer.cancel();
               exit() ;
            }
            else
            {
               // setStatus is called on the timer thread, not the Swing event thread.
               _dialog.setStatus(myEntry.getMessage());
            }
         }
      }, 0, 2000);

      // Show dialog
      _dialog.setVisible(true) ;
      // Setting paused after showing the dialog puts it in the state that pause(false) expects
      // before it starts the driver.
      _dialog.setPaused(bPromptedStart) ;

      // Wait until dialog is no longer visible
      while (_dialog.isVisible() || this.driverActive())
      {
         try
         {
            Thread.sleep(1000) ;
         }
         catch (InterruptedException ie) {}
      }

      // A final exit in case the loop ended while the dialog was still marked visible by another
      // path.
      this.exit() ;
   }

   
   private boolean driverStarted()
   {
      // True once pause has created the driver thread, even after that thread ends.
      return _driverThread != null ;
   }

   /**
    * Check if print driver is running
    * 
    * @return true if the driver thread is alive
    */
   private boolean driverActive()
   {
      return driverStarted() && _driverThread.isAlive();
   }

   /**
    * Does nothing unless the dialog is paused. It refuses with an error dialog when the spooler is
    * locked, and otherwise runs the service command on a new thread so the Swing thread is not
    * blocked.
    */
   private void service()
   {

       // Service is only available while paused
       if (_dialog.isPaused())
       {
                
           // Check if printer is "locked"
           if (QueueJNI.isFloraSpoolerLocked())
           {
               JOptionPane.showMessageDialog(_dialog,
                                             "The print driver is already in use",
                                             "Driver Not Available",
                                             JOptionPane.ERROR_MESSAGE);
               return;
           }

           // Execute Flora print server as service mode on a separate thread
           String serviceCmd = FileUtilities.getNormalizedPath(ServerProps.ExecutePath, "flora_sp") +
               " -e " + _entryID + " -s " ;

           // Pause, service and abort stay disabled while the service tool runs, and are enabled
           // again only by serviceFinished on finish or failure.
           _dialog.enablePause(false) ;
           _dialog.enableService(false) ;
           _dialog.enableAbort(false) ;
           Executable serviceApp = new Executable(serviceCmd) ;
           serviceApp.addListener(new ExecutableAdapter()
            {
               public void executableFailed(Executable pExecutable)
               {
                  JOptionPane.showMessageDialog(_dialog,
                                          "Service execution failed",
                                          "Service Failed",
                                          JOptionPane.ERROR_MESSAGE);
                  this.serviceFinished();
               }

               public void executableFinished(Executable pExecutable)
               {
                  this.serviceFinished();
               }

               private void serviceFinished()
               {
                 _dialog.enablePause(true) ;
                 _dialog.enableService(true) ;
                 _dialog.enableAbort(true) ;
               }
            }) ;

            new Thread(serviceApp).start();

      }
   }

   /**
    * After confirmation it disables every control. If no driver thread is alive, it sets the entry
    * message, logs it and hides the dialog; in every confirmed case it marks the entry finished in
    * the queue.
    */
   private void abort()
   {
      if (JOptionPane.showConfirmDialog(_dialog,
                                        "Are you sure you want to abort the print?",
                                        "Abort Print",
                                        JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
      {
         _dialog.enableEdits(false) ;
         _dialog.enablePause(false) ;
         _dialog.enableAbort(false) ;
         _dialog.enableService(false) ;

         if (!driverActive())
         {
            String msg = "Print aborted by user" ;
            QueueJNI.setEntryMessage(_entryID, msg) ;
            LOGGER.error(msg) ;
            this.exit() ;
         }

         // When the driver is running the dialog stays open, and run's loop keeps waiting until
         // the driver thread ends.
         QueueJNI.setEntryFinished(_entryID, true) ;
      }
   }

   /**
    * Pause current or start new print job
    * 
    * @param pPaused
    *                   true if should pause else false will try to start if not
    *                   already started
    */
   private void pause(boolean pPaused)
   {
      // The queue's paused flag is updated on every call, before any check below.
      QueueJNI.setEntryPaused(_entryID, pPaused) ;

      // The driver is started only on the first un-pause; once driverStarted is true, later
      // un-pauses only clear the queue's paused flag.
      if (!pPaused && !driverStarted())
      {
         // Check if height is correct
         if (JOptionPane.showConfirmDialog(_dialog,
                                           "Is the print head height correct?",
                                           "Verify Head Height",
                                           JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
         {
            // Check if printer is "locked"
            if (QueueJNI.isFloraSpoolerLocked())
            {
               JOptionPane.showMessageDialog(_dialog,
                                             "The print driver is already in use",
                                             "Driver Not Available",
                                             JOptionPane.ERROR_MESSAGE);
               // Re-pausing the dialog keeps its state in line with the driver not having started.
               _dialog.setPaused(true) ;
               return;
            }

            // Service and edits stay disabled once printing starts; nothing in this controller
            // enables them again.
            _dialog.enableService(false) ;
            _dialog.enableEdits(false) ;

            // When the driver finishes or fails, the dialog is hidden; run then returns once the
            // driver thread has ended.
            _printDriver.addListener(new ExecutableAdapter()
               {
                  public void executableFailed(Executable pExecutable)
                  {
                     exit() ;
                  }

                  public void executableFinished(Executable pExecutable)
                  {
                     exit() ;
                  }
               }) ;
            _driverThread = new Thread(_printDriver) ;
            _driverThread.start() ;
         }
         else
         {
            // Answering No keeps the dialog paused so the operator can check the head and un-pause
            // again.
            _dialog.setPaused(true) ;
         }
      }
   }

    /**
     * Runs the external ink tool for this entry and blocks until its thread ends. The listener
     * parses per-channel pump counts from each output line into the static caches. When the tool
     * finishes with output, it turns those counts into volume deltas that are applied to the ink
     * status devices.
     */
    private void checkInk()
    {
        String chkCmd = FileUtilities.getNormalizedPath(ServerProps.ExecutePath, "flora_sp") +
            " -k -e " + _entryID;

        LOGGER.info("checkInk begin: chkCmd: "+chkCmd) ;

        Executable chkApp = new Executable(chkCmd);
        Thread tAppRun = new Thread(chkApp);

        LOGGER.debug("checkInk: addListener executed!") ;

        chkApp.addListener( new ExecutableAdapter()
        {
            // String forms of the parsed counts; "-1" stays only in log lines for channels the
            // tool never reported.
            String sBK = "-1", sWH = "-1";
            String sCY = "-1", sMG = "-1", sYL = "-1";
            String sLC = "-1", sLM = "-1";

            // Parsed pump counts, 0 for unreported channels; a 0 count makes that channel's delta
            // 0, because no file count can be both above 0 and at most 0.
            int iBK = 0, iWH = 0;
            int iCY = 0, iMG = 0, iYL = 0;
            int iLC = 0, iLM = 0;

            // Per-channel amounts to subtract from the device volumes; set in updateInkDevice and
            // read in the status update that follows.
            int iDeltaBK = 0, iDeltaWH = 0;
            int iDeltaCY = 0, iDeltaMG = 0, iDeltaYL = 0;
            int iDeltaLC = 0, iDeltaLM = 0;

            // Set by any output line, even one with no ink names; it alone decides whether
            // executableFinished updates the devices.
            boolean bGotOutput = false;

            // Runs for each line of the tool's standard output. Each ink name found updates both
            // this listener's copy and the static cache read by the getCacheXX methods. The
            // device read and update in updateInkDevice run once, when the tool finishes, and only
            // if it printed any output.
            public void executableStdOutput(String output)
            {
               LOGGER.info("Begin driver ink read for job id: "+_entryID+", Raw Output: '"+output+"'");

               // The tests are case-sensitive, so "name=Lc" does not match "name=C" and "name=Lm"
               // does not match "name=M"; one line may set several channels.
               if( output.indexOf("name=K") >= 0 )
               {
                  sBK = parseInkInfo ( output, "K" );
                  // Integer.valueOf throws NumberFormatException if the parsed text is not a whole
                  // number.
                  iBK = Integer.valueOf(sBK).intValue(); //save to install in file
                   FloraPrintController.liCacheBK = iBK;
                  LOGGER.debug("Black: "+sBK);
               }
               if( output.indexOf("name=W") >= 0 )
               {
                  sWH = parseInkInfo ( output, "W" );
                  iWH = Integer.valueOf(sWH).intValue(); //save to install in file
                  FloraPrintController.liCacheWH = iWH;
                  LOGGER.debug("White: "+sWH);
               }
               if( output.indexOf("name=C") >= 0 )
               {
                  sCY = parseInkInfo ( output, "C" );
                  iCY = Integer.valueOf(sCY).intValue(); //save to install in file
                  FloraPrintController.liCacheCY = iCY;
                  LOGGER.debug("Cyan: "+sCY);
               }
               if( output.indexOf("name=M") >= 0 )
               {
                  sMG = parseInkInfo ( output, "M" );
                  iMG = Integer.valueOf(sMG).intValue(); //save to install in file
                  FloraPrintController.liCacheMG = iMG;
                  LOGGER.debug("Magenta: "+sMG);
               }
               if( output.indexOf("name=Y") >= 0 )
               {
                  sYL = parseInkInfo ( output, "Y" );
                  iYL = Integer.valueOf(sYL).intValue(); //save to install in file
                  FloraPrintController.liCacheYL = iYL;
                  LOGGER.debug("Yellow: "+sYL);
               }
               if( output.indexOf("name=Lc") >= 0 )
               {
                  sLC = parseInkInfo ( output, "Lc" );
                  iLC = Integer.valueOf(sLC).intValue(); //save to install in file
                  FloraPrintController.liCacheLC = iLC;
                  LOGGER.debug("Lt Cyan: "+sLC);
               }
               if( output.indexOf("name=Lm") >= 0 )
               {
                  sLM = parseInkInfo ( output, "Lm" );
                  iLM = Integer.valueOf(sLM).intValue(); //save to install in file
                   FloraPrintController.liCacheLM = iLM;
                  LOGGER.debug("Lt Mag: "+sLM);
               }

               LOGGER.debug("Finished driver ink read for job id: "+_entryID);
               bGotOutput = true;
            }

            // Reads and updates the ink devices once, after all output lines are parsed.
            private void updateInkDevice()
            {
               // Each run opens the device at "USB0" and releases it in the finally block below.
               String sPart = "USB0";

               DeviceInfo di = new DeviceInfo("InkStatusDevice", "ISD", sPart);
               InkStatusDevice isd = null;

               try
               {
                  isd = new InkStatusDevice(di);

                  try //get ink controller values
                  {
                     LOGGER.debug("New InkController BEFORE Started...");
                     InkController ic = new InkController ();
                     LOGGER.debug("New InkController AFTER Started...");

                     try
                     {
                        LOGGER.debug("getController BEFORE Started...");
                        ic = isd.getController ();
                        LOGGER.debug("getController AFTER Started...");
                        LOGGER.info("BLACK: file: " + ic.fwCountBlack() + ", pump str: " + sBK + ", pump int: " + iBK);
                        // A delta is only taken when the stored file count is above 0 and not
                        // above the new pump count. With a file count of 600 and a pump count of
                        // 500, or a file count of 0, the delta is 0.
                        if( (ic.fwCountBlack() > 0) && (ic.fwCountBlack() <= iBK) )
                        {
                           // The delta is at most MaximumInk, because Math.min is used. With a
                           // pump count of 500, a file count of 450 and MaximumInk 200 the delta
                           // is 50, and with a file count of 100 it is 200.
                           iDeltaBK = Math.min(iBK - ic.fwCountBlack(), MaximumInk);
                        }
                        else
                        {
                           iDeltaBK = 0;
                        }
                        LOGGER.info("BLACK delta: " + iDeltaBK);

                        LOGGER.debug("WHITE: file: " + ic.fwCountWhite() + ", pump str: " + sWH + ", pump int: " + iWH);
                        if( (ic.fwCountWhite() > 0) && ( ic.fwCountWhite() <= iWH ))
                        {
                           iDeltaWH = Math.min(iWH - ic.fwCountWhite(), MaximumInk);
                       }
                       else
                       {
                           iDeltaWH = 0;
                       }
                       LOGGER.debug("WHITE delta: " + iDeltaWH);

                       LOGGER.info("CYAN: file: " + ic.fwCountCyan() + ", pump str: " + sCY + ", pump int: " + iCY);
                       if( (ic.fwCountCyan() > 0) && ( ic.fwCountCyan() <= iCY ))
                       {
                          iDeltaCY = Math.min(iCY - ic.fwCountCyan(), MaximumInk);
                       }
                       else
                       {
                           iDeltaCY = 0;
                       }
                       LOGGER.info("CYAN delta: " + iDeltaCY);

                       LOGGER.info("MAGENTA: file: " + ic.fwCountMagenta() + ", pump str: " + sMG + ", pump int: " + iMG);
                       if( (ic.fwCountMagenta() > 0) && ( ic.fwCountMagenta() <= iMG ))
                       {
                          iDeltaMG = Math.min(iMG - ic.fwCountMagenta(), MaximumInk);
                       }
                       else
                       {
                          iDeltaMG = 0;
                       }
                       LOGGER.info("MAGENTA delta: " + iDeltaMG);

                       LOGGER.info("YELLOW: file: " + ic.fwCountYellow() + ", pump str: " + sYL + ", pump int: " + iYL);
                       if( (ic.fwCountYellow() > 0) && ( ic.fwCountYellow() <= iYL ))
                       {
                          iDeltaYL = Math.min(iYL - ic.fwCountYellow(), MaximumInk);
                       }
                       else
                       {
                          iDeltaYL = 0;
                       }
                       LOGGER.info("YELLOW delta: " + iDeltaYL);

                       LOGGER.debug("LT CYAN: file: " + ic.fwCountLCyan() + ", pump str: " + sLC + ", pump int: " + iLC);
                       if( (ic.fwCountLCyan() > 0) && ( ic.fwCountLCyan() <= iLC ))
                       {
                          iDeltaLC = Math.min(iLC - ic.fwCountLCyan(), MaximumInk);
                       }
                       else
                       {
                          iDeltaLC = 0;
                       }
                       LOGGER.debug("LT CYAN delta: " + iDeltaLC);

                       LOGGER.debug("LT MAGENTA: file: " + ic.fwCountLMagenta() + ", pump str: " + sLM + ", pump int: " + iLM);
                       if( (ic.fwCountLMagenta() > 0) && ( ic.fwCountLMagenta() <= iLM ))
                       {
                          iDeltaLM = Math.min(iLM - ic.fwCountLMagenta(), MaximumInk);
                       }
                       else
                       {
                          iDeltaLM = 0;
                       }
                       LOGGER.debug("LT MAGENTA delta: " + iDeltaLM);


                       // Store the new pump counts in the controller file
                       InkController newic = new InkController (0, (ic.numPrintStarts() + 1), iBK, iWH, iCY, iMG, iYL, iLC, iLM);
                       isd.updateController(newic);
                    }
                    catch (DeviceNotFoundException dnfe)
                    {
                        String message = "Warning: Ink Controller file is missing...";
                        LOGGER.debug(message);
                        // No controller file yet: create one from the current pump counts
                        long lTime = 0;
                        int iPS = 0;

                        // With no controller record every delta stays 0, so this run changes no
                        // volume and the next run measures from these counts.
                        isd.updateController(new InkController (lTime, iPS, iBK, iWH, iCY, iMG, iYL, iLC, iLM));
                    }
                    catch (Exception e)
                    {
                       LOGGER.debug("Exception NOT DeviceNotFoundException!", e);
                    }
                 }
                 catch (Exception e)
                 {
                    String message = "Reading the Ink Controller file failed";
                    LOGGER.error(message, e);
                 }

                 try
                 {
                    List liStatus = null;
                    List liNewList = new ArrayList();

                    try
                    {
                       // If getStatus throws DeviceNotFoundException, liStatus stays null and the
                       // iteration below throws, which the catch further down logs as "Error
                       // reading ISD".
                       liStatus = isd.getStatus(true);
                    }
                    catch (DeviceNotFoundException dnfe)
                    {
                    }

                    // Subtract each channel's delta from its current ink volume
                    Iterator myi = liStatus.iterator();
                    while (myi.hasNext() )
                    {
                       Date dNow = new Date();
                       InkStatus is = (InkStatus)myi.next();

                       InkStatus newis = null;

                       // Each known channel gets a new InkStatus with its current volume reduced
                       // by its delta, the time set to now and print starts raised by one. For a
                       // current volume of 800 and a delta of 50 the new volume is 750.
                       if( is.channelName().equals ("BK") )
                       {
                          LOGGER.info("BLACK Before: " + is.toString());
                          newis = new InkStatus(is.romId(), is.channelName(), is.batchNumber(),
                                  is.initialInkVolumeML(), (is.currentInkVolumeML()
                                  - iDeltaBK), is.initTimeMS(),
                                  dNow.getTime(), is.printStarts() + 1);
                          LOGGER.info("BLACK After: " +newis.toString());
                       }
                       else if( is.channelName().equals ("WH") )
                       {
                          LOGGER.debug("WHITE Before: " + is.toString());
                          newis = new InkStatus(is.romId(), is.channelName(), is.batchNumber(),
                                  is.initialInkVolumeML(), (is.currentInkVolumeML()
                                 - iDeltaWH), is.initTimeMS(),
                                  dNow.getTime(), is.printStarts() + 1);
                          LOGGER.debug("WHITE After: " +newis.toString());
                       }
                       else if( is.channelName().equals ("CY") )
                       {
                          LOGGER.info("CYAN Before: " + is.toString());
                          newis = new InkStatus(is.romId(), is.channelName(), is.batchNumber(),
                                  is.initialInkVolumeML(), (is.currentInkVolumeML()
                                   - iDeltaCY), is.initTimeMS(),
                                   dNow.getTime(), is.printStarts() + 1);
                          LOGGER.info("CYAN After: " +newis.toString());
                       }
                       else if( is.channelName().equals ("MG") )
                       {
                          LOGGER.info("MAGENTA Before: " + is.toString());
                          newis = new InkStatus(is.romId(), is.channelName(), is.batchNumber(),
                                  is.initialInkVolumeML(), (is.currentInkVolumeML()
                                   - iDeltaMG), is.initTimeMS(),
                                   dNow.getTime(), is.printStarts() + 1);
                          LOGGER.info("MAGENTA After: " +newis.toString());
                       }
                       else if( is.channelName().equals ("YL") )
                       {
                          LOGGER.info("YELLOW Before: " + is.toString());
                          newis = new InkStatus(is.romId(), is.channelName(), is.batchNumber(),
                                  is.initialInkVolumeML(), (is.currentInkVolumeML()
                                           - iDeltaYL), is.initTimeMS(),
                                           dNow.getTime(), is.printStarts() + 1);
                          LOGGER.info("YELLOW After: " +newis.toString());
                       }
                       else if( is.channelName().equals ("LC") )
                       {
                          LOGGER.debug("LT CYAN Before: " + is.toString());
                          newis = new InkStatus(is.romId(), is.channelName(), is.batchNumber(),
                                  is.initialInkVolumeML(), (is.currentInkVolumeML()
                                   - iDeltaLC), is.initTimeMS(),
                                   dNow.getTime(), is.printStarts() + 1);
                          LOGGER.debug("LT CYAN After: " +newis.toString());
                       }
                       else if( is.channelName().equals ("LM") )
                       {
                          LOGGER.debug("LT MAGENTA Before: " + is.toString());
                          newis = new InkStatus(is.romId(), is.channelName(), is.batchNumber(),
                                  is.initialInkVolumeML(), (is.currentInkVolumeML()
                                   - iDeltaLM), is.initTimeMS(),
                                   dNow.getTime(), is.printStarts() + 1);
                          LOGGER.debug("LT MAGENTA After: " +newis.toString());
                       }
                       else
                       {
                          // Unknown channels are logged and left out of liNewList, so
                          // updateInkVolume only receives the channels listed above.
                          String sRom = "unknown";
                          if( is.romId() != null )
                          {
                             sRom = is.romId();
                          }
                          LOGGER.warn("Unexpected ISD Channel: "+sRom);
                       }

                       if( newis != null )
                       {
                          LOGGER.info("Adding: " + newis.toString());
                          liNewList.add(newis);
                       }

                    }

                    Iterator myi1 = liNewList.iterator();

                    while( myi1.hasNext() )
                    {
                        InkStatus istest = (InkStatus)myi1.next();
                        LOGGER.info("Found in liNewList: "+ istest.toString());
                    }

                    // Only the rebuilt statuses are written back to the device.
                    isd.updateInkVolume(liNewList);

                    LOGGER.info("checkInk complete: ISDs updated!");

                    InterfaceInkStatus iis = new InterfaceInkStatus();

                    // The error check uses the printer mode chosen in run; its result is only
                    // logged.
                    boolean bBadInk = iis.isErrorISD( sPrinterMode );

                    LOGGER.debug("InterfaceInkStatus:isError returns: "+bBadInk);

                 }
                 catch (Exception e)
                 {
                    String message = "Error reading ISD";
                    LOGGER.error(message, e);
                 }
              }
              catch (HeadlessException he)
              {
                  String message = "Headless exception in checkInk()";
                  LOGGER.error(message, he);
              }
              catch (Exception e)
              {
                  String message = "General exception in checkInk()";
                  LOGGER.error(message, e);
              }
              finally
              {
                  // The device is released once, here. If the InkStatusDevice constructor threw,
                  // isd is still null and there is nothing to release.
                  if (isd != null)
                  {
                      isd.release();
                  }
              }
              }

            // Device updates happen only on a normal finish with output; a failed run leaves the
            // devices untouched, though the caches keep any counts already parsed.
            public void executableFinished(Executable pExecutable)
            {
                LOGGER.debug("checkInk: chkApp finished!");
                if( bGotOutput )
                    this.updateInkDevice() ;
                this.checkFinished() ;
            }
            
            public void executableFailed(Executable pExecutable)
            {
                LOGGER.debug("checkInk: chkApp failed!");
                this.checkFinished() ;
            }

            private void checkFinished()
            {
            }

        }) ;

        LOGGER.debug("checkInk: about to start the thread!") ;
        //kick off program
        tAppRun.start() ;
        LOGGER.debug("checkInk: thread started, waiting to 'join()'!") ;

        try
        {
            //wait so gather results from Ink Status Test
            tAppRun.join();
        }
        catch (InterruptedException ie2)
        {
            String message = "InterruptedException exception in checkInk()";
            LOGGER.error(message, ie2);
        }
        LOGGER.debug("checkInk: thread 'join()'!") ;
    }

    /**
     * Returns the text between the last '=' before "name=" plus the target and the single
     * character just before "name=". For "count=500 name=K" with target "K", iPosStart is 10 and
     * iPos2 is 5, so substring(6, 9) gives "500". When the target is absent it returns "0".
     */
    private String parseInkInfo( String sSearch, String sTarget )
    {
        String  sReturn = "0";

        int iPosStart   = sSearch.indexOf ( "name=" + sTarget );
        if( iPosStart >= 0 )
        {
            // The value sits between the preceding '=' and "name="
            int iPos2 = sSearch.lastIndexOf ( "=", iPosStart );
            sReturn = sSearch.substring( iPos2+1, iPosStart-1 );
        }
        return ( sReturn );
    }

    /**
     * Reads the field's whole text on each edit and, if it parses as a double, stores it under
     * pName in the first printer's UserSetting and writes the job file. For "12.5" the key
     * "xOffsetMM" gets 12.5.
     */
    private void updateOffset(String pName,DocumentEvent pDE)
    {
       try
       {
           Document d = pDE.getDocument();
           double value = Double.parseDouble(d.getText(0, d.getLength()));

           // Set the offset
           this._printer = (com.gardarix.itech.pt.io.job.Printer)_job.getPrinters().get(0);
           this._printer.getUserSetting().setDoubleValue(pName, value) ;

           // Save the updated job
           Job.writeFile(_job, _job.getPathName()) ;
           LOGGER.debug ("updateOffset...done "+_job.getPathName()) ;

        }
        catch (Exception e)
        {
           // Empty or partial text such as "" or "-" fails to parse and is only logged at debug
           // level; no value is stored and the job is not written.
           LOGGER.debug("Could not parse double : "+"updateOffset");
        }
    }

   /**
    * Starts a controller from the command line with a PrintDriver built from "flora_sp.exe" and
    * three empty strings, then runs it like any other driver.
    */
   public static void main(String[] pArgs)
   {
      System.out.println("Properties: " + FloraPrintController.class.getName());
      FloraPrintController controller = new FloraPrintController() ;
      PrintDriver driver = new PrintDriver("flora_sp.exe", "", "", "");
      controller.run(driver) ;
   }
   
}
