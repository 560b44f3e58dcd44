/*
 * Static helpers that fetch a remote WorkflowState by looking up LOOKUPNAME on a host; every path
 * ends in the String overload, and getServerWorkflowState first asks ServerManagerClient for the
 * server host.
 */
package com.gardarix.itech.pt.workflow;

import com.gardarix.itech.pt.rmi.client.DupontRemoteClient;
import com.gardarix.itech.pt.rmi.client.DupontRemoteClientException;
import com.gardarix.itech.pt.server.ServerManagerClient;

import java.net.InetAddress;

public class WorkflowStateClient {

    private WorkflowStateClient() {
    }

    public static WorkflowState getServerWorkflowState() throws Exception {
        return getWorkflowState(ServerManagerClient.getServerManagerClient().getServerHost());
    }

    public static WorkflowState getWorkflowState(String hostName) throws DupontRemoteClientException {
        return (WorkflowState) DupontRemoteClient.lookup(WorkflowState.LOOKUPNAME, hostName);
    }

    /**
     * getHostName may do a reverse name lookup before the registry lookup.
     */
    public static WorkflowState getWorkflowState(InetAddress address) throws DupontRemoteClientException {
        return getWorkflowState(address.getHostName());
    }

}
