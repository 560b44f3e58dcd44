package com.gardarix.itech.pt.util;

/**
 * This class represents an exception that has occurred resulting in the cancellation of some work task without failure.
 */
public class OpCancelledException extends Exception
{

    /**
     * Constructs a new <code>OpCancelledException</code>.
     * 
     * @param s
     *            The message for this exception.
     */
    public OpCancelledException( String s )
    {
        // Checked, so callers must catch or declare a cancellation apart from runtime failures.
        super( s );
    }
}
