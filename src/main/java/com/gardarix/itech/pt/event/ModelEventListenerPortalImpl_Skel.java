/*
 * Skeleton for the portal's one remote method. It resolves the operation from a per-method hash or
 * checks the interface hash, reads the EventObject, releases the input stream, calls
 * modelEventOccurred and then writes a normal empty return.
 */
package com.gardarix.itech.pt.event;

import java.rmi.server.Operation;
import java.rmi.server.Skeleton;
import java.util.EventObject;

public final class ModelEventListenerPortalImpl_Skel implements Skeleton
{
   private static final Operation[] operations =
      new Operation []
   {
      new Operation("void modelEventOccurred(java.util.EventObject)") };
   
   private static final long interfaceHash = 6539022269036120101L;
   
   public void dispatch(java.rmi.Remote remote, java.rmi.server.RemoteCall call, int opnum, long hash)
      throws java.lang.Exception
   {
      // There is only one method, so only one hash is accepted; the operation-number path must
      // send operation 0 with interfaceHash.
      if (opnum < 0) {
         if (hash == 1084347302344606278L) {
            opnum = 0;
         } else {
            throw new java.rmi.UnmarshalException("invalid method hash");
         }
      } else if (hash != interfaceHash)
         throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
      
      // The cast throws ClassCastException for a remote object of any other type.
      ModelEventListenerPortalImpl server = (ModelEventListenerPortalImpl) remote;
      switch (opnum) {
         case 0: {
            EventObject event;
            try {
               java.io.ObjectInput in = call.getInputStream();
               event = (EventObject) in.readObject();
            } catch (java.io.IOException exception) {
               throw new java.rmi.UnmarshalException("error unmarshalling arguments", exception);
            } catch (java.lang.ClassNotFoundException exception) {
               throw new java.rmi.UnmarshalException("error unmarshalling arguments", exception);
            } finally {
               call.releaseInputStream();
            }
            // An exception here leaves dispatch before the result stream is opened.
            server.modelEventOccurred(event);
            try {
               call.getResultStream(true);
            } catch (java.io.IOException exception) {
               throw new java.rmi.MarshalException("error marshalling return", exception);
            }
            break;
         }

      default:
         throw new java.rmi.UnmarshalException("invalid method number");
      }
   }
   
   /**
    * Returns a copy of the one-element array so the shared static array is left unchanged.
    */
   public Operation[] getOperations() {
      return (Operation[]) operations.clone();
   }
}
