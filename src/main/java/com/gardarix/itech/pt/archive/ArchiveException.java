package com.gardarix.itech.pt.archive;

/**
 * Generic exception thrown when an error occurs during an archive operation.
 */
public class ArchiveException extends java.io.IOException {
    /** Create a new exception object.
     *
     * @param msg human-readable message describing error
     */
    public ArchiveException(String msg) {
        super(msg);
    }
    
    /** Create a new exception object.
     *
     * @param msg human-readable message describing error
     * @param t base throwable causing exception
     */
    public ArchiveException(String msg, Throwable t) {
        super(msg);
        // The cause is attached through initCause, since this constructor only hands the message
        // to super.
        initCause(t);
    }
}
