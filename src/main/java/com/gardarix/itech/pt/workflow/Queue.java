package com.gardarix.itech.pt.workflow;

import java.io.Serializable;

/**
 * Snapshot of one workflow queue as the native layer reports it; serializable so it can be
 * returned over RMI. Only the enabled state can be changed, and it takes effect when the queue
 * is passed back through PrinterModel.setQueue.
 */
public class Queue implements Serializable {

    /**
     * With no serialVersionUID declared, both ends of an RMI call need the same compiled class to
     * deserialize a Queue.
     */
    private int id;
    private String name;
    private boolean enabled;

    /**
     * Private, so instances are built only inside this class or through reflection.
     */
    private Queue(int id, String name, boolean enabled) {
        this.id = id;
        this.name = name;
        this.enabled = enabled;
    }

    public int getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
