/*
 * A wizard step that lets the user choose which remote servers belong to a RemoteServerGroup.
 * Servers in the settings that the group does not already hold start in the available list, and
 * the group's servers, looked up by name in the settings, start in the added list. The arrow
 * buttons move the selected entries from one list to the other. The wizard's Next button is
 * enabled only while the added list holds at least one server, and getAddedServers hands that
 * list's contents onward.
 */
package com.gardarix.itech.pt.gui.admin;

import com.gardarix.itech.pt.gui.widget.DefaultWizardPane;
import com.gardarix.itech.pt.gui.widget.Wizard;
import com.gardarix.itech.pt.props.RemoteServerSettings;
import com.gardarix.itech.pt.remote.RemoteServer;
import com.gardarix.itech.pt.remote.RemoteServerGroup;
import com.gardarix.itech.pt.util.Icon;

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
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SetRemoteGroupServersPane extends DefaultWizardPane
{
 /**
  * Both scroll panes use this size as preferred, minimum and maximum, so they stay at exactly 200
  * by 250.
  */
 private static final Dimension SCROLL_PANE_SIZE = new Dimension(200, 250);

 // Server lists and the buttons moving servers between them
 private JList availableList;
 private JList addedList;
 private JButton addButton;
 private JButton removeButton;
 /**
  * A null group means every server starts available and the added list starts empty.
  */
 private RemoteServerGroup group = null;

 // Remote server settings
 protected RemoteServerSettings serverSettings;

 public SetRemoteGroupServersPane(Wizard wizard, String header, String desc,
   RemoteServerSettings serverSettings, RemoteServerGroup group)
 {
  super(wizard, header, desc);
  this.serverSettings = serverSettings;
  this.group = group;

  // Both fill methods use the list fields, so createLayout must have built the lists before this
  // point.
  populateAvailableList();
  populateAddedList();

  // Disable the next button if there are no servers to start with
  enableNextButton(addedList.getModel().getSize() > 0);
 }

 private JPanel createAddButton()
 {
  JPanel tempPanel = new JPanel();
  tempPanel.setLayout(new BoxLayout(tempPanel, BoxLayout.X_AXIS));

  // Add the add button
  addButton = new JButton(Icon.getIcon("16/masked/arrow_right_masked_dark_red.gif"));
  addButton.setPressedIcon(Icon.getIcon("16/masked/pressed/arrow_right_masked_dark_red.gif"));
  addButton.setBorderPainted(false);
  addButton.setFocusPainted(false);
  addButton.setContentAreaFilled(false);
  // Starts disabled; the available list's selection listener enables it while a row is selected
  // there.
  addButton.setEnabled(false);
  addButton.addActionListener(new ActionListener()
  {
   public void actionPerformed(ActionEvent e)
   {
    // Get the selected items from the addable list and move them to the added list
    Object[] selValues = availableList.getSelectedValues();
    // The lists use JList's default selection mode, which allows several rows, so each selected
    // entry is moved. Removing the selected rows drops them from the selection, and the selection
    // listener then disables this button again.
    for (int i = 0; i < selValues.length; ++i)
    {
     Object value = selValues[i];
     ((DefaultListModel) addedList.getModel()).addElement(value);
     ((DefaultListModel) availableList.getModel()).removeElement(value);
    }

    // Allow the next button now
    if (addedList.getModel().getSize() > 0)
      enableNextButton(true);
   }
  });
  tempPanel.add(addButton);

  return tempPanel;
 }

 private JPanel createAddedList()
 {
  JPanel tempPanel = new JPanel();
  tempPanel.setLayout(new BoxLayout(tempPanel, BoxLayout.Y_AXIS));

  // Set the border
  TitledBorder tb = new TitledBorder(new EmptyBorder(5, 5, 5, 5), "Added Servers");
  tb.setTitleJustification(TitledBorder.CENTER);
  tempPanel.setBorder(tb);

  // Add widgets
  addedList = new JList(new DefaultListModel());
  addedList.addListSelectionListener(createAddedListSelectionListener());

  JScrollPane listPane = new JScrollPane(addedList);
  listPane.setPreferredSize(SCROLL_PANE_SIZE);
  listPane.setMaximumSize(SCROLL_PANE_SIZE);
  listPane.setMinimumSize(SCROLL_PANE_SIZE);

  tempPanel.add(listPane);

  return tempPanel;
 }

 private ListSelectionListener createAddedListSelectionListener()
 {
  return new ListSelectionListener()
  {
   public void valueChanged(ListSelectionEvent e)
   {
    // -1 means no row is selected, so the remove arrow is enabled only while something in the
    // added list is picked.
    if (addedList.getSelectedIndex() == -1)
      removeButton.setEnabled(false);
    else
      removeButton.setEnabled(true);
   }
  };
 }

 private JPanel createAvailableList()
 {
  JPanel tempPanel = new JPanel();
  tempPanel.setLayout(new BoxLayout(tempPanel, BoxLayout.Y_AXIS));

  // Set the border
  TitledBorder tb = new TitledBorder(new EmptyBorder(5, 5, 5, 5), "Available Servers");
  tb.setTitleJustification(TitledBorder.CENTER);

  tempPanel.setBorder(tb);

  // Add widgets
  availableList = new JList(new DefaultListModel());
  availableList.addListSelectionListener(createAvailableListSelectionListener());
  JScrollPane listPane = new JScrollPane(availableList);
  listPane.setPreferredSize(SCROLL_PANE_SIZE);
  listPane.setMaximumSize(SCROLL_PANE_SIZE);
  listPane.setMinimumSize(SCROLL_PANE_SIZE);

  tempPanel.add(listPane);

  return tempPanel;
 }

 private ListSelectionListener createAvailableListSelectionListener()
 {
  return new ListSelectionListener()
  {
   public void valueChanged(ListSelectionEvent e)
   {
    if (availableList.getSelectedIndex() == -1)
      addButton.setEnabled(false);
    else
      addButton.setEnabled(true);
   }
  };

 }

 private JPanel createButtons()
 {
  JPanel tempPanel = new JPanel();
  tempPanel.setLayout(new BoxLayout(tempPanel, BoxLayout.Y_AXIS));

  tempPanel.add(createAddButton());
  tempPanel.add(createRemoveButton());

  return tempPanel;
 }

 /**
  * The available list sits on the left, the arrow buttons in the middle and the added list on the
  * right, with glue on both sides centring the group.
  */
 protected Box createLayout()
 {
  Box tempBox = new Box(BoxLayout.X_AXIS);
  tempBox.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));

  tempBox.add(Box.createHorizontalGlue());
  tempBox.add(createAvailableList());
  tempBox.add(Box.createHorizontalStrut(10));
  tempBox.add(createButtons());
  tempBox.add(Box.createHorizontalStrut(10));
  tempBox.add(createAddedList());
  tempBox.add(Box.createHorizontalGlue());

  return tempBox;
 }

 private JPanel createRemoveButton()
 {
  JPanel tempPanel = new JPanel();
  tempPanel.setLayout(new BoxLayout(tempPanel, BoxLayout.X_AXIS));

  // Add the remove button
  removeButton = new JButton(Icon.getIcon("16/masked/arrow_left_masked_dark_red.gif"));
  removeButton.setPressedIcon(Icon.getIcon("16/masked/pressed/arrow_left_masked_dark_red.gif"));
  removeButton.setBorderPainted(false);
  removeButton.setFocusPainted(false);
  removeButton.setContentAreaFilled(false);
  // Starts disabled; the added list's selection listener enables it while a row is selected there.
  removeButton.setEnabled(false);
  removeButton.addActionListener(new ActionListener()
  {
   public void actionPerformed(ActionEvent e)
   {
    // Get the selected items from the added list and move them back to the available list
    Object[] selValues = addedList.getSelectedValues();
    // Each selected entry goes back to the end of the available list. For example, with one server
    // added, moving it back leaves the added list at size 0 and Next is disabled.
    for (int i = 0; i < selValues.length; ++i)
    {
     Object value = selValues[i];
     ((DefaultListModel) availableList.getModel()).addElement(value);
     ((DefaultListModel) addedList.getModel()).removeElement(value);
    }

    // Disable the next button if there are no elements in the list
    if (addedList.getModel().getSize() == 0)
      enableNextButton(false);
   }
  });
  tempPanel.add(removeButton);

  return tempPanel;
 }

 /**
  * Returns a new list of the added entries in display order, so later changes to the list model do
  * not alter it; the entries are the RemoteServer objects placed in the model.
  */
 protected List getAddedServers()
 {
  // Get the list model for the group list panel
  DefaultListModel model = (DefaultListModel) addedList.getModel();

  // Create the list
  List serverList = new ArrayList(model.getSize());

  // Add the elements
  for (int i = 0; i < model.getSize(); ++i)
    serverList.add(model.elementAt(i));

  return serverList;

 }

 /**
  * A settings entry counts as a group member when compareTo returns 0 against any group entry,
  * even if the two are different objects; the group must not be null.
  */
 private boolean isGroupServer(RemoteServer server)
 {
  List serverList = group.getServers();
  for (int i = 0; i < serverList.size(); ++i)
  {
   if (server.compareTo(serverList.get(i)) == 0)
   {
    return true;
   }
  }

  return false;
 }

 private void populateAddedList()
 {
  DefaultListModel model = (DefaultListModel) addedList.getModel();

  // Add the group's servers, looked up by name in the server settings
  if (group != null)
  {
   List serverList = group.getServers();

   for (int i = 0; i < serverList.size(); ++i)
   {
    RemoteServer grpSvr = (RemoteServer) serverList.get(i);
    // The settings' entry for that name is added instead of the group's own object, so both lists
    // hold objects taken from the settings.
    RemoteServer server = serverSettings.getServer(grpSvr.getName());
    model.addElement(server);
   } // for
  } // if
 } // populateAddedList

 private void populateAvailableList()
 {
  DefaultListModel model = (DefaultListModel) availableList.getModel();

  // Iterate over the servers and add them to the list
  List serverList = serverSettings.getServers();
  for (int i = 0; i < serverList.size(); ++i)
  {
   // Without a group every server is available; with one, servers the group already holds are
   // skipped, so no server starts in both lists.
   if (group != null)
   {
    if (!isGroupServer((RemoteServer) serverList.get(i)))
    {
     model.addElement(serverList.get(i));
    }
   }
   else
   {
    model.addElement(serverList.get(i));
   }
  }
 } // populateAvailableList
}
