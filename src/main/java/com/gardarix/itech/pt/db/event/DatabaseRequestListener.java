package com.gardarix.itech.pt.db.event;

/**
 * Interface that classes must implement in order to receive database request events.
 */
public interface DatabaseRequestListener extends DatabaseListener {

    /**
     * Called when a request has completed; requestFailed is the counterpart for failures.
     */
    void requestCompleted(DatabaseRequestEvent pEvent);
    void requestFailed(DatabaseRequestEvent pEvent);
}
