/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package com.gardarix.itech.pt.device;

public class CalibrateSpectroException extends RuntimeException {

    public CalibrateSpectroException(String pMessage) {
        super(pMessage);
    }
}
