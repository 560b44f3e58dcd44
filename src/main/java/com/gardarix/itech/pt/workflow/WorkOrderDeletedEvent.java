/*
 * WorkOrderEvent subtype WorkflowPoller dispatches once a work order leaves the polled list.
 */
package com.gardarix.itech.pt.workflow;

public class WorkOrderDeletedEvent extends WorkOrderEvent {

    public WorkOrderDeletedEvent(Object object) {
        super(object);
    }

}
