/*
 * Lets an administrator view, add, edit and delete the remote server entries held in a
 * RemoteServerSettings object. A server list on the left sits beside a description box and a
 * button column on the right. Selecting a row fills the description labels and enables edit and
 * delete, unless the row is the LOCAL server. Add and edit share one modal dialog whose confirm
 * handler calls saveServer, which changes the settings, sends the whole settings object through
 * FileAccessClient and rebuilds the list from the settings. Deleting follows the same change, send
 * and rebuild path. The list model shows server names and keeps the matching RemoteServer objects
 * at the same indexes.
 */
package com.gardarix.itech.pt.gui.admin;

import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.util.DefaultSizes;
import com.gardarix.itech.pt.props.RemoteServerSettings;
import com.gardarix.itech.pt.remote.RemoteServer;
import com.gardarix.itech.pt.rmi.client.FileAccessClient;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Shown inside a SystemConfig, which is also the parent window for every error, confirmation and
 * entry dialog opened here.
 */
public class RemoteServerConfig extends JPanel
{
 // Remote server listbox
 private JList serversList;

 // Labels of the description panel
 private JLabel IPLabel = new JLabel();
 private JLabel serverNameLabel = new JLabel();
 private JLabel userLabel = new JLabel();

 // Fields of the Add Server dialog
 private JTextField IPText;
 /**
  * These fields are created anew each time the entry dialog opens, and saveServer reads whichever
  * set the last dialog created.
  */
 private JTextField serverNameText;
 private JTextField usernameText;
 JPasswordField passwordText;
 JPasswordField passwordCheckText;

 // Buttons on the server panel
 private JButton FTPTestButton;
 private JButton addServerButton;
 private JButton editServerButton;
 private JButton deleteServerButton;

 // Buttons on the Add Server dialog
 private JButton confirmButton;
 private JButton cancelButton;
 private JButton testAddButton;

 // Owner of the configuration panel
 SystemConfig owner;

 // Server settings
 private RemoteServerSettings serverSettings;

 // Name of the server being edited, or null when adding
 private String editedServerName;

 // Constructor
 public RemoteServerConfig(SystemConfig owner, RemoteServerSettings serverSettings)
 {
  this.owner = owner;
  this.serverSettings = serverSettings;

  setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

  // The servers panel is built first and fills the list before the buttons exist; nothing is
  // selected yet, so the selection listener, which touches the edit and delete buttons, does not
  // run at that point.
  add(createServersPanel());
  add(Box.createHorizontalStrut(20));
  add(createDescriptionAndButtonPanel());
 }

 /**
  * Puts component1 at the left edge and component2 at the right edge of one row, with glue taking
  * the spare width between them; the entry dialog uses it for each caption and field pair.
  */
 private Box alignEdges(JComponent component1, JComponent component2)
 {
  Box tempBox = Box.createHorizontalBox();
  tempBox.add(component1);
  tempBox.add(Box.createGlue());
  tempBox.add(component2);

  return tempBox;
 }

 private JPanel createButtonPanel()
 {
  JPanel tempPanel = new JPanel();
  tempPanel.setLayout(new BoxLayout(tempPanel, BoxLayout.Y_AXIS));

  // Set size
  Dimension newSize = new Dimension(300, 100);
  // Preferred, maximum and minimum are all 300 by 100, so the button column never resizes with the
  // window.
  tempPanel.setPreferredSize(newSize);
  tempPanel.setMaximumSize(newSize);
  tempPanel.setMinimumSize(newSize);

  // Add buttons
  addServerButton = new JButton("Add Server");
  addServerButton.addActionListener(new ActionListener()
  {
   public void actionPerformed(ActionEvent e)
   {
    showAddServerDialog(false);    
   }
  });

  editServerButton = new JButton("Edit Server");
  // Edit and delete start disabled; updateDescriptionLabels enables them only while a server other
  // than LOCAL is selected.
  editServerButton.setEnabled(false);
  editServerButton.addActionListener(new ActionListener()
  {
   public void actionPerformed(ActionEvent e)
   {
    showAddServerDialog(true);    
   }
  });
  
  deleteServerButton = new JButton("Delete Server");
  deleteServerButton.setEnabled(false);
  deleteServerButton.addActionListener(new ActionListener()
  {
   public void actionPerformed(ActionEvent e)
   {
    try
    {
     // The button is enabled only with a row selected, so the index is not -1 here; an exception
     // from changing or sending the settings is caught below, shown and logged.
     deleteServer(((ServerListModel) serversList.getModel())
       .getServerAt(serversList.getSelectedIndex()));
    }
    catch (Exception ex)
    {
     String message = "Error writing remote server settings. Unable to delete server.";
     JOptionPane.showMessageDialog(owner, message, "Unable To Delete",
                                   JOptionPane.ERROR_MESSAGE);
     SystemConfig.LOGGER.error(message, ex);
    }
   }
  });

  FTPTestButton = new JButton("Test Connection");

  tempPanel.add(BoxUtil.alignHorizontalCenter(new JComponent[] {
   addServerButton, editServerButton, deleteServerButton
  }, 5));
  tempPanel.add(BoxUtil.alignHorizontalCenter(FTPTestButton));

  return tempPanel;
 }

 private JPanel createDescriptionAndButtonPanel()
 {
  JPanel tempPanel = new JPanel();
  tempPanel.setLayout(new BoxLayout(tempPanel, BoxLayout.Y_AXIS));

  tempPanel.add(Box.createVerticalStrut(5));
  tempPanel.add(createDescriptionPanel());
  tempPanel.add(Box.createVerticalStrut(20));
  tempPanel.add(createButtonPanel());

  return tempPanel;
 }

 private JPanel createDescriptionPanel()
 {
  JPanel tempPanel = new JPanel();
  tempPanel.setLayout(new BoxLayout(tempPanel, BoxLayout.Y_AXIS));
  tempPanel.setBorder(new TitledBorder("Description"));

  // Set size
  Dimension newSize = new Dimension(250, 100);
  tempPanel.setPreferredSize(newSize);
  // The height stays at 100 while the width may grow without limit and shrink down to 100.
  tempPanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, newSize.height));
  tempPanel.setMinimumSize(new Dimension(100, newSize.height));

  // Add widgets
  tempPanel.add(createLabelBox("Address:", IPLabel));
  tempPanel.add(createLabelBox("Server:", serverNameLabel));
  tempPanel.add(createLabelBox("Username:", userLabel));
  tempPanel.add(Box.createVerticalGlue());

  return tempPanel;
 }

 private JList createJList()
 {
  // The model displays names and keeps the RemoteServer objects alongside them; single selection
  // means getSelectedIndex identifies the one server that edit and delete act on.
  JList list = new JList(new ServerListModel(this));
  list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

  return list;
 }

 private Box createLabelBox(String labelText, JLabel label)
 {
  // Each row is a fixed 300 by 25 box holding a 100 by 20 right-aligned caption, a 10-pixel gap
  // and then the value label, with glue taking whatever width is left.
  Dimension labelSize = new Dimension(100, 20);
  Box tempBox = new Box(BoxLayout.X_AXIS);

  Dimension newSize = new Dimension(300, 25);
  tempBox.setPreferredSize(newSize);
  tempBox.setMaximumSize(newSize);
  tempBox.setMinimumSize(newSize);

  // Create label for text
  JComponent addressLabel = new JLabel(labelText, JLabel.RIGHT);
  addressLabel.setPreferredSize(labelSize);
  addressLabel.setMaximumSize(labelSize);
  addressLabel.setMinimumSize(labelSize);

  tempBox.add(addressLabel);
  tempBox.add(Box.createHorizontalStrut(10));
  tempBox.add(label);
  tempBox.add(Box.createHorizontalGlue());

  return tempBox;
 }

 private void createServerListSelectionListener()
 {
  serversList.addListSelectionListener(new ListSelectionListener()
  {
   public void valueChanged(ListSelectionEvent event)
   {
    // Ignore intermediate events while the selection is still changing
    if (event.getValueIsAdjusting())
    {
     return;
    }

    int index = serversList.getSelectedIndex();
    // An index of -1 means nothing is selected, as happens after the list is rebuilt; the labels
    // are then left unchanged here, and saveServer and deleteServer clear them themselves.
    if (index != -1)
    {
     RemoteServer server = ((ServerListModel) serversList.getModel())
       .getServerAt(serversList.getSelectedIndex());
     updateDescriptionLabels(server);
    } // if

   } // valueChanged
  }); // addListSelectionListener
 }

 private JPanel createServersPanel()
 {
  JPanel tempPanel = new JPanel();
  tempPanel.setLayout(new BoxLayout(tempPanel, BoxLayout.Y_AXIS));

  // Set the border
  TitledBorder tb = new TitledBorder(new EmptyBorder(5, 5, 5, 5), "Remote Servers");
  tb.setTitleJustification(TitledBorder.CENTER);
  tempPanel.setBorder(tb);

  // Add widgets
  serversList = createJList();
  JScrollPane listPane = new JScrollPane(serversList);
  // The list may stretch in both directions but not shrink below 200 by 100.
  listPane.setPreferredSize(new Dimension(200, 300));
  listPane.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
  listPane.setMinimumSize(new Dimension(200, 100));

  // Add Listeners
  createServerListSelectionListener();

  // Fills the list from the settings as soon as the model exists.
  updateServerList();

  tempPanel.add(listPane);

  return tempPanel;
 }

 private void deleteServer(RemoteServer server) throws Exception
 {
  // The whole settings object is sent, not just the removal; an exception from either step
  // propagates to the delete button's handler, and the list is then not rebuilt.
  serverSettings.removeServer(server.getName());
  FileAccessClient.getServerFileAccess().setRemoteServerSettings(serverSettings);

  updateServerList();
  // The deleted server can no longer be selected, so the labels are emptied and edit and delete
  // disabled.
  updateDescriptionLabels(null);
 }

 /**
  * Run by the confirm handler once the two passwords match; it builds a RemoteServer from the
  * trimmed dialog fields.
  */
 final void saveServer()
 {
  String password = String.copyValueOf(passwordText.getPassword()).trim();
  String ip = IPText.getText().trim();
  String serverName = serverNameText.getText().trim();
  String username = usernameText.getText().trim();

  try
  {
   RemoteServer server = new RemoteServer(serverName, ip, username, password);
   // When an edit renames a server, the entry under its old name is removed first: editing alpha
   // into beta removes alpha and then adds beta. In add mode, or with an unchanged name, only
   // addServer runs.
   if (editedServerName != null && !editedServerName.equals(serverName))
   {
    serverSettings.removeServer(editedServerName);
   }
   serverSettings.addServer(server);
   // If this call or a settings call before it throws, the error is shown and logged, and the list
   // and labels keep their previous state.
   FileAccessClient.getServerFileAccess().setRemoteServerSettings(serverSettings);

   updateServerList();
   // Rebuilding clears the selection, so the labels are cleared and edit and delete are disabled.
   updateDescriptionLabels(null);
  }
  catch (Exception e)
  {
   String s = "ERROR: Unable to write remote server settings.";
   JOptionPane.showMessageDialog(owner, s, "Unable To Save", JOptionPane.ERROR_MESSAGE);
   SystemConfig.LOGGER.error(s, e);
  }
 }

 private void showAddServerDialog(boolean isEdit)
 {
  // The dialog is modal, so setVisible at the end blocks until the confirm or cancel handler
  // disposes it; the title reads Add Remote Server in edit mode as well.
  final JDialog dialogEntry = new JDialog(owner, "Add Remote Server", true);

  JPanel tempPanel = new JPanel();
  tempPanel.setLayout(new BoxLayout(tempPanel, BoxLayout.Y_AXIS));

  Dimension newSize = new Dimension(300, 200);
  tempPanel.setPreferredSize(newSize);
  tempPanel.setMaximumSize(newSize);
  tempPanel.setMinimumSize(newSize);

  JLabel addressLabel = new JLabel("IP Address:");
  IPText = new JTextField();
  DefaultSizes.setTextFieldSize(IPText);

  JLabel serverLabel = new JLabel("Server Name:");
  serverNameText = new JTextField();
  DefaultSizes.setTextFieldSize(serverNameText);

  JLabel usernameLabel = new JLabel("Username:");
  usernameText = new JTextField();
  DefaultSizes.setTextFieldSize(usernameText);

  JLabel passwordLabel = new JLabel("Password:");
  passwordText = new JPasswordField();
  passwordText.setEchoChar('*');
  DefaultSizes.setTextFieldSize(passwordText);

  JLabel retypePasswordLabel = new JLabel("Confirm Password:");
  passwordCheckText = new JPasswordField();
  passwordCheckText.setEchoChar('*');
  DefaultSizes.setTextFieldSize(passwordCheckText);

  // Reset on every open so that an add following an earlier edit is not treated as a rename.
  editedServerName = null;

  // If it is edit mode get the server information and populate the widgets
  if (isEdit)
  {
   // Edit mode needs a selected row; the edit button is enabled only while one is selected.
   int index = serversList.getSelectedIndex();
   RemoteServer server = ((ServerListModel) serversList.getModel()).getServerAt(index);
   editedServerName = server.getName();

   IPText.setText(server.getAddress());
   serverNameText.setText(server.getName());
   usernameText.setText(server.getUserName());
   passwordText.setText(server.getPassword());
   passwordCheckText.setText(server.getPassword());
  }
  
  confirmButton = new JButton("Confirm");
  confirmButton.addActionListener(new ActionListener()
  {
   public void actionPerformed(ActionEvent e)
   {
    String pw = String.copyValueOf(passwordText.getPassword()).trim();
    String pwCheck = String.copyValueOf(passwordCheckText.getPassword()).trim();

    // Both passwords are trimmed before comparing, so leading and trailing spaces don't count; on
    // a mismatch the dialog stays open for another try.
    if (pw.equals(pwCheck))
    {
     saveServer();
     // saveServer reports its own errors, so the dialog closes even when saving failed.
     dialogEntry.dispose();
    }
    else
    {
     JOptionPane.showMessageDialog(owner,
                                   "ERROR: Passwords must match. Please reenter your password.",
                                   "Password Error", JOptionPane.ERROR_MESSAGE);
    }
   }
  });

  cancelButton = new JButton("Cancel");
  cancelButton.addActionListener(new ActionListener()
  {
   public void actionPerformed(ActionEvent e)
   {
    int confirm = JOptionPane.showConfirmDialog(owner, "Exit without saving?",
                                                "Confirm Cancel",
                                                JOptionPane.YES_NO_OPTION,
                                                JOptionPane.QUESTION_MESSAGE);

    // Only an explicit Yes closes the dialog; No, or closing the question box, leaves the entry
    // open with its text intact.
    if (confirm == JOptionPane.YES_OPTION)
    {
     dialogEntry.dispose();
    }
   }
  });

  testAddButton = new JButton("Test Connection");

  tempPanel.add(alignEdges(addressLabel, IPText));
  tempPanel.add(alignEdges(serverLabel, serverNameText));
  tempPanel.add(alignEdges(usernameLabel, usernameText));
  tempPanel.add(alignEdges(passwordLabel, passwordText));
  tempPanel.add(alignEdges(retypePasswordLabel, passwordCheckText));
  tempPanel.add(Box.createVerticalStrut(10));
  tempPanel.add(BoxUtil.alignHorizontalCenter(testAddButton));
  tempPanel.add(Box.createVerticalStrut(5));
  tempPanel.add(BoxUtil.alignHorizontalCenter(new JComponent[] {
   confirmButton, cancelButton
  }, 5));

  dialogEntry.getContentPane().add(tempPanel);
  dialogEntry.pack();
  dialogEntry.setLocationRelativeTo(this);
  dialogEntry.setVisible(true);
 }

 private void updateDescriptionLabels(RemoteServer server)
 {
  if (server != null)
  {
   IPLabel.setText(server.getAddress());
   serverNameLabel.setText(server.getName());
   userLabel.setText(server.getUserName());

   // local server cannot be deleted or edited
   editServerButton.setEnabled(!server.getName().equals("LOCAL"));
   deleteServerButton.setEnabled(!server.getName().equals("LOCAL"));
  }
  else
  {
   // A null server clears all three labels and disables edit and delete.
   IPLabel.setText("");
   serverNameLabel.setText("");
   userLabel.setText("");

   editServerButton.setEnabled(false);
   deleteServerButton.setEnabled(false);
  }
 }

 private void updateServerList()
 {
  ServerListModel model = (ServerListModel) serversList.getModel();

  List serverNames = serverSettings.getServers();

  // The model is emptied and refilled in the settings' order, so row i shows the settings' server
  // i until the next change.
  model.removeAllServers();
  for (int i = 0; i < serverNames.size(); ++i)
    model.addServer((RemoteServer) serverNames.get(i));
 }

 /**
  * The visible elements are server names, with a parallel list of RemoteServer objects at the same
  * indexes so getServerAt can map a selected row back to its server.
  */
 private static class ServerListModel extends DefaultListModel
 {
  List serverList;

  ServerListModel(RemoteServerConfig owner)
  {
   serverList = new ArrayList();
  }

  public void addServer(RemoteServer server)
  {
   // Both stores are appended together, which keeps the name at row i and the server at index i
   // matched.
   super.addElement(server.getName());
   serverList.add(server);
  }

  public void addServerAt(int index, RemoteServer server)
  {
   super.add(index, server.getName());
   serverList.add(index, server);
  }

  public RemoteServer getServerAt(int index)
  {
   return (RemoteServer) serverList.get(index);
  }

  public void removeAllServers()
  {
   super.removeAllElements();
   serverList.clear();
  }

  public void removeServer(RemoteServer server)
  {
   // Removes the first element equal to the name and the first list entry equal to the server.
   super.removeElement(server.getName());
   serverList.remove(server);
  }

 } // ServerListModel

}
