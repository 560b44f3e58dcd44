/*
 * Shared constants giving the server lookup-name suffix and the registry port.
 */
package com.gardarix.itech.pt.rmi.server;

public interface RemoteInterfaceRevision {
    public static final String REVISION_STATE = "_RevisionA";
    public static final int REGISTRY_PORT = 6060;
}
