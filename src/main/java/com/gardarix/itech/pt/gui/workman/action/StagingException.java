package com.gardarix.itech.pt.gui.workman.action;

/**
 * Thrown when images cannot be staged.
 */
public class StagingException extends Exception {
    /**
     * Create a new exception with the given message.
     *
     * @param message the detail message
     */
    public StagingException(String message) {
        // Carries only a message, with no cause.
        super(message);
    }
}
