/*
 * Server-side RMI dispatcher for WorkflowPoller's one remote method, getWorkOrders: it checks the
 * call's method identity, invokes the method and writes the array to the result stream.
 */
package com.gardarix.itech.pt.workflow;

import java.io.IOException;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

public final class WorkflowPoller_Skel implements Skeleton {

private static final Operation[] operations = {
new Operation("com.gardarix.itech.pt.workflow.WorkOrder getWorkOrders()[]")
};

private static final long interfaceHash = 4482824597340412931L;

public void dispatch(Remote obj, RemoteCall theCall, int opnum, long hash)
throws Exception
{
// A negative opnum means the caller names the method by hash, and only one hash maps to operation
// 0; otherwise the interface hash must match.
if (opnum < 0) {
if (hash == 5479203319815042645L)
opnum = 0;
else
throw new UnmarshalException("invalid method hash");
} else if (hash != interfaceHash)
throw new SkeletonMismatchException("interface hash mismatch");

com.gardarix.itech.pt.workflow.WorkflowPoller server = (com.gardarix.itech.pt.workflow.WorkflowPoller) obj;
switch (opnum) {
case 0: // getWorkOrders()
{
theCall.releaseInputStream();
com.gardarix.itech.pt.workflow.WorkOrder[] $result = server.getWorkOrders();
try {
// true marks a normal return; write failures are rethrown as MarshalException.
java.io.ObjectOutput out = theCall.getResultStream(true);
out.writeObject($result);
} catch (IOException e) {
throw new MarshalException("error marshalling return", e);
}
break;
}
default:
throw new UnmarshalException("invalid method number");
}
}

public Operation[] getOperations() {
// Returns a copy so callers cannot change the shared table.
return (Operation[]) operations.clone();
}

}
