/*
 * Lists the hosts that answer network discovery polls and, for the one selected, shows its
 * registry bindings and a running log of NetworkEvent reports. A java.util.Timer polls again
 * through DatagramClient on its own thread, compares the reply strings with the list model and
 * queues each add and remove onto the Swing event thread. Choosing an entry clears both views,
 * removes the listener added for the previous choice, connects to the new host, shows a
 * RegistryPeeker for it and registers a listener that appends event text. The fields server and
 * eventListener carry state from one choice to the next.
 */
package com.gardarix.itech.pt.net;

import com.gardarix.itech.pt.event.ModelEventListener;
import com.gardarix.itech.pt.event.ModelEventListenerPortalImpl;
import com.gardarix.itech.pt.gui.util.ServerConnector;
import com.gardarix.itech.pt.gui.widget.StatusBar;
import com.gardarix.itech.pt.logging.Logger;
import com.gardarix.itech.pt.rmi.util.RegistryPeeker;
import com.gardarix.itech.pt.server.ServerManagerClient;
import com.jgoodies.plaf.plastic.PlasticLookAndFeel;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.util.EventObject;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.Style;
import javax.swing.text.StyledDocument;

/**
 * Displays a list of active servers running on the network.
 * 
 */
@SuppressWarnings("serial")
public class NetworkMonitor extends JPanel
{
    /**
     * Shows activeServersListModel, and its selection drives the connect logic in
     * createListSelectionListener().
     */
    private JList activeServersList;

    /**
     * Host name of the current choice, taken as the first word of its list entry.
     */
    private String server;
        
    /**
     * The poller reads this from the timer thread, but it is only changed through
     * EventQueue.invokeLater, so every mutation runs on the Swing event thread.
     */
    private final DefaultListModel activeServersListModel = new DefaultListModel();
    
    /**
     * Kept so the next selection can remove it again.
     */
    private ModelEventListener eventListener;

    private JTextPane eventHistory;
    
    private JPanel registryPanel;
    
    /**
     * Only one timer at a time: createTimer() cancels any previous one before it schedules a new
     * poller.
     */
    private Timer timer;
    
    /**
     * Milliseconds between polls, here 30 seconds. Each poll itself spends about two seconds
     * collecting replies in DatagramClient.
     */
    private int frequency = 30000;
    
    private static final Logger LOGGER =
        new Logger("NetworkMonitor");

    /**
     * Create a new <code>NetworkMonitor</code>.
     */
    public NetworkMonitor()
    {
        // Starting empty keeps the first selection from trying to deregister a listener.
        server = "";

        createLayout();
        
        // Started after the layout is built; the first poll fires at once on the timer's own
        // thread.
        createTimer();
    }
    
    private void createTimer()
    {
        if (timer != null)
        {
            timer.cancel();
        }
        timer = new Timer();
        // A delay of 0 runs the first poll immediately. schedule() is fixed-delay, so each later
        // run starts about 30 s after the previous run started, and a late run pushes the rest
        // back.
        timer.schedule(createServerPoller(), 0, getFrequency());
        LOGGER.debug("Scheduled a new Timer.");
    }

    private void createLayout()
    {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        add(createComponents());
        // The shared StatusBar panel sits below the list and the service views.
        add(StatusBar.getPanel());
    }

    /**
     * 
     * The primary containter for child components that build this panel.
     */
    private JPanel createComponents()
    {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

        panel.add(createActiveServersList());
        panel.add(Box.createHorizontalStrut(20));
        panel.add(createServicesPanel());
        panel.add(Box.createHorizontalGlue());

        return panel;
    }
    
    /**
     * 
     * A panel that houses the event history and registry panels.
     */
    private JPanel createServicesPanel()
    {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        
        panel.add(createEventHistoryList());
        panel.add(Box.createVerticalStrut(20));
        panel.add(createRegistryPanel());
        
        return panel;
    }

    /**
     * 
     * Returns a <code>JPanel</code> containing components for the active
     * servers panel.
     */
    private JPanel createActiveServersList()
    {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        TitledBorder titleBorder = new javax.swing.border.TitledBorder(
                new EmptyBorder(5, 5, 5, 5), "Active Servers");
        titleBorder.setTitlePosition(TitledBorder.TOP);
        titleBorder.setTitleJustification(TitledBorder.CENTER);
        panel.setBorder(titleBorder);
        panel.setPreferredSize(new Dimension(300, 400));
        // Caps the list column at 300 pixels wide while its height can grow freely.
        panel.setMaximumSize(new Dimension(300, Integer.MAX_VALUE));
        panel.setMinimumSize(new Dimension(0, 0));

        activeServersList = new JList(activeServersListModel);
        // Single selection lets valueChanged rely on getSelectedIndex() for the one chosen entry.
        activeServersList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        activeServersList.addListSelectionListener(createListSelectionListener());

        JScrollPane listScrollPane = new JScrollPane(activeServersList);
        panel.add(listScrollPane);

        return panel;
    }

    private ListSelectionListener createListSelectionListener()
    {
        return new ListSelectionListener()
        {
            // A drag fires several events with getValueIsAdjusting() true; only the final event
            // does the work.
            @SuppressWarnings("unchecked")
            public void valueChanged(ListSelectionEvent e)
            {
                // Only execute this code once, when they finalize
                // selection.
                //
                if (e.getValueIsAdjusting() == true)
                    return;
                
                // Remove old historical events.
                //
                try
                {
                    StyledDocument doc = (StyledDocument)eventHistory.getDocument();
                    // Empties the history and registry views before switching; this also happens
                    // when the selection becomes empty.
                    doc.remove(0, doc.getLength());
                    
                    // Update the registry view
                    registryPanel.removeAll();
                    registryPanel.revalidate();
                }
                catch (Exception exeception)
                {
                    LOGGER.error("Failed to remove text from document.", exeception);
                }

                // Deregister event listener on previous server.
                //
                if (eventListener != null && server.equals("") == false)
                {
                    // The listener is removed from the previous host even when no new entry ends
                    // up selected.
                    try
                    {
                        LOGGER.debug("Deregistering event listener for server: " + server);
                        ModelEventListenerPortalImpl.removeModelEventListener(server, NetworkEvent.class, eventListener);
                    }
                    catch (Exception exception)
                    {
                        LOGGER.error("Failed to unbind the listener from the server: " + server, exception);
                    }
                }
                
                // Find the active server that is presently selected.
                //
                if (activeServersList.getSelectedIndex() == -1)
                    return;

                // The method returns above with nothing selected, which happens for example when
                // removeGone drops the chosen entry; the views then stay blank. Entries follow
                // DatagramClient.parsePacket's "host (name version)" form, so the first whitespace
                // token is the host: "hostA (name version)" gives "hostA".
                try
                {
                    // Active servers list entries are denoted by host name followed by
                    // text identifying the name and version of the software.
                    //
                    server = new StringTokenizer((String)activeServersListModel.elementAt(activeServersList.getSelectedIndex())).nextToken();
                                          
                    // The connect happens before the registry view and the listener are set up. If
                    // it throws, both are skipped and the failure is logged as "Failed to bind."
                    LOGGER.debug("newly selected server is " + server);

                    // Connect to the selected server.
                    ServerConnector.connectToServer(new String[]{ server });
                    
                    // Update the registry view
                    // 
                    RegistryPeeker peeker = new RegistryPeeker(server, 6060);
                    // Without revalidate() the newly added peeker would not be laid out.
                    registryPanel.add(peeker);
                    registryPanel.revalidate();
                    
                    eventListener = new ModelEventListener()
                    {
                        // Every event is cast to NetworkEvent, so any other type throws inside the
                        // try and is only logged. Each report is appended with a newline, giving
                        // one line per event.
                        public void modelEventOccurred(EventObject event)
                        {                            
                            try
                            {
                                LOGGER.info(((NetworkEvent)event).toString());
                                
                                StyledDocument doc = (StyledDocument)eventHistory.getDocument();
                                Style style = doc.addStyle("NetworkEvent", null);
                                
                                doc.insertString(doc.getLength(), ((NetworkEvent) event).toString() + "\n", style);
                                
                            }
                            catch (Exception exception)
                            {
                                LOGGER.error("Failed to insert into document", exception);
                            }
                        }
                    };
                    
                    // Registered for NetworkEvent only, against the host that ServerManagerClient
                    // reports after the connect.
                    ModelEventListenerPortalImpl.addModelEventListener(ServerManagerClient.getServerManagerClient().getServerHost(), NetworkEvent.class, eventListener);
                }
                catch (Exception exception)
                {
                    LOGGER.warn("Failed to bind.", exception);
                }
            }
        };
    }
    
    /**
     * 
     * Returns a <code>JPanel</code> containing components required to house a
     * list of historical events.
     */
    private JPanel createEventHistoryList()
    {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        TitledBorder titleBorder = new javax.swing.border.TitledBorder(new EmptyBorder(5, 5, 5, 5), "Event History");
        titleBorder.setTitlePosition(TitledBorder.TOP);
        titleBorder.setTitleJustification(TitledBorder.CENTER);
        panel.setBorder(titleBorder );
        Dimension SIZE = new Dimension(600, 400);
        panel.setPreferredSize(SIZE);
        panel.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
        panel.setMinimumSize(new Dimension(0, 0));

        eventHistory = new JTextPane();

        JScrollPane listScrollPane = new JScrollPane(eventHistory);
        panel.add(listScrollPane);

        return panel;
    }
    
    /**
     * 
     * Returns a <code>JPanel</code> containing components required to house a
     * registry view.
     */
    private JPanel createRegistryPanel()
    {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        TitledBorder titleBorder = new javax.swing.border.TitledBorder(new EmptyBorder(5, 5, 5, 5), "Registry Bindings");
        titleBorder.setTitlePosition(TitledBorder.TOP);
        titleBorder.setTitleJustification(TitledBorder.CENTER);
        panel.setBorder(titleBorder );
        Dimension SIZE = new Dimension(600, 400);
        panel.setPreferredSize(SIZE);
        panel.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
        panel.setMinimumSize(new Dimension(0, 0));

        registryPanel = new JPanel();
        registryPanel.setLayout(new BoxLayout(registryPanel, BoxLayout.Y_AXIS));
        JScrollPane listScrollPane = new JScrollPane(registryPanel);
        panel.add(listScrollPane);

        return panel;
    }

    /**
     * 
     * Returns a timer task that polls the network for active servers.
     */
    private TimerTask createServerPoller()
    {
        TimerTask task = new TimerTask()
        {
            public void run()
            {
                try
                {
                    LOGGER.debug("Polling for servers...");
                   
                    // A new DatagramClient is made on each run, because one run binds local port
                    // 8010, waits about two seconds and closes the socket. The returned strings
                    // are whole list entries.
                    Vector getHosts = new DatagramClient().poll().getHosts();
                    
                    // Additions run before removals. Both compare whole strings, so a host whose
                    // reported version changes appears as a new entry while its old entry is
                    // removed.
                    addNew(getHosts);
                    removeGone(getHosts);
                }
                catch (Exception e)
                {
                    // A failure reaches the user only through the status bar, set on the event
                    // thread; the list keeps its entries until a later poll succeeds.
                    String msg = "Failed to poll for active servers!";
                    
                    EventQueue.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            StatusBar.setStatusMessage(msg, 1, 3000);
                        }
                    });
                    
                    LOGGER.error("Failed to poll for active servers!", e);
                }
            }
            
            /**
             * Adds any newly discovered hosts to the list of active hosts.
             * 
             * @param hosts    Updated list of hostnames.
             */
            private void addNew(Vector hosts)
            {
                Iterator iter = hosts.iterator();
                
                while(iter.hasNext())
                {
                    final String host = (String)iter.next();
                    
                    // Only strings not yet in the model are queued, so entries that stay unchanged
                    // keep their place and their selection.
                    if (activeServersListModel.contains(host) == false) 
                    {
                        LOGGER.debug("Adding " + host + " to the list.");
                        
                        EventQueue.invokeLater(new Runnable()
                        {
                            public void run()
                            {
                                activeServersListModel.addElement(host);
                            }
                        });
                    }
                }
            }

            /**
             * Removes any hosts from the presently known list of active hosts
             * that are no longer present on the network.
             */
            private void removeGone(Vector hosts)
            {
                // Scans an array snapshot, so removals the event thread runs in the meantime do
                // not affect the loop.
                Object[] listHosts = activeServersListModel.toArray();
                
                for(int i=0; i<listHosts.length; i++)
                {
                    final Object host = listHosts[i];
                    
                    if (hosts.contains(host) == false)
                    {
                        LOGGER.debug("Removing " + listHosts[i] + " from the list.");
                        
                        EventQueue.invokeLater(new Runnable()
                        {
                            public void run()
                            {
                                // removeElement() does nothing for a value that is not present, so
                                // a host removed earlier causes no error.
                                activeServersListModel.removeElement(host);
                            }
                        });
                    }
                }
            }
        };

        return task;
    }
    
    /**
     * Synchronized read of the poll interval, used by createTimer() when it schedules.
     */
    private synchronized int getFrequency()
    {
        return frequency;
    }
    
    
    // Main program and support methods.
    //
    
    public static void main(String[] args)
    {
        Logger.setAppName("NetworkMonitor");
        
        try
        {
            // Plastic is installed only on Windows; any failure is ignored and the default look
            // and feel stays.
            if (System.getProperty("os.name").startsWith("Windows"))
            {
                UIManager.setLookAndFeel(new PlasticLookAndFeel());
            }
                
        }
        catch (Exception blah){}
        
        Runnable r = new Runnable()
        {
            public void run()
            {
                JFrame f = new JFrame("Color Communication Network Monitor");
                // EXIT_ON_CLOSE ends the JVM, which also stops the timer's thread.
                f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                f.getContentPane().add(new NetworkMonitor());
                f.pack();
                f.setVisible(true);
            }
        };
        
        // The frame is built on the Swing event thread; creating the panel also starts polling.
        EventQueue.invokeLater(r);
    }    
}
