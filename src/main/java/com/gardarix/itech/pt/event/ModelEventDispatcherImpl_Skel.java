/*
 * Server-side skeleton that unmarshals a remote call on a ModelEventDispatcherImpl and invokes the
 * matching method. A call arrives either with a negative operation number and a per-method hash,
 * which is mapped to an operation index, or with an index into operations plus the interface hash,
 * which must match. Each case reads its arguments, releases the input stream, calls the server,
 * then opens an empty result stream; stream errors become UnmarshalException or MarshalException.
 */
package com.gardarix.itech.pt.event;

import java.rmi.server.Operation;
import java.rmi.server.Skeleton;
import java.util.EventObject;

public final class ModelEventDispatcherImpl_Skel implements Skeleton
{
   /**
    * Positions 0 to 2 are the operation numbers used by the switch below and by the stub's
    * operation-number path.
    */
   private static final Operation[] operations =
      new Operation []
   {
      new Operation("void addModelEventListenerPortal(java.lang.Class, com.gardarix.itech.pt.event.ModelEventListenerPortal)"),
      new Operation("void dispatchModelEvent(java.util.EventObject)"),
      new Operation("void removeModelEventListenerPortal(java.lang.Class, com.gardarix.itech.pt.event.ModelEventListenerPortal)") };
   
   /**
    * Must equal the value the stub sends on its operation-number path; any other value with a
    * non-negative operation number is rejected.
    */
   private static final long interfaceHash = -4548971625156805688L;
   
   public void dispatch(java.rmi.Remote remote, java.rmi.server.RemoteCall call, int opnum, long hash)
      throws java.lang.Exception
   {
      // Each hash is the one the stub passes for that method on its method-hash path, so the two
      // must be changed together.
      if (opnum < 0) {
         if (hash == -8854292787198652440L) {
            opnum = 0;
         } else if (hash == -5583791092260581039L) {
            opnum = 1;
         } else if (hash == 6389958971972914485L) {
            opnum = 2;
         } else {
            throw new java.rmi.UnmarshalException("invalid method hash");
         }
      } else if (hash != interfaceHash)
         throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
      
      // The cast throws ClassCastException for a remote object of any other type.
      ModelEventDispatcherImpl server = (ModelEventDispatcherImpl) remote;
      switch (opnum) {
         case 0: {
            Class eventClass;
            ModelEventListenerPortal portal;
            try {
               java.io.ObjectInput in = call.getInputStream();
               eventClass = (Class) in.readObject();
               portal = (ModelEventListenerPortal) in.readObject();
            } catch (java.io.IOException exception) {
               throw new java.rmi.UnmarshalException("error unmarshalling arguments", exception);
            } catch (java.lang.ClassNotFoundException exception) {
               throw new java.rmi.UnmarshalException("error unmarshalling arguments", exception);
            } finally {
               // Releasing in finally frees the input stream whether or not unmarshalling
               // succeeded, before the server method runs.
               call.releaseInputStream();
            }
            // An exception from the server method leaves dispatch before getResultStream(true) is
            // reached.
            server.addModelEventListenerPortal(eventClass, portal);
            try {
               // Passing true marks a normal return; the method is void, so nothing else is
               // written.
               call.getResultStream(true);
            } catch (java.io.IOException exception) {
               throw new java.rmi.MarshalException("error marshalling return", exception);
            }
            break;
         }

      case 1: {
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
         server.dispatchModelEvent(event);
         try {
            call.getResultStream(true);
         } catch (java.io.IOException exception) {
            throw new java.rmi.MarshalException("error marshalling return", exception);
         }
         break;
      }

      case 2: {
         Class eventClass;
         ModelEventListenerPortal portal;
         try {
           java.io.ObjectInput in = call.getInputStream();
           eventClass = (Class) in.readObject();
           portal = (ModelEventListenerPortal) in.readObject();
         } catch (java.io.IOException exception) {
            throw new java.rmi.UnmarshalException("error unmarshalling arguments", exception);
         } catch (java.lang.ClassNotFoundException exception) {
            throw new java.rmi.UnmarshalException("error unmarshalling arguments", exception);
        } finally {
           call.releaseInputStream();
        }
        server.removeModelEventListenerPortal(eventClass, portal);
        try {
           call.getResultStream(true);
        } catch (java.io.IOException exception) {
           throw new java.rmi.MarshalException("error marshalling return", exception);
        }
      break;
      }

   // Any operation number above 2 is rejected.
   default:
      throw new java.rmi.UnmarshalException("invalid method number");
      }
   }

   /**
    * Returns a copy so callers cannot change the shared static array.
    */
   public Operation[] getOperations() {
      return (Operation[]) operations.clone();
   }
}
