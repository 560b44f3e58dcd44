/*
 * Client-side proxy that turns calls on ModelEventDispatcher into remote calls through its
 * RemoteRef. The static block probes whether RemoteRef offers invoke(Remote, Method, Object[],
 * long). If it does, each method passes its reflected Method, its arguments and a per-method hash
 * in one call. Otherwise it opens a RemoteCall by operation index and interface hash, writes the
 * arguments itself, invokes and then finishes the call. These two paths match the two ways the
 * skeleton resolves an operation.
 */
package com.gardarix.itech.pt.event;

import java.io.IOException;
import java.io.ObjectOutput;
import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.EventObject;

public final class ModelEventDispatcherImpl_Stub
  extends RemoteStub
  implements ModelEventDispatcher, Remote
{
  /**
   * Must list the methods in the same order as the skeleton, because the operation-number path
   * sends only the index.
   */
  private static final Operation[] operations =
    new Operation[] { new Operation("void addModelEventListenerPortal(java.lang.Class, com.gardarix.itech.pt.event.ModelEventListenerPortal)"),
    new Operation("void dispatchModelEvent(java.util.EventObject)"),
    new Operation("void removeModelEventListenerPortal(java.lang.Class, com.gardarix.itech.pt.event.ModelEventListenerPortal)") };
  
  private static final long interfaceHash = -4548971625156805688L;
  
  /**
   * Fixes the serial form of the stub, which is Serializable through RemoteStub.
   */
  private static final long serialVersionUID = 2L;
  /**
   * Set once by the static block and read by every method to choose between the two call paths.
   */
  private static boolean useNewInvoke;
  /**
   * Reflected interface methods for the method-hash path; they are assigned only when the probe
   * for invoke succeeds.
   */
  private static Method $method_addModelEventListenerPortal_0;
  private static Method $method_dispatchModelEvent_1;
  private static Method $method_removeModelEventListenerPortal_2;
  /**
   * Cache of Class objects, each filled on first use by the null check and class$ in the static
   * block.
   */
  static Class class$java$rmi$server$RemoteRef;
  static Class class$java$rmi$Remote;
  static Class class$java$lang$reflect$Method;
  static Class array$Ljava$lang$Object;
  static Class class$com$dupont$itech$pt$event$ModelEventDispatcher;
  static Class class$java$lang$Class;
  static Class class$com$dupont$itech$pt$event$ModelEventListenerPortal;
  static Class class$java$util$EventObject;
  
  static  {
    // If the lookup of invoke or of any interface method throws NoSuchMethodException, the catch
    // below selects the operation-number path even after useNewInvoke was set.
    try
       {
        (class$java$rmi$server$RemoteRef==null?(class$java$rmi$server$RemoteRef=class$("java.rmi.server.RemoteRef")):class$java$rmi$server$RemoteRef).getMethod("invoke",new
  Class[]
          { (class$java$rmi$Remote==null?(class$java$rmi$Remote=class$("java.rmi.Remote")):class$java$rmi$Remote),(class$java$lang$reflect$Method==null?(class$java$lang$reflect$Method=class$("java.lang.reflect.Method")):class$java$lang$reflect$Method),(array$Ljava$lang$Object==null?(array$Ljava$lang$Object=class$("[Ljava.lang.Object;")):array$Ljava$lang$Object),Long.TYPE
          });
        useNewInvoke=true;
        $method_addModelEventListenerPortal_0=(class$com$dupont$itech$pt$event$ModelEventDispatcher==null?(class$com$dupont$itech$pt$event$ModelEventDispatcher=class$("com.gardarix.itech.pt.event.ModelEventDispatcher")):class$com$dupont$itech$pt$event$ModelEventDispatcher).getMethod("addModelEventListenerPortal",new
  Class[]
          { (class$java$lang$Class==null?(class$java$lang$Class=class$("java.lang.Class")):class$java$lang$Class),(class$com$dupont$itech$pt$event$ModelEventListenerPortal==null?(class$com$dupont$itech$pt$event$ModelEventListenerPortal=class$("com.gardarix.itech.pt.event.ModelEventListenerPortal")):class$com$dupont$itech$pt$event$ModelEventListenerPortal)
          });
        $method_dispatchModelEvent_1=(class$com$dupont$itech$pt$event$ModelEventDispatcher==null?(class$com$dupont$itech$pt$event$ModelEventDispatcher=class$("com.gardarix.itech.pt.event.ModelEventDispatcher")):class$com$dupont$itech$pt$event$ModelEventDispatcher).getMethod("dispatchModelEvent",new
  Class[]
          { (class$java$util$EventObject==null?(class$java$util$EventObject=class$("java.util.EventObject")):class$java$util$EventObject)
          });
        $method_removeModelEventListenerPortal_2=(class$com$dupont$itech$pt$event$ModelEventDispatcher==null?(class$com$dupont$itech$pt$event$ModelEventDispatcher=class$("com.gardarix.itech.pt.event.ModelEventDispatcher")):class$com$dupont$itech$pt$event$ModelEventDispatcher).getMethod("removeModelEventListenerPortal",new
  Class[]
          { (class$java$lang$Class==null?(class$java$lang$Class=class$("java.lang.Class")):class$java$lang$Class),(class$com$dupont$itech$pt$event$ModelEventListenerPortal==null?(class$com$dupont$itech$pt$event$ModelEventListenerPortal=class$("com.gardarix.itech.pt.event.ModelEventListenerPortal")):class$com$dupont$itech$pt$event$ModelEventListenerPortal)
          });
       }
    catch(NoSuchMethodException exception) {
      useNewInvoke=false;
    }
  }
  
  public ModelEventDispatcherImpl_Stub() { }
  
  /**
   * Binds the stub to the reference that carries its calls to the remote dispatcher.
   */
  public ModelEventDispatcherImpl_Stub(RemoteRef ref) {
    super(ref);
  }
  
  public void addModelEventListenerPortal(Class eventClass, ModelEventListenerPortal eventListenerPortal)
    throws RemoteException
  { try {
      if (useNewInvoke) {
        // The hash identifies the method to the skeleton, which maps it to operation 0.
        this.ref.invoke(this,$method_addModelEventListenerPortal_0,new
  Object[]{ eventClass, eventListenerPortal},-8854292787198652440L);
      } else {
        // Operation 0 with the interface hash, which the skeleton checks before reading arguments.
        RemoteCall call=this.ref.newCall(this,operations,0,-4548971625156805688L);
        try {
        ObjectOutput out=call.getOutputStream();
        // Arguments are written in declaration order, the order in which the skeleton reads them
        // back.
        out.writeObject(eventClass);
        out.writeObject(eventListenerPortal);
        } catch(IOException exception) {
        throw new MarshalException("error marshalling arguments",exception);
        }
        this.ref.invoke(call);
        // done lets the reference clean up or reuse the connection once invoke has returned.
        this.ref.done(call);
      }
    } catch(RuntimeException exception) {
      // RuntimeException and RemoteException, including the MarshalException thrown above, pass
      // through unchanged.
      throw exception;
    } catch(RemoteException exception) {
      throw exception;
    } catch(Exception exception) {
      // ref.invoke declares Exception, so any other checked exception is wrapped to fit the
      // RemoteException throws clause.
      throw new UnexpectedException("undeclared checked exception",exception);
    }
  }
  
  /**
   * Loads a class by name for the caches above. It turns ClassNotFoundException into
   * NoClassDefFoundError, which the NoSuchMethodException catch does not handle, so a missing
   * class makes stub initialization fail instead of selecting the operation-number path.
   */
  static Class class$(String className)
  {
    Class clazz;
    try
    {
      clazz = Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
    return clazz;
  }
  
  public void dispatchModelEvent(EventObject eventObj)
    throws RemoteException
  { try {
      if (useNewInvoke) {
        // The skeleton maps this hash to operation 1.
        this.ref.invoke(this,$method_dispatchModelEvent_1,new
  Object[]{ eventObj},-5583791092260581039L);
      } else {
        // Operation 1 carries only the event, written directly to the call's stream.
        RemoteCall call=this.ref.newCall(this,operations,1,-4548971625156805688L);
        try {
        call.getOutputStream().writeObject(eventObj);
        } catch(IOException exception) {
        throw new MarshalException("error marshalling arguments",exception);
        }
        this.ref.invoke(call);
        this.ref.done(call);
      }
    } catch(RuntimeException exception) {
      throw exception;
    } catch(RemoteException exception) {
      throw exception;
    } catch(Exception exception) {
      throw new UnexpectedException("undeclared checked exception",exception);
    }
  }
  
  public void removeModelEventListenerPortal(Class eventClass, ModelEventListenerPortal eventListenerPortal)
    throws RemoteException
  { try {
      if (useNewInvoke) {
        // The skeleton maps this hash to operation 2.
        this.ref.invoke(this,$method_removeModelEventListenerPortal_2,new
  Object[]{ eventClass, eventListenerPortal},6389958971972914485L);
      } else {
        // Operation 2 sends the class and the portal in the same order as operation 0.
        RemoteCall call=this.ref.newCall(this,operations,2,-4548971625156805688L);
        try {
        ObjectOutput out=call.getOutputStream();
        out.writeObject(eventClass);
        out.writeObject(eventListenerPortal);
        } catch(IOException exception) {
        throw new MarshalException("error marshalling arguments",exception);
        }
        this.ref.invoke(call);
        this.ref.done(call);
      }
    } catch(RuntimeException exception) {
      throw exception;
    } catch(RemoteException exception) {
      throw exception;
    } catch(Exception exception) {
      throw new UnexpectedException("undeclared checked exception",exception);
    }
  }
}
