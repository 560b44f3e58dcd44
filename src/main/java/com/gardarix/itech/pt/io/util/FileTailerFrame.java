/*
 * Shows the end of chosen files in a Swing window, one FileTailerPanel per tab. The File menu
 * opens a file into the selected tab or a new tab, closes the selected tab and exits. The Settings
 * menu sets the continuous flag, which each open action reads when it builds a new panel. main
 * first connects to the server on the local host and shows the frame only if that succeeds.
 */
package com.gardarix.itech.pt.io.util;

import com.gardarix.itech.pt.props.ServerProps;
import com.gardarix.itech.pt.server.ServerManagerClient;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.InetAddress;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Implements a simple Swing frame for the FileTailer.
 */
public class FileTailerFrame extends JFrame
{
    /**
     * Inside the anonymous listeners `this` is the listener, so this field gives the file choosers
     * the frame as their parent.
     */
    private final JFrame frame = this;
    private JTabbedPane tabbedPane;
    /**
     * Set by the Settings checkbox and read only when a panel is created, so panels already open
     * keep their mode; it starts false.
     */
    private boolean continuous;

    /**
     * A simple application of the file tailer.
     */
    public FileTailerFrame()
    {
        super("FileTailerFrame");
        this.tabbedPane = new JTabbedPane();
        setJMenuBar(createMenuBar());
        // The tabbed pane fills the centre of the content pane and starts with no tabs.
        getContentPane().add(tabbedPane, BorderLayout.CENTER);
    }

    private JMenuBar createMenuBar()
    {
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(createFileMenu());
        menuBar.add(createSettingsMenu());
        return menuBar;
    }

    private JMenu createFileMenu()
    {
        JMenu menu = new JMenu("File");

        JMenuItem open = new JMenuItem("Open...");
        open.addActionListener(new ActionListener() 
                               {
            public void actionPerformed(ActionEvent ae) {
                JFileChooser chooser = 
                    new JFileChooser(new File(ServerProps.LogFilesPath));
                // The dialog blocks until the chooser closes; cancelling or an error returns
                // another value and nothing is opened.
                int retVal = chooser.showOpenDialog(frame);

                if (retVal == JFileChooser.APPROVE_OPTION) {
                    File selectedFile = chooser.getSelectedFile();
                    String fileName = selectedFile.getAbsolutePath();
                    FileUtilities.LOGGER.info("opening " + fileName);
                    
                    // if there are no tabs, add the first
                    if (tabbedPane.getTabCount() == 0) {
                        tabbedPane.addTab(fileName, 
                            new FileTailerPanel(fileName, continuous));                    
                    }
                    
                    else {
                        // The old panel is replaced in the selected tab; its worker threads are
                        // stopped first.
                        ((FileTailerPanel) tabbedPane.getSelectedComponent()).stop();
                        // Every tab this frame adds holds a FileTailerPanel, so the cast above
                        // holds; the title and the new panel go to the same selected index, e.g.
                        // tab 2 gets the new path and a fresh panel.
                        tabbedPane.setTitleAt(tabbedPane.getSelectedIndex(), fileName);
                        tabbedPane.setComponentAt(tabbedPane.getSelectedIndex(), 
                                                  new FileTailerPanel(fileName, continuous));
                    }

                }
            }
        });
        

        JMenuItem openNew = new JMenuItem("Open in New Tab...");
        openNew.addActionListener(new ActionListener() 
                               {
            public void actionPerformed(ActionEvent ae) {
                JFileChooser chooser = 
                    new JFileChooser(new File(ServerProps.LogFilesPath));
                int retVal = chooser.showOpenDialog(frame);

                if (retVal == JFileChooser.APPROVE_OPTION) {
                    File selectedFile = chooser.getSelectedFile();
                    String fileName = selectedFile.getAbsolutePath();
                    FileUtilities.LOGGER.info("opening " + fileName);
                    
                    // A new tab is added even if the same file is already open in another tab;
                    // each panel runs its own worker threads.
                    tabbedPane.addTab(fileName,
                               new FileTailerPanel(fileName, continuous));
                }
            }
        });
        JMenuItem close = new JMenuItem("Close Selected Tab");
        close.addActionListener(new ActionListener() 
                                {
            public void actionPerformed(ActionEvent ae) {
                // The index is -1 when there are no tabs, so closing an empty pane does nothing;
                // stop runs before remove so the removed panel's threads are interrupted.
                if (tabbedPane.getSelectedIndex() != -1) {
                    ((FileTailerPanel) tabbedPane.getSelectedComponent()).stop();
                    tabbedPane.remove(tabbedPane.getSelectedIndex());
                }                
            }
        });

        JMenuItem exit = new JMenuItem("Exit");
        exit.addActionListener(new ActionListener() 
                               {
            public void actionPerformed(ActionEvent ae) {
                // Exiting ends the JVM, which also ends every panel's worker threads.
                System.exit(0);
            }
        });
        menu.add(open);
        menu.add(openNew);
        menu.add(close);
        menu.addSeparator();
        menu.add(exit);

        return menu;
    }

    private JMenu createSettingsMenu()
    {
        JMenu menu = new JMenu("Settings");
        final JCheckBoxMenuItem cont = new JCheckBoxMenuItem("Continuous");
        cont.addActionListener(new ActionListener() 
                               {
            public void actionPerformed(ActionEvent ae) {
                // When the action fires, getState already reflects the new checked state.
                continuous = cont.getState();
            }
        });
        cont.setToolTipText("Applies to next opened window only");
        menu.add(cont);

        return menu;
    }

    private JPanel createLayout()
    {
        JPanel panel = new JPanel();
        panel.setPreferredSize(new Dimension(400, 300));
        panel.add(tabbedPane);
        return panel;
    }

    /**
     *
     * @param args (unused)
     */
    public static void main(String[] args)
    {
        // connect to the server on the local host
        try {
            // The returned client is not kept; any exception while connecting shows an error
            // dialog and exits with -1 before the frame is built.
            ServerManagerClient.getServerManagerClient
                (InetAddress.getLocalHost().getHostName());
        }
        catch(Exception e) {
            FileUtilities.LOGGER.fatal(e.getMessage());
            JOptionPane.showMessageDialog(null,"Failed to initialize server","Server error",
            JOptionPane.ERROR_MESSAGE);
            System.exit(-1);
        }
        JFrame frame = new FileTailerFrame();
        // Without this listener the default close operation only hides the frame, and the process
        // would keep running.
        frame.addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                System.exit(0);
            }
        });
        // The size is set directly because pack is never called.
        frame.setSize(new Dimension(400, 300));
        frame.setVisible(true);
    }
}
