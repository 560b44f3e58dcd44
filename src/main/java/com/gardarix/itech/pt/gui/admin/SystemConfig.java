/*
 * Builds and shows a frame with four tabs (system info, printers, remote servers, remote groups)
 * and File and Help menus. The constructor loads the remote server settings before it builds the
 * tabs, because both remote tabs are given them. The printer tab reports list selections through
 * two observers. These store the chosen printer and output type in fields and switch the add and
 * delete buttons on or off, and the button handlers then act on those fields through the server
 * printer model. Closing from the window or the File menu ends the JVM in standalone mode and
 * otherwise disposes only this frame.
 */
package com.gardarix.itech.pt.gui.admin;

import com.gardarix.itech.pt.gui.util.Help;
import com.gardarix.itech.pt.gui.util.ServerConnector;
import com.gardarix.itech.pt.gui.widget.AboutDialog;
import com.gardarix.itech.pt.logging.Logger;
import com.gardarix.itech.pt.printer.ColorSetWizard;
import com.gardarix.itech.pt.printer.Printer;
import com.gardarix.itech.pt.printer.PrinterWizard;
import com.gardarix.itech.pt.props.RemoteServerSettings;
import com.gardarix.itech.pt.rmi.client.FileAccessClient;
import com.gardarix.itech.pt.rmi.client.PrinterModelClient;
import com.gardarix.itech.pt.server.ServerManagerClient;
import com.gardarix.itech.pt.server.ServerManagerEvent;
import com.gardarix.itech.pt.server.ServerManagerListener;
import com.gardarix.itech.pt.util.Icon;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * Provides a choice of editing printer settings or system settings.
 */
public class SystemConfig extends JFrame implements Observer {
    /** constant for the window icon */
    private static final String WINDOW_ICON = "applicationImages/systemManager-icon.png";

    /** Create a new logger for this component. */
    protected static final Logger LOGGER = new Logger("SystemManager");

    /** Used instead of 'this' in anonymous listeners */
    private JFrame owner = this;

    /** Whether or not we are running as a stand-alone application */
    private boolean standaloneApp;

    /** Remote server settings */
    private RemoteServerSettings serverSettings;

    /**
     * Set only by the list observers when a non-null selection arrives; a null update leaves the
     * last value in place. The button handlers read these to know which printer or output type to
     * act on.
     */
    private Printer selectedPrinterDevice;
    private String selectedColorSet;

    private JMenuItem deletePrinterDeviceMenuItem;
    private JMenuItem addColorSetMenuItem;
    private JMenuItem deleteColorSetMenuItem;

    /**
     * Assigned by the create methods; the selection observers call setEnabled on these, so each
     * button must be created before its list reports a selection.
     */
    private JButton addPrinterButton;
    private JButton delPrinterButton;
    private JButton addColorSetButton;
    private JButton delColorSetButton;

    /**
     * Class constructor.
     */
    public SystemConfig(final boolean standaloneApp) {
        super("System Manager");
        this.standaloneApp = standaloneApp;

        // A missing or unreadable icon is only logged, so the window still opens without one.
        try {
            setIconImage(Icon.getIcon(WINDOW_ICON).getImage());
        } catch (Exception e) {
            LOGGER.error("Failed to set the window icon", e);
        }

        // Must run before createTabbedPane, since the remote server and remote group tabs are
        // built with serverSettings.
        readServerSettings();
        setJMenuBar(createMenuBar());
        getContentPane().add(createTabbedPane());

        addWindowListener(new CloseWindowListener(this));

        setLocationRelativeTo(null);
        // Packs after the menu bar and tabs are added so the frame is sized to its full content
        // before it is shown.
        pack();
        setVisible(true);
    }

    /**
     * A null argument means no output type is selected and disables the delete button; any other
     * argument is cast to String and stored as the selected output type.
     */
    private void addColorSetsListObserver(PrinterConfig printerConfig) {
        printerConfig.addColorSetsListObserver(new Observer() {
            public void update(final Observable o, final Object arg) {
                if (arg == null) {
                    delColorSetButton.setEnabled(false);
                } else {
                    delColorSetButton.setEnabled(true);

                    selectedColorSet = (String) arg;
                }
            }
        });
    }

    /**
     * The printer selection controls two buttons, because an output type is added to the chosen
     * printer and a printer must be chosen to delete it.
     */
    private void addPrinterDevicesListObserver(PrinterConfig printerConfig) {
        printerConfig.addPrinterDevicesListObserver(new Observer() {
            public void update(final Observable o, final Object arg) {
                if (arg == null) {
                    delPrinterButton.setEnabled(false);
                    addColorSetButton.setEnabled(false);
                } else {
                    delPrinterButton.setEnabled(true);
                    addColorSetButton.setEnabled(true);

                    selectedPrinterDevice = (Printer) arg;
                }
            }
        });
    }

    /** Close the application. */
    final void closeApplication() {
        // Standalone mode ends the JVM with status 0; otherwise only this frame is disposed and
        // the host application keeps running.
        if (standaloneApp) {
            System.exit(0);
        } else {
            dispose();
        }
    }

    public JButton createAddColorSetButton() {
        addColorSetButton = new JButton("Add Output Type");
        // Starts disabled until the printer list reports a selection.
        addColorSetButton.setEnabled(false);
        addColorSetButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent actionEvent) {

                // The wizard gets this frame as owner and the printer most recently chosen in the
                // list.
                new ColorSetWizard(owner, selectedPrinterDevice);
            }
        });

        return addColorSetButton;
    }

    /** Creates the Add Printer button. */
    public JButton createAddPrinterButton() {
        addPrinterButton = new JButton("Add Printer");
        addPrinterButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent actionEvent) {
                new PrinterWizard(owner);
            }
        });

        return addPrinterButton;
    }

    public JButton createDeleteColorSetButton() {
        // Starts disabled until the output type list reports a selection.
        delColorSetButton = new JButton("Delete Output Type");
        delColorSetButton.setEnabled(false);
        delColorSetButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent actionEvent) {
                try {
                    String strMessage = new StringBuffer("Are you sure you want to delete '")
                        .append(selectedColorSet).append("'?").toString();
                    // Deletes only on YES; NO or closing the dialog returns a different value and
                    // nothing happens.
                    int result = JOptionPane.showConfirmDialog(owner, strMessage, "Delete Output Type",
                        JOptionPane.YES_NO_OPTION);

                    if (result == JOptionPane.YES_OPTION) {
                        // The output type is removed by name under the selected printer's name, so
                        // both selection fields are used here.
                        PrinterModelClient.getServerPrinterModel()
                            .deleteColorSetInstance(selectedPrinterDevice.getName(), selectedColorSet);
                    }
                } catch (Exception e) {
                    // Any failure, including a server error, is only logged and the user is not
                    // told.
                    LOGGER.error("Failed to delete output type", e);
                }
            }
        });

        return delColorSetButton;
    }

    /** Creates the Delete Printer button. */
    public JButton createDeletePrinterButton() {
        delPrinterButton = new JButton("Delete Printer");
        delPrinterButton.setEnabled(false);
        delPrinterButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent actionEvent) {
                StringBuffer buffer = null;
                try {
                    // This log entry is written before confirmation, so it appears even when the
                    // user answers NO.
                    buffer = new StringBuffer("Deleting the printer ");
                    buffer.append(selectedPrinterDevice.getName());
                    LOGGER.info(buffer.toString());

                    String strMessage = new StringBuffer("Are you sure you want to delete '")
                        .append(selectedPrinterDevice.getName()).append("'?").toString();
                    int result = JOptionPane.showConfirmDialog(owner, strMessage, "Delete Printer",
                        JOptionPane.YES_NO_OPTION);

                    if (result == JOptionPane.YES_OPTION) {
                        PrinterModelClient.getServerPrinterModel().deletePrinterInstance(
                            selectedPrinterDevice.getName());
                    }
                } catch (Exception e) {
                    // This message appends the Printer object itself, so its text comes from the
                    // object's toString rather than from getName.
                    buffer = new StringBuffer("Failed to delete printer device ");
                    buffer.append(selectedPrinterDevice);
                    String errorMsg = buffer.toString();
                    LOGGER.error(errorMsg, e);
                }
            }
        });

        return delPrinterButton;
    }

    /**
     * Defines the File menu for the System Manager window.
     *
     * @return The JMenu for File
     */
    private JMenu createFileMenu() {
        JMenu jmFile = new JMenu("File");

        JMenuItem jmiClose = new JMenuItem();
        // The label matches what closeApplication does: Exit ends the process and Close only
        // closes this window.
        jmiClose.setText(standaloneApp ? "Exit" : "Close");
        jmiClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                closeApplication();
            }
        });
        jmFile.add(jmiClose);

        return jmFile;
    }

    private JMenu createHelpMenu() {
        JMenu helpMenu = new JMenu("Help");

        JMenuItem cromanetHelp = new JMenuItem("Cromanet CS Help");
        // The help action comes from the shared Help utility rather than from this frame.
        cromanetHelp.addActionListener(Help.getHelpActionListener());

        JMenuItem about = new JMenuItem("About Color Communication");
        about.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent actionEvent) {
                new AboutDialog(owner);
            }
        });

        helpMenu.add(cromanetHelp);
        helpMenu.addSeparator();
        helpMenu.add(about);

        return helpMenu;
    }

    /**
     * Defines the menu bar for the System Manager window.
     *
     * @return The JMenuBar with the configured menu
     */
    private JMenuBar createMenuBar() {
        JMenuBar jmb = new JMenuBar();
        jmb.add(createFileMenu());
        jmb.add(createHelpMenu());
        return jmb;
    }

    /**
     * Defines the content of the main JTabbedPane.
     *
     * @return The JTabbedPane with the system, printer and remote server tabs,
     *         or null if it could not be created.
     */
    private JTabbedPane createTabbedPane() {
        try {
            // The printer tab gets this frame, which is an Observer, so it can use update to
            // refresh the layout.
            PrinterConfig printerConfig = new PrinterConfig(this);
            JTabbedPane tabbedPane = new JTabbedPane();
            // Tab indices follow the order of the addTab calls: 0 system info, 1 printers, 2
            // remote servers, 3 remote groups. The setEnabledAt calls below depend on this order.
            tabbedPane.addTab("System Info", null, new SystemInfoDialog(owner), "System Information");
            tabbedPane.addTab("Printers", null, printerConfig, "Printer Information");
            // The observers are registered only after the printer tab exists, so button states
            // follow its list selections from then on.
            addPrinterDevicesListObserver(printerConfig);
            addColorSetsListObserver(printerConfig);

            tabbedPane.addTab("Remote Servers", null, new RemoteServerConfig(this, serverSettings),
                "Remote Server Information");
            tabbedPane.addTab("Remote Groups", null,
                new RemoteGroupConfig(this, serverSettings), "Remote Server Group Information");
            // the remote tabs are only usable with the remote proofing key
            tabbedPane.setEnabledAt(2, PrinterModelClient.getServerPrinterModel().isKeyEnabled("UNUSED_19"));
            tabbedPane.setEnabledAt(3, PrinterModelClient.getServerPrinterModel().isKeyEnabled("UNUSED_19"));

            return tabbedPane;
        } catch (Exception e) {
            LOGGER.error("ERROR: Unable to get remote proofing key", e);
            return null;
        }
    }

    public static void main(String[] args) {

        // The application name is set first so that all later log output carries it.
        Logger.setAppName("SystemManager");

        // Works out which server to use from the command-line arguments.
        String serverToConnect = ServerConnector.connectToServer(args);
        try {
            // Add server listener objects
            ServerManagerClient serverManagerClient = ServerManagerClient.getServerManagerClient(serverToConnect);
            // A server shutdown ends this process, which fits because main always starts the frame
            // in standalone mode.
            serverManagerClient.addServerListener(new ServerManagerListener() {
                public void serverShutDown(final ServerManagerEvent event) {

                    LOGGER.info("Received shutdown event; exiting the application");
                    System.exit(0);
                }
            });
        } catch (Exception e) {
            // If the listener cannot be registered, the failure is logged and the window still
            // opens; it just won't react to a server shutdown.
            LOGGER.error("Failed to add a ShutDownEventListener to the System Manager", e);
        }

        // Passing true makes closing the window end the JVM.
        new SystemConfig(true);
    }

    /** Reads the remote server settings from the server, falling back to defaults. */
    private void readServerSettings() {
        try {
            serverSettings = FileAccessClient.getServerFileAccess().getRemoteServerSettings();
        } catch (Exception e) {
            // Only the exception message is logged, at debug level, and an empty
            // RemoteServerSettings is used so the remote tabs still get a non-null object.
            StringBuffer buffer = new StringBuffer(
                "An error occured while trying to retrieve Remote Server Settings: ");
            buffer.append(e.getMessage());
            LOGGER.debug(buffer.toString());
            serverSettings = new RemoteServerSettings();
        }
    }

    /**
     * Called by any Observable this frame is registered with. Both arguments are ignored: it
     * reapplies the current look and feel to every component and re-packs so the frame fits any
     * changed content.
     */
    public void update(final Observable obs, final Object obj) {
        SwingUtilities.updateComponentTreeUI(this);
        pack();
    }
}
