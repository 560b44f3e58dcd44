package com.gardarix.itech.pt.props;

import com.gardarix.itech.pt.net.IP;
import com.gardarix.itech.pt.server.ServerManagerClient;

/**
 * Contains the client properties.
 *
 */
public class ClientProperties
{
  private ClientProperties()
  {
  }

  /**
   * Returns the data path used by the application.
   */
  public static String getDataPath()
  {
    return "../data";
  }

  /**
   * Returns the exec path used by the application.
   */
  public static String getExecutePath()
  {
    // If the server host cannot be found or is local, the server's own execute path is used; any
    // exception here also falls back to it.
    try
    {
      final String host = ServerManagerClient.getServerManagerClient().getServerHost();
      // Remote hosts use the client's own relative bin directory.
      if( ! IP.isLocalHost( host ) )
        return "../bin";
    }
    catch(Exception e) {}
    return ServerProps.ExecutePath;
  }

  /**
   * Returns the client library path
   */
  public static String getLibraryPath()
  {
    return "../lib";
  }

  /**
   * Returns the client logs path used by the application.
   */
  public static String getLogsPath()
  {
    return "../logs";
  }

}
