/*
 * Unchecked exception with an optional message, so callers need not declare it.
 */
package com.gardarix.itech.pt.io;

public class TypeConversionException extends RuntimeException {

    public TypeConversionException() {
        super();
    }

    public TypeConversionException(String message) {
        super(message);
    }

}
