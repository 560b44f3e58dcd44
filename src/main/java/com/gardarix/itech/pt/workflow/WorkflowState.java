/*
 * Remote interface exposing the current work-order array; WorkflowStateClient looks it up by
 * LOOKUPNAME.
 */
package com.gardarix.itech.pt.workflow;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface WorkflowState extends Remote {

    public static final String LOOKUPNAME = "WorkflowState_RevisionA";
    
    public WorkOrder[] getWorkOrders() throws RemoteException;

}
