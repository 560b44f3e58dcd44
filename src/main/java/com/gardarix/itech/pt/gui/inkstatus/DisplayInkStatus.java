/*
 * Shows the ink level of each ink status device channel in a Swing dialog, or prints it to
 * standard output in Test mode. The three-argument constructor schedules a runnable on the event
 * dispatch thread. That runnable either calls generateTestResults or builds content through
 * createLayout, which calls buildInkLabels. buildInkLabels opens an InkStatusDevice, reads its
 * status list, builds one colored meter column per channel with createISDMonitor and releases the
 * device. Meter thresholds are instance fields, set in the runnable before any column is built,
 * while the static meter and labels are overwritten by every createISDMonitor call; bMain, set
 * only by main, decides whether closing exits the JVM.
 */
package com.gardarix.itech.pt.gui.inkstatus;

import com.gardarix.itech.pt.device.DeviceInfo;
import com.gardarix.itech.pt.device.DeviceNotFoundException;
import com.gardarix.itech.pt.device.InkStatus;
import com.gardarix.itech.pt.device.InkStatusDevice;
import com.gardarix.itech.pt.gui.util.Colors;
import com.gardarix.itech.pt.logging.Logger;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;

public class DisplayInkStatus extends javax.swing.JDialog {
   /**
    * isDebug is computed once when the class loads, so a log level changed afterwards does not
    * switch the debug messages in this class on or off.
    */
   private static final Logger LOGGER = new Logger( "InkStatus" );
   private static final boolean isDebug = LOGGER.isEnabledFor( Logger.DEBUG );

   boolean debug = false;
   /**
    * Full-scale ink volume in ml. It is the meter maximum and the divisor of the percentage in
    * createISDMonitor, and the constructor runnable sets it to 3000 before any column is built.
    */
   int iInkMax = 3000;
   /**
    * Warning threshold handed to InkStatusMeter. The constructor runnable sets it to 15 and logs
    * it as a percentage.
    */
   int iInkWarn = 10;
   /**
    * How far below zero a reading may go before createISDMonitor shows "error" instead of a
    * percentage. The constructor runnable raises it to 1000.
    */
   int iInkOver = 500;
   int iMaxOver = 1000;
   /**
    * Display mode of this dialog. The runnable copies it from the sMode argument once the content
    * is built, and Refresh reopens in this mode; buildInkLabels recognises "4Color", "7Color" and
    * "TextOnly", and the constructor also handles "Test".
    */
   String sDisplayMode = "TextOnly"; 
   /**
    * True only when the class is started through main. Closing the window, pressing Close, and the
    * failure paths in buildInkLabels, generateTestResults and createISDMonitor then call
    * System.exit.
    */
   private static boolean bMain = false;
   List liExport = new ArrayList();


   private JButton okButton;
   private JButton cancelButton;


   /**
    * These are static and shared by all instances. createISDMonitor reassigns all four on each
    * call, so after a layout is built they refer to the parts of the last column created.
    */
   public static InkStatusMeter meter;
   public static JLabel InkColorLabel;
   public static JLabel InkStatusLabel;
   public static JLabel InkVolumeLabel;
   private final JDialog owner = this;

   private static final Dimension LABEL_SIZE = new Dimension( 175, 20 );
   private static final Dimension PANEL_SIZE = new Dimension( 500, 20 );
   private static final Color LABEL_COLOR = Colors.DUPONT_RED;



   // Opens a separate dialog in the default 4-color mode; this instance itself is never shown.
   public DisplayInkStatus() {
      sDisplayMode = "4Color";

      if( sDisplayMode == null )
         sDisplayMode = "4Color";

      if( isDebug )
         LOGGER.debug("Display Default: " + sDisplayMode );

      // The superclass constructor runs implicitly with no owner and no title, so this instance
      // holds no content and only hands off to the three-argument constructor.
      new DisplayInkStatus(new JFrame(), sDisplayMode);

   }


   /**
    * pOwner is not used here. Like the no-argument constructor, this opens a separate 4Color
    * dialog owned by a fresh JFrame.
    */
   public DisplayInkStatus(JFrame pOwner ) {
      sDisplayMode = "4Color";

      if( sDisplayMode == null )
         sDisplayMode = "4Color";

      if( isDebug )
         LOGGER.debug("Display Default: " + sDisplayMode );

      new DisplayInkStatus(new JFrame(), sDisplayMode);

   }


   /**
    * The dialog is non-modal, so the caller is not blocked. All setup, including device access,
    * runs later through invokeLater, so this constructor returns before the device has been read
    * or the dialog has been shown.
    */
   public DisplayInkStatus(JFrame pOwner,  String sMode) {
      super( pOwner, "Ink Status Device Display", false );

        Runnable	runner	= new Runnable()
        {
          public void run()
          {


          // The threshold fields must be set here, before createLayout, because createISDMonitor
          // reads iInkMax, iInkWarn and iInkOver when it constructs each meter.
          Integer iInit = new Integer("3000");
          iInkMax = iInit.intValue();
         if( isDebug )
            LOGGER.debug("Initial Ink Volume: " + iInkMax + " ml" );

          Integer iWarn = new Integer("15");
          iInkWarn = iWarn.intValue();
         if( isDebug )
            LOGGER.debug("Warning Percentage: " + iInkWarn + " %" );

          Integer iOver = new Integer("1000");
          iInkOver = iOver.intValue();
         if( isDebug )
            LOGGER.debug("Overshoot Volume: " + iInkOver + " ml" );


          String sPenalty = "yes";
         if( isDebug )
            LOGGER.debug("Penalties Enabled: " + sPenalty);


    // Test mode only prints device status to standard output; no content is added and the dialog
    // is never made visible.
    if( sMode.equals("Test") )
       generateTestResults();
    else {

      
      getContentPane().setLayout(new BorderLayout());
      getContentPane().add(createLayout(sMode), BorderLayout.CENTER);

      // The owner frame is set to exit the JVM if it is ever closed. The dialog's own close
      // handler disposes the dialog and exits only when bMain is set.
      pOwner.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
      addWindowListener(new WindowAdapter() {
         public void windowClosing(WindowEvent we) {
            dispose();
            if( bMain )
                System.exit(0);
         }
      });
      // pack sizes the dialog from its content's preferred sizes. The setSize calls below change
      // the owner frame, not this dialog.
      pack();

      // 7Color gets a 950 by 650 owner for seven 120-pixel columns; 4Color and every other mode
      // get 550 by 650.
      if( sMode.equals("7Color") )
         pOwner.setSize(950, 650);
      else if( sMode.equals("4Color") )
         pOwner.setSize(550, 650);
      else
         pOwner.setSize(550, 650);

      sDisplayMode = sMode;
      setLocationRelativeTo(pOwner);
      setVisible(true);
   } //end else

          }//end run
          };
      EventQueue.invokeLater(runner);
   
   }//end constructor




   private JLabel getFixedSizeLabel(String pText) {
      Dimension size = new Dimension( 125, 25 );
      JLabel label = new JLabel(pText);
      label.setPreferredSize(size);
      label.setMaximumSize(size);
      label.setMinimumSize(size);
      return label;
   }//end getFixedSizeLabel


    /**
     * Walks up the getParent chain and returns the first ancestor that is a Window, or null when
     * the chain ends without one.
     */
    public Window getOwner() {
       Container owner = getParent();
       while (owner != null) {
           if ( owner instanceof Window ) {
               return ( Window ) owner;
           }
           owner = owner.getParent();
       }
       return null;
    }//end getOwner


  /**
   * Reads the channel list from the device on USB0 and returns one horizontal row chosen by sMode:
   * seven meters for 7Color, black, cyan, magenta and yellow for 4Color, or the single text
   * listing for TextOnly. It returns null for any other mode and whenever the outer catch runs.
   */
  private Box buildInkLabels(String sMode) {
          Box boxDisplay = null;
          InkStatusDevice isd=null;

   try{
        // Identifies the device by a fixed type, short name and USB0 port; the same values are
        // used in generateTestResults.
        DeviceInfo di = new DeviceInfo("InkStatusDevice", "ISD", "USB0");

        isd= new InkStatusDevice( di );

        List liStatus = null;

        // A missing device leaves liStatus null. The iterator call below then throws a
        // NullPointerException, which is caught so the placeholder columns stay in place.
        try{
           liStatus=isd.getStatus( true );
        }
        catch ( DeviceNotFoundException e ){ /* Do Nothing */ }

        // Placeholder columns are built first with volume -999 for every channel and are replaced
        // only for channels that report. With iInkOver at 1000, -999 + 1000 = 1 is not below zero,
        // so a placeholder shows "Ink @: -33%" and "-999ml " rather than "error".
        Box boxBK=com.gardarix.itech.pt.gui.util.BoxUtil.alignVerticalCenter(new JComponent[] { createISDMonitor( -999, Color.BLACK, "Black" ) }, 5);
        Box boxWH=com.gardarix.itech.pt.gui.util.BoxUtil.alignVerticalCenter(new JComponent[] { createISDMonitor( -999, Color.WHITE, "White" ) }, 5);
        Box boxCY=com.gardarix.itech.pt.gui.util.BoxUtil.alignVerticalCenter(new JComponent[] { createISDMonitor( -999, Color.CYAN, "Cyan" ) }, 5);
        Box boxMG=com.gardarix.itech.pt.gui.util.BoxUtil.alignVerticalCenter(new JComponent[] { createISDMonitor( -999, Color.MAGENTA, "Magenta" ) }, 5);
        Box boxYL=com.gardarix.itech.pt.gui.util.BoxUtil.alignVerticalCenter(new JComponent[] { createISDMonitor( -999, Color.YELLOW, "Yellow" ) }, 5);
        Box boxLC=com.gardarix.itech.pt.gui.util.BoxUtil.alignVerticalCenter(new JComponent[] { createISDMonitor( -999, new Color(204, 255, 255), "Light Cyan" ) }, 5);
        Box boxLM=com.gardarix.itech.pt.gui.util.BoxUtil.alignVerticalCenter(new JComponent[] { createISDMonitor( -999, new Color(255, 204, 204), "Lt Magenta" ) }, 5);
        // boxText grows by nesting: each recognised channel wraps the previous box together with
        // one new label line beneath it, so lines appear in the order the device returns them.
        Box boxText = com.gardarix.itech.pt.gui.util.BoxUtil.alignVerticalCenter(new JComponent[] { new JLabel( "The Following ISD's Found:", SwingConstants.CENTER )  }, 5);

          try{
          InkStatus is;
          Iterator myi = liStatus.iterator();

          while (myi.hasNext()) {
             is = (InkStatus) myi.next();

             // Channel codes are matched exactly. An unknown code is skipped, and a repeated code
             // replaces that channel's meter but still adds another text line.
             if( is.channelName().equals("BK") ) {
                JPanel boxColor=createISDMonitor( is.currentInkVolumeML(), Color.BLACK, "Black" );
                boxBK = com.gardarix.itech.pt.gui.util.BoxUtil.alignVerticalCenter(new JComponent[] { boxColor }, 5);

                // In every branch the color name plus its padding is 11 characters, for example
                // "Black" plus six spaces or "Lt Magenta" plus one, so the volume always starts at
                // the same character position of its line.
                JLabel jlbl=new JLabel("ID: " +is.romId()+", "+"Black"+",      "+ is.currentInkVolumeML() + " ml", SwingConstants.LEFT);
                boxText=com.gardarix.itech.pt.gui.util.BoxUtil.alignVerticalCenter(new JComponent[] { boxText, jlbl }, 5);
              }
             else if( is.channelName().equals("WH")) {
                JPanel boxColor=createISDMonitor( is.currentInkVolumeML(), Color.WHITE, "White" );
                boxWH = com.gardarix.itech.pt.gui.util.BoxUtil.alignVerticalCenter(new JComponent[] { boxColor }, 5);

                JLabel jlbl=new JLabel("ID: " +is.romId()+", "+"White"+",      "+ is.currentInkVolumeML() + " ml", SwingConstants.LEFT);
                boxText=com.gardarix.itech.pt.gui.util.BoxUtil.alignVerticalCenter(new JComponent[] { boxText, jlbl }, 5);
                }
             else if( is.channelName().equals("CY")) {
                JPanel boxColor = createISDMonitor( is.currentInkVolumeML(), Color.CYAN, "Cyan" );
                boxCY = com.gardarix.itech.pt.gui.util.BoxUtil.alignVerticalCenter(new JComponent[] { boxColor }, 5);

                JLabel jlbl=new JLabel("ID: " +is.romId()+", "+"Cyan"+",       "+ is.currentInkVolumeML() + " ml", SwingConstants.LEFT);
                boxText=com.gardarix.itech.pt.gui.util.BoxUtil.alignVerticalCenter(new JComponent[] { boxText, jlbl }, 5);
               }
             else if( is.channelName().equals("MG")) {
                JPanel boxColor = createISDMonitor( is.currentInkVolumeML(), Color.MAGENTA, "Magenta" );
                boxMG = com.gardarix.itech.pt.gui.util.BoxUtil.alignVerticalCenter(new JComponent[] { boxColor }, 5);

                JLabel jlbl=new JLabel("ID: " +is.romId()+", "+"Magenta"+",    "+ is.currentInkVolumeML() + " ml", SwingConstants.LEFT);
                boxText=com.gardarix.itech.pt.gui.util.BoxUtil.alignVerticalCenter(new JComponent[] { boxText, jlbl }, 5);
               }
             else if( is.channelName().equals("YL")) {
                JPanel boxColor = createISDMonitor( is.currentInkVolumeML(), Color.YELLOW, "Yellow" );
                boxYL = com.gardarix.itech.pt.gui.util.BoxUtil.alignVerticalCenter(new JComponent[] { boxColor }, 5);

                JLabel jlbl=new JLabel("ID: " +is.romId()+", "+"Yellow"+",     "+ is.currentInkVolumeML() + " ml", SwingConstants.LEFT);
                boxText=com.gardarix.itech.pt.gui.util.BoxUtil.alignVerticalCenter(new JComponent[] { boxText, jlbl }, 5);
               }
             else if( is.channelName().equals("LC")) {
                JPanel boxColor = createISDMonitor( is.currentInkVolumeML(), new Color(204, 255, 255), "Lt Cyan" );
                boxLC = com.gardarix.itech.pt.gui.util.BoxUtil.alignVerticalCenter(new JComponent[] { boxColor }, 5);

                JLabel jlbl=new JLabel("ID: " +is.romId()+", "+"Lt Cyan"+",    "+ is.currentInkVolumeML() + " ml", SwingConstants.LEFT);
                boxText=com.gardarix.itech.pt.gui.util.BoxUtil.alignVerticalCenter(new JComponent[] { boxText, jlbl }, 5);
               }
             else if( is.channelName().equals("LM")) {
                JPanel boxColor = createISDMonitor( is.currentInkVolumeML(), new Color(255, 204, 204), "Lt Magenta" );
                boxLM = com.gardarix.itech.pt.gui.util.BoxUtil.alignVerticalCenter(new JComponent[] { boxColor }, 5);

                JLabel jlbl=new JLabel("ID: " +is.romId()+", "+"Lt Magenta"+", "+ is.currentInkVolumeML() + " ml", SwingConstants.LEFT);
                boxText=com.gardarix.itech.pt.gui.util.BoxUtil.alignVerticalCenter(new JComponent[] { boxText, jlbl }, 5);
               }
          }//end while has next

          }catch( NullPointerException e )
           { /* No status list; the placeholder monitors are shown */ }


         isd.release();


          // Every box gets a raised bevel border, whatever the mode, including boxes that the
          // chosen mode does not place in the row.
          boxBK.setBorder(BorderFactory.createRaisedBevelBorder() );
          boxWH.setBorder(BorderFactory.createRaisedBevelBorder() );
          boxCY.setBorder(BorderFactory.createRaisedBevelBorder() );
          boxMG.setBorder(BorderFactory.createRaisedBevelBorder() );
          boxYL.setBorder(BorderFactory.createRaisedBevelBorder() );
          boxLC.setBorder(BorderFactory.createRaisedBevelBorder() );
          boxLM.setBorder(BorderFactory.createRaisedBevelBorder() );
          boxText.setBorder(BorderFactory.createRaisedBevelBorder() );

      if( sMode.equals("7Color") ) {
          boxDisplay = com.gardarix.itech.pt.gui.util.BoxUtil.alignHorizontalCenter(new JComponent[] { boxBK, boxWH, boxCY, boxMG, boxYL, boxLC, boxLM }, 5);
        }
      else if( sMode.equals("4Color") ) {
          boxDisplay = com.gardarix.itech.pt.gui.util.BoxUtil.alignHorizontalCenter(new JComponent[] { boxBK, boxCY, boxMG, boxYL }, 5);
        }
      else if( sMode.equals("TextOnly") ) {
          boxDisplay = com.gardarix.itech.pt.gui.util.BoxUtil.alignHorizontalCenter(new JComponent[] { boxText }, 5);
        }
      else {
         // An unrecognised mode is only logged and boxDisplay stays null.
         LOGGER.error ("An unexpected display mode was encountered: "+sMode );
       }
   }
    catch (Exception e) {
          // Any other failure shows an error dialog, logs it and returns null; when bMain is set
          // the JVM exits instead.
          String message = "buildInkLabels() failed";
          JOptionPane.showMessageDialog(null, message,
                "buildInkLabels() Failed", JOptionPane.ERROR_MESSAGE);
          LOGGER.error(message, e);
            if( isd != null ) isd.release();
        if( bMain )
            System.exit(0);

        }//end catch
        finally
        {  if( isd != null ) isd.release(); }

      return boxDisplay;
   }//end buildInkLabels




 /**
  * Console counterpart of buildInkLabels. It prints one line per recognised channel with ROM id,
  * volume, and the init and last-modified times, each turned from milliseconds into a Date. A
  * missing device leaves liStatus null, so the iterator call throws and the catch shows an error
  * dialog.
  */
 private void generateTestResults() 
 { 
     InkStatusDevice isd=null;

    try{
      DeviceInfo di = new DeviceInfo("InkStatusDevice", "ISD", "USB0");
      isd= new InkStatusDevice( di );
      List liStatus = null;
      
      try{
         liStatus=isd.getStatus( true );
      }
       catch ( DeviceNotFoundException e )
        {  
              /* Do Nothing */ 
        }

         // The header is printed before the list is touched, so it appears even when no device is
         // found.
         String sTestText = "The Following ISD's Found:";
          System.out.println(sTestText);

         InkStatus is;
         Iterator myi = liStatus.iterator();

         while (myi.hasNext()) {
            is = (InkStatus) myi.next();

            if( is.channelName().equals("BK") ) {
               sTestText="ID: "+ is.romId()+", Black, "+ is.currentInkVolumeML() + " ml, Started: "+
                         new Date( is.initTimeMS() )+", Last Mod: "+ new Date(is.lastModTimeMS() );
               System.out.println(sTestText);
             }
            else if( is.channelName().equals("WH")) {
               sTestText="ID: "+ is.romId()+", White, "+ is.currentInkVolumeML() + " ml, Started: "+
                         new Date( is.initTimeMS() )+", Last Mod: "+ new Date(is.lastModTimeMS() );
               System.out.println(sTestText);
               }
            else if( is.channelName().equals("CY")) {
               sTestText="ID: "+ is.romId()+", Cyan, "+ is.currentInkVolumeML() + " ml, Started: "+
                         new Date( is.initTimeMS() )+", Last Mod: "+ new Date(is.lastModTimeMS() );
               System.out.println(sTestText);
              }
            else if( is.channelName().equals("MG")) {
               sTestText="ID: "+ is.romId()+", Magenta, "+ is.currentInkVolumeML() + " ml, Started: "+
                         new Date( is.initTimeMS() )+", Last Mod: "+ new Date(is.lastModTimeMS() );
               System.out.println(sTestText);
              }
            else if( is.channelName().equals("YL")) {
               sTestText="ID: "+ is.romId()+", Yellow, "+ is.currentInkVolumeML() + " ml, Started: "+
                         new Date( is.initTimeMS() )+", Last Mod: "+ new Date(is.lastModTimeMS() );
               System.out.println(sTestText);
              }
            else if( is.channelName().equals("LC")) {
               sTestText="ID: "+ is.romId()+", Lt Cyan, "+ is.currentInkVolumeML() + " ml, Started: "+
                         new Date( is.initTimeMS() )+", Last Mod: "+ new Date(is.lastModTimeMS() );
               System.out.println(sTestText);
              }
            else if( is.channelName().equals("LM")) {
               sTestText="ID: "+ is.romId()+", Lt Magenta, "+ is.currentInkVolumeML() + " ml, Started: "+
                         new Date( is.initTimeMS() )+", Last Mod: "+ new Date(is.lastModTimeMS() );
               System.out.println(sTestText);
              }
         }//end while

      isd.release();
      System.out.println("Test Mode Display Ink Status Complete!\n\n");

    }//end try

      catch (Exception e) 
       {
          String message = "generateTestResults() failed";
          JOptionPane.showMessageDialog(null, message,
                "generateTestResults() Failed", JOptionPane.ERROR_MESSAGE);
          LOGGER.error(message, e);
            if( isd != null ) isd.release();
        if( bMain )
            System.exit(0);

        }//end catch
        finally
        {  if( isd != null ) isd.release(); }



 }//end generateTestResults



   /**
    * The device is read before the mode check, so a Test mode call here still opens and releases
    * the device and then returns an empty box.
    */
   private Box createLayout( String sMode ) {

      Box boxDisplay = buildInkLabels(sMode);
      if( sMode.equals("Test") )
        return com.gardarix.itech.pt.gui.util.BoxUtil.alignHorizontalCenter(new JComponent[0], 0);

      // Both buttons must be assigned before addButtonListeners runs below, because it
      // dereferences each of them.
      okButton = new JButton("Refresh");
      okButton.setToolTipText("Get the current ISD Status.");
      com.gardarix.itech.pt.gui.util.DefaultSizes.setButtonSize(okButton);

      cancelButton = new JButton("Close");
      cancelButton.setToolTipText("Close the status window.");
      com.gardarix.itech.pt.gui.util.DefaultSizes.setButtonSize(cancelButton);

      // Close sits to the left of Refresh, with 10 pixels between them.
      Box buttonBox = com.gardarix.itech.pt.gui.util.BoxUtil.alignHorizontalCenter(new JComponent[] {
             cancelButton,
             okButton,
      }, 10);


      addButtonListeners();

      // Places the device row above the button row and wraps the pair with createPadding.
      return com.gardarix.itech.pt.gui.util.BoxUtil.createPadding(
         com.gardarix.itech.pt.gui.util.BoxUtil.alignTop(new JComponent[] { boxDisplay, buttonBox }, 0, 5), 10);
   }//end createLayout


   /**
    * Static helper: the width goes to DefaultSizes.setLabelSize before the text is set.
    */
   public static JLabel makeLabel(String labelName, int width) {
      JLabel label = new JLabel();
      com.gardarix.itech.pt.gui.util.DefaultSizes.setLabelSize(label, width);
      label.setText(labelName);
      return label;
   }//end makeLabel


   private void addButtonListeners() {
      final JDialog dialog = this;

      // Refresh does not update in place. It disposes this dialog and constructs a new one in
      // sDisplayMode, which rereads the device on the event dispatch thread.
      okButton.addActionListener(new AbstractAction() {
         public void actionPerformed(ActionEvent ae) {
            try {
                dialog.dispose();
                new DisplayInkStatus(new JFrame(), sDisplayMode);
            } catch (Exception e) {
               String message = "ISD Status Display failed";
               JOptionPane.showMessageDialog(null, message,
                                             "Status Failed", JOptionPane.ERROR_MESSAGE);
               LOGGER.error(message, e);
            }//end catch
         }//end actionPerformed
      });

      // Close disposes the dialog and, when started through main, also exits the JVM.
      cancelButton.addActionListener(new AbstractAction() {
         public void actionPerformed(ActionEvent ae) {
            dialog.dispose();
            if( bMain )
                System.exit(0);

            }
        });//end action listener

   }//end addButtonListeners

   private void updateEnabledComponents() {
      okButton.setEnabled(true);
      cancelButton.setEnabled(true);
   }//end private void updateEnabledComponents


   /**
    * Copies each entry of the device's status list into a new ArrayList, then releases the device.
    * Any exception from the device, including a missing one, propagates to the caller.
    */
   public List getStatus( DeviceInfo di ) throws Exception 
   { 
       List isList = new ArrayList();

       InkStatusDevice isd = new InkStatusDevice( di ); 
       List myisl = isd.getStatus( true ); 

      InkStatus is;
      Iterator myi = myisl.iterator();
      while( myi.hasNext() )
       {
           is=(InkStatus)myi.next(); 
           isList.add(is);
       }//end while

       isd.release();
       return isList;
   }//end getStatus()



   /**
    * Prints every entry with all of its fields, without filtering by channel code as
    * generateTestResults does. The init and last-modified times are millisecond values turned into
    * Date strings.
    */
   public void displayStatus( DeviceInfo di ) throws Exception 
        { 
          System.out.println( "*********************************************************************" ); 
          System.out.println( "Calling displayStatus() to show ISD's on the net..." ); 
          System.out.println( "" );
          InkStatusDevice isd = new InkStatusDevice( di ); 
          List myisl = isd.getStatus( true ); 

           InkStatus is;
           Iterator myi = myisl.iterator();
           while( myi.hasNext() )
           { 
             is=(InkStatus)myi.next(); 
             System.out.println( "\nISD ROMId:          " + is.romId() ); 
             System.out.println( "ISD Color:          " + is.channelName() ); 
             System.out.println( "ISD Batch:          " + is.batchNumber() );   
             System.out.println( "ISD Start Volume:   " + is.initialInkVolumeML() + " ml" ); //initial volume in mL
             System.out.println( "ISD Current Volume: " + is.currentInkVolumeML() + " ml" ); //current volume in mL
             Date dInit = new Date( is.initTimeMS() ); 
             Date dLMod = new Date( is.lastModTimeMS() );
             System.out.println( "ISD Init Time:      "+ dInit.toString() );
             System.out.println( "ISD Last Mod Time:  "+ dLMod.toString() );
          }//end while

           System.out.println( "\nThat's it for displayStatus()!" ); 
           System.out.println( "*********************************************************************" ); 

          isd.release();

        }//end displayStatus

 /**
  * Builds one colored column 120 pixels wide: the color name, a 50-pixel meter scaled from 0 to
  * iInkMax and centered, then percentage and volume labels. Worked example: 750 ml with iInkMax
  * 3000 gives (int)(750 / 3000 * 100) = 25, so the labels read "Ink @: 25%" and "750ml ".
  */
 private JPanel createISDMonitor( int iCurrentVol, Color bgcolor, String sColor ) 
  {
    JPanel panel=new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    panel.setBorder( new BevelBorder(BevelBorder.LOWERED) );
    panel.setBackground(bgcolor);

    Dimension panelSize=new Dimension( 120, 300);
    panel.setPreferredSize(panelSize);
    panel.setMaximumSize(new Dimension(panelSize.width, Integer.MAX_VALUE));
    panel.setMinimumSize(new Dimension(panelSize.width, Integer.MIN_VALUE));

   try{ 
      // The meter is built from the current threshold fields, so they must be set before this
      // method runs.
      meter=new InkStatusMeter(0, iInkMax, iInkWarn, iInkOver  );
      Dimension size=new Dimension(50, 300);
      meter.setPreferredSize(size);
      meter.setMaximumSize(new Dimension(size.width, Integer.MAX_VALUE));
      meter.setMinimumSize(new Dimension(size.width, Integer.MIN_VALUE));

      meter.setValue( iCurrentVol );

      InkColorLabel=new JLabel( sColor );
        // A reading counts as valid down to minus iInkOver. With iInkOver 1000, -1000 still shows
        // a percentage of -33, while -1001 shows "error" and a blank volume.
        if( (iCurrentVol+iInkOver) >= 0 )
        {
         // The int cast truncates toward zero, so 2999 of 3000 shows 99%, and any negative volume
         // gives a negative percentage.
         int iCurrPct = (int)( ((double)iCurrentVol/(double)iInkMax)*100 );
         InkStatusLabel=new JLabel("Ink @: " + iCurrPct + "%");
         InkVolumeLabel=new JLabel(iCurrentVol+"ml ");
         }
        else {
             InkStatusLabel=new JLabel("error");
             InkVolumeLabel=new JLabel(" ");
           }

       // Only a pure black background gets white text. Every other color, including the pale light
       // cyan and light magenta, gets black text.
       if( bgcolor.equals(Color.BLACK) )
        {
          InkColorLabel.setForeground(Color.WHITE);
          InkStatusLabel.setForeground(Color.WHITE);
          InkVolumeLabel.setForeground(Color.WHITE);
        }  
       else {
          InkColorLabel.setForeground(Color.BLACK);
          InkStatusLabel.setForeground(Color.BLACK);
          InkVolumeLabel.setForeground(Color.BLACK);
        }

    }
    catch (Exception e) {
      // When this catch runs, any of the static meter and label fields not reassigned above keep
      // whatever the previous call left in them, and those are added to the panel below.
      String message = "ISD Status Display failed in createISDMonitor";
      JOptionPane.showMessageDialog(null, message, "Status Failed", JOptionPane.ERROR_MESSAGE);
      LOGGER.error(message, e);
        if( bMain )
            System.exit(0);
    }//end catch


    // Horizontal glue on both sides centers the fixed-width meter inside the wider column.
    Box meterBox = new Box(BoxLayout.X_AXIS);
     meterBox.add(Box.createHorizontalGlue());
     meterBox.add(meter);
     meterBox.add(Box.createHorizontalGlue());


        // Components stack top to bottom: name, meter, a 5-pixel gap, percentage, volume.
        panel.add(InkColorLabel);

        panel.add(meterBox);

        panel.add(Box.createVerticalStrut(5));
        panel.add(InkStatusLabel);

        panel.add(InkVolumeLabel);

      
      
      return panel;

  }//end CreateISD


   /**
    * Returns the chosen option text exactly as shown, for example "4 Color" with a space, or null
    * if the input dialog is cancelled. The initial "4Color" value is always overwritten.
    */
   public static String getDisplayOption()
    {
    String sResult = "4Color";
     Object[] Options = {"4 Color",
                      "7 Color",
                      "Text Only",
                      "Test"};
   
    Object selectedValue = JOptionPane.showInputDialog(null,
                  "Select a display mode option", "Input",
                    JOptionPane.INFORMATION_MESSAGE, null,
                    Options, Options[0]);

    sResult = (String)selectedValue;
    return sResult;

   }//end getDisplayOption



  /**
   * bMain is set before the dialog is created, so the close and failure paths exit the JVM. The
   * completion message prints right away, because the dialog is built later on the event dispatch
   * thread.
   */
  public static void main( String[] argv )
  {
    Logger.setAppName( "DisplayInkStatus" );
    bMain = true;

    System.out.println( "Dialog to Display all isd's on the 1-wire network...\n " );
    new DisplayInkStatus();
    System.out.println( "Display Process Complete...\n " );

  } //end main

}//end class
