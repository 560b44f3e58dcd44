package com.gardarix.itech.pt.gw;

import com.gardarix.itech.pt.io.job.Job;

import java.rmi.Remote;
import java.util.List;

/*
 * The interface for managing Gateways on the server.
 *
 */
public interface GatewayUtilities extends Remote {

  /**
   * addGateway:
   * @param string String
   * @param string1 String
   * @param jj Job
   * @throws Exception
   */
  public void addGateway(String string, String string1, Job jj) throws Exception;

  /**
   * deleteGateway:
   * @param string String
   * @throws Exception
   */
  public void deleteGateway(String string) throws Exception;

  /**
   * getGatewayNames:
   * @return List
   * @throws Exception
   */
  public List getGatewayNames() throws Exception;

  /**
   * getGateways:
   * @return List
   * @throws Exception
   */
  public List getGateways() throws Exception;

  /**
   * updateGateway:
   * @param string String
   * @param jj Job
   * @throws Exception
   */
  public void updateGateway(String string, Job jj) throws Exception;
}
