/*
 * Two-pane wizard that builds a RemoteServerGroup from a name and a set of servers, then stores it
 * in the shared RemoteServerSettings and writes those settings to the server. The first pane's
 * unload creates newGroup from the entered name. The second pane's unload adds the chosen servers,
 * swaps out the edited group if there is one, saves, and disposes the window.
 */
package com.gardarix.itech.pt.gui.admin;

import com.gardarix.itech.pt.gui.widget.Wizard;
import com.gardarix.itech.pt.props.RemoteServerSettings;
import com.gardarix.itech.pt.remote.RemoteServerGroup;
import com.gardarix.itech.pt.rmi.client.FileAccessClient;

import java.awt.Dimension;

import javax.swing.JFrame;

/**
 * A wizard for creating or editing a group of remote servers.
 * 
 */
public class RemoteGroupWizard extends Wizard {
	RemoteServerSettings serverSettings;
	/**
	 * Null when creating; set by the edit constructor to the group being replaced.
	 */
	RemoteServerGroup group  = null;
	/**
	 * Built by the first pane's unload and completed by the second.
	 */
	RemoteServerGroup newGroup;
	
	public RemoteGroupWizard(JFrame parent, RemoteServerSettings 
							 serverSettings) {
		super(parent, true, "Create a Remote Server Group");
		this.serverSettings = serverSettings;
		createLayout();
		setSize(new Dimension(700, 500));
		// The window is shown from the constructor, so callers only construct it.
		setVisible(true);
	}
	
	public RemoteGroupWizard(JFrame parent, RemoteServerGroup group, 
			 RemoteServerSettings serverSettings) {
		super(parent, true, "Create a Remote Server Group");
		this.group = group;
		this.serverSettings = serverSettings;	
		createLayout();
		setSize(new Dimension(700, 500));
		setVisible(true);

	}
	private void createLayout() {
		addPane(new AddRemoteGroupIntroPane(this, 
							    "Define a Remote Server Group",
				                "Welcome to the Remote Server Group Wizard. " +
				                "Here you can select which remote servers you " +
				                "would like to group together.", serverSettings) {
			 public void load() {
				if(RemoteGroupWizard.this.group!=null){
					this.setGroupName(RemoteGroupWizard.this.group.getName());
				}
			}
			public void unload() {
			    RemoteGroupWizard.this.newGroup = new RemoteServerGroup(getGroupName());
			}
		});

		addPane(new SetRemoteGroupServersPane(this,
							    "Select the Remote Servers",
				                "", serverSettings, group) {
			
			public void unload() {
				// Depends on the first pane's unload having already created newGroup; without it
				// this line would hit a null.
				RemoteGroupWizard.this.newGroup.addServers(getAddedServers());
							
				try {
					if(RemoteGroupWizard.this.group!=null){
						// Editing removes the old group before adding the new one, so a renamed
						// group does not stay under its old name.
						RemoteGroupWizard.this.serverSettings.removeGroup(RemoteGroupWizard.this.group);
					}
					
					RemoteGroupWizard.this.serverSettings.addGroup(RemoteGroupWizard.this.newGroup);
					
					// write the updated settings back to the server
					FileAccessClient.getServerFileAccess().setRemoteServerSettings(RemoteGroupWizard.this.serverSettings);
				} catch (Exception e) {
					SystemConfig.LOGGER.error("ERROR: Unable to write remote server settings.", e);
				} 
				// Disposes whether or not the save succeeded; a failure is only logged.
				RemoteGroupWizard.this.dispose();
			}
		});
	}
}
