package com.gardarix.itech.pt.net;

import java.util.EventObject;

/**
 * The POJO returned by NetworkModel event listeners.
 * 
 */
public class NetworkEvent extends EventObject
{

    /**
     * Holds the source cast to EventObject, so constructing with any other source type throws
     * ClassCastException.
     */
    private EventObject event;

    private int totalPortals;

    private int failedPortals;

    private long totalTime;

    private long failedTime;

    /**
     * Create a new test result event.
     * 
     * @param obj
     *            The <code>NetwrokModel</code> in which a test was ran.
     * @param totalPortals
     *            The number of tested <code>Portal</code>s.
     * @param failedPortals
     *            The number of <code>Portal</code>s that failed the test.
     * @param totalTime
     *            The total time it took to test all <code>Portal</code>'s.
     * @param failedTime
     *            The amount of time spent on <code>Portal</code> tests
     *            that resulted in failure.
     */
    public NetworkEvent(Object obj, int totalPortals, int failedPortals,
                        long totalTime, long failedTime)
    {
        super(obj);

        event = (EventObject) obj;

        this.totalPortals = totalPortals;
        this.failedPortals = failedPortals;
        this.totalTime = totalTime;
        this.failedTime = failedTime;
    }

    /**
     * Returns the number of <code>Portal</code>'s that failed the test.
     * 
     * @return The number of failed <code>Portal</code>'s as an integer.
     */
    public int getFailedPortals()
    {
        return failedPortals;
    }

    /**
     * Returns the amount of time spent testing Portals that failed.
     */
    public long getFailedTime()
    {
        return failedTime;
    }

    /**
     * Returns the number of tested <code>Portal</code>'s.
     * 
     * @return The number of tested <code>Portal</code>'s as an integer.
     */
    public int getTotalPortals()
    {
        return totalPortals;
    }

    /**
     * Returns the amount of time it took to complet the test.
     */
    public long getTotalTime()
    {
        return totalTime;
    }

    /**
     * Returns a readable string representation of this object.
     * 
     * @return a <code>String</code> containing the Class type of the
     *         <code>EventObject</code> that constructed the
     *         <code>NetwrokEvent</code> and the test statistics from
     *         this <code>NetwrokEvent</code>.
     */
    public String toString()
    {
        // Prints the source's class rather than the source itself; times are shown in ms.
        return event.getClass()
            + ": Portals=" + totalPortals
            + ", Failed Portals=" + failedPortals
            + ", Total Time=" + totalTime + "ms"
            + ", Failed Time=" + failedTime + "ms";
    }

}
