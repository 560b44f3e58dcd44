/*
 * Admin panel that shows remote server groups in one list and the servers of the selected group in
 * a second list, side by side. Selecting a group enables Edit and Delete and refills the server
 * list from that group. Add and Edit open RemoteGroupWizard on the shared RemoteServerSettings,
 * then rebuild the group list from those settings. Delete removes the group by name and writes the
 * settings back through FileAccessClient before rebuilding. Each list uses a private model that
 * shows names while keeping the matching objects at the same index.
 */
package com.gardarix.itech.pt.gui.admin;

import com.gardarix.itech.pt.gui.util.BoxUtil;
import com.gardarix.itech.pt.gui.util.DefaultSizes;
import com.gardarix.itech.pt.props.RemoteServerSettings;
import com.gardarix.itech.pt.remote.RemoteServer;
import com.gardarix.itech.pt.remote.RemoteServerGroup;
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
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class RemoteGroupConfig extends JPanel {

    /** The list of groups and servers. */
    private JList groupsList, serversList;
    private JButton addGroupButton, editGroupButton, deleteGroupButton;
    /**
     * Parent frame for the wizards and the error dialog opened from this panel.
     */
    private SystemConfig owner;
    /**
     * Settings object shared with RemoteGroupWizard and read by updateGroupList; the wizard and
     * the delete action change it in place, and the group list is rebuilt from it after each
     * change.
     */
    private RemoteServerSettings serverSettings;
    
    public RemoteGroupConfig(SystemConfig owner,RemoteServerSettings serverSettings) {
    	
    	this.owner = owner;
    	this.serverSettings = serverSettings;
    	
    	// Lays out left to right: groups panel, servers panel, then a 20-pixel gap on the right
    	// edge.
    	setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    	add(createGroupsPanel());
    	add(createServersPanel());
    	add(Box.createHorizontalStrut(20));
    }
    
    private void createGroupListSelectionListener() {
    	groupsList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Skips intermediate events while the selection is still changing, so the server
                // list is rebuilt once per final selection.
                if (e.getValueIsAdjusting()) {
                    return;
                }

                // getSelectedIndex gives -1 when nothing is selected; getGroupAt(-1) then returns
                // null and updateServerList(null) leaves the server list empty, while both buttons
                // are disabled.
                int number = groupsList.getSelectedIndex();
                editGroupButton.setEnabled(number != -1);
                deleteGroupButton.setEnabled(number != -1);
                
                RemoteServerGroup group = ((GroupListModel)groupsList.getModel()).
                							   getGroupAt(number);
                updateServerList(group);
                
            }
        });
    }

    private JPanel createGroupsPanel() {
    	JPanel retval = new JPanel();
    	retval.setLayout(new BoxLayout(retval, BoxLayout.Y_AXIS));
    	TitledBorder groupsBorder = new TitledBorder(new EmptyBorder(5, 5, 5, 5), 
    			                                "Remote Server Groups");
        groupsBorder.setTitleJustification(TitledBorder.CENTER);
        retval.setBorder(groupsBorder);

    	groupsList = createJList(true);
        JScrollPane outputListPane = new JScrollPane(groupsList);
        // Preferred 200x300 and minimum 200x100; the unbounded maximum lets BoxLayout stretch the
        // list to fill the panel.
        outputListPane.setPreferredSize(new Dimension(200, 300));
        outputListPane.setMaximumSize(new Dimension(java.lang.Integer.MAX_VALUE, java.lang.Integer.MAX_VALUE));
        outputListPane.setMinimumSize(new Dimension(200, 100));
        
    	// Add the list selection listener
        createGroupListSelectionListener();
        
        // Fills the list once at construction from the current settings; the listener is already
        // attached, so later selection changes update the server list.
        updateGroupList();

        addGroupButton = new JButton("Add Group");
        DefaultSizes.setButtonSize(addGroupButton, 100);
        addGroupButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The wizard shows itself from its constructor and writes any new group into
                // serverSettings and to the server, so nothing is kept from the returned object.
                new RemoteGroupWizard(owner,serverSettings);
                
                // Refresh the list after managing a group
                SystemConfig.LOGGER.debug("Before updating list"); 
                // Rebuilds from serverSettings once the wizard constructor returns, picking up the
                // group the wizard added.
                updateGroupList();
            }
        });
        
        editGroupButton = new JButton("Edit Group");
        DefaultSizes.setButtonSize(editGroupButton, 100);
        editGroupButton.setEnabled(false);
        editGroupButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	// The button is enabled only while a group is selected, so the index here is a
            	// valid position in the model.
            	int number = groupsList.getSelectedIndex();

                RemoteServerGroup selectedGroup = ((GroupListModel)groupsList.getModel()).getGroupAt(number);
                                                                                                                               
                // Passing the existing group makes the wizard prefill its name and replace it in
                // serverSettings with the edited copy.
                new RemoteGroupWizard(owner, selectedGroup, serverSettings);

                updateGroupList();
            }
        });
        
        deleteGroupButton = new JButton("Delete Group");
        DefaultSizes.setButtonSize(deleteGroupButton, 100);
        deleteGroupButton.setEnabled(false);
        deleteGroupButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	int number = groupsList.getSelectedIndex();

                RemoteServerGroup selectedGroup = ((GroupListModel)groupsList.getModel()).getGroupAt(number);
                                                                                                                               
                // remove the group from the server settings
              	try {
					// Removal goes by name, then the whole settings object is sent to the server
					// so the deletion persists.
					serverSettings.removeGroup(selectedGroup.getName());
					
					FileAccessClient.getServerFileAccess().setRemoteServerSettings(serverSettings);
					
				} catch (Exception e1) {
					String errorMsg = "Error writing remote group settings. Unable to delete group";
		            JOptionPane.showMessageDialog(owner, errorMsg, 
		                                      "Unable To Delete", JOptionPane.ERROR_MESSAGE);

		            SystemConfig.LOGGER.error(errorMsg, e1);
		            // On failure the list is left as it was and the user sees the error dialog.
		            return;
				}
              	
                updateGroupList();
                
            }
        });
        
    	retval.add(outputListPane);
    	retval.add(BoxUtil.alignHorizontalCenter(new JComponent[]{addGroupButton, editGroupButton, deleteGroupButton}, 5));
    	return retval;
    }
    /**
     * Creates a JList based on whether it's a GroupList or ServerList.
     * @param groupList To create a ServerList, pass in false.
     * @return A JList of the specified type.
     */
    private JList createJList(boolean groupList) {
    	JList retval;
    	if (groupList)
    		retval = new JList(new GroupListModel(this));
    	else
    		retval = new JList(new ServerListModel(this));

        // Single selection lets the group listener treat getSelectedIndex as the one chosen group.
        retval.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
    	return retval;
    }

    private JPanel createServersPanel() {
    	JPanel retval = new JPanel();
    	retval.setLayout(new BoxLayout(retval, BoxLayout.Y_AXIS));
    	TitledBorder serverBorder = new TitledBorder(new EmptyBorder(5, 5, 5, 5), 
			                                "Remote Servers");
    	serverBorder.setTitleJustification(TitledBorder.CENTER);
    	retval.setBorder(serverBorder);
    	
    	// The server list only displays; no listener or buttons are attached, and it is filled by
    	// updateServerList when a group is selected.
    	serversList = createJList(false);
        JScrollPane outputListPane = new JScrollPane(serversList);
        outputListPane.setPreferredSize(new Dimension(200, 300));
        outputListPane.setMaximumSize(new Dimension(java.lang.Integer.MAX_VALUE, java.lang.Integer.MAX_VALUE));
        outputListPane.setMinimumSize(new Dimension(200, 100));
       
        retval.add(outputListPane);
        return retval;
    }

    /** 
     * Updates the group list from the server settings.
     */
    private void updateGroupList() {
    	GroupListModel model = (GroupListModel)groupsList.getModel();
    	SystemConfig.LOGGER.debug("After getting model");
    	// The model is cleared and refilled in the order of getGroups(), so model index i maps to
    	// the i-th group in the settings.
    	List groups = serverSettings.getGroups();
    	SystemConfig.LOGGER.debug("After getting groups");
    	model.removeAllGroups();
    	SystemConfig.LOGGER.debug("After removing groups");
    	
    	for (int i=0; i<groups.size(); i++) {
    		SystemConfig.LOGGER.debug(groups.get(i));
    		model.addGroup((RemoteServerGroup)groups.get(i));
    	}
    }

    /**
     * Updates the ServerList with the servers in the group.
     * @param group The RemoteServerGroup to pull servers from.
     */
    private void updateServerList(RemoteServerGroup group) {
    	ServerListModel model = (ServerListModel)serversList.getModel();
    	// Always clears first, so a null group (no selection) leaves the list empty rather than
    	// showing the previous group's servers.
    	model.removeAllServers();

    	if(group!=null){
    	    List servers = group.getServers();
            for (int i=0; i<servers.size(); i++) {
                model.addServer((RemoteServer)servers.get(i));
            }
    	}
    
    }

    /**
     * The DefaultListModel for the GroupList.  Holds the groups, 
     * displays the group name.
     * 
     * The List of RemoteServerGroups is kept one to one with the
     * displayed names, so elements should be added and removed
     * through the group methods rather than addElement directly.
     */
    private static class GroupListModel extends DefaultListModel {
    	private final RemoteGroupConfig config;
    	/**
    	 * Parallel to the displayed names: groupList.get(i) is the group whose name is element i.
    	 */
    	List groupList;
    	
    	GroupListModel(RemoteGroupConfig config) {
    		super();
    		this.config = config;
    		groupList = new ArrayList();
    	}

    	public void addGroup(RemoteServerGroup group) {
    		super.addElement(group.getName());
    		groupList.add(group);
    	}
    	
    	public void addGroupAt(int index, RemoteServerGroup group) {
    		super.add(index, group.getName());
    		groupList.add(index, group);
    	}
    	
    	public RemoteServerGroup getGroupAt(int index) {
    		// A negative index, such as -1 from a JList with no selection, yields null; an index
    		// at or beyond the size throws from ArrayList.get.
    		if (index>=0)
    		    return (RemoteServerGroup)groupList.get(index);
    		
    		return null;
    	}
    	
    	public void removeAllGroups() {
    		super.clear();
    		groupList.clear();
    	}
    	
    	public void removeGroup(RemoteServerGroup group) {
    		// Both lists are searched by value: the names by String equals and the groups by
    		// RemoteServerGroup equals.
    		super.removeElement(group.getName());
    		groupList.remove(group);    		
    	}
    }
    
    /**
     * Same name-plus-object pairing as GroupListModel, for the servers of one group.
     */
    private static class ServerListModel extends DefaultListModel {
    	private final RemoteGroupConfig config;
    	List serverList;
    	
    	ServerListModel(RemoteGroupConfig config) {
    		super();
    		this.config = config;
    		serverList = new ArrayList();
    	}

    	public void addServer(RemoteServer server) {
    		super.addElement(server.getName());
    		serverList.add(server);
    	}
    	
    	public void addServerAt(int index, RemoteServer server) {
    		super.add(index, server.getName());
    		serverList.add(index, server);
    	}
    	
    	public RemoteServer getServerAt(int index) {
    		// Unlike getGroupAt, there is no check for -1; any index outside 0 to size-1 throws
    		// IndexOutOfBoundsException.
    		return (RemoteServer)serverList.get(index);
    	}
    	
    	public void removeAllServers() {
    		super.clear();
    		serverList.clear();
    	}
    	
    	public void removeServer(RemoteServer server) {
    		super.removeElement(server.getName());
    		serverList.remove(server);    		
    	}
    }
}
