/*
 * Event whose source must be a WorkOrder; the constructor casts it once so getWorkOrder returns it
 * typed.
 */
package com.gardarix.itech.pt.workflow;

import java.util.EventObject;

public class WorkOrderEvent extends EventObject {

    private WorkOrder workOrder;

    public WorkOrderEvent(Object object) {
        super(object);
        workOrder = (WorkOrder) object;
    }

    public WorkOrder getWorkOrder() {
        return workOrder;
    }

}
