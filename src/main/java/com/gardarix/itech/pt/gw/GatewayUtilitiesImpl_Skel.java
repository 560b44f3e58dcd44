/*
 * Receives incoming RMI calls for GatewayUtilitiesImpl and carries them out on the server object.
 * dispatch resolves which of the five operations is meant, reads the arguments from the call's
 * input stream in declared order, calls the matching server method and writes any return value to
 * the result stream. The operation numbers 0 to 4 index the operations array and must agree with
 * the case labels and with the numbers the stub sends. getOperations exposes the operation
 * descriptions.
 */
package com.gardarix.itech.pt.gw;

import com.gardarix.itech.pt.io.job.Job;

/**
 * RMI Skeleton for class com.gardarix.itech.pt.gw.GatewayUtilitiesImpl
 */
public final class GatewayUtilitiesImpl_Skel implements java.rmi.server.Skeleton {

  /**
   * The array order fixes the operation numbers, from addGateway at 0 to updateGateway at 4, so
   * reordering it changes what each number means to the stub.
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
   * Compared with methodHash when a call arrives by operation number; it must equal the stub's
   * interfaceHash.
   */
  private static final long interfaceHash = 977274636482263423L;

  public void dispatch(java.rmi.Remote remoteRef, java.rmi.server.RemoteCall remoteCall, int methodIndex, long methodHash)
          throws Exception {

    // A negative index means the caller named the method by its own hash; each hash maps to the
    // index the stub uses for the same method, so the hash sent by deleteGateway maps to 1.
    if (methodIndex < 0) {

      if (methodHash == 3010933730017140501L) {
          methodIndex = 0;
      } else if (methodHash == 8907405985074377214L) {
          methodIndex = 1;
      } else if (methodHash == 5495039378282228199L) {
          methodIndex = 2;
      } else if (methodHash == 1774633542995856927L) {
          methodIndex = 3;
      } else if (methodHash == 1734772836085643830L) {
          methodIndex = 4;
      } else {
          // An unknown hash is rejected before any argument is read.
          throw new java.rmi.UnmarshalException("invalid method hash");
      }
    } else {

      // With a non-negative index, methodHash carries the whole-interface hash, so a mismatch
      // means the caller's operation list may not match this one.
      if (methodHash != interfaceHash) {
          throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
      }

    }

    // A ClassCastException is thrown here if the skeleton receives any other remote object.
    com.gardarix.itech.pt.gw.GatewayUtilitiesImpl server = (com.gardarix.itech.pt.gw.GatewayUtilitiesImpl) remoteRef;

    switch (methodIndex) {

      case 0: { // addGateway(java.lang.String, java.lang.String, com.gardarix.itech.pt.io.job.Job)
        String $param_String_1;
        String $param_String_2;
        com.gardarix.itech.pt.io.job.Job $param_Job_3;
        // Arguments are read in the order the stub writes them: two Strings, then the Job.
        try {
          java.io.ObjectInput in = remoteCall.getInputStream();
          $param_String_1 = (String) in.readObject();
          $param_String_2 = (String) in.readObject();
          $param_Job_3 = (Job) in.readObject();
        } catch (java.io.IOException e) {
          throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
        } catch (ClassNotFoundException e) {
          throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
        } finally {
          // The finally block releases the input stream even when reading fails, and always before
          // the server method runs.
          remoteCall.releaseInputStream();
        }
          // An exception thrown by the server method leaves dispatch unwrapped, and the RMI
          // runtime passes it back to the caller.
          server.addGateway($param_String_1, $param_String_2, $param_Job_3);
        try {
          // Passing true asks for a normal-return stream; nothing is written for a void method,
          // but opening the stream marks the call as successful.
          remoteCall.getResultStream(true);
        } catch (java.io.IOException e) {
          throw new java.rmi.MarshalException("error marshalling return", e);
        }
        break;
      }

      case 1: { // deleteGateway(java.lang.String)
        String $param_String_1;
        try {
          java.io.ObjectInput in = remoteCall.getInputStream();
          $param_String_1 = (String) in.readObject();
        } catch (java.io.IOException e) {
          throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
        } catch (ClassNotFoundException e) {
          throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
        } finally {
          remoteCall.releaseInputStream();
        }
          server.deleteGateway($param_String_1);
        try {
          remoteCall.getResultStream(true);
        } catch (java.io.IOException e) {
          throw new java.rmi.MarshalException("error marshalling return", e);
        }
        break;
      }

      case 2: { // getGatewayNames()
        // The method takes no arguments, but the input stream must still be released before the
        // result is written.
        remoteCall.releaseInputStream();
        java.util.List result = server.getGatewayNames();
        try {
          java.io.ObjectOutput out = remoteCall.getResultStream(true);
          // The List is serialized, so every element must be Serializable.
          out.writeObject(result);
        } catch (java.io.IOException e) {
          throw new java.rmi.MarshalException("error marshalling return", e);
        }
        break;
      }

      case 3: { // getGateways()
        remoteCall.releaseInputStream();
        // getGateways returns a new ArrayList copy of the managed gateways, so the list written
        // here is not the manager's own collection.
        java.util.List result = server.getGateways();
        try {
          java.io.ObjectOutput out = remoteCall.getResultStream(true);
          out.writeObject(result);
        } catch (java.io.IOException e) {
          throw new java.rmi.MarshalException("error marshalling return", e);
        }
        break;
      }

      case 4: { // updateGateway(java.lang.String, com.gardarix.itech.pt.io.job.Job)
        String $param_String_1;
        com.gardarix.itech.pt.io.job.Job $param_Job_2;
        try {
          java.io.ObjectInput in = remoteCall.getInputStream();
          $param_String_1 = (String) in.readObject();
          $param_Job_2 = (Job) in.readObject();
        } catch (java.io.IOException e) {
          throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
        } catch (ClassNotFoundException e) {
          throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
        } finally {
          remoteCall.releaseInputStream();
        }
          server.updateGateway($param_String_1, $param_Job_2);
        try {
          remoteCall.getResultStream(true);
        } catch (java.io.IOException e) {
          throw new java.rmi.MarshalException("error marshalling return", e);
        }
        break;
      }

      default:
        // Reached when a caller sends an operation number above 4.
        throw new java.rmi.UnmarshalException("invalid method number");

    }

  }

  public java.rmi.server.Operation[] getOperations() {
    // Handing out a clone keeps callers from changing the shared static array.
    return (java.rmi.server.Operation[]) operations.clone();
  }
}
