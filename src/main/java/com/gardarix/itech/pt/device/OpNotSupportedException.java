package com.gardarix.itech.pt.device;

/**
 * Thrown when a command is issued which is not supported on this piece of hardware.
 *
 */
public class OpNotSupportedException extends Exception {

    public OpNotSupportedException(String pMessage) {
        super(pMessage);
    }
}
