/*
 * Resolves RMI remote objects by service name and host, caching each one in a static two-level
 * table keyed by service name, then by resolved host name. lookup normalizes the host, tries the
 * cache through getRemoteObject, and on a miss queries the registry at the RegistryManager port,
 * retrying transient failures before storing the result with putRemoteObject.
 */
package com.gardarix.itech.pt.rmi.client;

import com.gardarix.itech.pt.logging.Logger;
import com.gardarix.itech.pt.server.RegistryManager;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.rmi.AccessException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;

public class DupontRemoteClient {

  private static final Logger LOGGER   = new Logger("RemoteClient");
  /**
   * Three attempts with two 2000 ms pauses between them, so a registry that never answers costs
   * about four seconds of sleeping.
   */
  private static final int    RETRY_COUNT = 3;
  private static final int    RETRY_MILLISEC = 2000;


  // Cache of remote objects: service name -> (host name -> remote object)
  private static Hashtable  remoteObjectTable = new Hashtable();


  private DupontRemoteClient() {

  }


  protected static Object getRemoteObject(final String serviceName, final String host)
    throws NullPointerException
  {
    
    // With nothing cached yet for serviceName this is null, and the next line throws a
    // NullPointerException that lookup treats as a miss.
    Hashtable hostObjects  = (Hashtable)remoteObjectTable.get(serviceName);
    
    if (hostObjects.get(host) == null)
      throw new NullPointerException("Remote object not found for host " + host);
    
    return hostObjects.get(host);
  }


  public static Object lookup(final String serviceName, String host)
    throws DupontRemoteClientException {

    LOGGER.debug("Trying to lookup the remote service: " + serviceName);

    
    try {
      // Normalizes the name through InetAddress so the cache key and URL use one form; an
      // unresolvable name fails at once as UNKNOWN_HOST.
      host = InetAddress.getByName(host).getHostName();
    }
    catch (UnknownHostException uhx) {

      throw new DupontRemoteClientException(DupontRemoteClientException.UNKNOWN_HOST, host);
    }
    

    
    try {
 
      // A cache hit returns at once; the NullPointerException from getRemoteObject means a miss
      // and falls through to the registry.
      return getRemoteObject(serviceName, host);
    }
    catch (NullPointerException x) {

       
    }
    
     
      for (int i = 0; i < RETRY_COUNT; i++) {

        try {
          // For host srv and registry port p this gives //srv:p/serviceName.
          String url = "//" + host + ":" + RegistryManager.getPort() + "/" + serviceName;

          Remote remote = Naming.lookup(url);

          LOGGER.debug("RMI Lookup: "+url);
          

          putRemoteObject(serviceName,host,remote);

          return remote;
        }
        catch (AccessException aex) {

          // Access and URL errors throw on the first attempt without retrying.
          throw new DupontRemoteClientException(DupontRemoteClientException.ACCESS_DENIED, host);
        }
        catch (MalformedURLException mux) {

          LOGGER.debug("Invalid lookup url: "+mux.toString());

          throw new DupontRemoteClientException(DupontRemoteClientException.REGISTRY_LOOKUP_FAILED, host);
        }
        catch (NotBoundException nbx) {

          // Only the last attempt logs and throws; earlier ones fall through to the pause below.
          if (i == RETRY_COUNT - 1) {
            LOGGER.debug("Server object is not bound: "+nbx.toString());
            throw new DupontRemoteClientException(DupontRemoteClientException.REGISTRY_LOOKUP_FAILED, host);
          }
        }
        catch (RemoteException rx) {

          if (i == RETRY_COUNT - 1) {
            LOGGER.debug("Error connecting to server registry: "+rx.toString());
            throw new DupontRemoteClientException(DupontRemoteClientException.REGISTRY_LOOKUP_FAILED, host);
          }
        }

        LOGGER.debug("Retrying lookup on host " + host + " after "
			  + RETRY_MILLISEC  + " milliseconds...");

        try {
          Thread.sleep(RETRY_MILLISEC);
        }
        catch (Exception x) {
          LOGGER.error("RMI lookup interrupted: "+x.toString());
        }
      }
    
      return null;
  }


  public static Object lookup(final String serviceName, final InetAddress address)
    throws DupontRemoteClientException {

    return lookup(serviceName, address.getHostName());
  }
  /**
   * Creates the host table on a service's first use, then records the object under the host name.
   */
  static protected void putRemoteObject(String serviceName, String host, Object remote)
  {
    if (remoteObjectTable.containsKey(serviceName))
    {
      Hashtable hostObjects = (Hashtable) remoteObjectTable.get(serviceName);
      
      if (!hostObjects.contains(host))
      {
        hostObjects.put(host, remote);
      }
    }
    else
    {
      Hashtable hostObjects = new Hashtable();
      hostObjects.put(host, remote);
      remoteObjectTable.put(serviceName, hostObjects);
    }
  }
  }
