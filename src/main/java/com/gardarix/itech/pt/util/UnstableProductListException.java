package com.gardarix.itech.pt.util;

/**
 * This class represents an exception occurring when the number of enabled products is not exactly one. The environment is then in an unstable state that we do not support.
 * If this exception is thrown, the handling routine should not attempt to proceed.
 */
public class UnstableProductListException extends RuntimeException
{
    /**
     * Constructs a new <code>UnstableProductListException</code>.
     * 
     */
    public UnstableProductListException( String errorMessage )
    {
        // Unchecked, so it passes through callers that do not declare it. The handler must catch
        // it explicitly to stop work.
        super( errorMessage );
    }
}
