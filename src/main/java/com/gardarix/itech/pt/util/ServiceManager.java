package com.gardarix.itech.pt.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Provides utility methods to control Windows services via the Windows Service Control Manager command line tool. Note that this class does not provide support for Unix-based
 * machines.
 */
public class ServiceManager
{
    /**
     * An error status.
     */
    public static final int ERROR = -1;

    /**
     * The service was queried and appears to be running.
     */
    public static final int RUNNING = 0;

    /**
     * The service was queried and appears to be stopped.
     */
    public static final int STOPPED = 1;

    /**
     * The service was queried and is in a state where it is requested to stop itself.
     */
    public static final int STOP_PENDING = 2;

    /**
     * Stops the specified service.
     * 
     * @param serviceName
     *            The service to stop.
     * @throws IOException
     *             If the stop request could not be issued.
     */
    public static void stop( String serviceName ) throws IOException
    {
        Runtime runtime = Runtime.getRuntime();

        // exec returns as soon as sc.exe is launched and its exit status is never read, so the
        // service may still be running here; poll query until it reports STOPPED.
        runtime.exec( new String[] { "sc.exe", "stop", serviceName } );
    }

    /**
     * Starts the specified service.
     * 
     * @param serviceName
     *            The service to start.
     * @throws IOException
     *             If the start request could not be issued.
     */
    public static void start( String serviceName ) throws IOException
    {
        Runtime runtime = Runtime.getRuntime();

        // Also returns before the service has started; query reports RUNNING only once it has.
        runtime.exec( new String[] { "sc.exe", "start", serviceName } );
    }

    /**
     * Queries the status of the specified service.
     * 
     * @param serviceName
     *            The service to query.
     * @return A value indicating whether the service is currently <em>RUNNING</em>, <em>STOPPED</em>, or <em>STOP_PENDING</em>. If the service status could not be determined, an error code is returned.
     * @throws IOException
     *             If there was an error communicating with the Windows Service Control Manager, and the status value could not be retrieved.
     */
    public static int query( String serviceName ) throws IOException
    {
        Runtime runtime = Runtime.getRuntime();

        // The array form passes serviceName as a single argument without going through a shell.
        Process scProcess = runtime.exec( new String[] { "sc.exe", "query", serviceName } );

        BufferedReader reader = new BufferedReader( new InputStreamReader( scProcess.getInputStream() ) );
        String line;

        while( ( line = reader.readLine() ) != null )
        {
            // sc.exe indents its output, so lines are trimmed before the prefix test.
            line = line.trim();
            if( line.startsWith( "STATE" ) )
            {
                // Only the end of the STATE line is compared; the text before the state name is
                // ignored.
                if( line.endsWith( "RUNNING" ) )
                {
                    return RUNNING;
                }
                if( line.endsWith( "STOP_PENDING" ) )
                {
                    return STOP_PENDING;
                }
                if( line.endsWith( "STOPPED" ) )
                {
                    return STOPPED;
                }
            }
        }

        // Also reached for states not listed, such as START_PENDING or PAUSED, and for output with
        // no STATE line at all, as for an unknown service name.
        return ERROR;
    }
}
