/*
 * Client-side proxy for JobDispatcher that forwards three dispatch overloads and reprint to a
 * remote object through the RemoteRef it holds. A static initializer chooses once, for every
 * instance, between two paths. One is the reflective invoke that takes a Method and a hash. The
 * other is the stream protocol: open a RemoteCall by operation index, write the arguments in
 * order, invoke, read the result and release the call. Both paths share one exception policy:
 * runtime and remote exceptions pass through unchanged, and any other checked exception becomes
 * UnexpectedException.
 */
package com.gardarix.itech.pt.rmi.server;

import com.gardarix.itech.pt.io.job.Job;

import java.io.IOException;
import java.io.ObjectOutput;
import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.List;

public final class JobDispatcherImpl_Stub extends RemoteStub implements JobDispatcher, Remote {
    /**
     * Indexes 0 to 3 are the operation numbers passed to newCall by the methods below, so the
     * order of entries must stay in step with them.
     */
    private static final Operation[] operations = {new Operation("java.lang.String dispatch(com.gardarix.itech.pt.io.job.Job, int)"), new Operation("java.lang.String dispatch(com.gardarix.itech.pt.io.job.Job, int, java.lang.String)"), new Operation("java.lang.String dispatch(com.gardarix.itech.pt.io.job.Job, int, java.util.List)"), new Operation("void reprint(java.lang.String, int, int, java.util.List)")};
    /**
     * Sent with every stream-path call to identify the interface to the server.
     */
    private static final long interfaceHash = 449734310849112512L;
    private static final long serialVersionUID = 2L;
    /**
     * Set once by the static initializer; when false, the Method fields below stay null and only
     * the stream path runs.
     */
    private static boolean useNewInvoke;
    private static Method $method_dispatch_0;
    private static Method $method_dispatch_1;
    private static Method $method_dispatch_2;
    private static Method $method_reprint_3;

    static {
        try {
            // The method-based invoke is used only when RemoteRef provides it
            RemoteRef.class.getMethod("invoke", Remote.class, Method.class, Object[].class, long.class);
            // Set before the lookups, but any getMethod failure below, including a missing
            // JobDispatcher method, lands in the catch and turns this back to false.
            useNewInvoke = true;
            $method_dispatch_0 = JobDispatcher.class.getMethod("dispatch", Job.class, int.class);
            $method_dispatch_1 = JobDispatcher.class.getMethod("dispatch", Job.class, int.class, String.class);
            $method_dispatch_2 = JobDispatcher.class.getMethod("dispatch", Job.class, int.class, List.class);
            $method_reprint_3 = JobDispatcher.class.getMethod("reprint", String.class, int.class, int.class, List.class);
        } catch (NoSuchMethodException e) {
            useNewInvoke = false;
        }
    }

    public JobDispatcherImpl_Stub() {
    }

    /**
     * Every call goes through this ref; the no-argument constructor leaves it unset.
     */
    public JobDispatcherImpl_Stub(RemoteRef remoteRef) {
        super(remoteRef);
    }

    public String dispatch(Job job, int i) throws RemoteException {
        try {
            if (useNewInvoke) {
                // The int is boxed into the argument array, the long is the method hash that
                // selects this overload on the server, and the result arrives already
                // unmarshalled.
                return (String) ref.invoke(this, $method_dispatch_0, new Object[]{job, new Integer(i)}, 8593241207506468965L);
            }
            // Operation 0 matches the first entry of operations.
            RemoteCall call = ref.newCall(this, operations, 0, interfaceHash);
            try {
                ObjectOutput out = call.getOutputStream();
                // Arguments are written in the order and with the primitive writes the server
                // reads them; swapping writeObject and writeInt would garble the stream.
                out.writeObject(job);
                out.writeInt(i);
            } catch (IOException e) {
                throw new MarshalException("error marshalling arguments", e);
            }
            // Sends the call and waits; an exception raised remotely is thrown from here.
            ref.invoke(call);
            try {
                return (String) call.getInputStream().readObject();
            } catch (IOException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            } finally {
                // Released in finally so the call is freed whether or not the return value reads.
                ref.done(call);
            }
        } catch (RuntimeException e) {
            // Rethrown before the generic catch so MarshalException, UnmarshalException and other
            // RemoteExceptions are not wrapped.
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            // Any other checked exception, which the interface does not declare, is wrapped so
            // callers only see RemoteException subtypes.
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    public String dispatch(Job job, int i, String str) throws RemoteException {
        try {
            if (useNewInvoke) {
                return (String) ref.invoke(this, $method_dispatch_1, new Object[]{job, new Integer(i), str}, -2171435466915485820L);
            }
            // Same flow as the two-argument dispatch, using operation 1, with the String written
            // last.
            RemoteCall call = ref.newCall(this, operations, 1, interfaceHash);
            try {
                ObjectOutput out = call.getOutputStream();
                out.writeObject(job);
                out.writeInt(i);
                out.writeObject(str);
            } catch (IOException e) {
                throw new MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            try {
                return (String) call.getInputStream().readObject();
            } catch (IOException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            } finally {
                ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    public String dispatch(Job job, int i, List list) throws RemoteException {
        try {
            if (useNewInvoke) {
                return (String) ref.invoke(this, $method_dispatch_2, new Object[]{job, new Integer(i), list}, 2071559597493167697L);
            }
            // Operation 2; the list is written as one serialized object, so its elements must be
            // serializable.
            RemoteCall call = ref.newCall(this, operations, 2, interfaceHash);
            try {
                ObjectOutput out = call.getOutputStream();
                out.writeObject(job);
                out.writeInt(i);
                out.writeObject(list);
            } catch (IOException e) {
                throw new MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            try {
                return (String) call.getInputStream().readObject();
            } catch (IOException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            } finally {
                ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    public void reprint(String str, int i, int i2, List list) throws RemoteException {
        try {
            if (useNewInvoke) {
                // The return of invoke is ignored because reprint is void.
                ref.invoke(this, $method_reprint_3, new Object[]{str, new Integer(i), new Integer(i2), list}, 9192131197126563173L);
            } else {
                // Operation 3 writes the two ints between the String and the list, in parameter
                // order.
                RemoteCall call = ref.newCall(this, operations, 3, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(str);
                    out.writeInt(i);
                    out.writeInt(i2);
                    out.writeObject(list);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }
                ref.invoke(call);
                // Nothing is read back for the void result before the call is released.
                ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
}
