package com.gardarix.itech.pt.client.updater;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.io.IOException;
import java.net.InetAddress;
import java.net.JarURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * This class generates the UI for the testing portion of the updater.
 */
class UpdaterTestPanel extends JPanel {
  
  /**
   * So which server are we updating against?
   */
  private String m_ipAddress;
  
  /**
   * The message that is currently displayed.
   */
  private int m_currentMessage;
  
  /**
   * The path to the local copy of ddp_classes.jar
   */
  private final String m_localJarPath = "../lib/";
  
  /**
   * The handle representing the local jar file.
   */
  private JarFile m_localJarFile;
  
  /**
   * The handle representing the remote jar file.
   */
  private JarFile m_remoteJarFile;
  
  /**
   * Used to display the message that is about to be performed.
   */
  private static final Font CURRENT_FONT = new Font("Arial", Font.BOLD, 16);
  
  /**
   * Used to display the messages that are pending.
   */
  private static final Font PLAIN_FONT = new Font("Arial", Font.PLAIN, 14);

  /**
   * We need to know the Jar file name.
   */
  private static final String jarName = "ddp_classes.jar";
  
  /**
   * A constructor that simply takes care of setting up the dimensions and 
   * IP address for the class.
   * 
   * @param ipAddress The server's IP address that we are testing against
   * @param panelSize The size of the panel
   */
  public UpdaterTestPanel(String ipAddress, Dimension panelSize) {
    // The address is kept as entered; it is only resolved when the remote jar is fetched, and it
    // is painted unchanged in the first message.
    m_ipAddress = ipAddress;
    // Preferred, minimum and maximum are set to the same size so layout managers keep the panel
    // fixed, and the fixed drawing offsets in paintComponent stay inside it.
    setPreferredSize(panelSize);
    setMinimumSize(panelSize);
    setMaximumSize(panelSize);
    repaint();
  }
  
  /**
   * This method actually performs the logic necessary to determine if an update
   * is required.
   * 
   * @return Whether or not the local jar file matches the remote one
   */
  public boolean test() {
    // Stays false if an exception is caught below, although both of those branches exit the
    // process first.
    boolean passed = false;
    
    try {
      // Each step sets the highlighted message and then pauses a second so the user can follow
      // along. Before this, message 0 highlights nothing.
      m_currentMessage = 1;
      refresh();

      m_currentMessage = 2;
      refresh();
      
      // The remote jar is fetched before the local one, so a network or address failure ends the
      // updater even when the local jar is also absent.
      fetchRemoteJarFile();
      try {
        fetchLocalJarFile();
      }
      catch (Exception e) {
        // A missing or unreadable local jar counts as a failed test rather than an error, and no
        // dialog is shown.
        return false;
      }

      m_currentMessage = 3;
      refresh();
      
      passed = compareJarFiles();
    }
    catch(MalformedURLException mal) {
      ClientUpdater.LOGGER.error("MalformedURLException caught: " + mal.getMessage());
      String msg = "An invalid IP address was entered.  The updater will now exit.";
      JOptionPane.showMessageDialog(this, msg, "URL Error", JOptionPane.ERROR_MESSAGE);
      // Exits the whole process with status 0, so test() never returns after this dialog.
      System.exit(0);
    }
    catch(IOException ioe) {
      ClientUpdater.LOGGER.error("IOException caught: " + ioe.getMessage());
      String msg = "An error occurred while retrieving the update information.  The updater will now exit.";
      JOptionPane.showMessageDialog(this, msg, "IO Error", JOptionPane.ERROR_MESSAGE);
      System.exit(0);
    }
     
    return passed;
  }
  
  /**
   * This method simply causes the thread to sleep for a second and then forces
   * the panel to repaint.
   */
  private void refresh() {
    try {
      // This blocks the calling thread for a second. If the thread is interrupted, the sleep ends
      // early and this repaint is skipped.
      Thread.sleep(1000);
      repaint();
    }
    catch(InterruptedException ie) {
      // Don't worry about it
    }
  }
  
  /**
   * This method actually retrieves the remote jar file that resides on the 
   * server.
   * 
   * @throws MalformedURLException
   * @throws IOException
   */
  private void fetchRemoteJarFile() throws MalformedURLException, IOException {
    // Resolves the entered address. The URL then uses the host name, which for a numeric address
    // comes from a reverse lookup.
    InetAddress inetAddr = InetAddress.getByName(m_ipAddress);
    
    // The "!/" suffix points the jar URL at the archive root, so the connection yields the whole
    // jar, fetched over HTTP from /jars/ on the server.
    URL url = new URL("jar:http://" + inetAddr.getHostName() + "/jars/"
        + UpdaterTestPanel.jarName + "!/");
    ClientUpdater.LOGGER.debug("Trying to fetch remote jar file from " + url.toString());
    JarURLConnection conn = (JarURLConnection) url.openConnection();
      
    //Get the jar file
    m_remoteJarFile  = conn.getJarFile();
    ClientUpdater.LOGGER.debug("remote jar file has been retrieved");
  }
  
  /**
   * This method actually retrieves the local jar file that is currently in use.
   */
  private void fetchLocalJarFile() throws Exception {
    ClientUpdater.LOGGER.debug("Trying to fetch local jar file from "
                               + UpdaterTestPanel.jarName);
    // The path is relative to the process working directory, so lib must sit beside the directory
    // the updater is started from.
    m_localJarFile = new JarFile(m_localJarPath + UpdaterTestPanel.jarName);
    ClientUpdater.LOGGER.debug("local jar file has been retrieved");
  }
  
  /**
   * This method actually does the comparison between the two jar files.  It 
   * reads the CRC values of the entries in both and compares them to see if
   * an update is required.
   */
  private boolean compareJarFiles() {
    // The loop does not stop at the first difference, so every missing or changed entry gets
    // logged.
    boolean passed = true;
    
    // Only remote entries are walked; entries present only in the local jar do not affect the
    // result.
    Enumeration remoteEntries = m_remoteJarFile.entries();
    while (remoteEntries.hasMoreElements()) {
      ZipEntry remoteEntry = (ZipEntry)remoteEntries.nextElement();
      ZipEntry localEntry = m_localJarFile.getEntry(remoteEntry.getName());
      
      if (localEntry == null) {
        ClientUpdater.LOGGER.debug("localEntry " + remoteEntry.getName() + " is null");
        passed = false;
      } 
      else if (remoteEntry.getCrc() != localEntry.getCrc()) {
        // Entries are compared by CRC-32 alone, not by size or time.
        ClientUpdater.LOGGER.debug("remote " + remoteEntry.getName() + " CRC: " 
            + remoteEntry.getCrc());
        ClientUpdater.LOGGER.debug("local " + localEntry.getName() + " CRC: " 
            + localEntry.getCrc());
        
        passed = false;
      }
    }
    
    
    return passed;
  }
  
  /**
   * This method displays the message that we are about to perform in CURRENT_FONT
   * and the other messages in PLAIN_FONT.
   * 
   * @param g The graphics object to be used
   */
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    
    // This is where we will start drawing the message
    int xLocation = 65;
    // Messages are drawn 50 pixels apart, at y = 75, 125 and 175.
    int yLocation = 75;
    
    // First Connect to server ##.##.##.##
    if (m_currentMessage == 1) {
      g.setFont(UpdaterTestPanel.CURRENT_FONT);
    }
    else {
      g.setFont(UpdaterTestPanel.PLAIN_FONT);
    }
    g.drawString("Connecting to server " + m_ipAddress, xLocation, yLocation);
    
    // retrieve the update info from the server
    if (m_currentMessage == 2) {
      g.setFont(UpdaterTestPanel.CURRENT_FONT);
    }
    else {
      g.setFont(UpdaterTestPanel.PLAIN_FONT);
    }
    g.drawString("Retrieving update information", xLocation, yLocation + 50);
    
    // Perform the update test...
    if (m_currentMessage == 3) {
      g.setFont(UpdaterTestPanel.CURRENT_FONT);
    }
    else {
      g.setFont(UpdaterTestPanel.PLAIN_FONT);
    }
    g.drawString("Performing update test", xLocation, yLocation + 100);
  }
  
  /**
   * Null until test() has fetched the remote jar.
   */
  public JarFile getRemoteJarFile() {
  	return m_remoteJarFile;
  }

  /**
   * Get the local jar name.
   * @return the relative path of the local jar file
   */
	public String getJarName() {
		// Relative path, e.g. "../lib/ddp_classes.jar".
		return m_localJarPath + UpdaterTestPanel.jarName;
	}
}
