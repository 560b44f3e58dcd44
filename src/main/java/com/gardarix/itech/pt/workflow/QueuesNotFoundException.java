/*
 * Checked exception that carries only a caller-supplied message text.
 */
package com.gardarix.itech.pt.workflow;

public class QueuesNotFoundException extends Exception {

    public QueuesNotFoundException(String message) {
        super(message);
    }

}
