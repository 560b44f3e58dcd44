package com.gardarix.itech.pt.net;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

/**
 * Utility class for working with IP addresses.
 */
public class IP
{

    /**
     * 
     * Prevent instantiations.
     */
    private IP()
    {

    }

    /**
     * Returns the name of the local host.
     * 
     * @return The name of the local host.
     * 
     * @throws UnknownHostException
     *             if the hostname of this machine cannot be determined.
     */
    public static String getLocalHostName()
        throws UnknownHostException
    {
        // May throw UnknownHostException if the local name cannot be resolved.
        return InetAddress.getLocalHost().getHostName();
    }

    /**
     * Returns <code>true</code> if the specified InetAddress is the same as that
     * for the localhost.
     * 
     * @param hostName
     *            String representation of a hostname or IP address.
     * 
     * @return <code>true</code> if the specified InetAddress is the same as that
     *         for the localhost.
     */
    public static boolean isLocalHost(String hostName)
    {
        try
        {
            InetAddress serverAddress = InetAddress.getLocalHost();
            InetAddress theAddress = InetAddress.getByName(hostName);

            String serverAddressString = serverAddress.getHostAddress();
            String theAddressString = theAddress.getHostAddress();

            if (theAddressString.equals(serverAddressString) ||
                theAddressString.equals("127.0.0.1"))
            {
                return true;
            }
        }
        catch (UnknownHostException e)
        {
            // Unresolvable hosts are not the local host.
        }

        return false;
    }

    /**
     * Returns <code>true</code> if the specified InetAddress is the same as that
     * for the localhost.
     * 
     * @param address
     *            InetAddress
     * 
     * @return <code>true</code> if the specified InetAddress is the same as that
     *         for the localhost.
     */
    public static boolean isLocalHost(InetAddress address)
    {
        // Converts to a name, which may involve a reverse lookup, and then resolves it back.
        return (isLocalHost(address.getHostName()));
    }

    /**
     * Returns <code>true</code> if the specified string is a valid IP address; otherwise, returns <code>false</code>.
     *
     * @param address
     *        IP address in the traditional four octet representation.
     *
     * @return <code>true</code> if the specified string is a valid IP address; otherwise, returns <code>false</code>.
     */
    public static boolean isValidAddress(String address)
    {
        // Null is rejected, and surrounding whitespace is trimmed before checking.
        if (address == null)
            return false;
        else
            address = address.trim();
        
        boolean result = true;

        String delimiter = ".";
        StringTokenizer st = new StringTokenizer(address, delimiter);

        // Filter formats that do not fit our requirements.
        //
        if (st.countTokens() != 4)
            return false;
        else
        if ((address.lastIndexOf(delimiter) == (address.length() - 1)) || (address.indexOf(delimiter) == 0))
            return false;
        
        try
        {
            while (st.hasMoreTokens())
            {
                // Non-numeric parts throw and return false; a sign such as "+1" parses and passes.
                int val = Integer.parseInt(st.nextToken());
                
                if (val < 0 || val > 255)
                    return false;
            }
        }
        catch (Exception e)
        {
            return false;
        }

        return result;
    }
}
