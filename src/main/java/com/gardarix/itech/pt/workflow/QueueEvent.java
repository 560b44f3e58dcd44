/*
 * Event whose source must be a Queue; the constructor casts it once so getQueue returns it typed.
 */
package com.gardarix.itech.pt.workflow;

import java.util.EventObject;

public class QueueEvent extends EventObject {

    private Queue queue;

    public QueueEvent(Object object) {
        super(object);
        queue = (Queue) object;
    }

    public Queue getQueue() {
        return queue;
    }

}
