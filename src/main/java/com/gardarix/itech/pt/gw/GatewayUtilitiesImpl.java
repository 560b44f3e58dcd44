package com.gardarix.itech.pt.gw;

import com.gardarix.itech.pt.io.job.Job;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.List;

/**
 * The implementation of the GatewayUtilities interface.
 *
 */
public class GatewayUtilitiesImpl
    extends UnicastRemoteObject
    implements GatewayUtilities {

  /**
   * Clients look the service up by this name, so a client holding a different value fails to find
   * it.
   */
  public static String LOOKUPNAME = "GatewayUtilities_RevisionA";

  /**
   * GatewayUtilitiesImpl:
   *
   * @throws RemoteException
   */
  public GatewayUtilitiesImpl() throws RemoteException {}

  /**
   * addGateway
   *
   * @param name  String
   * @param path  String
   * @param job   Job
   * @throws Exception
   */
  public void addGateway(String name, String path, Job job) throws Exception {

    GatewayManager.addGateway(name, path, job);
  }

  /**
   * deleteGateway
   *
   * @param name   String
   * @throws Exception
   */
  public void deleteGateway(String name) throws Exception {

    GatewayManager.deleteGateway(name);
  }

  /**
   * getGatewayNames:
   *
   * @return List
   */
  public List getGatewayNames() {

    // Returns the manager's list directly rather than a copy.
    return GatewayManager.getGatewayNames();
  }

  /**
   * getGateways:
   *
   * @return List
   * @throws Exception
   */
  public List getGateways() throws Exception {

    // The managed gateways are copied into a fresh ArrayList, so the result is a snapshot of them
    // at call time.
    return new ArrayList(GatewayManager.getManagedGateways());
  }

  /**
   * updateGateway
   *
   * @param name   String
   * @param job    Job
   * @throws Exception
   */
  public void updateGateway(String name, Job job) throws Exception {

    GatewayManager.updateGateway(name, job);
  }
}
