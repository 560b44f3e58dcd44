/*
 * Client-side proxy for GatewayUtilities: each method forwards its call through the RemoteRef held
 * by RemoteStub to the remote GatewayUtilitiesImpl. The static initializer checks once whether
 * RemoteRef has the reflective invoke(Remote, Method, Object[], long) method. If it does, calls go
 * through it with the interface Method and a per-method hash; otherwise each call opens a
 * RemoteCall by operation number, writes its arguments and reads back the result. Operation
 * numbers, hashes and argument order must all match the skeleton's dispatch.
 */
package com.gardarix.itech.pt.gw;

import java.util.List;

/**
 * RMI Stub for class com.gardarix.itech.pt.gw.GatewayUtilitiesImpl
 */
public final class GatewayUtilitiesImpl_Stub extends java.rmi.server.RemoteStub implements GatewayUtilities, java.rmi.Remote  {

  /**
   * Used only by the operation-number path, where a method's position is its number; the order
   * must match the skeleton's array.
   */
  private static final java.rmi.server.Operation[] operations = {
          new java.rmi.server.Operation(
          "void addGateway(java.lang.String, java.lang.String, com.gardarix.itech.pt.io.job.Job)"),
          new java.rmi.server.Operation("void deleteGateway(java.lang.String)"),
          new java.rmi.server.Operation("java.util.List getGatewayNames()"),
          new java.rmi.server.Operation("java.util.List getGateways()"),
          new java.rmi.server.Operation(
          "void updateGateway(java.lang.String, com.gardarix.itech.pt.io.job.Job)")};

  /**
   * Sent with each operation-number call so the server can check that both sides share the same
   * operation list.
   */
  private static final long interfaceHash = 977274636482263423L;

  /**
   * Changing this value stops already-serialized stubs, which carry value 2, from being
   * deserialized.
   */
  private static final long serialVersionUID = 2;

  /**
   * Set once in the static initializer; it decides which path every proxy method takes.
   */
  private static boolean useNewInvoke;
  private static java.lang.reflect.Method addGatewayMethod;
  private static java.lang.reflect.Method deleteGatewayMethod;
  private static java.lang.reflect.Method getGatewayNamesMethod;
  private static java.lang.reflect.Method getGatewaysMethod;
  private static java.lang.reflect.Method updateGatewayMethod;

  static {
    try {
      // This call only probes for the method; its result is discarded, and NoSuchMethodException
      // means the operation-number path must be used.
      java.rmi.server.RemoteRef.class.getMethod("invoke", new Class[] {
            java.rmi.Remote.class,
            java.lang.reflect.Method.class,
            java.lang.Object[].class,
            long.class});
      // The flag is set before the Method lookups, so if any lookup throws, the catch turns it
      // back to false.
      useNewInvoke = true;
      // Looked up on the interface with exact parameter types, so a signature change there makes
      // this lookup fail.
      addGatewayMethod = com.gardarix.itech.pt.gw.GatewayUtilities.class.
          getMethod("addGateway", new Class[] {
                java.lang.String.class,
                java.lang.String.class,
                com.gardarix.itech.pt.io.job.Job.class});
      deleteGatewayMethod = com.gardarix.itech.pt.gw.GatewayUtilities.class.
          getMethod("deleteGateway", new Class[] {
                java.lang.String.class});
      getGatewayNamesMethod = com.gardarix.itech.pt.gw.GatewayUtilities.class.
          getMethod("getGatewayNames", new Class[] {});
      getGatewaysMethod = com.gardarix.itech.pt.gw.GatewayUtilities.class.
          getMethod("getGateways", new Class[] {});
      updateGatewayMethod = com.gardarix.itech.pt.gw.GatewayUtilities.class.
          getMethod("updateGateway", new Class[] {
                java.lang.String.class,
                com.gardarix.itech.pt.io.job.Job.class});
    } catch (java.lang.NoSuchMethodException e) {
      // Reached when either RemoteRef or the interface lacks the requested method.
      useNewInvoke = false;
    }
  }

  /**
   * Leaves ref unset; RemoteObject's deserialization fills it in.
   */
  public GatewayUtilitiesImpl_Stub() {
    super();
  }

  public GatewayUtilitiesImpl_Stub(java.rmi.server.RemoteRef ref) {
    // ref is the connection every proxy method uses.
    super(ref);
  }

  /**
   * Define the proxy methods.
   */
  public void addGateway(java.lang.String $param_String_1, java.lang.String $param_String_2,
                         com.gardarix.itech.pt.io.job.Job $param_Job_3) throws Exception {

    if (useNewInvoke) {
      // This hash is the one the skeleton maps to operation 0.
      ref.invoke(this, addGatewayMethod, new java.lang.Object[] {$param_String_1, $param_String_2, $param_Job_3}, 3010933730017140501L);
    } else {
      // 0 is addGateway's position in operations.
      java.rmi.server.RemoteCall remoteCall = ref.newCall((java.rmi.server.RemoteObject) this, operations, 0, interfaceHash);
      try {
        // The write order (two Strings, then the Job) must match the skeleton's read order.
        java.io.ObjectOutput out = remoteCall.getOutputStream();
        out.writeObject($param_String_1);
        out.writeObject($param_String_2);
        out.writeObject($param_Job_3);
      } catch (java.io.IOException e) {
        // Only errors while writing arguments are wrapped here; exceptions from invoke pass
        // through unchanged.
        throw new java.rmi.MarshalException("error marshalling arguments", e);
      }
      // invoke sends the call and waits for the reply, rethrowing any remote exception; done then
      // frees the call's resources.
      ref.invoke(remoteCall);
      ref.done(remoteCall);
    }

  }

  public void deleteGateway(java.lang.String $param_String_1) throws Exception {

    if (useNewInvoke) {
      // Operation 1 and this hash both identify deleteGateway to the skeleton.
      ref.invoke(this, deleteGatewayMethod, new java.lang.Object[] {$param_String_1}, 8907405985074377214L);
    } else {
      java.rmi.server.RemoteCall remoteCall = ref.newCall((java.rmi.server.RemoteObject) this, operations, 1, interfaceHash);
      try {
        java.io.ObjectOutput out = remoteCall.getOutputStream();
        out.writeObject($param_String_1);
      } catch (java.io.IOException e) {
        throw new java.rmi.MarshalException("error marshalling arguments", e);
      }
      ref.invoke(remoteCall);
      ref.done(remoteCall);
    }

  }

  public List getGatewayNames() throws Exception {
    if (useNewInvoke) {
      // null stands for the empty argument list of this method.
      return (List) ref.invoke(this, getGatewayNamesMethod, null, 5495039378282228199L);
    } else {
      java.rmi.server.RemoteCall remoteCall = ref.newCall((java.rmi.server.RemoteObject) this, operations, 2, interfaceHash);
      // The result is read only after invoke has returned.
      ref.invoke(remoteCall);
      try {
        java.io.ObjectInput in = remoteCall.getInputStream();
        Object $result = (Object) in.readObject();
        return (List) $result;
      } catch (java.io.IOException e) {
        throw new java.rmi.UnmarshalException("error unmarshalling return", e);
      } catch (ClassNotFoundException e) {
        throw new java.rmi.UnmarshalException("error unmarshalling return", e);
      } finally {
        // In a finally block, so the call is freed even when reading the result fails.
        ref.done(remoteCall);
      }
    }
  }

  public List getGateways() throws Exception {
    if (useNewInvoke) {
      // The skeleton maps this hash to getGateways, operation 3.
      return (List) ref.invoke(this, getGatewaysMethod, null, 1774633542995856927L);
    } else {
      java.rmi.server.RemoteCall remoteCall = ref.newCall((java.rmi.server.RemoteObject) this, operations, 3, interfaceHash);
      ref.invoke(remoteCall);
      try {
        java.io.ObjectInput in = remoteCall.getInputStream();
        Object $result = (Object) in.readObject();
        return (List) $result;
      } catch (java.io.IOException e) {
        throw new java.rmi.UnmarshalException("error unmarshalling return", e);
      } catch (ClassNotFoundException e) {
        throw new java.rmi.UnmarshalException("error unmarshalling return", e);
      } finally {
        ref.done(remoteCall);
      }
    }
  }

  public void updateGateway(java.lang.String $param_String_1, com.gardarix.itech.pt.io.job.Job $param_Job_2) throws Exception {

    if (useNewInvoke) {
      // Both arguments travel in one array, in the same order as the interface method's
      // parameters.
      ref.invoke(this, updateGatewayMethod, new java.lang.Object[] {$param_String_1, $param_Job_2}, 1734772836085643830L);
    } else {
      // 4 is updateGateway's position in operations.
      java.rmi.server.RemoteCall remoteCall = ref.newCall((java.rmi.server.RemoteObject) this, operations, 4, interfaceHash);
      try {
        java.io.ObjectOutput out = remoteCall.getOutputStream();
        out.writeObject($param_String_1);
        out.writeObject($param_Job_2);
      } catch(java.io.IOException e) {
        throw new java.rmi.MarshalException("error marshalling arguments", e);
      }
      ref.invoke(remoteCall);
      ref.done(remoteCall);
    }
  }

}
