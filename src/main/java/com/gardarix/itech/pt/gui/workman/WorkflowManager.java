package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.gui.util.Help;
import com.gardarix.itech.pt.gui.util.JobMediaSize;
import com.gardarix.itech.pt.gui.util.ServerConnector;
import com.gardarix.itech.pt.gui.util.TemplateMediaSize;
import com.gardarix.itech.pt.gui.widget.StatusBar;
import com.gardarix.itech.pt.gui.workman.action.AboutAction;
import com.gardarix.itech.pt.gui.workman.action.ExitAction;
import com.gardarix.itech.pt.gui.workman.action.MailEditorAction;
import com.gardarix.itech.pt.gui.workman.action.PrintPreviewAction;
import com.gardarix.itech.pt.gui.workman.action.ShowPreferencesAction;
import com.gardarix.itech.pt.gui.workman.action.ShowSystemConfigAction;
import com.gardarix.itech.pt.gui.workman.pref.WorkflowManagerPreferences;
import com.gardarix.itech.pt.logging.Logger;
import com.gardarix.itech.pt.net.IP;
import com.gardarix.itech.pt.printer.PrinterWizard;
import com.gardarix.itech.pt.server.ServerManagerClient;
import com.gardarix.itech.pt.server.ServerManagerEvent;
import com.gardarix.itech.pt.server.ServerManagerListener;
import com.gardarix.itech.pt.util.Icon;
import com.gardarix.itech.pt.util.PropertyManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

/**
 * The class that defines the Workflow Manager
 */
public class WorkflowManager extends JFrame implements ShutdownListener {
	// the reference to the singleton WorkflowManager object
	private static WorkflowManager workflowManager;

	// the OutputSelector component
	private static OutputSelector outputSelector;

	// local reference for owner
	private final JFrame owner = this;

	// the Workflow Manager properties
	private static PropertyManager WORKFLOW_MANAGER_PROPERTIES;

	// the Media objects
	private final Media media = new Media(new JobMediaSize());
	/**
	 * Template media is kept apart from job media so that template editing does not change the
	 * current job's size.
	 */
	private final Media templateCreationMedia =
		new Media(new TemplateMediaSize());
	/**
	 * One preview object is shared by the tiling tab and the preferences dialog.
	 */
	private final TilingPreview tilingPreview = new TilingPreview();

	// the tabbed pane
	private final JTabbedPane creationTabbedPane = new JTabbedPane();

	// label that holds printer information
	private static final JLabel printerLabel = new JLabel();

	// WorkflowManger specific ShutdownManager
	final static ShutdownManager shutdownManager = new ShutdownManager();

	// Job creation tab key
	private static final String JOB_CREATION_TAB_KEY =
		"guiSettings.JobCreationTab";

	// GUI settings keys
	private static final String X_LOCATION_KEY = "guiSettings.xLocation";
	private static final String Y_LOCATION_KEY = "guiSettings.yLocation";
	private static final String WIDTH_KEY = "guiSettings.width";
	private static final String HEIGHT_KEY = "guiSettings.height";

	/**
	 * These names are both the tab titles and the values saved under the job creation tab key, so
	 * renaming one leaves an earlier saved selection unmatched, and the Printers tab is shown
	 * instead.
	 */
	private static final String PRINTERS = "Printers";
	private static final String LAYOUT = "Layout";
	private static final String TILING = "Tiling";
	private static final String TEMPLATES = "Templates";
	private static final String GATEWAYS = "Gateways";

	// the mapping of names to indexes
	private static final Map TAB_MAP = new HashMap();

	static {
		// Each tab name maps to its index and each index maps back to its name, so one map serves
		// both restoring the tab at startup and saving it at shutdown. The indexes must match the
		// order in which createSplitPane adds the tabs.
		TAB_MAP.put(PRINTERS, new Integer(0));
		TAB_MAP.put(new Integer(0), PRINTERS);
		TAB_MAP.put(LAYOUT, new Integer(1));
		TAB_MAP.put(new Integer(1), LAYOUT);
		TAB_MAP.put(TILING, new Integer(2));
		TAB_MAP.put(new Integer(2), TILING);
		TAB_MAP.put(TEMPLATES, new Integer(3));
		TAB_MAP.put(new Integer(3), TEMPLATES);
		TAB_MAP.put(GATEWAYS, new Integer(4));
		TAB_MAP.put(new Integer(4), GATEWAYS);
	}

	// the icon to display in the corner of the window
	private static final Image ICON_IMAGE = Icon.getIcon("applicationImages/workflowManager-icon.png").getImage();

	// the Logger object
	public static final Logger LOGGER = new Logger("WorkflowManager");

	/**
	 * Constructor method that is accessible only from the <CODE>main()</CODE>
	 *	method.
	 *
	 * @param    connection         the connection string to be displayed in
	 *		the title
	 *
	 */
	private WorkflowManager(String connection) {
		// call super and set the title
		super("Workflow Manager" + (connection == ""
					? ""
					: ": Connection Established: " + connection));

		// set the frame icon
		try {
			// The icon image is loaded once, in a static initializer. A failure here only leaves
			// the default frame icon.
			setIconImage(ICON_IMAGE);
		} catch (Exception e) {
			// it did not work, but do not worry about it
			LOGGER.error("Failed to set the window icon", e);
		}

		// add as a shutdown listener
		shutdownManager.addShutdownListener(this);

		// get the Workflow Manager properties
		WORKFLOW_MANAGER_PROPERTIES = PropertyManager.getInstance();

		// add a listener to handle the window closing
		addWindowListener(createWindowListener());

		// set the printer
		setPrinter(null, null);

		// add the layout to the content pane
		getContentPane().add(createLayout());

		// build the menu
		setJMenuBar(createWorkflowManagerMenuBar());

		// set the size
		pack();

		// initialize the location
		initializeLocation();

		// display the application
		setVisible(true);
	}

	/**
	 * Method that creates the File Menu.
	 *
	 * @return the File Menu
	 *
	 */
	private JMenu createFileMenu() {
		// build the File Menu
		JMenu menu = new JMenu("File");

		// build the "add a printer" item
		JMenuItem item = new JMenuItem("Add Printer...");
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The frame is passed as the owner so the wizard is tied to this window.
				new PrinterWizard(owner);
			}
		});

		// build the "Print Preview" item
		PrintPreviewAction printPreview =
			new PrintPreviewAction("Print Preview...", null, "Print Preview",
				null);
		// Print preview uses the same job Media object as the layout and output panels, so it
		// reflects their current settings.
		printPreview.setMedia(media);

		// build the "Preferences" item
		ShowPreferencesAction preferences =
			new ShowPreferencesAction("Preferences...", null,
			 	"Workflow Manager Preferences", null);
		// The preferences dialog gets the same Media and tiling objects the panels use, so changes
		// made there apply to the open panels directly.
		preferences.setWorkflowManagerPreferences(new WorkflowManagerPreferences(
			media, templateCreationMedia, tilingPreview));
		preferences.setOwner(this);

		// build the item to exit the application
		ExitAction exit = new ExitAction("Exit", null, "Exit",
			new Integer(KeyEvent.VK_E));
		// Exit from the menu runs the same shutdown manager as closing the window.
		exit.setShutdownManager(shutdownManager);

		// build the frame contents
		menu.add(new JMenuItem(new ShowSystemConfigAction(
			"View System Manager", null, "View System Manager", null)));
		menu.addSeparator();
		menu.add(item);
		menu.add(new JMenuItem(preferences));
		menu.add(new JMenuItem(printPreview));
		menu.addSeparator();
		menu.add(new JMenuItem(exit));

		// return the File Menu
		return menu;
	}

	/**
	 * Method that creates and returns the Gateways panel.
	 *
	 * @return the Gateways panel, or null if it could not be created
	 *
	 */
	private JPanel createGatewaysPanel() {
		// A failed gateway editor is logged and null is returned, and the caller then leaves the
		// tab out, so the window still opens with four tabs.
		GatewayEditorPanel editorPanel = null;
		// build and return the panel
		try {
			// The editor receives this frame, which may not have finished construction yet.
			editorPanel = new GatewayEditorPanel(this);
		} catch (Exception e) {
			LOGGER.fatal("Failed to create the gateway editor panel.  It " +
				"will not be added to the Workflow Manager.s", e);
		}
		return editorPanel;
	}

	/**
	 * Method that builds the help menu for the Workflow Manager.
	 *
	 * @return  a JMenu object for the help menu
	 *
	 */
	private JMenu createHelpMenu() {
		JMenu menu = new JMenu("Help");

		JMenuItem item = new JMenuItem("Cromanet CS Help");

		item.addActionListener(Help.getHelpActionListener());

		menu.add(item);

		menu.add(new JMenuItem(new MailEditorAction("Problem Reporter...", null,
			"Report a problem", new Integer(KeyEvent.VK_P))));

		menu.addSeparator();

		menu.add(new JMenuItem(new AboutAction("About Cromanet CS", null,
			"About Cromanet CS", new Integer(KeyEvent.VK_A))));

		return menu;
	}

	/**
	 * Method that assembles and returns the overall layout for this class.
	 *
	 * @return the overall layout
	 *
	 */
	private JPanel createLayout() {
		// create the result panel
		JPanel result = new JPanel();
		result.setLayout(new BoxLayout(result, BoxLayout.Y_AXIS));

		// add the split pane
		result.add(createSplitPane());

		// add the status bar
		result.add(StatusBar.getPanel());

		// return the result panel
		return result;
	}

	/**
	 * Method that creates and returns the split pane.
	 *
	 * @return the split pane
	 *
	 */
	private JSplitPane createSplitPane() {
		// create the layout panel
		LayoutPanel layoutPanel = new LayoutPanel(media);

		// create the output panel
		outputSelector = new OutputSelector(media);
		// Tabs must be added in TAB_MAP index order. Gateways is last, so leaving it out shifts no
		// other tab. When it is missing, a saved Gateways index of 4 is out of range and falls
		// back to 0.
		creationTabbedPane.add(outputSelector, PRINTERS);

		// add the layout panel
		creationTabbedPane.add(layoutPanel, LAYOUT);

		// build the tiling panel
		TilingPanel tilingPanel = new TilingPanel(tilingPreview);
		creationTabbedPane.add(tilingPanel, TILING);

		// create the template creation panel
		TemplateCreationPanel templateCreationPanel =
			new TemplateCreationPanel(templateCreationMedia);
		creationTabbedPane.add(templateCreationPanel, TEMPLATES);

		// create the gateways panel
		JPanel gatewaysPanel = createGatewaysPanel();

		// only add the panel if it's not null
		if (gatewaysPanel != null) creationTabbedPane.add(gatewaysPanel,
			GATEWAYS);

		// determine the default display based on the last saved selection
		Integer index = (Integer) TAB_MAP.get(WORKFLOW_MANAGER_PROPERTIES.
			getProperty(JOB_CREATION_TAB_KEY, PRINTERS));
		// set the tab
		int temp = index == null ? 0 : index.intValue();

		// adjust the temp if it out of bounds
		creationTabbedPane.setSelectedIndex(temp > creationTabbedPane.
			getTabCount() - 1 ? 0 : temp);

		// create the Job Completion Monitor
		Monitor monitor = new Monitor();

		// create the split pane and return it
		JSplitPane result = new JSplitPane(
			JSplitPane.VERTICAL_SPLIT, creationTabbedPane, monitor);
		// Continuous layout redraws both panes while the divider is dragged.
		result.setContinuousLayout(true);
		result.setOneTouchExpandable(true);
		// on a resize the tabbed pane receives 60% of the extra space and
		// the Job Completion Monitor the rest
		result.setResizeWeight(0.6);

		// return the result
		return result;
	}

	/**
	 * Method that creates and returns the WindowListener for this object.
	 *
	 * @return the WindowListener for this object
	 *
	 */
	private WindowListener createWindowListener() {
		WindowListener result = new WindowAdapter() {
			// execute the shutdown actions
			public void windowClosing(WindowEvent e) {
				// Shutdown runs before exit so that listeners, including this frame, can save the
				// tab, location and size first.
				shutdownManager.shutdown();
				// The process exits after shutdown, whatever other windows are still open.
				System.exit(0);
			}
		};
		return result;
	}

	/**
	 * Method that creates and returns the JMenuBar for the Workflow Manager.
	 *
	 * @return the JMenuBar
	 *
	 */
	private JMenuBar createWorkflowManagerMenuBar() {
		JMenuBar result = new JMenuBar();

		// add the File menu
		result.add(createFileMenu());

		// add a Help Menu
		result.add(createHelpMenu());

		// create a horizontal glue
		result.add(Box.createHorizontalGlue());

		// add a JobName combo box
		JobNameComboBox combo = new JobNameComboBox();
		result.add(combo);

		// add some struts
		result.add(Box.createHorizontalStrut(20));
		// The label is static and shared, so setPrinter can update it before the frame exists; the
		// constructor calls it with nulls to show the unselected text.
		result.add(printerLabel);

		return result;
	}

	/**
	 * Method that saves the Workflow Manager's display settings on shutdown.
	 *
	 */
	public void executeShutdownSequence() {
		// get the name of the selected tab
		String key =
			(String) WorkflowManager.TAB_MAP.get(new Integer(
				creationTabbedPane.getSelectedIndex()));

		// set the job creation tab property
		WORKFLOW_MANAGER_PROPERTIES.setProperty(JOB_CREATION_TAB_KEY, key);

		// update the size & location properties
		WORKFLOW_MANAGER_PROPERTIES.setProperty(X_LOCATION_KEY,
			String.valueOf(getLocation().x));
		// Coordinates are stored as decimal strings so that initializeLocation can read them back
		// with Integer.parseInt.
		WORKFLOW_MANAGER_PROPERTIES.setProperty(Y_LOCATION_KEY,
			String.valueOf(getLocation().y));
		WORKFLOW_MANAGER_PROPERTIES.setProperty(WIDTH_KEY,
			String.valueOf(getSize().width));
		WORKFLOW_MANAGER_PROPERTIES.setProperty(HEIGHT_KEY,
			String.valueOf(getSize().height));
	}

	/**
	 * Method that returns the Image used for the application Icon.
	 *
	 * @return the Image used for the application Icon
	 *
	 */
	public static Image getIcon() {
		return ICON_IMAGE;
	}

	/**
	 * Method that returns the OutputSelector.
	 *
	 * @return the OutputSelector
	 *
	 */
	public OutputSelector getOutputSelector() {
		// The field is static and is set when the split pane is built in the constructor, so it is
		// null before that.
		return outputSelector;
	}

	/**
	 * Method that returns the Workflow Manager ShutdownManager.
	 *
	 * @return the Workflow Manager ShutdownManager
	 *
	 */
	public static ShutdownManager getShutdownManager() {
		return shutdownManager;
	}

	/**
	 * Method that returns the single WorkflowManager object.
	 *
	 * @return the single WorkflowManager object
	 *
	 */
	public static WorkflowManager getWorkflowManager() {
		// This is null until main has finished constructing the frame.
		return workflowManager;
	}

	/**
	 * Method that uses the properties previously saved and sets the size and
	 * location of the WorkflowManager.
	 *
	 */
	private void initializeLocation() {
		// get the screen size
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();

		// default values
		int x = 0;
		int y = 0;
		// Defaults used when no settings are saved are 75% of the screen width and 90% of its
		// height; a 1280x1024 screen gives 960x921. If one value fails to parse, the values parsed
		// before it are kept and the rest stay at these defaults.
		int width = (int)(d.getWidth() * .75);
		int height = (int)(d.getHeight() * .90);
		try {
			// get the x & y location
			x = Integer.parseInt(WORKFLOW_MANAGER_PROPERTIES.
				getProperty(X_LOCATION_KEY, "0"));
			y = Integer.parseInt(WORKFLOW_MANAGER_PROPERTIES.
				getProperty(Y_LOCATION_KEY, "0"));

			// get the width
			width = Integer.parseInt(WORKFLOW_MANAGER_PROPERTIES.getProperty(
				WIDTH_KEY, Integer.toString(width)));

			// get the height
			height = Integer.parseInt(WORKFLOW_MANAGER_PROPERTIES.getProperty(
				HEIGHT_KEY, Integer.toString(height)));
		} catch (Exception e) {
			// do nothing since the properties did not work
		}

		// set the location & size
		setLocation(x, y);
		// Saved values are applied as they are, with no check against the current screen, so a
		// window saved on a larger display can open partly off screen.
		setSize(width, height);
	}

	/**
	 * Method to run the Workflow Manager application.
	 *
	 * @param    args                an array of String arguments
	 *
	 */
	public static void main(String[] args) {
		// set the application name
		Logger.setAppName("WorkflowManager");

		// set the property manager instance
		PropertyManager.setInstance("WorkflowManager.props");

		// connect to the server
		String connection = ServerConnector.connectToServer(args);

		// add an event listener to detect the shutdown event
		try {
			// If the server shutdown listener cannot be registered, the failure is only logged and
			// the window still opens. The application will then not close by itself when the
			// server shuts down.
			ServerManagerClient client =
				ServerManagerClient.getServerManagerClient(connection);
			client.addServerListener(new ServerManagerListener() {
				public void serverShutDown(ServerManagerEvent e) {
					// log the event
					LOGGER.info("Received shutdown event; exiting the application");
					// shutdown
					shutdownManager.shutdown();
					// exit
					System.exit(0);
				}
			});
		} catch (Exception e) {
			// log the exception
			LOGGER.error("Failed to add a ShutDownEventListener to the " +
				"WorkflowManager", e);
		}

		// create the single instance of WorkflowManager
		workflowManager = new WorkflowManager(
			IP.isLocalHost(connection) ? "" : connection);
	}

	/**
	 * Method that reflects printer name and location in the menu bar.
	 *
	 * @param name the name of the printer
	 * @param location the print location
	 *
	 */
	public static void setPrinter(String name, String location) {
		// the name or location is missing
		if (name == null || name.equals("") || location == null ||
				location.equals("")) {
			// A null or empty name or location is treated as no selection, and the label is shown
			// in red.
			printerLabel.setForeground(Color.RED);
			printerLabel.setText("No Output Destination Selected");
		} else {
			printerLabel.setForeground(Color.BLACK);
			// Produces, for example, "P1 (Room 2)" for the name "P1" and the location "Room 2".
			printerLabel.setText(name + " (" + location + ")");
		}
	}

	/**
	 * Method that displays a message dialog.
	 *
	 * @param message the message to display
	 * @param title the message title to appear in the title bar
	 * @param messageType the message type - use one of the static values
	 *        available from JOptionPane
	 *
	 */
	public static void showMessageDialog(
			String message, String title, int messageType) {
		// A null parent means the dialog is not tied to any frame, and it can be shown before the
		// window exists.
		JOptionPane.showMessageDialog(null, message, title, messageType);
	}
}
