package com.gardarix.itech.pt.gui.inkstatus;

import com.gardarix.itech.pt.device.DeviceInfo;
import com.gardarix.itech.pt.device.InkStatus;
import com.gardarix.itech.pt.device.InkStatusDevice;
import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.util.DefaultSizes;
import com.gardarix.itech.pt.gui.util.IntegerDocument;
import com.gardarix.itech.pt.logging.Logger;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class AdminInkStatus extends JDialog
{

    private static final Logger LOGGER = new Logger("InkStatus");
    /**
     * Evaluated once when the class loads, so changing the log level later does not turn these
     * debug messages on or off.
     */
    private static final boolean isDebug = LOGGER.isEnabledFor(Logger.DEBUG);

    boolean debug = false;
    int iInkMax = 3000;
    int iInkWarn = 10;
    int iInkOver = 1000;
    /**
     * Holds the status of the device being administered. Every admin panel build reads it
     * directly, and init and adjust replace it.
     */
    private 	InkStatus isLoaded;

    private JComboBox romidCombo;

    private JButton selectButton;

    private JButton cancelSelectButton;

    private JComboBox colorCombo;

    private JButton initButton;

    private JButton cancelButton;

    private JButton plusButton;

    private JButton minusButton;

    private JTextField volumeText;

    /** Text field for the batch number of the ISD. */
    private JTextField batchText;

    private JTextField volumeAdjText;
    /**
     * Constructor
     */
    public AdminInkStatus ()
    {
    	// This builds and shows a separate dialog owned by a new frame. The instance created by
    	// this constructor is not the one that appears.
    	new AdminInkStatus( new JFrame() );
    }
    
    public AdminInkStatus (final JFrame pOwner)
    {
        super( pOwner, "Ink Status Device Administration", false );

        final Runnable runner = new Runnable ()
        {

            // Runs on the event dispatch thread because the constructor queues it with
            // invokeLater, so every Swing call below happens on that thread.
            public void run ()
            {

                /**
                 * Initial ink volume.
                 */
                Integer iInit = new Integer("3000");
                iInkMax = iInit.intValue();
                if (isDebug)
                {
                    LOGGER.debug("Initial Ink Volume: " + iInkMax + " ml");
                }
                /**
                 * Ink warning percentage range.
                 */
                Integer iWarn = new Integer("15");
                iInkWarn = iWarn.intValue();
                if (isDebug)
                {
                    LOGGER.debug("Warning Percentage: " + iInkWarn + " %");
                }
                /**
                 * Ink overshoot volume.
                 */
                Integer iOver = new Integer("1000");
                iInkOver = iOver.intValue();
                if (isDebug)
                {
                    LOGGER.debug("Overshoot Volume: " + iInkOver + " ml");
                }
                /**
                 * Ink penalties (enabled/disabled).
                 */
                String sPenalty = "yes";
                if (isDebug)
                {
                    LOGGER.debug("Penalties Enabled: " + sPenalty);
                }

                getContentPane().setLayout( new BorderLayout() );

                getContentPane().add(createRomIDLayout(), BorderLayout.CENTER);

                // The list comes from the devices on the network. If that lookup fails, the error
                // is logged and the combo holds only its placeholder entry, so Select stays
                // disabled.
                getContentPane().add(createRomIDLayout());
                loadRomidCombo();

                // Closing either the owner frame or this dialog ends the whole JVM, not just this
                // window.
                pOwner.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
                addWindowListener( new WindowAdapter ()
                {
                    @Override
					public void windowClosing ( final WindowEvent we )
                    {
                        dispose();
                        System.exit( 0 );
                    }
                } );
                pack();
                setLocationRelativeTo( pOwner );
                setVisible( true );
            }
        };

        EventQueue.invokeLater( runner );
    }

    /** Returns a fixed size label. @param pText Text to display in the label.
     *
     * @return Fixed size label. */
    private JLabel getFixedSizeLabel(final String pText) {
        // Preferred, minimum and maximum are all set to 125x25, so box layouts cannot stretch or
        // shrink the label. This keeps it lined up with the controls beside it.
        final Dimension size = new Dimension(125, 25);
        final JLabel label = new JLabel(pText);
        label.setPreferredSize(size);
        label.setMaximumSize(size);
        label.setMinimumSize(size);
        return label;
    }

    /**
     * Returns the Window 'containing' this panel (or null if it is not contained in a window).
     *
     * @return Containing window, or null if not contained in a Window..
     */
    public Window getOwner() {
        // Walks up the container tree and returns the first Window it finds. It returns null only
        // when no ancestor is a Window.
        for (Container owner = this.getParent(); owner != null; owner = owner.getParent()) {
            if (owner instanceof Window) {
                return (Window) owner;
            }
        }
        return null;
    }
    //lay out the ROM ID combo box for the user to select an ISD to administer
    private Box createRomIDLayout()
    {
        romidCombo = new JComboBox();
        DefaultSizes.setWideComboSize(romidCombo);

        //create the label for the Rom ID list
        final Box romidTitleBox =
            BoxUtil.alignLeft( new JComponent[] { new JLabel( "Select an ISD to administer: " ) }, 0, 15 );

        //create the box with rom ID's as a selection item
        final Box romidDataBox =
            BoxUtil.alignLeft( new JComponent[] { romidCombo }, 5, 15 );

        //combine the Rom ID label and data into one centered Box
        final Box romidBox =
            BoxUtil.alignTop( new JComponent[] { romidTitleBox, romidDataBox }, 0, 15 );

        //create all the buttons
        selectButton = new JButton( "Select" );
        selectButton.setToolTipText( "Approve the RomID selection." );
        DefaultSizes.setButtonSize( selectButton );
        cancelSelectButton = new JButton( "Cancel" );
        cancelSelectButton.setToolTipText( "Quit & close." );
        DefaultSizes.setButtonSize( cancelSelectButton );

        //lay out buttons on bottom horizontally
        final Box buttonBox = BoxUtil.alignHorizontalCenter(
            new JComponent[] { cancelSelectButton, selectButton }, 15 );

        //add the listeners for the romid panel
        addRomIDListeners();

        //ensure the enabled/disabled status of components in the RomID panel
        updateEnabledRomIDComponents();

        return BoxUtil.createPadding(
            BoxUtil.alignTop( new JComponent[] { romidBox, buttonBox }, 0, 25 ), 10 );
    }

    // add a listener for the romid combo box
    private void addRomIDListeners() {

        final JDialog dialog = this;

        //when an RomID is selected the enabled components need to be updated
        romidCombo.addActionListener( new AbstractAction ()
        {
			@Override
			public void actionPerformed ( final ActionEvent ae )
            {
                try
                {
                    //update the enabled/disabled status of various components
                    updateEnabledRomIDComponents();
                }
                catch ( final Exception e )
                {
                    final String message = "Admin ISD RomID Select Failed";
                    JOptionPane.showMessageDialog(null, message, "RomID Select Failed", JOptionPane.ERROR_MESSAGE);
                    LOGGER.error( message, e );
                }
            }
        } );

        //after an RomID is selected the admin panel needs to be rebuilt
        selectButton.addActionListener( new AbstractAction ()
        {
			@Override
			public void actionPerformed ( final ActionEvent ae )
            {
                try
                {
                	// The combo holds only Strings: the placeholder and ROM ids from getRomIDList.
                	String sRomid = (String) romidCombo.getSelectedItem();

                    DeviceInfo di = new DeviceInfo( "InkStatusDevice", "ISD", "USB0");

                    //get data from the selected romid
                	//calling isd.getStatus(true) on all isd's.
                    isLoaded = loadISD(di, sRomid);

                    //build the adminPanel, update panel with ISD data
                    buildAdminPanel( new JFrame() );
                }
                catch ( final Exception e )
                {
                    final String message = "Admin ISD RomID Load Data Failed";
                    JOptionPane.showMessageDialog(null, message, "RomID Load Data Failed", JOptionPane.ERROR_MESSAGE);
                    LOGGER.error( message, e );
                }
            }
        } );

        cancelSelectButton.addActionListener( new AbstractAction ()
        {
			@Override
			public void actionPerformed ( final ActionEvent ae )
            {
                dialog.dispose();

                System.exit( 0 );
            }
        } );
    }

    public void buildAdminPanel(final JFrame pOwner)
    {
        final Runnable runner = new Runnable ()
        {

            public void run ()
            {
                // The whole content pane is rebuilt from isLoaded on every call. The admin
                // component fields are replaced by fresh instances each time, so any reference
                // held from an earlier build points at components no longer shown.
                getContentPane().removeAll();

                getContentPane().setLayout( new BorderLayout() );

                getContentPane().add(createLayout(), BorderLayout.CENTER);
                // The layout is built a second time here and the result is added again. Every
                // admin field and listener refers to the components from this last call.
                getContentPane().add(createLayout());
                loadColorCombo();

                pOwner.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
                addWindowListener( new WindowAdapter ()
                {
                    @Override
					public void windowClosing ( final WindowEvent we )
                    {
                        dispose();
                        System.exit( 0 );
                    }
                } );
                pack();
                setLocationRelativeTo( pOwner );
                setVisible( true );
            }
        };

        EventQueue.invokeLater( runner );
    }

    @SuppressWarnings("unchecked")
	private Box createLayout() {

    	// Both times are epoch milliseconds as reported by the device status.
    	Date dInit = new Date(isLoaded.initTimeMS());
        Date dLMod = new Date(isLoaded.lastModTimeMS());

        final Box currentTitleBox = BoxUtil.alignLeft(
            new JComponent[] { new JLabel( "Current Data from the Selected ISD: " ) }, 0, 10 );

        //display the ISD data loaded
        final Box currentDataBox = BoxUtil.alignTop(
            new JComponent[] {
        		new JLabel("ISD Rom ID: " + isLoaded.romId()),
        		new JLabel("ISD Color: " + isLoaded.channelName()),
        		new JLabel("ISD Current Volume: " + isLoaded.currentInkVolumeML() + " ml"),
        		new JLabel("ISD Initial Volume: " + isLoaded.initialInkVolumeML() + " ml"),
        		new JLabel("ISD Modification Date: " + dLMod.toString()),
        		new JLabel("ISD Initialization Date: " + dInit.toString()),
        		new JLabel("ISD Batch Number: " + isLoaded.batchNumber()),

            }, 0, 10 );

        final Box currentBox =
            BoxUtil.createPadding(
                BoxUtil.alignTop( new JComponent[] { currentTitleBox, currentDataBox }, 0, 15 ), 10 );

        //create the combo box and buffered text fields
        colorCombo = new JComboBox();
        DefaultSizes.setComboSize( colorCombo );

        //create the text field for the volume with bounds of 0 to 6000 ml
        volumeText =
            new JTextField( new IntegerDocument( 0, 6000 ),
            		new StringBuffer().append(iInkMax).append("").toString(),

                8 );
        DefaultSizes.setTextFieldSize( volumeText, 20 );

        //create the text field for the batch number
        batchText = new JTextField( isLoaded.batchNumber(), 16 );
        DefaultSizes.setTextFieldSize( batchText, 20 );

        initButton = new JButton( "Init" );
        initButton.setToolTipText( "Begin initialization of ISD." );
        DefaultSizes.setButtonSize( initButton );

        //create the label for the initialization section
        final Box initTitleBox = BoxUtil.alignLeft(
            new JComponent[] { new JLabel( "Initialization Section for the Selected ISD" ) }, 0, 15 );

        //create the box with ink color as a selection item
        final Box initColorBox =
            BoxUtil.alignLeft( new JComponent[] { new JLabel( "  Select Ink Color: "), colorCombo }, 0, 15 );

        //create the box with volume component
        final Box initVolumeBox =
            BoxUtil.alignLeft( new JComponent[] { new JLabel( "  New Volume: " ), volumeText }, 0, 15 );

        //create the box with batch number
        final Box initBatchBox =
            BoxUtil.alignLeft( new JComponent[] { new JLabel( "  New Batch Number: " ), batchText }, 0, 15 );

        final Box initButtonBox = BoxUtil.alignHorizontalCenter(
            new JComponent[] { initButton }, 10 );

        final Box initBox =
            BoxUtil.createPadding(
                BoxUtil.alignTop(
                    new JComponent[] { initTitleBox, initColorBox, initVolumeBox, initBatchBox,
                    	initButtonBox }, 0, 15 ),
                    	10 );

        //create the label for the Adjust section
        final Box adjTitleBox = BoxUtil.alignLeft(
            new JComponent[] { new JLabel( "Adjust Ink Volume Section for the Selected ISD" ) }, 0, 15 );

        //create the text field for the volume adjustment with bounds of 0 to 1000 ml
        volumeAdjText =
                new JTextField( new IntegerDocument( 0, 1000 ),
                	new StringBuffer().append("5").append("").toString(),

                    5 );
            DefaultSizes.setTextFieldSize( volumeAdjText, 20 );

        //create the buttons to subtract and add ink
        minusButton = new JButton( "-" );
        minusButton.setToolTipText( "Subtract ink to selected ISD." );
        DefaultSizes.setButtonSize( minusButton, 50 );
        // The minus button uses a larger font, 20, than the plus button's 16, likely so the thin
        // "-" glyph looks a similar size to "+".
        Font fontText = new Font("Arial", Font.BOLD, 20);
        minusButton.setFont(fontText);

        plusButton = new JButton( "+" );
        plusButton.setToolTipText( "Add ink to selected ISD." );
        DefaultSizes.setButtonSize( plusButton, 50 );
        fontText = new Font("Arial", Font.BOLD, 16);

        plusButton.setFont(fontText);

        //create the box for the buttons
        final Box adjVolumeBox = BoxUtil.alignLeft(
		        new JComponent[] {
		        	getFixedSizeLabel( "Adjust Ink Volume:"), volumeAdjText,
		        	minusButton, plusButton }, 10, 15 );

        final Box adjBox =
            BoxUtil.createPadding( BoxUtil.alignTop( new JComponent[] {
            		adjTitleBox, adjVolumeBox }, 0, 15), 10 );

        cancelButton = new JButton( "Done" );
        cancelButton.setToolTipText( "Quit & close." );
        DefaultSizes.setButtonSize( cancelButton );

        final Box buttonBox = BoxUtil.alignHorizontalCenter(
            new JComponent[] { cancelButton }, 10 );

        //add the listeners for the admin panel
		addAdminListeners();

        return BoxUtil.createPadding(
                BoxUtil.alignTop( new JComponent[] { currentBox, initBox, adjBox, buttonBox }, 0, 30 ), 10 );
    }

    // add a listener for the admin panel buttons
    private void addAdminListeners() {

        final JDialog dialog = this;

        //when a color is selected the enabled components need to be updated
        colorCombo.addActionListener( new AbstractAction ()
        {
			@Override
			public void actionPerformed ( final ActionEvent ae )
            {
                //update the enabled/disabled status of various components
                updateEnabledComponents();
            }
        } );

        initButton.addActionListener( new AbstractAction ()
        {
			@Override
			public void actionPerformed ( final ActionEvent ae )
            {
                InkStatusDevice isd = null;

                try
                {

                	DeviceInfo	di = new DeviceInfo( "InkStatusDevice", "ISD", "USB0");
                	String sVol;
	    	        // Each color entry begins with its two-letter code, for example "BK - Black"
	    	        // gives "BK". A null selection throws here and is reported by the catch below
	    	        // as an init failure.
	    	        String sColor = (String) colorCombo.getSelectedItem();
	    	        //parse out only the two character color code to pass in
	    	        sColor = sColor.substring(0,2);
	    	        String sBatch = batchText.getText();
	    	        sVol = volumeText.getText();
	    	        //change string to int here to load and display
	    	        int iVol = (new Integer(sVol)).intValue();
	    	        int iPrintStarts = 0;
	    	        InkStatus	is;
	    	        int iNum;
	    	        int iMax;

    	            String sRomid = (String) romidCombo.getSelectedItem();

    	            iNum = romidCombo.getSelectedIndex();

    	            iMax = romidCombo.getItemCount();

                    // Index 0 is the "No Rom ID Selected" placeholder, so only an index of 1 or
                    // higher refers to a real device.
                    if ((iNum > 0) && (iNum <= (iMax)))
                    {
                        //create a whole new ISD based on data from the GUI
                		isd = new InkStatusDevice( di );
                        //create a new ink status, not the ISD
                        is = createInkStatus(sRomid, sColor, sBatch, iVol, iVol, iPrintStarts);

                        // isLoaded is set before initOne, so the rebuilt panel shows the values
                        // that were sent, even if the write then throws.
                        isLoaded = is;

                		isd.initOne(is);

                		isd.release();

                        //push the initialized data to the adminpanel
                        buildAdminPanel( new JFrame() );
                    } //end if RomIDCombo Select Index
                    else
                    {
                    	//no isd selected to init, throw message
                        String message = "No ISD selected to initialize!";
                        JOptionPane.showMessageDialog(null, message, "Init Incomplete: ", JOptionPane.ERROR_MESSAGE);
                        LOGGER.error( message );
                    }

	                //always show new data on debug
	                if(debug)
	                {
	                    displayStatus(di);
	                }
                }
                catch ( final Exception e )
                {

                    final String message = "ISD Initialization failed";
                    JOptionPane.showMessageDialog(null, message, "Init Failed", JOptionPane.ERROR_MESSAGE);
                    LOGGER.error( message, e );
                }
                finally
                {
                    if (isd != null)
                    {
                        isd.release();
                    }
                }
            }
        } );

        plusButton.addActionListener( new AbstractAction ()
        {
			@Override
			public void actionPerformed ( final ActionEvent ae )
            {
                InkStatusDevice isd = null;

                try
                {
        	       	DeviceInfo	di = new DeviceInfo( "InkStatusDevice", "ISD", "USB0");

                	isd = new InkStatusDevice( di );
                	String 		sVol;
                	int 		iVol;
                	sVol = volumeAdjText.getText();
        	        //change string to int and make neg to add here to load and display
        	        iVol = 0 - (new Integer(sVol)).intValue();

        	        if(isLoaded == null)
        	        {
        	        	//no isd selected to adjust, throw message
        	        	final String message = "No ISD selected to adjust!";
        	        	JOptionPane.showMessageDialog(null, message, "Adjust Failed: ", JOptionPane.ERROR_MESSAGE);
        	        	LOGGER.error( message );
        	        }
        	        else
        	        {
        	        	// Only the current volume and modification time change. The ROM id, color,
        	        	// batch, initial volume, init time and print starts are copied from
        	        	// isLoaded.
        	        	InkStatus isNew = decrementInkStatus(isLoaded, iVol);
        	        	isd.initOne(isNew);
        	        	//reset ISD's to the new value
        	        	isLoaded = isNew;
        	            //push the initialized data to the adminpanel
                        buildAdminPanel( new JFrame() );
        	        }
                	// Release runs here and again in finally whenever isd is not null, so release
                	// is called twice on the success path.
                	isd.release();

	                //always show new data on debug
	                if(debug)
	                {
	                    displayStatus(di);
	                }
                }
                catch ( final Exception e )
                {

                    final String message = "ISD Adjust failed";

                    JOptionPane.showMessageDialog(null, message, "Adjust Failed", JOptionPane.ERROR_MESSAGE);
                    LOGGER.error( message, e );
                }
                finally
                {
                    if (isd != null)
                    {
                        isd.release();
                    }
                }
            }
        } );

        minusButton.addActionListener( new AbstractAction ()
        {
			@Override
			public void actionPerformed ( final ActionEvent ae )
            {
                InkStatusDevice isd = null;

                try
                {
        	       	DeviceInfo	di = new DeviceInfo( "InkStatusDevice", "ISD", "USB0");

                	isd = new InkStatusDevice( di );
                	String 		sVol;
                	int 		iVol;
                	sVol = volumeAdjText.getText();
        	        //change string to int here to load and display
        	        iVol = (new Integer(sVol)).intValue();

        	        if(isLoaded == null)
        	        {
        	        	//no isd selected to adjust, throw message
        	        	final String message = "No ISD selected to adjust!";
        	        	JOptionPane.showMessageDialog(null, message, "Adjust Failed: ", JOptionPane.ERROR_MESSAGE);
        	        	LOGGER.error( message );
        	        }
        	        else
        	        {
        	        	// The new status is built from the cached isLoaded, not re-read from the
        	        	// device, so repeated presses accumulate on the value this panel last
        	        	// wrote.
        	        	InkStatus isNew = decrementInkStatus(isLoaded, iVol);
        	        	//set the ink status in the ISD now...
        	        	isd.initOne(isNew);
        	        	//reset ISD's to the new value
        	        	isLoaded = isNew;
        	            //push the initialized data to the adminpanel
                        buildAdminPanel( new JFrame() );
        	        }
                	isd.release();
                }
                catch ( final Exception e )
                {

                    final String message = "ISD Adjust failed";

                    JOptionPane.showMessageDialog(null, message, "Adjust Failed", JOptionPane.ERROR_MESSAGE);
                    LOGGER.error( message, e );
                }
                finally
                {
                    if (isd != null)
                    {
                        isd.release();
                    }
                }
            }
        } );

        cancelButton.addActionListener( new AbstractAction ()
        {
			@Override
			public void actionPerformed ( final ActionEvent ae )
            {
                dialog.dispose();

                System.exit( 0 );
            }
        } );
    }

    //load up the romid_combo in admin with romID's from the net.
    private void loadRomidCombo()
    {
    	// The placeholder always sits at index 0 and ROM ids follow it in the order getStatus
    	// returns them. The index checks in the select and init paths rely on this order.
    	List    romidList;

        romidCombo.removeAllItems();

        romidCombo.addItem("No Rom ID Selected");

        romidList = new ArrayList();

        try
        {
        	DeviceInfo di = new DeviceInfo( "InkStatusDevice", "ISD", "USB0");
            romidList = getRomIDList(di);
        }
        catch ( final Exception e )
        {
            LOGGER.error("Failed to get romid list from getStatus", e);
        }

        Iterator	i = romidList.iterator();
        while(i.hasNext())
    	{
    		romidCombo.addItem((String)i.next());
    	}

        // Resetting to the placeholder leaves no device selected until the user picks one.
        romidCombo.setSelectedIndex(0);

    }

    //load up colors for the colorCombo in admin
    private void loadColorCombo()
    {
        colorCombo.removeAllItems();
        colorCombo.addItem("BK - Black");
    	colorCombo.addItem("WH - White");
        colorCombo.addItem("CY - Cyan");
        colorCombo.addItem("MG - Magenta");
        colorCombo.addItem("YL - Yellow");
        colorCombo.addItem("LC - Light Cyan");
        colorCombo.addItem("LM - Light Magenta");

    }
    private void updateEnabledRomIDComponents()
    {
        // Index 0 is the placeholder, so only a real ROM id enables Select.
        final boolean romidAvailable = ( romidCombo.getSelectedIndex() > 0 );

        if ( romidAvailable  )
        {
            //enable the select button
            selectButton.setEnabled( true );
        }
        else
        {
            selectButton.setEnabled( false );

        }
        //always enabled
        cancelSelectButton.setEnabled( true );
        romidCombo.setEnabled( true );

    }

    private void updateEnabledComponents()
    {
        colorCombo.setEnabled( true );
        // Every admin control is enabled whenever the color changes. There is no condition here.
        initButton.setEnabled( true );
        cancelButton.setEnabled( true );

        plusButton.setEnabled( true );
        minusButton.setEnabled( true );

        cancelButton.setEnabled(true);

        volumeText.setEnabled( true );

        volumeAdjText.setEnabled( true );
    }

    //load the selected ISD with the rom ID from the GUI
    public InkStatus loadISD(DeviceInfo di, String romId) throws Exception
    {
        // Returns null when no status matches romId. If several match, the last one wins.
        InkStatus	is = null;
        InkStatus	isTmp;
        InkStatusDevice	isd;
        //create an isd from passed in info from UI
        isd = new InkStatusDevice( di );
	    //get the new isd's statuses from the net
        final List myisl = isd.getStatus( true );
        final Iterator myi = myisl.iterator();

        while ( myi.hasNext() )
        {
            isTmp = (InkStatus) myi.next();
            //get only the one we came here for...
            if(isTmp.romId().equals(romId))
            {
                if(isDebug)
                {
                    LOGGER.debug ( "Found an ISD to load, ID: " + isTmp.romId() + ", " +
                            "Color: " + isTmp.channelName()
                    );
                }

                is=isTmp;
            }
        }
	    //release net resources
	    isd.release();

        return is;
    }

    //Returns a list of Status objects for the Ink Status Devices on the net
    public List getStatus(DeviceInfo di) throws Exception
    {
        // This is a plain copy of the statuses into a new list, in device order.
        final List isList = new ArrayList();
        InkStatus	is;
        InkStatusDevice isd;

        isd = new InkStatusDevice( di );

        final List myisl = isd.getStatus( true );
        final Iterator myi = myisl.iterator();

        while ( myi.hasNext() )
        {
            is = (InkStatus) myi.next();

            isList.add(is);

        }
	    //release net resources
	    isd.release();

        return isList;
    }

    //This displays a list of Ink Status Devices on the net
    public void displayStatus(DeviceInfo di) throws Exception
    {
        InkStatus	is;
        InkStatusDevice	isd;
        System.out.println(	"*********************************************************************");
        System.out.println(	"Calling displayStatus() to show ISD's on the net...");
        System.out.println(	"" );

        isd = new InkStatusDevice( di );


        final List myisl = isd.getStatus( true );
        final Iterator myi = myisl.iterator();

        while ( myi.hasNext() )
        {
            is = (InkStatus) myi.next();
            System.out.println( "\nISD ROMId:          "+is.romId());
            System.out.println( "ISD Color:          "+is.channelName());
            System.out.println( "ISD Batch:          "+is.batchNumber());
            System.out.println( "ISD Start Volume:   "+is.initialInkVolumeML()  + " ml");
            System.out.println( "ISD Current Volume: "+is.currentInkVolumeML()  + " ml");
            Date dInit = new Date(is.initTimeMS());
            Date dLMod = new Date(is.lastModTimeMS());
            System.out.println( "ISD Init Time:      "+dInit.toString() );
            System.out.println( "ISD Last Mod Time:  "+dLMod.toString() );
        }
        System.out.println( "\nThat's it for displayStatus()!");
        System.out.println(	"*********************************************************************");

	    //release net resources
	    isd.release();

    }

    //This returns a list of ROM ID's to build a combo box from
    public List getRomIDList(DeviceInfo di) throws Exception
    {
        final List isList = new ArrayList();
        InkStatus	is;
        InkStatusDevice	isd;

        isd = new InkStatusDevice( di );

        final List myisl = isd.getStatus( true );
        final Iterator myi = myisl.iterator();

        while ( myi.hasNext() )
        {
            is = (InkStatus) myi.next();

            isList.add(is.romId());

        }
	    //release net resources
	    isd.release();

        return isList;
    }

    //decrement an ink status object, and return a new ink status object
    private InkStatus decrementInkStatus(InkStatus 	is, int 	cnt) throws Exception
    {
        Date 		dNow = new Date();
        InkStatus 	newIS;
        // Subtracting a negative cnt increases the volume. The new modification time is now, while
        // the init time is kept from the old status.
        newIS = new InkStatus(is.romId(), is.channelName(), is.batchNumber(), is.initialInkVolumeML(), is.currentInkVolumeML()-cnt, is.initTimeMS(), dNow.getTime(), is.printStarts());
        return newIS;
    }

    //create an ink status object to load into the ISD
    private InkStatus createInkStatus(String romId, String 	sChannel, String 	sBatch, int 	iInitVol, int 	iCurrVol, int  iPrintStarts) {

        InkStatus	is;
        Date 		dNow = new Date();
        is = new InkStatus(romId, sChannel, sBatch, iInitVol, iCurrVol, dNow.getTime(), dNow.getTime(), iPrintStarts);
        return is;
    }

    //standalone entry point
    public static void main( final String[] args )
    {
        Logger.setAppName( "AdminInkStatus" );

        System.out
            .println( " Dialog to Allow Administration of all isd's on the 1-wire network...\n " );

        // The constructor only queues UI creation and returns at once, so the line below prints
        // before the dialog appears. The JVM ends through the System.exit calls on close or
        // cancel.
        new AdminInkStatus( new JFrame() );
        System.out.println(" Administration Activity Complete...\n ");

    }

};
