/*
 * Serializable value holding a work order's ids, name, message and held, failed and import flags,
 * read through getters. WorkflowPoller keys it by id, compares snapshots with equals to detect
 * changes, and getWorkOrders ships arrays of it to RMI clients.
 */
package com.gardarix.itech.pt.workflow;

import java.io.Serializable;

public class WorkOrder implements Serializable {

    private int id;
    private int uniqueID;
    private boolean held;
    private String name;
    private String message;
    private boolean failed;
    private boolean isImport;
    
    private WorkOrder(int id, int uniqueID, boolean held, String name, String message, boolean failed, boolean isImport) {
        this.id = id;
        this.uniqueID = uniqueID;
        this.held = held;
        this.name = name;
        this.message = message;
        this.failed = failed;
        this.isImport = isImport;
    }

    /**
     * Compares name, id, uniqueID, held and message only, so a change to failed or isImport alone
     * leaves two orders equal and WorkflowPoller raises no event for it; name and message must be
     * non-null.
     */
    public boolean equals(Object object) {
        if (object == this)
            return true;
        if (!(object instanceof WorkOrder))
            return false;
        WorkOrder compareTo = (WorkOrder) object;
        return (compareTo.getName().equals(name) && compareTo.getID() == id && compareTo.getUniqueID() == uniqueID  && compareTo.isHeld() == held && compareTo.getMessage().equals(message));
    }

    public int getID() {
        return id;
    }
    
    public String getMessage() {
        return message;
    }
    
    public String getName() {
        return name;
    }
    
    public int getUniqueID() {
        return uniqueID;
    }

    /**
     * Mixes the same five fields as equals so equal orders hash alike; held adds 0 when true and 1
     * when false, and id is scaled by 37 cubed, so id 3 instead of 0 shifts the result by 3 times
     * 50653.
     */
    public int hashCode() {
        int result = 17;
        result = 37 * result + name.hashCode();
        result = 37 * result + id;
        result = 37 * result + uniqueID;
        result = 37 * result + (held ? 0 : 1);
        result = 37 * result + message.hashCode();
        return result;
    }

    public boolean isFailed() {
        return failed;
    }
    
    public boolean isHeld() {
        return held;
    }

    public boolean isImport() {
        return isImport;
    }

    public String toString() {
        return new StringBuffer("WorkOrder[").append(name).append(", id=").append(id).append(", uniqueID=").append(uniqueID).append(", held=").append(held).append(", failed=").append(failed).append(", message=").append(message).append("]").toString();
    }

}
