/*
 * Reads ink controller data from an ink status device on USB0 and shows it either as log lines
 * (text mode) or as a modeless dialog of labels with a Close button. The constructor queues all
 * work on the event dispatch thread: text mode runs generateTextResults, and other modes build the
 * component tree through createLayout and buildInkLabels. Each read opens an InkStatusDevice,
 * fetches its controller and releases the device. When no controller is found, an empty
 * InkController is stored back instead. The static bMain flag, set only by main, makes the close
 * and failure paths end the JVM.
 */
package com.gardarix.itech.pt.gui.inkstatus;

import com.gardarix.itech.pt.device.DeviceInfo;
import com.gardarix.itech.pt.device.DeviceNotFoundException;
import com.gardarix.itech.pt.device.InkController;
import com.gardarix.itech.pt.device.InkStatusDevice;
import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.util.DefaultSizes;
import com.gardarix.itech.pt.logging.Logger;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

public class DisplayInkController extends JDialog {
   private static final Logger LOGGER = new Logger("InkStatus");
   private static final boolean isDebug = LOGGER.isEnabledFor(Logger.DEBUG);
   boolean debug = false;
   String sDisplayMode = "Text";
   /**
    * True only when started through main; every close path and every failure path checks it before
    * calling System.exit.
    */
   private static boolean bMain = false;
   private JButton cancelButton;
   private final JDialog owner = this;

   /**
    * Builds a second, separate dialog in text mode, owned by a new JFrame; this instance itself
    * receives no content.
    */
   public DisplayInkController() {
      super();
      new DisplayInkController( new JFrame( ), "Text" );
   }

   public DisplayInkController( JFrame pOwner, final String sMode ) {
      super( pOwner, "Ink Controller Device Display", false );

      // Runs later on the event dispatch thread, so the constructor returns before any device read
      // or window appears.
      Runnable runner = new Runnable() {
        public void run() {
          if( sMode.equals( "Text" )) {
             generateTextResults( );
          }
          else
          {
             getContentPane( ).setLayout( new BorderLayout( ) );
             getContentPane().add( createLayout(sMode), BorderLayout.CENTER );

             // Closing the owner frame will end the JVM, whatever bMain holds.
             pOwner.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
             addWindowListener( new WindowAdapter() {
                public void windowClosing( WindowEvent we )
                {
                   dispose( );
                   if( bMain )
                   {
                      System.exit( 0 );
                   }
                }
             } );
             pack( );
             // Sizes the owner frame, not this dialog, which keeps its packed size and is centred
             // on the owner.
             pOwner.setSize( 550, 650 );
             // Set only in the graphical branch, so text mode leaves the field at its default.
             sDisplayMode = sMode;
             setLocationRelativeTo( pOwner );
             setVisible( true );
          }
        }
      };
      EventQueue.invokeLater( runner );
   }

  private JLabel getFixedSizeLabel( final String pText )
  {
    // Pinning preferred, maximum and minimum sizes to 125 by 25 keeps a BoxLayout from stretching
    // or shrinking the label.
    final Dimension ladSize = new Dimension( 125, 25 );
    final JLabel label = new JLabel( pText );
    label.setPreferredSize( ladSize );
    label.setMaximumSize( ladSize );
    label.setMinimumSize( ladSize );
    return label;
  }

   /**
    * Walks up the parent chain and returns the first Window found, or null if no ancestor is a
    * Window.
    */
   public Window getOwner( )
   {
      Container owner = getParent( );
      while( owner != null )
      {
         if( owner  instanceof Window )
         {
            return ( Window )owner;
         }
         owner = owner.getParent(  );
      }
      return null;
   }

   /**
    * Returns null when the controller is not found or any exception is thrown, because boxDisplay
    * is assigned only after every label has been built.
    */
   private Box buildInkLabels( String sMode )
   {
      InkStatusDevice isd = null;
      Box boxDisplay   = null;

      try {
        final DeviceInfo di = new DeviceInfo( "InkStatusDevice", "ISD", "USB0" );
        isd = new InkStatusDevice( di );
        // Only a placeholder; getController replaces it on the next line.
        InkController ic = new InkController( );
        try {

           ic = isd.getController( );
           JLabel lblPS = new JLabel( "Print Starts: " + ic.numPrintStarts( ), SwingConstants.LEFT );

           // The stored value is taken as milliseconds since the epoch, so 0 would show the epoch
           // start in the local time zone.
           Date dLMod = new java.util.Date( ic.lastModTimeMS( ) );
           JLabel lblMT = new JLabel( "Time Stamp: " + dLMod.toString( ), SwingConstants.LEFT );

           JComponent[] jcomps = new JComponent[]{ lblPS, lblMT };
           Box boxTop = BoxUtil.alignHorizontalCenter( jcomps, 50 );

           JLabel lblBK = new JLabel( "Black: " + ic.fwCountBlack( ) + " ml", SwingConstants.LEFT );
           JLabel lblWH = new JLabel( "White: " + ic.fwCountWhite( ) + " ml", SwingConstants.LEFT );

           JLabel lblCY = new JLabel( "Cyan: " + ic.fwCountCyan( ) + " ml", SwingConstants.LEFT );
           JLabel lblMG = new JLabel( "Magenta: " + ic.fwCountMagenta( ) + " ml", SwingConstants.LEFT );

           JLabel lblYL = new JLabel( "Yellow: " + ic.fwCountYellow( ) + " ml", SwingConstants.LEFT );
           JLabel lblLC = new JLabel( "Lt Cyan: " + ic.fwCountLCyan( ) + " ml", SwingConstants.LEFT );

           JLabel lblLM = new JLabel( "Lt Magenta: " + ic.fwCountLMagenta( ) + " ml", SwingConstants.LEFT );

           jcomps = new JComponent[]
                { lblBK, lblWH, lblCY, lblMG, lblYL, lblLC, lblLM };
           Box boxML = BoxUtil.alignVerticalCenter( jcomps, 5 );
           Box box = new Box( BoxLayout.X_AXIS );
           box.add( Box.createHorizontalStrut( 25 ) );
           // The strut box adds a 25-pixel horizontal spacer beside the column of ink amounts.
           Box boxText = BoxUtil.alignLeft( new JComponent[]{ boxML, box }, 25, 5 );

           boxDisplay = BoxUtil.alignVerticalCenter( new JComponent[]{ boxTop, boxText }, 25 );
        }
        catch( DeviceNotFoundException e ) {
           System.out.println( "Warning: Could not find an ink controller...creating a new one." + e.getMessage() );
           // On this path no labels are built, so boxDisplay stays null.
           isd.updateController( new InkController( ) );
        }
        // Reached on both the success and not-found paths; any other failure releases the device
        // in the catch below instead.
        isd.release( );
      }
      catch( Exception e ) {
        final String message = "buildInkLabels() failed";
        JOptionPane.showMessageDialog( null, message, "buildInkLabels() Failed", JOptionPane.ERROR_MESSAGE );
        LOGGER.error(message, e);
        // isd is still null when the InkStatusDevice constructor itself threw.
        if( isd != null ) isd.release();
        if( bMain )
        {
          System.exit( 0 );
        }
      }
      return( boxDisplay );
   }

   private void generateTextResults( )
   {
      LOGGER.debug("Begin generateTextResults()");
      final DeviceInfo di = new DeviceInfo( "InkStatusDevice", "ISD", "USB0" );
      InkStatusDevice isd = null;
      try {
        isd = new InkStatusDevice( di );
        InkController ic = new InkController( );
        try {
           ic = isd.getController( );

           LOGGER.info("Display Ink Controller Data" );
           LOGGER.info("Print Starts: " + ic.numPrintStarts() );
           LOGGER.info("Mod Date: " + ic.lastModTimeMS() );
           LOGGER.info("Black:      " + ic.fwCountBlack() );
           LOGGER.info("White:      " + ic.fwCountWhite() );
           LOGGER.info("Cyan:       " + ic.fwCountCyan() );
           LOGGER.info("Magenta:    " + ic.fwCountMagenta() );
           LOGGER.info("Yellow:     " + ic.fwCountYellow() );
           LOGGER.info("Lt Cyan:    " + ic.fwCountLCyan() );
           LOGGER.info("Lt Magenta: " + ic.fwCountLMagenta() );

           // Print starts are logged a second time, and the modification time is then logged as a
           // formatted date rather than raw milliseconds.
           LOGGER.info("Print Starts: " + ic.numPrintStarts() );
           Date dLMod = new java.util.Date( ic.lastModTimeMS( ) );
           LOGGER.info( "Mod Date: " + dLMod.toString() );
        }
        catch( DeviceNotFoundException e ) {
           LOGGER.info("Warning: Could not find an ink controller...creating a new one." + e.getMessage() );
           isd.updateController( new InkController( ) );
        }

        isd.release( );
        // Goes to standard output, not through the logger.
        System.out.println( "Text Mode Display Ink Controller Complete!\n\n" );
      }
      catch( Exception e ) {
        final String message = "generateTextResults() failed";
        JOptionPane.showMessageDialog( null, message, "generateTextResults() Failed", JOptionPane.ERROR_MESSAGE );
        LOGGER.error(message, e);
        if( isd != null ) isd.release();
        if( bMain )
        {
          System.exit( 0 );
        }
      }
   }

   /**
    * "Test" mode still reads the device through buildInkLabels but discards the result and returns
    * an empty centred box. Any other mode stacks the display above a Close button and pads the
    * whole tree by 10.
    */
   private Box createLayout( String sMode )
   {
      Box boxDisplay = buildInkLabels( sMode );

      if( sMode.equals( "Test" ) )
      {
         return( BoxUtil.alignHorizontalCenter( new JComponent[]{   }, 0 ) );
      }
      else
      {
         cancelButton  = new JButton( "Close" );
         cancelButton.setToolTipText("Close the status window.");
         DefaultSizes.setButtonSize( cancelButton );
         JComponent[] jcomps = new JComponent[]{ cancelButton };
         Box buttonBox = BoxUtil.alignHorizontalCenter( jcomps, 25 );
         // Must come after cancelButton is created, since addButtonListeners registers its
         // listener on that button.
         addButtonListeners( );
         return( BoxUtil.createPadding( BoxUtil.alignTop(
              new JComponent[]{ boxDisplay, buttonBox }, 0, 5 ), 10 ) );
      }
   }

   private void addButtonListeners( )
   {
      final JDialog dialog = this;

      // An AbstractAction serves here only as an ActionListener.
      cancelButton.addActionListener( new AbstractAction( ) {
         public void actionPerformed( ActionEvent ae )
         {
            // Disposes only this dialog; the owner frame stays alive unless bMain triggers an
            // exit.
            dialog.dispose( );
            if( bMain )
            {
               System.exit( 0 );
            }
         }
      } );
   }

   public static JLabel makeLabel(  final String labelName, final int width )
   {
      final JLabel label = new JLabel( );
      // The width goes to DefaultSizes before the text is set, so the label's size does not follow
      // its text.
      DefaultSizes.setLabelSize( label, width );
      label.setText( labelName );
      return label;
   }

   /**
    * Requires createLayout to have run in a non-"Test" mode first, or cancelButton is null.
    */
   private void updateEnabledComponents( )
   {
     cancelButton.setEnabled( true );
   }

   /**
    * Returns null when the user cancels the input dialog, because the initial "Text" value is
    * overwritten by the selection.
    */
   public static String getDisplayOption()
   {
      String sResult = "Text";
      Object[] possibleValues = { "Text", "Graphical" };
      Object selectedValue = JOptionPane.showInputDialog(null,
                    "Select a display mode option",
                    "Display Ink Controller Mode",
                    JOptionPane.INFORMATION_MESSAGE, null,
                    possibleValues, possibleValues[0]);
      // The cast holds because every offered value is a String.
      sResult = ( String )selectedValue;
      return( sResult );
   }

   public static void main( String[] args )
   {
      Logger.setAppName("DisplayInkController");
      // Must be set before construction so the close and error paths know to exit.
      bMain = true;
      System.out.println( "Dialog to display all data in the Ink Controller...\n " );
      String sResult = getDisplayOption();
      // A cancelled or unknown choice falls back to text mode
      if(sResult != null && (sResult.equals("Text") || sResult.equals("Graphical")))
      {
         new DisplayInkController( new JFrame( ), sResult);
      }
      else
      {
         new DisplayInkController( new JFrame( ), "Text" );
      }

      // Prints right away, before the queued display work has run, because the constructor only
      // schedules it.
      System.out.println( "Display Process Complete...\n " );
   }
}
