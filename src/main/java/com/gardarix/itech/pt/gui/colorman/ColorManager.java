/*
 * Runs the colour management program as a single frame that holds four tabbed panels: printers,
 * targets, matches and spot colours. main sets the log name and property file, connects to the
 * server, registers a listener that exits when the server shuts down, and then builds and shows
 * the frame. The constructor creates the panels first, because the menu bar fills the Action menu
 * from the first panel. It then opens the database and loads every panel, and only then updates
 * the printer label created with the menu bar. The database, the panels and the current printer
 * view are static and shared. Switching tabs rebuilds the Action menu, and changing the printer
 * view notifies every panel.
 */
package com.gardarix.itech.pt.gui.colorman;

import com.gardarix.itech.pt.db.DataSet;
import com.gardarix.itech.pt.db.Database;
import com.gardarix.itech.pt.db.DatabaseClient;
import com.gardarix.itech.pt.gui.colorman.action.AboutAction;
import com.gardarix.itech.pt.gui.colorman.action.ExitAction;
import com.gardarix.itech.pt.gui.colorman.action.RefreshAction;
import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.util.GuiUtil;
import com.gardarix.itech.pt.gui.util.Help;
import com.gardarix.itech.pt.gui.util.ServerConnector;
import com.gardarix.itech.pt.gui.widget.StatusBar;
import com.gardarix.itech.pt.gui.workman.action.ShowSystemConfigAction;
import com.gardarix.itech.pt.logging.Logger;
import com.gardarix.itech.pt.props.ResourceManager;
import com.gardarix.itech.pt.rmi.client.PrinterModelClient;
import com.gardarix.itech.pt.server.ServerManagerClient;
import com.gardarix.itech.pt.server.ServerManagerEvent;
import com.gardarix.itech.pt.server.ServerManagerListener;
import com.gardarix.itech.pt.util.Icon;
import com.gardarix.itech.pt.util.PropertyManager;

import java.awt.Color;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class ColorManager extends JFrame {
   
   public static final String PROPERTY_DELTA_E_METHOD = "Wizard.deltaEMethod";
   public static final Logger LOGGER = new Logger("ColorManager");
   /**
    * Each index is a position in the panels array and in the tab order, and each panel is built
    * with its own index.
    */
   public static final int PANEL_PRINTERS = 0;
   public static final int PANEL_TARGETS = 1;
   public static final int PANEL_MATCHES = 2;
   public static final int PANEL_SPOT_COLORS = 3;
   /**
    * Assigned in the constructor and null until the frame exists.
    */
   public static PropertyManager PROPERTIES;
   
   /**
    * Single frame instance, created lazily by getColorManager.
    */
   private static ColorManager colorManager;
   static JTabbedPane tabbedPane;
   static JMenu actionMenu;
   
   private static ColorManagerPanel[] panels;
   private static String server;
   private static Database database;
   private static JLabel printerLabel;
   /**
    * The printer and colour set that are in use; null means none is chosen, and the menu bar label
    * then shows red.
    */
   private static DataSet printerView;
   
   /** Creates new ColorManager */
   private ColorManager() {
      // The title is computed statically because no instance exists yet when super is called.
      super(getColorManagerTitle());
      
      try {
         Image icon = Icon.getIcon("applicationImages/colorManager-icon.png").getImage();
         setIconImage(icon);
      }
      catch (Exception e) {
         // A missing icon is only logged, and the frame is still built.
         LOGGER.error("Failed to set the window icon", e);
      }
      
      PROPERTIES = PropertyManager.getInstance();
      // Order matters: createLayout fills panels, which the menu bar needs; the menu bar creates
      // printerLabel, which updatePrinterView needs; initColorManager opens the database before
      // the panels load.
      getContentPane().add(createLayout());
      setJMenuBar(createColorManagerMenuBar());
      initColorManager();
      updatePrinterView();
      pack();
      // Replaces the packed size with a 750 by 600 bounds at the origin.
      setBounds(new Rectangle(750, 600));
      
      GuiUtil.persistFramePlacement(PROPERTIES, this);
      
      setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      // Window listeners run before the default close operation, so the panels are unloaded before
      // the process ends.
      addWindowListener(new WindowAdapter() {
         public void windowClosing(WindowEvent e) {
            exitColorManager();
         }
      });
   }
   
   //-------------------------------------------------------------------------
   // Static Helper methods
   //-------------------------------------------------------------------------
   
   public static void clearStatusMessage(long id) {
      StatusBar.clearStatusMessage(id);
   }
   //-------------------------------------------------------------------------
   // Non-static Helper methods
   //-------------------------------------------------------------------------
   
   private JMenuBar createColorManagerMenuBar() {
      JMenuBar menuBar = new JMenuBar();
      
      // "File" Menu
      JMenu menu = new JMenu(getResource("fileMenu"));
      menu.setMnemonic(KeyEvent.VK_F);
      menu.setDisplayedMnemonicIndex(0);
      // The same resource text is passed as both the action's name and its description.
      String text = getResource("systemManagerItem");
      menu.add(new JMenuItem(new ShowSystemConfigAction(text, null, text, new Integer(KeyEvent.VK_O))));
      menu.addSeparator();
      menu.add(new JMenuItem(new RefreshAction(getResource("refreshItem"), new Integer(KeyEvent.VK_R))));
      menu.addSeparator();
      menu.add(new JMenuItem(new ExitAction(getResource("exitItem"), new Integer(KeyEvent.VK_X))));
      
      // "Action" Menu
      actionMenu = new JMenu(getResource("actionMenu"));
      actionMenu.setMnemonic(KeyEvent.VK_A);
      actionMenu.setDisplayedMnemonicIndex(0);
      // The Action menu starts with the printers panel's items because that tab is selected first.
      panels[0].loadActionMenu(actionMenu);
      
      // "Help" Menu
      JMenu helpMenu = new JMenu(getResource("helpMenu"));
      helpMenu.setMnemonic(KeyEvent.VK_H);
      helpMenu.setDisplayedMnemonicIndex(0);
      
      JMenuItem item = new JMenuItem(getResource("helpItem"));
      item.addActionListener(Help.getHelpActionListener());
      helpMenu.add(item);
      helpMenu.addSeparator();
      helpMenu.add(new JMenuItem(new AboutAction(getResource("aboutItem"), new Integer(KeyEvent.VK_A))));
      
      //other components
      printerLabel = new JLabel();
      
      menuBar.add(menu);
      menuBar.add(actionMenu);
      menuBar.add(helpMenu);
      menuBar.add(Box.createHorizontalGlue());
      menuBar.add(Box.createHorizontalStrut(5));
      menuBar.add(printerLabel);
      
      return menuBar;
   }
   
   private Box createLayout() {
      // Size 4 matches the PANEL_ constants, and tabs are added in array order, so tab position
      // and panel index match.
      panels = new ColorManagerPanel[4];
      panels[0] = new PrinterPanel(getResource("tabPrinters"), PANEL_PRINTERS);
      panels[1] = new TargetPanel(getResource("tabProfiles"), PANEL_TARGETS);
      panels[2] = new MatchPanel(getResource("tabMatches"), PANEL_MATCHES);
      panels[3] = new SpotColorPanel(getResource("tabSpots"), PANEL_SPOT_COLORS);
      
      tabbedPane = new JTabbedPane();
      for (int i = 0; i < panels.length; i++) {
         tabbedPane.addTab(panels[i].getTitle(), panels[i]);
      }
      tabbedPane.addChangeListener(new ChangeListener() {
         public void stateChanged(ChangeEvent e) {
            // Each tab change empties the shared Action menu and lets the newly selected panel
            // refill it.
            actionMenu.removeAll();
            ((ColorManagerPanel) tabbedPane.getSelectedComponent()).loadActionMenu(actionMenu);
         }
      });
      return BoxUtil.alignVerticalCenter(new JComponent[] {tabbedPane, StatusBar.getPanel()});
   }
   
   public static void exitColorManager() {
      // Shows an exit message, unloads every panel, clears the message by its id, and then ends
      // the process.
      long id = setStatusMessage(getResource("exitMessage"), 0);
      for (int i = 0; i < panels.length; i++) {
         panels[i].unload();
      }
      clearStatusMessage(id);
      System.exit(0);
   }
   
   public static ColorManager getColorManager() {
      if (colorManager == null) {
         colorManager = new ColorManager();
      }
      return colorManager;
   }
   
   private static String getColorManagerTitle() {
      try {
         // For a remote server the host is appended, for example "Title (host)"; any error while
         // asking falls back to the plain title.
         if (!ServerManagerClient.getServerManagerClient().isServerLocalHost()) {
            return new StringBuffer(String.valueOf(getResource("title"))).append(" (").append(ServerManagerClient.getServerManagerClient().getServerHost()).append(")").toString();
         }
      }
      catch (Exception e) {
      }
      return getResource("title");
   }
   
   public static Database getDatabase() {
      return database;
   }
   
   public static MatchPanel getMatchPanel() {
      return (MatchPanel) panels[PANEL_MATCHES];
   }
   
   public static PrinterPanel getPrinterPanel() {
      return (PrinterPanel) panels[PANEL_PRINTERS];
   }
   
   public static DataSet getPrinterView() {
      return printerView;
   }
   
   public static String getPrinterViewString() {
      // Uses the first row's values; for name "P1" and colour set "Set A" the result is "P1 (Set
      // A)", and a missing value shows as "null".
      String name = (String) printerView.getFirst("printer_inst_name");
      String colorSet = (String) printerView.getFirst("color_set_inst_name");
      return new StringBuffer(String.valueOf(name)).append(" (").append(colorSet).append(")").toString();
   }
   
   private static String getResource(String key) {
      return ResourceManager.getColorManagerResources().getResource(ColorManager.class, key);
   }
   
   public static SpotColorPanel getSpotColorPanel() {
      return (SpotColorPanel) panels[PANEL_SPOT_COLORS];
   }
   
   public static TargetPanel getTargetPanel() {
      return (TargetPanel) panels[PANEL_TARGETS];
   }
   
   private static void initColorManager() {
      try {
         // On failure the user sees a dialog, the error is logged and exitColorManager ends the
         // process, so panels load only once a database is obtained.
         database = DatabaseClient.getInstance(server);
      }
      catch (Exception e) {
         String errMsg = getResource("databaseError");
         JOptionPane.showMessageDialog(null, errMsg, getResource("databaseErrorTitle"), JOptionPane.ERROR_MESSAGE);
         LOGGER.error(errMsg, e);
         exitColorManager();
      }
      for (int i = 0; i < panels.length; i++) {
         panels[i].load();
      }
   }
   
   protected static boolean isDebugEnabled() {
      // Debugging is on when a file named "dccdebug-colorman" exists at the filesystem root.
      return new File("/dccdebug-colorman").exists();
   }
   
   protected static boolean isKeyEnabled(String key) {
      try {
         // Any error while asking the server counts as the key being disabled.
         return PrinterModelClient.getServerPrinterModel().isKeyEnabled(key);
      }
      catch (Exception e) {
         LOGGER.error("Software key validation failed.");
         return false;
      }
   }
   //-------------------------------------------------------------------------
   // MAIN
   //-------------------------------------------------------------------------
   
   public static void main(String[] args) {
      Logger.setAppName("ColorManager");
      PropertyManager.setInstance("ColorManager.props");
      // The server name returned here is used later to open the database.
      server = ServerConnector.connectToServer(args);
      
      try {
         String[] keyOptions = PrinterModelClient.getServerPrinterModel().getSoftwareKeyOptions();
         for (int i = 0; i < keyOptions.length; i++) {
         }
      }
      catch (Exception e) {
         LOGGER.error(e.getMessage(), e);
      }
      try {
         // A server shutdown closes the program through the same path as closing the window.
         ServerManagerClient.getServerManagerClient(server).addServerListener(new ServerManagerListener() {
            public void serverShutDown(ServerManagerEvent e) {
               LOGGER.info("Received shutdown event; exiting the application");
               exitColorManager();
            }
         });
      }
      catch (Exception e) {
         LOGGER.error("Failed to add a ShutDownEventListener", e);
      }
      
      //finally show the UI
      getColorManager().setVisible(true);
   }
   
   /**
    * Only the tab that is currently shown is refreshed.
    */
   public static void refreshCurrentPane() {
      ((ColorManagerPanel) tabbedPane.getSelectedComponent()).refresh();
   }
   
   /**
    * Accepts null to clear the view; every panel is told about the change before the label is
    * updated.
    */
   public static void setPrinterView(DataSet view) {
      printerView = view;
      for (int i = 0; i < panels.length; i++) {
         panels[i].printerViewChanged();
      }
      updatePrinterView();
   }
   
   /**
    * The returned id is what clearStatusMessage needs to remove this message.
    */
   public static long setStatusMessage(String message, int refresh) {
      return StatusBar.setStatusMessage(message, refresh);
   }
   
   public static void unsetPrinterView() {
      setPrinterView(null);
   }
   
   /**
    * Red "not set" text when no view is chosen, otherwise black "printer (colour set)" text.
    */
   private static void updatePrinterView() {
      if (printerView == null) {
         printerLabel.setForeground(Color.RED);
         printerLabel.setText(getResource("notSetMessage"));
      }
      else {
         printerLabel.setForeground(Color.BLACK);
         printerLabel.setText(getPrinterViewString());
      }
   }
}
