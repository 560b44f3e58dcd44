/*
 * Pairs a work order number with its name for display; toString gives the name then the number in
 * parentheses, so name Print with 7 gives "Print (7)", and a null name shows as "null".
 */
package com.gardarix.itech.pt.workflow;

public class WorkOrderIdentifier {

    private int workOrderNumber;
    private String workOrderName;

    public WorkOrderIdentifier(int workOrderNumber, String workOrderName) {
        this.workOrderNumber = workOrderNumber;
        this.workOrderName = workOrderName;
    }

    public String getWorkOrderName() {
        return workOrderName;
    }

    public int getWorkOrderNumber() {
        return workOrderNumber;
    }

    public String toString() {
        return new StringBuffer(String.valueOf(workOrderName)).append(" (").append(workOrderNumber).append(")").toString();
    }

}
