/*
 * Carries a lookup failure as a RemoteException whose message is one of three prefixes followed by
 * the host, so the predicates below tell the kind of failure by testing only that prefix.
 */
package com.gardarix.itech.pt.rmi.client;

import java.rmi.RemoteException;

public class DupontRemoteClientException extends RemoteException {

  protected static final String ACCESS_DENIED           = "Dupont RMI access denied for host";
  protected static final String REGISTRY_LOOKUP_FAILED  = "Registry lookup failed for host";
  protected static final String UNKNOWN_HOST            = "Unknown host";

  public DupontRemoteClientException(final String message) {

    // Unknown stands where the host would go, so a message not starting with a listed prefix
    // matches none of the predicates.
    super(message + " Unknown");
  }

  public DupontRemoteClientException(final String message, final String host) {

    super(message + " " + host);
  }


  public boolean accessDenied() {

    return getMessage().startsWith(ACCESS_DENIED);
  }

  public boolean hostIsUnknown() {

    return getMessage().startsWith(UNKNOWN_HOST);
  }

  public boolean registryLookupFailed() {

    return getMessage().startsWith(REGISTRY_LOOKUP_FAILED);
  }

}
