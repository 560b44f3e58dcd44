package com.gardarix.itech.pt.io;

/**
 * This exception should be used when an input file does not conform to the expected format.
 *
 */
public class InvalidFileFormatException extends Exception
{
	/**
	 * Constructor
	 * @param message The exception message
	 */
	public InvalidFileFormatException(String message)
	{
		// This is a checked exception, so callers must catch or declare it.
		super(message);
	}
}
