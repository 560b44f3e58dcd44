/*
 * Holds a print command-line suffix: " -x " when built with true, otherwise an empty string.
 */
package com.gardarix.itech.pt.spooler;

public class PrintSafe
{
    protected String safePrint;

    public PrintSafe()
    {
		safePrint = "";
	}

	public PrintSafe(boolean bSafe)
	{
	    if (bSafe == true )
		{
			// The leading space separates the flag when appended directly after other arguments.
			safePrint = " -x ";
		} else {
			safePrint = "";
		}
	}
	public String getSafeString()
	{
		return (safePrint);
	}
}
