package com.gardarix.itech.pt.gui.inkstatus;

import com.gardarix.itech.pt.device.DeviceInfo;
import com.gardarix.itech.pt.device.DeviceNotFoundException;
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
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * InitAllInkStatus is a gui tool used to initialize an isd
 *
 */
public class InitAllInkStatus extends JDialog
{
	//ISD Properties for initial isd programming
	boolean debug 		= false;
	/**
	 * Defaults used only until the constructor's runnable parses the InkStatusConstants strings on
	 * the event thread.
	 */
	int iInkMax			= 3000;
	int iInkWarn		= 10;
	int iInkOver		= 1000;
	/**
	 * Rom ids seen on the last combo load; the sense loop skips any id in this list, so only newly
	 * inserted ISDs get programmed.
	 */
	List existingRomidList = new ArrayList();

	//timer for repeating isd initialization routine
	Timer timer = new Timer();

	//Sole Logger
	private static final Logger LOGGER = new Logger("InkStatus");

	//Set || Unset debugging statements
	private static final boolean isDebug = LOGGER.isEnabledFor(Logger.DEBUG);

	/**
	 * The list if romid's read from the 1-wire net for this instance of
	 * the Initialize GUI
	 */
	private JComboBox romidCombo;
	private JComboBox colorCombo;
	private JTextField batchText;
	private JTextField volumeText;
	private JCheckBox allCheck;
	private JButton okButton;
	private JButton cancelButton;
	private JButton senseButton;

	//sense loop dialog and labels
	private JDialog dialog2;
	private JLabel headSenseText;
	private JLabel waitSenseText;
	private JLabel dataSenseText;
	private JLabel quitSenseText;

	/**
	 * Empty Constructor used to launch dialog as stand alone app
	 */
	public InitAllInkStatus()
	{
		// This creates and shows a second dialog; the instance built by this constructor is never
		// laid out or shown itself.
		new InitAllInkStatus(new JFrame());
	}

	/**
	 * Constructor
	 *
	 * @param pOwner the parent jframe for this dialog window
	 */
	public InitAllInkStatus( final JFrame pOwner)
	{
		// Non-modal, so the constructor returns right away and the layout work runs later on the
		// event thread.
		super(pOwner, "Ink Status Device Initialization", false);
		Runnable runner = new Runnable() {
			public void run()
			{
				// Each constant is parsed as an integer, so a non-numeric value in
				// InkStatusConstants throws NumberFormatException here.
				Integer iInit= new Integer(InkStatusConstants.sISDInit);
				iInkMax = iInit.intValue();
				if( isDebug)
					LOGGER.debug( "Initial Ink Volume: " + iInkMax + " ml");

				Integer iWarn= new Integer(InkStatusConstants.sISDWarn);
				iInkWarn = iWarn.intValue();
				if( isDebug)
					LOGGER.debug( "Warning Percentage: " + iInkWarn + " %");

				Integer iOver= new Integer(InkStatusConstants.sISDOver);
				iInkOver = iOver.intValue();
				if( isDebug)
					LOGGER.debug( "Overshoot Volume: " + iInkOver + " ml");

				String sPenalty= InkStatusConstants.sISDPenalty;
				if( isDebug)
					LOGGER.debug("Penalties Enabled: "+ sPenalty);

				// Layout has to be built before the combos are loaded, because createLayout
				// creates romidCombo and colorCombo.
				getContentPane().setLayout(new BorderLayout());
				getContentPane().add(createLayout(), BorderLayout.CENTER);
				loadRomidCombo();
				loadColorCombo();
				// Closing the owner frame, or this dialog, ends the whole JVM; this class is meant
				// to run as a stand-alone tool.
				pOwner.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				addWindowListener(new WindowAdapter()
				{
					public void windowClosing(WindowEvent we)
					{
						dispose();
						System.exit(0);
					}
				});
				pack();
				setLocationRelativeTo(pOwner);
				setVisible(true);
			}
		};
		// Swing components are built on the event thread; the fields above are assigned there as
		// well, not in the calling thread.
		EventQueue.invokeLater(runner);
	}

	/**
	 * @param pText the text to be placed in the label
	 * @return JLabel with fixed size
	 */
	private JLabel getFixedSizeLabel(String pText)
	{
		// Preferred, minimum and maximum are all set to 125x25 so the box layouts keep every label
		// column the same width.
		Dimension size=new Dimension(125, 25);
		JLabel label = new JLabel(pText);
		label.setPreferredSize(size);
		label.setMaximumSize(size);
		label.setMinimumSize(size);
		return label;
	}

	/**
	 * @return the owner, either a JDialog or JFrame
	 */
	public Window getOwner()
	{
		// Walks up the parent chain and returns the first Window, or null when there is no Window
		// ancestor.
		Container owner = getParent();
		while (owner != null)
		{
			if (owner instanceof Window)
			{
				return (Window) owner;
			}
			owner = owner.getParent();
		}
		return null;
	}

	/**
	 * This creates the panel layout for the ISD Initialization Dialog
	 * @return the box that is laid out for the panel
	 */
	private Box createLayout()
	{

		allCheck = new JCheckBox("Initialize All ISDs", true);
		Box allBox = BoxUtil.alignLeft(allCheck);

		romidCombo = new JComboBox();
		DefaultSizes.setWideComboSize(romidCombo);
		Box romidBox =
			BoxUtil.alignLeft(
				new JComponent[]
				{ getFixedSizeLabel("ISD ID: "), romidCombo },
				0,
				5);

		colorCombo = new JComboBox();
		DefaultSizes.setComboSize(colorCombo);
		Box colorBox =
			BoxUtil.alignLeft(
				new JComponent[]
				{ getFixedSizeLabel("Ink Color: "), colorCombo },
				0,
				5);

		//Restrict Volume field to integer input
		volumeText = new JTextField(
		          new IntegerDocument(0, 6000), iInkMax + "", 8);
		// The IntegerDocument limits input to integers from 0 to 6000, and the field starts at
		// iInkMax.
		DefaultSizes.setTextFieldSize(volumeText, 20);
		Box volumeBox =
			BoxUtil.alignLeft(
				new JComponent[]
				{ getFixedSizeLabel("Initial Ink Volume:"), volumeText},
				0,
				5);

		//Allow alphanumerics for batch
		batchText = new JTextField("Unknown", 16);
		DefaultSizes.setTextFieldSize(batchText, 20);
		Box batchBox =
			BoxUtil.alignLeft(
				new JComponent[]
				{ getFixedSizeLabel("Batch Number:"), batchText},
				0,
				5);

		senseButton = new JButton("Sense");
		senseButton.setToolTipText("Sense new isd & initialize it.");
		DefaultSizes.setButtonSize(senseButton);

		okButton = new JButton("OK");
		okButton.setToolTipText("Begin initialization of ISD(s).");
		DefaultSizes.setButtonSize(okButton);

		cancelButton = new JButton("Cancel");
		cancelButton.setToolTipText("Abort the initialization.");
		DefaultSizes.setButtonSize(cancelButton);

		Box buttonBox =
			BoxUtil.alignHorizontalCenter(
				new JComponent[]
				{ cancelButton, okButton, senseButton},
				10);

		// Listeners are added only after every field they touch exists, because
		// updateEnabledComponents reads all of them.
		addButtonListeners();
		addComboListeners();
		addCheckboxListeners();

		//Align all the components to the top, with 10 pixels padding around
		return BoxUtil.createPadding(
				BoxUtil.alignTop(
					new JComponent[]{allBox, romidBox, colorBox, volumeBox, batchBox,buttonBox},
					0,
					5), 10);
	}

	/**
	 * Add listeners to the combos for the ISD Initialization dialog
	 */
	private void addComboListeners()
	{
		romidCombo.addActionListener(
			new AbstractAction()
			{
				public void actionPerformed(ActionEvent ae)
				{
					updateEnabledComponents();
				}
			});
		colorCombo.addActionListener(
			new AbstractAction()
			{
				public void actionPerformed(ActionEvent ae)
				{
					updateEnabledComponents();
				}
			});
	}

	/**
	 * Add listeners for the check box for the ISD Initialization dialog
	 */
	private void addCheckboxListeners()
	{
		allCheck.addActionListener(
			new AbstractAction()
			{
				public void actionPerformed(ActionEvent ae)
				{
					updateEnabledComponents();
				}
			});
	}

	/**
	 * Listener for Sense Button added with dialog
	 * Queries isd net for un-initialized ISD devices,
	 * then inits to parameters entered.
	 */
	private void senseAction()
	{
		InkStatusDevice isd = null;
		try
		{
			// Only the two-letter code before " - " in the combo entry is used, e.g. "CY - Cyan"
			// gives "CY".
			String sColor = ((String) colorCombo.getSelectedItem()).substring(0,2);
			String sBatch	= batchText.getText();
			String sVol 	= volumeText.getText();
			// An empty or non-numeric volume throws here; the outer catch then shows the exception
			// sense dialog.
			int iVol 		= new Integer(sVol).intValue();
			int iPrintStarts = 0;
			boolean bProgOk = false;

			//Create the DeviceInfo object
			DeviceInfo di = new DeviceInfo("InkStatusDevice", "ISD", "USB0");

			//Read the ISDs on the net
			isd = new InkStatusDevice( di);
			// Each call rereads the whole net with the cache bypassed, and runs on the Timer
			// thread, not the event thread.
			List myisl = isd.getStatus(true);
			Iterator myi = myisl.iterator();
			while( myi.hasNext() )
			{
				InkStatus is = (InkStatus) myi.next();

				//If this ISD is already there, continue...
				if (existingRomidList.contains(is.romId()) )
				{
					if( isDebug)
						LOGGER.debug("No ISD changes found to initialize...");
					continue;
				}

				//Odds are, it is a new ISD, let's program it...
				LOGGER.info("Found ISD "+ is.romId() +" to initialize as "+
							sColor +" with "+ sVol +" mls...");

				//For now, assume that "SY" means a line isd
				if (sColor.equals("SY")) //line isd
				{
					//Set for line ISD
					LOGGER.info("Found ISD "+ is.romId() + " to initialize as a System ISD");

					//create & initialize the data to a non-printing isd
					is = createInkStatus( is.romId(), sColor, "", 0, 0, 0);
				}
				else
				{
					LOGGER.info("Found ISD "+ is.romId() +" to initialize as "+
								sColor +" with "+ sVol +" mls...");

					//create & initialize the data
					is = createInkStatus( is.romId(), sColor, sBatch, iVol, iVol, iPrintStarts);
				}
				isd.initOne( is);

				//get the new isd data from the net for comparison test
				InkStatus isNew = getISDData( di, is);
				// Success needs color, batch and current volume read back to match the entered
				// text, e.g. volume 3000 must read back as "3000".
				if ((isNew.channelName().equals(sColor)) && ( isNew.batchNumber().equals(sBatch)) &&
				    ((isNew.currentInkVolumeML() +"").equals(sVol)))
				{
					bProgOk=true;
				}

				final InkStatus isDone = is;
				final boolean bDone = bProgOk;
				final String sHead = "Programming - Color: "+ sColor +",   Batch: "+sBatch+",   Volume: "+sVol+"ml";
				// The combo and the result dialog are updated on the event thread.
				EventQueue.invokeAndWait(new Runnable()
				{
					public void run()
					{
						//reset isd list
						loadRomidCombo();

						LOGGER.info("Initialization of "+ isDone.romId() +" is complete!");

						//dialog
						dialog2.dispose();
						// The old result dialog is replaced with a new one for each ISD programmed.
						dialog2 = new JDialog(new JDialog(), false);
						String sMsg = isDone.romId();

						//display message here
						if (bDone)
							sMsg += " ---- Programmed Successfully!";
						else
							sMsg += " ---- Programming Failed!";
						genSenseDialog(dialog2, sMsg, sHead);
					}
				});
			}
			// Release also runs again in finally; both calls happen on the normal path.
			isd.release();
		}
		//No devices available
		catch( DeviceNotFoundException dnfe )
		{
			if( isDebug )
				LOGGER.debug( "No ISDs available...");
		}
		catch (Exception e)
		{
			//error - exception
			LOGGER.error( "Sense Button Action Error: Exception...", e);
			EventQueue.invokeLater(new Runnable()
			{
				public void run()
				{
					dialog2.dispose();
					dialog2 = new JDialog(new JDialog(), false);
					genSenseDialog(dialog2, " ", "Exception during Sense Loop");
				}
			});
		}
		finally
		{
			if (isd != null)
				isd.release();
		}
	}

	/**
	 * build the sense loop dialog for this dialog
	 * @param dialog2 - the default sense dialog
	 * @param sData - the programming result text
	 * @param sHead - the large heading for the dialog
	 */
	private void genSenseDialog(JDialog dialog2, String sData, String sHead)
	{
		// The parameter hides the dialog2 field, so the listeners below refer to the dialog passed
		// in.
		dialog2.setTitle("Sense Timer Initialization Loop");

		JButton cancelSenseButton = new JButton("Done");
		cancelSenseButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				// Done stops the repeating sense task before the JVM exits.
				timer.cancel();
				dialog2.dispose();
				System.exit(0);
			}
		});
		cancelSenseButton.setToolTipText("Quit the ISD initialization sense loop.");
		DefaultSizes.setButtonSize(cancelSenseButton);

		Box buttonBox = BoxUtil.alignHorizontalCenter(new JComponent[]{ cancelSenseButton}, 10);
		cancelSenseButton.setVisible(true);

		quitSenseText = new JLabel("To exit the sense loop, click 'Done'.",JLabel.LEFT);
		Box quitBox = BoxUtil.alignLeft(new JComponent[]{quitSenseText}, 15, 5);

		waitSenseText = new JLabel("Waiting for ISD insert to initialize...",JLabel.LEFT);
		Box waitBox = BoxUtil.alignLeft(new JComponent[]{waitSenseText}, 15, 5);

		dataSenseText = new JLabel(sData,JLabel.LEFT);
		Box dataBox = BoxUtil.alignLeft(new JComponent[]{dataSenseText}, 15, 10);

		headSenseText = new JLabel(sHead,JLabel.CENTER);

		Box headBox = BoxUtil.createPadding(BoxUtil.alignHorizontalCenter(
			new JComponent[]{headSenseText}, 5),5);
		headBox.setBorder(BorderFactory.createLoweredBevelBorder());

		// Align all the components to the top, with 10 pixels padding around
		Box finalBox = BoxUtil.createPadding(BoxUtil.alignTop(
				new JComponent[]{ headBox, dataBox, waitBox, quitBox, buttonBox},
				0, 5),10);

		dialog2.getContentPane().setLayout(new BorderLayout());
		dialog2.getContentPane().add(finalBox, BorderLayout.CENTER);
		dialog2.setSize(new Dimension(500, 200));

		// Closing the sense dialog ends the application instead of returning to the setup dialog.
		dialog2.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog2.addWindowListener(new WindowAdapter(){
		public void windowClosing(WindowEvent we){
			dialog2.dispose();
			System.exit(0);
		}
		});
		dialog2.setLocationRelativeTo(null);
		dialog2.setResizable(true);
		dialog2.setVisible(true);
	}

	/**
	 * Add listeners (Sense, OK, and Cancel) to the ISD Initialization Dialog Buttons
	 */
	private void addButtonListeners()
	{
		final JDialog dialog = this;
		senseButton.addActionListener(new AbstractAction()
		{
			public void actionPerformed(ActionEvent ae)
			{
				try
				{
					// First sense runs after iISDRepeatDelay ms, then every iISDRepeatPeriod ms at
					// a fixed rate.
					int delay	= InkStatusConstants.iISDRepeatDelay;
					int period  = InkStatusConstants.iISDRepeatPeriod;

					//extract the first two chars
					String sColor = ((String) colorCombo.getSelectedItem()).substring(0,2);
					String sBatch	= batchText.getText();
					String sVol 	= volumeText.getText();
					// Entered values are read before the setup dialog is disposed; the sense loop
					// reads the fields again on every tick.
					dialog.dispose();

					//sense loop
					dialog2 = new JDialog(new JDialog(), false);
					genSenseDialog(dialog2, " ", "Programming - Color: "+ sColor +",   Batch: "+sBatch+
								",   Volume: "+sVol+"ml");

					// A java.util.Timer can be scheduled only until cancel; the Done button
					// cancels it.
					timer.scheduleAtFixedRate(new TimerTask()
					{
						public void run()
						{
							senseAction();
						}
					}, delay, period );
				}
				catch (Exception e)
				{
					String message="ISD Initialization failed";
					JOptionPane.showMessageDialog(null, message, "Init Failed", JOptionPane.ERROR_MESSAGE);
					LOGGER.error(message, e);
					dialog.dispose();

					//sense loop
					dialog2 = new JDialog(new JDialog(), false);
					genSenseDialog(dialog2, " ", "Programming failed");
				}
			}
		});

		okButton.addActionListener(new AbstractAction()
		{
			public void actionPerformed(ActionEvent ae)
			{
				//ISD object
				InkStatusDevice isd = null;

				try
				{
					//Create the DeviceInfo object
					DeviceInfo di = new DeviceInfo("InkStatusDevice", "ISD", "USB0");

					String sColor = ((String) colorCombo.getSelectedItem()).substring(0,2);
					String sBatch	= batchText.getText();
					String sVol 	= volumeText.getText();
					// A bad volume text reaches the catch below, which reports the failure and
					// then exits.
					int iVol 		= new Integer(sVol).intValue();
					int iPrintStarts = 0;

					// With "all" checked, every ISD on the net is overwritten, whether or not it
					// was programmed before.
					if (allCheck.isSelected())
					{
						//Initialize all of the ISD's detected on the net
						isd = new InkStatusDevice( di);
						List myisl = isd.getStatus(true);
						Iterator myi = myisl.iterator();
						while( myi.hasNext() )
						{
							InkStatus is = (InkStatus) myi.next();
							//For now, assume that "SY" means a line isd
							if (sColor.equals("SY")) //line isd
							{
								//Set for line ISD
								LOGGER.info("Programmed ISD "+ is.romId() + " as a System ISD");
								//create & initialize the data to a non-printing isd
								is = createInkStatus( is.romId(), sColor, "", 0, 0, 0);
							}
							else
							{
								//create & initialize the data
								LOGGER.info("Programmed ISD "+ is.romId() +" as "+
											sColor +" with "+ sVol +" mls...");
								is = createInkStatus( is.romId(), sColor, sBatch, iVol, iVol, iPrintStarts);
							}
							isd.initOne( is);
						}
						isd.release();
					}
					else
					{
						//Get rom id selected from the combo
						String sRomid = (String) romidCombo.getSelectedItem();
						// Index 0 is the "No Rom ID Selected" placeholder, so only a value above 0
						// means a real ISD.
						int iNum = romidCombo.getSelectedIndex();
						int iMax = romidCombo.getItemCount();
						if ((iNum > 0) && (iNum <= iMax))
						{
							//initialize the one isd requested
							isd = new InkStatusDevice( di);
							//create & initialize the data
							InkStatus is = createInkStatus( sRomid, sColor, sBatch, iVol, iVol, iPrintStarts);
							isd.initOne( is);
							isd.release();
						}
						else
						{
							//tell user no ISD was selected
							String message="No ISD selected to initialize!";
							JOptionPane.showMessageDialog(null, message, "Init Incomplete: ", JOptionPane.ERROR_MESSAGE);
							LOGGER.error(message);
						}
					}
					// Uses the instance debug flag, which is false unless changed, not the logger
					// level.
					if( debug )
						displayStatus( di);
				}
				catch (Exception e)
				{
					String message="ISD Initialization failed";
					JOptionPane.showMessageDialog(null, message, "Init Failed", JOptionPane.ERROR_MESSAGE);
					LOGGER.error(message, e);
				}
				finally
				{
					if (isd != null)
						isd.release();
					dialog.dispose();
					// OK always ends the application, whether or not initialization succeeded.
					System.exit( 0);
				}
			}
		});

		cancelButton.addActionListener(new AbstractAction()
		{
			public void actionPerformed(ActionEvent ae)
			{
				dialog.dispose();
				System.exit( 0);
			}
		});
	}

	/**
	 * Load the combo box with the isd's detected on the net
	 */
	private void loadRomidCombo()
	{
		// The placeholder goes first so the real rom ids start at index 1.
		romidCombo.removeAllItems();
		romidCombo.addItem("No Rom ID Selected");
		List romidList = new ArrayList();
		try
		{
			//Create the DeviceInfo object
			DeviceInfo di = new DeviceInfo("InkStatusDevice", "ISD", "USB0");

			//Call the GetRomID method to fill the romidCombo
			romidList = getRomIDList( di);
			// Only replaced on a successful read; on failure the earlier list is kept and the
			// combo shows just the placeholder.
			existingRomidList = romidList;
		}
		//No devices available, populate the box even though it is not used...
		catch( Exception dnf )
		{
			LOGGER.error( "Failed to get romid list from getStatus", dnf);
		}

		//populate romid combo
		Iterator i = romidList.iterator();
		while( i.hasNext() )
			romidCombo.addItem((String) i.next());

		//Set the index to the first option...
		romidCombo.setSelectedIndex(0);
	}

	/**
	 * Load the combo box with the supported ink colors
	 */
	private void loadColorCombo()
	{
		colorCombo.removeAllItems();
		// The first two letters of each entry are what gets written to the ISD as its channel
		// name.
		colorCombo.addItem("BK - Black");
		colorCombo.addItem("WH - White");
		colorCombo.addItem("CY - Cyan");
		colorCombo.addItem("MG - Magenta");
		colorCombo.addItem("YL - Yellow");
		colorCombo.addItem("LC - Light Cyan");
		colorCombo.addItem("LM - Light Magenta");
	}

	/**
	 * Enable/disable the remaining components depending on the state of the combos and checkbox
	 */
	private void updateEnabledComponents()
	{
		// Always true once loadRomidCombo has run, because the placeholder entry is present.
		boolean romidAvailable = (romidCombo.getItemCount() > 0);
		boolean allChecked = allCheck.isSelected();
		
		colorCombo.setEnabled(true);
		senseButton.setEnabled(true);
		okButton.setEnabled(true);
		cancelButton.setEnabled(true);
		allCheck.setEnabled(true);
		volumeText.setEnabled(true);
		batchText.setEnabled(true);

		// The rom id choice only matters when a single ISD is initialized.
		if (allChecked)
			romidCombo.setEnabled(false);
		else
			romidCombo.setEnabled(romidAvailable);
	}

	/**
	 * Get List of ink status objects
	 *
	 * @param di
	 *            the reference to the isd device
	 * @return the list of ink status objects read from the net
	 * @throws DeviceNotFoundException
	 *             , Exception
	 */
	public List getStatus(DeviceInfo di) throws Exception
	{
		List isList = new ArrayList();

		//Initialize the ISD object
		InkStatusDevice isd = new InkStatusDevice( di);

		// Passing true makes the device reread the net instead of using cached data.
		List myisl = isd.getStatus(true);

		Iterator myi = myisl.iterator();
		while( myi.hasNext() )
		{
			InkStatus is = (InkStatus) myi.next();
			isList.add( is);
		}
		isd.release();
		return( isList);
	}

	/**
	 * Get current ISD data for one ISD read object
	 * @param di - the isd device info object
	 * @param isTest - the romid isd info to be tested
	 * @return ink status object with updated data
	 * @throws DeviceNotFoundException , Exception
	 */
	public InkStatus getISDData(DeviceInfo di, InkStatus isTest) throws Exception
	{
		//Initialize return ink status
		InkStatus isReturn = null;

		//Initialize the ISD object
		InkStatusDevice isd = new InkStatusDevice( di);

		//read isd data from the net with no caching
		List myisl = isd.getStatus(true);

		//loop through the romids to find the updated romid
		Iterator myi = myisl.iterator();
		// If several entries share the rom id, the last one wins; no match returns null.
		while( myi.hasNext() )
		{
			InkStatus is = (InkStatus) myi.next();
			//if it matches, save is as isReturn
			if (is.romId().equals(isTest.romId()))
				isReturn = is;
		}

		//Close the isd before moving on
		isd.release();

		//Returns the updated ink status object from the ISD
		return( isReturn);
	}

	/**
	 * Display the current online status of ink status objects to stdout
	 * @param di - the isd device info object
	 * @throws DeviceNotFoundException ,Exception
	 */
	public void displayStatus(DeviceInfo di) throws Exception
	{
		System.out.println("*********************************************************************");
		System.out.println("Calling displayStatus() to show ISD's on the net...");
		System.out.println("");

		//Initialize the ISD object
		InkStatusDevice isd = new InkStatusDevice( di);

		List myisl = isd.getStatus(true);

		String sChannel = "";
		Iterator myi = myisl.iterator();
		while( myi.hasNext() )
		{
			InkStatus is = (InkStatus) myi.next();
			System.out.println( "\nISD ROMId:          "+ is.romId());

			sChannel = is.channelName();
			System.out.println( "ISD Color:          "+ sChannel);

			System.out.println( "ISD Batch:          "+ is.batchNumber());
			System.out.println( "ISD Start Volume:   "+ is.initialInkVolumeML()+ " ml");
			System.out.println( "ISD Current Volume: "+ is.currentInkVolumeML()+ " ml");

			// Times are stored as epoch milliseconds.
			Date dInit = new Date( is.initTimeMS() );
			Date dLMod = new Date( is.lastModTimeMS() );
			System.out.println( "ISD Init Time:      "+ dInit.toString());
			System.out.println( "ISD Last Mod Time:  "+ dLMod.toString());
		}

		System.out.println("\nThat's it for displayStatus()!");
		System.out.println("*********************************************************************");
		isd.release();
	}

	/**
	 * Get List of romid's read from the 1-wire net
	 *
	 * @param di
	 *            the reference to the isd device
	 * @return the list of romid's read from the 1-wire net
	 * @throws DeviceNotFoundException
	 *             , Exception
	 */
	public List getRomIDList(DeviceInfo di) throws Exception
	{
		List isList = new ArrayList();

		//Initialize the ISD object
		InkStatusDevice isd = new InkStatusDevice( di);

		List myisl = isd.getStatus(true);

		Iterator myi = myisl.iterator();
		while( myi.hasNext() )
		{
			InkStatus is = (InkStatus) myi.next();
			isList.add( is.romId());
		}
		isd.release();
		return( isList);
	}

	/**
	 * Decrement the current ink volume of the ISD by the given count
	 * @param is - the ink status object to decrement.
	 * @param  cnt - amount to subtract from the current ink volume
	 */
	private InkStatus decrementInkStatus( InkStatus is, int cnt) throws Exception
	{
		Date dNow = new Date();

		// The initial volume, init time and print starts are kept; the last-modified time becomes
		// now. Example: 3000 ml with cnt 250 gives 2750.
		InkStatus newIS = new InkStatus(
			is.romId(),
			is.channelName(),
			is.batchNumber(),
			is.initialInkVolumeML(),
			is.currentInkVolumeML() - cnt,
			is.initTimeMS(),
			dNow.getTime(),
			is.printStarts()
			);

		return( newIS);
	}

	/**
	 * Create a new ink status for the ISD with the given initialization values
	 *
	 * @param romId
	 *            the romId from the isd
	 * @param sChannel
	 *            the channel color
	 * @param sBatch
	 *            the isd batch number
	 * @param  iInitVol
	 *            the initial ink volume
	 * @param  iCurrVol
	 *            the current ink volume
	 * @param  iPrintStarts the current number of print jobs
	 */
	private InkStatus createInkStatus( String romId, String sChannel, String sBatch, int iInitVol, int iCurrVol, int iPrintStarts)
	{
		Date dNow = new Date();

		// Init time and last-modified time are both set to the same current time.
		InkStatus is = new InkStatus(
			romId,
			sChannel,
			sBatch,
			iInitVol,
			iCurrVol,
			dNow.getTime(),
			dNow.getTime(),
			iPrintStarts
			);

	return( is);
	}


	//main routine for stand alone app
	public static void main(String[] args)
	{
		Logger.setAppName("InitAllInkStatus");	
		System.out.println( "Dialog to Allow Initialization of all isd's on the 1-wire network...\n ");
		// The dialog is shown later on the event thread, so the next message prints before any
		// initialization is done.
		new InitAllInkStatus(new JFrame());
		System.out.println( "Initialization Process Complete...\n ");
	}
}
