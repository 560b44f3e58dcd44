package com.gardarix.itech.pt.archive;

/**
 * An extension of <code>ArchiveException</code> that signifies that a full
 * archive was not created.
 *
 */
public class FullArchiveNotCreatedException extends ArchiveException
{
    /**
     * Pass thru constructor calls super.
     *
     * @param message The message of the exception.
     */
    public FullArchiveNotCreatedException(String message)
    {
        // Used when there is no underlying exception to chain, so the message alone describes the
        // failure.
        super(message);
    }

    /**
     * Pass thru constructor calls super.
     *
     * @param message The message of the exception.
     * @param cause The exception that was encountered
     */
    public FullArchiveNotCreatedException(String message, Throwable cause)
    {
        super(message, cause);
    }

}
