/*
 * Holds remote server definitions and named groups of those servers, read from and written to a
 * name/value props file. Reading first builds the server map from the "servers" groups, each with
 * name, address, userName and password. It then builds the group map from the "groups" groups,
 * resolving each "serverName" entry against that server map, so servers must be loaded before
 * groups. Both maps are TreeMaps keyed by name, so getServers, getGroups and the written file list
 * entries in name order. A server named LOCAL is added on read when absent and cannot be removed,
 * and writing rebuilds a fresh root group from the two maps.
 */
package com.gardarix.itech.pt.props;

import com.gardarix.itech.pt.io.NameValue;
import com.gardarix.itech.pt.io.NameValueGroup;
import com.gardarix.itech.pt.io.NameValueUtil;
import com.gardarix.itech.pt.io.util.FileUtilities;
import com.gardarix.itech.pt.logging.Logger;
import com.gardarix.itech.pt.remote.RemoteServer;
import com.gardarix.itech.pt.remote.RemoteServerGroup;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Object to define the props in the RemoteServerSettings.props file.
 *
 */
public class RemoteServerSettings implements Serializable
{
  private static final Logger LOGGER = new Logger("RemoteServerSettings");
  private static final String FILENAME = "RemoteServerSettings.props";
  /**
   * Servers keyed by name; the empty constructor leaves this map empty, with no LOCAL entry until
   * read is called.
   */
  private TreeMap servers_ = new TreeMap();
  private TreeMap groups_ = new TreeMap();

  /**
   * Empty constructor
   */
  public RemoteServerSettings()
  {
  }
  
  /**
   * Constructor
   */
  public RemoteServerSettings(final String fileName) throws IOException {
    // Replaces both maps with the file's contents.
    read(new FileReader(fileName));
  }
  
  /**
   * Adds the server group.
   */
  public void addGroup(final RemoteServerGroup serverGroup)
  {
    // Each server in the group must already be a value in servers_, compared by equals. The check
    // runs before the put, so a rejected group leaves groups_ unchanged, and an accepted group
    // replaces any group of the same name.
    RemoteServer server;
    final Iterator iterator = serverGroup.getServers().iterator();
    while( iterator.hasNext() )
    {
      server = (RemoteServer)iterator.next();
      if( !servers_.containsValue(server) )
        throw new IllegalArgumentException(new StringBuffer("server(").append(server).append("): illegal server object").toString());
    }
    groups_.put( serverGroup.getName(), serverGroup );
  }

  /**
   * Adds the remote server and replaces any other remote server with the same name.
   */
  public void addServer(final RemoteServer server)
  {
	String name = server.getName();
	// Empty names are rejected because read skips them.
	if ( name.length() == 0) 
          throw new IllegalArgumentException("addServer: empty name");
	servers_.put(name, server);
  }
  
  /**
   * Returns the path to the default props filename.
   */
  private String getDefaultPath() 
  {
    return FileUtilities.getNormalizedPath(ServerProps.DataPath, FILENAME);
  }

  /**
   * Find the server group by name.
   */
  public RemoteServerGroup getGroup(final String name)
  {
    return (RemoteServerGroup)groups_.get(name);
  }

  /**
   * Returns the server group name/values.
   */
  private TreeMap getGroupList(final NameValueGroup root) {
    // Resolves server names through servers_, so read must assign servers_ before calling this.
    final Iterator iterator = root.getGroupList("groups").iterator();
    final TreeMap map = new TreeMap();
    NameValueGroup group;
    while( iterator.hasNext() )
    {
      group = (NameValueGroup)iterator.next();
      RemoteServer server;
      final String name = group.getStringValue("name","");
      // Groups with a missing or empty name are dropped with a warning; otherwise member order
      // follows the file.
      if( name.length() > 0 )
      {
        final Iterator it = group.getList("serverName").iterator();
        final List servers = new ArrayList();
        String serverName;
        while( it.hasNext() )
        {
          serverName = ((NameValue)it.next()).getValue();
          server = (RemoteServer)servers_.get(serverName);
          if( server != null )
          {
            servers.add( server );
          }
	  else 
	  {
            LOGGER.warn(new StringBuffer("group(").append(name).append("): invalid ")
					 .append("server name(").append(serverName)
					 .append(") ignored" ).toString());
          }
        }
	// A group is stored even when none of its server names resolve, leaving it with an empty list.
	map.put( name, new RemoteServerGroup(name, servers) );
      }
      else
      {
	LOGGER.warn("empty remote server group name ignored");
      }
    }
    return map;
  }


  /**
   * Returns the server group list.
   */
  public List getGroups()
  {
    // A new list is returned, so changing it does not add or remove groups, but the group objects
    // in it are the stored ones.
    return new ArrayList(groups_.values());
  }

  /**
   * Find the remote server by name.
   */
  public RemoteServer getServer(final String name)
  {
    return (RemoteServer)servers_.get(name);
  }

  /**
   * Returns the server list.
   */
  private TreeMap getServerList(final NameValueGroup root)
  {
    NameValueGroup group;
    // Entries sharing a name overwrite earlier ones in this map, so the last one in the file wins.
    // Missing address, userName or password values become "".
    final TreeMap map = new TreeMap();
    final List groups = root.getGroupList("servers");
    RemoteServer server;
    final Iterator iterator = groups.iterator();
    while( iterator.hasNext() )
    {
      group = (NameValueGroup)iterator.next();
      final String name = group.getStringValue("name","");
      if( name.length() > 0 )
      {
        final String address = group.getStringValue("address","");
        final String userName = group.getStringValue("userName","");
        final String password = group.getStringValue("password","");
	map.put(name, new RemoteServer(name,address,userName,password));
      }
      else
      {
	LOGGER.warn("empty remote server name ignored");
      }
    }
    
    // add the LOCAL server if not found
    if (! map.containsKey("LOCAL") )
      map.put("LOCAL", new RemoteServer("LOCAL", "", "", ""));
      
    return map;
  }

  /**
   * Returns the server list.
   */
  public List getServers()
  {
    return new ArrayList(servers_.values());
  }

  /**
   * Reads the props from the default path.
   */
  public void read() throws IOException {
    read(new FileReader(getDefaultPath()));
  }

  /**
   * Reads the props from the reader.
   */
  public void read(final Reader reader) throws IOException {
    final NameValueGroup root = NameValueUtil.read(reader).toNameValueGroup();
    // The order matters because getGroupList looks up members in the newly assigned servers_.
    servers_ = getServerList(root);
    groups_ = getGroupList(root);
  }

  /**
   * Removes the group from the list of remote server groups.
   */
  public void removeGroup(final RemoteServerGroup serverGroup)
  {
    removeGroup(serverGroup.getName());
  }

  /**
   * Removes the group from the list of remote server groups.
   */
  public void removeGroup(final String name)
  {
    groups_.remove(name);
  }

  /**
   * Removes the server by name and removes it from all groups.
   */
  public void removeServer(final String name)
  {
    // LOCAL is guarded because read re-adds it anyway. Removing an unknown name leaves servers_
    // unchanged, and every group is still asked to drop it.
    if( name.equals("LOCAL") )
      throw new IllegalArgumentException("removeServer: cannot remove LOCAL"); 
    servers_.remove(name);
    final Iterator iterator = groups_.entrySet().iterator();
    while (iterator.hasNext()) {
      Map.Entry e = (Map.Entry) iterator.next();
      RemoteServerGroup serverGroup = (RemoteServerGroup) e.getValue();
      serverGroup.removeServer( name );
    }
  }
  
  /**
   * Sets the group list values
   */
  private void setGroupList(final NameValueGroup root)
  {
    RemoteServerGroup serverGroup;
    // Each group is written as its name plus one "serverName" entry per member, in group-name
    // order.
    final List groups = new ArrayList(groups_.size());
    final Iterator iterator = groups_.values().iterator();
    while( iterator.hasNext() )
    {
      serverGroup = (RemoteServerGroup)iterator.next();
      final Iterator it = serverGroup.getServers().iterator();
      final List list = new ArrayList();
      while( it.hasNext() )
      {
        final RemoteServer server = (RemoteServer)it.next();
        list.add( new NameValue("serverName", server.getName()) );
      }
      final NameValueGroup group = new NameValueGroup();
      group.set("name", serverGroup.getName());
      group.setList("serverName", list);
      groups.add(group);
    }
    root.setGroupList("groups", groups);
  }  
  
  /**
   * Sets the servers list values
   */
  private void setServerList(final NameValueGroup root)
  {
    RemoteServer server;
    final List groups = new ArrayList(servers_.size());
    NameValueGroup group;
    // Writes all four fields of every server, including password, in server-name order.
    final Iterator iterator = servers_.entrySet().iterator();
    while( iterator.hasNext() )
    {
      final Map.Entry entry = (Map.Entry)iterator.next();
      server = (RemoteServer)entry.getValue();
      group = new NameValueGroup();
      group.setStringValue("name",server.getName());
      group.setStringValue("address",server.getAddress());
      group.setStringValue("userName",server.getUserName());
      group.setStringValue("password",server.getPassword());
      groups.add(group);
    }
    root.setGroupList("servers", groups);
  }

  /**
   * Writes the props to the default path.
   */
  public void write() throws IOException
  {
    // FileWriter on the default path replaces the existing file's contents.
    write(new FileWriter(getDefaultPath()));
  }
  
  /**
   * Writes the props to the writer.
   */
  public void write(final Writer writer) throws IOException
  {
    // Nothing is written when either map is null.
    if( servers_ != null && groups_ != null )
    {
      final NameValueGroup root = new NameValueGroup();  
      setServerList(root);
      setGroupList(root);
      NameValueUtil.write(root.toNameValueStreamData(), writer);
    }
  }

}
