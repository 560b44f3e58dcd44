package com.gardarix.itech.pt.event;

import com.gardarix.itech.pt.rmi.client.DupontRemoteClient;
import com.gardarix.itech.pt.rmi.client.DupontRemoteClientException;
import com.gardarix.itech.pt.server.ServerManagerClient;

import java.net.InetAddress;

public class ModelEventDispatcherClient
{

   /**
    * Constructs and initializes a new instance of this class.
    */
   private ModelEventDispatcherClient()
   {
   }

   /**
    * Returns a proxy for whatever is bound under LOOKUPNAME in the registry on the given host.
    * Lookup failures surface as the declared client exception.
    */
   public static ModelEventDispatcher getModelEventDispatcher(String host)
      throws DupontRemoteClientException
   {
      return (ModelEventDispatcher)DupontRemoteClient.lookup(ModelEventDispatcher.LOOKUPNAME,
                                                             host);
   }

   /**
    * Looks up the <code>ModelEventDispatcher</code> in the RMI Registry hosted on the
    * host of the <code>InetAddress</code> specified.
    *
    * @param address The address of the host whose RMI Registry holds the
    *                <code>ModelEventDispatcher</code> instance.
    *
    * @return A client-side proxy as a <code>ModelEventDispatcher</code> instance.
    */
   public static ModelEventDispatcher getModelEventDispatcher(InetAddress address)
      throws DupontRemoteClientException
   {
      // getHostName may do a reverse name lookup, so this can block on name resolution.
      return getModelEventDispatcher(address.getHostName());
   }

   public static ModelEventDispatcher getServerDispatcher()
      throws Exception
   {
      // The dispatcher has to be bound on the host the server manager reports, since that is the
      // only host tried.
      return getModelEventDispatcher(ServerManagerClient.getServerManagerClient().getServerHost());
   }
}
