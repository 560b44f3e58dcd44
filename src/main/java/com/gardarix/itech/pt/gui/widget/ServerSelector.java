/*
 * Shows a modal dialog for choosing a server, either by typing a host name (prefilled from the
 * last saved choice) or by picking a host found by a network poll. The constructor polls on a
 * background thread, shows a separate progress frame, and waits for the poll before building the
 * two rows, so the combo box is built from complete results. Showing the modal dialog blocks until
 * a Connect handler calls setSelectedServer, which logs the choice, saves it and disposes the
 * dialog. After that, getServer returns the typed host text or the chosen host's IP address, or
 * null if nothing was chosen.
 */
package com.gardarix.itech.pt.gui.widget;

import com.gardarix.itech.pt.gui.util.GuiUtil;
import com.gardarix.itech.pt.net.DatagramClient;
import com.gardarix.itech.pt.util.PropertyManager;
import com.jgoodies.plaf.plastic.PlasticLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class ServerSelector extends JDialog
{
    private String selectedServer = null;
    private Thread pollThread;
    /**
     * Filled by the poll thread as a list parallel to serverIPs: the name at index i belongs to
     * the address at index i, and the Connect handler relies on that pairing.
     */
    Vector  serverNames;
    Vector  serverIPs; 
	 /**
	  * Saves the chosen server under LAST_SELECTED_SERVER so that the next dialog can prefill its
	  * text field with it.
	  */
	 private final PropertyManager propertyManager = new PropertyManager("ServerSelector.prop");

	 private static final String LAST_SELECTED_SERVER = "LastSelectedServer";
	 
    public ServerSelector()
    {
       // Start with a modal dialog
       super((Frame) null, "Server Selector", true);
       
       try
			{
				// The look and feel is set before any component is built, so every widget created
				// below uses it.
				UIManager.setLookAndFeel (new PlasticLookAndFeel ());
			}
			catch(UnsupportedLookAndFeelException e)
			{
				GuiUtil.LOGGER.error("Failed to set look and feel", e);
			}			

			// Polling runs on its own thread. The progress meter below blocks for about 2.5
			// seconds (99 steps of 25 ms), and the poll is then waited for so that serverNames
			// is filled before the combo box is built from it.
			pollForPrinters();
			startProgressMeter();
			// If the wait is interrupted, the interrupt flag is set again so callers can still see
			// it.
			try { pollThread.join(); } catch (InterruptedException ie) { Thread.currentThread().interrupt(); }
			
			getContentPane().add(createLayout());
			
			pack();
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			// Centers the dialog; for example, a 1920-pixel-wide screen and a 400-pixel-wide
			// dialog give x = 960 - 200 = 760.
			setLocation(screenSize.width / 2 - getWidth() / 2, screenSize.height / 2 - getHeight() / 2);
			// The dialog is modal, so this call returns only after setSelectedServer disposes it
			// or the window is closed.
			setVisible(true);
    }
    
    private JPanel createAvailableServersPanel()
    {
		final JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

		final JLabel serversLabel = new JLabel("Available Servers:", SwingConstants.RIGHT);      
		setLabelSize(serversLabel);

		// Create a combo box for all the servers
		final JComboBox serversBox = new JComboBox(serverNames);
		setChooserSize(serversBox);
		
		final JButton connectButton = new JButton("Connect");
		connectButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				int index = serverNames.indexOf((String) serversBox.getSelectedItem());
				// The matching InetAddress is found by the name's position, and its numeric form
				// becomes the selected server.
				String serverName = ((InetAddress) serverIPs.elementAt(index)).getHostAddress();
				setSelectedServer(serverName);
			}
		});
		 
		panel.add(serversLabel);
		panel.add(Box.createHorizontalStrut(10));
		panel.add(serversBox);
		panel.add(Box.createHorizontalStrut(30));
		panel.add(Box.createHorizontalGlue());
		panel.add(connectButton);
		
		return panel;
    }

    private JPanel createLastConnectedServerPanel()
    {
		final JPanel lastLine = new JPanel();
		lastLine.setLayout(new BoxLayout(lastLine, BoxLayout.X_AXIS));
      final JLabel lastServerLabel = new JLabel("Last Connected Server:", SwingConstants.RIGHT);
		setLabelSize(lastServerLabel);
      
      // The default is an empty string, so an empty field means nothing was saved before.
      final JTextField lastServer = new JTextField(propertyManager.getProperty(LAST_SELECTED_SERVER, ""));
		setChooserSize(lastServer);
      
      final JButton connectButton = new JButton("Connect");
      connectButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            try
            {
               // An empty entry is treated as an unknown host, so it goes through the same error
               // message and reset.
               if(lastServer.getText().length() == 0)
                  throw new UnknownHostException();
               // The resolved address is used only to check the entry; the text as typed is what
               // gets stored.
               InetAddress.getByName(lastServer.getText());
               setSelectedServer(lastServer.getText());
            }
            catch(UnknownHostException exception)
            {
               GuiUtil.LOGGER.warn(new StringBuffer("The user's entry of '").append(lastServer.getText()).append("' is an unknown host.").toString());
               JOptionPane.showMessageDialog(lastServer, new StringBuffer().append(lastServer.getText()).append(" is an invalid entry.  Please submit again.").toString(), "Invalid Host", JOptionPane.ERROR_MESSAGE);
               lastServer.setText("");
               lastServer.requestFocus();
            }
         }
      });

      lastLine.add(lastServerLabel);
      lastLine.add(Box.createHorizontalStrut(10));
      lastLine.add(lastServer);
      lastLine.add(Box.createHorizontalStrut(30));
      lastLine.add(Box.createHorizontalGlue());
      lastLine.add(connectButton);
      
      return lastLine;
    }

    private JPanel createLayout()
    {
		final JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(Box.createVerticalGlue());
		panel.add(createLastConnectedServerPanel());		
		panel.add(Box.createVerticalStrut(20));		
		panel.add(createAvailableServersPanel());
		panel.add(Box.createVerticalGlue());
		
		return panel;
    }

    public String getServer()
    {    
		// An unset selection and an empty string both give null, so callers need only one check.
		if(selectedServer == null || selectedServer.equals(""))
			return null;
		return selectedServer;
    }
    
    private void pollForPrinters()
    {
       pollThread = new Thread()
       {
          public void run()
          {
             try
             {
                DatagramClient client = new DatagramClient().poll();
                serverNames = client.getHosts();
                serverIPs = client.getHostIPAddresses();
             }
             catch(Exception e)
             {
                // Any failure, including a DatagramClient error, shows a single placeholder name
                // instead of leaving the combo box without entries; serverIPs is not assigned
                // here.
                GuiUtil.LOGGER.error(new StringBuffer("Exception thrown trying to poll for printers: ").append(e.getMessage()).toString());
                serverNames = new Vector();
                serverNames.addElement("No servers available");               
             }
          }
       };
       pollThread.start();
    } 
    
    private void setChooserSize(JComponent component)
    {
		final Dimension size = new Dimension(200, 25);
		// Only the height is fixed at 25; the extreme width bounds let BoxLayout stretch the field
		// across the row.
		component.setMinimumSize(new Dimension(Integer.MIN_VALUE, size.height));
		component.setMaximumSize(new Dimension(Integer.MAX_VALUE, size.height));
    }
    
    private void setLabelSize(JComponent component)
    {
		// All three sizes are fixed at 150 by 30, so the labels on both rows have the same width
		// and the fields after them line up.
		final Dimension size = new Dimension(150, 30);
		component.setPreferredSize(size);
		component.setMinimumSize(size);
		component.setMaximumSize(size);	
    }
    
    final void setSelectedServer(String selectedServer)
    {
       this.selectedServer = selectedServer;
       GuiUtil.LOGGER.info(new StringBuffer().append(this.selectedServer).append(" has been chosen as the server to connect to.").toString());
       propertyManager.setProperty(LAST_SELECTED_SERVER, this.selectedServer);
       // Disposing the dialog ends the blocking modal setVisible call in the constructor.
       dispose();  // unregister with the window manager
    }
    
    private void startProgressMeter() 
    {
       final JFrame frame = new JFrame("Searching...");
		final JPanel progressPanel = new JPanel();
		progressPanel.setLayout(new BorderLayout());

		final JProgressBar progBar = new JProgressBar(0, 100);
		progressPanel.add(progBar, BorderLayout.CENTER);

		final Dimension size = new Dimension(200, 20);
		progressPanel.setMinimumSize(size);
		progressPanel.setPreferredSize(size);
		progressPanel.setMaximumSize(size);

		frame.getContentPane().add(progressPanel);
		frame.pack();

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		frame.setLocation(screenSize.width / 2 - frame.getSize().width / 2, screenSize.height / 2 - frame.getSize().height / 2);
		frame.show();

		for (int index = 1; index < 100; index++)
       {
          progBar.setValue(index);
          // Each step is painted at once, not queued as a repaint, so the bar moves forward even
          // while this loop keeps the calling thread busy.
          progBar.paintImmediately(0, 0, progBar.getWidth(), progBar.getHeight());
          // An interrupt is ignored and the loop goes on to its full length.
          try { Thread.sleep(25); } catch (InterruptedException ie) {}
       }
		frame.dispose();
    }
}
