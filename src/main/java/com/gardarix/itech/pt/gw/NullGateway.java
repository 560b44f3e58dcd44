package com.gardarix.itech.pt.gw;

/**
 * A Gateway whose manage method does nothing.
 *
 */
public class NullGateway extends Gateway {

  /**
   * Implement the constructor for a NullGateway.
   * @param name
   */
  public NullGateway(String name) {
    // Only the name is set. manage() does nothing, so this gateway never acts.
    super(name);
  }

  /**
   * manage:
   * Implement the manage method. since this is a NULL gateway
   * we do nothing here.
   */
  public void manage() {}
}
