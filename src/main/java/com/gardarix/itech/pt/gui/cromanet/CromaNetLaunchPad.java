/*
 * Starts the server side from the command line and then shows a launcher window for it. main
 * parses flags, connects to the server and starts the system with the requested reload set and
 * restart flag, and only then builds the frame; any failure in that sequence is logged and ends
 * the process with status 1. The frame stacks a logo, a row of launch buttons read from a
 * properties file, and a shutdown button. Each launch button runs its executable on a thread of
 * its own, and both the shutdown button and a confirmed window close call the same shutdown
 * method.
 */
package com.gardarix.itech.pt.gui.cromanet;

import com.gardarix.itech.pt.gui.util.ServerConnector;
import com.gardarix.itech.pt.gui.widget.LogoPanel;
import com.gardarix.itech.pt.io.Executable;
import com.gardarix.itech.pt.io.NameValueGroup;
import com.gardarix.itech.pt.io.NameValueStreamData;
import com.gardarix.itech.pt.io.NameValueUtil;
import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.logging.Logger;
import com.gardarix.itech.pt.printer.driver.Printer;
import com.gardarix.itech.pt.props.ServerProps;
import com.gardarix.itech.pt.server.ServerJNI;
import com.gardarix.itech.pt.server.ServerManager;
import com.gardarix.itech.pt.util.Icon;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileReader;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class CromaNetLaunchPad extends JFrame {
	public static final Logger LOGGER = new Logger("CromanetLaunchPad");
	
	public CromaNetLaunchPad() throws Exception {
		super("Cromanet CS LaunchPad (Version " + ServerProps.SoftwareVersion +	")");
		// A missing or unreadable icon only logs an error; the frame still opens with the default
		// icon.
		try {
		  setIconImage(Icon.getIcon("applicationImages/launchPad-icon.png").getImage());
		} catch (Exception e) {
		    LOGGER.error("Failed to set the window icon", e);
		}

		Container contentPane = getContentPane();
		contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
		contentPane.add(createLayout());
		
		pack();
		setVisible(true);
		// Closing the window does nothing by itself; the listener below decides, so only a Yes
		// answer leads to shutdown.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				JOptionPane confirm = new JOptionPane("Are you sure you want to shutdown Cromanet?", JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION);
				Dialog dialog = confirm.createDialog(null, "Shutdown Cromanet");
				// Keeps the confirmation above other windows so it cannot end up hidden behind
				// them.
				ServerJNI.setWindowAlwaysOnTop(dialog);
				dialog.show();
				Object value = confirm.getValue();
				// getValue is null when the dialog is dismissed without pressing a button; that
				// case, like any answer other than Yes, leaves the system running.
				if (value != null && ((Integer)value).intValue() == JOptionPane.YES_OPTION) {
					LOGGER.debug("Shutdown of cromanet from the windows system menu.");
					shutdown();
				} else {
					LOGGER.debug("User hit the window sys menu close but declined to shutdown when prompted to shutdown Cromanet.");
				}
			}
		});
	}
	
	private JPanel createApplicationButton(final String executablePath, final String labelName, String imageName, String pressedImageName) {
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
		final JButton button = new JButton(Icon.getIcon(imageName));
		button.setPressedIcon(Icon.getIcon(pressedImageName));
		button.setToolTipText(new StringBuffer("Launch ").append(labelName).toString());
		button.setFocusPainted(false);
		button.setBorderPainted(false);
		button.setContentAreaFilled(false);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Runnable r = new Runnable() {
					public void run() {
						try {
							// The button stays disabled while the executable runs, so the same
							// application cannot be launched twice at once; if run throws, the
							// failure is logged and the button is left disabled.
							button.setEnabled(false);
							LOGGER.info(new StringBuffer().append("Starting exec of ").append(labelName).
									append(". Path is: ").append(executablePath).toString());
							new Executable(executablePath).run();
							LOGGER.info(new StringBuffer().append("Finished exec of ").append(labelName).toString());
							button.setEnabled(true);
						} catch (Exception e) {
							LOGGER.fatal(new StringBuffer().append("Failed to start the application '").append(labelName).
									append("' with executable path: ").append(executablePath).toString());
						}
					}
				};
				// A separate thread keeps the event thread free while the executable runs; the
				// thread is named after the application label.
				new Thread(r, labelName).start();
			}
		});
		buttonPanel.add(button);
		return buttonPanel;
	}
	
	private JPanel createButtons() {
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		try {
			// The application list lives in CromaNetLaunchPadApplications.props under the data
			// path; each entry of its applications group supplies executable, name, image and
			// pressedImage, with an empty string for any missing key.
			String pathname = FileUtilities.getNormalizedPath(ServerProps.DataPath, "CromaNetLaunchPadApplications.props");
			NameValueStreamData nvsd = NameValueUtil.read(new FileReader(pathname));
			NameValueGroup nvg = new NameValueGroup("", nvsd.getNameValueList());
			Iterator applications = nvg.getGroupList("applications").iterator();
			
			// Glue on both ends centers the buttons, and a 5-pixel strut follows each one.
			buttonPanel.add(Box.createHorizontalGlue());
			buttonPanel.add(Box.createHorizontalStrut(5));
			while (applications.hasNext()) {
				NameValueGroup appValues = (NameValueGroup)applications.next();
				// The configured executable is combined with ServerProps.ExecutePath through
				// getNormalizedPath before it is handed to the button.
				buttonPanel.add(createApplicationButton(FileUtilities.
								   	getNormalizedPath(ServerProps.ExecutePath, 
								      	appValues.getStringValue("executable", "")),
								   appValues.getStringValue("name", ""),
								   appValues.getStringValue("image", ""),
								   appValues.getStringValue("pressedImage", "")));
				buttonPanel.add(Box.createHorizontalStrut(5));
			}
			buttonPanel.add(Box.createHorizontalGlue());
		} catch (Exception e) {
			// A missing or malformed file is logged, and the row is returned with whatever buttons
			// were added before the failure, possibly none.
			LOGGER.fatal("Failed to find the applications data file.", e);
		}
		
		return buttonPanel;
	}
	
	private JPanel createLayout() {
		JPanel p = new JPanel();
		p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
		
		LogoPanel logoPanel = new LogoPanel();
		p.add(logoPanel);
		p.add(Box.createVerticalStrut(10));
		
		JPanel buttons = createButtons();
		p.add(buttons);
		p.add(Box.createVerticalStrut(5));
		
		p.add(createShutdownButton());
		p.add(Box.createVerticalStrut(10));
		
		return p;
	}
	
	private JPanel createShutdownButton() {
		JPanel closePanel = new JPanel();
		closePanel.setLayout(new BoxLayout(closePanel, BoxLayout.X_AXIS));
		JButton button = new JButton(Icon.getIcon("applicationImages/cromanetClose.png"));
		button.setPressedIcon(Icon.getIcon("applicationImages/pressed/cromanetClose.png"));
		button.setBorderPainted(false);
		button.setFocusPainted(false);
		button.setContentAreaFilled(false);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				shutdown();
			}
		});
		closePanel.add(Box.createHorizontalGlue());
		closePanel.add(button);
		closePanel.add(Box.createHorizontalGlue());
		return closePanel;
	}
	
	public static void main(String[] args) {
	    Logger.setAppName("CromaNetLaunchPad");
        try {
	        boolean forceRestart = false;
	        LOGGER.info("launchpad is alive");

		    // TreeSet keeps the component names sorted and drops duplicates.
		    Set componentsToReload = new TreeSet();
			// Arguments that match none of the flags are skipped without error.
			for (int i = 0; i < args.length; i++) {
				if (args[i].equals("-h")) {
					printUsage();
					System.exit(0);
				} else if (args[i].equals("-reload")) {
					// Takes every following argument up to the next one starting with "-"; the
					// decrement lets the outer loop's increment land back on that flag. For
					// "-reload printers profiles -forceRestart" the set becomes {printers,
					// profiles} and forceRestart is still set.
					for (i++ ; i < args.length; i++) {
						if (args[i].startsWith("-")) {
							i--;
							break;
						} else {
							componentsToReload.add(args[i]);
						}
					}
				} else if (args[i].equals("-forceRestart")) {
				    forceRestart = true;
				}
			}
			
			//Start the connection to the server..
			ServerConnector.connectToServer(new String[0]);
		
		    ServerManager.startCromaNet(componentsToReload, forceRestart);
		    new CromaNetLaunchPad();
	    } catch (Exception e) {
	        LOGGER.error("Failed while trying to start the system.", e);
	        System.exit(1);
	    }
	}
	
	private static void printUsage() {
		Printer.LOGGER.info(new StringBuffer().
		append("Usage: CromanetCS [-h] [-reload (all | printers | profiles | colorTables | spotColors)]\n").
		append("Where:\n").
		append("       -h            : print this help and exit\n").
		append("       -reload       : reload the database (or portions) from the file system.\n").toString());	
	}
	
	/**
	 * A failure to stop is logged and shown in an error box; this method does not close or dispose
	 * the frame.
	 */
	final void shutdown() {
	    try {
            ServerManager.stopCromaNet();
        } catch (Exception e) {
            LOGGER.fatal("Failed to stop Cromanet.", e);
            JOptionPane.showMessageDialog(this, "Cromanet failed to shutdown properly.", "Shutdown Error", JOptionPane.ERROR_MESSAGE);
        }
	}
}
