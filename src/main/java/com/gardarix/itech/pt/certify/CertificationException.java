/*
 * Checked exception, with an optional cause, used when a certification rule can't be constructed.
 */
package com.gardarix.itech.pt.certify;

public class CertificationException extends Exception
{
    public CertificationException(String message)
    {
        super(message);
    }

    public CertificationException(String message, Throwable throwable)
    {
        super(message, throwable);
    }
}
