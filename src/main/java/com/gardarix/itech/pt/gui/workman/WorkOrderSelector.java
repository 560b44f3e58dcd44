package com.gardarix.itech.pt.gui.workman;

import com.gardarix.itech.pt.workflow.WorkOrder;

/**
 * The <code>WorkOrderSelector</code> allows the selection of the active work order.
 * 
 */
public class WorkOrderSelector  {
	
	/**
	 * The selection is static and shared across the whole application; it is null until something
	 * is set, and no synchronisation is applied.
	 */
	private static WorkOrder selectedWorkOrder;
	
	/**
	 * Gets the selected work order.
	 * 
	 * @return the <code>WorkOrder</code> selected.
	 */
	public static WorkOrder getSelectedWorkOrder() {
		return selectedWorkOrder;
	}
	
	/**
	 * Set the selected work order.
	 * @param workOrder The workOrder to be set as selected
	 */
	public static void setSelectedWorkOrder(WorkOrder workOrder) {
		selectedWorkOrder = workOrder;
	}
}
